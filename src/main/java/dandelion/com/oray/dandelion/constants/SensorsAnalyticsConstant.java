/*
 * Holds fixed analytics labels: screen names, plus event titles and option values, many built by
 * joining a screen name, an underscore and an action word. Interface fields are implicitly public
 * static final, and each one here is a constant expression, so javac inlines the text into any
 * class that reads it. After changing a value, recompile those classes or they keep the old text.
 * No methods or shared state exist; the strings are only read.
 */
package dandelion.com.oray.dandelion.constants;

public interface SensorsAnalyticsConstant {

    /**
     * 神策页面名称
     */
    String SCREEN_NAME_INIT = "初始界面";
    /**
     * The later titles that use these names pick up any change to them, because concatenation is
     * resolved at compile time, not at run time.
     */
    String SCREEN_NAME_REGISTER = "注册";
    String SCREEN_NAME_FIND_PWD = "找回密码";
    String SCREEN_NAME_LOGIN = "登录";
    String SCREEN_NAME_MINE = "我的";
    String SCREEN_NAME_RESOURCE_LIBRARY = "资源库";
    String SCREEN_NAME_VPN_NETWORK = "VPN网络";

    /**
     * 神策页面内容标题
     */
    //VPN网络
    String KEY_VPN_NETWORK_VIEW = SCREEN_NAME_VPN_NETWORK + "_界面";
    /**
     * Each title is the screen name, an underscore and a suffix. For example, this one becomes
     * "VPN网络_连接".
     */
    String KEY_VPN_NETWORK_CONNECT = SCREEN_NAME_VPN_NETWORK + "_连接";
    String KEY_VPN_NETWORK_DISCONNECT = SCREEN_NAME_VPN_NETWORK + "_断开";
    String KEY_VPN_NETWORK_SET = SCREEN_NAME_VPN_NETWORK + "_设置";
    String KEY_VPN_NETWORK_SHARE = SCREEN_NAME_VPN_NETWORK + "_分享";
    String KEY_VPN_NETWORK_DEVICE_INFO = SCREEN_NAME_VPN_NETWORK + "_设备信息";
    String KEY_VPN_NETWORK_ACCOUNT_INFO = SCREEN_NAME_VPN_NETWORK + "_帐号信息";
    /**
     * Built from another title, so it nests two suffixes: "VPN网络" + "_帐号信息" + "_PING" gives
     * "VPN网络_帐号信息_PING".
     */
    String KEY_VPN_NETWORK_ACCOUNT_INFO_PING  = KEY_VPN_NETWORK_ACCOUNT_INFO + "_PING";
    String KEY_VPN_NETWORK_ACCOUNT_INFO_DNS_CONFIG = KEY_VPN_NETWORK_ACCOUNT_INFO + "_配置DNS";
    /**
     * These prefixes are written as literals, not taken from a screen-name constant. Renaming a
     * screen does not change them.
     */
    String KEY_SET_VISIT_TUTORIAL = "设置_访问教程";
    String KEY_SET_BYPASS_INFO = "设置_旁路信息";
    String KEY_SET_ENCRYPT_TRANSFER = "设置_加密传输";
    String KEY_SET_ENCRYPT_TRANSFER_AFFIRM = "设置_加密传输_确定";
    String KEY_FILE_TRANSFER_LAN = "文件传输_局域网";

    // 资源库
    String KEY_RESOURCE_LIBRARY_VIEW = SCREEN_NAME_RESOURCE_LIBRARY + "_界面";
    /**
     * The FILE_TRANSFER_ titles start from the resource-library screen name, not "文件传输". This one
     * evaluates to "资源库_传输".
     */
    String KEY_FILE_TRANSFER_TRANSFER = SCREEN_NAME_RESOURCE_LIBRARY + "_传输";
    String KEY_FILE_TRANSFER_SMB_ADD = SCREEN_NAME_RESOURCE_LIBRARY + "_SMB_添加";
    String KEY_FILE_TRANSFER_SMB_OPERATION = SCREEN_NAME_RESOURCE_LIBRARY + "_SMB_操作";
    String KEY_FILE_TRANSFER_SMB_SWITCH = SCREEN_NAME_RESOURCE_LIBRARY + "_SMB_选择";
    String KEY_FILE_TRANSFER_UPLOAD_LIST = SCREEN_NAME_RESOURCE_LIBRARY + "_传输_上传列表";
    String KEY_FILE_TRANSFER_DOWNLOAD_LIST = SCREEN_NAME_RESOURCE_LIBRARY + "_传输_下载列表";
    String KEY_FILE_TRANSFER_NOTICE = SCREEN_NAME_RESOURCE_LIBRARY + "_公告";
    /**
     * Unlike its neighbours, this title starts with the literal "文件传输_", so it keeps that prefix
     * whatever the resource-library name is.
     */
    String KEY_FILE_TRANSFER_RESOURCE_INFO = "文件传输_资源信息";

