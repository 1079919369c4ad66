/*
 * Draws a round skip button with a translucent black disc, an orange ring arc whose sweep follows
 * progress as a percentage, and centered white text. start resets progress for the current
 * progressType and posts progressRunnable, a CountDownTask built with this view. The view shares
 * its package-private state with that task. stop removes the posted task.
 */
package com.oblevik.wan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The launch-ad skip button: a round button with the word 跳过 and a ring that shows the progress.
 * By default it counts back from 100 to 0 in timeMillis.
 */
public class CountDownProgressView extends View {

    /**
     * Chooses where start begins: COUNT_BACK at 100, COUNT at 0.
     */
    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * A percentage; validateProgress clamps any value into 0 to 100, so 105 becomes 100 and -3
     * becomes 0.
     */
    int progress = 100;
    ProgressType progressType = ProgressType.COUNT_BACK;
    ProgressListener progressListener;
    final Runnable progressRunnable = new CountDownTask(this);
    /**
     * The length of the count in milliseconds, 3000 unless setTimeMillis changes it.
     */
    long timeMillis = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Starts over: from 100 when counting back, from 0 when counting up.
     */
    public void start() {
        // Removing the task first keeps a restart from leaving two copies queued.
        stop();
        progress = progressType == ProgressType.COUNT_BACK ? 100 : 0;
        post(progressRunnable);
    }

    public void stop() {
        removeCallbacks(progressRunnable);
    }

    int validateProgress(int progress) {
        return Math.max(0, Math.min(100, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sized by the shorter side: for 96 pixels the stroke is 8, the disc radius 40, and the
        // arc bounds sit one stroke inside the square.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#FF5722"));
        arcBounds.set(getWidth() / 2f - size / 2 + stroke, getHeight() / 2f - size / 2 + stroke,
                getWidth() / 2f + size / 2 - stroke, getHeight() / 2f + size / 2 - stroke);
        // The arc starts at the top (-90 degrees) and sweeps clockwise, for example 180 degrees at
        // progress 50.
        canvas.drawArc(arcBounds, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centers the text vertically.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
