/*
 * Draws a knob bitmap rotated about the view's center and lets the user turn it by dragging. On
 * each move, the touch angle around the center is compared with the previous one. The difference
 * is unwrapped across the 0/360 seam and added to degree, which is clamped to 50..310, and the
 * listener is notified. The bitmap is picked from the saved theme at construction or replaced
 * through setBmp. onSizeChanged must run before touch angles and drawing use the real center and
 * size.
 */
package com.cyvelia.blequalizer.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.module.storage.AppPref;
import com.cyvelia.blequalizer.R;

public class NeedleRoundView extends View {
    /**
     * This decoded image is the fallback. getPreference() replaces it only for theme values 1 to
     * 4.
     */
    private Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_1);
    private Paint paint = new Paint();
    /**
     * Current rotation in degrees. It starts at the lower limit, and every setter and drag keeps
     * it within 50..310.
     */
    private float degree = 50;
    private float centerX;
    private float centerY;
    private float viewWidth;
    private float viewHeight;
    private float touchX;
    private float touchY;
    private float previousAngle;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean touchEnabled = true;
    private double diagonal;
    private OnNeedleChangeListener listener;

    public NeedleRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPreference();
        // Before the first layout, viewWidth and viewHeight are 0, so the center stays at (0, 0)
        // until onSizeChanged calls this again.
        updateSize();
    }

    private void updateSize() {
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            if (viewWidth >= bitmapWidth && viewHeight >= bitmapHeight) {
                // This result is overwritten just below; the pivot is always the view's center.
                // Example: a 300x300 view turns about (150, 150).
                diagonal = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
                centerX = centerY = (float) (diagonal / 2);
            }
            diagonal = Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
        }
    }

    /**
     * Returns the angle of the target around the center in degrees, clockwise from the positive x
     * axis because screen y grows downward. Example: with a center of (150, 150), a touch at (250,
     * 150) gives 0, a touch at (150, 250) gives 90, and a touch at (50, 150) gives 180.
     */
    private static float angleBetween(float centerX, float centerY, float targetX, float targetY) {
        double result;
        float deltaX = targetX - centerX;
        float deltaY = targetY - centerY;
        // When the touch is not straight above or below the center, atan of |dy/dx| is placed in
        // the right quadrant, giving a value in 0..360. When dx is 0, the result is 90 for a touch
        // below the center and -90 otherwise, including a touch exactly on the center.
        if (deltaX != 0) {
            float tangens = Math.abs(deltaY / deltaX);
            if (deltaX > 0) {
                if (deltaY >= 0) {
                    result = Math.atan(tangens);
                } else {
                    result = 2 * Math.PI - Math.atan(tangens);
                }
            } else {
                if (deltaY >= 0) {
                    result = Math.PI - Math.atan(tangens);
                } else {
                    result = Math.PI + Math.atan(tangens);
                }
            }
        } else result = deltaY > 0 ? Math.PI / 2 : -Math.PI / 2;
        return (float) (result * 180 / Math.PI);
    }

    private void getPreference() {
        // The theme defaults to 1 when no value has been saved.
        int theme = AppPref.Companion.getInstance().getSharedPreferences().getInt("theme", 1);
        switch (theme) {
            case 1:
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_1);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_2);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_3);
                break;
            case 4:
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb_4);
                break;
        }
    }

    public float getDegree() {
        return degree;
    }

    @Override
    public void onDraw(Canvas canvas) {

        Matrix matrix = new Matrix();

        // First the whole bitmap is fitted, centered, into the view. Then the view center is moved
        // to the origin, rotated by degree, and moved back, so the knob turns about the view's
        // center rather than its corner.
        matrix.setRectToRect(new RectF(0, 0, bitmapWidth, bitmapHeight), new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(-viewWidth / 2f, -viewHeight / 2f);
        matrix.postRotate(degree);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the sizes of the two measure specs and passes the smaller one's spec for both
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
        updateSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // Stores the starting angle so that the first move measures its change from the
                // point where the finger went down.
                previousAngle = angleBetween(centerX, centerY, touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                float currentAngle = angleBetween(centerX, centerY, touchX, touchY);
                float rotate = currentAngle - previousAngle;
                // These checks unwrap a jump across the seam. For example, going from 350 to 5
                // gives -345, which becomes +15. Going from 269 to the -90 returned straight above
                // the center gives -359, which becomes +1.
                if (rotate < -270) {
                    rotate = rotate + 360;
                }
                if (rotate > 270) {
                    rotate = rotate - 360;
                }
                degree += rotate;
                // The clamp is applied after the rotation is added, so dragging past a limit holds
                // the knob there. The listener is still called on every move.
                if (degree > 310) {
                    degree = 310;
                }
                if (degree < 50) {
                    degree = 50;
                }
                if (listener != null) {
                    listener.onProgress();
                }
                // Saving the unclamped touch angle means that turning back from a limit moves the
                // knob at once.
                previousAngle = currentAngle;
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onRelease();
                }
                break;
        }
        // Returning true consumes the DOWN event, which keeps MOVE and UP events coming to this
        // view.
        return true;

    }

    public void setBmp(int bmp) {
        // The old bitmap is recycled before being replaced. Any bitmap set here must not be shared
        // with other code that still draws it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = BitmapFactory.decodeResource(this.getResources(), bmp);
        // Refreshing the sizes keeps onDraw's source rectangle matched to the new bitmap's
        // dimensions.
        updateSize();
        postInvalidate();
    }

    public void setDegree(float degree) {
        this.degree = degree;
        // Uses the same 50..310 range as dragging. The stored value is only corrected after being
        // assigned.
        if (degree > 310) {
            this.degree = 310;
        }
        if (this.degree < 50) {
            this.degree = 50;
        }
        postInvalidate();
    }

    public void setEnable(boolean isEnable) {
        this.touchEnabled = isEnable;
    }

    public void setOnChangeListener(OnNeedleChangeListener listener) {
        this.listener = listener;
    }

    public interface OnNeedleChangeListener {
        void onProgress();

        void onRelease();
    }
}
