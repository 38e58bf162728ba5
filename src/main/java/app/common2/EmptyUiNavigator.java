/*
 * Navigates to the functionEmptyUI destination with slide-in and slide-out animations. It keeps
 * the caller's PageResultCallback in the public listener field of one shared instance, and each
 * navigation replaces the earlier callback.
 */
package app.common2;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import dandelion.com.oray.dandelion.R;

import callback.PageResultCallback;

public class EmptyUiNavigator {

    public PageResultCallback listener;

    public void navigateToEmptyUi(NavController navController, Bundle args, PageResultCallback callback) {
        // Stored before navigating; a later call overwrites it, leaving only the newest callback.
        listener = callback;
        NavOptions navOptions = new NavOptions.Builder()
                .setEnterAnim(com.brivatia.basevpn.R.anim.slide_in_right)
                .setExitAnim(com.brivatia.basevpn.R.anim.slide_out_left)
                .build();
        navController.navigate(R.id.functionEmptyUI, args, navOptions);
    }

    public static EmptyUiNavigator getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static EmptyUiNavigator instance = new EmptyUiNavigator();
        public static EmptyUiNavigator getInstance() {
            return instance;
        }
    }
}
