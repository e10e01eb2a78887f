// Replacement for the app's FFmpeg library (not served): clean-up of an ffmpeg process.
package unnamed;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static void destroy(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
