// Stand-in for androidx.recyclerview:recyclerview (RecyclerView): one bound holder per adapter position, stacked by the layout manager, drag-scrollable.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Creates and binds a holder for every adapter position at once and keeps them all as children,
 * with no recycling or view pool; measure and layout stack them along one axis, and a drag scrolls
 * them.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            if (mRecyclerView != null && position >= 0 && position < mRecyclerView.mHolders.size()) {
                mRecyclerView.bind(position);
            }
        }

        /** The row goes; later rows keep their views and bindings. */
        public final void notifyItemRemoved(int position) {
            if (mRecyclerView != null && position >= 0 && position < mRecyclerView.mHolders.size()) {
                mRecyclerView.recycle(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Says how the rows are stacked: along which axis and from which end. */
    public abstract static class LayoutManager {
        abstract boolean isVertical();

        abstract boolean isReversed();
    }

    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** Holders in position order; child i is the view of holder i. */
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    /** Length of all rows along the layout axis, from the last measure. */
    private int mContentLength;
    private final int mTouchSlop;
    private float mLastTouch;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        super.scrollTo(0, 0);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
            while (!mHolders.isEmpty()) {
                recycle(mHolders.size() - 1);
            }
        }
        mAdapter = adapter;
        super.scrollTo(0, 0);
        if (adapter != null) {
            adapter.mRecyclerView = this;
            dataSetChanged();
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Keeps one holder per adapter position, making or dropping holders at the end, and rebinds all. */
    private void dataSetChanged() {
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            recycle(mHolders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            if (i == mHolders.size()) {
                // The view type is always 0; AndroidX passes getItemViewType(position), which this
                // Adapter lacks.
                ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
                mHolders.add(holder);
                addView(holder.itemView);
            }
            bind(i);
        }
    }

    private void bind(int position) {
        ViewHolder holder = mHolders.get(position);
        mAdapter.onBindViewHolder(holder, position);
    }

    private void recycle(int position) {
        ViewHolder holder = mHolders.remove(position);
        removeView(holder.itemView);
        mAdapter.onViewRecycled(holder);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        boolean vertical = mLayout.isVertical();
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int along = 0, across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChildWithMargins(child, vertical ? widthSpec : free, 0, vertical ? free : heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            along += vertical ? height : width;
            across = Math.max(across, vertical ? width : height);
        }
        mContentLength = along;
        int paddingH = getPaddingLeft() + getPaddingRight(), paddingV = getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((vertical ? across : along) + paddingH, widthSpec),
                resolveSize((vertical ? along : across) + paddingV, heightSpec));
    }

    /** Rows one after another; a reversed layout starts at the far edge with position 0. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        boolean vertical = mLayout.isVertical();
        boolean reversed = mLayout.isReversed();
        int offset = reversed ? viewportLength() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
            int size = vertical ? height + lp.topMargin + lp.bottomMargin : width + lp.leftMargin + lp.rightMargin;
            if (reversed) {
                offset -= size;
            }
            int left = getPaddingLeft() + lp.leftMargin + (vertical ? 0 : offset);
            int top = getPaddingTop() + lp.topMargin + (vertical ? offset : 0);
            child.layout(left, top, left + width, top + height);
            if (!reversed) {
                offset += size;
            }
        }
        scrollTo(getScrollX(), getScrollY());
    }

    private int viewportLength() {
        return mLayout.isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Scrolls along the layout axis only, within the rows. */
    @Override
    public void scrollTo(int x, int y) {
        if (mLayout == null) {
            return;
        }
        int extra = Math.max(0, mContentLength - viewportLength());
        int min = mLayout.isReversed() ? -extra : 0;
        int max = mLayout.isReversed() ? 0 : extra;
        if (mLayout.isVertical()) {
            super.scrollTo(0, Math.max(min, Math.min(max, y)));
        } else {
            super.scrollTo(Math.max(min, Math.min(max, x)), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mLayout != null && trackDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        trackDrag(e);
        return true;
    }

    /** A drag along the layout axis scrolls the rows with the finger. Returns whether one is going on. */
    private boolean trackDrag(MotionEvent e) {
        boolean vertical = mLayout.isVertical();
        float touch = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = touch;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(touch - mLastTouch) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    int delta = (int) (mLastTouch - touch);
                    scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
                    mLastTouch = touch;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    // Children get MarginLayoutParams, where AndroidX gives RecyclerView.LayoutParams.
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
