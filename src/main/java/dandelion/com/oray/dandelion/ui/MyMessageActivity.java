/*
 * Fetches the user's messages as JSON and lists them in a RecyclerView. onCreate shows the loading
 * state, and initView prepares the list and reads credentials through initData before
 * requestMessage runs. The response's "verify" array entries and its single "service" object are
 * combined into one list. The message layout replaces the empty view only when at least one
 * message is parsed.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.MessageAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.Message;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

	private View llMessage;
	private View llNoMessage;
	private RecyclerView mRecyclerView;
	private MessageAdapter mMessageAdapter;
	private String mAccount;
	private String mPassword;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_message);
		initView();
		requestMessage();
	}

	private void initView() {
		// The loading indicator started here is stopped in the response, error and exception paths
		// of requestMessage.
		showLoading();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_message);
		findViewById(R.id.fl_back).setOnClickListener(this);
		llNoMessage = findViewById(R.id.ll_no_message);
		llMessage = findViewById(R.id.ll_message);
		mRecyclerView = (RecyclerView) findViewById(R.id.message_recyleview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(30));
		// initData runs inside initView, so mAccount and mPassword are set before onCreate calls
		// requestMessage.
		initData();
	}

	private void initData() {
		// The VPN ID is preferred; the login account is used only when that value is empty.
		mAccount = SpUtils.getString("sp_vpn_id", "", this);
		if (TextUtils.isEmpty(mAccount)) {
			mAccount = getSP().getString("sp_login_account", "");
		}
		mPassword = SpUtils.getString("sp_vpn_password", "", this);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_back:
			finish();
			break;
		}
	}

	private void requestMessage() {
		if (!isNetworkConnected()) {
			return;
		}
		try {
			// Account and password are URL-encoded as UTF-8; format=json asks the server for a
			// JSON body.
			String url = "https://vpn-api.example/message" + "?account=" + URLEncoder.encode(mAccount, "UTF-8") + "&password=" + URLEncoder.encode(mPassword, "UTF-8") + "&format=json";
			// Only the part of the URL before "&password=" is logged.
			LogUtils.i(url.substring(0, url.indexOf("&password=")));
			StringRequestHelper helper = new StringRequestHelper(Request.Method.GET, url, new Response.Listener<String>() {
				@Override public void onResponse(String response) {
					LogUtils.i(response);
					try {
						ArrayList<Message> messageList = new ArrayList<Message>();
						JSONObject object = new JSONObject(response);
						int code = object.getInt("code");
						// Loading stops as soon as a code is parsed; a non-zero code leaves the
						// empty view showing.
						stopLoading();
						if (0 == code) {
							// 这里分解出来的就是 code 和 datas
							JSONObject datas = object.getJSONObject("datas");
							// 验证消息
							if (datas != null) {
								// org.json's getJSONArray and getJSONObject throw when a key is
								// missing, so a response lacking "verify" or "service" goes to the
								// catch block and shows no messages.
								JSONArray verify = datas.getJSONArray("verify");
								if (verify != null && verify.length() > 0) {
									for (int i = 0; i < verify.length(); i++) {
										JSONObject messageObj = verify.getJSONObject(i);
										String messageId = messageObj.getString("messageid");
										String title = messageObj.getString("title");
										String content = messageObj.getString("content");
										String date = messageObj.getString("date");
										// Verify messages keep their server messageid.
										messageList.add(new dandelion.com.oray.dandelion.bean.Message(messageId, title, content, date));
									}
								}
								JSONObject serviceJson = datas.getJSONObject("service");
								if (serviceJson != null && serviceJson.length() > 0) {
									String title = serviceJson.getString("title");
									String content = serviceJson.getString("content");
									String date = serviceJson.getString("date");
									// The service message has a null id and is appended after the
									// verify entries; for example, two verify entries plus a
									// service object give three items with the service message
									// last.
									messageList.add(new dandelion.com.oray.dandelion.bean.Message(null, title, content, date));
								}
								if (!messageList.isEmpty()) {
									for (dandelion.com.oray.dandelion.bean.Message message : messageList) {
										LogUtils.i(message.toString());
									}
									llMessage.setVisibility(View.VISIBLE);
									llNoMessage.setVisibility(View.GONE);
									// A new adapter is built for each successful response rather
									// than updating an existing one.
									mMessageAdapter = new MessageAdapter(R.layout.item_network_message,
											messageList);
									mRecyclerView.setAdapter(mMessageAdapter);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						stopLoading();
					}
				}
			}, new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					stopLoading();
					showToast(R.string.connect_server_error);
				}
			}, MyMessageActivity.this.context);
			requestQueue.add(helper);
		} catch (Exception e) {
			stopLoading();
			e.printStackTrace();
		}
	}
}
