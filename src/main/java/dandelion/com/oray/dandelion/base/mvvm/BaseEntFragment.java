/*
 * MVVM fragment base that binds no view model: it returns variable id 0 and null for both the
 * view-model class and its factory.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseEntFragment extends BaseEntMvvmFragment {

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class onBindViewModel() {
        return null;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return null;
    }

}