    // 初始界面
    String KEY_INIT_VIEW = SCREEN_NAME_INIT + "_界面";
    String KEY_INIT_REGISTER = SCREEN_NAME_INIT + "_注册";
    String KEY_INIT_LOGIN = SCREEN_NAME_INIT + "_登录";

    // 登录界面
    String KEY_LOGIN_VIEW = SCREEN_NAME_LOGIN + "_登录界面";
    String KEY_LOGIN_BACK = SCREEN_NAME_LOGIN + "_返回";
    String KEY_LOGIN_GET_AUTH_CODE = SCREEN_NAME_LOGIN + "_获取验证码";
    String KEY_LOGIN_LOGIN = SCREEN_NAME_LOGIN + "_登录";
    String KEY_LOGIN_FORGET_PWD = SCREEN_NAME_LOGIN + "_忘记密码";
    String KEY_LOGIN_SWITCH_LOGIN = SCREEN_NAME_LOGIN + "_切换登录";
    /**
     * The same texts appear again as VALUE_REGISTER_MOBILE and VALUE_REGISTER_ACCOUNT. A value
     * string alone cannot tell login from registration.
     */
    String VALUE_LOGIN_MOBILE = "手机";
    String VALUE_LOGIN_ACCOUNT = "帐号";

    // 注册界面
    String KEY_REGISTER_VIEW = SCREEN_NAME_REGISTER + "_进入注册界面";
    String KEY_REGISTER_BACK = SCREEN_NAME_REGISTER + "_返回";
    String KEY_REGISTER_MORE = SCREEN_NAME_REGISTER + "_更多方式";
    String KEY_REGISTER_GET_AUTH_CODE = SCREEN_NAME_REGISTER + "_获取验证码";
    String KEY_REGISTER_REGISTGER = SCREEN_NAME_REGISTER + "_注册";
    String KEY_REGISTER_PRIVACY = SCREEN_NAME_REGISTER + "_用户协议";
    String VALUE_REGISTER_MOBILE = "手机";
    String VALUE_REGISTER_ACCOUNT = "帐号";
    String VALUE_REGISTER_PRIVACY_CHECK = "选中";
    String VALUE_REGISTER_PRIVACY_CANCEL = "取消";

    // 找回密码界面
    String KEY_FIND_PWD_VIEW = SCREEN_NAME_FIND_PWD + "_找回界面";
    String KEY_FIND_PWD_GET_AUTH_CODE = SCREEN_NAME_FIND_PWD + "_获取验证码";
    String KEY_FIND_PWD_SWITCH_TYPE = SCREEN_NAME_FIND_PWD + "_切换方式";
    String KEY_FIND_PWD_AFFIRM_ACCOUNT = SCREEN_NAME_FIND_PWD + "_确认帐号";
    String KEY_FIND_PWD_VERIFY_ACCOUNT = SCREEN_NAME_FIND_PWD + "_验证帐号";
    String KEY_FIND_PWD_COMPLETE = SCREEN_NAME_FIND_PWD + "_完成";
    String VALUE_FIND_PWD_SWITCH_VPN_ID = "VPN ID";
    String VALUE_FIND_PWD_SWITCH_ACCOUNT = "帐号";

    // 微信登录历史界面
    String KEY_LOGIN_WECHAT_GET_AUTH_CODE = "微信登录_获取验证码";
    String KEY_LOGIN_WECHAT_NEXT = "微信登录_下一步";
    String KEY_LOGIN_WECHAT_AFFIRM = "微信登录_确定";
    String VALUE_LOGIN_SWITCH_ACCOUNT_PWD = "帐号密码";
    String VALUE_LOGIN_SWITCH_WECHAT = "微信登录";
    String VALUE_LOGIN_SWITCH_SMS_AUTHCODE = "短信验证码";
    String VALUE_LOGIN_WECHAT_ORAY_ACCOUNT = "oray帐号密码";
    String VALUE_LOGIN_WECHAT_NEW_ACCOUNT = "新帐号密码";
    String VALUE_LOGIN_WECHAT_VPNID_PWD = "VPNID密码";

    // 我的
    String MINE_ACCOUNT_INFO = SCREEN_NAME_MINE + "_帐号信息";
    String KEY_MINE_MODIFY_PWD = SCREEN_NAME_MINE + "_修改密码";
    String KEY_MINE_AUTO_START = SCREEN_NAME_MINE + "_随系统启动";
    String KEY_MINE_JOIN_NET = SCREEN_NAME_MINE + "_加入网络";
    String KEY_MINE_SHARE = SCREEN_NAME_MINE + "_分享";
    String KEY_MINE_CHECK_UPDATE = SCREEN_NAME_MINE + "_检查更新";
    String KEY_MINE_ABOUT = SCREEN_NAME_MINE + "_关于";
    String KEY_MINE_LOGOUT = SCREEN_NAME_MINE + "_退出帐号";
    String KEY_MINE_FEEDBACK = SCREEN_NAME_MINE + "_我要吐槽";
    String KEY_MINE_PGY_UCCN = SCREEN_NAME_MINE + "_蒲公英官网";
    String KEY_MINE_BIND_ACCOUNT = SCREEN_NAME_MINE + "_帐号绑定";
    String KEY_MINE_MESSAGE = SCREEN_NAME_MINE + "_我的消息";
    String KEY_MINE_FURTHER_DETAIL = SCREEN_NAME_MINE + "_了解详情";
    String KEY_MINE_COPY_LOG = SCREEN_NAME_MINE + "_拷贝日志";
    String KEY_DEVICE_INFO_TRANSFER_TYPE = "设备信息_传输模式";
    String VALUE_DEVICE_INFO_TRANSFER_AUTO = "自动";
    String VALUE_DEVICE_INFO_TRANSFER_FORWARD = "转发";

