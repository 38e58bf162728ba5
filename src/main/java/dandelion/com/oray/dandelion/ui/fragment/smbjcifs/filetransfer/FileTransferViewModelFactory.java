/*
 * Keeps one process-wide factory that creates a single FileTransferViewModel, with a new
 * FileTransferModel, on the first create call. Every later create call returns that same object,
 * so all callers share its state.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FileTransferViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public final Application application;
    public FileTransferViewModel viewModel;
    public static volatile FileTransferViewModelFactory instance;

    public FileTransferViewModelFactory(Application app) {
        this.application = app;
    }

    /**
     * Double-checked locking on a volatile field creates the factory once. Once it exists, the
     * Application passed in later calls is ignored.
     */
    public static FileTransferViewModelFactory getInstance(Application app) {
        if (instance == null) {
            synchronized (FileTransferViewModelFactory.class) {
                if (instance == null) {
                    instance = new FileTransferViewModelFactory(app);
                }
            }
        }

        return instance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        //创建对应的ViewModel，已创建时复用同一实例
        if (modelClass.isAssignableFrom(FileTransferViewModel.class)) {
            // isAssignableFrom is also true for supertypes, so asking for ViewModel.class returns
            // this same cached instance.
            if (viewModel == null) {
                viewModel = new FileTransferViewModel(application, new FileTransferModel(application));
            }

            return (T) viewModel;
        }

        // Any class not assignable from FileTransferViewModel is rejected here.
        throw new IllegalArgumentException("unknown ViewModel class :" + modelClass.getName());
    }
}
