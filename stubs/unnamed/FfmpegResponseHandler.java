// Replacement for the app's FFmpeg library (not served): what FfmpegExecutor.execute reports, on the main
// thread. Each callback does nothing unless overridden.
package unnamed;

public class FfmpegResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
