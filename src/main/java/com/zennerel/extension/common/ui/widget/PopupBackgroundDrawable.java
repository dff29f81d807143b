/*
 * Draws one rounded rectangle twice, first a white fill and then a 2-pixel light grey stroke. The
 * owner sets the radius and padding, and both setters ask for a redraw.
 */
package com.zennerel.extension.common.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A white rounded rectangle with a grey edge, as the background of a popup list; its padding is
 * what setPadding gave.
 */
public class PopupBackgroundDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect padding = new Rect();
    private final RectF bounds = new RectF();
    private float radius;

    public PopupBackgroundDrawable() {
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so half of this 2-pixel width would fall outside a
        // rectangle that is not inset.
        strokePaint.setStrokeWidth(2);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidateSelf();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect rect) {
        rect.set(padding);
        // Always true, so padding is reported even when all four sides are 0.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        // The inset by 1, half the stroke, keeps the edge inside the bounds. E.g. bounds from 0 to
        // 100 draw from 1 to 99.
        bounds.inset(1, 1);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        // The stroke is drawn after the fill so the edge sits on top.
        canvas.drawRoundRect(bounds, radius, radius, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded corners leave the pixels at each corner uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
