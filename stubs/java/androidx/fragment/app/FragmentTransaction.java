// Stand-in for androidx.fragment:fragment (FragmentTransaction): add/replace/remove, back stack, commit on the main looper.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Records ops and runs them in order in execute; pop runs them backward, restoring what each
 * replace took out, and mBackStackNesting keeps removed fragments created while the entry is on
 * the stack.
 */
public class FragmentTransaction {
    private static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_DETACH = 4, OP_ATTACH = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        /** Fragments a replace took out of the container, put back when the transaction is popped. */
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        mOps.add(new Op(OP_REPLACE, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment, 0, null));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment, 0, null));
        return this;
    }

    /**
     * The name is ignored, so entries cannot be popped by name as in AndroidX.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * Returns nothing and runs again if called twice, unlike AndroidX, which returns an id and
     * throws on a second commit.
     */
    public void commit() {
        mManager.enqueue(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * Runs even with addToBackStack set, where AndroidX throws IllegalStateException.
     */
    public void commitNow() {
        execute();
    }

    private void execute() {
        ArrayList<Fragment> moved = new ArrayList<>();
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.added())) {
                        if (old != f && old.mContainerId == op.containerId) {
                            mManager.remove(old);
                            op.removed.add(old);
                            moved.add(old);
                        }
                    }
                    // then added like OP_ADD
                case OP_ADD:
                    f.mContainerId = op.containerId;
                    f.mTag = op.tag;
                    mManager.add(f);
                    break;
                case OP_REMOVE:
                    mManager.remove(f);
                    break;
                default:
                    setDetached(f, op.cmd == OP_DETACH);
                    break;
            }
            moved.add(f);
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
            bumpBackStackNesting(1);
        }
        mManager.moveToState(moved);
    }

    /** Reverses this back stack entry. */
    void pop() {
        mManager.mBackStack.remove(this);
        ArrayList<Fragment> moved = new ArrayList<>();
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                case OP_REPLACE:
                    mManager.remove(f);
                    moved.add(f);
                    for (Fragment old : op.removed) {
                        mManager.add(old);
                        moved.add(old);
                    }
                    break;
                case OP_REMOVE:
                    mManager.add(f);
                    moved.add(f);
                    break;
                default:
                    setDetached(f, op.cmd != OP_DETACH);
                    moved.add(f);
                    break;
            }
        }
        bumpBackStackNesting(-1);
        mManager.moveToState(moved);
    }

    private void setDetached(Fragment f, boolean detached) {
        if (f.mDetached != detached) {
            f.mDetached = detached;
            if (detached) {
                mManager.remove(f);
            } else {
                mManager.add(f);
            }
        }
    }

    private void bumpBackStackNesting(int amount) {
        for (Op op : mOps) {
            op.fragment.mBackStackNesting += amount;
            for (Fragment old : op.removed) {
                old.mBackStackNesting += amount;
            }
        }
    }
}
