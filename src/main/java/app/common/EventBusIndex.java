/*
 * Builds, once at class load, a fixed lookup table telling EventBus which handler methods each
 * listed screen class has, the event type each one takes, and that each runs on the main thread.
 * getSubscriberInfo answers the bus from this table by exact class. addSubscriberInfo is the one
 * write path; the static block uses it, and it stays open to further registrations.
 */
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

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class EventBusIndex implements SubscriberInfoIndex {
    // 存储订阅信息的Map
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS;

    static {
        SUBSCRIBERS = new HashMap();

      // 添加订阅信息
        addSubscriberInfo(new SimpleSubscriberInfo(HomeUI.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onMainEventBbus", String.class,ThreadMode.MAIN),
                        new SubscriberMethodInfo("onPersonAdviceChange", PersonRefreshBean.class,ThreadMode.MAIN),
                        new SubscriberMethodInfo("onTerminalAddSuccessResult", StringHolder.class,ThreadMode.MAIN),
                        new SubscriberMethodInfo("doUlinkEventBus", EventBusMsg.class,ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(ValneDexUI.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onMainEventBbus", String.class,ThreadMode.MAIN),
                }));

        // Handler names differ between classes and are matched letter for letter, so this entry's
        // onMainEventBus cannot be swapped with the onMainEventBbus entries above.
        addSubscriberInfo(new SimpleSubscriberInfo(PersonalSettingUI.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onMainEventBus", DnsTypeEvent.class,ThreadMode.MAIN),
                }));
        addSubscriberInfo(new SimpleSubscriberInfo(DeviceInfoUI.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onMainEventBus", String.class,ThreadMode.MAIN),
                }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChooseSceneUI.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventBus", String.class,ThreadMode.MAIN),
                }));

    }

    // 添加订阅信息到存储
    public static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // Registering the same class twice keeps only the last info passed, because put replaces
        // the earlier entry.
        SUBSCRIBERS.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    // 获取订阅信息
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> clazz) {
        // A class with no entry in the table yields null.
        SubscriberInfo info = SUBSCRIBERS.get(clazz);
        if (info != null) {
            return info;
        }
        return null;

    }
}
