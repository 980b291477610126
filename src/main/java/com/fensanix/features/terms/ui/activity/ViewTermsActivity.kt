/*
 * Shows a terms text on a screen that can be closed with the up button. bindArguments takes an
 * optional href and title from the bundle. bindUi maps three ViewStateDelegate states to views or
 * actions. bindVm then shows the loading state, fetches the terms from TermsRepository in a
 * coroutine, and switches to the normal or error state depending on the response.
 */
package com.fensanix.features.terms.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.fensanix.api.ApiResponse
import com.fensanix.features.terms.api.helpers.TermsRepository
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.user.R
import com.fensanix.user.di.userComponent
import com.fensanix.user.util.UserTracker
import javax.inject.Inject

class ViewTermsActivity : BaseActivity() {

    companion object {
        const val EXTRA_HREF = "terms.href"
        const val EXTRA_TITLE = "terms.title"
    }

    override fun onResume() {
        super.onResume()
        UserTracker.currentPage(this)
    }


    /**
     * When this is null, bindVm asks the repository for its default terms.
     */
    private var termsHref: String? = null

    override val injector: (Context) -> Unit = {
        userComponent().termsComponent().inject(this)
    }

    @Inject internal lateinit var termsRepo: TermsRepository

    override fun bindView(): Int = R.layout.activity_terms

    private val viewDelegate by lazy { ViewStateDelegate(this) }

    override fun bindArguments(args: Bundle?) {
        termsHref = args?.getString(EXTRA_HREF)
        // The title changes only when the extra is present.
        args?.getString(EXTRA_TITLE)?.let { title = it }
    }

    /**
     * The href and title are saved under the same keys that bindArguments reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_HREF, termsHref)
        outState.putString(EXTRA_TITLE, title.toString())
    }

    override fun bindUi() {
        displayUp = true

        viewDelegate.states[ViewStateDelegate.STATE_LOADING] = viewState {
            views {
                arrayListOf<View>(findViewById<ProgressBar>(R.id.progress))
            }
        }

        viewDelegate.states[ViewStateDelegate.STATE_NORMAL] = viewState {
            views {
                arrayListOf<View>(findViewById<ScrollView>(R.id.terms_text_container))
            }
        }

        // The error state has no views of its own. Through whenActive it calls finish(), so a
        // failed load closes the screen.
        viewDelegate.states[ViewStateDelegate.STATE_ERROR] = viewState {
            whenActive {
                finish()
            }
        }
    }

    override fun bindVm() {
        viewDelegate.state = ViewStateDelegate.STATE_LOADING

        // The block starts once the lifecycle reaches CREATED and is tied to lifecycleScope.
        lifecycleScope.launchWhenCreated {
            // Falls back to the default terms when there is no href or its request returns nothing
            val termsResponse = termsHref?.let { termsRepo.getTerms(it) } ?: termsRepo.getTerms()

            // Any response other than Success, such as an error, leads to the error state.
            if (termsResponse is ApiResponse.Success) {
                findViewById<TextView>(R.id.terms_text).text = termsResponse.data.text
                viewDelegate.state = ViewStateDelegate.STATE_NORMAL
            } else {
                viewDelegate.state = ViewStateDelegate.STATE_ERROR
            }
        }
    }
}
