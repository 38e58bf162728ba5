/*
 * Shows the account's network resources in a list and an optional notice banner, both fetched over
 * HTTP when the view is first created. initData reads the credentials and then starts both
 * requests. requestResource fills the recycler view from an XML reply and stops the loading
 * animation started in initView once the request finishes, fails or cannot be built. requestNotice
 * reads a JSON reply, reveals the notice row and stores the notice text for showNoticePop to
 * display later. release clears the XML resource list and the notice popup on app exit or on
 * destroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.networkresource;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ResourceAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.FragmentUI;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.interfaces.IAppExitCallBack;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;
import dandelion.com.oray.dandelion.utils.Xml2List;
import dandelion.com.oray.dandelion.view.CustomGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUI extends FragmentUI implements View.OnClickListener, IAppExitCallBack {
    private View mView, rlHelp, llHasResource, llNoResource, llNotice;
    private RecyclerView mRecyclerView;
    private ResourceAdapter mResourceAdapter;
    private ArrayList resourceList;
    private String mAccount;
    private String mPassword;
    private TextView tvNotice ;
    private PopupWindow mNoticePop;
    /**
     * updateTime, title and content are filled by a successful notice reply and read by
     * showNoticePop.
     */
    private String updateTime ;
    private String title ;
    private String content ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached view: view setup and both network requests happen only on the first inflation,
        // not each time the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_resource, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        showLoadingAnimation(mView, context);
        rlHelp = mView.findViewById(R.id.rl_help);
        llNotice = mView.findViewById(R.id.ll_notice);
        rlHelp.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        llNoResource = mView.findViewById(R.id.ll_no_resource);
        llHasResource = mView.findViewById(R.id.ll_have_resource);
        tvNotice = mView.findViewById(R.id.tv_improtant_notice);
        mView.findViewById(R.id.tv_help).setOnClickListener(this);
        mRecyclerView = mView.findViewById(R.id.resource_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(30));
        // The list ends up with this one-column grid manager with setScrollEnabled(false). The
        // item decoration added above stays in place.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(context, 1);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        mAccount = SpUtils.getString("sp_vpn_id","",context);
        // An empty stored VPN id falls back to the login account from the application's shared
        // preferences.
        if(TextUtils.isEmpty(mAccount)){
            mAccount = DandelionApplication.getSP().getString("sp_login_account","");
        }
        mPassword = SpUtils.getString("sp_vpn_password","",context);
        // Both requests are queued independently, so their replies may arrive in either order, and
        // either one may make llHasResource visible.
        requestResource();
        requestNotice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_help :
            // The help row and the help text open the same in-app page.
            case R.id.tv_help :
                WebViewUtils.redirectURLInside("user_help",context);
                break;
            case  R.id.ll_notice:
                showNoticePop();
                break;
            // iv_cancel lives in the notice popup, whose click listener is this fragment.
            case R.id.iv_cancel:
                UIUtils.dismissPopWindow(mNoticePop);
                break;
            default:
                break;
        }
    }

    private void showNoticePop(){
        View view = View.inflate(context, R.layout.pop_notice, null);
        TextView tvTime = view.findViewById(R.id.tv_title);
        TextView tvUpdateTime = view.findViewById(R.id.tv_update_time);
        TextView tvContent = view.findViewById(R.id.tv_notice_content);
        View ivCancel = view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        tvTime.setText(title);
        tvUpdateTime.setText(updateTime);
        tvContent.setText(content);
        // A full-screen popup is built on every tap. mNoticePop keeps the latest one so the cancel
        // button and release can dismiss it.
        mNoticePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNoticePop.setAnimationStyle(R.style.mpopwindow);
        UIUtils.initPopWindowParams(mView,mNoticePop);
    }
    /**
     * 向服务器请求网络资源
     */
    private void requestResource() {
        if(!isNetworkConnected()){
            return;
        }
        try {
            // Both values are percent-encoded so that characters such as & or = cannot split the
            // query. For example, a password a&b is sent as a%26b.
            String passwordParam = "&password=" + Uri.encode(mPassword);
            String url = "https://resource-api.example/resource/resources?account=" + Uri.encode(mAccount) + passwordParam;
            // the password is kept out of the log
            LogUtils.i("request resource url = " + url.replace(passwordParam, "&password=***"));
            StringRequestHelper stringRequest = new StringRequestHelper(Request.Method.GET, url, response -> {
                LogUtils.i(response);
                // The reply is parsed into a map and read through its "code" string and its
                // KEY_RESOURCE_LIST entry. A null or empty map only ends loading and leaves the
                // no-resource layout as it is.
                HashMap resourceMap = (HashMap) Xml2List.parseXml2List(response, "NETWORK_RESOURCE_XML");
                if(resourceMap == null || resourceMap.isEmpty()){
                    stopLoadingAnimation();
                    return;
                }
                int code = StringUtil.toInteger((String)resourceMap.get("code"));
                // Only code 0 counts as success. Any other code just stops loading.
                if(code == 0){
                    resourceList = (ArrayList) resourceMap.get("KEY_RESOURCE_LIST");
                    if(resourceList == null || resourceList.isEmpty()){
                        stopLoadingAnimation();
                        return;
                    }
                    // The layouts are switched only for a non-empty list, so an empty result keeps
                    // the no-resource view.
                    llHasResource.setVisibility(View.VISIBLE);
                    llNoResource.setVisibility(View.GONE);
                    mResourceAdapter = new ResourceAdapter(context, R.layout.item_network_resource, resourceList);
                    mRecyclerView.setAdapter(mResourceAdapter);
                    stopLoadingAnimation();
                }else{
                    stopLoadingAnimation();
                }
            }, error -> {
                // Network or server errors show a toast and end loading without changing the
                // layout.
                showToast(R.string.connect_server_error);
                stopLoadingAnimation();
            }, context);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // A failure while building or queuing the request also ends loading, so the animation
            // does not keep running.
            stopLoadingAnimation();
            e.printStackTrace();
        }
    }

    private void requestNotice(){
        if(!isNetworkConnected()){
            return;
        }
        try {
            String passwordParam = "&password=" + Uri.encode(mPassword);
            // Uses the same encoded credentials as the resource request, plus format=json. The
            // reply is parsed with JSONObject below.
            String url = "https://resource-api.example/resource/notice?account=" + Uri.encode(mAccount) + passwordParam + "&format=json";
            // the password is kept out of the log
            LogUtils.i(url.replace(passwordParam, "&password=***"));
            StringRequestHelper jsonObjectRequest = new StringRequestHelper(Request.Method.GET, url, response -> {
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt, getJSONObject and getString throw JSONException on a missing key.
                    // The catch below swallows it, so processing stops at that key and only the
                    // changes already made remain.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject datas = jsonObject.getJSONObject("datas");
                        if(datas != null){
                            content = datas.getString("content");
                            // Non-empty content replaces the help row with the notice row and
                            // makes the resource area visible even when the resource list was
                            // empty.
                            if(!TextUtils.isEmpty(content)){
                                llHasResource.setVisibility(View.VISIBLE);
                                rlHelp.setVisibility(View.GONE);
                                llNotice.setVisibility(View.VISIBLE);
                                title = datas.getString("subject");
                                tvNotice.setText(title);
                                // The stored text is the localized update_time label, a colon,
                                // then the server's updatetime value as sent.
                                updateTime = getString(R.string.update_time) +":" +datas.getString("updatetime");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> showToast(R.string.connect_server_error), context);
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both onAppExit and onDestroy, so it may run more than once for one fragment.
     */
    private void release(){
        Xml2List.clearResourceList();
        UIUtils.dismissPopWindow(mNoticePop);
    }

    @Override
    public void onAppExit() {
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }
}
