/*
 * Shows the translated HTML body of an attraction, fetched by the link passed in the intent.
 * onCreate injects dependencies and reads the link, and each onResume calls loadTranslation, which
 * fetches until one fetch succeeds. Success hands the attraction to populateUi, and either failure
 * queues a snackbar whose retry runs loadTranslation again. populateUi parses the HTML with
 * HtmlImageLoader, which returns an empty BitmapDrawablePlaceHolder for each image at once.
 * Picasso later loads the bitmap, which is scaled to the text view's width and put into the
 * holder.
 */
package com.fensanix.features.attractions.ui.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.fensanix.api.model.ErrorResponse
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.events.util.EventsTracker
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.helper.AttractionsHelper
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.readyRun
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import javax.inject.Inject

class TranslationViewActivity : BaseActivity() {

    @Inject lateinit var attractionsHelper: AttractionsHelper
    /**
     * Empty until onCreate reads it from saved state or the intent.
     */
    private var link = ""

    /**
     * Set only on success, so onResume after a failure fetches again. A new activity instance
     * starts false and fetches again.
     */
    private var attractionRetrieved = false

    companion object {
        const val EXTRA_LINK = "link"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventsComponent().attractionsComponent().inject(this)

        setContentView(R.layout.activity_whatson_translation)
        displayUp = true

        // A link in the saved state takes precedence over the intent extra.
        link = savedInstanceState?.getString(EXTRA_LINK) ?: intent.getStringExtra(EXTRA_LINK)
    }

    override fun onResume() {
        super.onResume()

        EventsTracker.currentPage(this)

        // Runs on every resume, but loadTranslation returns early once a translation has been
        // retrieved.
        loadTranslation()
    }

    internal fun loadTranslation() {

        if (!attractionRetrieved) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

            // The three callbacks handle success, an error response (the server's message, or a
            // generic one when it is null) and a network failure. Both failures offer a retry that
            // calls this method again.
            attractionsHelper.getAttractionTranslation(
                    link,
                    readyRun { attraction: Attraction ->
                        attractionRetrieved = true
                        // The flag is set before the UI is filled, so later resumes skip the
                        // request.
                        populateUi(attraction)
                    },
                    readyRun { error: ErrorResponse?, statusCode: Int ->
                        SnackbarUtils.queueSnackbar(snackbar, error?.error ?: getString(R.string.generic_unknown_error), getString(R.string.generic_retry), { loadTranslation() }, 2)
                    },
                    readyRun {
                        SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_network_error), getString(R.string.generic_retry), { loadTranslation() }, 2)
                    }
            )
        }

    }

    internal fun populateUi(content: Attraction) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scroller).visibility = View.VISIBLE
        // The body is trimmed before parsing, and the parsed text is trimmed again to drop
        // trailing whitespace the conversion can add.
        findViewById<TextView>(R.id.body).text = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY needs API level N. Older devices use the
                // two-argument-plus-handler overload.
                Html.fromHtml(content.body.trim(), Html.FROM_HTML_MODE_LEGACY
                        , HtmlImageLoader(this, findViewById<TextView>(R.id.body)), null)
            } else {
                Html.fromHtml(content.body.trim(), HtmlImageLoader(this, findViewById<TextView>(R.id.body)), null)
            }.trim()
        }.invoke()

    }

    /**
     * Acts as the ImageGetter for Html.fromHtml. It is asked for one drawable per image tag and
     * must return it at once, before the download finishes.
     */
    private class HtmlImageLoader(val activity: AppCompatActivity, var sourceText: TextView) : Html.ImageGetter {

        override fun getDrawable(source: String?): Drawable {
            // The holder starts with empty bounds and no bitmap, so the image takes no space until
            // it is loaded.
            val holder: BitmapDrawablePlaceHolder =
                    BitmapDrawablePlaceHolder(activity.resources)

            val picasso = Picasso.with(activity);

            // A null source throws here. The target is stored in the holder so it stays referenced
            // while Picasso loads.
            picasso.load(source!!).into(object: Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
                override fun onBitmapFailed(errorDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
                    synchronized(activity) {
                        if (activity.isReady()) {
                            // View changes must run on the UI thread, and Picasso's callback gives
                            // no such guarantee here.
                            activity.runOnUiThread(Runnable {
                                if(bitmap == null) {
                                    return@Runnable
                                }
                                // Scaling needs the text view's measured width. The listener waits
                                // for a layout with nonzero size, then removes itself so it runs
                                // once.
                                sourceText.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(view: View?, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                                        if (sourceText.measuredWidth > 0 && sourceText.measuredHeight > 0) {
                                            sourceText.removeOnLayoutChangeListener(this)
                                            // Scale the image to the text view's width, keeping its aspect ratio
                                            val maxWidth = sourceText.measuredWidth
                                            // For a 1200×800 bitmap in a 600-pixel-wide view,
                                            // ratio is 2.0 and height is 400. The height is
                                            // truncated by toInt.
                                            val ratio = bitmap.width.toFloat() / maxWidth.toFloat()
                                            val height = (bitmap.height / ratio).toInt()

                                            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true)
                                            val drawable: BitmapDrawable = BitmapDrawable(activity.resources, scaledBitmap)
                                            drawable.setBounds(0, 0, maxWidth, height)
                                            holder.setBounds(0, 0, maxWidth, height)
                                            holder.drawable = drawable
                                            // Assigning the same text makes the TextView lay out
                                            // its spans again, so the holder's new bounds take
                                            // effect.
                                            sourceText.text = sourceText.text
                                        }
                                    }
                                })
                                // Schedules a layout pass, in which the listener above can run.
                                sourceText.requestLayout()
                            })
                        }
                    }
                }
            }.also { holder.target = it })
            // Return reference to holder so we can update the
            // object after the bitmap is finally loaded
            return holder
        }

    }

    /**
     * A drawable whose size and content are set after creation. Html keeps this object, so filling
     * it in later updates the text in place.
     */
    class BitmapDrawablePlaceHolder(res: Resources) : Drawable() {
        var drawable: BitmapDrawable? = null
        // Keeps the loading target reachable while the holder is in use.
        var target: Target? = null
        override fun draw(canvas: Canvas) {
            drawable?.let {
                // Draws the whole bitmap stretched into the holder's bounds. Nothing is drawn
                // while no drawable is set.
                canvas.drawBitmap(it.bitmap, Rect(0, 0, it.bitmap.width, it.bitmap.height), bounds, null);
            }
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(cf: ColorFilter?) {}

        override fun getOpacity(): Int {
            return 0
        }

    }

}
