/*
 * Final subclass of Glide's RequestOptions that overrides the chainable setters only to narrow
 * their return type to AppRequestOptions. Option objects built with it can then be chained and
 * stored without casts. Each override calls the base method and casts, which holds because the
 * base returns this instance or a clone of it. lock and autoClone decide whether a stored instance
 * can still be changed in place, so shared option objects should be locked before reuse.
 */
package app.common2;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions {
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier transformation for bitmap-based resources with this one.
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Values set on options overwrite matching values already held here. Values options
        // doesn't set are kept.
        return (AppRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (AppRequestOptions) super.decode(decodeClass);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions signature(@NonNull Key strategy) {
        return (AppRequestOptions) super.signature(strategy);
    }

    @NonNull
    @Override
    public AppRequestOptions autoClone() {
        // Marks the options for auto-cloning and locks them. Any later change then works on a
        // clone and leaves this shared instance as it was.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public AppRequestOptions lock() {
        // Once locked without autoClone, any further change throws. A shared instance therefore
        // can't be altered by mistake.
        return (AppRequestOptions) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCenterCrop() {
        // The optional variants skip resource types that have no matching transformation rather
        // than failing the load.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        // Sizes are in pixels and take precedence over the target view's measured size.
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions downsample(@NonNull DownsampleStrategy key) {
        return (AppRequestOptions) super.downsample(key);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Limited to 0 to 1. For example, 0.25 on a 800x600 target decodes at 200x150.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions fitCenter() {
        // Scales the image to fit inside the target while keeping its aspect ratio, and may scale
        // up.
        return (AppRequestOptions) super.fitCenter();
    }

}
