/*
 * Runs a back-camera preview through the legacy Camera API and feeds its frames to a barcode
 * detector on a separate thread. start configures the camera through setUpCamera, installs a
 * BarcodeScannerProcessor, starts preview and launches FrameProcessingRunnable. Each preview frame
 * reaches BufferPreviewCallback, which hands it to the runnable as a single pending buffer; the
 * runnable passes it to the processor under lock and then returns the buffer to the camera. Four
 * preallocated buffers cycle this way through bufferMap, and release stops the thread before
 * freeing the camera and clearing the map. Zoom and tap-to-focus change camera parameters while
 * preview runs.
 */
package camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.brivatia.common.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import processor.FrameProcessor;
import processor.ResultListener;
import vision.FrameMetadata;

public class CameraSource {

  private static final String TAG = "CameraSource";
  /**
   * Two aspect ratios count as equal when they differ by less than this, e.g. 1280x720 and
   * 1920x1080 (both about 1.7778).
   */
  private static final float ASPECT_RATIO_TOLERANCE = 0.01f;
  public Context context; //上下文
  public int surfaceWidth; //预览surface的宽度
  public int surfaceHeight; //预览surface的高度

  public Camera camera;

  /**
   * Rotation from setCameraDisplayOrientation, taken before front-camera mirroring; sent with each
   * frame as metadata and used by toCameraArea.
   */
  public int rotationDegrees;

  public Camera.Size previewSize;

  public SurfaceTexture surfaceTexture;

  public FrameProcessor frameProcessor;

  /**
   * Held around frameProcessor use in both the processing thread and stop, so the processor is not
   * stopped in the middle of a frame.
   */
  public final Object lock = new Object();

  public Thread processingThread;

  public FrameProcessingRunnable frameRunnable;

  /**
   * Zoom accumulated from pinch steps; scaleZoom keeps it between 1 and getMaxZoom()/10.
   */
  public float zoomScale = 1.0f;
  /**
   * Keyed by array identity, so only arrays made by createPreviewBuffer are accepted as frames;
   * release clears it.
   */
  public final IdentityHashMap<byte[], ByteBuffer> bufferMap = new IdentityHashMap<>();

  public ResultListener listener;

  /**
   * Creates a camera source using the given Activity context.
   *
   * @param context the activity context of current camera source
   * @param listener receives the detected barcodes
   */
  public CameraSource(Context context, ResultListener listener) {
    this.context = context;
    this.frameRunnable = new FrameProcessingRunnable();
    this.listener = listener;
  }

