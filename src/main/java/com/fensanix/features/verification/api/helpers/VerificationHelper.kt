/*
 * Turns each call on the injected VerificationApiService into a subscription whose results arrive
 * on the Android main thread, delivered through a success lambda and optional error callbacks that
 * ApiUtils.handleHttpError wraps. Every method returns the Disposable, so the caller owns the
 * subscription and can dispose it to stop any further callbacks. The methods share no state
 * besides the service and can be called in any order.
 */
package com.fensanix.features.verification.api.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.verification.api.TicketingUser
import com.fensanix.features.verification.api.VerificationRequirement
import com.fensanix.features.verification.api.VerificationRequirementsApiEmbeds
import com.fensanix.features.verification.api.VerificationWorkflow
import com.fensanix.features.verification.api.VerificationsApiEmbeds
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * Built by the injector with the service and keeps no mutable fields of its own.
 */
class VerificationHelper @Inject constructor(private val service: VerificationApiService) {

	/**
	 * Needs no link, and its default success lambda ignores the user, so a caller passing nothing
	 * only fires the request.
	 */
	fun getTicketingUser(
			retrieved: (TicketingUser) -> Unit = {},
			retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
			networkError: (() -> Unit)? = null
	): Disposable = service.getTicketingUser()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * The success lambda receives the whole Retrofit Response, status code included, rather than a
	 * parsed body.
	 */
	fun resendVerificationEmail(link: String,
							  retrieved: (Response<Void>) -> Unit = {},
							  retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
							  networkError: (() -> Unit)? = null
	): Disposable = service.resendVerificationEmail(link)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * The body is decoded into a Bitmap inside the success lambda, which observeOn places on the
	 * main thread. cache() shares one response among all subscribers, though this method
	 * subscribes once.
	 */
	fun getPicture(link: String,
				   retrieved: (Bitmap) -> Unit = {},
				   retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
				   networkError: (() -> Unit)? = null
	): Disposable = service.getPictureWithLink(link).cache()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(BitmapFactory.decodeStream(support.byteStream()))},
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * The server's reply is discarded, and retrieved only signals that the upload completed
	 * without error.
	 */
	fun postVerificationImage(
			file: MultipartBody.Part,
			retrieved: () -> Unit = {},
			retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
			networkError: (() -> Unit)? = null
	): Disposable = service.postVerificationImage(file, "")
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ retrieved() },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * The link is handed back with the requirement, so one callback serving several requests can
	 * tell which requirement answered.
	 */
	fun getVerificationRequirement(link: String,
								   retrieved: (VerificationRequirement, String) -> Unit = { _, _ -> },
								   retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
								   networkError: (() -> Unit)? = null
	): Disposable = service.getVerificationRequirementWithLink(link)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support, link) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * Passes the whole SingleHal wrapper, so the caller reads the embedded requirements from it.
	 */
	fun getVerificationRequirements(
			link: String,
			retrieved: (SingleHal<VerificationRequirementsApiEmbeds>) -> Unit = {},
			retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
			networkError: (() -> Unit)? = null

	): Disposable = service.getVerificationRequirementsWithLink(link)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * Loads the workflow from the given link and passes it to retrieved as it is.
	 */
	fun getVerificationWorkflow(
			link: String,
			retrieved: (VerificationWorkflow) -> Unit = {},
			retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
			networkError: (() -> Unit)? = null

	): Disposable = service.getVerificationWorkflow(link)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

	/**
	 * Follows the same pattern as getVerificationRequirements, but for the verifications
	 * collection.
	 */
	fun getVerifications(
			link: String,
			retrieved: (SingleHal<VerificationsApiEmbeds>) -> Unit = {},
			retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
			networkError: (() -> Unit)? = null

	): Disposable = service.getVerificationsWithLink(link)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					{ support -> retrieved(support) },
					ApiUtils.handleHttpError(retrieveError, networkError)
			)

}
