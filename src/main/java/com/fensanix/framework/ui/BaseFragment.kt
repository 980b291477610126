package com.fensanix.framework.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base Fragment class supporting MVVM patterns
 */
open class BaseFragment @JvmOverloads constructor(private val layoutRes: Int = -1) : Fragment() {
    /** Configuration aware isDark accessor */
    var isDark = false

    /** Can be used to override dependencies injection */
    open val injector: (Context) -> Unit = { }

    /**
     * Requires an attached BaseActivity host; any other host, or none, throws.
     */
    val snackbar get() = (activity as BaseActivity).snackbar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injector.invoke(context)
        // Needs the attached context for resources, so it must follow super.onAttach.
        isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val id = bindView()
        return when{
            // -1, the default, falls back to the Fragment default, which has no layout here and
            // yields no view.
            id > -1 ->
                inflater.inflate(id, container, false)
            else ->
                super.onCreateView(inflater, container, savedInstanceState)
        }

    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the original arguments after recreation.
        bindArguments(if(savedInstanceState == null) arguments else savedInstanceState)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists at this point, so UI and ViewModel binding can reach it.
        bindUi()
        bindVm()
    }

    /** Can be used to set the fragment view */
    open fun bindView() : Int {
        return layoutRes
    }

    /** Can be used to implement arguments binding */
    open fun bindArguments(args: Bundle?) { /* Optional */ }

    /** Can be used to implement UI stuff */
    open fun bindUi() { /* Optional */ }

    /** Can be used to implement ViewModel stuff */
    open fun bindVm() { /* Optional */ }

    /** Disposables which would be released onPause */
    protected val subscriptions = CompositeDisposable()
    fun subscribe(s: Disposable) {
        subscriptions.add(s)
    }

    override fun onResume() {
        super.onResume()
        setupSubscriptions()
    }

    override fun onPause() {
        super.onPause()
        // clear keeps the container reusable for the next onResume.
        subscriptions.clear()
    }

    open fun setupSubscriptions() {
        //setup Rx stuff here
    }
}
