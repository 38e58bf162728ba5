package app.common2;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;

import d2.m_2;

import java.io.File;

import m2.a_2;
import m2.e_2;

import t1.f_2;
import t1.l_2;

public class AppRequestBuilder<TranscodeType> extends i_2<TranscodeType> {

    public AppRequestBuilder(@NonNull c_2 glide, @NonNull j_2 requestManager,
                             @NonNull Class<TranscodeType> transcodeClass,
                             @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> m0(@Nullable e_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.m0(listener);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> a(@NonNull a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> f(@NonNull Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>) super.f(clazz);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> g(@NonNull w1.j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> h(@NonNull m_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.h(key);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> i(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> z0(@Nullable File model) {
        return (AppRequestBuilder<TranscodeType>) super.z0(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> A0(@Nullable @RawRes @DrawableRes Integer id) {
        return (AppRequestBuilder<TranscodeType>) super.A0(id);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> B0(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.B0(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> C0(@Nullable String model) {
        return (AppRequestBuilder<TranscodeType>) super.C0(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> D0(@Nullable byte[] model) {
        return (AppRequestBuilder<TranscodeType>) super.D0(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> W(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.W(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> X(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.X(resourceId);
    }


    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> Y(@NonNull g_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.Y(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestBuilder<TranscodeType> d0(@NonNull t1.g_2<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.d0(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> e0(@NonNull f_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.e0(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> f0(@FloatRange(from = 0.0, to = 1.0) float thumbSizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.f0(thumbSizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> g0(boolean skip) {
        return (AppRequestBuilder<TranscodeType>) super.g0(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> j0(@NonNull l_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> l0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.l0(isTransformationRequired);
    }
}
