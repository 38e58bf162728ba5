/*
 * Activity base that fills the content through data binding: initContent binds the layout, creates
 * the view model from the subclass's class and factory, observes its UI events and then reads
 * extras. The view model is set as the binding variable named by getVariableId and added as a
 * lifecycle observer. Loading, start-activity, finish and back events from the view model go to
 * showLoading, navigateTo, finish and onBackPressed.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.util.Map;

/**
 * MVVM Activity基类
 *
 * @param <V> ViewDataBinding
 * @param <VM> ViewModel
 **/
public abstract class BaseMvvmActivity<V extends ViewDataBinding, VM extends BaseViewModel>
        extends BaseActivity  {

    /**
     * May be null, so initBinding and onDestroy check it before use.
     */
    public V binding;
    public VM viewModel;
    public int variableId;

    private void navigateFromMap(Map map) {
        // The map must hold the target Class under CLASS and an optional Bundle under BUNDLE;
        // other value types make the casts throw.
        navigateTo((Class<?>) map.get(BaseViewModel.ParameterField.CLASS), (Bundle) map.get(BaseViewModel.ParameterField.BUNDLE));
    }

    private void onFinishRequested(Void v) {
        finish();
    }


    private void onBackRequested(Void v) {
        onBackPressed();
    }


    @Override
    public void initContent() {
        // Binding must come first, because observeViewModel reads the viewModel that initBinding
        // creates.
        initBinding();
        observeViewModel();
        initExtras();
    }

    /**
     * Initialize view model
     *
     */
    public VM createViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, getViewModelFactory());
        // The provider is scoped to this activity, so a later get for the same class returns the
        // same instance while the activity lives.
        return viewModelProvider.get(getViewModelClass());
    }

    public void observeViewModel() {
        viewModel.getUiChange().getShowLoadingEvent().observe(this, this::showLoading);
        viewModel.getUiChange().getStartActivityEvent().observe(this, this::navigateFromMap);
        viewModel.getUiChange().getFinishEvent().observe(this, this::onFinishRequested);
        viewModel.getUiChange().getBackPressedEvent().observe(this, this::onBackRequested);


    }

    public final void initBinding() {
        // DataBindingUtil.setContentView goes through this class's setContentView, so the layout
        // lands in contentFrame, which now carries the android.R.id.content id the binding is
        // looked up from.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        variableId = getVariableId();
        viewModel = createViewModel();
        if (binding != null)
            binding.setVariable(variableId, viewModel);
        // Registered so the view model receives this activity's lifecycle events.
        getLifecycle().addObserver(viewModel);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public abstract int getVariableId();
    public abstract Class<VM> getViewModelClass();
    public abstract ViewModelProvider.Factory getViewModelFactory();
    public abstract void initExtras();



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // The binding is unbound only if it was created.
            binding.unbind();
        }
    }

    @Override
    public void onViewsReady() {

    }

    /**
     * Empty so subclasses need not implement it; onCreate still calls it after initContent.
     */
    @Override
    public void initData() {

    }

}
