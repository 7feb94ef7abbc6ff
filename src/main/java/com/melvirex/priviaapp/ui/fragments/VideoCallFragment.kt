/*
 * Runs one video visit inside a host activity: it builds or reattaches a video connector on the
 * layout's video frame, joins a room from the "visit" argument, and reacts to the connector's
 * connect, failure, disconnect and participant callbacks with dialogs, toasts, sounds, analytics
 * events and join-status reports. Call state that must outlive the view is kept in an
 * AttachmentUploadViewModel. That state covers mute and privacy choices, pending dialogs,
 * permission notices and upload state, and onResume uses it to rebuild the screen. The connector
 * must exist before any other method touches it, so onViewCreated has to run before onResume, the
 * menu handlers or any connector callback. Dialogs are tracked in fields so that a newer one can
 * dismiss the older one it replaces.
 */
package com.melvirex.priviaapp.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.mapper.FeatureMapper
import com.melvirex.priviaapp.network.model.Visit
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity
import com.melvirex.priviaapp.ui.activities.VideoCallActivity
import com.mibevo.MibevoClient.Connector.Connector
import com.mibevo.MibevoClient.Endpoint.Participant

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.home.AttachmentUploadViewModel
import app.home.FeaturesLoadCallback
import app.video.LocalCameraListener
import app.analytics.AnalyticsConstants
import app.analytics.AppConfig
import org.jetbrains.anko.alert
import org.jetbrains.anko.progressDialog
import unnamed.ConnectionFailureDialogAction
import unnamed.InvalidTokenDialogAction
import unnamed.ReconnectDialogAction
import unnamed.StoragePermissionDialogAction

/**
 * Acts as both the connection listener (onSuccess, onFailure, onDisconnected) and the participant
 * listener for the connector it owns.
 */
