/*
 * Plain mutable holder with no checks of its own: nothing here keeps the start before the end or
 * the position inside the slice, so callers must keep those rules.
 */
package unnamed;

/**
 * What the slice screen keeps across a configuration change: the slice start and end and the
 * playback position, all in milliseconds, and the video they belong to.
 */
public class TrimState {
    /**
     * Milliseconds; VideoTrimActivity divides by 1000 to get seconds for ffmpeg.
     */
    private int startTime;
    private int endTime;
    private int currentPosition;
    private String videoPath;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
