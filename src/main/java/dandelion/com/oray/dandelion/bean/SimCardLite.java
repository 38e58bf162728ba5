/*
 * Immutable snapshot of a SIM card's package state: whether a package is given, a mode, an
 * optional user id, the pending package count and an optional package name. All fields are set
 * once by the constructor and only read afterwards. userId and packageName may be null, so callers
 * must check them.
 */
package dandelion.com.oray.dandelion.bean;

import androidx.annotation.Nullable;

public class SimCardLite {
    private final boolean isGivePackage;
    private final int mode;
    @Nullable
    private final Long userId;
    private final int pendingPackageCount;//待激活数量
    @Nullable
    private final String packageName;

    public SimCardLite(boolean isGivePackage, int mode, @Nullable Long userId, int pendingPackageCount, @Nullable String packageName) {
        this.isGivePackage = isGivePackage;
        this.mode = mode;
        this.userId = userId;
        this.pendingPackageCount = pendingPackageCount;
        this.packageName = packageName;
    }

    public boolean isGivePackage() {
        return isGivePackage;
    }

    public int getMode() {
        return mode;
    }

    @Nullable
    public Long getUserId() {
        return userId;
    }

    public int getPendingPackageCount() {
        return pendingPackageCount;
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }
}
