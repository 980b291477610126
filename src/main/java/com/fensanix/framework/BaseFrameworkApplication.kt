package com.fensanix.framework

import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build

import androidx.multidex.MultiDexApplication

import com.fensanix.api.model.AboutItem
import com.fensanix.config.ConfigLoader
import com.fensanix.framework.di.FrameworkComponent
import com.fensanix.framework.di.FrameworkModule
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

/**
 * Base class for Framework applications.
 */
open class BaseFrameworkApplication : MultiDexApplication() {

  /**
   * Stays null until a subclass sets it; Context.frameworkComponent() and updateAppShortcuts use
   * !! and throw if it is read first.
   */
  var frameworkComponent: FrameworkComponent? = null

  open fun initFrameworkModule(): FrameworkModule {
    return FrameworkModule()
  }

  override fun onCreate() {
    super.onCreate()

    // Empty here, so config loading happens only if a subclass overrides loadAppConfig.
    loadAppConfig()
  }

  open fun setupAboutItems(items: ArrayList<AboutItem>) {}

  open fun loadAppConfig() {

  }

  companion object {
    @JvmStatic
    var SEARCH_FRAGMENT_PAGES = 2
  }

  /**
   * Called to let the app subclass initialise the framework component.
   */
  open fun initFrameworkComponent() {}

  /**
   * Setup how the framework will navigate.
   * Add an item to a navigation location to add the item to the overlay in that location
   * when added to the navigate drawer.
   */
  open fun setupNavigation(overlay: MutableMap<Int, MenuItem>) {}

  /**
   * Override to handle any required setup of modules.
   * @param modules The list of activated modules for rendering to the user.
   */
  open fun setupModules(modules: MutableList<UiModule>) {}

  open fun postCreate() {}

  /**
   * Update the app shortcuts.
   * Intended to be overriden if needed.
   */
  open fun updateAppShortcuts() {
    // ShortcutManager exists only from API 25 (N_MR1), so older devices skip shortcut updates.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
      return
    }

    // The subclass hook gets the shortcut list before it is handed to ShortcutManager below.
    setupAppShortcuts(frameworkComponent().appShortcuts());
    (getSystemService(ShortcutManager::class.java))?.apply {
      val shortcuts = frameworkComponent!!.appShortcuts()
      // Setting dynamicShortcuts replaces the whole dynamic set, and updateShortcuts also
      // refreshes shortcuts with matching IDs.
      dynamicShortcuts = shortcuts
      updateShortcuts(shortcuts)
    }
  }

  /**
   * Override this method to set app shortcuts.
   */
  open fun setupAppShortcuts(shortcuts: ArrayList<ShortcutInfo>) {}

  /**
   * Provides a backdoor mechanism for enabling this feature.
   * Should only be used for user driven features - e.g. booking dialogs... otherwise use the modules list!
   * @param fieldName the field name in the backdoor configuration hash to the required feature.
   * @return true if enabled, false if not.
   */
  fun backdoorConfigValueEnabled(fieldName: String): Boolean {
    try {
      val configLoader = ConfigLoader.getInstance()
      // The modules map wins, and features is read only when modules has no entry for the name.
      val configItem = configLoader.config.modules.map()[fieldName]
      val configValue = if (configItem == null)
        ConfigLoader.getInstance().config.features.map()[fieldName]
      else
        configItem
      // if the configValue isn't null returned the value as a boolean
      return (configValue ?: false) as Boolean
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

    return false
  }
}
