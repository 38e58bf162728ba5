package app.common;

import model.StringHolder;

import dandelion.com.oray.dandelion.bean.eventbus.DnsTypeEvent;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.bean.eventbus.PersonRefreshBean;
import dandelion.com.oray.dandelion.ui.fragment.PersonalSettingUI;
import dandelion.com.oray.dandelion.ui.fragment.device_info.DeviceInfoUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.ValneDexUI;
import dandelion.com.oray.dandelion.ui.fragment.home.HomeUI;
import dandelion.com.oray.dandelion.ui.fragment.scene.ChooseSceneUI;

import eg.b_2;
import eg.c_2;
import eg.d_2;
import eg.e_2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class EventBusIndex implements d_2 {
    // 存储订阅信息的Map
    public static final Map<Class<?>, c_2> SUBSCRIBERS;

    static {
        // Filled once in the static initializer. addSubscriberInfo is public, so later calls
        // change this shared, unsynchronized map.
        SUBSCRIBERS = new HashMap();

      // 添加订阅信息
        addSubscriberInfo(new b_2(HomeUI.class, true,
                new e_2[]{
                        new e_2("onMainEventBbus", String.class,ThreadMode.MAIN),
                        new e_2("onPersonAdviceChange", PersonRefreshBean.class,ThreadMode.MAIN),
                        new e_2("onTerminalAddSuccessResult", StringHolder.class,ThreadMode.MAIN),
                        new e_2("doUlinkEventBus", EventBusMsg.class,ThreadMode.MAIN),
                }));

        addSubscriberInfo(new b_2(ValneDexUI.class, true,
                new e_2[]{
                        new e_2("onMainEventBbus", String.class,ThreadMode.MAIN),
                }));

        addSubscriberInfo(new b_2(PersonalSettingUI.class, true,
                new e_2[]{
                        new e_2("onMainEventBus", DnsTypeEvent.class,ThreadMode.MAIN),
                }));
        addSubscriberInfo(new b_2(DeviceInfoUI.class, true,
                new e_2[]{
                        new e_2("onMainEventBus", String.class,ThreadMode.MAIN),
                }));

        addSubscriberInfo(new b_2(ChooseSceneUI.class, true,
                new e_2[]{
                        new e_2("onEventBus", String.class,ThreadMode.MAIN),
                }));

    }

    // 添加订阅信息到存储
    public static void addSubscriberInfo(c_2 subscriberInfo) {
        // A second entry with the same key replaces the first.
        SUBSCRIBERS.put(subscriberInfo.b(), subscriberInfo);
    }

    // 获取订阅信息
    @Override
    public c_2 a(Class<?> clazz) {
        // Classes never registered yield null.
        c_2 info = SUBSCRIBERS.get(clazz);
        if (info != null) {
            return info;
        }
        return null;

    }
}
