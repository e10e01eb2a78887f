// Replacement for the app's FFmpeg library (not served): state and clean-up of an ffmpeg process.
package unnamed;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isFinished(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroy(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
