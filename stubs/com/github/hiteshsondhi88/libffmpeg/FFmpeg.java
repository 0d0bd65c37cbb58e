/*
 * Stand-in for the FFmpegAndroid wrapper, whose bundled ffmpeg binaries only run on Android
 * devices. It hands the same arguments to the machine's own ffmpeg (with -nostdin, as nothing types
 * into it) and reports its output through the handler on the main looper: onStart, each printed
 * line to onProgress, then onSuccess (exit 0) or onFailure with the whole output, then onFinish.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean available = new File(BINARY).canExecute();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (available) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.add("-nostdin");
        command.addAll(Arrays.asList(cmd));
        post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Reader reader = new InputStreamReader(process.getInputStream());
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                // ffmpeg ends its progress lines with a carriage return.
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        final String text = line.toString();
                        output.append(text).append('\n');
                        post(new Runnable() {
                            public void run() {
                                handler.onProgress(text);
                            }
                        });
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e);
            exitCode = -1;
        }
        final String result = output.toString();
        final boolean success = exitCode == 0;
        post(new Runnable() {
            public void run() {
                if (success) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
