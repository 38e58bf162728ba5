/*
 * Builds one shared instance per ViewModel class and returns it to every ViewModelProvider that
 * uses this factory. Callers set the Application first, then register each ViewModel with its
 * model class, and later create calls look the instance up. Registering and removing decide how
 * long an instance is reused.
 */
package dandelion.com.oray.dandelion.utils;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public HashMap<Class, Object> viewModelInstances;
    public Application application;

    private AppViewModelFactory() {
        viewModelInstances = new HashMap<>();
    }

    public static AppViewModelFactory getInstance() {
        // The holder class is loaded only on first access, which creates the singleton lazily; the
        // JVM's class initialization makes that happen once.
        return InstanceHolder.getInstance();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public static class InstanceHolder {
        public static final AppViewModelFactory instance = new AppViewModelFactory();
        public static AppViewModelFactory getInstance() {
            return instance;
        }
    }

    /**
     * Needs setApplication beforehand, or both constructors receive null. A class already present
     * is skipped, so repeat calls keep the first instance. Reflection needs the exact signatures
     * (Application) on the model and (Application, modelClass) on the ViewModel, so a ViewModel
     * constructor declaring a model supertype is not found. On failure the stack trace is printed
     * and nothing is stored, which makes create throw later.
     */
    public <T extends ViewModel, M extends BaseModel> AppViewModelFactory registerViewModel(@NonNull Class<T> viewModelClass, Class<M> modelClass) {
        if(viewModelInstances.containsKey(viewModelClass)) { return this; }
        try {
            Constructor<M> modelConstructor = modelClass.getDeclaredConstructor(Application.class);
            Constructor<T> viewModelConstructor = viewModelClass.getDeclaredConstructor(Application.class, modelClass);
            viewModelInstances.put(viewModelClass, viewModelConstructor.newInstance(application, modelConstructor.newInstance(application)));
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Every caller gets the same stored object, never a new one; an unregistered class throws
        // IllegalArgumentException.
        if(!viewModelInstances.containsKey(modelClass)) { throw new IllegalArgumentException("no modelClass instance exist, call build() method"); }
        return (T) viewModelInstances.get(modelClass);
    }

    public <T extends BaseViewModel> void removeViewModel(Class<T> viewModelClass) {
        // After removal the next registerViewModel builds a fresh instance with a fresh model.
        if(viewModelInstances.containsKey(viewModelClass)) {
            viewModelInstances.remove(viewModelClass);
        }
    }
}
