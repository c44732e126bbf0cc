// Stand-in for androidx.fragment:fragment (FragmentManager): added fragments, pending transactions, back stack.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps added and active fragment lists, queues commits and pops on the main looper, and walks
 * each fragment's mState toward the host state, passing each step on to child managers.
 */
public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private int mState;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private Handler mHandler;
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    /** The activity's manager has an activity; a child manager has its parent fragment and follows its state. */
    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
        mState = parent != null ? parent.mState : Fragment.INITIALIZING;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    /** Asynchronous, like the real one: the last back stack entry is reversed on the main looper. */
    public void popBackStack() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                popBackStackNow();
            }
        });
    }

    /** Runs the pending operations, then reverses the last back stack entry; false if there was none. */
    boolean popBackStackNow() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.get(mBackStack.size() - 1).pop();
        return true;
    }

    /**
     * No thread or re-entry check here, unlike AndroidX, which throws IllegalStateException when
     * called off the main thread or while transactions are already running.
     */
    public boolean executePendingTransactions() {
        boolean ran = false;
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
            ran = true;
        }
        return ran;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    /**
     * Never checks for saved state or a destroyed host, unlike AndroidX, which throws
     * IllegalStateException on a commit after onSaveInstanceState.
     */
    void enqueue(Runnable action) {
        mPending.add(action);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    void add(Fragment f) {
        if (!mAdded.contains(f)) {
            mAdded.add(f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        f.mAdded = true;
        f.mFragmentManager = this;
    }

    void remove(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
    }

    ArrayList<Fragment> added() {
        return mAdded;
    }

    /** The host's (or parent fragment's) state changed: every known fragment follows it. */
    void dispatchState(int state) {
        mState = state;
        moveToState(new ArrayList<>(mActive));
    }

    void moveToState(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            moveToState(f);
        }
    }

    /**
     * Only onCreate (always with a null Bundle), onCreateView, onStart, onResume, onPause, onStop
     * and onDestroy are called; unlike AndroidX there is no onAttach, onViewCreated,
     * onActivityCreated, onDestroyView or onDetach, and no check that overrides call super.
     */
    private void moveToState(Fragment f) {
        int target;
        if (f.mAdded) {
            target = mState;
        } else if (f.mDetached || f.mBackStackNesting > 0) {
            // Detached, or removed by a transaction on the back stack: kept, without a view.
            target = Math.min(mState, Fragment.CREATED);
        } else {
            target = Fragment.INITIALIZING;
        }
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mParent != null ? mParent.mHost : mActivity;
                    f.mState = Fragment.CREATED;
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.mState = Fragment.STARTED;
                    f.onStart();
                    break;
                default:
                    f.mState = Fragment.RESUMED;
                    f.onResume();
                    break;
            }
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(f.mState);
            }
        }
        while (f.mState > target) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(f.mState - 1);
            }
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.mState = Fragment.STARTED;
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.mState = Fragment.VIEW_CREATED;
                    f.onStop();
                    break;
                case Fragment.VIEW_CREATED:
                    f.mState = Fragment.CREATED;
                    if (f.mContainer != null && f.mView != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    break;
                default:
                    f.mState = Fragment.INITIALIZING;
                    f.onDestroy();
                    break;
            }
        }
        if (target == Fragment.INITIALIZING && !f.mAdded) {
            mActive.remove(f);
        }
    }

    /** The container is looked up by id in the activity, or for a child manager in the parent fragment's view. */
    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View v;
            if (mParent != null) {
                v = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
            } else {
                v = mActivity.findViewById(f.mContainerId);
            }
            if (!(v instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) v;
        }
        f.mContainer = container;
        f.mView = f.onCreateView(f.mHost.getLayoutInflater(), container, null);
        if (f.mView != null && container != null) {
            container.addView(f.mView);
        }
    }
}
