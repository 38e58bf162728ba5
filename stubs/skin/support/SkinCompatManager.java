// Stand-in for skin-support (skin.support.SkinCompatManager): keeps the loaded skin and tells the
// skinnable views (skin.support.widget.*) to re-apply their resources. Only built-in skins are
// known: a skin "x" replaces a resource "name" by the app's resource "name_x" of the same type
// where that exists.
package skin.support;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    /**
     * Ready at once here, where skin-support's instance must first be set up through its init
     * call.
     */
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    /** A view or screen that shows skinned resources. */
    public interface SkinObserver {
        void applySkin();
    }

    private final List<SkinObserver> observers = new ArrayList<>();
    private String skinName = "";
    private int strategy = SKIN_LOADER_STRATEGY_NONE;

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Applies the skin at once on the calling thread and keeps it only in memory, unlike
     * skin-support, which loads it in a background task and saves the name in its preferences.
     */
    public void loadSkin(String skinName, int strategy) {
        synchronized (this) {
            this.skinName = skinName == null ? "" : skinName;
            this.strategy = strategy;
        }
        notifyObservers();
    }

    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_NONE);
    }

    public synchronized String getCurSkinName() {
        return skinName;
    }

    public void addObserver(SkinObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void deleteObserver(SkinObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyObservers() {
        List<SkinObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (SkinObserver observer : copy) {
            observer.applySkin();
        }
    }

    /** The id to show for resId under the current skin: its "_skin" variant, or resId itself. */
    public int getTargetResId(Context context, int resId) {
        String name;
        synchronized (this) {
            if (resId == 0 || strategy != SKIN_LOADER_STRATEGY_BUILD_IN || skinName.isEmpty()) {
                return resId;
            }
            name = skinName;
        }
        Resources resources = context.getResources();
        try {
            int target = resources.getIdentifier(resources.getResourceEntryName(resId) + "_" + name,
                    resources.getResourceTypeName(resId), context.getPackageName());
            return target != 0 ? target : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
