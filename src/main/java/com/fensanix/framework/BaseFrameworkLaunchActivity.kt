package com.fensanix.framework

import android.app.Activity
import android.os.Bundle

import com.fensanix.framework.di.UiModule

/**
 * Base activity to launch into the app
 */
abstract class BaseFrameworkLaunchActivity : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Fails at once if the application does not extend BaseFrameworkApplication, since shortcuts
    // and modules depend on it.
    val application = application as? BaseFrameworkApplication
        ?: throw IllegalStateException("Application must implement ${javaClass.name}")

    // Operator configuration is fetched before the launch activity is started.
    fetchOperatorConfiguration()

    startLaunchActivity()

    // Update the app shortcut to take us to the correct location
    application.updateAppShortcuts()
  }

  abstract fun fetchOperatorConfiguration()

  abstract fun startLaunchActivity()

  /**
   * The UI module we want to launch into
   */
  protected val entryUiModule: UiModule?
    get() {
      val uiModules = frameworkComponent().uiModules()

      // An empty module list is treated as a configuration error and throws instead of returning
      // null.
      if (uiModules.isEmpty()) {
        throw IllegalStateException("App needs at least one module!")
      }

      // Null only when no displayable module has an entry class, and otherwise the lowest order
      // wins.
      return uiModules
          .filter { it.entryClass != null }
          .filter { it.shouldDisplay() }
          .sortedBy { it.order }
          .firstOrNull()
    }
}
