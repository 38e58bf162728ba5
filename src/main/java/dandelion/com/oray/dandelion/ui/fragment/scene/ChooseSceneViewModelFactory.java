/*
 * Supplies ChooseSceneViewModel instances, each with its own ChooseSceneModel, through a lazily
 * created process-wide factory. getInstance uses double-checked locking on a volatile field, so
 * the first Application passed in is kept and later arguments are ignored.
 */
package dandelion.com.oray.dandelion.ui.fragment.scene;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ChooseSceneViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public static volatile ChooseSceneViewModelFactory instance;
    public final Application application;

    public ChooseSceneViewModelFactory(Application application) {
        this.application = application;
    }

    public static ChooseSceneViewModelFactory getInstance(Application application) {
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two racing threads from both constructing one.
        if (null == instance) {
            synchronized (ChooseSceneViewModelFactory.class) {
                if (null == instance) {
                    instance = new ChooseSceneViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts ChooseSceneViewModel or any supertype of it. Any other
        // requested class throws.
        if (!modelClass.isAssignableFrom(ChooseSceneViewModel.class)) {
            throw new IllegalArgumentException("unknown ViewModel class :" + modelClass.getName());
        }
        // Each call builds a new view model, which starts loading scenes at once in its
        // constructor.
        return (T) new ChooseSceneViewModel(application, new ChooseSceneModel(application));
    }
}
