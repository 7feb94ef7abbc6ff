/*
 * Shows the signed-in member's profile on a data-bound layout, using the HomeViewModel it shares
 * with the home activity. onCreate gets that view model and onCreateView inflates the binding.
 * When demographics are enabled, onViewCreated binds the live member info and formatted phone
 * numbers; otherwise it hides the restricted views and binds a MemberInfo holding only the
 * selected permission's names. A true patientDemographicsLoaded value shows a saved-details
 * snackbar, and onStop resets it to false. onResume adds an Edit action that opens
 * EditProfileFragment and logs an analytics event, and onPause hides that action again.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.MemberInfo
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.home.HomeViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Locale

class ProfileFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, any use before then throws.
     */
    lateinit var viewDataBinding: ViewDataBinding

    lateinit var viewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuse the view model held by the home activity, or create one and hand it over
        if(activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null){
            viewModel = (activity as NewHomeActivity).viewModel!!
        }else {
            // A provider scoped to the activity returns the same instance to every fragment of
            // that activity, so storing it on NewHomeActivity keeps a single model.
            viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
            (activity as? NewHomeActivity)?.viewModel = viewModel
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        viewDataBinding = DataBindingUtil
            .inflate(inflater, R.layout.fragment_profile, container, false)

        return viewDataBinding.root;
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()


        // Removes the end-of-action-bar text set in onResume, so the Edit action does not stay on
        // the next screen.
        setActionBarEndTVVisibility(false);


    }

    override fun onStop() {
        super.onStop()

        // Clearing the flag here means the observer, re-registered when the view returns, receives
        // false and shows no repeated snackbar.
        viewModel.patientDemographicsLoaded.value = false


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setTitle(getString(R.string.profile_information))

        if(viewModel.isDemographicsEnabled()) {


            viewDataBinding.setVariable(BR.features, AnalyticsConstants.features)


            // Binds the current value at once; if it is still null, the layout waits for the
            // observer below to supply a value.
            viewDataBinding.setVariable(BR.memberInfo, viewModel.memberInfo.value)

            setPhoneNumbers()

            viewModel.memberInfo.observe(viewLifecycleOwner, Observer {
                // Null emissions are ignored, so clearing memberInfo leaves the last bound values
                // on screen.
                if(it!=null) {
                    viewDataBinding.setVariable(
                        BR.memberInfo,
                        viewModel.memberInfo.value
                    )

                    setPhoneNumbers()
                }
            })
        }else{
            requireView().findViewById<Group>(R.id.billPayUserRestrictedViews).visibility = View.GONE

            // The size check keeps selectedPermissionIndex inside the list; with a null list or an
            // index past the end, no memberInfo is bound at all.
            if(AnalyticsConstants.permissions!=null && (AnalyticsConstants.permissions?.size ?: 0) > AnalyticsConstants.selectedPermissionIndex) {
                // The entry is asserted non-null, so a null element at that index throws here.
                val selectedPermission = AnalyticsConstants.permissions!![AnalyticsConstants.selectedPermissionIndex]!!
                val memberInfo = MemberInfo()
                memberInfo.setFirstname(selectedPermission.firstName)
                memberInfo.setLastname(selectedPermission.lastName)

                viewDataBinding.setVariable(BR.memberInfo, memberInfo)

            }

        }

        // Observed with this view's lifecycle, so the observer leaves with the view
        viewModel.patientDemographicsLoaded.observe(viewLifecycleOwner, Observer {
            if(it) {
                // If the view or the snackBarLayout coordinator is missing, snackbar stays null
                // and each later step is skipped.
                val coordinator = this.view?.findViewById<CoordinatorLayout>(R.id.snackBarLayout)

                val snackbar: Snackbar? = coordinator?.let { layout ->
                    Snackbar.make(
                        layout,
                        getString(R.string.details_have_been_saved), 7000
                    ).apply {
                        setActionTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.black
                            )
                        )
                    }

                }

                val view = snackbar?.view;

                // The anchor places the snackbar just above getCareLayout instead of at the bottom
                // edge.
                snackbar?.setAnchorView(this.view?.findViewById<LinearLayout>(R.id.getCareLayout));

                view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.alert_background))

                snackbar?.show()
            }
        })

    }

    /**
     * Sets the home and mobile phone text views from the current memberInfo. Each number has its
     * own try block, so a failure on one still lets the other be set. A null memberInfo makes !!
     * throw; the exception goes to Crashlytics and that view is left unchanged. A null or empty
     * number clears the text, and any other number is formatted for the default locale's country
     * code, for example "US".
     */
    fun setPhoneNumbers(){

        try {
            val phoneNumberH = viewModel.memberInfo.value!!.homePhoneNumber
            if(phoneNumberH!=null && phoneNumberH.length > 0){
                requireView().findViewById<AppCompatTextView>(R.id.homePhoneTV).text = PhoneNumberUtils.formatNumber(phoneNumberH, Locale.getDefault().country);
            }else{
                requireView().findViewById<AppCompatTextView>(R.id.homePhoneTV).text = ""
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            val phoneNumberM = viewModel.memberInfo.value!!.mobilePhoneNumber;
            if(phoneNumberM!=null&&phoneNumberM.length>0){
                requireView().findViewById<AppCompatTextView>(R.id.mobilePhoneTV).text = PhoneNumberUtils.formatNumber(phoneNumberM, Locale.getDefault().country)
            }else{
                requireView().findViewById<AppCompatTextView>(R.id.mobilePhoneTV).text = ""
            }
        }catch(e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    override fun onResume() {
        super.onResume()

        if(viewModel.isDemographicsEnabled()) {
            // The lambda runs on each tap of the Edit text.
            setActionBarEndTVVisibility(true, getString(R.string.edit), getString(R.string.cd_edit_profile)) {

                // Only a NewHomeActivity can show the edit screen; in any other host the tap still
                // logs the event.
                if(activity is NewHomeActivity)((activity as NewHomeActivity).showFragment(EditProfileFragment()))


                val bundle = Bundle().apply {
                    putString("key", "ProfileManagement")
                    putString("value", "Your Profile - Edit")
                    putString("Your Profile - Edit", "ProfileManagement")
                    putString(
                        "AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId
                    )
                }

                // If firebaseAnalytics is null, the event is silently dropped.
                App.firebaseAnalytics?.logEvent("interaction", bundle)

            }
        }
    }
}
