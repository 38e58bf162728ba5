/*
 * Exposes a LoadingInitView as the ViewBinding root, stored in a public, reassignable field and
 * returned unchanged by getRoot.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brivatia.basevpn.widget.LoadingInitView;

public final class StubInitLoadingBinding implements ViewBinding  {

    @NonNull
    public LoadingInitView rootView;

    @Override
    @NonNull
    public LoadingInitView getRoot() {
        return rootView;
    }

}
