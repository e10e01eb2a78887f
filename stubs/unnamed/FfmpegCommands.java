// Replacement for the app's FFmpeg library (not served): where the ffmpeg made ready by
// FfmpegExecutor.load is found.
package unnamed;

import android.content.Context;

import java.io.File;

public final class FfmpegCommands {
    private FfmpegCommands() {
    }

    public static String getFfmpegPath(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }
}
