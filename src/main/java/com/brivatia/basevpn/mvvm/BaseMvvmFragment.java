/*
 * Builds a fragment page on a data-binding layout and, when a view model class is given, a view
 * model that is bound into that layout and tied to the fragment's lifecycle. initConentView sets
 * the order: inflate the binding, create the view model and set it as the layout variable, observe
 * the view model's UI events, then let the subclass add its own observers. Those events carry
 * requests from the view model to the fragment: the load view, toasts, activity start and finish,
 * back press and navigation by id.
 */
package com.brivatia.basevpn.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.util.Map;

/**
 * MVVM fragment base: the page layout is a data-binding layout whose variable
 * {@link #onBindVariableId()} holds the view model. A page without a view model returns a null
 * class from {@link #onBindViewModel()}; it then only gets the binding.
 */
public abstract class BaseMvvmFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseFragment {

    public V mBinding;
    public VM mViewModel;

    @Override
    public void initConentView(ViewGroup parent) {
        // attachToParent is true, so the inflated root is already added to parent; onBindLayout
        // supplies the layout id.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mActivity), onBindLayout(), parent, true);
        // The binding must exist first so that initViewModel can set the variable on it.
        initViewModel();
        // Pages without a view model skip the base observers, because they dereference mViewModel.
        if (mViewModel != null) {
            initBaseViewObservable();
        }
        initViewObservable();
    }

    public void initViewModel() {
        Class<VM> viewModelClass = onBindViewModel();
        if (viewModelClass == null) {
            return;
        }
        // The provider is scoped to this fragment, so it returns the same instance while the
        // fragment's view-model store lives; onBindViewModelFactory decides how the class is
        // constructed.
        mViewModel = new ViewModelProvider(this, onBindViewModelFactory()).get(viewModelClass);
        if (mBinding != null) {
            mBinding.setVariable(onBindVariableId(), mViewModel);
        }
        // The view model is a LifecycleObserver, so it is registered here to receive this
        // fragment's lifecycle events.
        getLifecycle().addObserver(mViewModel);
    }

    public abstract int onBindVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public abstract void initViewObservable();

    /**
     * Each observer is tied to this fragment as lifecycle owner, so it stops when the fragment is
     * destroyed.
     */
    public void initBaseViewObservable() {
        mViewModel.getUC().getShowInitLoadViewEvent().observe(this, show -> showInitLoadView(show));
        mViewModel.getUC().getStartActivityEvent().observe(this, params -> startActivity(params));
        mViewModel.getUC().getFinishActivityEvent().observe(this, unused -> {
            if (mActivity != null) {
                mActivity.finish();
            }
        });
        mViewModel.getUC().getOnBackPressedEvent().observe(this, unused -> onBackPressed());
        mViewModel.getUC().getToNextFragment().observe(this, params -> {
            // For navigation, CLASS holds the Integer destination or action id put by
            // postToNextFragment; a missing BUNDLE gives null.
            Integer id = (Integer) params.get(BaseViewModel.ParameterField.CLASS);
            navigation(id, (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE));
        });
        mViewModel.getUC().getShowToastEvent().observe(this, message -> showToast(message));
    }

    private void startActivity(Map<String, Object> params) {
        // Here CLASS holds the activity Class put by BaseViewModel.startActivity, and the bundle
        // is optional.
        Intent intent = new Intent(mActivity, (Class<?>) params.get(BaseViewModel.ParameterField.CLASS));
        Bundle bundle = (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
