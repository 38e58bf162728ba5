/*
 * Gives view models a lazily built set of one-way UI events, an optional model and a container of
 * subscriptions tied to the view model's life. Helpers such as startActivity, postToNextFragment
 * and finish pack their arguments into a map keyed by ParameterField and post it to the matching
 * event. BaseMvvmFragment reads the map back with the same keys. Subscriptions passed to accept
 * are cleared in onCleared, so they end when the view model is discarded.
 */
package com.brivatia.basevpn.mvvm.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the MVVM view models. UI requests (loading view, toast, activity start and finish,
 * back press, navigation) go to the view through the events of {@link #getUC()}.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver {

    /**
     * Null when the one-argument constructor was used.
     */
    public M mModel;
    /**
     * Built on the first getUC call, so all events are reached through that getter.
     */
    private UIChangeLiveData uc;
    private CompositeDisposable mCompositeDisposable;

    public BaseViewModel(@NonNull Application application) {
        this(application, null);
    }

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.mModel = model;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Keeps the subscription until the view model is cleared.
     */
    public void accept(Disposable disposable) {
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Returns the given event, or a new one when it is null; the caller must store the result to
     * keep that instance.
     */
    public <T> SingleLiveEvent<T> createLiveData(SingleLiveEvent<T> liveData) {
        if (liveData == null) {
            liveData = new SingleLiveEvent<>();
        }
        return liveData;
    }

    public UIChangeLiveData getUC() {
        if (uc == null) {
            uc = new UIChangeLiveData();
        }
        return uc;
    }

    public void postShowInitLoadViewEvent(boolean show) {
        getUC().getShowInitLoadViewEvent().postValue(show);
    }

    public void postShowToastEvent(String message) {
        getUC().getShowToastEvent().postValue(message);
    }

    /**
     * Navigates to a destination (or action) id of the navigation graph.
     */
    public void postToNextFragment(int id, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // The id is boxed to Integer, which is the type the fragment casts it back to.
        params.put(ParameterField.CLASS, id);
        // A null bundle leaves BUNDLE out of the map, so a reader gets null for it.
        if (bundle != null) {
            params.put(ParameterField.BUNDLE, bundle);
        }
        getUC().getToNextFragment().postValue(params);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put(ParameterField.CLASS, clz);
        if (bundle != null) {
            params.put(ParameterField.BUNDLE, bundle);
        }
        getUC().getStartActivityEvent().postValue(params);
    }

    public void finish() {
        // The event carries no data; null is posted only as the signal.
        getUC().getFinishActivityEvent().postValue(null);
    }

    public void onBackPressed() {
        getUC().getOnBackPressedEvent().postValue(null);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // clear disposes every added subscription but leaves the container usable, so pending
        // streams stop delivering into a discarded view model.
        mCompositeDisposable.clear();
    }

    /**
     * Holds one event per UI request. Each getter creates its event on first use and stores it
     * back, so repeated calls return the same instance that the fragment observes.
     */
    public static final class UIChangeLiveData {
        private SingleLiveEvent<Boolean> showInitLoadViewEvent;
        private SingleLiveEvent<Map<String, Object>> startActivityEvent;
        private SingleLiveEvent<Void> finishActivityEvent;
        private SingleLiveEvent<Void> onBackPressedEvent;
        private SingleLiveEvent<Map<String, Object>> toNextFragment;
        private SingleLiveEvent<String> showToastEvent;

        public SingleLiveEvent<Boolean> getShowInitLoadViewEvent() {
            return showInitLoadViewEvent = create(showInitLoadViewEvent);
        }

        public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
            return startActivityEvent = create(startActivityEvent);
        }

        public SingleLiveEvent<Void> getFinishActivityEvent() {
            return finishActivityEvent = create(finishActivityEvent);
        }

        public SingleLiveEvent<Void> getOnBackPressedEvent() {
            return onBackPressedEvent = create(onBackPressedEvent);
        }

        public SingleLiveEvent<Map<String, Object>> getToNextFragment() {
            return toNextFragment = create(toNextFragment);
        }

        public SingleLiveEvent<String> getShowToastEvent() {
            return showToastEvent = create(showToastEvent);
        }

        /**
         * Same rule as createLiveData: keep the existing event, or make one when it is null.
         */
        private <T> SingleLiveEvent<T> create(SingleLiveEvent<T> liveData) {
            if (liveData == null) {
                liveData = new SingleLiveEvent<>();
            }
            return liveData;
        }
    }

    /**
     * Map keys shared by the posting helpers here and the reading code in BaseMvvmFragment; CLASS
     * holds a Class or an Integer id, depending on the event.
     */
    public static final class ParameterField {
        public static final String CLASS = "CLASS";
        public static final String BUNDLE = "BUNDLE";
    }
}
