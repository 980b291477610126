/*
 * Tracks which group of views is shown on a screen. Each integer state maps to a ViewState holding
 * its views and callbacks, and it may also have a query. Assigning state hides, resets or switches
 * the groups and runs the active and inactive callbacks. States must be registered through the add
 * methods first, because an unregistered value only updates the stored number.
 */
package com.fensanix.framework.util

import android.content.Context
import android.view.View
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ViewStateDelegate(val context: Context) {
    companion object {
        const val HIDDEN = -1
        const val RESET = 0
        const val STATE_NORMAL = 1
        const val STATE_ERROR = 2
        const val STATE_NETWORK = 3
        const val STATE_LOADING = 4
        const val STATE_REFRESHING = 5
        const val STATE_EMPTY = 6
    }

    class ViewState(
            var views: ArrayList<View> = ArrayList(),
            // restores the visibilities recorded at construction, falling back to GONE
            var default: ViewState.() -> Unit = { this.views.forEachIndexed { index, view -> view.visibility = stateCache[index] ?: View.GONE } },
            var whenActive: ViewState.() -> Unit = {},
            var whenInactive: ViewState.() -> Unit = {}
    ) {
        // Maps each view's position in views to its visibility and is filled once in init, so only
        // views present at construction get an entry.
        internal val stateCache = hashMapOf<Int, Int>()

        init {
            views.forEachIndexed { index, view -> stateCache.put(index, view.visibility) }
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class StateDef

    val states: HashMap<Int, ViewState> = hashMapOf()

    private val queries: HashMap<Int, () -> Boolean> = hashMapOf()

    @StateDef
    var state: Int = HIDDEN
        set(value) {
            field = value
            // HIDDEN and RESET act on every registered state, while any other value acts only if a
            // ViewState was registered under it.
            when (value) {
                HIDDEN -> states.forEach { hideAll(it.value.views) }
                RESET -> states.forEach { it.value.default(it.value) }
                else -> {
                    var target = states[value]
                    target?.let {
                        // With no views, nothing is hidden or shown, but whenActive and the other
                        // states' whenInactive still run.
                        if (it.views.isNotEmpty()) {
                            states.map { hideAll(it.value.views) }
                            it.views.forEach { setVisible(it, true) }
                        }
                        it.whenActive(it)

                        // Comparison is by reference, so every other registered state gets its
                        // whenInactive call after the target's whenActive.
                        states.filter {
                            it.value != target
                        }.values.map {
                            it.whenInactive(it)
                        }
                    }
                }
            }
        }

    private fun hideAll(views: ArrayList<View>) = views.forEach { setVisible(it, false) }

    /**
     * Drops all registrations, but the current state value is kept.
     */
    fun disconnect() {
        states.clear()
        queries.clear()
    }

    @Deprecated("use arraylist variant", replaceWith = ReplaceWith("addViewState(state, arrayListOf(view), query)"))
    @JvmOverloads
    fun addViewStateViewsWithQuery2(@StateDef state: Int, view: View, query: (() -> Boolean)? = null) {
        addViewStateViewsWithQuery(state, arrayListOf(view), query)
    }

    @JvmOverloads
    fun addViewStateViewsWithQuery(@ViewStateDelegate.StateDef state: Int, views: ArrayList<View>, query: (() -> Boolean)? = null) {
        addViewStateViewsWithQueryAndAction(state, views, null, query)
    }

    @JvmOverloads
    fun addViewStateViewsWithQueryAndAction(@ViewStateDelegate.StateDef _state: Int, _views: ArrayList<View>, _whenActive: (ViewState.() -> Unit)? = null, _query: (() -> Boolean)? = null) {
        // put replaces any ViewState already under this state. A query is stored only when one is
        // given, so an earlier query for the same state stays.
        states.put(_state, viewState {
            views { _views }
            whenActive {
                _whenActive?.let { it(this) }
            }
            _query?.let { queries.put(_state, it) }
        })
    }

    @Deprecated("Set state directly using state = ", replaceWith = ReplaceWith("state = RESET", "com.wearebase.util.ViewStateDelegate.Companion.RESET"))
    fun reset() {
        state = RESET
    }

    @Deprecated("Set state directly using state = <value>")
    fun setState() {
        // Each true query assigns state in turn, so with several true queries the last one in
        // HashMap iteration order wins, and that order is not insertion order.
        queries.forEach {
            if (it.value()) {
                state = it.key
            }
        }
    }
}
