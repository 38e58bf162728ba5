/*
 * Shows the details of one VPN network member passed in the launching intent and lets the user
 * switch how traffic reaches it between peer-to-peer and forced forwarding. onCreate binds the
 * views first, then initData reads the login credentials, the service tier and the stored list of
 * force-forwarded target ids, and fills the views. Tapping the transfer-mode row opens a hint
 * dialog or a switch dialog. The switch dialog's OK calls the set or unset endpoint. On success a
 * Handler message updates the mode label, and the forward list is fetched again and saved under
 * the same preference key. A static callback registered from outside is told about each successful
 * switch.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.ForwardMember;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.dialog.SwitchDialog;
import dandelion.com.oray.dandelion.dialog.JoinNetworkDialog;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.interfaces.IVpnConnectTypeCallback;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.Xml2List;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import app.codec.KeystoreCipher;

/**
 * vpn我的设备详情界面
 */
public class MyDeviceInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvDeviceName, tvRouterType, tvRouterName, tvMemberType, tvIPAddress, tvTransferModel;
	private VpnMember mVpnMember;
	private SwitchDialog mChangeTransferModelDialog;
	private JoinNetworkDialog mTransferHintDialog;
	private Handler mHandler;
	/**
	 * Serial of the member being shown; it is saved to preferences, sent as a URL parameter, and
	 * is the input to every request's signature.
	 */
	private String sn;
	private String account, password;
	private int serviceType;//服务类型
	/**
	 * Filled only when the switch dialog's OK is pressed, from the "is_force_forward" preference,
	 * and compared with the list to pick set or unset.
	 */
	private boolean isForceForwardModel;//是否是强制转发模式
	private String sourceId, targetId;//source是自己本机的ID   target是选择的目标设备的ID
	/**
	 * Loaded in initData and refilled in place by requestForwardList; it decides both the mode
	 * label and which endpoint OK calls.
	 */
	private LinkedList<String> transferTypeList;//存放转发目标设备id的列表
	private RelativeLayout rlTransfer;
	/**
	 * Static, so it is shared by every instance and outlives each one; it receives 3 after forced
	 * forwarding is set and 1 after it is removed.
	 */
	private static IVpnConnectTypeCallback mVpnConnectTypeListener;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_deviceinfo);
		initView();
		initData();
	}

	/**
	 * Needs initView to have run, because it writes to the bound views.
	 */
	private void initData() {
		HashMap<String, String> routerMap = Xml2Map.getRouterMap();
		account = getSP().getString("sp_login_account", "");
		serviceType = StringUtil.toInteger(SpUtils.getString("typeid", "", getApplicationContext()));

		// Accounts that pass checkAccountName use the decrypted stored login password; all others
		// use the separate VPN password preference.
		if (DataUtils.checkAccountName(account)) {
			password = KeystoreCipher.decrypt(getSP().getString("sp_login_pwd", ""));
		} else {
			password = SpUtils.getString("sp_vpn_password", "", getApplicationContext());
		}
		Bundle extras = getIntent().getExtras();
		// With no extras or no member the method returns before mHandler is created, so nothing
		// below runs and the views keep their layout text.
		if (extras != null) {
			mVpnMember = (VpnMember) extras.get("vpn_member");
			if (mVpnMember == null) {
				return;
			}
			sn = mVpnMember.getSn();
			//source是自己本机的ID   target是选择的目标设备的ID
			sourceId = routerMap.get("hostid");
			targetId = mVpnMember.getId();
			//保存当前目标设备的序列号
			SpUtils.putString("sn", sn, getApplication());
			SpUtils.putString("targetid", targetId, this);
			// devType 0 shows the LAN IP and falls back to the serial when the name is empty;
			// devType 1 shows the plain IP and name; other values leave these views untouched.
			switch (StringUtil.toInteger(mVpnMember.getDevType())) {
			case 0:// 路由器
				tvIPAddress.setText(mVpnMember.getLanIP());
				tvRouterType.setText(R.string.router_name);
				if (TextUtils.isEmpty(mVpnMember.getName())) {
					tvDeviceName.setText(mVpnMember.getSn());
					tvRouterName.setText(mVpnMember.getSn());
				} else {
					tvDeviceName.setText(mVpnMember.getName());
					tvRouterName.setText(mVpnMember.getName());
				}
				break;
			case 1:// pc
				tvIPAddress.setText(mVpnMember.getIp());
				tvRouterType.setText(R.string.client_name);
				tvDeviceName.setText(mVpnMember.getName());
				tvRouterName.setText(mVpnMember.getName());
				break;
			default:
				break;
			}
			switch (StringUtil.toInteger(mVpnMember.getType())) {
			case 0:// 普通设备
				tvMemberType.setText(R.string.common_member);
				break;
			case 1:// 中心设备
				tvMemberType.setText(R.string.central_member);
				break;
			default:
				break;
			}

			transferTypeList = (LinkedList<String>) SpUtils.getStringList("target_force_forward_list", this);
			// The device's own entry hides the mode row. For any other member the label follows
			// list membership, and a null list leaves the label as laid out.
			if (mVpnMember.getId().equals(sourceId)) {
				rlTransfer.setVisibility(View.GONE);
			} else {
				if (transferTypeList != null) {
					//判断目标设备的id是否在强制转发列表里
					if (transferTypeList.contains(mVpnMember.getId())) {
						tvTransferModel.setText(R.string.force_forward);
					} else {
						tvTransferModel.setText(R.string.p2p);
					}
				}
			}
			// Built in onCreate, so it uses the main thread's looper and label changes from
			// network callbacks run on the UI thread; what 1 means peer-to-peer, what 2 means
			// forced forwarding.
			mHandler = new Handler(new Handler.Callback() {
				@Override public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 1:// p2p
						tvTransferModel.setText(R.string.p2p);
						break;
					case 2:// 强制转发
						tvTransferModel.setText(R.string.force_forward);
						break;
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
		}
	}

	private void initView() {
		findViewById(R.id.fl_back).setOnClickListener(this);
		tvDeviceName = (TextView) findViewById(R.id.tv_title);
		tvRouterType = (TextView) findViewById(R.id.tv_router_type);
		tvRouterName = (TextView) findViewById(R.id.tv_router_name);
		tvMemberType = (TextView) findViewById(R.id.tv_member_type);
		tvIPAddress = (TextView) findViewById(R.id.tv_ip_address);
		tvTransferModel = (TextView) findViewById(R.id.tv_transfer_model);
		rlTransfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		FrameLayout flTransfer = (FrameLayout) findViewById(R.id.fl_transfer_mode);
		flTransfer.setOnClickListener(this);//切换传输模式
	}

	/**
	 * Static setter; it must be called before the screen is used for the callback to fire.
	 */
	public static void setVpnConnectTypeChangeListener(IVpnConnectTypeCallback mVpnConnectTypeListener) {
		MyDeviceInfoActivity.mVpnConnectTypeListener = mVpnConnectTypeListener;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			onBackPressed();
			break;
		case R.id.fl_transfer_mode:
			LogUtils.d("serviceType = " + serviceType);
			// serviceType comes from the "typeid" preference. For example, "2" opens the switch
			// dialog only when the member's status is "1" and otherwise shows an offline toast,
			// while "0" or "1" shows only the hint dialog.
			if (serviceType > 1) {
				//高级版本可以切换传输模式
				if ("1".equals(mVpnMember.getStatus())) {
					showChangeTransferModelDialog();
				} else {
					showToast(R.string.device_offline);
				}
			} else {
				//基础版显示传输模式切换的提示
				showTransferHintDialog();
			}
			break;
		}
	}

	private void showTransferHintDialog() {
		// The hint dialog is created once and reused; its listener is set again on every show.
		if (mTransferHintDialog == null){
			mTransferHintDialog = new JoinNetworkDialog(context, R.layout.dialog_transfer_hint);
		}
		mTransferHintDialog.setOnJoinNetworkDialogClickListener(new JoinNetworkDialog.OnJoinNetworkDialogClickListener() {
			@Override public void onOkClick() {
				if (mTransferHintDialog.isShowing()){
					mTransferHintDialog.dismiss();
				}
			}
		});
		if (!mTransferHintDialog.isShowing()){
			mTransferHintDialog.show();
		}
	}

	private void showChangeTransferModelDialog() {
		// The switch dialog is set to null after either button, so the next tap builds a fresh
		// one.
		if (mChangeTransferModelDialog == null) {
			mChangeTransferModelDialog = new SwitchDialog(context, R.layout.dialog_force_forward);
		}
		//对话框设置监听器
		mChangeTransferModelDialog.setOnBaseDialogClickListener(new SwitchDialog.OnBaseDialogClickListener() {
			@Override public void onCancelClick() {
				//取消按钮的点击事件
				if (mChangeTransferModelDialog.isShowing()) {
					mChangeTransferModelDialog.dismiss();
				}
				mChangeTransferModelDialog = null;
			}

			@Override public void onOkClick() {
				if (mChangeTransferModelDialog.isShowing()) {
					mChangeTransferModelDialog.dismiss();
				}
				isForceForwardModel = SpUtils.getBoolean("is_force_forward", false, getApplication());
				//确定按钮的点击事件
				LogUtils.d("isForceForwardMode = " + isForceForwardModel);
				for (String s : transferTypeList) {
					LogUtils.e(s);
				}
				//如果选择了强制转发模式并且目标设备还不是强制转发, 则开启强制转发功能, 切换传输模式
				if (isForceForwardModel && !transferTypeList.contains(targetId)) {
					requestForceForward();
				} else if (!isForceForwardModel && transferTypeList.contains(targetId)) {
					//如果没有选择强制转发模式并且目标设备已经是强制转发, 则关闭强制转发功能, 切换传输模式
					requestCancelForceForward();
				}
				mChangeTransferModelDialog = null;
			}
		});
		//显示对话框
		if (!mChangeTransferModelDialog.isShowing()) {
			mChangeTransferModelDialog.show();
		}
	}

	/**
	 * 查看哪些设备设置了强制转发功能
	 *
	 */
	private void requestForwardList() {
		// Returns silently when offline, whereas set and unset show a network error toast.
		if (!isNetworkConnected()) {
			return;
		}
		// The signature is the MD5 of the serial joined with a fixed suffix; set and unset build
		// it the same way.
		String validcode = sn + "<SIGN_SALT>";
		String code = MD5.getMd5(validcode);
		//查看强制转发功能列表的接口
		final String url = "https://vpn-api.example/transmit/list" + "?account=" + URLEncoder.encode(account) + "&source=" + sourceId + "&" + "sn=" + sn
				+ "&" + "password=" + URLEncoder.encode(password) + "&code=" + code;
		// Only the part of the URL before the password is logged, so the password and signature
		// stay out of the log.
		LogUtils.d("url = " + url.substring(0, url.indexOf("&password=")));
		final StringRequestHelper helper = new StringRequestHelper(Request.Method.GET, url, new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				LogUtils.d("forceforward_list info" + response); //获取到强制转发的list结果
				Xml2List.clearForwardMemberList();
				//解析xml
				HashMap<String, Object> map = (HashMap<String, Object>) Xml2List.parseXml2List(response, "FORWARDMEMBER_LIST_XML");
				StringUtil.toInteger((String) map.get("code"));

				ArrayList<ForwardMember> mList = (ArrayList<ForwardMember>) map.get("KEY_FORWARD_LIST");
				// The list is cleared and refilled in place with each member's target id; for
				// example, targets A and B give [A, B]. A missing or empty result leaves it empty,
				// and either way it is saved, so memory and preferences agree.
				if (mList != null && mList.size() > 0) {
					transferTypeList.clear();
					for (int i = 0; i < mList.size(); i++) {
						ForwardMember forwardMember = mList.get(i);
						String targetId = forwardMember.getTargetId(); //target是目标设备的ID
						transferTypeList.add(targetId);
					}
				} else {
					transferTypeList.clear();
				}
				SpUtils.putStringList("target_force_forward_list", transferTypeList, getApplicationContext());
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d("VolleyError = " + context.getString(R.string.connect_server_error));
			}
		}, context);
		// requestQueue comes from BaseActivity; the response arrives later through the listeners
		// above.
		requestQueue.add(helper);
	}

	/**
	 * 开启强制转发功能, 切换传输模式
	 */
	private void requestForceForward() {
		if (!UIUtils.isNetworkConnected(this)) {
			ToastUtils.showToastMessage(context, context.getResources().getString(R.string.neterror));
			return;
		}
		LogUtils.d("TARGET_ID = " + targetId);
		//这个是设置强制转发的sign码  规则：sn + 签名盐 的md5码
		String sn1 = sn + "<SIGN_SALT>";
		String code1 = MD5.getMd5(sn1);
		//这个接口是设置强制转发的接口     source 源地址      target 目标地址
		String url = "https://vpn-api.example/transmit/set" + "?account=" + URLEncoder.encode(account) + "&source=" + sourceId + "&" + "target=" + targetId
				+ "&sn=" + sn + "&" + "password=" + URLEncoder.encode(password) + "&code=" + code1;
		LogUtils.d("url = " + url.substring(0, url.indexOf("&password=")));
		final StringRequestHelper helper = new StringRequestHelper(Request.Method.POST, url, new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				LogUtils.d("forceforward_info" + response);
				//可以通过解析XML的SET_FORCEFORWARD是否成功
				HashMap<String, String> map = (HashMap<String, String>) Xml2Map.parseXml2Map(response, "SET_FORCEFORWARD_XML");
				int code = StringUtil.toInteger(map.get("code"));
				LogUtils.d("code = " + code);
				//这里需要注意的是返回码， 对于code返回码为3的，需要给客户提示先建立连接
				switch (code) {
				case 0:
					// The label is changed through the Handler with what 2, the forced-forwarding
					// case.
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					mHandler.sendMessage(msg);
					// Refetching brings the stored list in line with the server, so the next OK
					// decision compares against it.
					requestForwardList();
					if (mVpnConnectTypeListener != null) {
						mVpnConnectTypeListener.onVpnConnectTypeChange(3);
					}
					break;
				case 3:
					showToast(R.string.select_target_connect);
					break;
				case 6026:
					showToast(R.string.client_not_in_network_error);
					break;
				case 6027:
					showToast(R.string.target_not_in_same_network_error);
					break;
				case 6028:
					showToast(R.string.forward_record_not_exist_error);
					break;
				default:
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError volleyError) {
				LogUtils.e("VolleyError = " + context.getString(R.string.connect_server_error));
			}
		}, context);

		requestQueue.add(helper);
	}

	/**
	 * 关闭强制转发功能, 切换传输模式
	 */
	private void requestCancelForceForward() {
		if (!UIUtils.isNetworkConnected(this)) {
			ToastUtils.showToastMessage(context, context.getResources().getString(R.string.neterror));
			return;
		}
		String sn2 = sn + "<SIGN_SALT>";
		String code2 = MD5.getMd5(sn2);
		// Same parameters and signature as the set request, but it goes to the unset endpoint and
		// the URL is not logged.
		String url = "https://vpn-api.example/transmit/unset" + "?account=" + URLEncoder.encode(account) + "&source=" + sourceId + "&" + "target=" + targetId
				+ "&sn=" + sn + "&" + "password=" + URLEncoder.encode(password) + "&code=" + code2;
		final StringRequestHelper helper = new StringRequestHelper(Request.Method.POST, url, new Response.Listener<String>() {
			@Override public void onResponse(String jresponse) {
				HashMap<String, String> map = (HashMap<String, String>) Xml2Map.parseXml2Map(jresponse, "SET_FORCEFORWARD_XML");
				int returncode = StringUtil.toInteger(map.get("code"));
				// Code 0 switches the label to peer-to-peer, refetches the list and reports 1 to
				// the callback; 6028 shows a toast; other codes are ignored.
				switch (returncode) {
				case 0:
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
					requestForwardList();
					if (mVpnConnectTypeListener != null) {
						mVpnConnectTypeListener.onVpnConnectTypeChange(1);
					}
					break;
				case 6028:
					ToastUtils.showToastMessage(getApplicationContext(), getString(R.string.force_forward_exit));
					break;
				default:
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError volleyError) {
				LogUtils.e("VolleyError = " + context.getString(R.string.connect_server_error));
			}
		}, context);
		requestQueue.add(helper);
	}

	@Override protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// mHandler is null when initData returned early; removing both codes drops label updates
		// still queued when the screen is destroyed.
		if (mHandler != null) {
			mHandler.removeMessages(2);
			mHandler.removeMessages(1);
		}
	}
}
