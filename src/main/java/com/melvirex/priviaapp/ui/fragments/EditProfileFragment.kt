/*
 * Lets the member edit their home phone, mobile phone and home address, pre-filled from the
 * activity-shared HomeViewModel's memberInfo. The fields are filled in onViewCreated, and only
 * afterwards does the fragment register itself as their TextWatcher, so the first real keystroke
 * sets hasEdited and reveals the Done action. Tapping Done validates every field, may ask for
 * confirmation when a mobile number is being removed, then submitProfileUpdate builds a Member
 * request and hands it to updateMember. onResume and onPause install and remove the Cancel/Done
 * action-bar buttons and hide or restore the navigation bar.
 */
package com.melvirex.priviaapp.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.requests.Address
import com.melvirex.priviaapp.network.model.requests.Member
import com.melvirex.priviaapp.network.model.requests.MemberRequest
import com.melvirex.priviaapp.network.model.requests.PhoneNumber
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.home.HomeViewModel
import org.jetbrains.anko.alert
import java.util.Locale

class EditProfileFragment : BaseFragment(), TextWatcher{

	private lateinit var viewDataBinding: ViewDataBinding
	lateinit var viewModel: HomeViewModel
	private var member: Member? = null
	private var hasEdited: Boolean = false
	/**
	 * Area codes rejected for both phone fields; each is matched against the first three digits of
	 * the digit-only number.
	 */
	private val invalidAreaCodes = setOf("111", "211", "311", "411", "511", "611", "711", "811", "911", "123", "555")

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Reuses the host activity's view model when it already has one; otherwise it takes the
		// activity-scoped instance and stores it back on NewHomeActivity so later screens share
		// it. viewModel must be set here because onViewCreated reads it.
		if(activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null) {
			viewModel = (activity as NewHomeActivity).viewModel!!
		} else {
			viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
			if(activity is NewHomeActivity) {
				(activity as NewHomeActivity).viewModel = viewModel
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		//  Standard Data Binding
		viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_edit, container, false)

		return viewDataBinding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onPause() {
		super.onPause()

		// Tears down the action bar buttons and shows the navigation again, so this screen's bar
		// does not carry over to the next screen.
		hideKeyboard()

		setActionBarEndTVVisibility(false)
		setActionBarStartTVVisibility(false)

		(activity as NewHomeActivity).setNavigationVisible(true)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setTitle(getString(R.string.profile_information))
		viewDataBinding.setVariable(BR.features, AnalyticsConstants.features)

		// Pre-filling happens before the watchers are attached below, so loading stored values
		// does not count as an edit.
		if (viewModel.memberInfo.value != null) {
			val info = viewModel.memberInfo.value!!

			// A null stored number makes the !! throw, and the empty catch leaves the field blank
			// instead of failing the whole fill.
			try {
				requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).setText(PhoneNumberUtils.formatNumber(info.homePhoneNumber!!,Locale.getDefault().country))
			} catch (ignored: Exception) {}

			try {
				requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).setText(PhoneNumberUtils.formatNumber(info.mobilePhoneNumber!!,Locale.getDefault().country))
			} catch (ignored: Exception) {}

			requireView().findViewById<TextInputEditText>(R.id.street1EditText).setText(info.homeAddressStreet)
			requireView().findViewById<TextInputEditText>(R.id.street2EditText).setText(info.homeAddressSuite)

			requireView().findViewById<TextInputEditText>(R.id.cityEditText).setText(info.homeAddressCity)
			requireView().findViewById<TextInputEditText>(R.id.stateEditText).setText(info.homeAddressState)
			requireView().findViewById<TextInputEditText>(R.id.stateEditText).setText(info.homeAddressState)
			requireView().findViewById<TextInputEditText>(R.id.zipEditText).setText(info.homeAddressZipCode)
		}

