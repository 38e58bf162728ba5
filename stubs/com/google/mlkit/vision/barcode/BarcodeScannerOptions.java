// Stand-in for ML Kit (com.google.mlkit.vision.barcode.BarcodeScannerOptions): how a scanner is set
// up. All formats that ZXing reads are looked for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    private final ZoomSuggestionOptions zoomSuggestionOptions;

    private BarcodeScannerOptions(ZoomSuggestionOptions zoomSuggestionOptions) {
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

    public ZoomSuggestionOptions getZoomSuggestionOptions() {
        return zoomSuggestionOptions;
    }

    public static class Builder {
        private ZoomSuggestionOptions zoomSuggestionOptions;

        /** Only FORMAT_ALL_FORMATS is asked for by the app, and that is what is looked for. */
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            // Both arguments are dropped, unlike ML Kit, which then looks only for the listed
            // formats.
            return this;
        }

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions options) {
            this.zoomSuggestionOptions = options;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(zoomSuggestionOptions);
        }
    }
}
