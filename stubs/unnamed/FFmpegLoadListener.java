// Replacement for the app's FFmpeg library (not served): what FfmpegExecutor.load reports.
package unnamed;

public interface FFmpegLoadListener {
    void onStart();

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();

    void onCancel();
}
