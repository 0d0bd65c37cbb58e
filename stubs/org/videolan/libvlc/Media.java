/* Stand-in for libVLC's media (see LibVLC): it keeps the path it was given. */
package org.videolan.libvlc;

public class Media {
    final String path;

    public Media(LibVLC libVLC, String path) {
        this.path = path;
    }
}
