/*
 * Drives a legacy android.hardware.Camera for a preview surface. open picks the supported preview
 * and picture sizes whose pixel areas are nearest 1920x1080, requests continuous focus and sets
 * the display orientation; startPreview and stopPreview then switch the previewing flag.
 * requestOneShotFrame may change the zoom, then arms a one-shot callback that posts the next
 * frame's bytes and size to a Handler. open must run before the zoom methods, because parameters
 * is only set there. The open, preview, frame-request and release methods are synchronized on the
 * instance.
 */
package camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 此类实现相机的打开、预览、缩放及单帧预览回调功能
 */
public class CameraController {

    public Camera camera = null;

    public Camera.Parameters parameters = null;

    public boolean previewing = false;

    public FrameCallback frameCallback = new FrameCallback();

    public int previewWidth = 1920;

    public int previewHeight = 1080;

    public double zoomRatio = 1.0d;


    /**
     * Does nothing unless a camera is open and previewing. The zoom changes only when the scale
     * differs from zoomRatio and findZoomIndex finds a step; otherwise the frame is taken at the
     * current zoom.
     */
    public synchronized void requestOneShotFrame(Handler handler, double scale){
        if(camera == null || !previewing){
            return;
        }
        frameCallback.setHandler(handler);
        if(camera.getParameters().isZoomSupported() && scale != zoomRatio){
            int zoomIndex = findZoomIndex(scale);
            if(zoomIndex >= 0){
                parameters.setZoom(zoomIndex);
                camera.setParameters(parameters);
            }
        }
        // A one-shot callback fires for a single preview frame, so each frame needs a new call
        // here.
        camera.setOneShotPreviewCallback(frameCallback);
    }

    /**
     * Posts a preview frame as a message with what 0, arg1 the preview width, arg2 the height and
     * obj the raw bytes, then forgets the handler so that one request yields at most one message.
     */
    public class FrameCallback implements Camera.PreviewCallback{

        public Handler handler;

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if(handler != null){
                Message message = handler.obtainMessage(0,
                        camera.getParameters().getPreviewSize().width,
                        camera.getParameters().getPreviewSize().height,bytes);
                message.sendToTarget();
                // Clearing the handler drops any later frames until setHandler is called again;
                // stopPreview also clears it.
                handler = null;
            }
        }

        public void setHandler(Handler handler){
            this.handler = handler;
        }
    }
    /**
     * Returns the supported picture size whose area is closest to 1920*1080 = 2,073,600, e.g.
     * 1920x1080 (diff 0) beats 2048x1536 (diff 1,072,128). On a tie the earlier size wins because
     * the test is strict; a null or empty list gives null. Areas are long to avoid int overflow.
     */
    public final Camera.Size chooseBestPictureSize(Camera.Parameters param){
        Camera.Size finalSize = null;
        int target = 1920 * 1080;
        long tmp = Long.MAX_VALUE;
        List<Camera.Size> supportedPictureSizes = param.getSupportedPictureSizes();
        if(null != supportedPictureSizes && !supportedPictureSizes.isEmpty()) {
            for (Camera.Size size : supportedPictureSizes) {
                long area = (long) size.width * size.height;
                long deta = Math.abs(area - target);
                if(deta < tmp){
                    tmp = deta;
                    finalSize = size;
                }
            }
        }
        return finalSize;
    }
    /**
     * Same nearest-area rule for preview sizes; a null result leaves the camera's default preview
     * size in place in open.
     */
    public final Camera.Size chooseBestPreviewSize(Camera.Parameters param){
        Camera.Size finalSize = null;
        int target = 1920 * 1080;
        long tmp = Long.MAX_VALUE;
        List<Camera.Size> supportedPreviewSizes = param.getSupportedPreviewSizes();
        if(null != supportedPreviewSizes && !supportedPreviewSizes.isEmpty()) {
            for (Camera.Size size : supportedPreviewSizes) {
                long area = (long) size.width * size.height;
                long deta = Math.abs(area - target);
                if(deta < tmp){
                    tmp = deta;
                    finalSize = size;
                }
            }
        }
        return finalSize;
    }
    /**
     * Does nothing when no camera is open; otherwise it stops preview, frees the camera and clears
     * previewing so that a later open starts fresh.
     */
    public synchronized void release(){
        if(camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * Zoom ratios are percentages (100 = 1x). Returns the last index once scale reaches the
     * largest ratio rounded to a whole number; else the first i with ratios[i-1] <= scale*100 <=
     * ratios[i]; else -1. Example: ratios [100,150,200,300,400] and scale 1.7 give 170, which lies
     * between 150 and 200, so index 2. Needs parameters from open.
     */
    public int findZoomIndex(double scale){
        int index = -1;
        List<Integer> zoomList = parameters.getZoomRatios();
        float maxzoom = zoomList.get(zoomList.size() - 1) / 100f;
        // Rounding to the nearest whole zoom, e.g. a last ratio of 380 gives 4.0.
        maxzoom = Math.round(maxzoom);
        if (scale >= maxzoom){
            return zoomList.size() - 1;
        }
        for(int i = 1; i < zoomList.size() ; i++){
            double larger = zoomList.get(i) * 1.0d;
            double less = zoomList.get(i - 1) * 1.0d;
            if(larger >= (scale * 100) && less <= (scale * 100)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Combines the screen rotation with the sensor orientation of camera 0; without an activity it
     * returns 90. Back camera: sensor 90 at ROTATION_90 gives (90-90+360)%360 = 0. Front camera:
     * the sum is subtracted from 360 to undo mirroring, e.g. sensor 270 at ROTATION_0 gives 90.
     */
    public final int getDisplayOrientation(Activity activity) {
        if(activity == null){
            return 90;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation){
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default:
                degrees = 0; break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0,info);
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            return (360 - (info.orientation + degrees) % 360) % 360;
        }else {
            return (info.orientation - degrees + 360) % 360;
        }

    }

    /**
     * Opens the default camera and gathers every setting in parameters before a single
     * setParameters call at the end. It does not start preview, and an IOException from
     * setPreviewDisplay propagates to the caller.
     */
    public synchronized void open(SurfaceHolder surfaceHolder,Activity activity)throws IOException{
        camera = Camera.open();
        parameters = camera.getParameters();
        Camera.Size bestPreviewSize = chooseBestPreviewSize(parameters);
        if(null != bestPreviewSize){
            parameters.setPreviewSize(bestPreviewSize.width,bestPreviewSize.height);
        }
        Camera.Size picturesize = chooseBestPictureSize(parameters);
        if(null != picturesize){
            parameters.setPictureSize(picturesize.width,picturesize.height);
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        List<Integer> supportedPictureFormats = parameters.getSupportedPictureFormats();
        if(supportedPictureFormats != null && supportedPictureFormats.contains(ImageFormat.NV21)){
            parameters.setPictureFormat(ImageFormat.NV21);
        }
        camera.setPreviewDisplay(surfaceHolder);
        camera.setDisplayOrientation(getDisplayOrientation(activity));
        camera.setParameters(parameters);
    }

    /**
     * Guarded by previewing, so a repeated call does not restart preview.
     */
    public synchronized void startPreview(){
        if(camera != null && !previewing){
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Also drops any armed handler, so a frame that arrives late is not posted after preview
     * stops.
     */
    public synchronized void stopPreview(){
        if(camera != null && previewing){
            camera.stopPreview();
            frameCallback.setHandler(null);
            previewing = false;
        }
    }

    /**
     * Returns the same Parameters object used by open and the zoom code; edits take effect only
     * after camera.setParameters.
     */
    public Camera.Parameters getParameters2() {
        return parameters;
    }

}
