// Stand-in for androidx.recyclerview:recyclerview (LinearLayoutManager): rows stacked vertically or horizontally.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stores only the orientation and reverse flag; RecyclerView reads them and stacks every row
 * itself.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean isReversed() {
        return mReverseLayout;
    }
}