  //获取指定朝向的cameraId，找不到时返回-1
  public static int findCameraId(int facing) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        return i;
      }
    }
    return -1;
  }

  //计算当前缩放焦距对应的zoom
  public static int zoomIndexFor(Camera.Parameters mParameters, float mScaleFactor) {
    // The scale becomes a percentage of at least 100, and the loop returns the highest index whose
    // ratio does not exceed it, up to getMaxZoom(). Example: ratios [100,120,150,200] and scale
    // 1.6 give 160; 120 and 150 are not above 160 but 200 is, so index 2. The loop relies on the
    // ratio list having getMaxZoom()+1 entries.
    int zoom = (int) (100 * Math.max(1.f, mScaleFactor));
    List<Integer> ratios = mParameters.getZoomRatios();
    int maxZoomAvail = mParameters.getMaxZoom();
    int zoom_index = 0;
    while (zoom_index < maxZoomAvail) {
      if (ratios.get(zoom_index + 1) > zoom) {
        return zoom_index;
      }
      zoom_index++;
    }
    return maxZoomAvail;
  }

  public void stop() {
    // release joins the processing thread first, so frameProcessor.stop never runs while a frame
    // is being processed.
    release();
    synchronized (lock) {
      if (frameProcessor != null) {
        frameProcessor.stop();
      }
    }
  }

  public void start(SurfaceHolder parentSurface, int w, int h) {
    // A second start while a camera is open is ignored; release sets camera back to null.
    if (camera != null) {
      return;
    }
    try {
      this.surfaceWidth = w;
      this.surfaceHeight = h;
      setUpCamera(w, h);
      ZoomSuggestionOptions.ZoomCallback zoomCallback = (zoomLevel) -> applyZoom(zoomLevel);
      BarcodeScannerProcessor barcodeScannerProcessor = new BarcodeScannerProcessor(context, null, listener);
      frameProcessor = barcodeScannerProcessor;
      // The preview display is attached after setUpCamera has applied the parameters and queued
      // the callback buffers.
      camera.setPreviewDisplay(parentSurface);
      //启动预览
      camera.startPreview();
      //开启frameRunnable 内部callback回调包含需要分析的frame数据，图像分析逻辑就是从这里进入的
      processingThread = new Thread(frameRunnable);
      // The runnable is marked active before the thread starts, because release leaves it inactive
      // and run returns at once when inactive.
      frameRunnable.setActive(true);
      processingThread.start();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  //缩放建议回调使用
  private boolean applyZoom(float zoomScale) {
    return setZoomRatio(zoomScale);
  }

  /**
   * Returns false only when no camera is open; otherwise it maps the ratio to a zoom index through
   * zoomIndexFor and applies it.
   */
  public final boolean setZoomRatio(float ratio) {
    if (camera == null) {
      return false;
    }
    Camera.Parameters parameters = camera.getParameters();
    int mMaxZoomForPreview = zoomIndexFor(parameters, ratio);
    LogUtils.e(TAG, "set zoom value = " + mMaxZoomForPreview + " and zoomRatio value is " + ratio);
    parameters.setZoom(mMaxZoomForPreview);
    camera.setParameters(parameters);
    return true;

  }

  /**
   * Multiplies the accumulated zoom scale by the given factor and applies it to the camera.
   *
   * @param scale scale factor of the current gesture step
   */
  public void scaleZoom(float scale) {
    if (camera == null) {
      return;
    }
    LogUtils.e(TAG, "scale value is " + scale);
    // The accumulated scale is clamped to [1, maxZoom/10] and turned into an index as scale*10,
    // without consulting getZoomRatios. Example with maxZoom 30: 2.0 times a gesture of 1.5 is
    // 3.0, the limit is 3.0, so the index is 30. With maxZoom 0 the index is 0.
    zoomScale = zoomScale * scale;
    Camera.Parameters parameters = camera.getParameters();
    int maxZoomVaule = parameters.getMaxZoom();
    LogUtils.e(TAG, "get max zoom value is " + maxZoomVaule + " and totalscale value is " + zoomScale);
    zoomScale = Math.max(1.0f, Math.min(zoomScale, (maxZoomVaule / 10.0F)));
    int zoom = (int) (zoomScale * 10);
    zoom = Math.min(zoom, maxZoomVaule);
    parameters.setZoom(zoom);
    camera.setParameters(parameters);
  }

  /**
   * Opens the back camera and configures preview size, frame rate, orientation and focus mode.
   */
  public final void setUpCamera(int w, int h) throws IOException {
    // Only the back camera is used; a device without one makes start fail through the IOException.
    int cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    if (cameraId == -1) {
      throw new IOException("could not find back camera");
    } else {
      LogUtils.e(TAG, "target width = " + w + " and target height = " + h);
      camera = Camera.open(cameraId);

      // select appropriate preview size for our display and camera
      List<SizePair> sizePairs = getCandidateSizes(camera);

      // The surface ratio w/h is compared with the preview's height/width, so a portrait surface
      // matches landscape camera sizes. Example: surface 1080x1920 gives 0.5625, and preview
      // 1920x1080 gives 1080/1920 = 0.5625, a difference of 0.
      float targetRatio = w * 1.0f / h;
      float finalDiff = Integer.MAX_VALUE;
      List<SizePair> tmpData = new ArrayList<>();
      for (SizePair tmp : sizePairs) {
        Camera.Size previewSize = tmp.previewSize;
        float ratio = previewSize.height * 1.0f / previewSize.width;
        float diff = Math.abs(ratio - targetRatio);
        // Every size tied for the smallest ratio difference is kept; a strictly better size clears
        // the earlier candidates.
        if (diff > finalDiff) {
          continue;
        }
        if (diff < finalDiff) {
          tmpData.clear();
        }
        finalDiff = diff;
        tmpData.add(tmp);
      }
      // Among the best-ratio sizes this keeps the smallest area strictly below the surface area.
      // If none is smaller, the first candidate pair from getCandidateSizes is used. Example with
      // surface area 2,073,600: 1920x1080 is skipped as equal, then 1280x720 and finally 640x360
      // are kept.
      long appropriateSize = (long) w * h;
      SizePair targetSizePair = sizePairs.get(0);
      LogUtils.e(TAG, "tempData size value = " + tmpData.size());
      for (SizePair tmpSizePair : tmpData) {
        Camera.Size tmpSize = tmpSizePair.previewSize;
        long tmpSizeValue = (long) tmpSize.width * tmpSize.height;
        if (tmpSizeValue >= appropriateSize) {
          continue;
        }
        appropriateSize = tmpSizeValue;
        targetSizePair = tmpSizePair;
      }
      previewSize = targetSizePair.previewSize;
      LogUtils.e(TAG, "preview width = " + previewSize.width + " and previewSize height = " + previewSize.height);
      int[] previewFpsRange = selectPreviewFpsRange(camera);
      Camera.Parameters parameters = camera.getParameters();
      if (targetSizePair.pictureSize != null) {
        parameters.setPictureSize(
                targetSizePair.pictureSize.width, targetSizePair.pictureSize.height);
      }
      parameters.setPreviewSize(previewSize.width, previewSize.height);
      parameters.setPreviewFpsRange(
              previewFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
              previewFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
      // NV21 matches the buffer size computed in createPreviewBuffer.
      parameters.setPreviewFormat(ImageFormat.NV21);
      // Sets the display orientation on the camera and the rotation on parameters, which is
      // applied by setParameters below, and updates rotationDegrees.
      setCameraDisplayOrientation(camera, parameters, cameraId);

      List<String> modes = parameters.getSupportedFocusModes();
      // Continuous-video focus is used only if supported; focusAt later switches the mode to auto.
      if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
      } else {
        LogUtils.i(TAG, "Camera auto focus is not supported on this device.");
      }

      camera.setParameters(parameters);

      // With a buffer callback, frames are written only into buffers queued with
      // addCallbackBuffer, and the camera drops frames when none is free. Four buffers let the
      // camera fill one while another waits and a third is processed.
      camera.setPreviewCallbackWithBuffer(new BufferPreviewCallback());
      camera.addCallbackBuffer(createPreviewBuffer(previewSize));
      camera.addCallbackBuffer(createPreviewBuffer(previewSize));
      camera.addCallbackBuffer(createPreviewBuffer(previewSize));
      camera.addCallbackBuffer(createPreviewBuffer(previewSize));
    }
  }

  public final byte[] createPreviewBuffer(Camera.Size previewSize) {
    // NV21 is 12 bits per pixel: 1920x1080 gives 24,883,200 bits, which is 3,110,400 bytes plus
    // one spare. The array is registered in bufferMap so that queuePreviewFrame accepts it.
    int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
    long sizeInBits = (long) previewSize.height * previewSize.width * bitsPerPixel;
    int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;

    byte[] byteArray = new byte[bufferSize];
    ByteBuffer buffer = ByteBuffer.wrap(byteArray);
    bufferMap.put(byteArray, buffer);
    return byteArray;
  }

  /**
   * Selects the preview frames per second range whose upper bound is closest to 30 fps.
   *
   * @param camera       the camera to select a frames per second range from
   * @return the selected preview frames per second range
   */
  public int[] selectPreviewFpsRange(Camera camera) {
    // The camera API uses integers scaled by a factor of 1000 instead of floating-point frame
    // rates.
    int desiredPreviewFpsScaled = 30000;

    // A range replaces the current choice only if neither its distance to the desired upper
    // bound nor its lower bound is larger.
    int[] selectedFpsRange = null;
    // Example: ranges [15000,30000] then [30000,30000] both have a diff of 0; the first is kept
    // with lower bound 15000, and the second is rejected because 30000 > 15000. An empty list
    // returns null.
    int minDiff = Integer.MAX_VALUE;
    List<int[]> previewFpsRangeList = camera.getParameters().getSupportedPreviewFpsRange();
    int minIndex = Integer.MAX_VALUE;
    for (int[] range : previewFpsRangeList) {
      int diff = Math.abs(desiredPreviewFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
      if (diff <= minDiff && range[0] <= minIndex) {
        selectedFpsRange = range;
        minDiff = diff;
        minIndex = range[0];
      }
    }
    return selectedFpsRange;
  }

  public List<SizePair> getCandidateSizes(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
    List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
    // Each preview size is paired with the first picture size of matching aspect ratio, and a
    // preview size with no match is dropped. Only when no preview size matches at all are all
    // preview sizes kept, each with a null picture size.
    List<SizePair> sizePairs = new ArrayList<>();

    for (Camera.Size previewSize : previewSizes) {
      float previewAspectRatio = previewSize.width * 1.0f / previewSize.height;

      for (Camera.Size pictureSize : pictureSizes) {
        float pictureAspectRatio = pictureSize.width * 1.0f / pictureSize.height;
        if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
          sizePairs.add(new SizePair(previewSize, pictureSize));
          break;
        }
      }
    }
    if (sizePairs.size() == 0) {
      for (Camera.Size previewSize : previewSizes) {
        sizePairs.add(new SizePair(previewSize, null));
      }
    }
    return sizePairs;
  }

  //自动聚焦方法
  public void focusAt(float rawX, float rawY) {
    if (camera == null) {
      return;
    }
    // Both rects are built in surface pixels and mapped to the camera's -1000 to 1000 area range,
    // and the metering square is 1.5 times the focus square. If
    // auto focus is supported, the focus mode stays auto after this call, replacing continuous
    // video.
    Rect aimingRect = toCameraArea(createFocusRect(rawX, rawY, 1f));
    Rect marteringRect = toCameraArea(createFocusRect(rawX, rawY, 1.5f));
    try {
      LogUtils.e(TAG, "handle focus begin");
      Camera.Parameters parameters = camera.getParameters();
      // Focus and metering areas are set only when the device reports support for at least one;
      // 1000 is the largest weight the API allows.
      if (parameters.getMaxNumFocusAreas() > 0) {
        List<Camera.Area> focusAreas = new ArrayList<>();
        Camera.Area focusArea = new Camera.Area(aimingRect, 1000);
        focusAreas.add(focusArea);
        parameters.setFocusAreas(focusAreas);
      }
      if (parameters.getMaxNumMeteringAreas() > 0) {
        List<Camera.Area> meteringAreas = new ArrayList<>();
        Camera.Area meteringArea = new Camera.Area(marteringRect, 1000);
        meteringAreas.add(meteringArea);
        parameters.setMeteringAreas(meteringAreas);
      }

      List<String> modes = parameters.getSupportedFocusModes();
      if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      }
      LogUtils.e(TAG, "handle focus");
      camera.setParameters(parameters);
      // The focus result is only logged; any exception from setParameters or autoFocus is caught
      // and printed below.
      camera.autoFocus(new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
          LogUtils.e(TAG, "auto focus value is " + success);
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  //创建自动聚焦范围
  public final Rect createFocusRect(float rawX, float rawY, float areaMultiple) {
    // Makes a square of 200*areaMultiple surface pixels centred on the touch and shifts it to stay
    // inside the surface. Example: touch (50,50) with size 200 gives left = clamp(-50, 0,
    // width-200) = 0. If the surface is smaller than the square, clamp returns 0.
    final int FOCUS_AREA_SIZE = 200;
    int areaSize = (int) (FOCUS_AREA_SIZE * areaMultiple);
    float halfAreaSize = areaSize / 2;
    int left = clamp((int) (rawX - halfAreaSize), 0, surfaceWidth - areaSize);
    int top = clamp((int) (rawY - halfAreaSize), 0, surfaceHeight - areaSize);
    return new Rect(left, top, left + areaSize, top + areaSize);
  }

  private Rect toCameraArea(Rect surfaceRect) {
    // Builds the camera-to-surface transform (rotate, scale the 2000-unit range to the surface,
    // move the origin to the centre), then inverts it to map surface pixels into -1000..1000.
    // Example at rotation 0 on a 1000x2000 surface: the centre (500,1000) maps to (0,0) and
    // (1000,2000) to (1000,1000). Rounded edges are then clamped to the range.
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationDegrees);
    matrix.postScale(surfaceWidth / 2000f, surfaceHeight / 2000f);
    matrix.postTranslate(surfaceWidth / 2f, surfaceHeight / 2f);
    matrix.invert(matrix);
    RectF rectF = new RectF(surfaceRect);
    matrix.mapRect(rectF);
    Rect area = new Rect();
    rectF.round(area);
    area.set(clamp(area.left, -1000, 1000), clamp(area.top, -1000, 1000),
            clamp(area.right, -1000, 1000), clamp(area.bottom, -1000, 1000));
    return area;
  }

  //范围取值校验
  public final int clamp(int x, int min, int max) {
    // When min is above max, the result is min.
    return Math.max(min, Math.min(x, max));
  }

  public void setCameraDisplayOrientation(Camera camera, Camera.Parameters parameters, int cameraId) {
    //获取当前屏幕相对自然方向的旋转角度
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Back camera: (sensor - screen + 360) % 360, e.g. sensor 90 at ROTATION_0 gives 90. Front
    // camera: rotationDegrees is (sensor + screen) % 360 and the display uses (360 - that) % 360
    // to undo mirroring. An unknown rotation is logged and treated as 0.
    int rotation = wm.getDefaultDisplay().getRotation();

    int degrees2 = 0;//中间处理值 根据手机的自然方向旋转多少度
    switch (rotation) {
      case Surface.ROTATION_0: {

        degrees2 = 0;
        break;
      }
      case Surface.ROTATION_90: {

        degrees2 = 90;
        break;
      }
      case Surface.ROTATION_180: {

        degrees2 = 180;
        break;
      }
      case Surface.ROTATION_270: {

        degrees2 = 270;
        break;
      }
      default:
        Log.e(TAG, "Bad rotation value: " + rotation);
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int degrees1 = 0;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      degrees1 = (info.orientation + degrees2) % 360;
      rotationDegrees = degrees1;
      degrees1 = (360 - degrees1) % 360;
    } else {
      degrees1 = (info.orientation - degrees2 + 360) % 360;
      rotationDegrees = degrees1;
    }
    Log.d(TAG, "Display rotation is: " + rotation);
    Log.d(TAG, "Camera face is: " + info.facing);
    Log.d(TAG, "Camera rotation is: " + info.orientation);
    Log.d(TAG, "RotationDegrees is: " + rotationDegrees);

    camera.setDisplayOrientation(degrees1);
    parameters.setRotation(rotationDegrees);
  }

  public class FrameProcessingRunnable implements Runnable {

    public final Object lock = new Object();
    /**
     * Starts true and is read and written only while holding this runnable's own lock.
     */
    public boolean active = true;

    /**
     * Holds at most one frame; a newer frame replaces it.
     */
    public ByteBuffer pendingBuffer;

    public void setActive(boolean active) {
      synchronized (lock) {
        this.active = active;
        lock.notifyAll();
      }
    }

    public void queuePreviewFrame(byte[] data, Camera camera) {
      synchronized (lock) {
        // A frame still waiting is dropped and its buffer goes back to the camera, so the
        // processor always gets the newest frame.
        if (pendingBuffer != null) {
          camera.addCallbackBuffer(pendingBuffer.array());
          pendingBuffer = null;
        }

        // Arrays not made by createPreviewBuffer, including any that arrive after release cleared
        // the map, are ignored and not requeued.
        if (!bufferMap.containsKey(data)) {
          return;
        }
        pendingBuffer = bufferMap.get(data);

        // Notify the processor thread if it is waiting on the next frame (see below).
        lock.notifyAll();
      }
    }

    @Override
    public void run() {
      ByteBuffer data;

      while (true) {
        synchronized (lock) {
          while (active && pendingBuffer == null) {
            try {
              // Wait for the next frame to be received from the camera, since we don't have it yet.
              lock.wait();
            } catch (InterruptedException e) {
              return;
            }
          }

          // Checked after the wait, so setActive(false) ends the thread even while a frame is
          // pending.
          if (!active) {
            // Exit the loop once this camera source is stopped or released.
            return;
          }

          data = pendingBuffer;
          pendingBuffer = null;
        }

        // Exceptions from processing are discarded so that one bad frame does not end the thread.
        try {
          // The outer lock keeps stop from stopping the processor during this call.
          synchronized (CameraSource.this.lock) {

            frameProcessor.process(
                    data,
                    new FrameMetadata.Builder()
                            .setWidth(previewSize.width)
                            .setHeight(previewSize.height)
                            .setRotation(rotationDegrees)
                            .build());
          }
        } catch (Exception e) {
        } finally {
          // The buffer is requeued in finally even on failure; otherwise the camera would run out
          // of its four buffers.
          camera.addCallbackBuffer(data.array());
        }
      }
    }
  }

  // ==============================================================================================
  // Bridge Functionality for the Camera1 API
  // ==============================================================================================

  public class BufferPreviewCallback implements Camera.PreviewCallback {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      // Only hands the frame off, so the camera callback is not held up by detection.
      frameRunnable.queuePreviewFrame(data, camera);
    }
  }

  /**
   * Stops the camera and releases the resources of the camera and underlying detector.
   */
  public synchronized void release() {
    //停止frameRunnable
    frameRunnable.setActive(false);
    // The runnable is deactivated and joined before the camera is freed, so run never touches the
    // camera after it is released.
    if (processingThread != null) {
      try {
        // Wait for the thread to complete to ensure that we can't have multiple threads
        // executing at the same time (i.e., which would happen if we called release(),
        // then start() soon thereafter), and to ensure that the underlying processor
        // could be safely released.
        processingThread.join();
      } catch (InterruptedException e) {
      }
      processingThread = null;
    }

    if (camera != null) {
      camera.stopPreview();
      // Removing the callback stops new frames from being queued before the camera is released.
      camera.setPreviewCallbackWithBuffer(null);

      // Errors while detaching the preview targets are ignored, so that release still frees the
      // camera.
      try {
        camera.setPreviewTexture(null);
        surfaceTexture = null;

        camera.setPreviewDisplay(null);

      } catch (Exception e) {
      }

      camera.release();
      camera = null;
    }

    // Clearing the map makes queuePreviewFrame reject any array that arrives late.
    bufferMap.clear();
  }

  /**
   * pictureSize is null when getCandidateSizes found no picture size matching the preview's aspect
   * ratio.
   */
  public static class SizePair {
    public Camera.Size previewSize;
    public Camera.Size pictureSize;

    public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
      this.previewSize = previewSize;
      this.pictureSize = pictureSize;
    }
  }
}
