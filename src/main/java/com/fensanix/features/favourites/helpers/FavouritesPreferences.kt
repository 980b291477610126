package com.fensanix.features.favourites.helpers

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fensanix.api.LinkedHal
import com.fensanix.api.Stop
import com.fensanix.api.model.Link
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.favourites.api.FavouritesApiLinks
import com.fensanix.features.favourites.api.helper.FavouritesHelper
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.features.watch.api.helper.WatchDataHelper
import com.fensanix.framework.util.toLink
import com.fensanix.moose.util.toAbs

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Handles actions on a users favourites with local caching and REST sync.
 * This is managed locally by sharedPreferences, and synced every time it is modified.
 * In the case of multiple devices that a user may be logged in to, the only cross device
 * syncing is ensured by updating the server everytime a favourite is changed, and checking the server
 * for favourites to reconcile, when the app is started.
 */
class FavouritesPreferences @Inject constructor(
    val context: Context,
    val userRepository: UserRepository
) {

    @Inject
    lateinit var favouritesHelper: FavouritesHelper

    @Inject
    lateinit var linesApiHelper: LineHelper

    private var syncTask: TimerTask? = null

    private val syncTimer = Timer()

    private val preferences by lazy {
        context.getSharedPreferences(
            "com.wearebase.moose.mooseui.favourites_sync",
            Context.MODE_PRIVATE
        )
    }

    private val _favouritesObserver = MutableLiveData<FavouritesApiLinks>()
    val favouritesObserver: LiveData<FavouritesApiLinks> = _favouritesObserver

    private val coroutineContext: CoroutineScope = CoroutineScope(Job())

    init {
        coroutineContext.launch {
            userRepository.user.collect {
                // If logged in, initial sync on user login
                if (!it?.accessToken.isNullOrBlank()) {
                    // The PUT runs 2.5 s later and reads storage then, so the user-id check below
                    // has already applied any clear by the time it is sent.
                    sync()
                }

                // Update cached list user ID if this is the first time, or the user has logged out and back in
                // to a different account, so we know to clear existing favourites before posting them to the server.
                // Keeping this value persisted means this check should work for when the user opens the app,
                // meaning stale favourites are cleared, and they can then log in.
                it?.userId?.takeIf { it.isNotEmpty() }?.let { userId ->
                    if (getListUserId().isEmpty()) {
                        preferences.edit().putString("list_user_id", userId).apply()
                    } else if (getListUserId() != userId) {
                        // Clear existing favourites if the user has changed
                        val migrated = preferences.getBoolean("migrated", false)
                        // Clearing also drops list_id, so a new list id is generated. Only the
                        // migrated flag is carried over.
                        preferences.edit().clear().putString("list_user_id", userId).putBoolean("migrated", migrated).apply()
                    }
                }
            }
        }

        // Seeds observers with the stored favourites before any server reply arrives.
        _favouritesObserver.postValue(retrieve())
    }

    /**
     * The first call generates a random UUID and persists it, so the id is stable from then on.
     */
    fun getListId(): String = preferences.getString("list_id", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("list_id", it).apply() }
    fun getListUserId(): String = preferences.getString("list_user_id", "")!!

    /**
     * Adds item to favourites and syncs with server
     */
    fun favouriteAndSync(obj: Any) {
        var currentLinks = retrieve()
        val fn = { x: Any ->
            when (x) {
                is Stop -> favourite(x.href, Stop::class.java, currentLinks)
                is Line -> favourite(x.href, Line::class.java, currentLinks)
                is SavedJourney -> favourite(x.href, SavedJourney::class.java, currentLinks)
                is String -> favourite(x, String::class.java, currentLinks)
                is Link -> favourite(x.href, Link::class.java, currentLinks)
                else -> null
            }
        }

        // Unsupported types map to null, which leaves the links unchanged.
        currentLinks = fn(obj) ?: currentLinks
        if (obj is Line) {
            // Linked lines are favourited into the same accumulated links, so one store and one
            // sync cover them all.
            obj.linkedLines.forEach { line ->
                currentLinks = fn(line) ?: currentLinks
            }
        }

        store(currentLinks)
        sync()
    }

    /**
     * Adds href to favourites and syncs with server
     */
    fun favouriteAndSync(href: String, type: Class<out Any>) {
        store(favourite(href, type))
        sync()
    }

    /**
     * Adds href to the matching list of [favouriteLinks]
     * @param type : Class of the type of link being favourited
     */
    fun favourite(href: String, type: Class<out Any>, favouriteLinks: FavouritesApiLinks = retrieve()): FavouritesApiLinks {
        when {
            // Branches are tried in order and the first match wins. A type matching none adds
            // nothing.
            type.isAssignableFrom(Stop::class.java) -> {
                // Duplicates may be added here, but store() writes sets, which removes them.
                favouriteLinks.stops.add(href.toLink().toAbs())
                // Only stop changes are pushed to the watch data.
                WatchDataHelper.syncFavouriteStops(context, favouriteLinks.stops)
            }
            type.isAssignableFrom(Line::class.java) -> favouriteLinks.lines.add(href.toLink().toAbs())
            type.isAssignableFrom(SavedJourney::class.java) -> favouriteLinks.plans.add(href.toLink().toAbs())
            type.isAssignableFrom(String::class.java) -> favouriteLinks.unknown.add(href.toLink().toAbs())
        }
        return favouriteLinks
    }

    /**
     * Unfavourites item from favourites and syncs with server
     */
    fun unfavouriteAndSync(obj: Any) {
        var currentLinks = retrieve()
        val fn = { x: Any ->
            when (x) {
                is Stop -> unfavourite(x.href.toLink().toAbs(), currentLinks)
                is Line -> unfavourite(x.href.toLink().toAbs(), currentLinks)
                is SavedJourney -> unfavourite(x.href.toLink().toAbs(), currentLinks)
                is String -> unfavourite(x.toLink().toAbs(), currentLinks)
                is Link -> unfavourite(x.toAbs(), currentLinks)
                else -> null
            }
        }

        currentLinks = fn(obj) ?: currentLinks
        if (obj is Line) {
            obj.linkedLines.forEach { line ->
                currentLinks = fn(line) ?: currentLinks
            }
        }

        store(currentLinks)
        sync()
    }

    /**
     * Unfavourites link and syncs with server
     */
    fun unfavouriteAndSync(link: Link) {
        store(unfavourite(link))
        sync()
    }

    /**
     * Removes link from every list of [favouriteLinks]
     */
    fun unfavourite(link: Link, favouriteLinks: FavouritesApiLinks = retrieve()): FavouritesApiLinks {
        // Hrefs are compared in absolute form, so relative and absolute forms of a link match.
        favouriteLinks.lines.removeAll { it.href == link.toAbs().href }
        // The watch data is updated only if a stop was actually removed.
        if (favouriteLinks.stops.removeAll { it.href == link.toAbs().href }) {
            WatchDataHelper.syncFavouriteStops(context, favouriteLinks.stops)
        }
        favouriteLinks.plans.removeAll { it.href == link.toAbs().href }
        favouriteLinks.unknown.removeAll { it.href == link.toAbs().href }
        return favouriteLinks
    }

    /**
     * Posts current favourites to the API
     */
    fun sync(callback: (LinkedHal<FavouritesApiLinks>) -> Unit = { _ -> }) {
        // Returns silently when logged out, or while field injection has not yet set
        // favouritesHelper (for example, during init).
        if (!userRepository.isLoggedIn || !::favouritesHelper.isInitialized) return

        // Refresh timer to put favourites
        syncTask?.cancel()
        syncTask = null
        val task = object : TimerTask() {
            override fun run() {
                favouritesHelper.putFavourites(getListId(), retrieve(), {
                    // The server's reply overwrites local storage and the observer. A reply with
                    // null links throws here on the timer thread.
                    store(it.links!!)
                    callback(it)
                })
            }
        }
        // All calls share one Timer, and so one background thread.
        syncTimer.schedule(task, 2500)
        syncTask = task
    }

    /**
     * Checks whether the passed link is a favourite
     */
    fun isFavourite(link: String?): Boolean = link?.let { isFavourite(link.toLink()) } ?: false

    /**
     * Checks whether the passed link is a favourite
     */
    fun isFavourite(link: Link): Boolean {
        val favourites = retrieve()
        return favourites.lines.any { it.href == link.toAbs().href } ||
                favourites.stops.any { it.href == link.toAbs().href } ||
                favourites.plans.any { it.href == link.toAbs().href } ||
                favourites.unknown.any { it.href == link.toAbs().href }
    }

    fun store(favourites: FavouritesApiLinks) {
        val editor = preferences.edit()
        // Stored as string sets, so duplicates collapse and order is not kept.
        editor.putStringSet("lines", favourites.lines.map { it.toAbs().href }.toSet())
        editor.putStringSet("stops", favourites.stops.map { it.toAbs().href }.toSet())
        // Plan hrefs are normalised through SavedJourney before being stored.
        editor.putStringSet("plans", favourites.plans.map { SavedJourney(it.toAbs().href).href }.toSet())
        editor.putStringSet("unknown", favourites.unknown.map { it.toAbs().href }.toSet())
        // Persists the list id, which fixes any UUID generated by getListId().
        editor.putString("list_id", getListId())
        editor.putString("list_user_id", getListUserId())
        editor.apply()
        _favouritesObserver.postValue(favourites)
    }

    fun retrieve(): FavouritesApiLinks {
        // Missing keys give empty lists. Copying into new ArrayLists lets callers mutate the
        // result without touching the sets held by SharedPreferences.
        val lines = preferences.getStringSet("lines", setOf()) ?: setOf()
        val stops = preferences.getStringSet("stops", setOf()) ?: setOf()
        val plans = preferences.getStringSet("plans", setOf()) ?: setOf()
        val unknown = preferences.getStringSet("unknown", setOf()) ?: setOf()

        // Returns retrieved lines, or if not available, blank links
        return FavouritesApiLinks(
            ArrayList(lines.asSequence().map { Link(it) }.toList()),
            ArrayList(stops.asSequence().map { Link(it) }.toList()),
            ArrayList(plans.asSequence().map { Link(it) }.toList()),
            ArrayList(unknown.asSequence().map { Link(it) }.toList())
        )
    }

}
