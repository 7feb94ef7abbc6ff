/*
 * Runs a form for adding an insurance record. The user either turns the subscriber switch on, so
 * the member's own name and birth date are used, or types a subscriber name and birth date. The
 * user also attaches a photo of each side of the card, from the camera or from the gallery. A card
 * tap goes through a permission check, then an image-source dialog, then an activity result. The
 * shared cardSide field decides which side's name, path and source that result updates. The Submit
 * and Cancel buttons are put on the action bar in onResume and removed in onPause. Submit
 * validates the form and, only if it passes, uploads through InsuranceMapper.
 */
package com.melvirex.priviaapp.ui.fragments

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.text.Editable
import android.text.TextWatcher
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.loader.content.CursorLoader
import com.google.android.material.textfield.TextInputEditText
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.mapper.InsuranceMapper
import com.melvirex.priviaapp.network.model.Insurance
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.analytics.CommonUtils
import app.common.base.analytics.DateFieldValidator
import app.home.HomeViewModel
import app.home.SendStatusCallback
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds one Insurance under construction, plus the card paths as plain properties. These last as
 * long as this fragment instance does, even while its view is destroyed and recreated.
 */
class AddInsuranceFragment : BaseFragment() {

    private lateinit var viewDataBinding: ViewDataBinding
    private lateinit var viewModel: HomeViewModel
    private lateinit var insurance: Insurance
    /**
     * Is 0 until a card row is tapped, 1 for the front and 2 for the back. storeCardFile,
     * setCardImage, openPreview and the canceled-result branch treat every value other than 1 as
     * the back side.
     */
    private var cardSide: Int = 0
    /**
     * Is set to true after a successful submit or when the user picks "leave" in the
     * unsaved-changes alert. Nothing in this file reads it back.
     */
    var discardConfirmed = false

    /**
     * All three must be granted before checkPermissionsAndPick opens the source dialog. If any one
     * is missing, the whole array is requested again.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * An empty path means no image for that side. The submit check tests the names, while the
     * upload and preview use the paths, so both are set and cleared together.
     */
    private var frontCardPath: String = ""
    private var backCardPath: String = ""
    /**
     * Nullable because storeCardFile reads the name through a safe call on the file.
     */
    private var frontCardName: String? = ""
    private var backCardName: String? = ""
    /**
     * Holds "Camera" or "Gallery", as set by setCardImage. removeCard deletes the file on disk
     * only when the source is "Camera".
     */
    private var frontCardSource: String = ""
    private var backCardSource: String = ""

