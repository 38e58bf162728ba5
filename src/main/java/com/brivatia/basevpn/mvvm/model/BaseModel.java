/*
 * Holds the Application so that models can reach app-wide resources without holding an activity.
 */
package com.brivatia.basevpn.mvvm.model;

import android.app.Application;

/**
 * Base of the MVVM models; each is built by AppViewModelFactory with the application.
 */
public class BaseModel {

    public Application mApplication;

    public BaseModel(Application application) {
        this.mApplication = application;
    }
}
