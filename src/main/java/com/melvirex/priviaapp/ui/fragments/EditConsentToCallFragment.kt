/*
 * Shows a consent screen with two yes/no radio pairs, one for text messages and one for calls,
 * prefilled from the memberInfo held in a view model shared with the host activity. Save and
 * Cancel are placed in the action bar in onResume() and run through SaveOrCancelAction. Save first
 * requires a mobile number, then reads the radio state into a ConsentModel and sends it with
 * updateMember. Success marks consentLoaded and leaves the screen, and failure shows an error
 * alert. A separate unsaved-changes dialog offers Stay or Leave, and several dialog buttons log
 * Firebase "interaction" events.
 */
package com.melvirex.priviaapp.ui.fragments

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.requests.ConsentMember
import com.melvirex.priviaapp.network.model.requests.ConsentModel
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.home.HomeViewModel
import app.analytics.AnalyticsConstants
import app.common.core.util.showAlert
import org.jetbrains.anko.AlertBuilder

/**
 * Extends BaseFragment, whose setTitle and action-bar visibility helpers do the toolbar work used
 * below.
 */
class EditConsentToCallFragment : BaseFragment() {

    /**
     * Set in onCreateView() from the data-binding layout; only its root view is used, and widgets
     * are read through findViewById.
     */
    lateinit var viewDataBinding: ViewDataBinding
    lateinit var viewModel: HomeViewModel
    /**
     * Set to true only just before leaving the screen, either after a successful save or through
     * the Leave button of the unsaved-changes dialog.
     */
    var bypassUnsavedCheck: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared through the host activity, so data loaded elsewhere
        // (memberInfo) is visible here. The fallback takes the activity's one and stores it back
        // on the activity when that is a NewHomeActivity.
        viewModel = if (activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null) {
            (activity as NewHomeActivity).viewModel!!
        } else {
            val homeViewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
            (activity as? NewHomeActivity)?.viewModel = homeViewModel
            homeViewModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_consent_to_call, container, false)
        return viewDataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The action-bar buttons are hidden here and set again in onResume(), so Save and Cancel bound to
     * this fragment never outlive it.
     */
    override fun onPause() {
        super.onPause()
        setActionBarStartTVVisibility(false)
        setActionBarEndTVVisibility(false)
    }

    override fun onStop() {
        super.onStop()
        // LiveData hands its latest value to each new observer, so a true left over from a save
        // would show the snackbar again when the view is next created.
        viewModel.patientDemographicsLoaded.setValue(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.consent))

