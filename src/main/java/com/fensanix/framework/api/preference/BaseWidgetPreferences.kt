/*
 * Keeps each widget's settings as one JSON string, keyed by the widget id as text, in a store
 * named after the package unless prefStore is given. Subclasses save a map with setValues and read
 * it back with getValues. getWidgetIds lists the ids from the stored keys, and delete drops one
 * entry.
 */
package com.fensanix.framework.api.preference

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

open class BaseWidgetPreferences(
        val context: Context,
        val prefStore: String = context.packageName
) {

    protected val preferences: SharedPreferences by lazy { context.getSharedPreferences(prefStore, Context.MODE_PRIVATE) }

    fun getWidgetIds() = preferences.all.keys.map { it.toInt() } as ArrayList<Int>

    protected fun setValues(widgetId: Int, map: Map<String, Any>) {
        val json = JSONObject()
        try {
            for (item in map) {
                json.put(item.key, item.value)
            }
            // An exception while building the JSON is swallowed, so nothing is written and any
            // earlier value for the widget stays.
            preferences.edit().putString(widgetId.toString(), json.toString()).apply()
        } catch (ignored: Exception) {
        }
    }

    protected fun getValues(widgetId: Int): HashMap<String, Any> {
        val json = preferences.getString(widgetId.toString(), null) ?: return hashMapOf()
        var map: HashMap<String, Any>? = null
        try {
            val item = JSONObject(json)
            val values = hashMapOf<String, Any>()
            val keys = item.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                values[key] = item.get(key)
            }
            map = values
        } catch (ignored: Exception) {
        }
        // A missing entry and JSON that cannot be parsed both yield an empty map.
        return map ?: hashMapOf()
    }

    fun delete(widgetId: Int) = preferences.edit().remove(widgetId.toString()).apply()

}
