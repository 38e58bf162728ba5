/*
 * Gives empty bodies for all three animation callbacks, so a listener overrides only the callback
 * it reacts to.
 */
package dandelion.com.oray.dandelion.listener;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose callbacks do nothing; users override the ones they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
