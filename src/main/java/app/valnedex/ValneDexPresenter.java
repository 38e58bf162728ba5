/*
 * Connects the screen's view layer to ValneDexModel. Screen requests such as loadHome or
 * submitPassword become calls on the model's action interface, whose method names differ from
 * their effect. Each model result is forwarded to the view's contract when it is a
 * ResourceListCallback. Every forward goes through getContractView, so results that arrive while
 * no suitable view is attached are dropped without error.
 */
package app.valnedex;

import android.view.View;

import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;

import app.mvp.BaseMvpPresenter;

import java.util.List;

public class ValneDexPresenter extends BaseMvpPresenter<BaseUIView, ValneDexModel, ResourceListView> implements ResourceListView {

    @Override
    public ValneDexModel createModel() {
        // Gives the model this presenter, which it uses for subscriptions and for posting results
        // back.
        return new ValneDexModel(this);
    }

    @Override
    public void showToast(String string) {
        // Forwards to showToast2 on the view contract; the model uses it to pass a URL.
        ResourceListCallback callback = getContractView();
        if (callback != null)
            callback.showToast2(string);
    }

    @Override
    public void setTitle(String string) {
        ResourceListCallback callback = getContractView();
        if (callback != null)
            callback.setTitle(string);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        ResourceListCallback callback = getContractView();
        if (callback != null)
            callback.setRefreshing(refreshing);
    }

    @Override
    public void showDialogMessage(String string) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.showDialogMessage(string);
        }
    }

    @Override
    public void onItemDeleted(ResourceMultiEnpty multiEnpty) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.onItemDeleted(multiEnpty);
        }
    }

    @Override
    public void onItemClicked(ResourceMultiEnpty viewType) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.onItemClicked(viewType);
        }
    }

    @Override
    public void onLoadFailed(Throwable e) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void onPageChanged(int resId) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.onPageChanged(resId);
        }
    }

    @Override
    public void setPath(String path) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.setPath(path);
        }
    }

    @Override
    public void showItems(List<ResourceMultiEnpty> list) {
        ResourceListCallback callback = getContractView();
        if (callback != null) {
            callback.showItems(list);
        }
    }

    /**
     * Returns null when no view is attached or when its contract does not implement
     * ResourceListCallback, so callers must check before use.
     */
    public final ResourceListCallback getContractView(){
        if(getView() != null && getView().getContract() instanceof  ResourceListCallback){
            return (ResourceListCallback) getView().getContract();
        }
        return null;
    }

    public void refreshPcStatus(){
        // Starts the model's online-PC check.
        model.asContract().loadMore();
    }

    public ResourceListView asPresenterApi() {
        return this;
    }

    public boolean checkPermission(View view){
        // Returns true only when the model has started a storage-permission prompt.
        return model.asContract().isTargetView(view);
    }
    public void refreshNotice(){
        model.asContract().showEmptyState();
    }

    public void loadHome(){
        model.asContract().showProgress();
    }

    public void loadDevices(){
        // Loads the agreed network resources as one type-3 item.
        model.asContract().hideProgress();
    }

    public void loadStatus(){
        // Runs the service-info and experience-eligibility requests.
        model.asContract().refresh();
    }

    public void submitPassword(String password){
        // Encrypts and submits the new password through the model.
        model.asContract().showError(password);
    }

}
