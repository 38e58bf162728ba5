/*
 * Activity base for data binding with a view model. initContentView sets the bound layout first.
 * It then obtains the view model from a ViewModelProvider with the subclass's factory and class,
 * binds it to the layout variable and registers it as a lifecycle observer. Next it subscribes to
 * the view model's loading, start-activity, finish and back-press events, and only then to the
 * subclass's own observers. The binding is unbound on destroy.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.util.Map;

@SuppressWarnings("unused")
public abstract class BaseMvvmPerActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BasePerActivity {

    public V binding;
    public VM viewModel;
    public int variableId;

    @Override
    public void initContentView() {
        initViewDataBinding();
        initBaseViewObservable();
        initViewObservable();
    }

    public abstract int onBindVariableId();

    public abstract void initViewObservable();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public abstract Class<VM> onBindViewModel();

    /**
     * The binding must exist before the view model is set on it, and viewModel must be non-null
     * before addObserver and before initBaseViewObservable reads getUC().
     */
    public final void initViewDataBinding() {
        binding = DataBindingUtil.setContentView(this, onBindLayout());
        variableId = onBindVariableId();
        viewModel = createViewModel();
        // With a null binding, setVariable is skipped but the view model is still created and
        // observed.
        if (binding != null) {
            binding.setVariable(variableId, viewModel);
        }
        getLifecycle().addObserver(viewModel);
    }


    public VM createViewModel() {
        // The provider is scoped to this activity, so the same class yields the same instance
        // while the activity's ViewModelStore lives, including across configuration changes.
        return new ViewModelProvider(this, onBindViewModelFactory()).get(onBindViewModel());
    }

    @Override
    public void initView() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
    }

    @Override
    public void initListener() {

    }

    private void handleStartActivityEvent(Map event) {
        // The event map carries the target class and an optional bundle under
        // BaseViewModel.ParameterField keys.
        Class<?> clazz = (Class<?>) event.get(BaseViewModel.ParameterField.CLASS);
        Bundle bundle = (Bundle) event.get(BaseViewModel.ParameterField.BUNDLE);
        startActivity(clazz, bundle);
    }

    private void handleFinishActivityEvent(Void event) {
        finish();
    }


    private void handleBackPressedEvent(Void event) {
        onBackPressed();
    }


    public void initBaseViewObservable() {
        // Each observer is tied to this activity's lifecycle, so events are delivered only while
        // it is at least started.
        viewModel.getUC().getShowInitLoadViewEvent().observe(this, aBoolean -> showInitLoadView(aBoolean));
        viewModel.getUC().getStartActivityEvent().observe(this, map -> handleStartActivityEvent(map));
        viewModel.getUC().getFinishActivityEvent().observe(this, unused -> handleFinishActivityEvent(unused));
        viewModel.getUC().getOnBackPressedEvent().observe(this, o -> handleBackPressedEvent(o));
    }


    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


}
