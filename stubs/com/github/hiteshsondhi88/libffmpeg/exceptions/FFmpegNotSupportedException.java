/* Stand-in for the FFmpegAndroid wrapper's exception for a device that ffmpeg can't run on. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
