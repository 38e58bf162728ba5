/*
 * Requests a JSON reply from ApiRequestUtils.getWechatLiveCode, reads data.url_scheme from it and
 * opens that URI with an ACTION_VIEW intent, telling the callback whether an app could handle it.
 * addWechatMember starts the request, and the subscription sends each emitted string to
 * handleWechatResult and any error to onAddWechatMemberError, which only logs.
 */
package app.common2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;

import app.util.RxUtils;

import org.json.JSONObject;

import listener.BooleanResultCallback;

public class AddWechatMemberUtil {

    public static void addWechatMember(Activity activity, BooleanResultCallback callback){
        LogUtils.e("AddWechatMemberUtil","userid is " + UserInfoController.getInstance().getUserInfo().getUserid());
        // RxUtils.observableTransformer is applied before subscribing, and the error path only
        // logs, so the callback hears nothing when the request fails.
        ApiRequestUtils.getWechatLiveCode().compose(RxUtils.observableTransformer())
                .subscribe(value -> handleWechatResult(activity,callback,value), throwable -> onAddWechatMemberError(throwable));
    }

    public static void handleWechatResult(Activity activity,BooleanResultCallback callback,String value) throws Exception{
        LogUtils.e("AddWechatMemberUtil","get add wechat member value is " + value);
        JSONObject jsonObject = new JSONObject(value);
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        // If data has no url_scheme key, neither branch runs and the callback is never invoked.
        if(dataJsonObject.has("url_scheme")){
            String url_scheme = dataJsonObject.optString("url_scheme");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url_scheme);
            intent.setData(uri);
            // resolveActivity returns null when no installed app handles the scheme, which leads
            // to the toast-and-false branch instead of starting an activity.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                if (callback!=null){
                    callback.onResult(true);
                }
            } else {
                ToastUtils.showToastMessage(activity, R.string.no_weixin_client);
                if (callback!=null){
                    callback.onResult(false);
                }
            }
        }
    }

    public static void onAddWechatMemberError(Throwable throwable) throws Exception{
        LogUtils.e("AddWechatMemberUtil","add wechat member failure for " + throwable.getMessage());
    }
}
