/*
 * Draws a horizontal track split into equal steps, one per level, with a dot and label at the end
 * of each step; the fill runs from the left edge to shownLevel. setCurrentLevel clamps the target
 * and posts the animation, so a setAnimMaxTime called right after it still sets that run's
 * duration. animateToCurrent then moves shownLevel from where it is drawn to the target. It
 * cancels any run in progress, so a new target starts from the current position.
 */
package com.yc.hxll.one.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A bar of numbered levels (the draw's win-rate meter): a track with one mark and label per level,
 * filled up to the current level. A new current level is reached with an animation that takes
 * {@link #setAnimMaxTime(int)} for the whole bar.
 */
public class LevelProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At least 1, because the animation time and the step width both divide by it.
     */
    private int levels = 1;
    private String[] levelTexts = new String[0];
    private int currentLevel;
    /** The level drawn; moves towards currentLevel while animating. */
    private float shownLevel;
    private int animMaxTime = 1000;
    private ValueAnimator animator;

    public LevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#FFE8E8E8"));
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#FFFF5A2D"));
        fillPaint.setStrokeWidth(6 * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Number of levels (at least 1). */
    public void setLevels(int levels) {
        this.levels = Math.max(1, levels);
        invalidate();
    }

    /** Label of each level, first level first. */
    public void setLevelTexts(String[] texts) {
        levelTexts = texts == null ? new String[0] : texts;
        invalidate();
    }

    /** Animates the bar to the given level (0..levels). */
    public void setCurrentLevel(int level) {
        // Clamped to 0..levels; for example, with 5 levels a request for 7 goes to 5 and -1 goes
        // to 0.
        currentLevel = Math.max(0, Math.min(level, levels));
        // Posted so that a following setAnimMaxTime still applies to this animation.
        post(this::animateToCurrent);
    }

    /** Time in ms the animation takes across the whole bar. */
    public void setAnimMaxTime(int ms) {
        animMaxTime = Math.max(0, ms);
    }

    private void animateToCurrent() {
        if (animator != null) {
            animator.cancel();
        }
        float from = shownLevel;
        float to = currentLevel;
        animator = ValueAnimator.ofFloat(from, to);
        // Time scales with the distance: with 5 levels and 1000 ms, moving from 1 to 4 takes 1000
        // * 3 / 5 = 600 ms, and no move takes 0 ms.
        animator.setDuration((long) (animMaxTime * Math.abs(to - from) / levels));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            shownLevel = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float margin = 24 * density;
        float left = getPaddingLeft() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float lineY = getPaddingTop() + 8 * density;
        // Level 0 sits at the left edge and level i at left + step * i, so there is no dot for
        // level 0.
        float step = (right - left) / levels;
        canvas.drawLine(left, lineY, right, lineY, trackPaint);
        if (shownLevel > 0) {
            canvas.drawLine(left, lineY, left + step * shownLevel, lineY, fillPaint);
        }
        float dot = 6 * density;
        float textY = lineY + 22 * density;
        for (int i = 1; i <= levels; i++) {
            float x = left + step * i;
            // The small tolerance lets a reached level's dot fill even when the float value lands
            // a hair below it.
            canvas.drawCircle(x, lineY, dot, i <= shownLevel + 0.001f ? fillPaint : trackPaint);
            // Missing labels fall back to the level number: with 3 labels and 5 levels, the fourth
            // dot shows "4".
            String label = i - 1 < levelTexts.length ? levelTexts[i - 1] : String.valueOf(i);
            canvas.drawText(label, Math.min(x, right - textPaint.measureText(label) / 2 + margin), textY, textPaint);
        }
    }
}
