/*
 * Process-wide Application: onCreate stores the instance in the static context and sets up shared
 * preferences and app initialization, and the static helpers depend on this. It also keeps a list
 * of live activities that pages register and unregister, so exit can finish them all.
 */
package dandelion.com.oray.dandelion.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.common.AppInitializer;
import app.common2.AnalyticsUtils;
import app.util.SpUtils;

/**
 * 应用入口：进程启动时初始化一次，并保存全局状态
 */
public class DandelionApplication extends Application {

    /** 偏好设置文件，各个 SP 工具类共用 */
    public static final String SP_FILE_NAME = "config";

    public static Context context;
    private static RequestQueue requestQueue;

    private final List<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because getSP and getRequestQueue read this field; calling either before
        // onCreate throws NullPointerException.
        context = this;
        SpUtils.init(this, SP_FILE_NAME);
        AppInitializer.applyCustomization(this);
        AppInitializer.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void exit() {
        // Loops over a copy, so a removeActivity call while pages finish cannot disturb the
        // iteration, and clears the list afterwards.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static SharedPreferences getSP() {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one Volley queue is ever built, and it is built on the application
     * context.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * 统计事件
     */
    public static void onEvent(Context context, String eventId) {
        AnalyticsUtils.trackEvent(context, eventId);
    }
}
