/*
 * Fragment counterpart of the data-binding base. initConentView inflates the bound layout directly
 * into the given parent and creates a view model scoped to this fragment. It then binds and
 * observes the view model and wires its UI events. Besides loading, activity start, finish and
 * back-press events, it handles toasts and navigation to another fragment by destination id.
 * Finish and back press act on the host activity only when that activity is set.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.util.Map;

@SuppressWarnings("unused")
public abstract class BaseMvvmPerFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BasePerFragment {

    public V binding;
    public VM viewModel;
    public int variableId;

    @Override
    public void initConentView(ViewGroup parent) {
        // attachToParent is true, so the inflated root is already added to parent; inflation uses
        // the activity field, which onCreate must have set.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), parent, true);
        initViewModel();
        initBaseViewObservable();
        initViewObservable();
    }

    public final void initViewModel() {
        // The view model is created before the variable id is read; both precede setVariable, and
        // addObserver needs a non-null view model.
        viewModel = createViewModel();
        variableId = onBindVariableId();
        if (binding != null) {
            binding.setVariable(variableId, viewModel);
        }
        getLifecycle().addObserver(viewModel);
    }


    public VM createViewModel() {
        return new ViewModelProvider(this, onBindViewModelFactory()).get(onBindViewModel());
    }

    public abstract void initViewObservable();

    public abstract int onBindVariableId();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public abstract Class<VM> onBindViewModel();


    private void handleStartActivityEvent(Map event) {
        Class<?> clazz = (Class<?>) event.get(BaseViewModel.ParameterField.CLASS);
        Bundle bundle = (Bundle) event.get(BaseViewModel.ParameterField.BUNDLE);
        startActivity(clazz, bundle);
    }

    private void handleFinishActivityEvent(Void event) {
        // activity is null when onCreate found no host, and then the finish request is dropped.
        if (activity != null) {
            activity.finish();
        }
    }

    private void handleBackPressedEvent(Void event) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }


    private void handleToastEvent(String message) {
        showToast(message);
    }

    private void handleNavigationEvent(Map event) {
        // The navigation event uses the CLASS key too, but here its value is read as an Integer
        // destination id for navigation().
        Integer destination = (Integer) event.get(BaseViewModel.ParameterField.CLASS);
        Bundle bundle = (Bundle) event.get(BaseViewModel.ParameterField.BUNDLE);
        navigation(destination, bundle);
    }

    public void initBaseViewObservable() {
        // Observers use the fragment's own lifecycle, so events reach it only while the fragment
        // is at least started.
        viewModel.getUC().getShowInitLoadViewEvent().observe(this, unUse -> showInitLoadView(unUse));
        viewModel.getUC().getStartActivityEvent().observe(this, o -> handleStartActivityEvent(o));
        viewModel.getUC().getFinishActivityEvent().observe(this, unused -> handleFinishActivityEvent(unused));
        viewModel.getUC().getOnBackPressedEvent().observe(this, o -> handleBackPressedEvent(o));
        viewModel.getUC().getToNextFragment().observe(this, o -> handleNavigationEvent(o));
        viewModel.getUC().getShowToastEvent().observe(this,o->handleToastEvent(o));
    }


    public void startActivity(Class<?> clazz, Bundle bundle) {
        // The intent is built from the host activity field rather than the fragment, so onCreate
        // must have run first.
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

}
