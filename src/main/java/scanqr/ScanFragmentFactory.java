/*
 * Shared factory that builds the scan fragment and remembers the callback passed along with it.
 * Other code can then fetch that callback through getListener.
 */
package scanqr;

import com.brivatia.scanqr.ui.BaseScanFragment;
import com.brivatia.scanqr.ui.HWCustomScanViewFragment;

import scan.ScanCallback;

public class ScanFragmentFactory {

    public ScanCallback listener;

    public ScanFragmentFactory() {

    }

    public static ScanFragmentFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static ScanFragmentFactory instance = new ScanFragmentFactory();
        public static ScanFragmentFactory getInstance() {
            return instance;
        }
    }

    /**
     * Each call overwrites the stored listener, so only the callback from the latest fragment
     * creation is kept.
     */
    public BaseScanFragment createScanFragment(ScanCallback listener, String mode) {
        this.listener = listener;
        return HWCustomScanViewFragment.newInstance(false, mode);
    }

    /**
     * Returns null until createScanFragment has run at least once.
     */
    public ScanCallback getListener() {
        return listener;
    }
}
