/*
 * Shows the member's consent-to-call and consent-to-text settings through data binding, using the
 * HomeViewModel shared with the activity, and opens the edit screen when either row is tapped.
 * onCreate picks the view model, onCreateView inflates the binding, and onViewCreated wires the
 * observers and click listeners. viewModel must be set before onResume or onViewCreated reads it.
 * The consentLoaded flag is set to false on every resume, and a "details saved" snackbar appears
 * only when it turns true. Each row tap logs an analytics interaction and then asks
 * NewHomeActivity to show EditConsentToCallFragment.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.home.HomeViewModel

class ConsentToCallFragment : BaseFragment() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeViewModel
    /**
     * Assigned in onCreateView and read by the memberInfo observer, so the observer depends on the
     * view having been inflated first.
     */
    lateinit var viewDataBinding: ViewDataBinding


    companion object {
        /**
         * Does nothing when the host is not a NewHomeActivity, because the safe cast yields null.
         */
        fun openEditFragment(frag: ConsentToCallFragment) {
            (frag.activity as? NewHomeActivity)?.showFragment(EditConsentToCallFragment())
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the activity's HomeViewModel so this screen sees the same member data as the
        // rest of the home flow.
        if (activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null) {
            viewModel = (activity as NewHomeActivity).viewModel!!
        } else {
            // Falls back to the activity's model and stores it on the activity when that is a
            // NewHomeActivity.
            viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
            (activity as? NewHomeActivity)?.viewModel = viewModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the returned root to the container up to the fragment
        // manager.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_consent,
            container, false)
        return viewDataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume clears the flag; the observer in onViewCreated acts only on true values set
        // after this.
        viewModel.consentLoaded.value = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.consent))

        viewModel.memberInfo.observe(viewLifecycleOwner, Observer {
            // data binding variable for the member info
            if (it != null)
                // Reads memberInfo.value, which holds the value just delivered to this observer.
                viewDataBinding.setVariable(BR.memberInfo, viewModel.memberInfo.value)
        })

        // Observed with this view's lifecycle, so the observer leaves with the view.
        viewModel.consentLoaded.observe(viewLifecycleOwner, Observer {
            // False values, including the reset from onResume, show nothing.
            if (it) {
                // Shadows the onViewCreated parameter; if the layout has no snackBarLayout, no
                // snackbar is shown.
                val view = this.view?.findViewById<CoordinatorLayout>(R.id.snackBarLayout)
                if (view != null) {
                    // Snackbar accepts a custom duration in milliseconds, so 7000 keeps it on
                    // screen for seven seconds.
                    val snackbar = Snackbar.make(view, getString(R.string.details_have_been_saved), 7000)
                    snackbar.setActionTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                    // Anchors the snackbar above getCareLayout; if that view is missing, the
                    // anchor is null and the default position is used.
                    snackbar.anchorView = this.view?.findViewById(R.id.getCareLayout)
                    snackbar.view.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.alert_background
                        )
                    )
                    snackbar.show()
                }
            }
        })




        // Indexes 0 and 1 only choose the analytics label; both rows open the same edit screen.
        requireView().findViewById<LinearLayout>(R.id.consentToCallLayout).setOnClickListener(
            ConsentClickListener(
                0,
                this
            )
        )
        requireView().findViewById<LinearLayout>(R.id.consentToTextLayout).setOnClickListener(
            ConsentClickListener(
                1,
                this
            )
        )
    }

    /**
     * Keeps the fragment so that onClick can reach openEditFragment after logging.
     */
    private class ConsentClickListener(private val index: Int, private val fragment: ConsentToCallFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            var label = ""
            when (index) {
                0 -> label = "Consent to Call - edit button"
                1 -> label = "Consent to Text - edit button"
                else -> throw java.lang.NullPointerException()
            }
            // The event carries the row label under ConsentsAndForms plus the third-party user id;
            // when App.firebaseAnalytics is null, logging is skipped but navigation still happens.
            val bundle = Bundle()
            bundle.putString("ConsentsAndForms", label)
            bundle.putString("AthenaPortalThirdpartyUserId",
                AnalyticsConstants.athenaPortalThirdpartyUserId)
            App.firebaseAnalytics?.logEvent("interaction", bundle)
            openEditFragment(fragment)

        }
    }
}
