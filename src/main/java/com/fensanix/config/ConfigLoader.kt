/*
 * Holds the app's configuration as a process-wide singleton, parsed with a Moshi instance built on
 * first use. Bundled defaults from the assets are loaded once into default. config falls back to
 * them until a stored file with a higher version, or an explicit assignment, replaces it.
 * loadDefaults must run before config is read while nothing newer is set, since every such read
 * reaches default. save writes the JSON under two file names and can also make it current.
 */
package com.fensanix.config

import android.content.Context

import com.fensanix.config.api.Config
import com.fensanix.framework.util.SingletonHolder
import com.fensanix.framework.util.serialiser.ArrayListJsonAdapter
import com.fensanix.framework.util.serialiser.ConfigStringJsonAdapter
import com.fensanix.framework.util.serialiser.LocalDateSerializer
import com.fensanix.framework.util.T
import com.fensanix.config.api.ConfigString
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.File

import net.callumtaylor.geojson.GeoMoshi

import okio.buffer
import okio.source

import org.joda.time.LocalDate

class ConfigLoader {

    companion object : SingletonHolder<ConfigLoader>(::ConfigLoader) {
        @JvmStatic
        override fun getInstance(): ConfigLoader = super.getInstance()

        /**
         * The same shared instance, for Kotlin callers that read it as a property.
         */
        val instance: ConfigLoader
            @JvmName("instance") get() = getInstance()
    }

    private var _default: Config? = null
    private var _config: Config? = null

    /**
     * Adapters are added before KotlinJsonAdapterFactory because Moshi tries them in the order
     * added, so the explicit ones win for their types.
     */
    private val moshi: Moshi by lazy {
        with(Moshi.Builder()) {
            GeoMoshi.registerAdapters(this)
            add(LocalDate::class.java, LocalDateSerializer())
            add(ConfigString::class.java, ConfigStringJsonAdapter())
            add(ArrayListJsonAdapter.FACTORY)
            add(KotlinJsonAdapterFactory())
            build()
        }
    }

    /**
     * Write-once: a second assignment throws, and reading before any assignment throws
     * IllegalStateException.
     */
    var default : Config
        get() = checkNotNull(_default) { throw IllegalStateException("No config has been loaded!") }
        set(value) {
            if (_default != null) {
                throw IllegalStateException("Default config has already been set!")
            }
            _default = value
        }

    var config : Config
        get() = _config ?: default
        set(value) {
            _config = value
        }

    fun loadDefaults(context: Context) {
        // If parsing yields null, the setter is not reached and default stays unset.
        default = context.assets.open("config.json").source().buffer().use {
            moshi.adapter(Config::class.java).fromJson(it)
        } ?: return
    }

    fun load(context: Context, version: Int = -1) {
        val suffix = (version == -1).T("") ?: "-$version"
        val file = File(context.filesDir, "config$suffix.json")
        if (file.exists()) {
            val json = file.readText()

            try {
                val newConfig = moshi.adapter(Config::class.java).fromJson(json)

                // Only a strictly higher version replaces the current one: with version 3 current,
                // a file at 3 is ignored and one at 4 is taken.
                if (newConfig != null && newConfig.version > config.version) {
                    config = newConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun save(context: Context, newConfig: Config, set: Boolean = false) {
        val json = moshi.adapter(Config::class.java).toJson(newConfig)

        // Overwrite the unversioned config file
        File(context.filesDir, "config.json").writeText(json)

        // Also write a copy named after the config's version
        File(context.filesDir, "config-${newConfig.version}.json").writeText(json)

        // Unlike load, this assignment makes newConfig current without comparing versions.
        if (set) config = newConfig
    }
}
