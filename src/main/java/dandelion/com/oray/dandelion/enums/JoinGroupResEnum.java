package dandelion.com.oray.dandelion.enums;

/**
 * Three groups share this space: join results 0 to 2, disconnect reasons from 0, and VPN events
 * from 100, so compare within one group.
 */
public interface JoinGroupResEnum {
    //加进网络成功
    int RES_OK = 0;
    //秘钥错误
    int RES_INVALID_KEY = 1;
    //版本不支持加入
    int RES_INVALID_VERSION = 2;

    //重复登陆
    int VPN_DISCONNECT_REASON_REPEAT = 0;
    //协议版本不一致
    int VPN_DISCONNET_REASON_VERSION = 1;
    //管理员修改登陆密码
    int VPN_DISCONNECT_REASON_WEBNOTIFY_CHANGE_PWD = 2;

    //web端踢除用户
    int VPN_DISCONNECT_REASON_FORBID_ACCESS = 6;

    //vpn正常断开
    int VPN_NOMAL_DISCONNECT = 100;
    //密码连接失败
    int VPN_CONNECT_FAILE = 102;
    //被踢下线
    int VPN_CONNECT_LOGOUT = 101;
    //vpn升级
    int VPN_UPGRADE = 103;
    //秘钥被修改
    int VPN_INVALID_KEY = 104;
    //离开网络
    int VPN_LEAVE_GROUP = 201;
}
