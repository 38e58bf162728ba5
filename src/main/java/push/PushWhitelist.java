/*
 * Keeps a mutable package-name list in one shared instance, created when getInstance first loads
 * the nested holder class. A separate static array lists other package names.
 */
package push;

import java.util.ArrayList;

public final class PushWhitelist {

    public static String[] excludedPackages = {"com.vivo.pushservice", "com.vivo.pushdemo.test", "com.vivo.sdk.test"};

    public ArrayList<String> packages = null;

    public static PushWhitelist getInstance() {
        return SingletonHolder.getInstance();
    }

    public PushWhitelist() {
        packages = new ArrayList<>();
    }


    /**
     * @return 是否存在白名单列表
     */
    public final boolean hasPackages() {
        // The list starts empty, so this is false until some caller adds names; a null list is
        // also false.
        if (packages == null || packages.size() == 0) {
            return false;
        }
        return true;
    }

    public static final class SingletonHolder {

        public static PushWhitelist instance = new PushWhitelist();

        public static PushWhitelist getInstance() {
            return instance;
        }
    }
}
