/*
 * Draws a pie wedge of a bitmap, using a BitmapShader that fits the image centered in a square
 * view. The wedge starts at the bottom (90 degrees) and sweeps clockwise by an angle clamped to
 * 50..310. The bitmap comes from the bitmaps XML attribute and can be swapped later. Every swap
 * and size change rebuilds the shader and the wedge bounds.
 */
package com.cyvelia.blequalizer.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cyvelia.blequalizer.R;

public class RingRoundView extends View {

    /**
     * Holds the single attribute read in the constructor, so index 0 in the TypedArray refers to
     * it.
     */
    public static final int[] BITMAP_ATTRS = new int[]{R.attr.bitmaps};

    private RectF bounds = new RectF();
    private float sweepAngle = 0.0F;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewWidth;
    private float viewHeight;
    private Bitmap bitmap;

    public RingRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RingRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Get bitmap resource defined in app xml
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BITMAP_ATTRS);
        // This falls back to 0 when the attribute is absent from the layout XML.
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        this.bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
    }

    private void updateShader() {
        Matrix matrix = new Matrix();

        RectF shaderBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF drawableBounds = new RectF(0, 0, viewWidth, viewHeight);

        // Example: a 200x100 bitmap in a 300x300 view scales by 1.5 to 300x150. It is centered
        // vertically, so bounds becomes (0, 75, 300, 225) and the wedge covers only the image.
        matrix.setRectToRect(shaderBounds, drawableBounds, Matrix.ScaleToFit.CENTER);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);

        // Bounds of the bitmap once scaled into the view
        matrix.mapRect(bounds, shaderBounds);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        /**
         * Draw the ring as a wedge starting at 90 degrees
         */
        if (isEnabled()) {
            // With useCenter set to true, the arc is closed through the center into a pie slice. A
            // disabled view always shows the minimum 50-degree wedge, whatever the stored angle
            // is. Until the first onSizeChanged, bounds is empty and nothing is drawn.
            canvas.drawArc(bounds, 90, sweepAngle, true, paint);
        } else {
            canvas.drawArc(bounds, 90, 50.0F, true, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the sizes of the two measure specs and uses the smaller one's spec for both
        // sides, which keeps the view square.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateShader();
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
    }

    public void setBitmap(Bitmap bitmap) {
        // The shader is rebuilt and the view redrawn with the new bitmap.
        this.bitmap = bitmap;
        updateShader();
        invalidate();
    }

    public void setBmp(int bmp) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = BitmapFactory.decodeResource(this.getResources(), bmp);
        updateShader();
        invalidate();
    }

    /**
     * Clamps the sweep to the same 50..310 range that NeedleRoundView uses for its rotation, then
     * redraws. For example, 400 becomes 310 and 10 becomes 50.
     */
    public void setDegree(float degree) {
        this.sweepAngle = degree;
        if (degree > 310) {
            this.sweepAngle = 310;
        }
        if (this.sweepAngle < 50) {
            this.sweepAngle = 50;
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
