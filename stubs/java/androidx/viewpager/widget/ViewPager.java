// Stand-in for androidx.viewpager:viewpager (ViewPager): shows one page, keeps its neighbours made, moves one page per swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    /**
     * Fixed at one with no setter, unlike ViewPager, whose setOffscreenPageLimit changes how many
     * neighbours are kept.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    /**
     * SCROLL_STATE_SETTLING is never reported here, unlike ViewPager, which reports it while a
     * page animates into place.
     */
    private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** A page the adapter made: its position and the object instantiateItem returned. */
    private static final class ItemInfo {
        final int position;
        final Object object;

        ItemInfo(int position, Object object) {
            this.position = position;
            this.object = object;
        }
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private final ArrayList<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViewPager = null;
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        // The page switches at once with no animation, so onPageScrolled fires once with a zero
        // offset, unlike ViewPager, which scrolls and reports offsets along the way.
        mCurItem = item;
        populate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageSelected(item);
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(item, 0, 0);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrolled(item, 0, 0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    void dataSetChanged() {
        // Pages are kept by their old positions without asking getItemPosition, unlike ViewPager,
        // which destroys or moves pages by its answer.
        mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
        populate();
    }

    /**
     * Makes the current page and its neighbours (destroying pages farther away), marks the current
     * page primary, and shows only the current page.
     */
    private void populate() {
        // An id is generated here when none is set; the library's fragment pager adapters instead
        // throw on a pager without an id.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - OFFSCREEN_PAGE_LIMIT);
        int end = Math.min(count - 1, mCurItem + OFFSCREEN_PAGE_LIMIT);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        if (count > 0) {
            addItem(mCurItem);
            for (int position = mCurItem - 1; position >= start; position--) {
                addItem(position);
            }
            for (int position = mCurItem + 1; position <= end; position++) {
                addItem(position);
            }
            mAdapter.setPrimaryItem(this, mCurItem, infoForPosition(mCurItem).object);
        }
        mAdapter.finishUpdate(this);
        // Pages are stacked with all but the current one hidden, unlike ViewPager, which lays them
        // side by side and scrolls between them.
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
        requestLayout();
    }

    private void addItem(int position) {
        if (infoForPosition(position) == null) {
            mItems.add(new ItemInfo(position, mAdapter.instantiateItem(this, position)));
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /** A page's view is visible only while its page is the current one. */
    private void showIfCurrent(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                child.setVisibility(ii.position == mCurItem ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mAdapter != null) {
            showIfCurrent(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    /** Takes the gesture from the page once it is a horizontal drag. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mAdapter != null && trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null) {
            return false;
        }
        trackDrag(ev);
        return true;
    }

    /**
     * A horizontal drag or fling moves one page when the finger lifts: leftwards to the next page.
     * Returns whether the gesture is a page drag.
     */
    private boolean trackDrag(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && action != MotionEvent.ACTION_CANCEL && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dispatchScrollState(SCROLL_STATE_DRAGGING);
        }
        if (mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mDragging = false;
            dispatchScrollState(SCROLL_STATE_IDLE);
            if (action == MotionEvent.ACTION_UP) {
                // Any horizontal drag past the slop moves exactly one page on release and the page
                // never follows the finger, unlike ViewPager, which weighs distance and fling
                // speed.
                setCurrentItem(mCurItem + (ev.getX() < mDownX ? 1 : -1));
            }
            return true;
        }
        return mDragging;
    }

    private void dispatchScrollState(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
