/*
 * Keeps the logged-in user's UserInfo in memory and puts the Room user table behind one
 * process-wide instance. initData must run first with a real Context, because each database call
 * here goes through UserInfoDataDao.getInstance(null), which only works once the instance exists.
 * getUserInfo is the one blocking read: it hands the query for the row marked currentLogin = 1 to
 * ThreadPoolManager and waits for it. The other methods do their DAO work inside an RxJava chain
 * whose threading comes from RxUtils.observableTransformer, and report back through
 * IResultCallback or the log.
 */
package com.brivatia.vpnuserinfo;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.database.UserInfoDataDao;

import io.reactivex.Observable;

import app.util.RxUtils;
import app.util.ThreadPoolManager;

import java.util.List;

public class UserInfoController {

    public static final String TAG = "UserInfoController";

    /**
     * Cached current user. It is written by the pool task in getUserInfo, by
     * setCurrentLoginUserInfo and by resetLoginStatus, and read by refreshUserInfo.
     */
    private UserInfo userInfo;
    public static class UserControllerInnerClass{
        private static  UserInfoController INSTANCE = new UserInfoController();

        private UserControllerInnerClass(){

        }
    }

    private UserInfoController(){

    }


    public static UserInfoController getInstance(){
        return UserControllerInnerClass.INSTANCE;
    }

    /**
     * Creates the shared database, so it must be called before anything else here. Later
     * getInstance calls pass null, which is ignored once the instance exists.
     */
    public void initData(Context context){
        UserInfoDataDao.getInstance(context);
    }


