/*
 * Extends Glide's RequestBuilder and overrides each chaining method only to narrow its return type
 * to AppRequestBuilder, so a chain of calls keeps the subclass type to the end. Every override
 * delegates to the Glide base method unchanged and casts the result. The casts hold because the
 * base methods return this builder or a clone of it, and a clone keeps the runtime class. Adding
 * another chainable option means adding the same delegate-and-cast override, or the chain falls
 * back to the plain RequestBuilder type.
 */
package app.common2;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * All four arguments go straight to the base class. transcodeClass fixes the type of resource
     * the request delivers, for example Bitmap or Drawable.
     */
    public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                             @NonNull Class<TranscodeType> transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // Replaces any listeners added earlier with this one. Passing null leaves the request with
        // no listener.
        return (AppRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder's own options. Values set in options override
        // those already set here.
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        // Returns an independent copy, so a shared base builder can be branched without later
        // calls changing it.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy key) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(key);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable File model) {
        // The load overloads stay separate so Glide can choose handling for each model type.
        // Whichever model is loaded last replaces the earlier one.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer id) {
        // The Integer overload takes a raw or drawable resource id. Glide also keys the cached
        // result on that resource.
        return (AppRequestBuilder<TranscodeType>) super.load(id);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable String model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are in pixels and take precedence over the target's measured size.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }


    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key strategy) {
        return (AppRequestBuilder<TranscodeType>) super.signature(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float thumbSizeMultiplier) {
        // Scales the target size by a factor from 0 to 1. For example, 0.5 on a 400x300 target
        // decodes at 200x150.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(thumbSizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // When true, the memory cache is bypassed for both reading and writing. The disk cache
        // still follows diskCacheStrategy.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        // Delegates to Glide's animation-pool option.
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }
}
