/*
 * Stand-in for libVLC, a native player and renderer that can't run here. It lets the player
 * screen run: it decodes and draws nothing.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {
    public LibVLC(ArrayList<String> options) {
    }

    public void release() {
    }
}
