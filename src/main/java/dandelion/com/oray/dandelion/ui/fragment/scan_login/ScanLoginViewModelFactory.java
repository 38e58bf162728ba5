/*
 * Supplies ScanLoginViewModel instances, each with its own ScanLoginModel, through a lazily
 * created process-wide factory. getInstance uses double-checked locking on a volatile field, so
 * the first Application passed in is kept and later arguments are ignored.
 */
package dandelion.com.oray.dandelion.ui.fragment.scan_login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ScanLoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public static volatile ScanLoginViewModelFactory instance;
    public final Application application;

    public ScanLoginViewModelFactory(Application application) {
        this.application = application;
    }

    public static ScanLoginViewModelFactory getInstance(Application application) {
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ScanLoginViewModelFactory.class) {
                if (instance == null) {
                    instance = new ScanLoginViewModelFactory(application);
                }
            }
        }
        return instance;
    }


    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts ScanLoginViewModel or any supertype of it, such as ViewModel
        // itself. Any other requested class throws.
        if (!modelClass.isAssignableFrom(ScanLoginViewModel.class)) {
            throw new IllegalArgumentException("unknown ViewModel class :" + modelClass.getName());
        }
        // The unchecked cast holds because the check above ensures T is a supertype of
        // ScanLoginViewModel.
        return (T) new ScanLoginViewModel(application, new ScanLoginModel(application));
    }
}