    /*
     * 获取当前登录用户，这里会阻塞当前线程
     * */
    public UserInfo getUserInfo() {
        // Goes to the database only when nothing is cached or the cached user has currentLogin 0.
        // Otherwise the cache is returned without blocking.
        if(userInfo ==null||userInfo.getCurrentLogin()==0){
            // Held from before the worker starts until wait() releases it, so the worker's notify
            // cannot come before the wait and be lost.
            synchronized (UserInfoController.getInstance()) {
            //异步获取数据
            ThreadPoolManager.getInstance().execute2(() -> {
                // The task blocks here until the caller's wait() gives up the monitor, so the
                // query always runs after the caller is already waiting.
                synchronized (UserInfoController.getInstance()) {
                    List<UserInfo> list = UserInfoDataDao.getInstance(null).getUserDao().queryAutoLoginUser();
                    // When several rows have currentLogin = 1, the first one returned wins. When
                    // there are none, userInfo keeps its previous value, which may be null.
                    if (list != null && list.size() > 0) {
                        userInfo = list.get(0);
                    }
                    UserInfoController.getInstance().notify();
                }
            });
            try {
                synchronized (UserInfoController.getInstance()) {
                    // The caller already holds this monitor from the outer block, so entering it
                    // again is allowed. wait() gives the monitor up so the task can run.
                    UserInfoController.getInstance().wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            }
        }

        return userInfo;
    }


    /*
     *重置数据
     * */
    public void resetLoginStatus(){
        // The cache is cleared at once, but the rows are cleared later in the Rx chain. A
        // getUserInfo call in between can still load a row with currentLogin = 1.
        this.userInfo = null;
        Observable.just(1)
                .map(integer -> {
                    List<UserInfo> list = UserInfoDataDao.getInstance(null).getUserDao().queryAutoLoginUser();
                    // Every row with currentLogin = 1 is cleared, not just the cached one. The
                    // cached userInfo field was cleared above.
                    if(list!=null){
                        for (UserInfo userInfo:list) {
                            userInfo.setCurrentLogin(0);
                            UserInfoDataDao.getInstance(null).getUserDao().update(userInfo);
                        }
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(b->{
                    LogUtils.i(TAG,"resetLoginUser success");
                }, throwable -> {
                    LogUtils.i(TAG,"resetLoginUser failure for "+throwable.getMessage());
                });

    }

    /*
     * 异步获取数据
     * */
    public void getUserList(IResultCallback iResultCallback){
        // Passes the whole table, newest timestamp first, to callbackSuccess, and any DAO
        // exception to callbackFialure. With a null callback the query still runs and the result
        // is dropped.
        Observable.just(1)
                .map(integer -> UserInfoDataDao.getInstance(null).getUserDao().getAll())
                .compose(RxUtils.observableTransformer())
                .subscribe(list -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackSuccess(list);
                    }
                }, throwable -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackFialure(throwable);
                    }
                });
    }


    /**
     * 异步获取数据
     * @param vpnid
     * @param iResultCallback
     */
    public void getUserInfoByVpnidSync(String vpnid,IResultCallback iResultCallback){
        Observable.just(vpnid)
                .map(s -> {
                    UserInfo info = UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid(s);
                    // Never yields null. For a vpnid with no row, such as "abc", callers get a new
                    // UserInfo() with vpnid "abc" set.
                    if(info!=null){
                        return info;
                    }else{
                        UserInfo userInfo1 = new UserInfo();
                        userInfo1.setVpnid(s);
                        return userInfo1;
                    }
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(userInfo1 -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackSuccess(userInfo1);
                    }
                }, throwable -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackFialure(throwable);
                    }
                });
    }


    /*
     * 异步删除
     * */
    public void deleteUserInfo(UserInfo bean,IResultCallback iResultCallback){
        Observable.just(bean)
                .map(userInfo -> {
                    // Room's @Delete matches on the primary key vpnid. true is reported whether or
                    // not a row existed.
                    UserInfo info = UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid(userInfo.getVpnid());
                    if(info!=null){
                        UserInfoDataDao.getInstance(null).getUserDao().delete(userInfo);
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackSuccess(aBoolean);
                    }
                }, throwable -> {
                    if(iResultCallback!=null){
                        iResultCallback.callbackFialure(throwable);
                    }
                });
    }

    /*
     * 异步保存或修改，没有返回
     * */
    public void setUserInfo(UserInfo userInfo){
        Observable.just(userInfo)
                .map(userInfo1 -> {
                    // Upsert keyed on vpnid. An existing row is overwritten with the passed
                    // object's fields; otherwise the object is inserted.
                    UserInfo localInfo = UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid(userInfo1.getVpnid());
                    if(localInfo!=null){
                        UserInfoDataDao.getInstance(null).getUserDao().update(userInfo1);
                    }else{
                        // A zero timestamp gets the current time only on insert, so a new user
                        // sorts first in getAll. The update path stores the caller's timestamp
                        // unchanged, zero included.
                        if(userInfo1.getTimestamp()==0){
                            userInfo1.setTimestamp(System.currentTimeMillis());
                        }
                        UserInfoDataDao.getInstance(null).getUserDao().insert(userInfo1);
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(b->{
                    LogUtils.i(TAG,"save userinfo success");
                }, throwable -> {
                    LogUtils.e(TAG,"save userinfo failure for "+throwable.getMessage());
                });
    }

    /*
     * 异步保存或修改，需要有返回
     * */
    public void setUserInfo(UserInfo userInfo,IResultCallback iResultCallback){
        Observable.just(userInfo)
                .map(userInfo1 -> {
                    UserInfo localInfo = UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid(userInfo1.getVpnid());
                    if(localInfo!=null){
                        UserInfoDataDao.getInstance(null).getUserDao().update(userInfo1);
                    }else{
                        if(userInfo1.getTimestamp()==0){
                            userInfo1.setTimestamp(System.currentTimeMillis());
                        }
                        UserInfoDataDao.getInstance(null).getUserDao().insert(userInfo1);
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(b->{
                    LogUtils.i(TAG,"save userinfo success");
                    if(iResultCallback!=null){
                        iResultCallback.callbackSuccess(true);
                    }
                }, throwable -> {
                    LogUtils.e(TAG,"save userinfo failure for "+throwable.getMessage());
                    if(iResultCallback!=null){
                        iResultCallback.callbackFialure(throwable);
                    }
                });
    }

    /**
     * 修改当前用户信息并异步保存
     * @param params 更新参数
     */
    public void refreshUserInfo(String params){
        if(TextUtils.isEmpty(params)){
            return;
        }
        // May block while getUserInfo loads the user. The changes go onto the cached object
        // itself, so memory is updated before the asynchronous save finishes.
        if(getUserInfo()!=null){
            userInfo.refreshParams(params);
            setUserInfo(userInfo);
        }
    }

    /*
     * 设置当前登录用户
     * */
    public void setCurrentLoginUserInfo(UserInfo userInfo){
        // The cache is set before saving, so getUserInfo returns this object at once unless its
        // currentLogin is 0. Other rows' currentLogin flags are left as they are.
        this.userInfo =userInfo;
        setUserInfo(userInfo);
    }

}
