/*
 * Drives the VPN network screen: it derives a display mode (service expired, no client, paused,
 * connected) from saved preferences and, on a tap in paused mode, fetches router data and then the
 * group list from the server, asks the platform VpnService for consent and starts DdlVpnservice
 * with both maps. Status broadcasts relayed through onGetVpnConnectStatus post runnables that play
 * the connect or stop animations and switch curMode, while member broadcasts refresh the list and
 * reveal the device serial needed for the forwarding-list request. Network changes reconnect or
 * disconnect through the same button path. initData must run before initView, because initView
 * posts to mHandler and reads the mode and flags it sets.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.GroupListAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.FragmentUI;
import dandelion.com.oray.dandelion.bean.ForwardMember;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.dialog.UserPolicyDialog;
import dandelion.com.oray.dandelion.helper.LoginUIHelper;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.helper.VpnNetworkHelper;
import dandelion.com.oray.dandelion.interfaces.IAppExitCallBack;
import dandelion.com.oray.dandelion.interfaces.IVpnConnectStatusCallback;
import dandelion.com.oray.dandelion.interfaces.IVpnDisConnectCallback;
import dandelion.com.oray.dandelion.receiver.INetworkChanged;
import dandelion.com.oray.dandelion.receiver.NetworkReceiver;
import dandelion.com.oray.dandelion.service.DdlVpnservice;
import dandelion.com.oray.dandelion.ui.EncryptTransferActivity;
import dandelion.com.oray.dandelion.ui.JoinNetworkActivity;
import dandelion.com.oray.dandelion.ui.LoginActivity;
import dandelion.com.oray.dandelion.ui.MainActivity;
import dandelion.com.oray.dandelion.ui.MyDeviceInfoActivity;
import dandelion.com.oray.dandelion.ui.StaticRouterActivity;
import dandelion.com.oray.dandelion.ui.WebActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.IpV4Utils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;
import dandelion.com.oray.dandelion.utils.Xml2List;
import dandelion.com.oray.dandelion.utils.Xml2Map;
import dandelion.com.oray.dandelion.vpnservice.JniVpnService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import app.codec.KeystoreCipher;

/**
 * Acts as the network-change listener, the VPN status callback, the click handler for its own
 * views and for its popup windows, and an app-exit callback, so one instance receives all these
 * events and shares the fields below between them.
 */