    // 修改密码界面
    String KEY_MODIFY_PWD_AFFIRM = "修改密码_确定";
    String KEY_MODIFY_PWD_BACK = "修改密码_返回";

    // 随系统启动界面
    String KEY_AUTO_START_START = "随系统启动_启用";
    String KEY_AUTO_START_CANCEL = "随系统启动_取消";
    String KEY_AUTO_START_AFFIRM =  "随系统启动_确定";
    String VALUE_AUTO_START_START_CHECK = "选中";
    String VALUE_AUTO_START_START_CANCEL = "取消";

    // 加入网络
    String KEY_JOIN_NET_AFFIRM = "加入网络_确定";
    String KEY_JOIN_NET_CANCEL = "加入网络_取消";
    String KEY_JOIN_NET_COMMIT = "加入网络_提交";

    // 检查更新
    String KEY_CHECK_UPDATE_AFFIRM = "检查更新_确定";
    String KEY_CHECK_UPDATE_CANCEL = "检查更新_取消";

    // 关于
    String KEY_ABOUT_PGY_VPN = "关于_什么是蒲公英VPN";
    String KEY_ABOUT_LOGOUT = "关于_注销";

    // 拷贝日志
    String KEY_COPY_LOG_AFFIRM = "拷贝日志_确定";
    String VALUE_COPY_LOG_COPY  = "复制";
    String VALUE_COPY_LOG_SEND_EMAIL = "发送邮件";

    // 帐号绑定
    String KEY_BIND_ACCOUNT_MOBILE = "帐号绑定_绑定手机";
    String KEY_BIND_ACCOUNT_MOBILE_AFFIRM = "帐号绑定_绑定手机_确定";
    String KEY_BIND_ACCOUNT_MOBILE_GET_AUTH_CODE =  "帐号绑定_绑定手机_获取验证码";
    String KEY_BIND_ACCOUNT_WECHAT = "帐号绑定_绑定微信";

    // SMB
    String KEY_SMB_SEARCH = "资源库_SMB_搜索";
    String KEY_SMB_TIME_SORT = "资源库_SMB_时间排序_共享时间";
    String VALULE_SMB_SORT_UPDATE_TIME_ASCENDING = "按更新时间升序";
    String VALULE_SMB_SORT_UPDATE_TIME_DESCENDING = "按更新时间降序";
    String KEY_SMB_COPY_FILE = "资源库_SMB_复制文件";
    String KEY_SMB_MOVE_FILE = "资源库_SMB_移动文件";
    String KEY_SMB_CREATE_FOLDER = "资源库_SMB_新建文件夹";
    String KEY_SMB_EDIT_AFFIRM = "资源库_SMB_编辑_确定";
    String KEY_SMB_ADD_AFFIRM = "资源库_SMB_添加_确定";
    String VALUE_RESOURCE_INFO_OFFICE = "办公系统";
    String VALUE_RESOURCE_INFO_FILE_SHARE = "文件共享";
    String VALUE_RESOURCE_INFO_VIDEO_MONITORING = "视频监控";
    String VALUE_RESOURCE_INFO_REMOTE = "远程桌面";
    /**
     * "取消" is the text of several constants, including VALUE_REGISTER_PRIVACY_CANCEL and
     * VALUE_AUTO_START_START_CANCEL. Equal strings compare equal, so only the event title they
     * travel with tells them apart.
     */
    String VALUE_FILE_TRANSFER_SMB_CANCEL = "取消";
    String VALUE_FILE_TRANSFER_SMB_CHECK = "选中";
    String VALUE_FILE_TRANSFER_SMB_CHECK_ALL = "全选";
    String VALUE_FILE_TRANSFER_SMB_OPERATION_EDIT = "编辑";
    String VALUE_FILE_TRANSFER_SMB_OPERATION_DELETE = "删除";
    String VALUE_FILE_TRANSFER_SMB_OPERATION_CANCEL = "取消";

    /**
     * Here the confirming value is "确定", whereas the other CHECK values in this interface are
     * "选中".
     */
    String VALUE_SET_ENCRYPT_TRANSFER_CHECK = "确定";
    String VALUE_SET_ENCRYPT_TRANSFER_CANCEL = "取消";

    // 我要吐槽
    String KEY_FEEDBACK_BACK = "我要吐槽_返回";
    String KEY_FEEDBACK_AFFIRM = "我要吐槽_确定";
}
