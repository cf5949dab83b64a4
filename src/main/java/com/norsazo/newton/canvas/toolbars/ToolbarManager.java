package com.norsazo.newton.canvas.toolbars;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.toolbars.ColourPicker.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.TextColourPickerToolbar;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;

/**
 * Class to keep track of the Toolbars and handle events from the Toolbar Fragments.
 *
 * It also contains an interface relating to the view;
 * {@link ViewPositionListener} Used for getting the position in the Canvas for a item
 */

public class ToolbarManager {
    /**
     * Interface that supplies the on-screen position of a Canvas item to the ToolbarManager.
     */
    public interface ViewPositionListener {
        /**
         * Get the position in the Canvas for the Item.
         * @param item The item to use for the location on screen
         * @return The Rect showing the location on screen
         */
        Rect getItemViewPosition(CanvasItem item);
    }

    private static final String TAG = ToolbarManager.class.getSimpleName();
    /**
     * The map of Toolbar classes to their ToolbarType.
     */
    private static final ImmutableMap<Class<? extends ToolbarFragment>, ToolbarType> TOOLBAR_TYPES =
            new ImmutableMap.Builder<Class<? extends ToolbarFragment>, ToolbarType>()
                    .put(AddColourToolbar.class, ToolbarType.ADD_COLOUR)
                    .put(AddPhotoToolbar.class, ToolbarType.ADD_PHOTO)
                    .put(ColourPropertiesToolbar.class, ToolbarType.COLOUR_PROPERTIES)
                    .put(ProjectPropertiesToolbar.class, ToolbarType.PROJECT_PROPERTIES)
                    .put(BackgroundColourPickerToolbar.class, ToolbarType.PROJECT_PROPERTIES)
                    .put(TextPropertiesToolbar.class, ToolbarType.TEXT_PROPERTIES)
                    .put(TextColourPickerToolbar.class, ToolbarType.TEXT_PROPERTIES)
                    .build();
    private ViewPositionListener listener;
    private final Resources              resources;
    private       boolean                initialized      = false;
    private       FragmentManager        fragmentManager;
    private       ViewGroup              toolbarContainer;
    private       View                   rootLayout;
    private ToolbarFragment currentToolbar = ToolbarFragment.NONE;
    /**
     * The toolbar requested to be shown next, or null when there is no pending request.
     */
    private ToolbarFragment nextToolbar;
    /**
     * Requests that arrive while busy are only stored in nextToolbar; setListener clears busy and
     * replays the latest one, so only the newest pending request survives.
     */
    private boolean         busy             = true; // start busy until a listener has been set
    private ToolbarFragment hiddenToolbar = ToolbarFragment.NONE;

    @Inject
    public ToolbarManager(final Resources resources) {
        this.resources = resources;
    }

    /**
     * Initialize the Manager with the {@link FragmentManager} to use, the {@link View} that
     * represents the Root view and the {@link ViewGroup} that contains all Toolbars.
     *
     * @param newFragmentManager The fragment manager
     * @param newRootLayout      The Root layout View
     * @param newToolbarContainer Then View Group that contains the Toolbars
     * @param newCurrentToolbar The Toolbar that is currently active
     */
    public void initialize(final FragmentManager newFragmentManager,
                           final View newRootLayout,
                           final ViewGroup newToolbarContainer,
                           final ToolbarFragment newCurrentToolbar) {
        Preconditions.checkState(
                !initialized,
                "ToolbarManager is already initialized."
        );

        fragmentManager = newFragmentManager;
        rootLayout = newRootLayout;
        toolbarContainer = newToolbarContainer;
        currentToolbar = newCurrentToolbar;
        initialized = true;
    }

    /**
     * Sets the {@link ViewPositionListener} and then handles any requests that are queued up.
     *
     * @param listener The ViewPositionListener implementation
     */
    public void setListener(final ViewPositionListener listener) {
        this.listener = listener;
        setBusy(false);
        handleNextRequest();
    }

