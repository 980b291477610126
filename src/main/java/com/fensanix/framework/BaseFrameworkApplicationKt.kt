@file:JvmName("BaseFrameworkApplicationKt")

package com.fensanix.framework

import android.content.Context

import com.fensanix.framework.di.FrameworkComponent

/**
 * Extension function to easily access the framework component which has everything
 * you need to do anything.
 */
fun Context.frameworkComponent(): FrameworkComponent {
  // Throws if the application is not a BaseFrameworkApplication or its component has not been set.
  return (applicationContext as BaseFrameworkApplication).frameworkComponent!!
}
