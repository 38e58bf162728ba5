// Stand-in for ML Kit (com.google.mlkit.vision.barcode.ZoomSuggestionOptions): lets the scanner
// ask the camera to zoom in on a small barcode (the ZXing-based scanner here never asks).
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions {
    /** Asked to set the camera zoom; answers whether it did. */
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }

    private final ZoomCallback zoomCallback;

    private ZoomSuggestionOptions(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public ZoomCallback getZoomCallback() {
        return zoomCallback;
    }

    public static class Builder {
        private final ZoomCallback zoomCallback;

        public Builder(ZoomCallback zoomCallback) {
            this.zoomCallback = zoomCallback;
        }

        public ZoomSuggestionOptions build() {
            return new ZoomSuggestionOptions(zoomCallback);
        }
    }
}