    /**
     * Sets the Busy state of the ToolbarManager and whether the current and next toolbars
     * allow actions.
     *
     * @param busy True while a toolbar transition is in progress
     */
    private void setBusy(final boolean busy) {
        this.busy = busy;
        // currentToolbar must never be null here; it starts as NONE and initialize should not be
        // passed null.
        currentToolbar.actionsAllowed = !busy;
        if (nextToolbar != null) {
            nextToolbar.actionsAllowed = !busy;
        }
    }

    /**
     * Gets the {@link ToolbarType} for the {@link com.norsazo.newton.canvas.toolbars.ToolbarFragment}.
     *
     * @param toolbar The Toolbar to get the type for
     * @return The determined {@link ToolbarType}
     */
    private ToolbarType getToolbarType(final ToolbarFragment toolbar) {
        return TOOLBAR_TYPES.containsKey(toolbar.getClass())
                ? TOOLBAR_TYPES.get(toolbar.getClass())
                : ToolbarType.NONE;
    }

    /**
     * Determines if a Toolbar is linked to a Canvas Item, by looking at the {@link CanvasItem}
     *
     * @param toolbar The Toolbar to check the linking for
     * @return A Boolean if its linked to a Canvas Item
     */
    private boolean isToolbarLinkedToACanvasItem(final ToolbarFragment toolbar) {
        return toolbar.item != null;
    }

    /**
     * Request the ToolbarManager to open the new {@link ToolbarFragment},
     * and handle the next request. If the toolbar is linked to a Canvas item, it will skip the
     * checks to see if the same toolbar is shown. If the same toolbar is already shown, all
     * toolbars are closed instead.
     *
     * @param toolbar The Toolbar to show
     */
    public void requestToolbar(final ToolbarFragment toolbar) {
        ToolbarFragment finalToolbar = toolbar;

        if(!isToolbarLinkedToACanvasItem(finalToolbar)){
            // A toolbar with no canvas item that matches both the type and the exact class of the
            // current one acts as a toggle and becomes a close-all request.
            if (getToolbarType(finalToolbar) == getToolbarType(currentToolbar)) {
                if (finalToolbar.getClass().equals(currentToolbar.getClass())) {
                    finalToolbar = ToolbarFragment.NONE;
                }
            }
        }

        // Closing when nothing is open is dropped here, so no transition starts that would never
        // get an animation end to clear busy.
        if (!(currentToolbar == ToolbarFragment.NONE
                && finalToolbar == ToolbarFragment.NONE)) {
            nextToolbar = finalToolbar;
            if (!busy) {
                handleNextRequest();
            }
        }
    }

    /**
     * Inform the ToolbarManager that the current toolbar is not valid any more and needs to
     * be re-evaluated.
     */
    public void invalidateCurrentToolbar() {
        currentToolbar.invalidate();
    }

    /**
     * Handle the next request for a {@link ToolbarFragment}.
     * This blocks touches on the toolbar container during the transition, then closes, opens,
     * overlays or swaps the toolbar with the matching method.
     */
    private void handleNextRequest() {
        if (nextToolbar != null) {
            // Busy stays set until an animation-ended callback reaches toolbarTransitionFinished,
            // so every branch below has to end in an animation that calls back.
            setBusy(true);

            // consume touches on the toolbar container during the transition
            toolbarContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The listener goes on nextToolbar, which for close requests is the NONE or PREVIOUS
            // marker; the close methods set their own listener on the toolbar being removed.
            nextToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
                @Override
                public void onAnimationEnded() {
                    toolbarTransitionFinished();
                }
            });

