// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager, not served): CarouselZoomPostLayoutListener,
// which shrinks carousel items the further they are from the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemsFromCenter, int orientation) {
        float scale = 1f / (1f + 0.3f * Math.abs(itemsFromCenter));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
