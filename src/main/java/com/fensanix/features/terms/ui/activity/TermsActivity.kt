/*
 * Shows a terms-acceptance screen where a checkbox enables the continue button and the prompt text
 * ends in an underlined, clickable terms label. bindVm loads the current terms from the repository
 * into the shared `terms` field, which both click handlers read when tapped. Tapping the label
 * opens ViewTermsActivity with the terms' self href. Continuing records acceptance, returns
 * RESULT_OK, then finishes, first starting the forward activity if one was supplied. Before the
 * terms load, the href is null and acceptance records an empty version with a null accept link.
 */
package com.fensanix.features.terms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.fensanix.api.ApiResponse
import com.fensanix.features.terms.api.TermsVersion
import com.fensanix.features.terms.api.helpers.TermsRepository
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.user.R
import com.fensanix.user.di.userComponent
import com.fensanix.user.util.UserTracker
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import kotlinx.coroutines.launch
import lt.neworld.spanner.Spanner
import lt.neworld.spanner.Spans

class TermsActivity : BaseActivity() {

    companion object {
        /**
         * Extra holding the fully qualified class name of the activity to open after acceptance.
         */
        const val EXTRA_FORWARD = "intent.forward"
    }

    @Inject
    internal lateinit var termsRepo: TermsRepository
    private var forwardActivity: Class<out Activity>? = null

    override val injector: (Context) -> Unit = {
        userComponent().termsComponent().inject(this)
    }

    override fun bindView(): Int = R.layout.activity_terms_acceptance
    override fun onResume() {
        super.onResume()
        UserTracker.currentPage(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the launch extras, including any forward class name, into the saved-state bundle.
        intent.extras?.let { outState.putAll(it) }
    }

    override fun bindArguments(args: Bundle?) {
        // A missing extra or null bundle leaves this null, while a class name that can't be found
        // makes Class.forName throw ClassNotFoundException.
        forwardActivity = args?.getString(EXTRA_FORWARD)?.let {
            Class.forName(it) as? Class<out Activity>
        }
    }

    override fun bindUi() {
        val continueTerms: MaterialButton = findViewById(R.id.terms_continue)
        val checkbox: CheckedTextView = findViewById(R.id.terms_checkbox)
        // The button starts out matching the checkbox, so it is disabled until the checkbox is
        // checked.
        continueTerms.isEnabled = checkbox.isChecked

        val prompt = getString(R.string.terms_prompt)
        val termsLabel = getString(R.string.terms_prompt_terms_and_conditions)
        findViewById<TextView>(R.id.terms_prompt).apply {
            movementMethod = LinkMovementMethod()
            text = Spanner(prompt)
                .append(' ')
                .append(
                    termsLabel, Spans.underline(),
                    Spans.click {
                        startActivity(
                            Intent(it.context, ViewTermsActivity::class.java)
                                .putExtra("terms.href", terms?.links?.self?.href)
                        )
                    }) }
        checkbox.setOnClickListener {
            // CheckedTextView does not toggle itself on click, so the handler flips the state and
            // syncs the button.
            checkbox.isChecked = !checkbox.isChecked
            continueTerms.isEnabled = checkbox.isChecked
        }
        continueTerms.setOnClickListener {
            UserTracker.tappedTermsAccepted(this)
            val termsVersion = terms?.version ?: ""
            lifecycleScope.launch {
                // record suspends, so the result is set and the screen closes only after it
                // returns.
                termsRepo.record(termsVersion, terms?.links?.acceptLink)
                setResult(Activity.RESULT_OK, null)
                finishModule()
            }
        }
    }

    override fun bindVm() {
        lifecycleScope.launchWhenCreated {
            val result = termsRepo.getTerms()
            // Any non-success response leaves `terms` unchanged.
            if (result is ApiResponse.Success) {
                terms = result.data
            }
        }
    }

    private fun finishModule() {
        forwardActivity?.let {
            startActivity(Intent(this, it))
            // Zero animation ids make the switch to the forward activity happen without a
            // transition.
            overridePendingTransition(0, 0)
        }
        finish()
    }

    private var terms: TermsVersion? = null
}