        // The span offsets below are tied to this exact text.
        val spannableString = SpannableString("You can view or update the phone numbers associated to this account within the Profile Information page.")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                if (activity is NewHomeActivity) {
                    (activity as NewHomeActivity).showFragment(ProfileFragment())
                }
            }
            // super sets the link colour; only the underline is then removed.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // Offsets 79..98 cover "Profile Information" in the literal above, so only those words are
        // tappable. Editing the sentence means recomputing both offsets, or the link lands on the
        // wrong words or goes past the end.
        spannableString.setSpan(clickableSpan, 79, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.consentEditPageLabel).apply {
            text = spannableString
            // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan, and the
            // transparent highlight hides the tap flash.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        when {
            // Three states map to the radios: null leaves both unchecked, true checks Yes, false
            // checks No. For example, consentToText = false fails this branch, makes the next one
            // false, and the else checks No.
            viewModel.memberInfo.value?.consentToText == null -> {
                requireView().findViewById<RadioButton>(R.id.consentToTextYesRadioButton).isChecked = false
                requireView().findViewById<RadioButton>(R.id.consentToTextNoRadioButton).isChecked = false
            }
            // The !! cannot fail here because the branch above has already taken the null case.
            viewModel.memberInfo.value?.consentToText!! -> requireView().findViewById<RadioButton>(R.id.consentToTextYesRadioButton).isChecked = true
            else -> requireView().findViewById<RadioButton>(R.id.consentToTextNoRadioButton).isChecked = true
        }

        when {
            // Same three-state mapping as above, for the call consent pair.
            viewModel.memberInfo.value?.consentToCall == null -> {
                requireView().findViewById<RadioButton>(R.id.consentToCallYesRadioButton).isChecked = false
                requireView().findViewById<RadioButton>(R.id.consentToCallNoRadioButton).isChecked = false
            }
            viewModel.memberInfo.value?.consentToCall!! -> requireView().findViewById<RadioButton>(R.id.consentToCallYesRadioButton).isChecked = true
            else -> requireView().findViewById<RadioButton>(R.id.consentToCallNoRadioButton).isChecked = true
        }

        // patientDemographicsLoaded is reset to false in onStop(), so this snackbar shows only for a
        // true value posted while this view is alive.
        viewModel.patientDemographicsLoaded.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                // With no coordinator in the layout, snackbar stays null and every later call is
                // skipped through the safe calls.
                val coordinator = requireView().findViewById<CoordinatorLayout>(R.id.consentSnackBarLayout)
                val snackbar: Snackbar? = if (coordinator != null) {
                    // 7000 is a custom duration in milliseconds rather than one of the LENGTH_
                    // constants.
                    Snackbar.make(
                        coordinator, getString(R.string.details_have_been_saved),
                        7000).also {
                        it.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    }
                } else {
                    null
                }
                val view = snackbar?.view
                // The anchor is looked up only inside this fragment's view.
                snackbar?.setAnchorView(requireView().findViewById<LinearLayout>(R.id.getCareLayout))
                view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.alert_background))
                snackbar?.show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Codes 0 and 1 choose the save and cancel branches in SaveOrCancelAction.invoke().
        setActionBarEndTVVisibility(true, getString(R.string.save), getString(R.string.save), SaveOrCancelAction(0, this))
        setActionBarStartTVVisibility(true, getString(R.string.cancel), SaveOrCancelAction(1, this))
    }

    /**
     * Builds the dialog with ChangesNotSavedAlert, so Stay only closes it and Leave exits the
     * screen.
     */
    fun showChangesNotSaveAlert() {
        activity?.showAlert(R.string.alert_changes_not_saved, R.string.alert_title_unsaved_changes, ChangesNotSavedAlert(this))?.show()
    }

    /**
     * Holds the fragment so that it reads the view model and radio buttons at click time rather
     * than when the button is set up.
     */
    class SaveOrCancelAction(private val action: Int, private val fragment: EditConsentToCallFragment): () -> Unit {
        override fun invoke() {
            when (action) {
                0 -> {
                    // Saving requires a mobile number: null or "" stops here and offers the user a
                    // way to add one in EditProfileFragment, and nothing is sent.
                    if (fragment.viewModel.memberInfo.value?.mobilePhoneNumber.isNullOrEmpty()) {
                        fragment.activity?.let {
                            it.showAlert(R.string.alert_mobile_not_configured, R.string.alert_mobile_not_configured_title) {
                                positiveButton(R.string.alert_mobile_not_configured_set_it_up) {
                                    val bundleEvent = Bundle()
                                    // Each button logs the same "interaction" event name and tells
                                    // the choices apart by the ConsentsAndForms value.
                                    bundleEvent.putString("ConsentsAndForms", "Call/text - Mobile number needed modal - Set it up")
                                    bundleEvent.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                    App.firebaseAnalytics?.logEvent("interaction", bundleEvent)
                                    if (fragment.activity is NewHomeActivity) {
                                        (fragment.activity as NewHomeActivity).showFragment(EditProfileFragment())
                                    }
                                }
                                negativeButton(R.string.alert_mobile_not_configured_no) {
                                    val bundleEvent = Bundle()
                                    bundleEvent.putString("ConsentsAndForms", "Call/text - Mobile number needed modal - No")
                                    bundleEvent.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                    App.firebaseAnalytics?.logEvent("interaction", bundleEvent)
                                }
                            }.show()
                        }
                    } else {
                        // Radio state becomes a nullable Boolean: Yes gives true, No gives false,
                        // and neither checked gives null, so an unanswered question is sent as
                        // null.
                        var consentToCall: Boolean? = null
                        if (fragment.requireView().findViewById<RadioButton>(R.id.consentToCallYesRadioButton).isChecked) {
                            consentToCall = true
                        } else if (fragment.requireView().findViewById<RadioButton>(R.id.consentToCallNoRadioButton).isChecked) {
                            consentToCall = false
                        }
                        var consentToText: Boolean? = null
                        if (fragment.requireView().findViewById<RadioButton>(R.id.consentToTextYesRadioButton).isChecked) {
                            consentToText = true
                        } else if (fragment.requireView().findViewById<RadioButton>(R.id.consentToTextNoRadioButton).isChecked) {
                            consentToText = false
                        }
                        val consentMember = ConsentMember(consentToCall, consentToText)
                        val consentModel = ConsentModel(consentMember)
                        // The callback's second argument is ignored; only the success flag decides
                        // the outcome.
                        fragment.viewModel.updateMember(fragment.activity!!, consentModel) { success: Boolean, _ ->
                            if (success) {
                                // Set before onBackPressed() so the flag is already true while the
                                // back navigation runs.
                                fragment.bypassUnsavedCheck = true
                                // Publishes on the shared view model that consent data changed,
                                // for any screen observing consentLoaded.
                                fragment.viewModel.consentLoaded.setValue(true)
                                (fragment.activity as Activity).onBackPressed()
                            } else {
                                fragment.activity?.let {
                                    // ApiErrorAlert adds the OK button, which logs an analytics
                                    // event when tapped.
                                    it.showAlert(R.string.alert_something_went_wrong, R.string.alert_something_went_wrong_title, ApiErrorAlert).show()
                                }
                            }
                        }
                    }
                }
                // Cancel goes back without touching bypassUnsavedCheck or sending anything.
                1 -> (fragment.activity as Activity).onBackPressed()
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Stateless, so a single object serves every error dialog.
     */
    object ApiErrorAlert: (AlertBuilder<DialogInterface>) -> Unit {
        override fun invoke(builder: AlertBuilder<DialogInterface>) {
            builder.positiveButton(R.string.alert_something_went_wrong_ok, ApiErrorOkAction)
        }
    }

    /**
     * Only logs; the dialog closes on its own after the button is tapped.
     */
    object ApiErrorOkAction: (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            val bundleEvent = Bundle()
            bundleEvent.putString("ConsentsAndForms", "Call/text - Something went wrong modal")
            bundleEvent.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
            App.firebaseAnalytics?.logEvent("interaction", bundleEvent)
        }
    }

    /**
     * Stay is the positive button and Leave the negative one; Leave reaches the fragment through
     * this object.
     */
    class ChangesNotSavedAlert(val fragment: EditConsentToCallFragment): (AlertBuilder<DialogInterface>) -> Unit {
        override fun invoke(builder: AlertBuilder<DialogInterface>) {
            builder.positiveButton(R.string.alert_changes_not_saved_stay, StayAction)
            builder.negativeButton(R.string.alert_changes_not_saved_leave, LeaveAction(this))
        }
    }

    /**
     * The button's default dismissal is all that Stay needs.
     */
    object StayAction: (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            //Do absolutely nothing
        }
    }

    class LeaveAction(private val parentAlert: ChangesNotSavedAlert): (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            // Sets the flag first so that the back press that follows leaves the screen.
            parentAlert.fragment.bypassUnsavedCheck = true
            parentAlert.fragment.activity?.onBackPressed()
        }
    }

}
