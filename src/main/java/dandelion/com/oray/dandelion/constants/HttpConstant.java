/*
 * Holds URL scheme pieces, the HTTP status codes the app checks, and, in the nested Error
 * interface, six-digit error codes. For every error code here, the value divided by 1000 is an
 * HTTP status. For example, 404008 / 1000 = 404, NOT_FOUND, and 401002 / 1000 = 401, UNAUTHORIZED.
 */
package dandelion.com.oray.dandelion.constants;

public interface HttpConstant {
    String HTTP = "http";
    String HTTPS = "https";
    String SCHEME_SPLIT = "://";

    //状态码

    int OK = 200;
    /**
     * Standard success statuses: 201 Created, 202 Accepted and 204 No Content, all in the 2xx
     * range.
     */
    int CREATED = 201;
    int ACCEPTED = 202;
    int NO_CONTENT = 204;

    /**
     * Standard client errors: 400 Bad Request, 401 Unauthorized, 404 Not Found and 429 Too Many
     * Requests.
     */
    int BAD_REQUEST = 400;
    int UNAUTHORIZED = 401;
    int NOT_FOUND = 404;//地址找不到
    int REQUEST_MANY = 429;//请求频繁
    /**
     * 500 is the only 5xx server status listed here.
     */
    int INTERNAL_SERVER_ERROR = 500;

    //code错误类型

    interface Error{

        /**
         * The nested fields are reached as HttpConstant.Error.NAME. The 200xxx codes share the
         * prefix of OK, and the 202xxx codes at the end share the prefix of ACCEPTED.
         */
        int JOIN_NETWORK_INPUT_PASSWD = 200001;
        int JOIN_NETWORK_ANSWER_QUESTION = 200002;
        int WAIT_APPROVE = 200003;
        //访客被禁止使用网络
        int BAN_ON_THE_NET = 200004;


