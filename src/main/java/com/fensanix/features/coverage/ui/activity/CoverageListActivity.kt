/*
 * Shows the user's coverages as a list and draws each coverage's area on a map. onCreate injects
 * dependencies, sets up the list and calls loadFromApi. A successful fetch fills the adapter and
 * seeds shapesLoaded with every coverage marked unfinished, then setupUi connects the map and
 * requests each coverage's area. Each area callback adds polygons to shapes and marks its coverage
 * finished. When no coverage is left unfinished, the map zooms to cover every drawn polygon.
 */
package com.fensanix.features.coverage.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.helper.ShapeHelper
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.coverage.api.helpers.CoverageHelper
import com.fensanix.features.coverage.ui.adapter.CoveragesAdapter
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.asPolygonOptions
import com.fensanix.framework.util.readyRun
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.zoomTo
import com.fensanix.framework.util.helper.MapHelper
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import javax.inject.Inject

class CoverageListActivity : BaseActivity() {

	@Inject lateinit var coverageHelper: CoverageHelper
	@Inject lateinit var shapeHelper: ShapeHelper

	// View state ids: 6 = empty, 1 = content, 4 = loading, 2 = error
	internal val viewDelegate: ViewStateDelegate by lazy {
		ViewStateDelegate(this).apply {
			// Empty and normal are picked by these queries, which read loaded and the adapter's
			// item count. Loading and error have no query and are assigned directly.
			addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf(findViewById<LinearLayout>(R.id.empty_view)), { loaded && adapter.itemCount == 0 })
			addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(findViewById<LinearLayout>(R.id.list_container)), { loaded && adapter.itemCount > 0 })
			addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(findViewById<ProgressBar>(R.id.progress_bar)))
			addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf(findViewById<View>(R.id.error_state)))
		}
	}

	private val mapHelper = MapHelper()
	/**
	 * Stops loadFromApi from fetching twice, and keeps the empty and normal queries false until
	 * data has arrived.
	 */
	private var loaded = false

	internal var adapter: CoveragesAdapter = CoveragesAdapter()
	internal val shapes = ArrayList<Polygon>()
	/**
	 * Maps each coverage to whether its area request has finished, whether it succeeded or failed;
	 * this decides when to zoom.
	 */
	internal val shapesLoaded = HashMap<Coverage, Boolean>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Must run before loadFromApi, which uses the lateinit coverageHelper.
		puffinComponent().coverageComponent().inject(this)

		setContentView(R.layout.activity_coverage_list)
		displayUp = true

		(findViewById(R.id.recycler) as RecyclerView).let {
			it.adapter = adapter
			it.layoutManager = LinearLayoutManager(this)
			(findViewById(R.id.recycler) as RecyclerView).removeAllItemDecorations()
			// Draws a divider under every row except the last: with 3 items, positions 0 and 1 get
			// one.
			findViewById<RecyclerView>(R.id.recycler).addItemDecoration(SomeDividerItemDecoration(context = this,
					showDivider = { viewPos, _, adapter ->
				viewPos < adapter.itemCount - 1
			}))
			findViewById<RecyclerView>(R.id.recycler).addItemDecoration(BottomShadowDivider(this))
		}

		loadFromApi()
	}

	private fun loadFromApi() {
		if (!loaded) {
			viewDelegate.state = ViewStateDelegate.STATE_LOADING

			coverageHelper.getCoverages(readyRun { success ->
				if (success.embeds != null) {
					// Clears both collections so polygons and trackers only reflect the coverage
					// list just received.
					shapes.clear()
					shapesLoaded.clear()

					// Every coverage starts as false, so the zoom waits until all area requests
					// have returned.
					shapesLoaded.putAll(success.embeds!!.coverage.associate { Pair(it, false) })

					adapter.setItems(success.embeds!!.coverage)
					loaded = true
					viewDelegate.setState()
					// Runs after shapesLoaded is filled, because setupUi requests one area per
					// entry in it.
					setupUi()
				}
			}, readyRun { _, _ ->
				viewDelegate.state = ViewStateDelegate.STATE_ERROR
			}, readyRun {})
		}
	}

	internal fun setupUi() {
		// Reuses a map fragment already in fragment_holder, and creates one only if none is there.
		val mapFragment =
				supportFragmentManager.findFragmentById(R.id.fragment_holder) as? SupportMapFragment ?:
						MapUtils.initialiseMapFragment(this, R.id.fragment_holder)

		mapHelper.connect(mapFragment, { map ->
			var region = LatLngBounds.builder()

			// Shows the coverage name on an invisible marker at the top centre of the tapped
			// polygon's bounds. For example, west -1 and east 3 put it at longitude 1, on the
			// northern edge.
			map.setOnPolygonClickListener { polygon ->
				val infoRegion = LatLngBounds.builder()
				polygon.points.forEach { infoRegion.include(it) }
				val region = infoRegion.build()

				map.addMarker(MarkerOptions().alpha(0f)
						.infoWindowAnchor(0.6f, 1f)
						.position(LatLng(region.northeast.latitude, (region.northeast.longitude + region.southwest.longitude) / 2))
						.title((polygon.tag as Coverage).name)).showInfoWindow()
			}

			shapesLoaded.forEach { (coverage, _) ->
				shapeHelper.getShapes(coverage.links.self.href + "/area", readyRun { success ->
					success.asPolygonOptions().forEach {
						// Uses the theme accent when the coverage has no background colour.
						val colour = coverage.colors.background?.asColourInt() ?: R.attr.accent_primary.resolveColor(this)
						// The fill uses the colour at alpha 127, while the stroke uses the colour
						// unchanged.
						it.fillColor(colour.alpha(127))
						it.strokeColor(colour)
						it.strokeWidth(5f)

						it.points.forEach {
							region.include(it)
						}

						// The tag lets the click listener read the coverage name, and isClickable
						// is needed for the polygon click listener to fire.
						shapes.add(map.addPolygon(it).apply { tag = coverage; isClickable = true })
					}

					shapesLoaded[coverage] = true

					// Zooms only after every coverage has finished, and only if a polygon was
					// drawn, because an empty LatLngBounds builder cannot be built.
					if (!shapesLoaded.values.contains(false) && shapes.isNotEmpty()) {
						map.zoomTo(region.build())
					}
				}, readyRun { _, _ ->
					shapesLoaded[coverage] = true

					if (!shapesLoaded.values.contains(false) && shapes.isNotEmpty()) {
						map.zoomTo(region.build())
					}
				})
			}
		})
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disconnects the view state delegate when the activity is destroyed.
		viewDelegate.disconnect()
	}
}
