/*
 * Shows Material snackbars one at a time from a FIFO queue and colours each one by an integer
 * style code. The queueSnackbar overloads resolve strings, wrap the container in a WeakReference
 * and either queue the entry and poll, or show it at once when it is important. poll shows the
 * next entry only while isShowing is false. showSnackbar sets that flag and attaches the shared
 * callback, whose onDismissed clears it and polls again, so each dismissal brings up the next
 * entry. All this state lives in a singleton object with no locking.
 */
package com.fensanix.framework.util

import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.fensanix.framework.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.util.LinkedList

object SnackbarUtils {

    /**
     * Pending entries in arrival order; poll always takes from the head.
     */
    private val snackbarQueue = LinkedList<SnackbarParams>()
    /**
     * Set by showSnackbar and cleared only in the callback's onDismissed or by clearQueue; while
     * it is true, poll does nothing.
     */
    private var isShowing = false
    /**
     * Set in onShown and cleared on dismissal, so clearQueue can dismiss whatever is on screen.
     */
    private var currentSnackbar: Snackbar? = null

    const val NEUTRAL = 0
    const val SUCCESS = 1
    const val ERROR = 2
    const val WARNING = 3
    const val CAUTION = 4

    /**
     * Lint limits style arguments to these five constants; with source retention nothing is
     * checked at runtime, and any other int gets the default colours.
     */
    @IntDef(
        NEUTRAL,
        SUCCESS,
        ERROR,
        WARNING,
        CAUTION
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class SnackbarStyle

    /**
     * Holds everything needed to build one snackbar later. The container is weak, so a queued
     * entry does not keep a destroyed view alive; poll skips an entry whose view has been
     * collected.
     */
    class SnackbarParams(
        val container: WeakReference<View>,
        val message: String,
        val actionText: String? = null,
        val actionListener: (View) -> Unit = {},
        val length: Int = Snackbar.LENGTH_SHORT,
        @SnackbarStyle val style: Int = NEUTRAL
    )

    private val snackbarCallback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {

        override fun onShown(sb: Snackbar?) {
            super.onShown(sb)
            currentSnackbar = sb
        }

        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            // Detaches itself from the finished snackbar, resets the state and pulls the next
            // queued entry.
            transientBottomBar?.removeCallback(this)
            currentSnackbar = null
            isShowing = false
            poll()
        }
    }

    /**
     * The queue is emptied before dismissing, so the poll run by onDismissed finds nothing left to
     * show.
     */
    fun clearQueue() {
        isShowing = false
        snackbarQueue.clear()
        currentSnackbar?.dismiss()
    }

    /**
     * Resource-id form where -1 means no action; both strings are resolved through the container.
     */
    @JvmStatic
    @JvmOverloads
    fun queueSnackbar(
        container: View?,
        @StringRes message: Int,
        @StringRes actionText: Int = -1,
        actionListener: (View) -> Unit = {},
        @SnackbarStyle style: Int = NEUTRAL,
        length: Int = Snackbar.LENGTH_SHORT,
        important: Boolean = false
    ) =
        queueSnackbar(
            container = container,
            message = container?.string(message) ?: "",
            actionText = if (actionText == -1 || container == null) null else container.string(actionText),
            actionListener = actionListener,
            style = style,
            length = length,
            important = important
                     )

    /**
     * Short form for a plain styled message with no action, default length and normal queueing.
     */
    @JvmStatic
    fun queueSnackbar(container: View?, message: String, @SnackbarStyle style: Int = NEUTRAL) =
        queueSnackbar(
            container = container,
            message = message,
            actionText = null,
            style = style
                     )

    @JvmStatic
    @JvmOverloads
    fun queueSnackbar(
        container: View?,
        message: String,
        actionText: String? = null,
        actionListener: (View) -> Unit = {},
        @SnackbarStyle style: Int = NEUTRAL,
        length: Int = Snackbar.LENGTH_SHORT,
        important: Boolean = false
    ) {
        // A null container drops the request silently.
        if (container == null) {
            return
        }

        with(
            SnackbarParams(
                container = WeakReference(container),
                message = message,
                actionText = actionText,
                actionListener = actionListener,
                length = length,
                style = style
                          )
        ) {
            // Important snackbars skip the queue and are shown straight away
            if (important) {
                showSnackbar(this)
            } else {
                snackbarQueue.add(this)
                // Shows the entry now if nothing is on screen; otherwise it waits for the current
                // snackbar's dismissal.
                poll()
            }
        }
    }

    private fun poll() {
        if (isShowing) {
            return
        }

        snackbarQueue.poll()?.also {
            // A null result means the entry's view is gone, so the next entry is tried and a dead
            // view cannot stall the queue. For example, with [A(view collected), B], A yields null
            // and B is shown.
            if (showSnackbar(it) == null) poll()
        }
    }

    /**
     * Returns null without touching isShowing when the weak view has been collected.
     */
    @JvmStatic
    fun showSnackbar(params: SnackbarParams): Snackbar? {
        return params.container.get()?.let { view ->
            Snackbar.make(
                view,
                params.message,
                params.length
                         ).apply {
                // The action button is added only when text is present; the listener receives the
                // clicked view.
                params.actionText?.let { actionText ->
                    setAction(
                        actionText
                             ) { v -> params.actionListener(v) }
                }

                ViewCompat.setElevation(this.view, 100f)
                addCallback(snackbarCallback)

                // Tints the background and sets text and action colours from theme attributes;
                // NEUTRAL matches no branch and keeps the default look.
                when (params.style) {
                    SUCCESS -> {
                        this.view.background =
                            tintDrawable(this.view.background, resolveColor(R.attr.success_primary, view.context))
                        setActionTextColor(resolveColor(R.attr.text_success_primary, view.context))
                        setTextColor(resolveColor(R.attr.text_success_primary, view.context))
                    }
                    ERROR -> {
                        this.view.background =
                            tintDrawable(this.view.background, resolveColor(R.attr.error_primary, view.context))
                        setActionTextColor(resolveColor(R.attr.text_error_primary, view.context))
                        setTextColor(resolveColor(R.attr.text_error_primary, view.context))
                    }
                    WARNING -> {
                        this.view.background =
                            tintDrawable(this.view.background, resolveColor(R.attr.warning_primary, view.context))
                        setActionTextColor(resolveColor(R.attr.text_warning_primary, view.context))
                        setTextColor(resolveColor(R.attr.text_warning_primary, view.context))
                    }
                    CAUTION -> {
                        this.view.background =
                            tintDrawable(this.view.background, resolveColor(R.attr.caution_primary, view.context))
                        setActionTextColor(resolveColor(R.attr.text_caution_primary, view.context))
                        setTextColor(resolveColor(R.attr.text_caution_primary, view.context))
                    }
                }

                // Set before show(); only the callback's onDismissed or clearQueue clears it
                // again.
                isShowing = true
                show()
            }
        }
    }
}