        /**
         * The 400xxx block runs from 400001 to 400063 without gaps, and every code in it has the
         * BAD_REQUEST prefix.
         */
        int PASSWD_ERROR=400001;
        //设备不在线
        int DEVIDE_OFFLINE = 400002;
        //api不存在
        int API_NOT_EXIST = 400003;
        //内部错误
        int SERVER_INTERNAL_ERROR = 400004;
        int API_PARAMS_ERROR =  400005;
        int API_REQUEST_PERMISSION	= 400006;
        //网络名称被占用
        int TARGET_OCCUPIED = 400007;
        //目标不存在
        int TARGET_NOT_EXIST	= 400008;
        //目标已存在
        int TARGET_EXIST = 400009;
        //设备不存在
        int DEVICE_NOT_EXIST = 400010;
        //网络不可达
        int NETWORK_UNAVAILABLE = 400011;
        //下载升级包失败
        int DOWNLOAD_UPGRADE_PACKAGE_FAIL = 400012;
        //请求路由器无响应
        int ROUTER_NO_ANSWER = 400013;
        //请求路由器接口超时
        int REQUEST_ROUTER_API_TIMEOUT	= 400014;
        //参数错误
        int PARAMS_ERROR = 400015;
        //缺少参数
        int LACK_PARAMS = 400016;
        // 不在网络中
        int NOT_IN_NETWORK = 400017;
        //密码错误次数过多
        int PASSWD_ERROR_MANY = 400018;
        // 设备未绑定
        int DEVICE_UNBINDED = 400019;
        //设备未初始化
        int DEVICE_UNINITIALIZED = 400020;
        //验证码错误
        int VERIFY_CODE_ERROR	 = 400021;
        //验证码超过有效期
        int AUTH_CODE_EXPIRED = 400022;
        //业务请求超时
        int BUSINESS_TIMEOUT = 400023;
        //验证码错误
        int AUTH_CODE_ERROR	 = 400024;
        //验证码验证失败
        int AUTH_CODE_FAILURE = 400025;
        //请先获取验证码
        int GET_AUTH_CODE_FIRST = 400026;
        //消息通道繁忙
        int MSG_CHANNEL_BUSY	 = 400027;
        //消息发送已达上限
        int SNED_OVER_LIMIT	 = 400028;
        //发送验证码错误
        int SEND_AUTH_CODE_ERROR	 = 400029;
        int BUILD_NETWORK_ERROR	 = 400030;
        //不允许创建分布式网络
        int NOT_ALLOW_BULID_DISTRIBUTED_NETWORK	 = 400031;
        //无可用的虚拟ip资源
        int INSUFFICIENT_VIRTUAL_IP_RESOURCE	 = 400032;
        //成员已在网络中
        int MEMBER_IN_NETWORK	 = 400033;
        //成员不在网络中
        int MEMBER_NOT_IN_NETWORK	 = 400034;
        //网络成员数量已达上限
        int MEMBERS_OVER_LIMIT	 = 400035;
        //字符串长度超出限制
        int STRING_LENGTH_OVER_LIMIT	 = 400036;
        //手机已绑定vpnid
        int MOBILE_BIND_VPNID	 = 400037;
        int NO_ENOUGH_MEMBERS	 = 400038;
        //路由器已被绑定
        int ROUTER_BINDED	 = 400039;
        //路由器绑定账户总数到达上限
        int ROUTER_BIND_ACCOUNT_OVER_LIMIT	 = 400040;
        //版本IP已被占用
        int IP_USED	= 400041;
        //IP未被使用
        int IP_UNUSED	 = 400042;
        //密码包含中文
        int PASSWD_CONTAIN_CHINESE_ERROR	 = 400043;
        //网络不支持该设备
        int DEVICE_NO_PRODUCT	 = 400044;
        //vpnid未绑定手机
        int VPNID_UNBIND_MOBILE	 = 400045;
        //vpnid与手机不同
        int VPNID_MOBILE_NOT_SAME	 = 400046;
        //手机未绑定vpnid
        int MOBILE_UNBIND_VPNID	 = 400047;
        //路由器Mac地址无效
        int ROUTER_MAC_ERROR = 400048;
        //路由器秘钥错误
        int ROUTER_KEY_ERROR = 400049;
        //路由器FlashId错误
        int ROUTER_FLASH_ID_ERROR = 400050;
        //申请加入网络答案错误
        int APPLY_NETWORK_ANSWER_ERROR = 400051;
        //申请加入网络密码错误
        int APPLY_NETWORK_PWD_ERROR = 400052;
        //服务已过期
        int SERVER_OVERDUE = 400053;
        int WORRY_FREE_SERVER = 400054;
        //免费服务器无法使用该功
        int FREE_SERVER = 400055;
        //无渠道信息
        int NO_CONTACT_INFO = 400056;
        //设备要求MAC地址不一致
        int MAC_NOT_MATCH = 400057;
        //目标设备不在线
        int TARGET_DEVICE_OFFLINE = 400058;
        //控制设备密码错误
        int TARGET_DEVICE_PASSWD_ERROR = 400059;
        //不识别的设备IP
        int UNKOWN_DEVICE_IP = 400060;
        //不支持国外IP绑定
        int NOT_SUPPORT_FOREIGN_IP = 400061;
        // 不支持黑洞网络一层版（C+）加入黑洞网络
        int NOT_SUPPRORT_IN_COMMON_NETWORK = 400062;
        // 路由器已绑定
        int BIND_ROUTER_AREADY= 400063;

        //帐号或密码错误
        int ACCOUNT_OR_PASSWD_ERROR = 401001;
        //授权已过期，请勿重复使用
        int AUTHORIZATION_EXPIRES = 401002;
        //授权校验失败，请尝试重新登陆授权
        int AUTHORIZATION_FAIL = 401003;
        /**
         * The 404xxx codes are not declared in numeric order: this one, 404003, comes before
         * 404002. The values 404012 and 404013 are not used. Find a code by its value, not by its
         * position.
         */
        int BYPASS_NOT_EXIST = 404003;
        //公告不存在
        int NOTICE_NOT_EXIST = 404002;
        //自定义包不存在
        int CUSTOM_PACKAGE_NOT_EXIST = 404006;
        //网络不存在
        int NETWORK_NOT_EXIST	 = 404001;
        //无可用资源
        int RESOURCE_NOT_EXIST	 = 404004;
        //成员不存在
        int MEMBER_NOT_EXIST = 404005;
        int AUTH_MSG_NOT_EXIST	 = 404007;
        //VPNID不存在
        int VPNID_NOT_EXIST = 404008;
        int CUSTOMER_NOT_EXIST = 404009;
        int FORCE_FORWARD_RECORD_NOT_EXIST = 404010;
        int ROUTER_NOT_EXIST = 404011;

        int AUTHORIZATION_NOT_EXIST = 404014;


        //缺少授权
        int LACK_AUTHORIZATION = 202001;
        //VPNID已被绑定
        int BINDED_VPNID = 202002;
    }
}
