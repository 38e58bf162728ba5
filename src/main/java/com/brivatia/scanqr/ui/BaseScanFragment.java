package com.brivatia.scanqr.ui;

import androidx.fragment.app.Fragment;

/**
 * Scanner fragment that a host page adds as a child. After a result has been handled the host
 * calls {@link #restartPreview()} so the next code can be read.
 */
public abstract class BaseScanFragment extends Fragment {

    /**
     * Brings the preview and decoding back after a result. Scanners that never stop on a result
     * have nothing to restart.
     */
    public void restartPreview() {
    }
}