		// Formats phone input as the user types; validation and submission strip everything but
		// digits, so the added punctuation never counts toward the length.
		requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).addTextChangedListener(PhoneNumberFormattingTextWatcher())
		requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).addTextChangedListener(PhoneNumberFormattingTextWatcher())

		requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.street1EditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.street2EditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.cityEditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.stateEditText).addTextChangedListener(this)
		requireView().findViewById<TextInputEditText>(R.id.zipEditText).addTextChangedListener(this)
	}

	//  ENDBAR ACTION BUTTON
	private fun showDoneButton() {
		// The lambda runs on each Done tap; every check runs without stopping early, so all
		// invalid fields show their error at once.
		setActionBarEndTVVisibility(true,
										  getString(R.string.done),
										  getString(R.string.cd_done_profile)) {
			var isValid = true

			//  HOME PHONE
			val homePhone = requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).text.toString().filter { it.isDigit() }

			// Home phone is required; it must be exactly 10 digits with an accepted area code.
			if(homePhone.isEmpty()) {
				isValid = false
				requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).error = getString(R.string.error_home_number_required)
			} else if(homePhone.length != 10) {
				isValid = false
				requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).error = getString(R.string.error_number_should_be_ten_digits)
			} else {
				val areaCode = homePhone.substring(0,3)

				if(areaCode in invalidAreaCodes) {
					isValid = false
					requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).error = getString(R.string.error_invalid_number)
				}
			}

			//  MOBILE PHONE
			val mobilePhone = requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).text.toString().filter { it.isDigit() }

			// Mobile is optional, so an empty value skips both the length and area-code checks.
			if(mobilePhone.isNotEmpty()) {
				if(mobilePhone.length != 10) {
					isValid = false
					requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).error = getString(R.string.error_number_should_be_ten_digits)
				} else {
					val areaCode = mobilePhone.substring(0,3)

					if(areaCode in invalidAreaCodes) {
						isValid = false
						requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).error = getString(R.string.error_invalid_number)
					}
				}
			}

			//  STREET 1
			if(requireView().findViewById<TextInputEditText>(R.id.street1EditText).text.toString().isEmpty()) {
				isValid = false

				requireView().findViewById<TextInputEditText>(R.id.street1EditText).error = getString(R.string.error_street_required)
			}

			//  CITY
			if(requireView().findViewById<TextInputEditText>(R.id.cityEditText).text.toString().isEmpty()) {
				isValid = false

				requireView().findViewById<TextInputEditText>(R.id.cityEditText).error = getString(R.string.error_city_required)
			}

			//  STATE
			if(requireView().findViewById<TextInputEditText>(R.id.stateEditText).text.toString().isEmpty()) {
				isValid = false

				requireView().findViewById<TextInputEditText>(R.id.stateEditText).error = getString(R.string.error_state_required)
			}

			//  ZIP
			if(requireView().findViewById<TextInputEditText>(R.id.zipEditText).text.toString().isEmpty()) {
				isValid = false

				requireView().findViewById<TextInputEditText>(R.id.zipEditText).error = getString(R.string.error_zip_required)
			} else if(requireView().findViewById<TextInputEditText>(R.id.zipEditText).text.toString().length != 5) {
				isValid = false

				requireView().findViewById<TextInputEditText>(R.id.zipEditText).error = getString(R.string.error_zip_must_be_five_digits)
			}

			//  WRAP IT UP
			if(isValid) {
				//  If they had a phone number before, but they're removing it, prompt them just to be sure.
				if(viewModel.memberInfo.value?.mobilePhoneNumber != null && viewModel.memberInfo.value!!.mobilePhoneNumber!!.isNotEmpty() && mobilePhone.isEmpty() && viewModel.isConsentToCallEnabled()) {
					activity?.alert(R.string.mobile_number_removing_alert,
									R.string.mobile_number_removing_alert_title) {
						positiveButton(R.string.yes) {
							// this@EditProfileFragment is needed because inside the alert builder
							// plain this refers to the builder.
							submitProfileUpdate(this@EditProfileFragment)
						}

						negativeButton(R.string.no) {}
					}?.show()
				} else {
					submitProfileUpdate(this)
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()

		// hasEdited survives pause and resume, so the Done button that onPause removed is put back
		// for a form already edited.
		if(hasEdited) {
			showDoneButton()
		}

		// Cancel goes back without saving anything.
		setActionBarStartTVVisibility(true, getString(R.string.cancel)) {
			(activity as Activity).onBackPressed()
		}

		//	Hide the navigation bar
		(activity as NewHomeActivity).setNavigationVisible(false)
	}

	override fun afterTextChanged(editable: Editable?) {}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	/**
	 * Only the first change after the watchers attach does anything; Done then stays visible for
	 * the rest of the screen's life.
	 */
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		if(!hasEdited) {
			hasEdited = true
			showDoneButton()
		}
	}

	companion object {
		/**
		 * Logs an "interaction" analytics event, then builds the request from the current field
		 * values and sends it through the view model.
		 */
		fun submitProfileUpdate(fragment: EditProfileFragment) {
			val bundle = Bundle()
			bundle.putString("ProfileManagement", "Your Profile - Update Made")
			bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
			App.firebaseAnalytics?.logEvent("interaction", bundle)


			// member is reused across taps, so its lists are cleared to stop a retry after a
			// failed submit from sending duplicate phones and addresses.
			if(fragment.member == null) {
				fragment.member = Member()
			} else {
				fragment.member!!.addresses.clear()
				fragment.member!!.phoneNumbers.clear()
			}

			val info = fragment.getViewModel().memberInfo.value

			//  Handle Mobile Consent Changes
			var mobilePhoneNumber = fragment.requireView().findViewById<TextInputEditText>(R.id.mobilePhoneEditText).text.toString().filter { it.isDigit() }

			// An empty mobile turns off text consent and sends the literal "declined" in place of
			// the number.
			if(mobilePhoneNumber.isEmpty()) {
				fragment.member!!.consentToText = false
				mobilePhoneNumber = "declined"
			} else if(info != null && info.mobilePhoneNumber != null && info.mobilePhoneNumber!!.isNotEmpty()) {
				fragment.member!!.consentToText = info.consentToText
				fragment.member!!.consentToCall = info.consentToCall
			}

			// Stored record ids are passed so the update targets the existing entries; they are
			// null when memberInfo was never loaded.
			fragment.member!!.phoneNumbers.add(PhoneNumber(info?.homePhoneId,
																		 fragment.requireView().findViewById<TextInputEditText>(R.id.homePhoneEditText).text.toString().filter { it.isDigit() },
																		 "Home"))

			fragment.member!!.phoneNumbers.add(PhoneNumber(info?.mobilePhoneId,
																		 mobilePhoneNumber,
																		 "Mobile"))

			fragment.member!!.addresses.add(
				Address(
					info?.homeAddressId,
					fragment.requireView().findViewById<TextInputEditText>(R.id.street1EditText).text.toString(),
					fragment.requireView().findViewById<TextInputEditText>(R.id.street2EditText).text.toString(),
					fragment.requireView().findViewById<TextInputEditText>(R.id.cityEditText).text.toString(),
					fragment.requireView().findViewById<TextInputEditText>(R.id.stateEditText).text.toString(),
					fragment.requireView().findViewById<TextInputEditText>(R.id.zipEditText).text.toString()
				)
			)

			// On success the demographics flag is set and the screen closes; an error code below
			// 500 (e.g. 400) shows the invalid-information alert, while a null code or 500 and
			// above (e.g. 503) shows the service-down alert.
			fragment.viewModel.updateMember(fragment.activity!!, MemberRequest(fragment.member!!)) { success: Boolean, errorCode: Int? ->
				if (success) {
					fragment.getViewModel().patientDemographicsLoaded.value = true

					(fragment.activity as Activity).onBackPressed()
				} else if (errorCode != null && errorCode < 500) {
					fragment.activity?.alert(R.string.invalid_info_try_again, R.string.invalid_information_title) {
						positiveButton(R.string.ok) {}
					}?.show()
				} else {
					fragment.activity?.alert(R.string.service_down_message, R.string.service_down_title) {
						positiveButton(R.string.ok) {}
					}?.show()
				}
			}
		}

		/**
		 * Returns the fragment's viewModel for the companion's code.
		 */
		fun EditProfileFragment.getViewModel(): HomeViewModel {
			return viewModel
		}
	}
}
