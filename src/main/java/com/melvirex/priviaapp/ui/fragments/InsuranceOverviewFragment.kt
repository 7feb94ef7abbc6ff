/*
 * Shows the primary, secondary and tertiary insurance slots and sends the user to view or add the
 * chosen one. A tap stores the slot's type, logs an analytics event, shows a loader and asks
 * InsuranceMapper to fetch the user's insurances with a callback holding the shared HomeViewModel.
 * When insuranceDetails emits, the observer opens ViewInsuranceFragment if the view model finds an
 * insurance for that type. Otherwise it opens AddInsuranceFragment, and either screen gets the
 * type under "Insurance Type". A true billingLoaded value shows a delayed "saved" snackbar, and
 * onStop clears both the type and that flag.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.mapper.InsuranceMapper
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.databinding.InsuranceInfoBaseBinding
import app.home.HomeViewModel
import app.home.InsuranceLoadCallback

class InsuranceOverviewFragment : BaseFragment() {
    // 1 = primary, 2 = secondary, 3 = tertiary; set by the click listeners
    var insuranceType : Int? =null
    lateinit var binding: InsuranceInfoBaseBinding
    lateinit var viewModel : HomeViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the activity's view model when it already has one, otherwise gets the
        // activity-scoped instance, then stores it back on the activity so both share one
        // instance.
        viewModel = if (activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null)
            (activity as NewHomeActivity).viewModel!!
        else
        {
            ViewModelProvider(activity!!).get(HomeViewModel::class.java)
        }
        (activity as NewHomeActivity).viewModel=viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(layoutInflater,R.layout.fragment_insurance_overview,container,false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        // Resetting here stops a later replay of insuranceDetails or billingLoaded from navigating
        // again or showing the snackbar again when the screen returns.
        super.onStop(); insuranceType=null; viewModel.billingLoaded.value = false
        (activity as NewHomeActivity).setNavigationVisible(true)
  }


    /**
     * The three labels get indices 0, 1 and 2, which InsuranceClickListener maps to types 1, 2 and
     * 3.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.insurance))
        requireView().findViewById<AppCompatTextView>(R.id.primaryInsuranceTV)
            .setOnClickListener(InsuranceClickListener(DEFAULT_INDEX,this))
        requireView().findViewById<AppCompatTextView>(R.id.secondaryInsuranceTV)
            .setOnClickListener(InsuranceClickListener(DEFAULT_INDEX+1,this))
        requireView().findViewById<AppCompatTextView>(R.id.tertiaryInsuranceTV)
            .setOnClickListener(InsuranceClickListener(DEFAULT_INDEX+2,this))

        viewModel.insuranceDetails.observe(viewLifecycleOwner, Observer {
            // A null or empty list always leads to the add screen, even when a type is set.
            val insuranceList = it as ArrayList<*>?
            if (insuranceType != null) {
                // Show the stored insurance if one exists for the chosen type, otherwise open the add screen
                if(insuranceList != null && insuranceList.isNotEmpty()
                    && viewModel.findInsuranceBySequence(insuranceType) != null){
                    (activity as? NewHomeActivity)?.showFragment(ViewInsuranceFragment().apply {
                        arguments = Bundle().apply {
                            // The qualified receiver makes sure the value read is this fragment's
                            // type.
                            this@InsuranceOverviewFragment.insuranceType?.let { type -> putInt("Insurance Type", type) }
                        }
                    })
                }else{
                    (activity as? NewHomeActivity)?.showFragment(insuranceType?.let { type ->
                        AddInsuranceFragment().apply {
                            arguments = Bundle().apply {
                                putInt("Insurance Type", type)
                            }
                        }
                    } ?: return@Observer)
                }
            }
        })


        // The observer is tied to this view's lifecycle, so it leaves with the view. The delayed
        // block may still run after the view is gone, so it reads this.view with null checks.
        viewModel.billingLoaded.observe(viewLifecycleOwner, Observer {
            if (it)
                // The snackbar is built 1100 ms after the flag turns true and stays up for 10000
                // ms.
                Handler().postDelayed({
                 // Nothing is shown if the view or its coordinator layout is gone by the time the
                 // delay ends.
                 val mSnackbar = this.view?.findViewById<CoordinatorLayout>(R.id.insuranceSnackBarLayout)?.let { it1 -> Snackbar.make(it1, getString(R.string.insurance_saved), 10000).apply {
                     setActionTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                 } }
                 val mView = mSnackbar?.view
                 // Anchoring places the snackbar above the get-care layout.
                 mSnackbar?.setAnchorView(this.view?.findViewById<LinearLayout>(R.id.getCareLayout))
                 mView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.alert_background))
                 val mTextView = mView?.findViewById<TextView>(R.id.snackbar_text)
                 // Allows a longer message to wrap to three lines instead of being cut off.
                 mTextView?.maxLines = 3
                 mSnackbar?.show()
             },1100)
        })
   }
    /**
     * Navigation stays hidden while this screen is in the foreground, and onStop shows it again.
     */
    override fun onResume() {
        super.onResume()
        (activity as NewHomeActivity).setNavigationVisible(false)
    }

    /**
     * Only indices 0 to 2 do anything, and any other index ignores the click.
     */
    class InsuranceClickListener(private val index:Int,private val fragment:InsuranceOverviewFragment) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when(index){
                DEFAULT_INDEX ->{
                    val bundle = Bundle()
                    bundle.putString("ProfileManagement", "Insurance Overview - Primary Insurance")
                    bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    // Logging is skipped when the analytics instance is null, and the type is
                    // still set and the load still starts.
                    App.firebaseAnalytics?.logEvent("interaction", bundle)
                    fragment.insuranceType = 1
                    loadInsurances(fragment)
                }
                DEFAULT_INDEX + 1->{
                    val bundle = Bundle()
                    bundle.putString("ProfileManagement", "Insurance Overview - Secondary Insurance")
                    bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    App.firebaseAnalytics?.logEvent("interaction", bundle)
                    fragment.insuranceType = 2
                    loadInsurances(fragment)
                }
                DEFAULT_INDEX + 2->{
                    val bundle = Bundle()
                    bundle.putString("ProfileManagement", "Insurance Overview - Tertiary Insurance")
                    bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    App.firebaseAnalytics?.logEvent("interaction", bundle)
                    fragment.insuranceType = 3
                    loadInsurances(fragment)
                }
            }
        }
    }
    companion object {
        const val DEFAULT_INDEX = 0
        @JvmStatic
        fun loadInsurances(fragment: InsuranceOverviewFragment) {
            val viewModel = fragment.viewModel
            val activity = fragment.requireActivity()
            (activity as? NewHomeActivity)?.run {
                // The loader is shown only when the host is a NewHomeActivity, but the fetch below
                // runs for any activity.
                showLoader(getString(R.string.fetching_insurance))
            }
            InsuranceMapper.INSTANCE.getUserInsurances(activity, InsuranceLoadCallback(viewModel,activity) )
        }
    }
}
