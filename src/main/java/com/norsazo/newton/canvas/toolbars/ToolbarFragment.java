package com.norsazo.newton.canvas.toolbars;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;

import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.canvas.model.CanvasItem;

public abstract class ToolbarFragment extends BaseListFragment {
    public interface ToolbarAnimationListener {
        public void onAnimationEnded();
    }

    /**
     * Shared sentinel instances. Their setAnimationListener overrides do nothing, so no listener
     * is ever stored on either of them.
     */
    public static final ToolbarFragment NONE = new ToolBarFragmentNone();
    public static final ToolbarFragment PREVIOUS = new ToolBarFragmentPrevious();

    protected CanvasItem item;

    private ToolbarAnimationListener animationListener;

    public boolean actionsAllowed = true;

    protected ToolbarFragment() {
    }

    public void setAnimationListener(ToolbarAnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim;
        // 0 means no animator resource. The base animator is returned, and the listener is not
        // notified for this transition.
        if (nextAnim == 0) {
            anim = super.onCreateAnimator(transit, enter, nextAnim);
        } else {
            anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            // The listener is attached only if one is set when the animator is created. Setting
            // one later does not affect this animator.
            if (animationListener != null) {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Cleared before the call, so a listener that registers a new listener
                        // inside onAnimationEnded keeps the new one.
                        ToolbarAnimationListener listener = animationListener;
                        // Don't call twice
                        setAnimationListener(null);
                        // Null when an earlier animator of this fragment has already called it.
                        if (listener != null) {
                            listener.onAnimationEnded();
                        }
                    }
                });
            }
        }
        return anim;
    }

    /**
     * Called whenever the UI is made visible or hidden. ToolbarFragments can override this to
     * provide refreshes of state.
     */
    public void setUserVisible(boolean isVisibleToUser) {
    }

    /**
     * Allows ToolbarFragment's to redraw themselves when their target item has changed without
     * having to re-instantiate themselves.
     */
    void invalidate() {
    }

    /**
     * Called when a ToolbarFragment is pushed to the bottom of the stack. Typically this
     * should be when the user has requested to go back that is the next action from the back button
     * or "done"
     */
    public void executeCloseActions() {
    }

    public static class ToolBarFragmentNone extends ToolbarFragment {

        public ToolBarFragmentNone() {
        }

        public void setAnimationListener(ToolbarAnimationListener listener) {

        }
    }

    public static class ToolBarFragmentPrevious extends ToolbarFragment {

        public ToolBarFragmentPrevious() {
        }

        public void setAnimationListener(ToolbarAnimationListener listener) {

        }
    }
}
