/*
 * Maps progress values in 0..maxValue to x positions and back. Half the view height serves as both
 * thumb radius and padding at each end of the track. A touch-down selects the nearer thumb, each
 * move drags it through the clamping setters, which redraw and notify the listener, and up or
 * cancel clears the selection. While maxValue is 0, touches are refused and everything draws at
 * the left end. Callers should set the right edge before the left, because each setter clamps
 * against the other edge's current value; with both at 0, setting the left edge first leaves it at
 * 0.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that mark a slice of a video, in milliseconds from 0 to the max
 * value, and a marker for the playback position. Thumb 1 is the left edge, thumb 2 the right one.
 */
public class VideoSliceSeekBarH extends View {
    /**
     * Called with both edges after every setter call, even when the clamped value did not change.
     */
    public interface SeekBarChangeListener {
        void onSliceChanged(int left, int right);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener listener;
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    /**
     * Smallest gap the setters try to keep between the left and right edges.
     */
    private int progressMinDiff;
    /**
     * -1 means no playback marker is drawn.
     */
    private int playbackProgress = -1;
    private int selectedThumb;
    private boolean sliceBlocked;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** 1 while the left thumb is dragged, 2 while the right one is, else 0. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /** Moves the left edge, kept between 0 and the right edge less the minimum difference. */
    public void setLeftProgress(int progress) {
        // Example: right 5000, min diff 1000, progress 4500 gives min(4500, 4000) = 4000. A
        // negative progress gives 0, and 0 also wins when the right edge is smaller than the min
        // diff.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        sliceChanged();
    }

    /** Moves the right edge, kept between the left edge plus the minimum difference and the max value. */
    public void setRightProgress(int progress) {
        // Example: left 2000, min diff 1000, progress 2500 gives max(2500, 3000) = 3000. The max
        // value is applied last, so near the end it overrides the gap.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        sliceChanged();
    }

    public void setPlaybackProgress(int progress) {
        playbackProgress = progress;
        invalidate();
    }

    public void clearPlaybackProgress() {
        setPlaybackProgress(-1);
    }

    /** While blocked, touches don't move the thumbs. */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    private void sliceChanged() {
        invalidate();
        if (listener != null) {
            listener.onSliceChanged(leftProgress, rightProgress);
        }
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private float toX(int progress) {
        // Example: width 500 and height 40 give radius 20 and a 460 px track, so progress 2500 of
        // 10000 lands at 20 + 460 * 2500 / 10000 = 135.
        return maxValue == 0 ? thumbRadius() : thumbRadius() + (getWidth() - 2 * thumbRadius()) * progress / maxValue;
    }

    private int toProgress(float x) {
        float width = getWidth() - 2 * thumbRadius();
        // Inverse of toX: x 135 on the same view gives round(10000 * 115 / 460) = 2500. A touch
        // left of the track yields a negative value, which setLeftProgress clamps, and before
        // layout (width 0 or less) the result is 0.
        return width <= 0 ? 0 : Math.round(maxValue * (x - thumbRadius()) / width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the view receives no further events of that
        // gesture.
        if (sliceBlocked || maxValue == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is chosen; an equal distance, as when both thumbs sit
                // on the same spot, picks the left thumb.
                selectedThumb = Math.abs(event.getX() - toX(leftProgress)) <= Math.abs(event.getX() - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    setLeftProgress(toProgress(event.getX()));
                } else if (selectedThumb == 2) {
                    setRightProgress(toProgress(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that getSelectedThumb reads 0 outside a drag.
                selectedThumb = 0;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // The stroke is a quarter of the height and applies to the track, the slice and the marker
        // alike; the circles use the paint's default fill.
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius(), middle, getWidth() - thumbRadius(), middle, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(toX(leftProgress), middle, toX(rightProgress), middle, paint);
        canvas.drawCircle(toX(leftProgress), middle, thumbRadius(), paint);
        canvas.drawCircle(toX(rightProgress), middle, thumbRadius(), paint);
        // The marker line spans the full height, drawn last so it sits over the thumbs.
        if (playbackProgress >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(toX(playbackProgress), 0, toX(playbackProgress), getHeight(), paint);
        }
    }
}
