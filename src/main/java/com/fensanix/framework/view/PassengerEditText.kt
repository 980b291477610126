/*
 * A compound input field: a LinearLayout that inflates a Material TextInputLayout wrapping an
 * EditText, plus a separate TextView for error messages. The constructor reads the XML attributes
 * into private fields first, then inflates the layout and copies those values onto the inner
 * views. Callers reach the inner views through editText and errorText, and showError switches the
 * field between the normal and error borders. The saved state is a Bundle that holds the state of
 * both children and of the view itself.
 */
package com.fensanix.framework.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fensanix.framework.R
import com.fensanix.framework.util.showIf
import com.google.android.material.textfield.TextInputLayout

class PassengerEditText : LinearLayout {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        attrs?.let {
            // Without XML attributes this block is skipped, so inputType and imeOptions stay null
            // and the EditText keeps its own defaults. With attributes, inputType falls back to
            // TYPE_CLASS_TEXT and imeOptions falls back to 0.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.PassengerEditText, 0, 0)
            hint = typedArray.getString(R.styleable.PassengerEditText_android_hint)
            text = typedArray.getString(R.styleable.PassengerEditText_android_text)
            inputType = typedArray.getInt(R.styleable.PassengerEditText_android_inputType, InputType.TYPE_CLASS_TEXT)
            imeOptions = typedArray.getInt(R.styleable.PassengerEditText_android_imeOptions, 0)
            hintEnabled = typedArray.getBoolean(R.styleable.PassengerEditText_hintEnabled, false)
            passwordToggleEnabled = typedArray.getBoolean(R.styleable.PassengerEditText_passwordToggleEnabled, false)
            fontFamily = typedArray.getString(R.styleable.PassengerEditText_android_fontFamily)
            typedArray.recycle()
        }

        View.inflate(context, R.layout.view_passenger_edit_text, this as ViewGroup?)
        editText = findViewById(R.id.edit_text)
        // The children get generated ids, so several instances in one layout never share child
        // ids. Their state travels in this view's own Bundle instead.
        editText.id = View.generateViewId()
        errorText = findViewById(R.id.error)
        errorText.id = View.generateViewId()

        editText.hint = hint
        inputType?.let {
            editText.inputType = it
        }
        imeOptions?.let {
            editText.imeOptions = it
        }
        findViewById<TextInputLayout>(R.id.input_container).apply {
            isHintEnabled = hintEnabled
            if (passwordToggleEnabled) {
                endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not a Bundle is ignored, including the parent's own part.
        if (state is Bundle) {
            editText.onRestoreInstanceState(state.getParcelable("edit_text"))
            errorText.onRestoreInstanceState(state.getParcelable("error_text"))
            super.onRestoreInstanceState(state["root"] as? Parcelable)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("edit_text", editText.onSaveInstanceState())
        bundle.putParcelable("error_text", errorText.onSaveInstanceState())
        bundle.putParcelable("root", super.onSaveInstanceState())
        return bundle
    }

    /**
     * A null message restores the normal border and hides the message. A blank string sets the
     * error border but keeps the message hidden. A non-blank string sets the border and shows the
     * message, and with hideIcon it also clears the EditText's own error indicator.
     */
    fun showError(errorStr: String? = null, hideIcon: Boolean = true) {
        if (errorStr != null) {
            editText.setBackgroundResource(R.drawable.input_background_error_bordered_primary)

            if (errorStr.isNotBlank()) {
                errorText.text = errorStr
                if (hideIcon) {
                    editText.setError(null, null)
                }
            }
        } else {
            editText.setBackgroundResource(R.drawable.input_background_bordered_primary)
            errorText.text = null
        }
        errorText.showIf { errorStr != null && errorStr.isNotBlank() }
    }

    private var hint: String? = null
    private var text: String? = null
    private var inputType: Int? = null
    private var imeOptions: Int? = null
    private var hintEnabled: Boolean = false
    private var passwordToggleEnabled: Boolean = false
    private var fontFamily: String? = null

    lateinit var editText: EditText
    lateinit var errorText: TextView
}
