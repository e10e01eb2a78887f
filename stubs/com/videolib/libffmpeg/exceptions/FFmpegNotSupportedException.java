// Replacement for the app's FFmpeg library (not served): thrown where this machine has no ffmpeg to run.
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