    /**
     * Each creation starts with an empty Insurance, so nothing from an earlier form carries over.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        insurance = Insurance()

        // Reuses the activity's HomeViewModel if it has one. Otherwise it gets the activity-scoped
        // instance and writes it back through a hard cast, so the host is expected to be
        // NewHomeActivity.
        viewModel = (activity as? NewHomeActivity)?.viewModel
            ?: ViewModelProvider(requireActivity()).get(HomeViewModel::class.java).also {
                (requireActivity() as NewHomeActivity).viewModel = it
            }

        // With no arguments this is null. With arguments but no "Insurance Type" key,
        // Bundle.getInt returns 0.
        insurance.insuranceType = arguments?.getInt("Insurance Type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container, because the fragment framework adds the returned root
        // itself. The binding is kept so onViewCreated can set its variables.
        viewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_add_insurance,
            container,
            false
        )
        return viewDataBinding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes everything onResume put on the host: hides both action-bar buttons and shows the
     * bottom navigation again.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
        setActionBarEndTVVisibility(false)
        setActionBarStartTVVisibility(false)
        (activity as NewHomeActivity).setNavigationVisible(true)
    }

    /**
     * Installs the Submit and Cancel handlers each time the fragment resumes, because onPause
     * takes them away.
     */
    override fun onResume() {
        super.onResume()
        // Submit runs in a fixed order: log the tap, validate the subscriber fields, check for
        // both card images, then upload only if both checks pass.
        setActionBarEndTVVisibility(true, getString(R.string.submit), getString(R.string.cd_done_insurance)) {
            App.firebaseAnalytics?.logEvent(
                "interaction",
                Bundle().apply {
                    putString(
                        "ProfileManagement",
                        "Insurance - Add an Insurance Form - Submit"
                    )
                    putString(
                        "AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId
                    )
                })

            // Starts as valid, so the only way it fails is through the field checks for a
            // subscriber other than the patient.
            var isSubscriberInfoValid = ValidationObject(true)

            if (!insurance.patientIsSubscriber) {

                requireView().findViewById<TextInputEditText>(R.id.subscriberDOBEditText).apply {
                    // An empty field gives (false, true), which shows the "required" message. Text
                    // that parses strictly with no error already set by DateFieldValidator is
                    // accepted and copied into insurance.dob. Anything else, such as "13/01/2000"
                    // (there is no month 13), shows the "enter a valid date" message.
                    isSubscriberInfoValid = when {
                        this.text.isNullOrEmpty() -> ValidationObject(false, true)
                        validateDOBFormat(this.text.toString(), "MM/dd/yyyy") && this.error.isNullOrEmpty() -> {
                            insurance.dob = this.text.toString()
                            ValidationObject(true)
                        }
                        else -> ValidationObject(false)
                    }

                    // The error flag is only true in the empty case, and it picks the "required"
                    // message over the "invalid" one.
                    if (isSubscriberInfoValid.error) {
                        this.error = getString(R.string.error_date_of_birth_required)
                    } else if (!isSubscriberInfoValid.success) {
                        this.error =
                            getString(R.string.enter_valid_date_of_birth)
                    }
                }

                // Runs after the date check and can only set the result to false, so a bad date is
                // never cleared by a good name. fullName itself is kept current by the
                // TextWatcher, not here.
                requireView().findViewById<TextInputEditText>(R.id.subscriberNameEditText).apply {
                    if (this.text.isNullOrEmpty()) {
                        isSubscriberInfoValid = ValidationObject(false)
                        this.error = getString(R.string.error_subscriber_name_required)
                    }
                }

            } else {
                // When the patient is the subscriber, the name and birth date come from the member
                // info in the shared view model. A missing birth date becomes an empty string.
                insurance.apply {
                    val userData = viewModel.memberInfo.value
                    fullName = userData?.firstname + " " + userData?.lastname
                    dob = userData?.dob ?: ""
                    isSubscriberInfoValid = ValidationObject(true)
                }
            }

            // Tests names, not paths. A canceled camera or gallery result clears the name, so that
            // side counts as missing.
            val hasBothCards = !frontCardName.isNullOrEmpty() && !backCardName.isNullOrEmpty()
            // This alert is shown separately from the field errors, so a form with both problems
            // shows field errors and the alert together.
            if (!hasBothCards) {
                activity?.let { activity ->
                    CommonUtils.createAlert(
                        activity,
                        R.string.error_all_field_are_required_please_update
                    ) {
                        positiveButton(R.string.ok) {
                        }
                    }.show()
                }
            }

            if (isSubscriberInfoValid.success && hasBothCards) {
                // For a camera image, the path was stored when the camera was launched. For a
                // gallery image, it is the resolved file path from the media store.
                insurance.insuranceCardFrontFile = File(frontCardPath)
                insurance.insuranceCardBackFile = File(backCardPath)

                (requireActivity() as? NewHomeActivity)?.showLoader("Updating...")
                // A success value of true marks the form as discarded-on-purpose, sets
                // billingLoaded to true and goes back. A false or null success shows the try-again
                // alert and leaves the form as it is.
                InsuranceMapper.INSTANCE.updateInsurance(
                    requireActivity(),
                    insurance,
                    SendStatusCallback(requireActivity()) { success, _ ->
                        if (success == true) {
                            discardConfirmed = true
                            viewModel.billingLoaded.value = true
                            requireActivity().onBackPressed()
                        } else {
                            activity?.let { activity ->
                                CommonUtils.createAlert(
                                    activity,
                                    R.string.an_error_ocurred_try_again_description,
                                    R.string.try_again_title
                                ) {
                                    positiveButton(R.string.alert_something_went_wrong_ok) {
                                    }
                                }.show()
                            }
                        }
                    })
            }
        }

        // Asks before leaving only if hasUnsavedChanges finds any entered data. Otherwise it goes
        // straight back.
        setActionBarStartTVVisibility(true, getString(R.string.cancel)) {
            if (hasUnsavedChanges()) {
                showUnsavedChangesAlert()
            } else {
                requireActivity().onBackPressed()
            }
        }

        (activity as NewHomeActivity).setNavigationVisible(false)
    }

