/*
 * Asks the system media scanner to index one file. The constructor opens a connection, the
 * connected callback scans the file's absolute path with a null MIME type so the type is taken
 * from the extension, and scan completion closes the connection.
 */
package com.zennevia.slowmotionvideo3;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private File file;
    private MediaScannerConnection connection;

    public SingleMediaScanner (Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }
    @Override
    public void onMediaScannerConnected(){
        // Runs only after the connection opened in the constructor is ready, since scanFile needs
        // a connected scanner.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri){
        // Closes the connection after the single scan.
        connection.disconnect();
    }
}
