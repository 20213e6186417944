/*
 * Draws a progress ring and can animate it. start replaces any running animator with a linear one
 * that counts from 0 to max and passes each value to setProgress, which clamps it and redraws.
 * onDraw turns progress into a sweep clockwise from the top. The animator field always holds the
 * live run. cancelAnimator clears it before cancelling, so the cancelled run's end callback
 * neither clears a newer run nor reports a finish. pause and resume act on that run only while it
 * is started or paused.
 */
package com.yc.hxll.one.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A progress ring (the timer around the floating coin button). {@link #start} runs it from 0 to a
 * maximum over a given time and then reports {@link OnProgressFinishListener#onFinish()}; the run
 * can be paused and resumed at a play time.
 */
public class CircularProgressView extends View {

    /** Told when a run of {@link #start} reaches its end. */
    public interface OnProgressFinishListener {
        void onFinish();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Kept at least 1 by start, because onDraw divides by it.
     */
    private int max = 100;
    private int progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE2431B"));
    }

    /**
     * Runs the ring from 0 to {@code max} in {@code durationMs}, then calls the listener (not when
     * the run is reset or replaced first).
     */
    public void start(int max, int durationMs, OnProgressFinishListener listener) {
        cancelAnimator();
        this.max = Math.max(1, max);
        // For example, max 100 over 3000 ms raises progress by about 1 every 30 ms.
        ValueAnimator run = ValueAnimator.ofInt(0, this.max);
        run.setDuration(Math.max(0, durationMs));
        run.setInterpolator(new LinearInterpolator());
        run.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        run.addListener(new AnimatorListenerAdapter() {
            // One flag per run: a cancel fires both the cancel and end callbacks, and the flag
            // keeps the end callback from reporting a finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only if this run is still the current one, so a run that ended late
                // cannot drop a newer run.
                if (animator == animation) {
                    animator = null;
                }
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator = run;
        run.start();
    }

    /** Shows the given progress (0..max). */
    public void setProgress(int progress) {
        // With max 100, 120 shows as 100 and -5 shows as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /** Stops any run and empties the ring. */
    public void reset() {
        cancelAnimator();
        setProgress(0);
    }

    /** Pauses the current run. */
    public void pause() {
        if (animator != null && animator.isStarted()) {
            animator.pause();
        }
    }

    /**
     * Continues a run paused by {@link #pause} from where it stood: playTime, the play time taken at
     * the pause, is where that is. Nothing when no run is paused.
     */
    public void resume(long playTime) {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    /** Play time of the current run in ms (0 when none). */
    public long getCurrentPlayTime() {
        return animator == null ? 0 : animator.getCurrentPlayTime();
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator old = animator;
            // Nulled before cancel, because cancel calls the run's end callback right away, and
            // that callback must see this run as no longer current.
            animator = null;
            old.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke, so the ring's line stays inside the view and is not clipped at
        // the edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at 12 o'clock: progress 25 of 100 sweeps 90 degrees, ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
