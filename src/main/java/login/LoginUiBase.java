/*
 * Base for a login screen helper that keeps the binding, activity and root view passed to attach,
 * reads cached accounts and resolves the service host. attach registers accountReceiver for
 * account-registration broadcasts, and unregister removes it and disposes the current work, so the
 * order is attach, then work, then unregister. loadUserList reads the local user table through
 * RxUtils.flowableTransformer, lets the subclass filter it, keeps at most five entries and calls
 * refreshView. Subclasses also supply touch handling, readiness and the last account.
 */
package login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listener.BooleanResultCallback;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import app.util.RxUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.UserInfoAdapter;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.FragmentLoginBinding;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import java.util.List;

import app.common2.ApiRequestUtils;

public abstract class LoginUiBase {

    public QuickLoginView loginView;
    public List<UserInfo> userList = null;
    public ObjectAnimator hintShowAnim, hintHideAnim;

    public boolean loading;

    public RecyclerView recyclerView;

    public View rootView;

    public FragmentLoginBinding binding;
    public Activity activity;
    public UserInfoAdapter userAdapter;

    /**
     * Shared by loadUserList and queryAreaHost; each one assigns over the other's, so unregister
     * disposes only the most recent one.
     */
    public Disposable disposable;
    /**
     * Acts only on events with exactly two arguments, both cast to String: the message, then the
     * account.
     */
    public EventReceiver accountReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            if (objects.length == 2) {
                String msg = (String) objects[0];
                String account = (String) objects[1];
                onAccountReceived(msg, account);
            }
        }
    };

    public abstract void onAccountReceived(String msg, String account);

    /**
     * Dispatch host that queryAreaHost sends with its request.
     */
    public String apiHost;

    public LoginUiBase(QuickLoginView view) {
        this.loginView = view;
    }

    public void unregister() {
        RxUtils.disposeAll(disposable);
        EventBus.unregister("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", accountReceiver);
    }

    public void loadUserList() {
        // Needs attach first, since the database is opened from activity. Both success and failure
        // call refreshView, so the view refreshes even when the read fails.
        disposable = Flowable.just(Boolean.TRUE).map(aBoolean -> {
                    userList = LocalDateBase.getInstance(activity).getUserInfoDao().getAll();//获取本地登陆缓存的用户列表
                    userList = filterUsers(userList);
                    // A null from filterUsers skips trimming; a longer list loses entries from the
                    // end, so 8 users become the first 5.
                    if (userList != null && userList.size() > 5) {
                        while (userList.size() != 5) {
                            userList.remove(userList.size() - 1);
                        }
                    }
                    return userList;
                }).
                compose(RxUtils.flowableTransformer()).
                subscribe(userInfos -> refreshView(), throwable -> refreshView());
    }

    public abstract List<UserInfo> filterUsers(List<UserInfo> userList);

    public abstract void refreshView();

    public void attach(FragmentLoginBinding loginBinding, Activity activity, View view) {
        binding = loginBinding;
        this.activity = activity;
        rootView = view;
        EventBus.register("BROADCAST_REGIST_ACCOUNT_AND_LOGIN", accountReceiver);
    }

    public void queryAreaHost(BooleanResultCallback callback) {
        // Sends the current time in seconds with apiHost, and applyServiceUrls turns the reply
        // into the flag stored in ApiRequestUtils.initialized. The callback, which may be null,
        // gets TRUE for any successful reply, even when the flag is false, and gets FALSE after a
        // toast on failure.
        disposable = ApiRequestUtils.getDispatch(System.currentTimeMillis() / 1000, apiHost).map(ApiRequestUtils::applyServiceUrls)
                .compose(RxUtils.observableTransformer()).subscribe(initialized -> {
                    ApiRequestUtils.initialized = initialized;
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                }, throwable -> {
                    LogUtils.e("LoginUiActionAbstractClass", "query area api host failure for " + throwable.getMessage());
                    ToastUtils.showToastMessage(activity, R.string.connect_server_error);
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                });
    }

    public abstract String getLastAccount();

    public abstract void onTouch(MotionEvent event);

    public abstract Flowable<Boolean> checkReady();
}
