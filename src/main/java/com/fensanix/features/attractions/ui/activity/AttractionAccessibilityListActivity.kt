/*
 * Shows the accessibility features of one attraction as a list of label-and-icon rows under the
 * attraction's title. The content is read from the saved instance state first, then from the
 * launching intent, and is cast to Attraction when the UI is built. Each row is added straight
 * away with its label. Its SVG icon arrives later through the attractions helper, is rasterised,
 * and is set on the row's image view on the UI thread.
 */
package com.fensanix.features.attractions.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatImageView
import com.caverock.androidsvg.SVG
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.events.util.EventsTracker
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.helper.AttractionsHelper
import com.fensanix.features.common.api.BaseContent
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.removeViewsFrom
import kotlinx.android.synthetic.main.activity_accessibility_list.*
import kotlinx.android.synthetic.main.attraction_accessibility_stub.view.*
import javax.inject.Inject

class AttractionAccessibilityListActivity : BaseActivity() {

    companion object {
        const val EXTRA_CONTENT = "content"
    }

    @Inject
    lateinit var attractionsHelper: AttractionsHelper

    private lateinit var content: BaseContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventsComponent().attractionsComponent().inject(this)
        setContentView(R.layout.activity_accessibility_list)
        displayUp = true
        // Restored state takes priority over the intent, so a recreated activity shows the content
        // it already had.
        content = savedInstanceState?.getParcelable<BaseContent>(EXTRA_CONTENT) ?:
                  intent.getParcelableExtra<Parcelable>(EXTRA_CONTENT) as BaseContent
        if (!this::content.isInitialized) {
            finish()
        } else {
            populateUi()
        }
    }

    override fun onResume() {
        super.onResume()
        EventsTracker.currentPage(this)
    }

    private fun populateUi() {
        val attraction = content as Attraction
        header_title.text = attraction.title
        // Drops rows left from an earlier population while leaving the view at index 0 in place.
        accessibility_list_container.removeViewsFrom(1)
        attraction.accessibility.forEach {
            val stub = accessibility_list_container.inflate(R.layout.attraction_accessibility_stub)
            stub.label.text = it.label
            // Inside this callback `it` is the icon's stream, not the accessibility item, and the
            // callback can run after the activity is no longer usable, hence the readiness check
            // below.
            attractionsHelper.getSvgIcon(it.icon) {
                // Only render the icon while the activity is still usable
                synchronized(this@AttractionAccessibilityListActivity) {
                    if (isReady()) {
                        runOnUiThread {
                            val svg = SVG.getFromInputStream(it)
                            // ALPHA_8 keeps only the alpha channel, so the 256×256 bitmap carries
                            // the icon's shape but no colour.
                            val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ALPHA_8)
                            svg.renderToCanvas(Canvas(bitmap))

                            (stub.icon as AppCompatImageView).setImageBitmap(bitmap)
                        }
                    }
                }
            }
            // The row is attached before its icon arrives, so rows keep their list order whatever
            // order the icons load in.
            accessibility_list_container.addView(stub)
        }
    }
}
