/*
 * Lets Java callers wrap Kotlin callbacks with ContextExtKt.readyRun, bound to either an Activity
 * or a Fragment. The overload is picked by the callback's shape: Function0 for a plain response,
 * Function1<T> for a value, or Function2<ErrorResponse, Integer> for errors. The wrapped function
 * is returned for the caller to pass on.
 */
package com.fensanix.framework.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.fensanix.api.model.ErrorResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Java usable methods for creating responses bound to fragments or activities via readyRun.
 * Returns null when the activity or fragment is null.
 */
public class JavaResponseUtil {

    //Activity

    public static Function0<Unit> createResponse(Activity activity, Function0<Unit> onResponse) {
        // The null test runs before readyRun, so readyRun never receives a null activity, and
        // callers must be ready to get null back.
        return activity == null ? null : ContextExtKt.readyRun(activity, onResponse);
    }


    /**
     * T is carried through unchanged, so the wrapped function accepts exactly the type the
     * original callback did.
     */
    public static <T> Function1<T, Unit> createResponse(Activity activity, Function1<T, Unit> onResponse) {
        return activity == null ? null : ContextExtKt.readyRun(activity, onResponse);
    }


    public static Function2<ErrorResponse, Integer, Unit> createResponse(Activity activity, Function2<ErrorResponse, Integer, Unit> onError) {
        return activity == null ? null : ContextExtKt.readyRun(activity, onError);
    }

    // Fragments

    public static Function0<Unit> createResponse(Fragment fragment, Function0<Unit> onResponse) {
        // Fragment overloads mirror the Activity ones, differing only in which readyRun receiver
        // is used.
        return fragment == null ? null : ContextExtKt.readyRun(fragment, onResponse);
    }


    public static <T> Function1<T, Unit> createResponse(Fragment fragment, Function1<T, Unit> onResponse) {
        return fragment == null ? null : ContextExtKt.readyRun(fragment, onResponse);
    }


    public static Function2<ErrorResponse, Integer, Unit> createResponse(Fragment fragment, Function2<ErrorResponse, Integer, Unit> onError) {
        return fragment == null ? null : ContextExtKt.readyRun(fragment, onError);
    }
}
