/*
 * Provides CheckBandingTokenViewModel instances from one shared factory. Each instance gets a
 * fresh CheckBandingModel and the Application recorded by the first getInstance(Application) call.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.check;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CheckBandingViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * The holder class builds INSTANCE the first time it is accessed.
     */
    public static class SingletonHolder{
        public static final CheckBandingViewModelFactory INSTANCE=new CheckBandingViewModelFactory();

        public static CheckBandingViewModelFactory getInstance() {
            return INSTANCE;
        }

    }

    public Application application;

    /**
     * Only the first non-null application is kept. Later calls with a different Application still
     * return the factory bound to the first one.
     */
    public static CheckBandingViewModelFactory getInstance(Application application) {
        if (SingletonHolder.getInstance().application == null) {
            SingletonHolder.getInstance().application = application;
        }
        return SingletonHolder.getInstance();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts any supertype, so asking for ViewModel.class returns this
        // ViewModel too. Unrelated classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(CheckBandingTokenViewModel.class)) {
            //noinspection unchecked
            return (T) new CheckBandingTokenViewModel(application, new CheckBandingModel(application));
        }
        throw new IllegalArgumentException("unknown ViewModel class :" + modelClass.getName());
    }
}
