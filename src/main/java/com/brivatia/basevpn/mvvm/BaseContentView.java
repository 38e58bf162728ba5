/*
 * An abstract activity whose only addition is a public slot for the current BaseFragment. It never
 * sets that slot itself.
 */
package com.brivatia.basevpn.mvvm;

/**
 * The activity that hosts the navigation fragments. Each fragment records itself in
 * {@link #mCurrentFragment} when its view is created, so back presses and touches can be handed to
 * the page on screen.
 */
public abstract class BaseContentView extends BaseActivity {

    public BaseFragment mCurrentFragment;
}
