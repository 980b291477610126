/*
 * Turns raw release notes into the list shown to the user and fetches those notes from a service.
 * process works on the list it is given in place. It drops out-of-range and hidden releases, sorts
 * newest first, then walks the releases with the feature and module flags temporarily set to what
 * the config changelog says applied at each date, pruning items by module, platform and tag.
 * Afterwards it removes empty releases, guarantees an initial release, and drops releases newer
 * than the running build or today. getReleaseNotes only delivers the service result on the main
 * thread and does not call process.
 */
package com.fensanix.features.whatsnew.api.helper

import com.fensanix.api.model.ErrorResponse
import com.fensanix.config.ConfigLoader
import com.fensanix.features.whatsnew.api.PassengerRelease
import com.fensanix.features.whatsnew.api.ReleaseFeatures
import com.fensanix.features.whatsnew.api.ReleaseNote
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.ApiUtils
import com.fensanix.framework.util.asLocalDate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import javax.inject.Inject
import javax.inject.Singleton

import org.joda.time.LocalDate

/**
 * Injection creates one instance per graph and sets service after construction.
 */
@Singleton
@SuppressWarnings("TooGenericExceptionCaught", "EmptyCatchBlock", "LongMethod", "ComplexMethod")
class ReleaseHelper @Inject constructor() {

    /**
     * Must be injected before getReleaseNotes runs, or the lateinit access throws.
     */
    @Inject
    lateinit var service: ReleaseApiService

