/*
 * Turns a horizontal RecyclerView into a picker. After each layout and each horizontal scroll,
 * every visible child is shrunk according to its horizontal distance from the list's center, and
 * optionally faded. When scrolling stops, the child with the largest scale is reported to the
 * listener as the picked item.
 */
package com.cyvelia.blequalizer.utils.extensions;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * Fraction of size a child loses at maximum distance. With 0.66, a far child is drawn at 0.34
     * scale.
     */
    private float scaleFactor = 0.66f;
    /**
     * Fraction of half the width at which shrinking stops growing. Children farther out all get
     * the minimum scale.
     */
    private float maxDistanceRatio = 0.9f;
    private boolean alphaEnabled;

    private OnItemPickedListener listener;

    public interface OnItemPickedListener {
        void onItemPicked(View centeredItem);
    }

    protected PickerLayoutManager() {
        super(null);
    }

    public void setOnItemPickedListener(OnItemPickedListener listener) {
        this.listener = listener;
    }

    private void applyScaleEffect() {
        float parentCenter = getWidth() / 2f;

        float maxDistance = parentCenter * maxDistanceRatio;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.min(maxDistance, Math.abs(parentCenter - childCenter));
            // Example: a width of 1000 gives a center of 500 and a maxDistance of 450. A child
            // centered at 275 is 225 away, so ratio is 0.5 and scale is 1 - 0.5 * 0.66 = 0.67. A
            // centered child gets 1.
            float ratio = (maxDistance - distance) / maxDistance;

            float scale = 1 - ((1 - ratio) * scaleFactor);

            child.setScaleX(scale);
            child.setScaleY(scale);

            // When enabled, alpha reuses the scale value, so the far children are drawn at 0.34
            // opacity.
            if (alphaEnabled) {
                child.setAlpha(scale);
            }
        }
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        applyScaleEffect();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Scanning for the largest scaleY finds the child nearest the center. On ties the first
        // one found is kept, because the comparison is strict.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            int maxIndex = 0;
            float max = 0f;
            for (int i = 0; i < getChildCount(); i++) {
                if (max < getChildAt(i).getScaleY()) {
                    maxIndex = i;
                    max = getChildAt(i).getScaleY();
                }
            }
            listener.onItemPicked(getChildAt(maxIndex));

        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            applyScaleEffect();
            return scrolled;
        }
        // In vertical orientation no horizontal distance is consumed, so horizontal scroll
        // gestures do nothing.
        return 0;
    }
}
