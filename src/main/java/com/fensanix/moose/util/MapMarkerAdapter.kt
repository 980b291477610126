/*
 * Keeps map markers in step with a list of items of one class, matching markers to items through
 * the item stored in each marker's tag and compared by itemIdentifier. updateItemSet merges items
 * into loadedItems, and refreshOverlays launches one job per item that adds, moves or removes its
 * marker against the visible bounds and minimum zoom, then hands it to markerUpdater. connect must
 * come first, because most methods return early while no map is set. Camera callbacks drive
 * redraws and pruning, and the selected marker is exempt from pruning.
 */
package com.fensanix.moose.util

import android.content.Context
import android.graphics.Bitmap
import com.fensanix.framework.util.visibleBounds
import com.fensanix.framework.util.zoomTo
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A marker management class which allows you to load custom map markers
 * asynchronously for a specified object type.
 * Uses [coroutineScope] to create and place markers on the map and be notified when they are
 * updated or selected or deselected.
 * Retains the visible markers and only gets rid of them when instructed by the handling class.
 */
class MapMarkerAdapter<ObjectType>(
	val coroutineScope: CoroutineScope,
	val markerUpdater: (marker: Marker, item: ObjectType, position: LatLng, isSelected: Boolean) -> Unit,
	val markerSelected: (deselected: Marker?, newSelection: Marker?, selectedItem: ObjectType?) -> Unit,
	val itemLocationProvider: (item: ObjectType) -> LatLng?,
	val itemIdentifier: (item: ObjectType) -> Any?,
	val itemType: Class<ObjectType>,
) {
	/**
	 * Each marker's tag holds its item, so every lookup scans this list and compares identifiers.
	 */
	val visibleMarkers = arrayListOf<Marker>()

	/**
	 * Keyed by itemIdentifier, so a new render for an item replaces and cancels its earlier job,
	 * and all items with a null identifier share one key.
	 */
	val pendingRenders = hashMapOf<Any?, Job>()

	val loadedItems = arrayListOf<ObjectType>()

	var defaultZIndex = 0f

	/**
	 * Kept by clearMarkers and refreshOverlays even when off screen or below minimumZoom.
	 */
	var selectedMarker: Marker? = null

	private var context: Context? = null

	private var map: GoogleMap? = null

	var lastBearing = 0f

	private val coroutineContext = Job() + Executors.newSingleThreadExecutor().asCoroutineDispatcher()

	/// should items which are not yet visible retain in the list of displayed items?
	var retainHiddenItems = true
	/// should offscreen markers be released to decrease memory usage?
	var recycleItems: Boolean = true
	/// at which zoom level should recycling occur?
	var minimumZoom = -1

	var mapViewportPadding = 100f

	/**
	 * Every read builds a fresh 1x1 bitmap, used as a blank icon until markerUpdater draws the
	 * real one.
	 */
	private val emptyMarker: BitmapDescriptor
		get() = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565))

	fun connect(map: GoogleMap, context: Context) {
		this.context = context
		this.map = map
	}

	fun disconnect() {
		context = null
		map = null
	}

	fun onMapClick(latLng: LatLng) {

	}

	fun onMapLongClick(latLng: LatLng) {

	}

	fun onCameraMove(viewport: LatLngBounds, zoom: Float, bearing: Float) {

		// Redraws only after the bearing has moved at least 10 degrees from the last redraw: with
		// 0 stored, 8 returns and 12 redraws and stores 12.
		if (abs(lastBearing - bearing) < 10) { return }

		lastBearing = bearing

		// refresh all markers
		visibleMarkers
			.forEach{ marker ->
				if (marker.tag?.javaClass == itemType) {
					// The tag's class must equal itemType exactly, so a tag of a subclass is
					// skipped.
					markerUpdater(marker, marker.tag as ObjectType, marker.position, marker == selectedMarker)
				}
			}
	}

	fun onCameraIdle(viewport: LatLngBounds, zoom: Float, bearing: Float) {

		// When recycleItems is false, an idle camera neither prunes nor refreshes.
		if (!recycleItems) return

		// -1 means no minimum; with minimumZoom 12, zoom 10 clears markers outside the viewport
		// and zoom 14 refreshes them.
		if (zoom < minimumZoom && minimumZoom != -1) {
			clearMarkers(viewport)
		} else {

			// refresh all markers
			refreshOverlays(viewport)
		}
	}


	fun clearAll(includeSelected: Boolean = true) {

		// cancel any current markers in render-progress and remove all markers from the map
		for (job in pendingRenders) {
			job.component2().cancelChildren()
			job.component2().cancel()
		}
		pendingRenders.clear()

		// Jobs are cancelled even without a map, but markers and items stay until a map is
		// connected.
		if (map == null) { return }

		visibleMarkers.removeAll {

			if (it == selectedMarker && !includeSelected) {
				false
			} else {
				it.remove()
				true
			}
		}

		// With includeSelected false, only the item whose identifier matches the selected marker's
		// tag survives.
		loadedItems.removeAll {
			if (!includeSelected) {
				val tag = selectedMarker?.tag
				val b = tag?.javaClass == itemType
				if (tag != null && b) {
					if (itemIdentifier(tag as ObjectType) == itemIdentifier(it)) {
						return@removeAll false
					}
				}
			}
			true
		}

		if (includeSelected) { selectedMarker = null }
	}

	/// remove markers outside the viewport or below the minimum zoom, keeping the selected one
	fun clearMarkers(viewport: LatLngBounds) {

		// Uses the map's current zoom rather than a passed value, and does nothing without a map.
		val zoom = map?.cameraPosition?.zoom ?: return

		visibleMarkers.removeAll {

			// A marker goes when below minimumZoom or outside the viewport, unless it is selected,
			// and its pending render is cancelled too.
			val remove = ((minimumZoom != -1 && zoom < minimumZoom) || !viewport.contains(it.position))
				&& it != selectedMarker
			if (remove) {
				(it.tag as? ObjectType)?.let { itemTag ->
					val key = itemIdentifier(itemTag)
					pendingRenders[key]?.cancelChildren()
					pendingRenders[key]?.cancel()
					pendingRenders.remove(key)
				}
				it.remove()
			}
			remove
		}
	}

	fun markerClick(marker: Marker?) : Marker? {

		// Null tells the caller the marker is not of this adapter's item type; without a map the
		// marker is returned with no selection change.
		if (marker?.tag?.javaClass != itemType) { return null }

		if (context == null || map == null) { return marker }

		// clicked on a marker, not the map
		selectedMarker?.setZIndex(defaultZIndex)
		// The callback gets the previous selection before selectedMarker is replaced.
		markerSelected(selectedMarker, marker, marker?.tag as ObjectType)
		selectedMarker = marker
		val zoom = 17f
		selectedMarker?.let {
			it.setZIndex(100f)
			// Zooms in to at least 17 but never out: from 12 it moves to 17, from 19 it stays at
			// 19.
			val adjustedZoom = if (map?.cameraPosition?.zoom!! < zoom) { zoom }
				else { map!!.cameraPosition.zoom }
			map!!.zoomTo(it.position, adjustedZoom)
		}
		return marker
	}

	fun findMarkerForItem(item: ObjectType) : Marker? {
		visibleMarkers.forEach {
			if (it.tag?.javaClass == itemType) {
				val tag = it.tag as ObjectType
				if (itemIdentifier(item) == itemIdentifier(tag)) {
					return it
				}
			}
		}
		return null
	}

	fun deselectMarker(marker: Marker? = selectedMarker) {

		if (marker == null || marker.tag?.javaClass != itemType)  { return }

		if (context == null || map == null) { return }

		marker?.setZIndex(defaultZIndex)
		// The callback receives the stored selectedMarker as the deselected marker, not the marker
		// argument.
		markerSelected(selectedMarker, null, null)
		selectedMarker = null
	}

	/// update the set of items
	fun updateItemSet(newItems: ArrayList<ObjectType>) {

		val map = this.map?: return

		val bounds = map.visibleBounds(mapViewportPadding)
		val bearing = map.cameraPosition.bearing
		val zoom = map.cameraPosition.zoom

		// Without retention the list becomes just newItems; with it, items missing from newItems
		// stay loaded.
		if (!retainHiddenItems) {
			loadedItems.clear()
		}

		for (incomingItem in newItems) {

			// Replacing in place keeps each item's position, which sets its render delay.
			val itemListIndex = loadedItems.indexOfFirst{
				itemIdentifier(it) == itemIdentifier(incomingItem) }
			if (itemListIndex > -1) {
				loadedItems[itemListIndex] = incomingItem
			} else {
				loadedItems.add(incomingItem)
			}
		}

		// remove any items which are not needed...
		visibleMarkers.removeAll {
			// Drops markers whose item is no longer loaded, cancelling its pending render.
			val livingMarkerTag = it.tag
			if (it.tag?.javaClass == itemType && livingMarkerTag != null) {
				val tagKey = itemIdentifier(livingMarkerTag as ObjectType)
				val itemNeeded = loadedItems.any { item -> itemIdentifier(item) == tagKey }
				if (!itemNeeded) {
					pendingRenders[tagKey]?.cancelChildren()
					pendingRenders[tagKey]?.cancel()
					pendingRenders.remove(tagKey)
					it.remove()
					return@removeAll true
				}
			}
			false
		}

		refreshOverlays(bounds)
	}

	fun requestRender() {
		// Uses the map's bounds widened by mapViewportPadding, as updateItemSet does.
		map?.let { refreshOverlays(it.visibleBounds(mapViewportPadding)) }
	}

	fun refreshOverlays(currentBounds: LatLngBounds) {

		val map = this.map?: return
		val zoom = map.cameraPosition.zoom

		loadedItems.forEachIndexed { index, item ->

			pendingRenders[itemIdentifier(item)]?.cancelChildren()
			pendingRenders[itemIdentifier(item)]?.cancel()
			pendingRenders.remove(itemIdentifier(item))

			pendingRenders[itemIdentifier(item)] = coroutineScope.launch {

				// An item with no location gets no marker, and any marker it already has is left
				// as is.
				val location = itemLocationProvider(item) ?: return@launch

				var marker = visibleMarkers.firstOrNull {
					val tag = it.tag
					tag != null && tag.javaClass == itemType && itemIdentifier(tag as ObjectType) == itemIdentifier(item)
				}

				// if we're beyond the minimum zoom then remove this marker
				if ((!currentBounds.contains(location) || (minimumZoom != -1 && !(zoom >= minimumZoom)))
					&& (marker == null || marker != selectedMarker)
				) {
					// Reached for an item out of bounds or below minimumZoom; an unselected marker
					// is removed from the map, then from the list on the main thread.
					marker?.let {
						if (it != selectedMarker) {
							it.remove()
							withContext(Dispatchers.Main) {
								visibleMarkers.remove(it)
							}
						}
					}
					return@launch
				}

				// Selection is matched by identifier, so a newly built marker for the selected
				// item takes over selectedMarker below.
				val isSelected = selectedMarker?.tag?.let{
					it.javaClass == itemType && itemIdentifier(it as ObjectType) == (itemIdentifier(item) ?: false) } ?: false

				// Markers are created and changed on the main thread.
				withContext(Dispatchers.Main) {
					if (marker == null) {
						marker = map.addMarker(
							MarkerOptions().position(location).icon(emptyMarker)
						)
						visibleMarkers.add(marker!!)
					}
					marker?.tag = item
					marker?.position = location
				}

				if (isSelected) { selectedMarker = marker }

				// Staggers the drawing: index 0 runs at once, index 10 waits 60 ms.
				delay(index * 6L)

				// Runs after the job's first suspension, and a newer render for the same item can
				// cancel it before this point.
				markerUpdater(marker!!, item, location, isSelected)
			}
		}
	}
}
