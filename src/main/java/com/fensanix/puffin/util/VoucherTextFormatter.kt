/*
 * Reformats a voucher code as it is typed into upper-case letters and digits in groups of four,
 * then moves the caret to match.
 */
package com.fensanix.puffin.util

import android.text.Editable
import android.widget.EditText
import com.fensanix.framework.view.TextWatcherWrapper
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class VoucherTextFormatter(val codeInput: EditText) : TextWatcherWrapper() {

    private var spaceDeleted = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // This is true only when the removed range is exactly one en dash. An insertion has count
        // 0, which gives an empty string.
        spaceDeleted = "–" == s.subSequence(start, count + start).toString()
    }

    override fun afterTextChanged(editable: Editable) {
        // Detaching first stops setText from calling this watcher again.
        codeInput.removeTextChangedListener(this)

        val before = codeInput.selectionStart
        val formatted = formatText(editable)
        codeInput.setText(formatted)
        // Deleting the dash in ABCD–EFGH leaves the caret at 4. Reformatting adds the dash back,
        // so after is 5.
        val after = before + (formatted.length - editable.length)

        codeInput.setSelection(max(0, min(after, codeInput.length())))

        // Step back over the restored dash, to 4.
        if (spaceDeleted) {
            codeInput.setSelection(codeInput.selectionStart - 1)
            spaceDeleted = false
        }

        codeInput.addTextChangedListener(this)
    }

    // Keeps only upper-case letters and digits, grouped in fours and joined by en dashes
    private fun formatText(text: CharSequence): String =
            text.toString().toUpperCase(Locale.ROOT)
                    .replace("[^0-9A-Z]".toRegex(), "")
                    .chunked(4)
                    .joinToString("–")

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
