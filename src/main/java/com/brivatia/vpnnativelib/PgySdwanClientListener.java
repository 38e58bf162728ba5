/*
 * Receives the events of a PgySdwanClient, which calls it from its dispatch switch and from its
 * typed forwarding methods. Every method in the first block has a case in callFromCppSingleParam.
 */
package com.brivatia.vpnnativelib;

public interface PgySdwanClientListener {
    void onError(String error);
    void onVncLoading();
    void onGroupNameChanged(String name);
    void onLogout(String reason);
    void onSubGroupAdd(PgySdwanDefs.PgySdwanSubGroup subgroup);
    void onGroupSuccess();
    void onSubGroupDel(PgySdwanDefs.PgySdwanSubGroup subgroup);
    void onSubGroupUpdate(PgySdwanDefs.PgySdwanSubGroup[] subgroups);
    void onMemberUpdate(PgySdwanDefs.PgySdwanMember[] members);
    void onGroupInfoUpdate(PgySdwanDefs.PgySdwanGroup[] groups);
    void onBypassChanged(PgySdwanDefs.PgySdwanBypassRoute[] routes);
    void onMemberDel(PgySdwanDefs.PgySdwanMember member);
    void onSubGroupModify(PgySdwanDefs.PgySdwanSubGroup subgroup, long param, boolean flag);
    void onVncLoad(boolean loaded);
    void onForceRelogin();
    void onMemberAdd(PgySdwanDefs.PgySdwanMember member);
    void onPasswdChanged();
    void onUpdateResource(String info);

    /**
     * onLogin is reached only through callFromCppSingleParam, and the other four methods here only
     * through PgySdwanClient's typed forwarding methods.
     */
    void onGroupDisconnect(int disconnectCode, boolean firstFlag, boolean secondFlag, int detailCode);
    void onLogin(PgySdwanDefs.PgySdwanCliSession session);
    void onLoginError(String message, int code, boolean flag, int detailCode);
    void onMemberConnectTypeChanged(long memberId, int oldType, int newType);
    void onMemberModify(PgySdwanDefs.PgySdwanMember member, long param, boolean flag);
}
