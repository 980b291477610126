/*
 * Shows a full-screen dialog that lists lines with a filter box, lets the user toggle favourites,
 * and hands back the favourites list when it closes. Callers build it through newInstance, which
 * stores the full list and the favourites list. Both lists are saved to the instance state and
 * read back when the dialog is recreated. Toggles from the adapter go through an internal callback
 * that updates the favourites (linked lines included), refreshes the adapter and then calls the
 * public favouriteCallback. The window background is a rounded shape wrapped in an InsetDrawable,
 * rebuilt whenever window insets arrive.
 */
package com.fensanix.features.explore.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.explore.ui.dialog.adapter.FavouriteLinesAdapter
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.asColorStateList
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.view.TextWatcherWrapper
import com.fensanix.moose.R
import com.fensanix.moose.util.deduplicate
import com.google.android.material.shape.MaterialShapeDrawable

class FavouriteLinesDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(lines: ArrayList<Line>, favourites: ArrayList<Line>): FavouriteLinesDialogFragment {
            val fragment = FavouriteLinesDialogFragment()
            with(fragment) {
                this.lines = lines
                this.favourites = favourites
            }
            return fragment
        }
    }

    private val linesAdapter = FavouriteLinesAdapter()

    /**
     * The setter never keeps the given list. It copies the deduplicated items into a new list, so
     * later changes to the caller's list are not seen here.
     */
    private var lines: ArrayList<Line> = arrayListOf()
        set(value) {
            field = arrayListOf()
            field.addAll(value.deduplicate())
        }

    /**
     * This is stored by reference. Toggles therefore mutate the same list the caller passed to
     * newInstance.
     */
    private var favourites: ArrayList<Line> = arrayListOf()

    var favouriteCallback: (Line, Boolean) -> Unit = { _, _ -> }

    var dismissListener: (ArrayList<Line>) -> Unit = { }

    private var background: InsetDrawable? = null

    // Linked lines are favourited and unfavourited together with the toggled line
    private var _favouriteCallback: (Line, Boolean) -> Unit = { line, favourite ->
        if (favourite) {
            favourites.add(line)
            // Each linked line is looked up in lines by href. It is added only when no favourite
            // already has that href. A linked line with no match in lines is skipped.
            line.linkedLines.forEach { linked -> lines.firstOrNull { it.href == linked.href }?.takeIf { match -> favourites.none { it.href == match.href } }?.let { favourites.add(it) } }
        } else {
            favourites.remove(line)
            // Linked lines are removed by href. The toggled line itself is removed by equality in
            // the line above.
            favourites.removeAll { fav -> line.linkedLines.any { linked -> linked.href == fav.href } }
        }
        populate()
        linesAdapter.notifyDataSetChanged()
        favouriteCallback(line, favourite)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.dialog_favourite_lines, container)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored lists replace those given to newInstance. The !! requires both keys, which
        // onSaveInstanceState always writes.
        savedInstanceState?.apply {
            lines = getParcelableArrayList("lines")!!
            favourites = getParcelableArrayList("favourites")!!
        }

        return with(Dialog(requireContext())) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The shape takes its fill colour from the theme and its elevation from the window's
            // decor view, and has 4dp corners.
            val material = MaterialShapeDrawable(requireContext(), null, R.attr.materialAlertDialogTheme, 0).apply {
                initializeElevationOverlay(context)
                fillColor = R.attr.base1_primary.resolveColor(context).asColorStateList()
                elevation = ViewCompat.getElevation(window!!.decorView)
                setCornerSize(4f.dip(requireContext()))
            }

            // The inset starts at zero. The insets listener in onViewCreated replaces it with a
            // padded version.
            background = InsetDrawable(material, 0)
            this
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(outState) {
            putParcelableArrayList("lines", lines)
            putParcelableArrayList("favourites", favourites)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The background is applied here, once the dialog window exists. Insets arriving later
        // reapply it.
        dialog?.window?.setBackgroundDrawable(background)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnApplyWindowInsetsListener { v, insets ->
            val padding = 12.dip(v.context)
            // The new drawable wraps the inner shape, not the old InsetDrawable, so repeated inset
            // passes never nest insets. For example, at density 3 the 12dp padding is 36px, and a
            // 72px top system inset gives a top inset of 108px.
            background = InsetDrawable(
                background!!.drawable,
                padding,
                padding + insets.systemWindowInsetTop,
                padding,
                padding + insets.systemWindowInsetBottom,
            )
            dialog?.window?.setBackgroundDrawable(background)
            // The insets are passed on unchanged so the view's default handling still runs.
            return@setOnApplyWindowInsetsListener v.onApplyWindowInsets(insets)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            adapter = linesAdapter
            layoutManager = LinearLayoutManager(this@FavouriteLinesDialogFragment.context)
            addItemDecoration(DividerItemDecoration(this@FavouriteLinesDialogFragment.context, DividerItemDecoration.VERTICAL))
        }
        requireView().findViewById<Button>(R.id.done_button).setOnClickListener { dismiss() }
        requireView().findViewById<EditText>(R.id.filter_text).addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                // Each edit gives the adapter the new filter text and triggers a full refresh.
                linesAdapter.filter = s.toString()
                linesAdapter.notifyDataSetChanged()
            }
        })
        // Adapter toggles go through the internal callback, so the favourites list is updated
        // before callers are told.
        linesAdapter.favouriteCallback = _favouriteCallback
        requireView().findViewById<EditText>(R.id.filter_text).apply {
            (parent as View).requestFocus()
            hideKeyboard()
        }
        populate()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives the live favourites list, including every toggle made while the
        // dialog was open.
        dismissListener(favourites)
    }

    private fun populate() {
        // The same list references are reassigned each time. Callers must still notify the adapter
        // afterwards, as the favourite callback does.
        linesAdapter.items = lines
        linesAdapter.favourites = favourites
    }
}
