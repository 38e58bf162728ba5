/*
 * Wraps an ML Kit barcode scanner as a frame processor: each image goes to the scanner through
 * detectInImage, and the task result comes back through onSuccess or onFailure. A non-empty
 * barcode list is forwarded, with the input bitmap, to the result listener; empty results and
 * failures are only logged. stop closes the scanner after the base class has stopped.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.brivatia.common.utils.LogUtils;

import java.util.List;

import processor.ResultListener;

/** Barcode detector that reports non-empty results to a {@link ResultListener}. */
public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {

  private static final String TAG = "BarcodeScannerProcessor";

  public final BarcodeScanner scanner;
  public ResultListener resultListener;

  public BarcodeScannerProcessor(Context context, ZoomSuggestionOptions.ZoomCallback zoomCallback, ResultListener listener) {
    super(context);
    // With a zoom callback the scanner is built with zoom suggestions, so ML Kit can call back
    // with a zoom level; with null, the default client is used.
    if (zoomCallback != null) {
      BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
              .setZoomSuggestionOptions(new ZoomSuggestionOptions.Builder(zoomCallback)
                      .build())
              .build();
      scanner = BarcodeScanning.getClient(options);
    } else {
      scanner = BarcodeScanning.getClient();
    }
    resultListener = listener;
  }

  @Override
  public void stop() {
    super.stop();
    scanner.close();
  }

  @Override
  public Task<List<Barcode>> detectInImage(InputImage image) {
    return scanner.process(image);
  }

  @Override
  public void onSuccess(List<Barcode> barcodes, Bitmap inputBitmap) {
    // An empty list is a normal outcome for a frame with no barcode, so it is logged at verbose
    // level and the listener is not called.
    if (barcodes.isEmpty()) {
      LogUtils.v(TAG, "result barcode is empty");
    } else {
      // resultListener is a public field that can be set to null after construction, so it is
      // checked on every result.
      if (null !=resultListener){
        resultListener.onResult(barcodes,inputBitmap);
      }
    }
  }

  @Override
  public void onFailure(Exception e) {
    LogUtils.e(TAG, "process image failure for " + e.getMessage());
  }
}
