package com.orange.w2paris.common.animations;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.orange.w2paris.R;

/**
 * <p>
 * Allow to display a animation for refreshing a content
 * </P>
 *
 * @category Class
 * @package com.orange.w2paris.common.animations
 */
public class Animating90ButtonManager {

    private final MenuItem mRefreshItem;
    private boolean mIsRefreshInProgress = false;
    private final Animation mRotationAnimation;

    public Animating90ButtonManager(Context context, MenuItem item) {
        this.mRefreshItem = item;
        mRotationAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_90);
        mRotationAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            // With an infinite repeat count, this is where a finished refresh stops the rotation,
            // so it always ends on a whole 90-degree step.
            @Override
            public void onAnimationRepeat(Animation animation) {
                // If refresh is no longer in progress, stop animation after current cycle
                if (!mIsRefreshInProgress) {
                    stopAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If refresh is no longer in progress, stop animation after current cycle
                if (!mIsRefreshInProgress) {
                    stopAnimation();
                }
            }
        });
        mRotationAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Start the refresh animation on the menu item
     */
    public void onRefreshBeginning() {
        // The guard keeps repeated calls during one refresh from restarting the rotation mid-turn.
        if (!mIsRefreshInProgress) {
            mIsRefreshInProgress = true;
            // Drops any action view left from an earlier run before the spinning image view is
            // installed.
            stopAnimation();
            MenuItemCompat.setActionView(mRefreshItem, R.layout.image_action_view);
            View actionView = MenuItemCompat.getActionView(mRefreshItem);
            if (actionView != null) {
                actionView.startAnimation(mRotationAnimation);
            }
        }

    }

    /**
     * Set IsRefreshInProgress false in order to stop the animation
     */
    public void onRefreshComplete() {
        // Only clears the flag. The image is removed on the next repeat or end callback, not here.
        mIsRefreshInProgress = false;
    }

    /**
     * Remove the animation image of the menu item
     */
    private void stopAnimation() {
        View actionView = MenuItemCompat.getActionView(mRefreshItem);
        if (actionView != null) {
            actionView.clearAnimation();
            MenuItemCompat.setActionView(mRefreshItem, null);
        }
    }

}