    companion object {

        /**
         * Mutates and returns the same list instance that was passed in.
         */
        fun process(appName: String, notes: ArrayList<PassengerRelease>): ArrayList<PassengerRelease> {

            val initialDate = LocalDate.parse(ConfigLoader.instance.config.initialRelease)

            notes.removeAll {
                it.date.isBefore(initialDate)
            }

            val config = ConfigLoader.instance.config
            val features = config.features.map()
            val modules = config.modules.map()

            // Only keys already in features or modules change; a present key becomes the changelog
            // value XOR reverse, e.g. {"x": true} with reverse=true sets x to false. Keys absent
            // from changes keep their value, and a null map does nothing.
            fun setConfigSnapshot(changes: Map<String, Boolean>?, reverse: Boolean = false) {
                changes?.let {
                    features.forEach {
                        val key = it.key
                        val value = changes[key]?.xor(reverse) ?: it.value
                        features[key] = value
                    }
                    modules.forEach {
                        val key = it.key
                        val value = changes[key]?.xor(reverse) ?: it.value
                        modules[key] = value
                    }
                }
            }

            // Map changelog entries in config before we continue
            config.changelog.forEach {
                val changelogDate = it.key
                val changelogEntry = it.value
                // Adds a displayable placeholder for each changelog date that has no release, so
                // the walk below can match that date exactly.
                if (!notes.any { release ->
                    release.date == changelogDate.asLocalDate()
                }) {
                    notes.add(
                            PassengerRelease(
                                    changelogDate.asLocalDate(),
                                    display = true
                            )
                    )
                }
            }

            notes.removeAll {
                // A null display flag counts as hidden.
                !(it.display ?: false)
            }

            if (notes.size > 1) {
                // Newest first, comparing start-of-day millis.
                notes.sortWith(Comparator { a, b ->
                    b.date.toDateTimeAtStartOfDay().millis.compareTo(a.date.toDateTimeAtStartOfDay().millis)
                })
            }

            // Holds the date of the previously visited, newer release, so each release looks for
            // changes falling between itself and that one.
            var lastDate = LocalDate.now()
            notes.forEach { release ->
                val changelogNote =  config.changelog.keys.firstOrNull {
                    val changeDate = it.asLocalDate()
                    // Takes the first key that either equals the release date or lies strictly
                    // between it and the newer release; e.g. releases 2021-05-10 then 2021-03-01
                    // match key 2021-04-01 on the second. Only one key is applied per release.
                    it == release.date.toString("yyyy-MM-dd") || (changeDate.isAfter(release.date) && changeDate.isBefore(lastDate))
                }
                lastDate = release.date
                changelogNote?.let {
                    val changeDate = it.asLocalDate()
                    // A change dated after the release is applied inverted, since that release
                    // predates it.
                    setConfigSnapshot(config.changelog[it], changeDate.isAfter(release.date))
                }
                // A module missing from the map counts as enabled; a disabled module's list is
                // emptied.
                if (!(modules["moose"] ?: true)) {
                    release.features.moose?.clear()
                }
                if (!(modules["user"] ?: true)) {
                    release.features.user?.clear()
                }
                if (!(modules["puffin"] ?: true)) {
                    release.features.puffin?.clear()
                }
                if (!(modules["events"] ?: true)) {
                    release.features.events?.clear()
                }
                if (!(modules["watch"] ?: true)) {
                    release.features.watch?.clear()
                }
                arrayOf(
                    release.features.moose,
                    release.features.user,
                    release.features.puffin,
                    release.features.events,
                    release.features.watch,
                    release.features.additional
                ).forEach { nullableList ->
                    nullableList?.removeAll {
                        // If android isn't one of the platforms, remove it from the list
                        val platforms = it.platforms
                        // An empty or null platform list keeps the item.
                        if (!platforms.isNullOrEmpty() && !platforms.contains("Android")) {
                            return@removeAll true
                        }
                        // If this item has tags, and we are excluding any of them, then remove it from the list
                        val tags = it.tags
                        return@removeAll when (tags.isNullOrEmpty()) {
                            true -> false
                            // Every tag must map to true; a tag absent from features removes the
                            // item.
                            false -> !tags.all { tag -> features[tag] == true }
                        }
                    }
                }
                changelogNote?.let {
                    // Sets each changed key to the inverse of its changelog value before the next,
                    // older release is visited.
                    setConfigSnapshot(config.changelog[it], true)
                }
            }

            notes.removeAll {
                // Placeholders with no surviving items are dropped here as well.
                it.features.moose.isNullOrEmpty() &&
                        it.features.user.isNullOrEmpty() &&
                        it.features.puffin.isNullOrEmpty() &&
                        it.features.events.isNullOrEmpty() &&
                        it.features.watch.isNullOrEmpty() &&
                        it.features.additional.isNullOrEmpty()
            }

            // When no release on the initial date survives, a synthetic one with a welcome note is
            // built.
            var initialNote = notes.firstOrNull { it.date == initialDate }
            if (initialNote == null) {
                initialNote = PassengerRelease()
                initialNote.date = initialDate
                initialNote.features = ReleaseFeatures()
                initialNote.title = "Initial Release"
                initialNote.features.additional = arrayListOf(ReleaseNote(description = "Welcome to $appName"))
            }
            // Appending keeps newest-first order, because earlier releases were removed at the
            // start.
            if (initialNote != null && notes.none { it.date == initialNote.date }) {
                notes.add(initialNote)
            }

            try {
                // Drops releases whose major.minor exceeds the build; build "3.4.1" removes "3.5"
                // and keeps "3.4.9". Null versions count as 0.0 and non-numeric parts as 0. A
                // build name with no dot throws on index 1, and the catch then skips this filter
                // entirely.
                val appVersion = FrameworkConstants.buildName.split(".")
                val versionMajor = appVersion[0].toIntOrNull() ?: 0
                val versionMinor = appVersion[1].toIntOrNull() ?: 0
                notes.removeAll {
                    val numbers = (it.version ?: "0.0").split(".")
                    val versionNumberMajor = numbers[0].toIntOrNull() ?: 0
                    val versionNumberMinor = numbers.getOrNull(1)?.toIntOrNull() ?: 0
                    versionNumberMajor > versionMajor || versionNumberMajor == versionMajor && versionNumberMinor > versionMinor
                }
            } catch (e: Exception) {}

            notes.removeAll {
                // Future-dated releases are removed last, after all other filtering.
                it.date.isAfter(LocalDate.now())
            }

            return notes
        }

    }

    /**
     * Overload with no error callbacks.
     */
    fun getReleaseNotes(retrieved: (results: ArrayList<PassengerRelease>) -> Unit = {}): Disposable = getReleaseNotes(retrieved, null, null)

    /**
     * Results are delivered unprocessed on the main thread; the caller owns the returned
     * Disposable.
     */
    fun getReleaseNotes(retrieved: (results: ArrayList<PassengerRelease>) -> Unit = {}, retrieveError: ((error: ErrorResponse, code: Int) -> Unit)? = null, networkError: (() -> Unit)? = null) = service.getReleaseNotes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                retrieved.invoke(it)
            }, ApiUtils.handleHttpError(retrieveError, networkError)?.let { Consumer { error -> it.invoke(error) } })

}