class VideoCallFragment : Fragment(), Connector.IConnect, Connector.IRegisterParticipantEventListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val videoFrame = requireView().findViewById<FrameLayout>(R.id.video_frame)
        videoFrame.keepScreenOn = true
        // The connector is created only once per view model. When the view is recreated, the
        // existing connector is reattached to the new frame. That path needs the `connector` field
        // to still hold it, which depends on the retained fragment instance set up in onCreate.
        if (!viewModel.isConnectorCreated) {
            connector = Connector(
                requireView().findViewById<FrameLayout>(R.id.video_frame),
                Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default,
                15,
                "info@MibevoClient info@MibevoConnector warning",
                "",
                0
            )
            viewModel.isConnectorCreated = true
        } else {
            connector.assignViewToCompositeRenderer(
                requireView().findViewById<FrameLayout>(R.id.video_frame),
                Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default,
                15
            )
        }
        val observer = requireView().findViewById<FrameLayout>(R.id.video_frame).viewTreeObserver
        if (observer.isAlive) {
            // Sizing waits for the first layout pass, because before it the frame's width and
            // height are still 0.
            observer.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the background and size are pushed to
                    // the connector only once per view.
                    requireView()
                        .findViewById<FrameLayout>(R.id.video_frame)
                        .viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    // The frame's background must be a ColorDrawable, or this cast throws. Each
                    // channel is 0..255 and is passed as a signed byte: red 200 becomes -56 and
                    // 255 becomes -1, with the bit pattern kept.
                    val color =
                        (requireView().findViewById<FrameLayout>(R.id.video_frame).background as ColorDrawable).color
                    connector.setViewBackgroundColor(
                        requireView().findViewById<FrameLayout>(R.id.video_frame),
                        Color.red(color).toByte(),
                        Color.green(color).toByte(),
                        Color.blue(color).toByte()
                    )
                    connector.showViewAt(
                        requireView().findViewById<FrameLayout>(R.id.video_frame),
                        0,
                        0,
                        requireView().findViewById<FrameLayout>(R.id.video_frame).width,
                        requireView().findViewById<FrameLayout>(R.id.video_frame).height
                    )
                }
            })
        }
        // Runs before the click handlers are set, so the banner and the isPermissionDenied flag
        // reflect the current grants from the start.
        updatePermissionState()
        // Close on the banner: if the camera-off notice was showing while the mic is also muted,
        // the mic-muted notice takes its place (when still wanted). Otherwise closing stops the
        // mic notice from coming back.
        requireView().findViewById<AppCompatImageView>(R.id.closeImageview).setOnClickListener {
            hidePermissionDenied()
            if (viewModel.isCameraOffNoticeShown && viewModel.isMicrophoneMuted) {
                viewModel.isCameraOffNoticeShown = false
                viewModel.showCameraOffNotice = false
                if (viewModel.showMicMutedNotice) {
                    val text = getString(R.string.mic_mute)
                    showPermissionDenied(text, false)
                }
            } else {
                viewModel.showMicMutedNotice = false
            }
        }
        requireView().findViewById<FloatingActionButton>(R.id.microphone_toggle)
            .setOnClickListener {
                // While camera or mic permission is missing, the toggle does nothing.
                if (this@VideoCallFragment.viewModel.isPermissionDenied) return@setOnClickListener
                // The toggle flips isMicrophoneMuted, so the label below already reads the new
                // state: tapping while muted logs "Microphone - On".
                if (viewModel.isMicrophoneMuted) enableMicrophone() else disableMicrophone()
                val label = if (viewModel.isMicrophoneMuted) "Microphone - Off" else "Microphone - On"
                val bundle = Bundle()
                bundle.putString("category_1", "Video")
                bundle.putString("category_2", label)
                bundle.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", bundle)
                updatePermissionState()
            }
        requireView().findViewById<AppCompatTextView>(R.id.openSettingTextView)
            .setOnClickListener {
                // Opens this app's system settings page so the user can grant the denied
                // permissions.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data =
                        Uri.fromParts(
                            "package",
                            activity!!.packageName,
                            null
                        )
                }
                startActivity(intent)
            }
        // Registered after the connector is known to exist, whichever branch above produced it.
        connector.registerParticipantEventListener(this)
    }

    /**
     * Inflates without attaching; the fragment manager adds the view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_visit, container, false)

    /**
     * The flag is cleared on the calling thread; the dialog is posted to the UI thread.
     */
    override fun onDisconnected(reason: Connector.ConnectorDisconnectReason) {
        viewModel.isCallActive = false
        activity?.runOnUiThread {
            showDisconnectDialog()
        }
    }

    /**
     * Shows one of two dialogs on the UI thread, then reports the failure reason's enum name as
     * the join status for the "visit_url" argument. The report runs on the calling thread and does
     * not wait for the dialog.
     */
    override fun onFailure(reason: Connector.ConnectorFailReason) {
        viewModel.isCallActive = false
        activity?.run {
            runOnUiThread {
                when (reason) {
                    Connector.ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidToken -> {
                        // the first argument selects the handler: 0 for the button, 1 for cancelling
                        activity?.alert(
                            R.string.invalid_token_message,
                            R.string.invalid_token_title
                        ) {
                            positiveButton(R.string.invalid_token_confirm,
                                InvalidTokenDialogAction(0, this@VideoCallFragment))
                            onCancelled(InvalidTokenDialogAction(1, this@VideoCallFragment))
                        }?.show()
                    }
                    else -> {
                        // Only generic failures are kept in failureDialog, so onSuccess and
                        // onResume can dismiss them. The invalid-token dialog is not tracked.
                        failureDialog?.dismiss()
                        failureDialog = activity?.alert(
                            R.string.mibevo_failed_message,
                            R.string.mibevo_failed_title
                        ) {
                            positiveButton(
                                R.string.mibevo_failed_confirm,
                                ConnectionFailureDialogAction(0, this@VideoCallFragment)
                            )
                            onCancelled(ConnectionFailureDialogAction(1, this@VideoCallFragment))
                        }?.show()
                    }
                }
            }
        }
        viewModel.priviaClient.updateJoinStatus(
            arguments?.getString("visit_url")!!,
            reason.name
        )
    }

    /**
     * Sets up the menu, the view model and its observers, then asks for feature flags. The flag
     * results come back through a FeaturesLoadCallback bound to this view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Keeps this fragment instance, and with it the `connector` field, across activity
        // recreation.
        retainInstance = true
        // The host activity is stored as the view model's app context before the view model is
        // requested.
        AttachmentUploadViewModel.appContext = activity!!
        viewModel = ViewModelProvider(this).get(AttachmentUploadViewModel::class.java)
        // Both observers touch the menu only after onCreateOptionsMenu has stored it; earlier
        // values are applied there through refreshUploadAction.
        viewModel.uploadState.observe(this, Observer {
            if (menu != null) {
                refreshUploadAction()
            }
        })
        viewModel.canUploadFlag.observe(this, Observer<Boolean> { value ->
            if (menu != null) {
                val action = menu!!.findItem(R.id.upload_attachment)
                action.isVisible = value
            }
        })
        FeatureMapper.getFeatureFlags(activity!!, FeaturesLoadCallback(viewModel))
    }

    /**
     * Holds all call state that onResume and the recreated view read back.
     */
    private lateinit var viewModel: AttachmentUploadViewModel

    /**
     * Each join starts a 3-second timer; only when it finishes is the call marked active and the
     * disconnect dialog cleared. Every join plays the join sound.
     */
    override fun onParticipantJoined(participant: Participant?) {
        this.activity?.runOnUiThread {
            object : CountDownTimer(3000, 1000) {
                override fun onFinish() {
                    this@VideoCallFragment.viewModel.isCallActive = true
                    disconnectDialog?.dismiss()
                    this@VideoCallFragment.viewModel.isDisconnectDialogPending = false
                }

                /**
                 * The timer is used only for its finish; ticks every 1000 ms are ignored.
                 */
                override fun onTick(arg0: Long) {}
            }.start()
        }
        // The Connected state is reported only when the joining participant's name equals the
        // visit's advisor full name.
        if (viewModel.visit != null && viewModel.visit?.advisorFullName == participant!!.name) {
            viewModel.priviaClient.updateJoinStatus(
                arguments!!.getString("visit_url")!!,
                Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected.name
            )
        }
        viewModel.playSound(activity, R.raw.join)
    }

    /**
     * Required by the participant listener interface; these events are ignored.
     */
    override fun onDynamicParticipantChanged(participants: ArrayList<Participant>?) {}

    override fun onLoudestParticipantChanged(participant: Participant?, audioOnly: Boolean) {}

    /**
     * Called again after each invalidateOptionsMenu, which is how the camera icon follows
     * isCameraPrivate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.fragment_virtual_visit, menu)

        val isCameraPrivate = viewModel.isCameraPrivate
        val cameraPrivacy = menu.findItem(R.id.camera_privacy)
        cameraPrivacy.setIcon(if (isCameraPrivate) R.drawable.ic_camera_off else R.drawable.ic_camera_on)
        refreshUploadAction()
    }

    /**
     * While an upload is IN_PROGRESS, the upload item shows a half-size white spinner; otherwise
     * it shows the upload icon. Visibility follows canUploadFlag and defaults to visible before
     * any value arrives.
     */
    private fun refreshUploadAction() {
        val action = menu?.findItem(R.id.upload_attachment)
        if (viewModel.uploadState.value == AttachmentUploadViewModel.UploadState.IN_PROGRESS) {
            val progressBar = ProgressBar(activity)
            progressBar.scaleY = 0.5f
            progressBar.scaleX = 0.5f
            with(progressBar.indeterminateDrawable) {
                setColorFilter(
                    ContextCompat.getColor(activity!!, R.color.white),
                    PorterDuff.Mode.SRC_IN
                )
            }
            action?.actionView = progressBar
        } else {
            action?.setIcon(R.drawable.upload)
            // Clearing the action view is what lets the icon show again after an upload ends.
            action?.actionView = null
        }
        action?.isVisible = viewModel.canUploadFlag.value ?: true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While a permission is missing, every item is consumed without acting, including the
        // upload item.
        if (viewModel.isPermissionDenied) return true
        when (item.itemId) {
            // Turning privacy on also arms the camera-off notice; turning it off leaves the notice
            // flag as it was. The logged label reads the new state, so turning privacy on logs
            // "Camera - Off".
            R.id.camera_privacy -> {
                if (viewModel.isCameraPrivate) {
                    viewModel.isCameraPrivate = false
                    connector.setCameraPrivacy(false)
                    activity?.invalidateOptionsMenu()

                } else {
                    viewModel.isCameraPrivate = true
                    connector.setCameraPrivacy(true)
                    activity?.invalidateOptionsMenu()
                    viewModel.showCameraOffNotice = true
                }
                val state = if (viewModel.isCameraPrivate) "Camera - Off" else "Camera - On"
                val bundle = Bundle()
                bundle.putString("category_1", "Video")
                bundle.putString("category_2", state)
                bundle.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", bundle)
                // Refreshes the banner so the camera-off notice appears or clears at once.
                updatePermissionState()
                return true
            }
            R.id.camera_switch -> {
                connector.cycleCamera()
                return true
            }
            R.id.upload_attachment -> {
                // A tap during an upload only consumes the event.
                if (viewModel.uploadState.value != AttachmentUploadViewModel.UploadState.IN_PROGRESS) {
                    val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    var allowed = true
                    try {
                        // Below API 23 storage access is granted at install, so the picker opens
                        // directly. From 23 up, a missing grant triggers a request with
                        // REQUEST_PERMISSION_CODE, and the picker waits for
                        // onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(
                                    activity!!,
                                    permissions[0]
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                allowed = false
                                activity!!.requestPermissions(permissions, REQUEST_PERMISSION_CODE)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        allowed = true
                    }
                    if (allowed) {
                        viewModel.openFilePicker(activity!!)
                    }
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * In the background the camera is always made private; the user's own choice stays in the view
     * model for onResume to restore.
     */
    override fun onPause() {
        connector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Background)
        connector.setCameraPrivacy(true)
        super.onPause()
    }

    /**
     * Only a successful file-selection result with data is passed to the view model; every other
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != SELECT_FILES_REQUEST_CODE) return
        if (resultCode != Activity.RESULT_OK) return
        data?.let {
            viewModel.buildMimeTypes(activity!!, it)
        }
    }

    /**
     * Acts only on REQUEST_PERMISSION_CODE. An empty grant array is treated as a denial and shows
     * the storage-permission dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode != REQUEST_PERMISSION_CODE) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.openFilePicker(activity!!)
        } else {
            activity?.alert(
                R.string.need_storage_per_message,
                R.string.need_storage_per_title
            ) {
                positiveButton(R.string.need_storage_per_confirm, StoragePermissionDialogAction.CONFIRM)
                onCancelled(StoragePermissionDialogAction.CANCEL)
            }?.show()
        }
    }

    /**
     * Restores foreground mode, camera privacy and the mic state from the view model. It
     * reconnects when the connector is not Connected, then brings back at most one overlay. The
     * order is: end-visit dialog first, then disconnect dialog, else the permission banner.
     */
    override fun onResume() {
        super.onResume()
        connector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Foreground)
        connector.setCameraPrivacy(viewModel.isCameraPrivate)
        if (viewModel.isMicrophoneMuted) {
            disableMicrophone()
        } else {
            enableMicrophone()
        }
        if (connector.state != Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected) {
            connectToRoom()
            // A fresh connection attempt replaces any earlier failure dialog.
            failureDialog?.dismiss()
        }
        if (viewModel.isEndVisitDialogPending) {
            showEndVisitDialog(viewModel.visitEndedBy)
        } else if (viewModel.isDisconnectDialogPending) {
            showDisconnectDialog()
        } else updatePermissionState()
    }

    /**
     * With no network, the disconnect dialog is shown and no attempt is made. Otherwise the
     * "visit" argument picks the route: a guest room join using room key and PIN when
     * mibevoPlatformEnabled is true, else a token connect with host and resource id. This fragment
     * receives the outcome through onSuccess, onFailure or onDisconnected.
     */
    fun connectToRoom() {
        if (!AnalyticsConstants.isNetworkAvailable()) {
            showDisconnectDialog();
            return
        }
        showToast(R.string.connecting)
        viewModel.visit = arguments?.getSerializable("visit") as Visit
        if (viewModel.visit != null && viewModel.visit?.mibevoPlatformEnabled!!) {
            connector.connectToRoomAsGuest(
                viewModel.visit?.mibevoPlatformHost,
                viewModel.visit?.displayName,
                viewModel.visit?.roomKey,
                viewModel.visit?.roomPin,
                this
            )
        } else {
            connector.connect(
                viewModel.visit?.host,
                viewModel.visit?.token,
                viewModel.visit?.displayName,
                viewModel.visit?.resourceId,
                this
            )
        }
    }

    /**
     * Keeps the view model, the button icon and the connector in step, and arms the mic-muted
     * notice.
     */
    fun disableMicrophone() {
        viewModel.isMicrophoneMuted = true
        requireView().findViewById<FloatingActionButton>(R.id.microphone_toggle)
            .setImageResource(R.drawable.ic_mic_off)
        connector.setMicrophonePrivacy(true)
        viewModel.showMicMutedNotice = true
    }

    /**
     * Does not clear showMicMutedNotice; the banner in updatePermissionState also checks
     * isMicrophoneMuted, so the notice stays hidden while unmuted.
     */
    fun enableMicrophone() {
        viewModel.isMicrophoneMuted = false
        requireView().findViewById<FloatingActionButton>(R.id.microphone_toggle)
            .setImageResource(R.drawable.ic_mic_on)
        connector.setMicrophonePrivacy(false)
    }

    /**
     * Marks the call active, clears any tracked failure dialog and starts listening to local
     * camera events. The toast is posted to the UI thread.
     */
    override fun onSuccess() {
        viewModel.isCallActive = true
        failureDialog?.dismiss()
        connector.registerLocalCameraEventListener(LocalCameraListener())
        activity?.runOnUiThread {
            showToast(R.string.connected)
        }

        // The screen_change event is logged only when the host is a VideoCallActivity with a
        // visit. The pattern gives year-month-day, a literal T, time with milliseconds and a
        // literal Z.
        val context = context
        if (context is VideoCallActivity) {
            val visit: Visit? = context.visit
            visit?.let {
                val appointmentId: String = it.appointmentId
                val bundle = Bundle()
                bundle.putString("page_type", "Video - Patient")
                bundle.putString("appointmentId", appointmentId)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                val currentDateandTime: String = simpleDateFormat.format(Date())
                bundle.putString("patientJoinedAt", currentDateandTime)
                bundle.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("screen_change", bundle)
            }
        }
        // isVisitLogged lives in the view model, so reconnects within its lifetime log the visit
        // only once. Signed-in users are tagged Authenticated and others Unauthenticated.
        if (!viewModel.isVisitLogged) {
            viewModel.isVisitLogged = true
            val bundle: Bundle
            if (AnalyticsConstants.isLoggedIn()) {
                bundle = Bundle()
                bundle.putString("Appointments", "VirtualVisit - Authenticated")
                bundle.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", bundle)
            } else {
                bundle = Bundle()
                bundle.putString("Appointments", "VirtualVisit - Unauthenticated")
                bundle.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", bundle)

            }
        }
    }

    /**
     * Runs only while Connected with a network, for a named participant other than the visit's own
     * display name, and only if arguments exist. The leave sound plays in every case.
     */
    override fun onParticipantLeft(participant: Participant?) {
        val activity = this.activity
        if (connector.state == Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected) {
            if (AnalyticsConstants.isNetworkAvailable() && participant != null) {
                if (viewModel.visit?.displayName != participant.name && arguments != null) {

                    // Posted before the status lookup, so the loading dialog is up while
                    // getVisitStatus runs on the calling thread.
                    activity?.runOnUiThread {
                        this@VideoCallFragment.viewModel.isCallActive = false
                        loadingDialog?.show()
                    }

                    val visitStatus =
                        viewModel.priviaClient.getVisitStatus(arguments?.getString("visit_url")!!)
                    // The visit counts as ended only if concludedAt is non-null and non-empty: an
                    // empty string gives 0 > 0, which is false.
                    val isVisitCompleted = visitStatus?.concludedAt != null && visitStatus.concludedAt?.length ?: 0 > 0
                    // Posted after the block above, so isCallActive is already false here unless
                    // something set it back, such as the 3-second join timer. The pending flags
                    // and visitEndedBy are saved so onResume can show the same dialog again.
                    activity?.runOnUiThread {
                        if (isVisitCompleted) {
                            showEndVisitDialog(participant.name!!)
                            viewModel.isEndVisitDialogPending = true
                            viewModel.visitEndedBy = participant.name
                        } else if (!viewModel.isCallActive) {
                            showDisconnectDialog()
                            viewModel.isDisconnectDialogPending = true
                        }
                        loadingDialog?.dismiss()
                    }

                    // Completion tracking runs whatever the visit status turned out to be.
                    if (activity is VideoCallActivity) {
                        activity.trackVisitCompletion()
                    }
                }
            }
        }
        viewModel.playSound(activity, R.raw.leave)
    }

    /**
     * While still Connected, the dialog says the provider left; cancelling it opens it again, so
     * only Close dismisses it. Otherwise it offers Reconnect.
     */
    fun showDisconnectDialog() {
        val activity = activity
        val alert = if (connector.state == Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected) {
            activity?.alert(
                R.string.disconnect_provider,
                R.string.disconnect_provider_title
            ) {
                onCancelled {
                    showDisconnectDialog()
                }
                positiveButton(R.string.close) { }
            }
        } else {
            // the first argument selects the handler: 0 for the button, 1 for cancelling
            activity?.alert(
                R.string.bad_network_disconnect,
                R.string.disconnect_title
            ) {
                positiveButton(R.string.reconnect,
                    ReconnectDialogAction(0, this@VideoCallFragment))
                onCancelled(ReconnectDialogAction(1, this@VideoCallFragment))
            }
        }
        // Only one disconnect dialog is tracked at a time; the older one is closed before the new
        // one is stored.
        disconnectDialog?.dismiss()
        disconnectDialog = alert?.show()
    }

    /**
     * Disconnects, releases camera, microphone and speaker by selecting null, then finishes the
     * host activity.
     */
    fun leaveCall() {
        connector.disconnect()
        connector.selectLocalCamera(null)
        connector.selectLocalMicrophone(null)
        connector.selectLocalSpeaker(null)
        activity?.finish()
    }

    /**
     * Tracked so that a participant join or a new disconnect dialog can close it.
     */
    private var disconnectDialog: DialogInterface? = null
    /**
     * Only failures other than an invalid token are stored here.
     */
    private var failureDialog: DialogInterface? = null
    /**
     * Null until onCreateOptionsMenu runs; the view-model observers check it before touching
     * items.
     */
    private var menu: Menu? = null
    /**
     * Kept so a repeated call closes the one already showing.
     */
    private var endVisitDialog: AlertDialog? = null

    /**
     * Set in onViewCreated on first creation; every other method assumes it is initialized.
     */
    private lateinit var connector: Connector

    companion object {
        /**
         * Storage permission request code, matched in onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSION_CODE = 1000
        /**
         * onActivityResult handles only results carrying this code.
         */
        private const val SELECT_FILES_REQUEST_CODE = 100
    }

    /**
     * Releases the local devices again; leaveCall does the same, so this also covers destruction
     * without leaving.
     */
    override fun onDestroy() {
        super.onDestroy()
        connector.selectLocalCamera(null)
        connector.selectLocalMicrophone(null)
        connector.selectLocalSpeaker(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing when there is no activity or it is finishing, since ?: true treats a null
     * activity as finishing. The dialog cannot be cancelled, so only its three paths close it.
     */
    fun showEndVisitDialog(participantName: String?) {
        if (activity?.isFinishing ?: true)
            return
        val dialogView: View = layoutInflater.inflate(R.layout.custom_dialog_end_visit, null)
        val titleTextView: TextView = dialogView.findViewById(R.id.titleTextView)
        val makeAnAppointmentTV: TextView = dialogView.findViewById(R.id.makeAnAppointmentTV)
        val closeImageView: ImageView = dialogView.findViewById(R.id.closeImageView)
        titleTextView.apply {
            // The name is placed before the string with one space; a null name yields the text
            // "null".
            text = participantName + " " + getString(R.string._ended_the_visit)
        }
        // Leaves the call, which finishes the host activity, then opens the appointment page in a
        // deep-link activity.
        makeAnAppointmentTV.setOnClickListener {
            endVisitDialog?.dismiss()
            val bundle = Bundle()
            bundle.putString("screen_name", "FADScreen")
            bundle.putString("screen_class", "FADScreen")
            bundle.putString(
                "AthenaPortalThirdpartyUserId",
                AnalyticsConstants.athenaPortalThirdpartyUserId
            )
            App.firebaseAnalytics?.logEvent("screen_view", bundle)
            leaveCall()
            startActivity(
                PatientDeepLinkActivity.createIntent(
                    activity!!,
                    "https://providers.example/",
                    getString(R.string.make_an_appointment_label)
                )
            )
        }
        // Close leaves the call and opens the quick-start screen.
        closeImageView.setOnClickListener {
            endVisitDialog?.dismiss()
            exitToQuickStart()
        }
        val endVisitDialogBuilder = AlertDialog.Builder(activity!!)
        endVisitDialogBuilder.setView(dialogView)
        // Back dismisses and leaves the call; other keys are passed on.
        endVisitDialogBuilder.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                endVisitDialog?.dismiss()
                leaveCall()
                return@OnKeyListener true
            }
            false
        })
        endVisitDialogBuilder.setCancelable(false)
        if (endVisitDialog != null && endVisitDialog?.isShowing!!) {
            endVisitDialog?.dismiss()
        }
        endVisitDialog = endVisitDialogBuilder.create()
        endVisitDialog!!.show()
    }

    fun exitToQuickStart() {
        leaveCall()
        startActivity(QuickStartViewActivity.createLaunchIntent(activity!!))
    }

    /**
     * Hiding the banner also clears isPermissionDenied, which unblocks the mic toggle and the menu
     * until the next updatePermissionState.
     */
    fun hidePermissionDenied() {
        requireView().findViewById<ConstraintLayout>(R.id.permissionDeniedLayout).visibility = View.GONE
        viewModel.isPermissionDenied = false
    }

    /**
     * settingFlag true shows the settings link and hides close, for missing permissions. False
     * does the reverse, for dismissible notices such as camera off or mic muted.
     */
    fun showPermissionDenied(text: String?, settingFlag: Boolean) {
        requireView().findViewById<AppCompatTextView>(R.id.permissionDeniedTextView).text = text
        requireView().findViewById<ConstraintLayout>(R.id.permissionDeniedLayout).visibility =
            View.VISIBLE
        if (settingFlag) {
            requireView().findViewById<AppCompatTextView>(R.id.openSettingTextView).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.closeImageview).visibility =
                View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.openSettingTextView).visibility =
                View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.closeImageview).visibility =
                View.VISIBLE
        }
    }

    /**
     * Starts from a hidden banner and then shows at most one message. The order is: both camera
     * and mic denied, camera only, mic only. With both granted it shows the camera-off notice if
     * it applies, else the mic-muted notice. For example, with only RECORD_AUDIO denied, the
     * mic-permission text is shown with the settings link.
     */
    private fun updatePermissionState() {
        hidePermissionDenied()
        viewModel.isCameraOffNoticeShown = false
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_DENIED
        ) {
            val text = getString(R.string.cam_n_mic_permission_denied)
            showPermissionDenied(text, true)
            viewModel.isPermissionDenied = true
        } else if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            val text = getString(R.string.cam_permission_denied)
            showPermissionDenied(text, true)
            viewModel.isPermissionDenied = true
        } else if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_DENIED
        ) {
            val text = getString(R.string.mic_permission_denied)
            showPermissionDenied(text, true)
            viewModel.isPermissionDenied = true
        } else {
            // Reached only with both permissions granted, so the banner shown below carries a
            // close button and no settings link.
            viewModel.isPermissionDenied = false
            if (viewModel.isCameraPrivate && viewModel.showCameraOffNotice) {
                val text = getString(R.string.cam_off)
                showPermissionDenied(text, false)
                viewModel.isCameraOffNoticeShown = true
            } else if (viewModel.isMicrophoneMuted && viewModel.showMicMutedNotice) {
                val text = getString(R.string.mic_mute)
                showPermissionDenied(text, false)
                viewModel.isCameraOffNoticeShown = false
            }
        }
    }

    /**
     * Returns quietly when the fragment has no context. The toast is centred on screen.
     */
    fun showToast(messageRes: Int) {
        if (this.context == null) return
        val message: Toast = Toast.makeText(this.context, messageRes, Toast.LENGTH_SHORT)
        message.setGravity(Gravity.CENTER, 0, 0)
        message.show()
    }

    /**
     * Built on first access and hidden at once in its init block, then reused by show and dismiss.
     * It stays null if the context was missing at that first access.
     */
    private val loadingDialog by lazy {
        context?.progressDialog(
            message = "Please wait..."
        ) {
            hide()
        }
    }
}
