package com.fensanix.api.model

import android.content.Context
import android.text.SpannableString
import android.view.View

/**
 * An entry in the about list, either a section header or a clickable item.
 *
 * @property itemType Section header or item
 * @property title Displayed title
 */
open class AboutItem(
    var id: Int = -1,
    val itemType: AboutItemType = AboutItemType.Item,
    var title: String = "",
    var additionalInfo: SpannableString? = null,
    var listener: View.OnClickListener? = null,
    var showSnackbar: Boolean = false,
    var positiveSnackbar: Boolean = false,
    var snackbarText: String? = null,
    var highlight: Boolean = false
) {

    /**
     * This does nothing here. It is open so subclasses can override it.
     */
    open fun invalidate(context: Context) {
    }

    enum class AboutItemType {
        Header, Item
    }

    companion object {

        @JvmStatic
        fun getHeaderAboutItem(headerTitle: String): AboutItem {
            // Headers use id -1 and leave every other field at its default.
            return AboutItem(-1, AboutItemType.Header, headerTitle)
        }
    }
}
