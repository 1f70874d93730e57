/*
 * Static drawing helpers that paint icons straight onto a Canvas, scaled to a caller's rectangle.
 * The check mark is built as a three-point path in fractions of the frame. Only a leading part of
 * its length is then stroked, so callers can animate it by raising progress.
 */
package co.tallato.stylekit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

/**
 * Vector icons drawn in code.
 */
public final class BMWLIcons {

    /** How an icon's square fits the target rectangle. */
    public enum ResizingBehavior {
        AspectFit, Stretch
    }

    /** The check mark is complete at this progress. */
    static final float FULL_PROGRESS = 50f;

    private BMWLIcons() {
    }

    /**
     * Draws a check mark, stroked up to the given progress (0 nothing, 50 complete).
     */
    public static void drawCheckmarkMaterial(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int color,
                                             float progress, float strokeWidth) {
        // A null frame draws nothing.
        if (targetFrame == null) {
            return;
        }
        // Copied so AspectFit can shrink the frame without changing the caller's RectF.
        RectF frame = new RectF(targetFrame);
        if (resizing == ResizingBehavior.AspectFit) {
            float side = Math.min(frame.width(), frame.height());
            // Centres the largest square that fits: a 100 by 60 frame at the origin becomes left
            // 20, top 0, right 80, bottom 60.
            frame.set(frame.centerX() - side / 2, frame.centerY() - side / 2, frame.centerX() + side / 2, frame.centerY() + side / 2);
        }
        Path check = new Path();
        // The points are fractions of the frame, so Stretch with a non-square frame distorts the
        // mark.
        check.moveTo(frame.left + frame.width() * 0.2f, frame.top + frame.height() * 0.52f);
        check.lineTo(frame.left + frame.width() * 0.42f, frame.top + frame.height() * 0.72f);
        check.lineTo(frame.left + frame.width() * 0.8f, frame.top + frame.height() * 0.3f);
        PathMeasure measure = new PathMeasure(check, false);
        Path drawn = new Path();
        // Progress above 50 is clamped to the full length, and 25 strokes half the path. A
        // negative progress gives a stop distance below the start, for which getSegment adds
        // nothing.
        measure.getSegment(0, measure.getLength() * Math.min(progress, FULL_PROGRESS) / FULL_PROGRESS, drawn, true);
        // A new Paint is made on each call; round caps and joins soften the stroke's ends and its
        // corner.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(drawn, paint);
    }
}