public class VpnNetworkUI extends FragmentUI implements INetworkChanged, IVpnConnectStatusCallback,
        View.OnClickListener, IAppExitCallBack {

    /**
     * Same value as Activity.RESULT_OK; onActivityResult compares against it, and startVpnService
     * passes it directly when no consent dialog is needed.
     */
    private static final int RESULT_OK = -1;
    /**
     * What codes handled by the mHandler callback built in initData; both are removed again in
     * release.
     */
    private static final int MSG_UPDATE_MEMBERS = 0;
    private static final int MSG_SHOW_TUTORIAL_POP = 1;
    //当前连接状态的模式
    private static final int MODE_CLIENT_NOT_EXISTS = 0;//不存在客户端
    /**
     * curMode holds one of these four values; only PAUSE and CONNECT make the connect button do
     * anything in its click listener.
     */
    private static final int MODE_CLIENT_PAUSE = 1;//暂停
    private static final int MODE_CLIENT_CONNECT = 2;//已连接
    private static final int MODE_SERVER_EXPIRE = 3;//服务过期
    /**
     * Set only in initCurrentMode when DdlVpnservice is found running; initView then posts
     * vpnConnectThread so a reopened screen jumps straight to the connected layout.
     */
    private boolean isServicework;
    /**
     * Backing list for the member ListView; filled from cached JSON in initCurrentMode or from
     * service broadcasts, and replaced by the sorted copy DataUtils.sort returns.
     */
    private ArrayList<VpnMember> VpnMembers;
    /**
     * Parsed ROUTER_XML; starts from Xml2Map.getRouterMap and is replaced by each connect
     * response. Keys read here are hostid, ip, code, server, vpnid, p2p_address and p2p_key.
     */
    HashMap<String, String> routerInfo;
    private HashMap<String, String> grouplistInfo;
    private GroupListAdapter adapter;
    /**
     * Disconnect code copied from the stop broadcast; VpnStopThread shows the account-error text
     * for 110 and the generic disconnected text for any other value.
     */
    private int disRes;
    TextView btnConnect;
    ImageView ivRefresh;
    Animation animationConnectRotate;
    private Animation animationConnectReverse;
    /**
     * These animators are null until initConnectVpnServiceAnimotion or initStopVpnServiceAnimotion
     * builds them, and they are rebuilt on every state change because they read current view
     * heights.
     */
    private AnimatorSet animatorSetBtnUp;
    private AnimatorSet animatorSetBtnDown;
    private AnimatorSet animatorSetTitleUp;
    private AnimatorSet animatorSetTitleDown;
    private AnimatorSet animatorSetHelpUp;
    private AnimatorSet animatorSetHelpDown;
    private AnimatorSet animatorSetShowSetting;
    private AnimatorSet animatorSetHideSetting;
    private ObjectAnimator objectAnimatorAccountInfoOpen;
    private ObjectAnimator objectAnimatorShowText;
    private ObjectAnimator objectAnimatorlistup;
    private ObjectAnimator objectAnimatorShowAccount;
    private ObjectAnimator objectAnimatorAccountInfoClose;
    private ObjectAnimator objectAnimatorlistdown;
    private ObjectAnimator objectAnimatorHideRefresh;
    private ObjectAnimator objectAnimatorHideText;
    private PopupWindow mVpnConnectPop;
    private PopupWindow mVpnConnectNextPop;
    /**
     * Set true when a connect attempt starts from paused mode and false on a manual disconnect, so
     * onNetworkChanged re-clicks the button only after losses the user did not ask for.
     */
    boolean isAutoConnected;//判断是否是网络变换时自动连接的，用以指导断开的逻辑
    private NetworkReceiver networkReceiver;
    private String account;
    private String password;
    private String sn;
    /**
     * Static, so one disconnect handler is shared by every instance; both the manual disconnect
     * tap and a lost Wi-Fi or mobile link go through it.
     */
    static IVpnDisConnectCallback mVpnDisConnectListener;
    /**
     * Guards release so the receiver is unregistered and the animators are cancelled at most once.
     */
    private boolean isRelease;
    /**
     * Together with isSizeTwo, records that a member broadcast of size one and one of size two
     * have both been seen since the last tutorial popup.
     */
    private boolean isSizeOne;
    private boolean isSizeTwo;
    /**
     * Read from KEY_FIRST_START_VPN with a default of true; it gates the first-connect guide popup
     * both in initView and after the policy dialog is accepted.
     */
    private boolean isFirstLogin;
    /**
     * Cached in initData so the stop-animation listener can restore the button label without
     * another resource lookup.
     */
    private String connect;
    /**
     * Root view inflated once and reused, so initView and its listeners run only the first time
     * onCreateView is called for this instance.
     */
    private View mView;
    /**
     * Text put back into tvTitle when the stop animation starts, because the connect animation
     * clears the title once it ends.
     */
    private String title;
    /**
     * True when the login account passes checkAccountName and is not a phone number; it decides
     * whether the account or the VPN id is shown and how far the title moves.
     */
    private boolean isAccount;
    private PopupWindow mVpnSettingPop;
    private PopupWindow mGetTutorialPop;
    private PopupWindow mPopNetworkInfo;
    private String vpnId;
    private View llVpnId;
    private View llAccountInfo;
    private View llHelpHint;
    private TextView tvAccount;
    private TextView tvTitle;
    private ImageView ivQuestionMark;
    private ImageView ivSetting;
    /**
     * Host id from routerInfo; it identifies this device's entry in member broadcasts (to read sn)
     * and is sent as the source of the forwarding-list request.
     */
    private String sourceId;
    private ListView groupList;
    /**
     * Created in initData on the thread running onCreate; member updates, popups and state
     * runnables are all routed through it.
     */
    private Handler mHandler;

    private TextView tvConnctHintTop;
    private TextView tvConnectHint;
    private HashMap<String, String> levelInfo;
    private View llConnectList;
    private View flConnect;
    /**
     * Starts as MODE_CLIENT_NOT_EXISTS, which initCurrentMode keeps for group codes other than 0
     * and 402; afterwards only the two runnables and a refused consent change it.
     */
    int curMode = MODE_CLIENT_NOT_EXISTS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first: it creates mHandler and decides curMode before any view work.
        initData();
        //请求内网成员强转转发列表
        requestForwardList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps listeners and animations intact across view recreation;
        // the null parent means layout params of a container are not applied.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_vpn_network, null);
            initView();
        }
        return mView;
    }

    /**
     * Binds views, fills account or VPN-id text according to isAccount, shows the box for the
     * current mode, and decides between the policy dialog and the first-connect guide.
     */
    private void initView() {
        TextView tvGroupName = (TextView) mView.findViewById(R.id.tv_net_name);
        tvGroupName.setText(SpUtils.getString("sp_group_name", "", context));
        groupList = (ListView) mView.findViewById(R.id.goup_list);
        // The adapter wraps whatever VpnMembers holds now, which is the cached member list when
        // the service was already running.
        adapter = new GroupListAdapter(VpnMembers, context);
        groupList.setAdapter(adapter);
        // The tapped row's member is passed serialized to the device-info screen, so the index
        // must match the list the adapter displays.
        groupList.setOnItemClickListener(((parent, view, position, id) -> {
            Intent intent = new Intent(context, MyDeviceInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("vpn_member", VpnMembers.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }));

        btnConnect = (TextView) mView.findViewById(R.id.btn_connect);
        flConnect = mView.findViewById(R.id.fl_connect);
        //不存在客户端显示框
        LinearLayout modeNotExists = (LinearLayout) mView.findViewById(R.id.ll_mode_not_exists);
        //已连接在线成员列表
        llConnectList = mView.findViewById(R.id.ll_connect_list);
        // The member list starts one screen height below its place; the connect animation slides
        // it up and the stop animation slides it back down.
        llConnectList.setTranslationY(UIUtils.getScreenHeight(context));
        //服务过期显示框
        LinearLayout modeServerExists = (LinearLayout) mView.findViewById(R.id.ll_server_exists);

        View tvServerExist = mView.findViewById(R.id.tv_server_exist);
        tvServerExist.setOnClickListener(this);
        ivRefresh = (ImageView) mView.findViewById(R.id.img_refresh);
        ivQuestionMark = (ImageView) mView.findViewById(R.id.iv_question_mark);
        ivQuestionMark.setOnClickListener(this);
        View share;
        share = mView.findViewById(R.id.iv_right);
        share.setOnClickListener(this);
        View tvJoinNetwork = mView.findViewById(R.id.tv_join_network);
        tvJoinNetwork.setOnClickListener(this);
        View tvNetworkManager = mView.findViewById(R.id.tv_network_manager);
        tvNetworkManager.setOnClickListener(this);
        ivSetting = (ImageView) mView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        llHelpHint = mView.findViewById(R.id.ll_help_hint);
        llAccountInfo = mView.findViewById(R.id.ll_account_info);
        TextView tvAccountLevec = (TextView) mView.findViewById(R.id.tv_level);
        tvAccountLevec.setText(SpUtils.getString("servicename", "", context));
        tvAccount = (TextView) mView.findViewById(R.id.tv_account);
        llVpnId = mView.findViewById(R.id.ll_vpnid);
        TextView tvVpnId = (TextView) mView.findViewById(R.id.tv_vpn_id);
        tvConnctHintTop = (TextView) mView.findViewById(R.id.tv_connect_hint_top);
        tvConnectHint = (TextView) mView.findViewById(R.id.tv_connect_hint);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        // Account users see the account as title and the VPN id in the info row; VPN-id users see
        // the VPN id everywhere, get VPN-id hint texts and have the id row hidden.
        if (isAccount) {
            title = account;
            tvTitle.setText(account);
            tvAccount.setText(account);
            tvVpnId.setText(String.format("%s: %s", getString(R.string.vpn_id), vpnId));
        } else {
            tvTitle.setText(vpnId);
            title = vpnId;
            tvAccount.setText(vpnId);
            tvConnctHintTop.setText(getString(R.string.connect_hint_vpnid_top));
            tvConnectHint.setText(getString(R.string.connect_hint_vpn_id));
            llVpnId.setVisibility(View.GONE);
        }
        // Paused and connected modes show neither box; the connect button area is what remains.
        if (curMode == MODE_CLIENT_NOT_EXISTS) {
            modeNotExists.setVisibility(View.VISIBLE);
        } else if (curMode == MODE_SERVER_EXPIRE) {
            modeServerExists.setVisibility(View.VISIBLE);
        }
        // Posted instead of run now because the connect animation reads llConnectList and
        // llHelpHint heights, which are zero before the view has been laid out.
        if (isServicework) {
            mHandler.postDelayed(vpnConnectThread, 100);
        }
        setBtnConnectListener();
        boolean isAgreeProtocol = SpUtils.getBoolean("is_agree_protocol", false, context);
        String loginAccount = sp.getString("sp_login_account", "");
        isFirstLogin = SpUtils.getBoolean("KEY_FIRST_START_VPN", true, context);
        // The privacy dialog appears only when it has not been agreed and the saved login account
        // passes checkAccountName; otherwise the first-connect guide may show.
        if (!isAgreeProtocol && DataUtils.checkAccountName(loginAccount)) {
            //1.首次启动显示协议
            showPolicyDialog();
        } else {
            //2.首次启动显示popwindow(左上右下样式的)
            if (isFirstLogin) {
                // In no-client mode the guide is skipped and KEY_FIRST_START_VPN stays true, so it
                // can appear on a later launch once a client exists.
                if (curMode == MODE_CLIENT_NOT_EXISTS) {
                    return;
                }
                // The flag is cleared before the popup is shown, so the guide appears once even if
                // this screen is left before it is dismissed.
                SpUtils.putBoolean("KEY_FIRST_START_VPN", false, context);
                showConnectPopWindow();
            }
        }
    }

    private void initData() {
        // Both cases touch views or popups, so they are handled here rather than in the broadcast
        // callback; returning false lets the Handler's own handleMessage run afterwards.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_UPDATE_MEMBERS:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_TUTORIAL_POP:
                    UIUtils.dismissPopWindow(mGetTutorialPop);
                    showGetTutorialPop();
                    break;
            }
            return false;
        });
        // Registers with the static listener lists of the receiver and the VPN service; release
        // does not remove these registrations.
        NetworkReceiver.addListener(this);
        DdlVpnservice.setVpnConnectStatusListener(this);
        VpnMembers = new ArrayList<>();
        routerInfo = Xml2Map.getRouterMap();
        grouplistInfo = Xml2Map.getGroupListMap();
        levelInfo = Xml2Map.getLevelMap();
        // VPN id, account and the decrypted login password are loaded once here; the password
        // field is later overwritten with the stored VPN password by handleResponseCode.
        vpnId = SpUtils.getString("sp_vpn_id", "", context);
        account = sp.getString("sp_login_account", "");
        sourceId = routerInfo.get("hostid");
        password = KeystoreCipher.decrypt(sp.getString("sp_login_pwd", ""));
        if (DataUtils.checkAccountName(account) && !DataUtils.phoneNumberLocalValidate(account)) {
            isAccount = true;
        }
        // Must follow the routerInfo load, because initCurrentMode sorts cached members by
        // routerInfo's ip.
        initCurrentMode();
        //按钮交互的动画效果
        animationConnectRotate = AnimationUtils.loadAnimation(context, R.anim.connect_rotate_anim);
        animationConnectReverse = AnimationUtils.loadAnimation(context, R.anim.connect_rotate_reverse);
        //匀速
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animationConnectRotate.setInterpolator(linearInterpolator);
        //开始快，后面慢
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        animationConnectReverse.setInterpolator(decelerateInterpolator);
        //监听网络变化
        registNetworkReceiver();
        connect = getString(R.string.connect);
    }

    /**
     * The null check keeps the receiver from being registered twice; release unregisters it once.
     */
    private void registNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Picks curMode from saved values. Example: typeid "0" and group code 0 give PAUSE; typeid
     * "1", expiredays "30" and group code 402 give NOT_EXISTS; typeid "1" with expiredays "0"
     * gives SERVER_EXPIRE. A typeid of "0" skips the expiry check.
     */
    private void initCurrentMode() {
        int groupCode = StringUtil.toInteger(SpUtils.getString("sp_group_code", "", context));
        String typeId = SpUtils.getString("typeid", "", context);
        if (!TextUtils.isEmpty(typeId) && "0".equals(typeId)) {
            if (groupCode == 0) {
                curMode = MODE_CLIENT_PAUSE;
                //组网成功的状态
                isServicework = VpnNetworkHelper.isWorked("dandelion.com.oray.dandelion.service.DdlVpnservice",
                        context);
                // A running service means a tunnel already exists, so the last members it saved as
                // JSON are reloaded and sorted to match what it reported.
                if (isServicework) {
                    Gson gson = new Gson();
                    VpnMembers = gson.fromJson(SpUtils.getString("sp_vpnservice_members", null, context),
                            new TypeToken<ArrayList<VpnMember>>() {
                            }.getType());
                    if (routerInfo != null) {
                        // With routerInfo present, sorting takes this device's ip so its own entry
                        // can be ordered relative to the others.
                        VpnMembers = DataUtils.sort(VpnMembers, routerInfo.get("ip"));
                    } else {
                        VpnMembers = DataUtils.sort(VpnMembers);
                    }
                }
            } else if (groupCode == 402) {
                curMode = MODE_CLIENT_NOT_EXISTS;
            }
        } else {
            // Any failure while parsing expiredays leaves zero, which lands in the expired branch
            // below.
            int expireDays = 0;
            try {
                expireDays = StringUtil.toInteger(SpUtils.getString("expiredays", "", context));
            } catch (Exception e) {
            }
            //服务未过期
            if (expireDays > 0) {
                if (groupCode == 0) {
                    curMode = MODE_CLIENT_PAUSE;
                    //组网成功的状态
                    isServicework = VpnNetworkHelper.isWorked("dandelion.com.oray.dandelion.service.DdlVpnservice",
                            context);
                    if (isServicework) {
                        Gson gson = new Gson();
                        VpnMembers = gson
                                .fromJson(SpUtils.getString("sp_vpnservice_members", null, context),
                                        new TypeToken<ArrayList<VpnMember>>() {
                                        }.getType());
                        if (routerInfo != null) {
                            VpnMembers = DataUtils.sort(VpnMembers, routerInfo.get("ip"));
                        } else {
                            VpnMembers = DataUtils.sort(VpnMembers);
                        }
                    }
                } else if (groupCode == 402) {
                    curMode = MODE_CLIENT_NOT_EXISTS;
                }
            } else {
                //服务到期
                curMode = MODE_SERVER_EXPIRE;
            }
        }
    }

    /**
     * Replaces the single shared disconnect handler; a later call overwrites the previous one.
     */
    public static void setVpnDisConnectListener(IVpnDisConnectCallback listener) {
        mVpnDisConnectListener = listener;
    }

    @Override
    public void onGetVpnConnectStatus(Intent intent) {
        // Broadcasts without an action are ignored; the logout action is received but does nothing
        // here.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "broadcast_vpnservice_onconnect":
                // Connect and stop are both posted with a 200 ms delay so the runnables do their
                // view work through mHandler.
                mHandler.postDelayed(vpnConnectThread, 200);
                break;
            case "broadcast_vpnservice_ongetmembers":
                handleVpnServiceGetMembers(intent);
                break;
            case "broadcast_vpnservice_vpn_connect_falie":
                showToast(R.string.creeate_vpn_error);
                break;
            case "broadcast_vpnservice_onstop":
                // A missing extra gives 0, which VpnStopThread treats like any code other than
                // 110.
                disRes = intent.getIntExtra("disconnect", 0);
                LogUtils.i("disconnect code = " + disRes);
                mHandler.postDelayed(VpnStopThread, 200);
                break;
            case "broadcast_vpnservice_been_logout":
                break;
        }
    }

    //连接断开，重连的入口 入口1
    private void initStopVpnServiceAnimotion() {
        // Builds the animators that return the screen to paused layout: list down, help hint up
        // and visible, account info out left, setting icon out, title back and button back to full
        // size.
        objectAnimatorlistdown = ObjectAnimator.ofFloat(llConnectList, "translationY", 0, UIUtils.dp2px(llConnectList
                .getHeight(), context)).setDuration(600);
        animatorSetHelpUp = new AnimatorSet();
        //助手提示
        ObjectAnimator ObjectAnimatorHelpUp = ObjectAnimator.ofFloat(llHelpHint, "translationY", UIUtils.dp2px
                (llHelpHint.getHeight(), context), 0).setDuration(200);
        //透明度渐显 0-1
        ObjectAnimator AnimatorHelpAlphaUp = ObjectAnimator.ofFloat(llHelpHint, "alpha", 0, 1);
        animatorSetHelpUp.playTogether(ObjectAnimatorHelpUp, AnimatorHelpAlphaUp);

        objectAnimatorAccountInfoClose = ObjectAnimator.ofFloat(llAccountInfo, "translationX", 0,
                -UIUtils.dp2px(300, context)).setDuration(200);
        //设置隐藏动画
        ObjectAnimator settinggup = ObjectAnimator.ofFloat(ivSetting, "translationX", 0, -UIUtils.dp2px(67,
                context));
        ObjectAnimator settingAlphagup = ObjectAnimator.ofFloat(ivSetting, "alpha", 1, 0);
        animatorSetShowSetting = new AnimatorSet();
        // The setting icon slides 67 dp left while fading to transparent, reversing what
        // animatorSetHideSetting does on connect.
        animatorSetShowSetting.play(settinggup).with(settingAlphagup);
        animatorSetShowSetting.setDuration(300);
        //连接-默认状态
        objectAnimatorHideText = ObjectAnimator.ofFloat(btnConnect, "alpha", 0, 1).setDuration(500);
        objectAnimatorHideRefresh = ObjectAnimator.ofFloat(ivRefresh, "alpha", 0, 1).setDuration(200);
        //title缩小
        Animation enlargeAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_shrink);
        //标题向上
        animatorSetTitleUp = new AnimatorSet();
        ObjectAnimator ObjectAnimatorTitleUp = ObjectAnimator.ofFloat(tvTitle, "translationX", -UIUtils
                .dp2px(68, context), 0);
        ObjectAnimator AnimatorAlphaUp = ObjectAnimator.ofFloat(tvTitle, "alpha", 0.3f, 1);
        // The title offset must equal the one in initConnectVpnServiceAnimotion so the title
        // returns to exactly zero: 34 dp for account users, 53 dp for VPN-id users.
        int y;
        int upY = UIUtils.dp2px(53, context);
        if (isAccount) {
            y = UIUtils.dp2px(34, context);
        } else {
            y = upY;
        }
        ObjectAnimator ObjectAnimatorTitleLy = ObjectAnimator.ofFloat(tvTitle, "translationY", y, 0);
        animatorSetTitleUp.playTogether(ObjectAnimatorTitleUp, ObjectAnimatorTitleLy, AnimatorAlphaUp);
        animatorSetTitleUp.setDuration(300);
        //按钮向下
        ObjectAnimator objectAnimatorBtnLy = ObjectAnimator.ofFloat(flConnect, "translationY", -UIUtils.dp2px(171,
                context), 0);
        ObjectAnimator objectAnimatorBtnLx = ObjectAnimator.ofFloat(flConnect, "translationX", UIUtils.dp2px(110,
                context), 0);
        ObjectAnimator objectAnimatorBtncy = ObjectAnimator.ofFloat(flConnect, "scaleY", 0.55f, 1);
        ObjectAnimator objectAnimatorBtncx = ObjectAnimator.ofFloat(flConnect, "scaleX", 0.55f, 1);
        //动画集
        animatorSetBtnDown = new AnimatorSet();
        animatorSetBtnDown
                .playTogether(objectAnimatorBtnLx, objectAnimatorBtnLy, objectAnimatorBtncx, objectAnimatorBtncy);
        animatorSetBtnDown.setDuration(300);
        // The title text is restored at start because the connect animation emptied it; the
        // refresh icon and its reverse spin appear only after the button has landed.
        animatorSetBtnDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvTitle.setText(title);
                tvAccount.setVisibility(View.INVISIBLE);
                animatorSetShowSetting.start();
                objectAnimatorlistdown.start();
                objectAnimatorAccountInfoClose.start();
                tvTitle.startAnimation(enlargeAnimation);
                animatorSetTitleUp.start();
                objectAnimatorHideText.start();
                btnConnect.setText(connect);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSetHelpUp.start();
                // 16 sp is the paused label size; the connect animation raises it to 25 sp.
                btnConnect.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ivRefresh.setVisibility(View.VISIBLE);
                objectAnimatorHideRefresh.start();
                ivRefresh.startAnimation(animationConnectReverse);
            }
        });
    }

    /**
     * Stops every animator built by the connect setup, so a stop or a refused consent does not
     * fight a running connect animation.
     */
    private void cancelVpnConnectAnimation() {
        UIUtils.cancelAnimatorSet(animatorSetBtnUp, animatorSetTitleDown, animatorSetShowSetting,
                animatorSetHelpDown);
        UIUtils.cancelObjectAnimator(objectAnimatorAccountInfoOpen, objectAnimatorlistup,
                objectAnimatorShowText, objectAnimatorShowAccount);
    }

    /**
     * Stops every animator built by the stop setup before the connect setup is rebuilt.
     */
    private void cancelVpnStopAnimation() {
        UIUtils.cancelAnimatorSet(animatorSetBtnDown, animatorSetTitleUp, animatorSetHelpUp,
                animatorSetHideSetting);
        UIUtils.cancelObjectAnimator(objectAnimatorAccountInfoClose, objectAnimatorlistdown,
                objectAnimatorHideText, objectAnimatorHideRefresh);
    }

    /**
     * Cancels both groups; used only by release.
     */
    private void cancelAllAnimator() {
        UIUtils.cancelAnimatorSet(animatorSetBtnDown, animatorSetTitleUp, animatorSetHelpUp,
                animatorSetHideSetting, animatorSetBtnUp, animatorSetTitleDown, animatorSetShowSetting,
                animatorSetHelpDown);
        UIUtils.cancelObjectAnimator(objectAnimatorlistdown, objectAnimatorAccountInfoClose,
                objectAnimatorHideText, objectAnimatorHideRefresh, objectAnimatorAccountInfoOpen,
                objectAnimatorlistup, objectAnimatorShowText, objectAnimatorShowAccount);
    }

    /**
     * Replaces the member list with the broadcast's list, may trigger the tutorial popup, resorts,
     * reads this device's serial and refreshes the list. A missing or empty extra clears the list
     * and sends no update message.
     */
    private void handleVpnServiceGetMembers(Intent intent) {
        ArrayList<VpnMember> temlist =
                (ArrayList<VpnMember>) intent.getSerializableExtra("intent_vpnservice_members");
        VpnMembers.clear();
        if (temlist != null && !temlist.isEmpty()) {
            VpnMembers.addAll(temlist);
            //成员数先为1再为2时显示教程提示
            if (temlist.size() == 1) {
                isSizeOne = true;
            }
            if (temlist.size() == 2) {
                isSizeTwo = true;
            }
            if (isSizeOne && isSizeTwo && (temlist.size() == 2)) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_TUTORIAL_POP;
                mHandler.sendMessage(msg);
                isSizeOne = false;
                isSizeTwo = false;
            }
        }
        if (VpnMembers != null && !VpnMembers.isEmpty()) {
            if (routerInfo != null) {
                VpnMembers = DataUtils.sort(VpnMembers, routerInfo.get("ip"));
            } else {
                VpnMembers = DataUtils.sort(VpnMembers);
            }
            //获取sn
            for (VpnMember member : VpnMembers) {
                // Only the entry whose id equals sourceId carries this device's serial; later
                // broadcasts update sn but only the first one found triggers the forwarding-list
                // request.
                if (member.getId().equals(sourceId)) {
                    boolean isFirstSn = sn == null;
                    sn = member.getSn();
                    if (isFirstSn) {
                        requestForwardList();
                    }
                    break;
                }
            }
            // The refresh goes through mHandler as a message rather than being called here.
            if (adapter == null) {
                adapter = new GroupListAdapter(VpnMembers, context);
                groupList.setAdapter(adapter);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPDATE_MEMBERS;
                mHandler.sendMessage(msg);
            }
        }
    }

    //连接成功，入口2
    private void initConnectVpnServiceAnimotion() {
        // Builds the animators for connected layout: list up, help hint down and transparent,
        // account info in from the left, setting icon in, title out and button shrunk into the
        // corner.
        objectAnimatorlistup = ObjectAnimator.ofFloat(llConnectList, "translationY", UIUtils.dp2px
                (llConnectList.getHeight(), context), 0).setDuration(500);
        animatorSetHelpDown = new AnimatorSet();
        //助手提示
        ObjectAnimator ObjectAnimatorHelpDown = ObjectAnimator.ofFloat(llHelpHint, "translationY", 0,
                UIUtils.dp2px(llHelpHint.getHeight(), context)).setDuration(200);
        //透明度渐隐 1-0
        ObjectAnimator AnimatorAlphaDown = ObjectAnimator.ofFloat(llHelpHint, "alpha", 1, 0);
        animatorSetHelpDown.playTogether(ObjectAnimatorHelpDown, AnimatorAlphaDown);

        // Account info slides from 300 dp left of its place to zero, the mirror of
        // objectAnimatorAccountInfoClose.
        objectAnimatorAccountInfoOpen = ObjectAnimator.ofFloat(llAccountInfo, "translationX", -UIUtils.dp2px(300,
                context), 0).setDuration(500);
        //右上角图标
        animatorSetHideSetting = new AnimatorSet();
        // Despite its name, animatorSetHideSetting brings the setting icon in from 67 dp left and
        // fades it to full opacity.
        ObjectAnimator settinggown = ObjectAnimator.ofFloat(ivSetting, "translationX", -UIUtils.dp2px(67,
                context), 0);
        ObjectAnimator settingAlphagdown = ObjectAnimator.ofFloat(ivSetting, "alpha", 0, 1);
        animatorSetHideSetting.play(settinggown).with(settingAlphagdown);
        animatorSetHideSetting.setDuration(300);
        //显示账号：
        objectAnimatorShowAccount = ObjectAnimator.ofFloat(tvAccount, "alpha", 0, 1).setDuration(300);

        //title向左以半透明消失
        animatorSetTitleDown = new AnimatorSet();
        ObjectAnimator ObjectAnimatorTittleLx = ObjectAnimator.ofFloat(tvTitle, "translationX", 0, -UIUtils
                .dp2px(68, context));
        ObjectAnimator AnimatorAlphadown = ObjectAnimator.ofFloat(tvTitle, "alpha", 1, 0);
        // Same offsets as the stop animation: 34 dp for account users, 53 dp otherwise, so the two
        // runs cancel out.
        int y;
        int upY = UIUtils.dp2px(53, context);
        if (isAccount) {
            y = UIUtils.dp2px(34, context);
        } else {
            y = upY;
        }
        ObjectAnimator ObjectAnimatorTittleLy = ObjectAnimator.ofFloat(tvTitle, "translationY", 0, y);
        animatorSetTitleDown.playTogether(ObjectAnimatorTittleLx, ObjectAnimatorTittleLy, AnimatorAlphadown);
        animatorSetTitleDown.setDuration(300);
        //显示账号：的动画开始时
        objectAnimatorShowAccount.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tvTitle.setVisibility(View.INVISIBLE);
            }
        });
        //加载动画
        Animation enlargeAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_enlarge);
        //连接-暂停状态展示
        objectAnimatorShowText = ObjectAnimator.ofFloat(btnConnect, "alpha", 0, 1).setDuration(300);
        //按钮
        ObjectAnimator objectAnimatorBtnLx = ObjectAnimator.ofFloat(flConnect, "translationY", 0, -UIUtils.dp2px
                (171, context));
        ObjectAnimator objectAnimatorBtnLy = ObjectAnimator.ofFloat(flConnect, "translationX", 0, UIUtils.dp2px(110,
                context));
        ObjectAnimator objectAnimatorBtncx = ObjectAnimator.ofFloat(flConnect, "scaleY", 1, 0.55f);
        ObjectAnimator objectAnimatorBtncy = ObjectAnimator.ofFloat(flConnect, "scaleX", 1, 0.55f);
        //动画集
        animatorSetBtnUp = new AnimatorSet();
        animatorSetBtnUp.playTogether(objectAnimatorBtnLx, objectAnimatorBtnLy, objectAnimatorBtncx,
                objectAnimatorBtncy);
        animatorSetBtnUp.setDuration(300);
        // On start the companion animations run and the label becomes the pause text; on end the
        // title is emptied and hidden, and the account row, setting icon and 25 sp label take its
        // place.
        animatorSetBtnUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animatorSetHelpDown.start();
                animatorSetHideSetting.start();
                tvTitle.startAnimation(enlargeAnimation);
                btnConnect.setText(getResources().getString(R.string.pause_connect));
                objectAnimatorShowText.start();
                animatorSetTitleDown.start();
                objectAnimatorAccountInfoOpen.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Exceptions from these view updates are only printed, so a failure leaves the
                // layout partly switched without crashing.
                try {
                    tvTitle.setVisibility(View.INVISIBLE);
                    tvTitle.setText("");
                    tvAccount.setVisibility(View.VISIBLE);
                    objectAnimatorShowAccount.start();
                    llAccountInfo.setVisibility(View.VISIBLE);
                    ivSetting.setVisibility(View.VISIBLE);
                    btnConnect.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //恢复默认
    final void setConnectTimeOutUI() {
        // Resets the button after a failed attempt; the label is set twice and ends as the
        // disconnected text. curMode is not changed, so it stays paused and a tap retries.
        btnConnect.setEnabled(true);
        btnConnect.setText(getResources().getString(R.string.connect));
        ivRefresh.clearAnimation();
        ivRefresh.setVisibility(View.VISIBLE);
        btnConnect.setText(R.string.disconnected);
    }

    //连接/断开按钮
    private void setBtnConnectListener() {
        // The button is disabled at once; it is re-enabled by setConnectTimeOutUI, either
        // runnable, a refused consent or the no-network branch. In connected mode re-enabling
        // waits for the stop broadcast.
        btnConnect.setOnClickListener(new VpnNetworkHelper.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                btnConnect.setEnabled(false);
                LogUtils.d("当前状态：" + curMode);
                // A manual disconnect clears isAutoConnected so the next network change does not
                // reconnect.
                if (curMode == MODE_CLIENT_CONNECT) {
                    isAutoConnected = false;
                    if (mVpnDisConnectListener != null) {
                        mVpnDisConnectListener.onDisConnect();
                    }
                    //连接判断-自动重连入口
                } else if (curMode == MODE_CLIENT_PAUSE) {
                    // Auto-reconnect from onNetworkChanged also enters here, through performClick.
                    if (UIUtils.isNetworkConnected(context)) {
                        isAutoConnected = true;
                        btnConnect.setText("");
                        ivRefresh.startAnimation(animationConnectRotate);
                        btnConnect.setText(R.string.connecting);
                        // Account login uses the saved account and decrypted password, URL-encoded
                        // for the query; phone login replaces both with the stored VPN id and VPN
                        // password.
                        user = sp.getString("sp_login_account", "");
                        pwd = KeystoreCipher.decrypt(sp.getString("sp_login_pwd", ""));
                        pwd = URLEncoder.encode(pwd);
                        if (SpUtils.getBoolean("phone_login", false, context)) {
                            user = SpUtils.getString("sp_vpn_id", "", context);
                            pwd = SpUtils.getString("sp_vpn_password", "", context);
                        }
                        // plainPwd keeps the unencoded password for account login, because
                        // handleResponseCode hashes it with MD5 for the group-list request.
                        final String plainPwd = SpUtils.getBoolean("phone_login", false, context)
                                ? pwd : KeystoreCipher.decrypt(sp.getString("sp_login_pwd", ""));
                        StringRequestHelper request = new StringRequestHelper(0,
                                "https://api.vpnservice.example/vpn/user_router?account=" + user + "&password=" + pwd
                                        + "&memo=" + UIUtils.getDeviceModel() + "&token="
                                        + IpV4Utils.getMacAddress(), response -> {
                                    LogUtils.i("routerInfo:" + response);
                                    // A response that does not parse as ROUTER_XML resets the
                                    // button; otherwise the numeric code decides the next step.
                                    routerInfo = Xml2Map.parseXml2Map(response, "ROUTER_XML");
                                    if (routerInfo == null) {
                                        setConnectTimeOutUI();
                                        return;
                                    }
                                    String code = routerInfo.get("code");
                                    int backcode = StringUtil.toInteger(code);
                                    handleResponseCode(backcode, user, plainPwd);
                                }, error -> {
                                    showToast(R.string.connect_server_error);
                                    setConnectTimeOutUI();
                                }, context);
                        // Volley retry policy: a 50 s timeout, zero retries and a backoff
                        // multiplier of 1, so a slow server fails after one attempt.
                        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
                        requestQueue.add(request);
                    } else {
                        btnConnect.setEnabled(true);
                        showToast(R.string.vpn_connect_error);
                    }
                }
            }
        });
    }

    /**
     * Fields rather than locals so the response lambda reads them when it runs; a second tap
     * before the response overwrites them.
     */
    String user;
    String pwd;

    /**
     * Code 0 with a server continues to the group list; 101 sends the user to login with
     * auto-login disabled; 6021 shows the login error dialog; every other code only resets the
     * button.
     */
    final void handleResponseCode(int code, String user, String pwd) {
        switch (code) {
            case 0:
                String server = routerInfo.get("server");
                // A missing or empty server means this account is not in a network, so the attempt
                // ends here.
                if (!TextUtils.isEmpty(server) && server.length() > 0) {
                    //保存对应服务器信息
                    SpUtils.putString("sp_vpn_id", routerInfo.get("vpnid"), context);
                    if (TextUtils.isEmpty(routerInfo.get("vpnid"))) {
                        // With no vpnid the account and MD5 of the plain password are sent; with
                        // one, the stored VPN password is sent and also replaces the password
                        // field used by requestForwardList.
                        String groupUrl = "https://api.vpnservice.example/vpn/user_grouplist?account=" + user
                                + "&password=" + MD5.getMd5(pwd);
                        getGroupList(groupUrl);
                    } else {
                        password = SpUtils.getString("sp_vpn_password", "", context);
                        getGroupList("https://api.vpnservice.example/vpn/user_grouplist?account="
                                + routerInfo.get("vpnid") + "&password=" + password);
                    }
                } else {
                    showToast(R.string.account_not_in_net);
                    setConnectTimeOutUI();
                }
                break;
            case 101:
                showToast(R.string.pwd_error_relogin);
                setConnectTimeOutUI();
                // The default skin is restored and the task cleared so the login screen starts
                // fresh with auto-login off.
                MainActivity.setSkin("default");
                Intent intentlogin = new Intent(context, LoginActivity.class);
                intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                SpUtils.putBoolean("intent_setting_auto_login", false, context);
                startActivity(intentlogin);
                break;
            case 6021:
                setConnectTimeOutUI();
                LoginUIHelper.showLoginErrorDialog(context);
                break;
            default:
                setConnectTimeOutUI();
                break;
        }
    }

    /**
     * Without network it returns before any request and without changing the button state.
     */
    private void getGroupList(String url) {
        if (!isNetworkConnected()) {
            return;
        }
        StringRequestHelper request = new StringRequestHelper(0, url, response -> {
            LogUtils.i("groupInfo:" + response);
            // The group map is parsed and the p2p server settings from routerInfo are handed to
            // the native layer before the service starts.
            grouplistInfo = Xml2Map.parseXml2Map(response, "GROUPLIST_XML");
            String p2p_address = routerInfo.get("p2p_address");
            String p2p_key = routerInfo.get("p2p_key");
            JniVpnService.getInstance().nativeSetP2pServerWithP2pAddress(p2p_address,p2p_key);
            startVpnService();
        }, error -> {
            LogUtils.e(error.getLocalizedMessage());
            setConnectTimeOutUI();
        }, context);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        requestQueue.add(request);
    }

    //启动服务
    private void startVpnService() {
        // prepare returns a consent intent when the user has not yet allowed this app's VPN and
        // null when consent already exists; both paths converge in onActivityResult.
        Intent intent = VpnService.prepare(context);
        if (intent != null) {
            this.startActivityForResult(intent, 0);
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // The request code is ignored; only the result decides whether the service is started.
        if (result == RESULT_OK) {
            Intent dandelion = new Intent(context, DdlVpnservice.class);
            // The service receives the router and group maps plus static bypass routes when any
            // exist; the connected UI comes later from the onconnect broadcast.
            dandelion.putExtra("intent_mainpage_account", routerInfo);
            dandelion.putExtra("intent_mainpage_grouplist", grouplistInfo);
            //绕行路由
            if (DandelionApplication.getStaticRouters() != null) {
                dandelion.putExtra("intent_mainpage_staticrouter",
                        DandelionApplication.getStaticRouters());
            }
            try {
                // Exceptions from starting the service are only printed, leaving the button
                // disabled and the spinner running.
                context.startService(dandelion);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // On refusal the connect animation is cancelled, the button restored and the mode set
            // back to paused.
            btnConnect.setText(getResources().getString(R.string.connect));
            cancelVpnConnectAnimation();
            btnConnect.setEnabled(true);
            ivRefresh.clearAnimation();
            //未成功连接
            curMode = MODE_CLIENT_PAUSE;
        }
    }

    /**
     * 已连接状态下触发的动作
     */
    private Runnable vpnConnectThread = new Runnable() {
        // Stop animators are cancelled before the connect ones are rebuilt and started, so a quick
        // stop-then-connect does not leave both running. curMode changes only after the animations
        // are launched.
        @Override
        public void run() {
            cancelVpnStopAnimation();
            btnConnect.setEnabled(true);
            ivRefresh.setVisibility(View.INVISIBLE);
            ivRefresh.clearAnimation();
            initConnectVpnServiceAnimotion();
            animatorSetBtnUp.start();
            objectAnimatorlistup.start();
            DandelionApplication.onEvent(context, "_vpn_connect");
            curMode = MODE_CLIENT_CONNECT;
        }
    };

    /**
     * 暂停状态下触发
     */
    Runnable VpnStopThread = new Runnable() {
        @Override
        public void run() {
            // Open popups are closed because their anchors move during the stop animation.
            UIUtils.dismissPopWindow(mVpnSettingPop, mGetTutorialPop, mPopNetworkInfo);
            tvConnctHintTop.setText(R.string.disconnected);
            // 110 selects the account-error text; 111 and every other code share the generic
            // disconnected text.
            if (disRes == 110) {
                tvConnectHint.setText(R.string.accout_error);
            } else if (disRes == 111) {
                tvConnectHint.setText(R.string.disconnected_des);
            } else {
                tvConnectHint.setText(R.string.disconnected_des);
            }
            cancelVpnConnectAnimation();
            // Connect animators are cancelled first, then the stop set is rebuilt from current
            // heights and started.
            initStopVpnServiceAnimotion();
            btnConnect.setEnabled(true);
            ivRefresh.clearAnimation();
            animatorSetBtnDown.start();
            DandelionApplication.onEvent(context, "_vpn_disconnect");
            curMode = MODE_CLIENT_PAUSE;
        }
    };

    @Override
    public void onClick(View view) {
        // Ids from the fragment layout and from the setting, tutorial and first-connect popups all
        // land here; each popup row dismisses its own popup before navigating.
        switch (view.getId()) {
            case R.id.tv_join_network:
                Intent intent_join = new Intent(context, JoinNetworkActivity.class);
                startActivity(intent_join);
                break;
            case R.id.tv_network_manager:
                WebViewUtils.redirectURLInside("network_manager", context);
                break;
            case R.id.iv_setting:
                showSettingPop();
                break;
            case R.id.iv_question_mark:
                showNetworkInfoPop();
                break;
            case R.id.iv_right:
                WebViewUtils.redirectURLInside("pgy_share", context);
                DandelionApplication.onEvent(context, "_share");
                break;
            case R.id.ll_get_tutorial:
                UIUtils.dismissPopWindow(mVpnSettingPop);
                WebViewUtils.redirectURLInside("visit_tutorial", context);
                DandelionApplication.onEvent(context, "_get_tutorial");
                break;
            case R.id.ll_encrypt_transfer:
                UIUtils.dismissPopWindow(mVpnSettingPop);
                Intent intent = new Intent(context, EncryptTransferActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_static_router:
                UIUtils.dismissPopWindow(mVpnSettingPop);
                Intent staticIntent = new Intent(context, StaticRouterActivity.class);
                startActivity(staticIntent);
                DandelionApplication.onEvent(context, "_bypass_information");
                break;
            case R.id.tv_get_tutorial:
                UIUtils.dismissPopWindow(mGetTutorialPop);
                WebViewUtils.redirectURLInside("visit_tutorial", context);
                DandelionApplication.onEvent(context, "_get_tutorial");
                break;
            case R.id.iv_deltete:
                UIUtils.dismissPopWindow(mGetTutorialPop);
                break;
            case R.id.tv_server_exist:
                // This opens an external address, unlike the other cases, which load named pages
                // inside the app.
                WebViewUtils.redirectURL("https://www.vpnservice.example", context);
                break;
            case R.id.btn_ok:
                UIUtils.dismissPopWindow(mVpnConnectNextPop);
                break;
            case R.id.btn_continue:
                // Continuing may chain to the second guide popup for account users.
                dismissVpnConnectPop();
                break;
        }
    }

    /**
     * Shows the info popup under the VPN id row. x is the row's left edge plus half its width
     * minus the icon width and 16 dp. Example: left 40, width 200, icon 24 and 16 dp = 32 px give
     * 40 + 100 − 24 − 32 = 84; y is the row's bottom.
     */
    private void showNetworkInfoPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_network_info, null);
        TextView tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvUsername.setText(String.format(" (%s)", account));
        mPopNetworkInfo =
                new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VpnNetworkHelper.initPopwindowParms(mPopNetworkInfo);
        int[] locations = new int[2];
        llVpnId.getLocationOnScreen(locations);
        mPopNetworkInfo.showAtLocation(llVpnId, Gravity.NO_GRAVITY,
                locations[0] + llVpnId.getWidth() / 2 - ivQuestionMark.getWidth() - UIUtils.dp2px(16, context),
                locations[1] + llVpnId.getHeight());
    }

    /**
     * The three rows call onClick, which dismisses this popup before opening the chosen screen.
     */
    private void showSettingPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_vpn_setting, null);
        view.findViewById(R.id.ll_get_tutorial).setOnClickListener(this);
        view.findViewById(R.id.ll_encrypt_transfer).setOnClickListener(this);
        view.findViewById(R.id.ll_static_router).setOnClickListener(this);
        mVpnSettingPop =
                new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VpnNetworkHelper.initPopwindowParms(mVpnSettingPop);
        mVpnSettingPop.showAsDropDown(ivSetting);
    }

    /**
     * Anchored below the setting icon; the handler dismisses any earlier tutorial popup before
     * calling this.
     */
    private void showGetTutorialPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_get_tutorial, null);
        view.findViewById(R.id.tv_get_tutorial).setOnClickListener(this);
        view.findViewById(R.id.iv_deltete).setOnClickListener(this);
        mGetTutorialPop =
                new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VpnNetworkHelper.initPopwindowParms(mGetTutorialPop);
        mGetTutorialPop.showAsDropDown(ivSetting);
    }

    /**
     * Builds the full-screen, non-focusable first guide; account users get the go-on label, VPN-id
     * users a VPN-id hint.
     */
    private void showConnectPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.popwindow_connect_one, null);
        Button btnContinue = (Button) view.findViewById(R.id.btn_continue);
        if (isAccount) {
            btnContinue.setText(getString(R.string.go_on));
        }
        btnContinue.setOnClickListener(this);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        if (!isAccount) {
            tvHint.setText(getString(R.string.vpn_id_connect));
        }
        mVpnConnectPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        mVpnConnectPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mVpnConnectPop.setAnimationStyle(R.style.mpopwindow);
        mVpnConnectPop.setBackgroundDrawable(new BitmapDrawable());
        // Shown after a delay because initView runs inside onCreateView, before mView is attached
        // to a window.
        mHandler.postDelayed(() -> mVpnConnectPop.showAtLocation(mView, Gravity.FILL, 0, 0),
                100);
    }

    /**
     * Second guide, reached only from dismissVpnConnectPop for account users; its OK button just
     * dismisses it.
     */
    private void showConnectNextPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.popwindow_connect_two, null);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(getString(R.string.connect_hint_two));
        mVpnConnectNextPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        mVpnConnectNextPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mVpnConnectNextPop.setAnimationStyle(R.style.mpopwindow);
        mVpnConnectNextPop.setBackgroundDrawable(new BitmapDrawable());
        mHandler.postDelayed(() -> mVpnConnectNextPop.showAtLocation(mView, Gravity.FILL, 0, 0),
                100);
    }

    /**
     * The next guide opens only if the first one was actually showing and the user is an account
     * user.
     */
    private void dismissVpnConnectPop() {
        if (mVpnConnectPop != null && mVpnConnectPop.isShowing()) {
            mVpnConnectPop.dismiss();
            if (isAccount) {
                showConnectNextPopWindow();
            }
        }
    }

    /**
     * 內網轉發與強制轉發列表
     */
    private void requestForwardList() {
        // Fetches the forced-forwarding target list once network and sn are available; the code
        // parameter is the MD5 of sn joined with a fixed salt.
        String url = "";
        if (!isNetworkConnected() || sn == null) {
            return;
        }
        try {
            String code = MD5.getMd5(sn + "YOUR_SIGN_SALT");
            url = "https://api.vpnservice.example/transmit/list"
                    + "?account=" + account
                    + "&source=" + sourceId
                    + "&sn=" + sn
                    + "&password=" + password
                    + "&code=" + code;
            StringRequestHelper volleyRequest = new StringRequestHelper(0, url, response -> {
                LogUtils.i("forceforward_list info" + response);
                // The shared forward list in Xml2List is cleared before parsing, so it reflects
                // only this response.
                Xml2List.clearForwardMemberList();
                HashMap<String, Object> xml2List =
                        (HashMap<String, Object>) Xml2List.parseXml2List(response, "FORWARDMEMBER_LIST_XML");
                // Only code 0 writes preferences; an empty list saves an empty value and replaces
                // earlier targets, while a non-zero code leaves the saved list unchanged.
                if (StringUtil.toInteger((String) xml2List.get("code")) == 0) {
                    ArrayList<ForwardMember> arrayList =
                            (ArrayList<ForwardMember>) xml2List.get("KEY_FORWARD_LIST");
                    LinkedList<String> forwardTestList = new LinkedList<String>();
                    if (arrayList != null && arrayList.size() > 0) {
                        forwardTestList.clear();
                        for (int i = 0; i < arrayList.size(); i++) {
                            ForwardMember forwardMember = arrayList.get(i);
                            forwardTestList.add(forwardMember.getTargetId());
                        }
                    } else {
                        forwardTestList.clear();
                    }
                    //将转发列表保存到sp文件里
                    SpUtils.putStringList("target_force_forward_list", forwardTestList, context);
                }
            }, error -> {
                // Failures are only logged; nothing on screen changes.
                LogUtils.e("VolleyError = " + context.getString(R.string.connect_server_error));
            }, context);
            requestQueue.add(volleyRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //断网-》重连 可做重连入口 入口3
    @Override
    public void onNetworkChanged(NetworkInfo netWorkInfo) {
        // Null info is ignored; only CONNECTED and DISCONNECTED states are acted on.
        if (netWorkInfo != null) {
            String typeName = netWorkInfo.getTypeName();
            NetworkInfo.State state = netWorkInfo.getState();
            switch (state) {
                case CONNECTED:
                    LogUtils.d("receive network connect");
                    // VPN-type events are skipped so the tunnel's own connection does not trigger
                    // a reconnect. Example: Wi-Fi drops while connected, the listener disconnects,
                    // VpnStopThread sets paused, and when Wi-Fi returns a click is simulated 2 s
                    // later.
                    if (isAutoConnected && !typeName.equals("VPN") && mHandler != null) {
                        mHandler.postDelayed(() -> {
                            // The mode is checked again after the delay so a connection made in
                            // the meantime is not toggled off.
                            if (curMode == MODE_CLIENT_PAUSE) {
                                btnConnect.performClick();
                            }
                        }, 2000);
                    }
                    break;
                case DISCONNECTED:
                    LogUtils.d("receive network disconnect");
                    // Only a lost Wi-Fi or mobile link while connected asks the shared listener to
                    // disconnect; isAutoConnected is left unchanged, so the return of the network
                    // can reconnect.
                    if (curMode == MODE_CLIENT_CONNECT) {
                        if ((typeName.equals("WIFI") || typeName
                                .equals("MOBILE"))) {
                            if (mVpnDisConnectListener != null) {
                                mVpnDisConnectListener.onDisConnect();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void showPolicyDialog() {
        // The privacy link opens the policy page; declining resets the skin, disables auto-login
        // and returns to login; accepting reports the agreement and may show the first guide.
        new UserPolicyDialog(context, R.layout.dialog_privacy_prompt).setPrivateClickListener(() -> {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_load_url", "privacy_policy");
            startActivity(intent);
        }).setNegativeButton((dialog, which) -> {
            SpUtils.putBoolean("intent_setting_auto_login", false, context);
            MainActivity.setSkin("default");
            startActivity(new Intent(context, LoginActivity.class));
        }).setPositiveButton((dialog, which) -> {
            //2.在线服务webservice
            updateOrayUserProtocolState();
            //3.首次启动显示popwindow
            if (isFirstLogin) {
                if (curMode == MODE_CLIENT_NOT_EXISTS) {
                    return;
                }
                // Same first-guide rule as initView, but the popup is shown before the flag is
                // cleared.
                showConnectPopWindow();
                SpUtils.putBoolean("KEY_FIRST_START_VPN", false, context);
            }
        }).show();
    }

    private void updateOrayUserProtocolState() {
        String loginAccount = sp.getString("sp_login_account", "");
        LogUtils.d(loginAccount);
        // Reports agreement for the login account; the result is only logged and no preference is
        // written here.
        StringRequestHelper helper = new StringRequestHelper(1,
                "https://user.vpnservice.example/privacy/" + loginAccount + "/agreement",
                response -> {
                    LogUtils.d(response);
                }, error -> LogUtils.d(error.toString()), context);
        helper.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        requestQueue.add(helper);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Focus is requested on the button before the base class resumes.
        btnConnect.requestFocus();
        super.onResume();
        // The analytics agent is told about resume and pause so screen time is recorded.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    public void onAppExit() {

    }

    private void release() {
        if (!isRelease) {
            // Unregistering a receiver twice throws IllegalArgumentException, so isRelease must
            // guard this path.
            context.unregisterReceiver(networkReceiver);
            UIUtils.dismissPopWindow(mGetTutorialPop, mVpnConnectNextPop, mVpnConnectPop, mVpnSettingPop,
                    mPopNetworkInfo);
            cancelAllAnimator();
            // Pending runnables and messages are removed so none of them touches views or popups
            // after destruction.
            if (mHandler != null) {
                mHandler.removeCallbacks(VpnStopThread);
                mHandler.removeCallbacks(vpnConnectThread);
                mHandler.removeMessages(MSG_UPDATE_MEMBERS);
                mHandler.removeMessages(MSG_SHOW_TUTORIAL_POP);
            }
            isRelease = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after the base class has handled destruction.
        release();
    }
}
