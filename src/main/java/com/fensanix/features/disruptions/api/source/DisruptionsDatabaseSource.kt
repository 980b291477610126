/*
 * Keeps network disruption alerts in a local Nitrite database file, with an in-memory copy in
 * front of it. `getDisruptions` serves the memory copy or, when that is empty, builds one from
 * every stored alert and keeps it. `saveDisruptions` replaces the stored set: it wipes the
 * repository, upserts the new alerts, deletes those whose first active period has already ended,
 * then rebuilds the memory copy from the database. `isStale` reports true until a memory copy
 * exists, or once the repository has gone unmodified for longer than `REFRESH_TIMEOUT`. One
 * instance per database path is obtained through `ParamSingletonHolder`.
 */
package com.fensanix.features.disruptions.api.source

import com.fensanix.api.ApiResponse
import com.fensanix.api.DateRange
import com.fensanix.api.SingleHal
import com.fensanix.api.asHal
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import com.fensanix.framework.util.NitriteFacade
import com.fensanix.framework.util.ParamSingletonHolder
import com.fensanix.framework.util.asDateTime
import com.fensanix.framework.util.T
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.dizitart.kno2.KNO2JacksonMapper
import org.dizitart.kno2.filters.not
import org.dizitart.kno2.nitrite
import org.dizitart.no2.objects.ObjectFilter
import org.dizitart.no2.objects.filters.ObjectFilters
import org.joda.time.DateTime

class DisruptionsDatabaseSource private constructor(private val databasePath: String) : DisruptionsDataSource {
	companion object: ParamSingletonHolder<DisruptionsDatabaseSource, String>(::DisruptionsDatabaseSource)

	/**
	 * A null value forces the next `getDisruptions` call to read the database, and makes `isStale`
	 * return true.
	 */
	private var _disruptions: DisruptionsResponseEmbeds? = null
	private val dispatcher = Dispatchers.IO
	private val database = nitrite {
		nitriteMapper = KNO2JacksonMapper(NitriteFacade())
		file = File(databasePath, "disruptions.db")
		autoCommitBufferSize = 2048
		autoCommit = true
		compress = true
		autoCompact = false
	}

	override fun close() {
		database.close()
	}

	override suspend fun getDisruptions(): ApiResponse<SingleHal<DisruptionsResponseEmbeds>> {
		// Only on a cache miss is every stored alert read; the `?:` fallback turns a null result
		// into an empty `DisruptionsResponseEmbeds`, so an empty repository still yields
		// `Success`.
		val disruptions = _disruptions ?: run {
			val repository = database.getRepository(DisruptionAlert::class.java)
			repository.run { find().run {
				(size() > 0).T(DisruptionsResponseEmbeds(toList() as ArrayList<DisruptionAlert>))
			} }.run { this ?: DisruptionsResponseEmbeds() }.asHal().embeds
		}
		_disruptions = disruptions
		return ApiResponse.Success(disruptions!!.asHal())
	}

	override suspend fun saveDisruptions(data: DisruptionsResponseEmbeds?) {
		val repository = database.getRepository(DisruptionAlert::class.java)
		// Clear all because we want a fresh list
		repository.remove(null as ObjectFilter?)
		database.commit()
		// Save each item, so if we have duplicates they are updated instead of the list growing
		data?.alerts?.forEach {
			try {
				// Passing true makes update insert the alert when no match exists; each failure is
				// printed and skipped, so the remaining alerts are still saved.
				repository.update(it, true)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		// Get all items which have an end date on one of their active periods
		repository.find(
			ObjectFilters.elemMatch(DisruptionAlert::activePeriods.name, ObjectFilters.not(ObjectFilters.eq(DateRange::end.name, null)))
		).filter {
			// Only the first active period's end is checked; an alert whose end is missing is
			// kept, and one whose end lies before now is removed.
			it.activePeriods.first().end?.asDateTime()?.isBeforeNow == true
		}.forEach {
			// Remove ended items
			repository.remove(it)
		}
		database.commit()
		// Reset cached disruptions
		_disruptions = null

		// Get fresh items
		val response = getDisruptions()
		// `getDisruptions` has already cached the re-read data itself, since `_disruptions` was
		// null; this assignment stores the same value again.
		if (response is ApiResponse.Success) {
			// Save fresh items
			_disruptions = response.data.embeds
		}
	}

	override fun isStale(): Boolean {
		val repository = database.getRepository(DisruptionAlert::class.java)
		// A missing attributes object counts as time 0, which always exceeds the timeout. For
		// example, a last modification 61 minutes ago gives 3,660,000 ms, which is more than
		// 3,600,000, so the result is true.
		return _disruptions == null || (DateTime.now().toDate().time - (repository.attributes?.lastModifiedTime ?: 0L)) > DisruptionsDataSource.REFRESH_TIMEOUT
	}
}
