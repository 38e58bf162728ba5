package app.common2;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;

import d2.m_2;

import m2.a_2;
import m2.f_2;

import t1.l_2;

public final class AppRequestOptions extends f_2 {
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions j0(@NonNull l_2<Bitmap> transformation) {
        return (AppRequestOptions) super.j0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions a(@NonNull a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions f(@NonNull Class<?> decodeClass) {
        return (AppRequestOptions) super.f(decodeClass);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions g(@NonNull w1.j_2 diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions X(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.X(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions d0(@NonNull t1.g_2<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.d0(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions e0(@NonNull t1.f_2 strategy) {
        return (AppRequestOptions) super.e0(strategy);
    }

    @NonNull
    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions W(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.W(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions Y(@NonNull g_2 priority) {
        return (AppRequestOptions) super.Y(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions i(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions h(@NonNull m_2 key) {
        return (AppRequestOptions) super.h(key);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions f0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.f0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions g0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.g0(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions l0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.l0(isTransformationRequired);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

}
