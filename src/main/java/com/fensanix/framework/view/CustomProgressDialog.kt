/*
 * A dialog that cannot be cancelled and shows only an inflated progress layout with one message
 * line, set from the constructor and changeable later through setText.
 */
package com.fensanix.framework.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensanix.framework.R

class CustomProgressDialog(context: Context, customText: String):
    AlertDialog(context) {

    private lateinit var activating: TextView

    init {
        @SuppressLint("InflateParams") val customLayout = View.inflate(context, R.layout.dialog_progress_custom, null)

        activating = customLayout.findViewById(R.id.custom_progress_text)
        setView(customLayout)
        // This runs after activating is assigned, because setText writes straight into that view.
        setText(customText)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setText(text: String) {
        activating.text = text
    }
}
