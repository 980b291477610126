package com.fensanix.features.verification.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.permits.api.source.PermitsDatabase
import com.fensanix.features.tickets.api.helpers.TicketsHelper
import com.fensanix.features.verification.api.helpers.VerificationHelper
import com.fensanix.features.verification.legacy.CameraPermissionHelper
import com.fensanix.features.verification.legacy.StoragePermissionHelper
import com.fensanix.features.verification.ui.adapter.VerificationsAdapter
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.FileUtils
import com.fensanix.puffin.util.HeartbeatPreferences
import com.fensanix.puffin.util.TicketsDatabase
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The user's verification: their photo, the verifications they hold and the requirements still
 * open, each requirement with its workflow steps and their actions (add a photo, see where to go,
 * send the verification email). Reloading also refreshes the stored permits.
 */
class VerificationActivity : BaseActivity() {

    companion object {
        const val REQUEST_TAKE_PHOTO = 1
        const val REQUEST_CHOOSE_PHOTO = 2

        private const val PHOTO_FILE = "verification_photo.jpg"
        private const val CROPPED_FILE = "verification_photo_cropped.jpg"

        /** The longest side of the photo that is sent. */
        private const val MAX_PHOTO_SIZE = 1024
    }

    @Inject
    lateinit var ticketsHelper: TicketsHelper

    @Inject
    lateinit var verificationHelper: VerificationHelper

    @Inject
    lateinit var ticketsDatabase: TicketsDatabase

    @Inject
    lateinit var permitsDatabase: PermitsDatabase

    @Inject
    lateinit var heartbeatPreferences: HeartbeatPreferences

    internal val viewStateDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(this)
    }

    val adapter = VerificationsAdapter()

    val cameraPermissionHelper: CameraPermissionHelper by lazy(CameraPermissionHelperFactory(this))

    val storagePermissionHelper: StoragePermissionHelper by lazy(StoragePermissionHelperInitializer(this))

    val postImageDialog: CustomProgressDialog by lazy {
        CustomProgressDialog(this, getString(R.string.verification_uploading_photo))
    }

    var currentPictureRetrieved = false
    var verificationsRetrieved = false
    var verificationRequirementsRetrieved = false

    /** Where the camera writes the photo it takes. */
    private var photoUri: Uri? = null

    /** The photo scaled down for sending. */
    var croppedImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        puffinComponent().verificationComponent().inject(this)
        setContentView(R.layout.activity_verification)
        displayUp = true

        // View states: 4 = loading, 1 = content, 2 = error
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(findViewById<View>(R.id.progress_bar)))
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(findViewById<View>(R.id.recycler)))
        viewStateDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf(findViewById<View>(R.id.error_state)))

        adapter.photoClickCallback = { showPhotoDialog() }
        adapter.actionClickCallback = { view, _, step ->
            when {
                step.links.selfie != null -> WorkflowActionReadyRun(this, this, view).invoke()
                step.links.locations != null -> startActivity(
                    Intent(this, VerificationLocationsActivity::class.java)
                        .putExtra(VerificationLocationsActivity.EXTRA_HREF, step.links.locations!!.href)
                )
                step.links.notification != null -> {
                    // A view tagged true has already sent its email.
                    if (view.tag != true) {
                        view.isEnabled = false
                        subscribe(
                            verificationHelper.resendVerificationEmail(
                                step.links.notification!!.href,
                                WorkflowActionReadyAction(this, this, view),
                                WorkflowActionErrorAction(this, this, view),
                                WorkflowActionNetworkErrorAction(this, this, view)
                            )
                        )
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@VerificationActivity)
            adapter = this@VerificationActivity.adapter
        }

        savedInstanceState?.getString("photo_uri")?.let { photoUri = Uri.parse(it) }

        loadFromApi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoUri?.let { outState.putString("photo_uri", it.toString()) }
    }

    /**
     * Loads whatever is not retrieved yet: the ticketing user first, whose links lead to the photo,
     * the verifications and the requirements. The permits are refreshed alongside.
     */
    fun loadFromApi() {
        if (!verificationsRetrieved || !verificationRequirementsRetrieved) {
            viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
        }
        subscribe(verificationHelper.getTicketingUser(VerificationUserCallback(this, this), ::handleError, ::networkError))
        subscribe(ticketsHelper.getUserPermits(SavePermitsCallback(this, this)))
    }

    /**
     * Shows the list once both the verifications and the requirements are in.
     */
    fun refreshState() {
        if (verificationsRetrieved && verificationRequirementsRetrieved) {
            viewStateDelegate.state = ViewStateDelegate.STATE_NORMAL
        }
    }

    fun handleError(errorResponse: ErrorResponse, code: Int) {
        synchronized(this) {
            if (isReady()) {
                runOnUiThread(ShowErrorStateTask(this, this, errorResponse))
            }
        }
    }

    fun networkError() {
        synchronized(this) {
            if (isReady()) {
                runOnUiThread(ShowNetworkErrorRunnable(this, this))
            }
        }
    }

    /**
     * Asks whether to add a photo; continuing shows the photo instructions with the camera and
     * gallery choices.
     */
    fun showPhotoDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.verification_add_a_photo)
            .setMessage(R.string.verification_photo_message)
            .setPositiveButton(R.string.verification_topup_dialog_continue, PhotoClickListener(this))
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }

    fun takePhoto() {
        photoUri = FileUtils.createTempFile(this, PHOTO_FILE)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        if (photoUri != null && intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        } else {
            snackbarError()
        }
    }

    fun choosePhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_CHOOSE_PHOTO)
        } else {
            snackbarError()
        }
    }

    fun openPermissionSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraPermissionHelper.respondPermission(permissions, grantResults)
        storagePermissionHelper.respondPermission(permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val source = when (requestCode) {
            REQUEST_TAKE_PHOTO -> photoUri
            REQUEST_CHOOSE_PHOTO -> data?.data
            else -> return
        }
        if (source != null && cropPhoto(source)) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                FileUtils.deleteFile(photoUri)
            }
            postPicture()
        } else {
            snackbarError()
        }
    }

    /**
     * Writes the photo, scaled so its longest side is at most MAX_PHOTO_SIZE, as a JPEG to
     * croppedImageUri. Returns false when the photo cannot be read or written.
     */
    private fun cropPhoto(source: Uri): Boolean {
        val bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) } ?: return false
        val scale = MAX_PHOTO_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        croppedImageUri = FileUtils.createTempFile(this, CROPPED_FILE) ?: return false
        return FileOutputStream(File(croppedImageUri!!.path!!)).use {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    /**
     * Sends the scaled photo; the retry snackbars of the error paths call this again.
     */
    fun postPicture() {
        val file = croppedImageUri?.path?.let { File(it) } ?: return
        postImageDialog.show()
        val part = MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)
        )
        subscribe(
            verificationHelper.postVerificationImage(
                part,
                PostPictureReadyAction(this, this),
                PostPictureErrorAction(this, this),
                PostPictureNetworkErrorAction(this, this)
            )
        )
    }

    private fun snackbarError() {
        com.fensanix.framework.util.SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
    }
}
