// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager, not served): CarouselLayoutManager,
// a RecyclerView.LayoutManager that lines items up along one axis with the selected item in the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    /** Changes a laid-out child by its distance from the centre, in items (0 = centre, 1 = next one). */
    public interface PostLayoutListener {
        void transformChild(View child, float itemsFromCenter, int orientation);
    }

    private final int orientation;
    private final boolean circular;
    private int maxVisibleItems = 2;
    private PostLayoutListener postLayoutListener;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();

    // Item i sits in the centre when scrollOffset == i * itemSize.
    private int scrollOffset;
    private int itemSize;
    private int itemCount;
    private int centerItem = RecyclerView.NO_POSITION;

    /** orientation is RecyclerView.HORIZONTAL or RecyclerView.VERTICAL; a circular carousel wraps around. */
    public CarouselLayoutManager(int orientation, boolean circular) {
        // The library's constructor throws IllegalArgumentException when orientation is neither
        // HORIZONTAL nor VERTICAL, but this stub keeps any value. With another value neither
        // canScrollHorizontally nor canScrollVertically is true, and fill lays the items out on
        // the vertical axis.
        this.orientation = orientation;
        this.circular = circular;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** How many items may show on each side of the centre one. */
    public void setMaxVisibleItems(int maxVisibleItems) {
        // The library throws IllegalArgumentException for a negative count, but this stub clamps
        // it to 0. For example, -3 becomes 0, so only the centre item, plus one item on each side
        // while it sits between two items, is laid out.
        this.maxVisibleItems = Math.max(0, maxVisibleItems);
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            itemSize = 0;
            scrollOffset = 0;
            selectCenter();
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        int size = Math.max(1, mainSize(probe));
        detachAndScrapView(probe, recycler);
        // Keeps the same item in the centre when the item size changes (resize, rotation).
        if (itemSize != 0 && size != itemSize) {
            scrollOffset = Math.round(scrollOffset * (float) size / itemSize);
        }
        itemSize = size;
        // The item count may have shrunk since the last layout.
        if (circular) {
            scrollOffset = mod(scrollOffset, itemCount * itemSize);
        } else {
            scrollOffset = Math.min(scrollOffset, (itemCount - 1) * itemSize);
        }
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    /** Scrolls the shorter way (either way round a circular carousel) until the item is in the centre. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (itemSize == 0 || itemCount == 0 || position < 0 || position >= itemCount) {
            return;
        }
        int delta = position * itemSize - scrollOffset;
        if (circular) {
            int total = itemCount * itemSize;
            delta = mod(delta, total);
            if (delta > total / 2) {
                delta -= total;
            }
        }
        smoothScrollBy(recyclerView, delta);
    }

    /** Adapter position of the item nearest the centre, or NO_POSITION when there are no items. */
    int centerItemPosition() {
        if (itemSize == 0 || itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        return mod(Math.round(scrollOffset / (float) itemSize), itemCount);
    }

    /** Distance left to bring the nearest item to the exact centre. */
    int distanceToCenter() {
        if (itemSize == 0) {
            return 0;
        }
        return Math.round(scrollOffset / (float) itemSize) * itemSize - scrollOffset;
    }

    void smoothScrollBy(RecyclerView recyclerView, int delta) {
        if (delta == 0) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (itemSize == 0 || itemCount == 0 || delta == 0) {
            return 0;
        }
        int consumed = delta;
        if (circular) {
            scrollOffset = mod(scrollOffset + delta, itemCount * itemSize);
        } else {
            int target = Math.max(0, Math.min(scrollOffset + delta, (itemCount - 1) * itemSize));
            consumed = target - scrollOffset;
            scrollOffset = target;
        }
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    // Lays out the centre item and up to maxVisibleItems (+1 while between two items) on each side, each adapter
    // position once; far items are added first so nearer ones draw over them.
    private void fill(RecyclerView.Recycler recycler) {
        float center = scrollOffset / (float) itemSize;
        int nearest = Math.round(center);
        List<Integer> slots = new ArrayList<>();
        Set<Integer> used = new HashSet<>();
        for (int distance = 0; distance <= maxVisibleItems + 1; distance++) {
            for (int slot : new int[]{nearest + distance, nearest - distance}) {
                if (Math.abs(slot - center) > maxVisibleItems + 0.5f || slots.contains(slot)) {
                    continue;
                }
                if (!circular && (slot < 0 || slot >= itemCount)) {
                    continue;
                }
                if (used.add(mod(slot, itemCount))) {
                    slots.add(slot);
                }
            }
        }

        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int mainStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int mainLength = (horizontal ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom()) - mainStart;
        int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
        int crossLength = (horizontal ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight()) - crossStart;
        for (int i = slots.size() - 1; i >= 0; i--) {
            int slot = slots.get(i);
            View child = recycler.getViewForPosition(mod(slot, itemCount));
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int main = mainSize(child);
            int cross = horizontal ? getDecoratedMeasuredHeight(child) : getDecoratedMeasuredWidth(child);
            int mainPos = mainStart + mainLength / 2 + slot * itemSize - scrollOffset - main / 2;
            int crossPos = crossStart + (crossLength - cross) / 2;
            if (horizontal) {
                layoutDecoratedWithMargins(child, mainPos, crossPos, mainPos + main, crossPos + cross);
            } else {
                layoutDecoratedWithMargins(child, crossPos, mainPos, crossPos + cross, mainPos + main);
            }
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, slot - center, orientation);
            }
        }

        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        selectCenter();
    }

    private static int mod(int value, int divisor) {
        int rest = value % divisor;
        return rest < 0 ? rest + divisor : rest;
    }

    private int mainSize(View child) {
        return orientation == RecyclerView.HORIZONTAL ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
    }

    private void selectCenter() {
        int position = centerItemPosition();
        if (position != centerItem) {
            centerItem = position;
            for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onCenterItemChanged(position);
            }
        }
    }
}