            if (nextToolbar == ToolbarFragment.NONE) {
                closeAllToolbars();
            } else if (nextToolbar == ToolbarFragment.PREVIOUS) {
                closeCurrentToolbar();
            } else {
                if (!isToolbarVisible()) {
                    openToolbarFragment(nextToolbar);
                } else {
                    // Overlay needs the same type and the very same item instance (reference
                    // equality); any other change swaps the toolbar.
                    if ((getToolbarType(currentToolbar) == getToolbarType(nextToolbar)) &&
                        (currentToolbar.item == nextToolbar.item)) {
                        overlayToolbarFragment(nextToolbar);
                    } else {
                        swapToolbarFragment(nextToolbar);
                    }
                }
            }

            // For PREVIOUS, closeCurrentToolbar has already set currentToolbar to the hidden
            // toolbar or NONE, and it must not be replaced by the marker.
            if (!(nextToolbar == ToolbarFragment.PREVIOUS)) {
                // set as currentToolbar, as this is one to be shown/overlay in front
                currentToolbar = nextToolbar;
            }

            // Cleared after use so toolbarTransitionFinished can tell whether a newer request came
            // in during the animation.
            nextToolbar = null;
        }
    }

    /**
     * Called when a toolbar animation has ended. This is decided by the
     * {@link com.norsazo.newton.canvas.toolbars.ToolbarFragment.ToolbarAnimationListener}
     * listener that is set inside the 'handleNextRequest'.
     * This handles any further request, or clears the busy state if none exists.
     */
    private void toolbarTransitionFinished() {
        // Requests made during a transition are handled here in order, one per finished animation.
        if (nextToolbar == null) {
            setBusy(false);
        } else {
            handleNextRequest();
        }
    }

    /**
     * Start opening the new toolbar passed in as 'toolbar'.
     * It sets the toolbar location based on the toolbar's item
     * and adds the toolbar as a new Fragment with the {@link #fragmentManager}.
     *
     * @param toolbar The toolbar to open
     */
    private void openToolbarFragment(final ToolbarFragment toolbar) {
        Log.d(TAG, "Start adding a new toolbar");

        // A fresh open starts with no stacked toolbar, so a later close only removes this one.
        hiddenToolbar = ToolbarFragment.NONE;

        // This must run before the animation is chosen, since the animation follows the container
        // side that this sets.
        setToolbarLocation(toolbar.item);

        int inAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                ? R.animator.toolbar_in_from_left
                : R.animator.toolbar_in_from_right;

        fragmentManager.beginTransaction()
                .setCustomAnimations(inAnim, 0)
                .add(toolbarContainer.getId(),
                        toolbar,
                        toolbar.getClass().getSimpleName())
                .commit();

        toolbar.setUserVisible(true);
    }

    /**
     * Start overlaying the new toolbar passed in as 'toolbar' on top of the current
     * one, which becomes the hidden toolbar.
     *
     * @param toolbar The toolbar to overlay
     */
    private void overlayToolbarFragment(final ToolbarFragment toolbar) {
        Log.d(TAG, "Start overlaying the toolbar");

        int inAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                ? R.animator.toolbar_in_from_left
                : R.animator.toolbar_in_from_right;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(inAnim, 0)
                .add(toolbarContainer.getId(),
                        toolbar,
                        toolbar.getClass().getSimpleName());

        // The overlaid toolbar stays attached underneath so closeCurrentToolbar can bring it back;
        // only one level is kept, so a second overlay removes the toolbar hidden before it.
        if (hiddenToolbar != ToolbarFragment.NONE) {
            fragmentTransaction.remove(hiddenToolbar);
        }
        fragmentTransaction.commit();

        currentToolbar.setUserVisible(false);
        hiddenToolbar = currentToolbar;
        toolbar.setUserVisible(true);
        currentToolbar = toolbar;
    }

    /**
     * Start swapping the current toolbar for the new toolbar passed in as 'toolbar'.
     *
     * @param toolbar The toolbar to swap in
     */
    private void swapToolbarFragment(final ToolbarFragment toolbar) {
        Log.d(TAG, "Start swapping the toolbar");

        // add the new toolbar once the current one has animated out
        currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
            @Override
            public void onAnimationEnded() {

                setToolbarLocation(toolbar.item);

                int inAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                        ? R.animator.swap_toolbar_in_from_left
                        : R.animator.swap_toolbar_in_from_right;

                fragmentManager.beginTransaction()
                        .setCustomAnimations(inAnim, 0)
                        .add(toolbarContainer.getId(),
                                toolbar,
                                toolbar.getClass().getSimpleName())
                        .commit();

                toolbar.setUserVisible(true);
            }
        });

        // The exit side is read before the callback moves the container for the new item.
        int outAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                ? R.animator.swap_toolbar_out_to_left
                : R.animator.swap_toolbar_out_to_right;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(0, outAnim)
                .remove(currentToolbar);

        // A toolbar hidden beneath the current one belongs to the old item, so it leaves too.
        if (hiddenToolbar != ToolbarFragment.NONE) {
            fragmentTransaction.remove(hiddenToolbar);
            hiddenToolbar = ToolbarFragment.NONE;
        }
        fragmentTransaction.commit();

        currentToolbar.setUserVisible(false);
    }

    /**
     * Close the current toolbar and any hidden toolbar beneath it.
     */
    private void closeAllToolbars() {
        Log.d(TAG, "Closing all toolbars");

        currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
            @Override
            public void onAnimationEnded() {
                toolbarTransitionFinished();
            }
        });

        int outAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                ? R.animator.toolbar_out_to_left
                : R.animator.toolbar_out_to_right;

        // Close actions run before removal, while the fragment is still attached.
        currentToolbar.executeCloseActions();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(0, outAnim)
                .remove(currentToolbar);

        // The hidden toolbar is removed in the same transaction so both leave together.
        if (hiddenToolbar != ToolbarFragment.NONE) {
            fragmentTransaction.setCustomAnimations(0, outAnim)
                    .remove(hiddenToolbar);
            hiddenToolbar = ToolbarFragment.NONE;
        }
        fragmentTransaction.commit();

        currentToolbar.setUserVisible(false);

        // stop consuming touches on the toolbar container
        toolbarContainer.setOnTouchListener(null);
        currentToolbar = ToolbarFragment.NONE;
    }

    /**
     * Close the current toolbar. If a toolbar was hidden beneath it, that one becomes the
     * current toolbar again.
     */
    private void closeCurrentToolbar() {
        Log.d(TAG, "Closing current toolbar");

        currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
            @Override
            public void onAnimationEnded() {
                toolbarTransitionFinished();
            }
        });

        int outAnim = (getToolbarLocation() == ToolbarLocation.LEFT)
                ? R.animator.toolbar_out_to_left
                : R.animator.toolbar_out_to_right;

        currentToolbar.executeCloseActions();

        fragmentManager.beginTransaction()
                .setCustomAnimations(0, outAnim)
                .remove(currentToolbar)
                .commit();

        currentToolbar.setUserVisible(false);

        if (hiddenToolbar == ToolbarFragment.NONE) {
            // stop consuming touches on the toolbar container
            toolbarContainer.setOnTouchListener(null);
            currentToolbar = ToolbarFragment.NONE;
        } else {
            // The hidden toolbar was never detached, so it only needs to be made visible again and
            // needs no transaction.
            currentToolbar = hiddenToolbar;
            hiddenToolbar = ToolbarFragment.NONE;
            currentToolbar.setUserVisible(true);
        }
    }

    /**
     * Check if there is a Toolbar active
     *
     * @return A Boolean of the Toolbars visibility
     */
    public boolean isToolbarVisible() {
        return currentToolbar != ToolbarFragment.NONE;
    }

    /**
     * Gets the {@link CanvasItem} linked to the current toolbar
     *
     * @return The linked item or null
     */
    public CanvasItem getCurrentToolbarItem() {
        return currentToolbar.item;
    }

    /**
     * Gets the location of the Toolbar,  eg {@link ToolbarLocation#LEFT} or
     * {@link ToolbarLocation#RIGHT}. This is determined by looking at the LayoutParams rule
     * for ALIGN_PARENT_LEFT.
     *
     * @return The currently set toolbar location
     */
    private ToolbarLocation getToolbarLocation() {
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
        // RelativeLayout stores an active verb rule with no anchor as -1 (TRUE); any other value
        // counts as right.
        return (lp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == -1)
                ? ToolbarLocation.LEFT
                : ToolbarLocation.RIGHT;
    }

    /**
     * Use the {@link Rect} from {@link ViewPositionListener#getItemViewPosition(CanvasItem)} to get
     * the left and right positions of the item. If the item overlaps the right toolbar zone more
     * than the left one, it uses {@link RelativeLayout.LayoutParams#addRule(int)} with
     * {@link RelativeLayout#ALIGN_PARENT_LEFT}, else {@link RelativeLayout#ALIGN_PARENT_RIGHT}.
     * This is then set on the {@link #toolbarContainer} through
     * {@link ViewGroup#setLayoutParams(ViewGroup.LayoutParams)}.
     *
     * @param item The item to align toolbar to
     */
    private void setToolbarLocation(final CanvasItem item) {
        // A listener is needed to read the item's position; until setListener runs, busy holds
        // back requests so this is not reached.
        Preconditions.checkNotNull(listener,
                "Delegate must be set before calling setToolbarLocation");
        int leftOfToolbarHardEdge;
        int rightOfToolbarHardEdge;
        // Default is right.

        ToolbarLocation nextToolbarLocation = ToolbarLocation.RIGHT;
        // With no item, for example a project-level toolbar, the toolbar always goes right.
        if (item != null) {
            leftOfToolbarHardEdge = this.resources.getDimensionPixelSize(R.dimen.toolbar_width);
            rightOfToolbarHardEdge = this.rootLayout.getWidth() - leftOfToolbarHardEdge;

            Rect viewPosition = this.listener.getItemViewPosition(item);

            int leftOfItemView = viewPosition.left;
            int rightOfItemView = leftOfItemView + viewPosition.width();

            // Each overlap is how far the item reaches into a toolbar-wide strip at one edge. With
            // a toolbar width of 300 and a root width of 1000, an item from 600 to 900 gives left
            // -300 and right 200, so the toolbar goes left to stay clear of it.
            int overlapWidthToLeft = leftOfToolbarHardEdge - leftOfItemView;
            int overlapWidthToRight = rightOfItemView - rightOfToolbarHardEdge;
            if (overlapWidthToRight > 0 && overlapWidthToLeft < overlapWidthToRight) {
                nextToolbarLocation = ToolbarLocation.LEFT;
            }
        }

        // update the UI
        RelativeLayout.LayoutParams newLayoutParams;
        // New params replace the old rather than editing them, so a left rule from before cannot
        // stay set beside a new right rule.
        newLayoutParams = new RelativeLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.toolbar_width),
                RelativeLayout.LayoutParams.MATCH_PARENT);

        newLayoutParams.addRule(nextToolbarLocation == ToolbarLocation.RIGHT
                ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT);
        toolbarContainer.setLayoutParams(newLayoutParams);
    }

    /**
     * Get the current {@link ToolbarFragment} shown
     *
     * @return The current fragment
     */
    public ToolbarFragment getCurrentToolbar() {
        return currentToolbar;
    }

    /**
     * The different types of Toolbar that can be shown, as mapped in {@link #TOOLBAR_TYPES}.
     */
    private enum ToolbarType {
        NONE,
        ADD_COLOUR,
        ADD_PHOTO,
        ADD_TEXT,
        COLOUR_PROPERTIES,
        PHOTO_PROPERTIES,
        TEXT_PROPERTIES,
        PROJECT_PROPERTIES
    }

    /**
     * The different types of Locations that the Toolbar can be. This is determined by the
     * {@link #setToolbarLocation(CanvasItem)} method.
     */
    private enum ToolbarLocation {
        LEFT,
        RIGHT
    }
}
