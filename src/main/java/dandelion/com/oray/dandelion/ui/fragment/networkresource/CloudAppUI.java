/*
 * Fragment that inflates its cloud layout once, caches it in mView and hands back the same view on
 * every later onCreateView call, running initView only on that first inflation.
 */
package dandelion.com.oray.dandelion.ui.fragment.networkresource;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.FragmentUI;

public class CloudAppUI extends FragmentUI {
    private View mView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view skips both inflation and initView when the view is recreated.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_cloud,null);
            initView();
        }
        return mView;
    }

    private void initView() {

    }
}
