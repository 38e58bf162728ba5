/*
 * Screen-geometry helpers: display size in pixels, system bar heights from framework dimension
 * resources, touch tests against a view's bounds, and choice of an advertisement image.
 * selectSuitableImage works in two steps using getScreenWidth, UiUtils.dpToPx and
 * manhattanDistance. First it keeps images whose width-to-height ratio is within 0.3 of the
 * content area's. Among those it takes the image whose pixel size is nearest the area, and if none
 * qualify it falls back to the closest ratio.
 */
package app.common2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;

import java.util.ArrayList;
import java.util.List;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outDisplayMetrics);
        return outDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outDisplayMetrics);
        return outDisplayMetrics.heightPixels;
    }

    public static int manhattanDistance(int x1, int y1, int x2, int y2) {
        // Sums the differences on each axis: (100,200) to (130,150) gives 30 + 50 = 80.
        return Math.abs(x1 - x2) + Math.abs(y1 - y2);
    }

    /**
     * 判断点击的是否是目标view
     *
     * @param event MotionEvent
     * @param view  目标view
     * @return boolean as boolean
     */
    public static boolean isTouchInView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        try {
            // Fills leftTop with the view's top-left corner in window coordinates. The edges are
            // inclusive, so a touch exactly on the border counts as inside.
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return event.getRawX() >= left
                    && event.getRawX() <= right
                    && event.getRawY() >= top
                    && event.getRawY() <= bottom;
        } catch (Exception e) {
            // Any exception is logged and the touch is reported as outside.
            LogUtils.e("ScreenUtils", "isClickTargetView failure: " + e.getMessage());
        }
        return false;
    }

    /**
     * 判断点击的是否是目标view以外的空白区域
     *
     * @param event            MotionEvent
     * @param view             目标view
     * @param outsideListener1 目标view以外的空白区域点击事件回调
     */
    public static void checkOutsideTouch(MotionEvent event, View view,
                                         OutsideClickListener outsideListener1) {
        if (view == null) {
            return;
        }
        int[] leftTop = {0, 0};
        try {
            //获取view当前在窗口中的位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The exact negation of isTouchInView's test. The listener fires only for a point
            // strictly beyond an edge, and a null listener makes the call do nothing.
            if (event.getRawX() < left
                    || event.getRawX() > right
                    || event.getRawY() < top
                    || event.getRawY() > bottom) {
                if (outsideListener1 != null) {
                    outsideListener1.onClickOutside();
                }
            }
        } catch (Exception e) {
            LogUtils.e("ScreenUtils", "setOutClickViewListener failure: " + e.getMessage());
        }
    }

    public interface OutsideClickListener {
        void onClickOutside();
    }

    /**
     * 获取系统的状态栏高度
     *
     * @return 系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        // Looks up the framework dimension by name; if the platform has no such resource, the
        // result is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getNavigationBarHeight(Context activity) {
        // A nonzero id only shows that the bool resource exists; its value is not read before
        // navigation_bar_height is returned in pixels.
        int resourceId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return activity.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * 选择适合屏幕的图片
     */
    public static NewAdvertiseBean.AdvertiseMedias selectSuitableImage(List<NewAdvertiseBean.AdvertiseMedias> images, Context context, int bottomUiAreaHeight) {
        //计算当前屏幕的可用高宽比
        //1.计算屏幕的像素点
        int screenWidth = getScreenWidth(context);
        //屏幕宽度-32dp 为内容区可视宽度
        int screenWidthTemp = screenWidth - UiUtils.dpToPx(32, context);
        //内容区可视高度
        int screenHeightTemp = UiUtils.dpToPx(bottomUiAreaHeight, context);
        // Returns null for a null or empty list, after the screen measurements have already been
        // taken.
        if (images == null || images.size() == 0) return null;
        //目标的屏幕高宽比
        float screenRatioTarget = screenWidthTemp * 1.0F / (screenHeightTemp * 1.0f);
        // The target ratio is content width over content height. For example, if dpToPx(32) is 96
        // on a 1080 px wide screen and the height converts to 984 px, the ratio is 984/984 = 1.0.
        LogUtils.i("calculationSuitableImage", "targetRatio value = " + screenRatioTarget);
        //2.计算图片的高宽比
        NewAdvertiseBean.AdvertiseMedias targetImage = null;
        //记录适合高低的目标的图
        List<NewAdvertiseBean.AdvertiseMedias> suitRangeImages = new ArrayList<>();
        // -1 marks diff as unset. The loop keeps the smallest absolute ratio gap, and because ties
        // hit continue, targetImage ends as the first image that reached it.
        float diff = -1f;
        for (NewAdvertiseBean.AdvertiseMedias image : images) {
            float imageWidth = image.getWidth();
            float imageHeight = image.getHeight();
            //获取当前图片的高宽比
            float infoRatio = imageWidth * 1.0F / (imageHeight * 1.0f);
            LogUtils.i("calculationSuitableImage", "infoRatio value = " + infoRatio);
            //选出 screenRatioTarget ± threshold 区间内的图片
            float threshold = 0.3F;
            // The band is inclusive: with a target of 1.0, ratios from 0.7 to 1.3 qualify.
            if (infoRatio >= (screenRatioTarget - threshold)
                    && infoRatio <= (screenRatioTarget + threshold)) {
                //选举进适合的图
                suitRangeImages.add(image);
            }
            //计算最适合当前图片比例的目标照片
            //如果diff暂未赋值，随当前赋值
            if (diff < 0F) {
                diff = Math.abs(screenRatioTarget - infoRatio);
            } else {
                //计算当前图片比例与屏幕分辨率之差
                float diff2 = screenRatioTarget - infoRatio;
                //取diff和diff2的最小值，等于当前值继续，否则取最小的diff2
                float diff3 = Math.min(Math.abs(diff2), diff);
                // diff3 differs from diff only when the new gap is strictly smaller, and only then
                // is targetImage replaced.
                if (diff3 != diff) {
                    //差值更小，更新为当前图片
                    diff = Math.abs(diff2);
                } else {
                    continue;
                }
            }
            targetImage = image;
        }
        //没有区间内的图片时返回比例最接近的图片
        if (suitRangeImages.size() == 0) {
            // If no ratio falls within the band, the closest-ratio image from the first pass is
            // returned.
            return targetImage;
        } else {
            //只在区间内的图片中重新选择
            targetImage = null;
            for (NewAdvertiseBean.AdvertiseMedias suitImage :
                    suitRangeImages) {
                if (targetImage == null) {
                    targetImage = suitImage;
                    continue;
                }
                //判断哪个比例图更适合当前屏幕
                int distance2 = ScreenUtils.manhattanDistance(targetImage.getWidth(), targetImage.getHeight(), screenWidthTemp, screenHeightTemp);
                int newDistance2 = ScreenUtils.manhattanDistance(suitImage.getWidth(), suitImage.getHeight(), screenWidthTemp, screenHeightTemp);
                //曼哈顿距离越长，误差越大，曼哈顿距离值小的图片，位置更适合
                if (distance2 > newDistance2) {
                    //更新最接近的目标图片
                    targetImage = suitImage;
                }
            }
            return targetImage;
        }
    }

    /**
     * 选择面积最大的图片
     */
    public static NewAdvertiseBean.AdvertiseMedias pickLargestMedia(List<NewAdvertiseBean.AdvertiseMedias> images) {
        long max = 0L;
        NewAdvertiseBean.AdvertiseMedias retImages = null;
        for (NewAdvertiseBean.AdvertiseMedias image : images) {
            //计算图片面积
            long temp = (long) image.getCalculateWidth() * image.getCalculateHeight();
            if (temp > max) {
                retImages = image;
                max = temp;
            }
        }
        return retImages;

    }

    /**
     * 按屏幕宽高比计算图片高度
     */
    public static int computeImageHeight(Context context) {
        //计算当前屏幕的可用高宽比
        //1.计算屏幕的像素点
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        //目标的屏幕高宽比
        float screenRatioTarget = screenWidth * 1.0F / (screenHeight * 1.0f);
        // Scales a fixed 2788 by the width-to-height ratio: a 1080×2400 screen gives 0.45 × 2788,
        // which truncates to 1254.
        int panelHeight = (int) (screenRatioTarget * 2788.0F);
        return panelHeight;
    }
}