    /**
     * Runs before onResume. It binds variables, attaches listeners and redraws both card rows from
     * the stored paths.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.insurance))
        // Data binding variable ids generated for this layout
        viewDataBinding.setVariable(BR.features, AnalyticsConstants.features)

        viewDataBinding.setVariable(BR.viewModel, viewModel)

        // Turning the switch on hides the subscriber name and birth-date fields, so they are not
        // validated. The listener fires only on a change, so the first visibility comes from the
        // layout.
        requireView().findViewById<SwitchCompat>(R.id.subscriberSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                insurance.patientIsSubscriber = isChecked
                requireView().findViewById<View>(R.id.subscriberDetails).visibility =
                    if (!isChecked) View.VISIBLE else View.GONE
            }

        // A path can already be set when the view is rebuilt for the same instance, for example
        // after coming back from the preview screen. The row then shows the file name in black
        // with its remove icon, instead of the "add" label.
        if (frontCardPath.isEmpty()) {
            requireView().findViewById<TextView>(R.id.frontCardAddOrFileName).text =
                getString(R.string.add_image)
            requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.priviaBlue
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardFront).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.frontCardAddOrFileName).text = frontCardName
            requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.black
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardFront).visibility = View.VISIBLE
        }

        if (backCardPath.isEmpty()) {
            requireView().findViewById<TextView>(R.id.backCardAddOrFileName).text =
                getString(R.string.add_image)
            requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.priviaBlue
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardBack).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.backCardAddOrFileName).text = backCardName
            requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.black
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardBack).visibility = View.VISIBLE
        }

        // Copies every edit into insurance.fullName. hasUnsavedChanges relies on this value and
        // does not read the field itself.
        requireView().findViewById<TextInputEditText>(R.id.subscriberNameEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                insurance.fullName = s.toString()
            }

        })

        // Codes 0 and 1 are taps on the front and back rows, and codes 2 and 3 are taps on the
        // front and back remove icons. CardClickListener.onClick maps them.
        requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName)
            .setOnClickListener(CardClickListener(0, this))
        requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName)
            .setOnClickListener(CardClickListener(1, this))
        requireView().findViewById<AppCompatImageView>(R.id.removeCardFront)
            .setOnClickListener(CardClickListener(2, this))
        requireView().findViewById<AppCompatImageView>(R.id.removeCardBack)
            .setOnClickListener(CardClickListener(3, this))

        // The validator sets the field error through onErrorCallback. The submit check treats any
        // error still on the field as an invalid date, even when the text parses.
        DateFieldValidator(requireView().findViewById<TextInputEditText>(R.id.subscriberDOBEditText))
            .apply {
                onErrorCallback = {
                    requireView().findViewById<TextInputEditText>(R.id.subscriberDOBEditText).error =
                        getString(R.string.enter_valid_date_of_birth)
                }
            }
            .run { editText.addTextChangedListener(watcher) }
    }

    /**
     * A nested class, not an inner one, so it reaches the fragment's private fields through the
     * fragment it is given.
     */
    class CardClickListener(private val index: Int, private val fragment: AddInsuranceFragment) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    // Set before either branch, because both the later pick result and openPreview
                    // read it to choose the side.
                    fragment.cardSide = 1
                    // Uses the row's shown text to decide. If it still equals the "add image"
                    // label, picking starts; otherwise the existing image is previewed.
                    if (fragment.requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName).text == fragment.getString(
                            R.string.add_image
                        )
                    ) {
                        App.firebaseAnalytics?.logEvent(
                            "interaction",
                            Bundle().apply {
                                putString("ProfileManagement", "Insurance -\u00a0Clicked Front of Card")
                                putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                            })
                        checkPermissionsAndPick(fragment)
                    } else {
                        openPreview(fragment)
                    }
                }
                1 -> {
                    fragment.cardSide = 2
                    if (fragment.requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName).text == fragment.getString(
                            R.string.add_image
                        )
                    ) {
                        App.firebaseAnalytics?.logEvent(
                            "interaction",
                            Bundle().apply {
                                putString("ProfileManagement", "Insurance -\u00a0Clicked Back of Card")
                                putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                            })
                        checkPermissionsAndPick(fragment)
                    } else {
                        openPreview(fragment)
                    }
                }
                // Remove icons map to side 1 for the front and side 2 for the back in removeCard.
                2 -> removeCard(fragment, 1)
                3 -> removeCard(fragment, 2)
            }
        }

    }

    /**
     * Re-reads the current permission state instead of grantResults. Camera and write-storage are
     * checked, and read-storage is not, so only those two can stop the source dialog here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1001) {
            // If both are denied, one combined alert is shown instead of two separate ones.
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                )
                == PackageManager.PERMISSION_DENIED
                &&
                ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED) {

                showPermissionSettingsAlert(
                    R.string.cam_n_storage_permission_denied_alert_title,
                    R.string.cam_n_storage_permission_denied_alert_message
                )

            } else if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                )
                == PackageManager.PERMISSION_DENIED
            ) {

                showPermissionSettingsAlert(
                    R.string.cam_permission_denied_alert_title,
                    R.string.cam_permission_denied_alert_message
                )

            } else if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_DENIED
            ) {
                showPermissionSettingsAlert(
                    R.string.storage_permission_denied_alert_title,
                    R.string.storage_permission_denied_alert_message
                )
            } else {
                showImageSourceDialog(requireContext())
            }
        }
    }

    /**
     * Request code 1000 is the camera launch and 1001 is the gallery pick. Result codes other than
     * OK and CANCELED change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var galleryUri: Uri?
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The camera wrote into the file stored at launch, so only the row display needs
                // updating.
                setCardImage("Camera")
            } else if (requestCode == 1001) {
                // A gallery result with no URI returns here, and the card stays empty.
                galleryUri = data?.data ?: return
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val loader =
                    CursorLoader(requireContext(), galleryUri, projection, null, null, null)
                // A URI with no row or no path is ignored like a result without a URI.
                val cursor = loader.loadInBackground() ?: return
                // Throws if the provider has no DATA column for this URI.
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // Only the first row is used. An empty cursor gives a null path, which the next
                // lines treat as no result.
                val filePath = if (cursor.moveToFirst()) cursor.getString(column_index) else null
                cursor.close()
                val file = File(filePath ?: return)
                storeCardFile(file)
                setCardImage("Gallery")
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Clears the side that started the request, whatever the request code. For the camera,
            // this drops the path stored at launch, so an unfinished photo is not submitted.
            if (cardSide == 1)  {
                frontCardName = ""
                frontCardPath = ""
            }
            else  {
                backCardName = ""
                backCardPath = ""
            }
        }
    }

    /**
     * Shows the file name that storeCardFile just stored, turns the text black, shows the remove
     * icon, logs the event and records the source for removeCard.
     */
    private fun setCardImage(source: String) {
        if (cardSide == 1) {
            requireView().findViewById<TextView>(R.id.frontCardAddOrFileName).text =
                frontCardName
            requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.black
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardFront).visibility = View.VISIBLE

            App.firebaseAnalytics?.logEvent(
                "interaction",
                Bundle().apply {
                    putString(
                        "ProfileManagement",
                        "Insurance -\u00a0Added Front of Card"
                    )
                    putString(
                        "AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId
                    )
                })

            frontCardSource = source
        } else {
            requireView().findViewById<TextView>(R.id.backCardAddOrFileName).text =
                backCardName
            requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName)
                .setTextColor(
                    ContextCompat.getColor(
                        this.requireContext(),
                        R.color.black
                    )
                )
            requireView().findViewById<ImageView>(R.id.removeCardBack).visibility = View.VISIBLE

            App.firebaseAnalytics?.logEvent(
                "interaction",
                Bundle().apply {
                    putString(
                        "ProfileManagement",
                        "Insurance -\u00a0Added Back of Card"
                    )
                    putString(
                        "AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId
                    )
                })

            backCardSource = source
        }
    }

    /**
     * Copies the date field into insurance.dob as a side effect. Any single condition makes it
     * true, so having the switch on with nothing else entered still counts as unsaved.
     */
    fun hasUnsavedChanges(): Boolean {
        insurance.dob = requireView().findViewById<TextInputEditText>(R.id.subscriberDOBEditText).text.toString()
        return insurance.patientIsSubscriber ||
                insurance.dob.isNotEmpty() ||
                insurance.fullName.isNotEmpty() ||
                !frontCardName.isNullOrEmpty() ||
                !backCardName.isNullOrEmpty()
    }

    private fun validateDOBFormat(dateStr: String, dateFormat: String): Boolean {
        return try {
            // DateFormat.parse(String) only has to match a leading part of the text, and the
            // instance is made strict, so an impossible date such as 02/30/2000 is refused.
            // In this pattern, "dd" is day-of-month and "yyyy" is the calendar year.
            SimpleDateFormat(dateFormat, Locale.ENGLISH).apply { isLenient = false }.parse(dateStr)
            true
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * The tapped option is found by comparing its label to the string resources, so the three
     * labels must stay distinct.
     */
    private fun showImageSourceDialog(context: Context) {
        val options = arrayOf<CharSequence>(
            getString(R.string.take_photo),
            getString(R.string.choose_from_gallery),
            getString(R.string.cancel)
        )
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.add_an_image))
        builder.setItems(
            options
        ) { dialog, item ->
            if (options[item] == getString(R.string.take_photo)) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Goes ahead only if an app can handle the capture intent. Otherwise the tap does
                // nothing.
                if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        photoFile = AnalyticsConstants.createImageFile()
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                        Log.d("AddInsurance", ex.toString())
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match a FileProvider declared for this app, or
                        // getUriForFile throws IllegalArgumentException.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            requireContext(),
                            "com.melvirex.priviaapp.fileprovider",
                            photoFile!!
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // The clip data and the two flags give the camera app read and write
                        // access to this content URI.
                        takePictureIntent.clipData =
                            ClipData.newRawUri("", photoURI )
                        takePictureIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        startActivityForResult(takePictureIntent, 1000)
                    }
                    // The path is stored as soon as the camera is launched, not when it returns.
                    // If file creation failed, no camera starts and the card stays as it was.
                    photoFile?.let { storeCardFile(it) }
                }
            } else if (options[item] == getString(R.string.choose_from_gallery)) {
                val pickPhoto = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // The gallery result comes back through onActivityResult with code 1001. The
                // permission request also uses 1001, but that result arrives through a different
                // callback.
                startActivityForResult(pickPhoto, 1001)
            } else if (options[item] == getString(R.string.cancel)) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Writes to the front fields when cardSide is 1, and to the back fields otherwise. Both
     * callers pass a non-null file.
     */
    private fun storeCardFile(photoFile: File?) {
        if (cardSide == 1) {
            frontCardName = photoFile?.absoluteFile?.name
            frontCardPath = photoFile?.absolutePath.toString()
        } else {
            backCardName = photoFile?.absoluteFile?.name
            backCardPath = photoFile?.absolutePath.toString()
        }
    }

    /**
     * "Stay" only closes the alert. "Leave" sets discardConfirmed before going back.
     */
    fun showUnsavedChangesAlert() {
        activity?.let { activity ->
            CommonUtils.createAlert(
                activity,
                R.string.alert_message_insurance_unsaved_changes,
                R.string.alert_title_unsaved_changes
            ) {
                positiveButton(R.string.alert_changes_not_saved_stay) {
                    //no-op
                }
                negativeButton(R.string.alert_changes_not_saved_leave) {
                    discardConfirmed = true
                    activity.onBackPressed()
                }
            }
        }?.show()
    }

    /**
     * success says whether the check passed. error is true only when a required field was empty,
     * which chooses the "required" message over the "invalid" one.
     */
    class ValidationObject(val success: Boolean, val error: Boolean = false)

    /**
     * The positive button opens this app's system settings page, where a denied permission can be
     * granted by hand.
     */
    private fun showPermissionSettingsAlert(messageTitle: Int, messageDescription: Int) {
        activity?.let { activity ->
            CommonUtils.createAlert(
                activity,
                messageDescription,
                messageTitle
            ) {
                positiveButton(R.string.open_device_settings) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", requireActivity().packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
                negativeButton(R.string.close) {
                    //no-op
                }
            }
        }?.show()
    }

    /**
     * These helpers take the fragment as a parameter, because CardClickListener is nested, not
     * inner, and calls them from onClick.
     */
    companion object {

        /**
         * Deletes the file only for camera images, and gallery images stay on disk. It then resets
         * the row to the "add" state and clears the path and name, so submit sees this side as
         * missing.
         */
        private fun removeCard(fragment: AddInsuranceFragment, side: Int) {
            if (side == 1) {
                if (fragment.frontCardSource == "Camera") {
                    val file = File(fragment.frontCardPath)
                    if (file.exists()) {
                        file.delete()
                    }
                    fragment.frontCardSource = ""
                }
                fragment.requireView().findViewById<TextView>(R.id.frontCardAddOrFileName).text =
                    fragment.getString(R.string.add_image)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.frontCardAddOrFileName)
                    .setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.priviaBlue
                        )
                    )
                fragment.requireView().findViewById<ImageView>(R.id.removeCardFront).visibility =
                    View.GONE
                fragment.frontCardPath = ""
                fragment.frontCardName = ""
                App.firebaseAnalytics?.logEvent(
                    "interaction",
                    Bundle().apply {
                        putString("ProfileManagement", "Insurance -\u00a0Deleted Front of Card")
                        putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    })
            } else {
                if (fragment.backCardSource == "Camera") {
                    val file = File(fragment.backCardPath)
                    if (file.exists()) {
                        file.delete()
                    }
                    fragment.backCardSource = ""
                }
                fragment.requireView().findViewById<TextView>(R.id.backCardAddOrFileName).text =
                    fragment.getString(R.string.add_image)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.backCardAddOrFileName)
                    .setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.priviaBlue
                        )
                    )
                fragment.requireView().findViewById<ImageView>(R.id.removeCardBack).visibility =
                    View.GONE
                fragment.backCardPath = ""
                fragment.backCardName = ""
                App.firebaseAnalytics?.logEvent(
                    "interaction",
                    Bundle().apply {
                        putString("ProfileManagement", "Insurance -\u00a0Deleted Back of Card")
                        putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    })
            }
        }

        /**
         * Previews the side the caller just set in cardSide. If the host is not NewHomeActivity,
         * nothing happens.
         */
        private fun openPreview(fragment: AddInsuranceFragment) {
            val filePath =
                if (fragment.cardSide == 1) fragment.frontCardPath else fragment.backCardPath
            fragment.activity?.let {
                if (it is NewHomeActivity) {
                    val bundle = Bundle().apply {
                        putString("ABSOLUTE_PATH", filePath)
                    }
                    it.showFragment(PreviewFragment().apply {
                        arguments = bundle
                    })
                }
            }
        }

        /**
         * Opens the source dialog directly when all three permissions are held. Otherwise it
         * requests all of them under code 1001, which onRequestPermissionsResult checks.
         */
        private fun checkPermissionsAndPick(fragment: AddInsuranceFragment) {
            val permissionsGranted:Boolean = fragment.permissions.map { permission ->
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            }.all { it }

            if (!permissionsGranted) {
                ActivityCompat.requestPermissions(
                    fragment.requireActivity(),
                    fragment.permissions,
                    1001
                )
            } else {
                fragment.showImageSourceDialog(fragment.requireContext())
            }
        }
    }
}
