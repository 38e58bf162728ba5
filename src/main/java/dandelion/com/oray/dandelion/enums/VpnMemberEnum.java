package dandelion.com.oray.dandelion.enums;

/**
 * Values repeat across groups, for example 2 is both P2P_FORWARD and SERVER_MEMBER; compare within
 * one group.
 */
public interface VpnMemberEnum {
    //成员状态离线
    int OFFLINE = 0;
    //成员状态在线
    int ONLINE = 1;

    /**
     * tcp转发ip
     */
    int TYPE_TCP_FORWARD = 0;
    /**
     * p2p普通用户
     */
    int TYPE_P2P = 1;
    /**
     * 服务器通过中转服务器转发ip
     */
    int TYPE_P2P_FORWARD = 2;
    //服务器成员
    int TYPE_SERVER_MEMBER = 2;
    /**
     * 强制转发ip
     */
    int TYPE_FORCE_FORWARD = 3;
    //p2p访客用户
    int TYPE_VISTOR = 1;
    //p2p路由器
    int TYPE_ROUTER = 0;
    //离线
    int TYPE_OFFLINE = -1;

}
