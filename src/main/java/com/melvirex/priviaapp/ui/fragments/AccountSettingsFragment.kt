/*
 * Binds the account screen to the home view model and the fetched features, and wires four rows
 * that push other fragments onto NewHomeActivity. It also fills a spinner from
 * AnalyticsConstants.permissions. The view model is obtained in onCreate, before onCreateView and
 * onViewCreated use it, and is shared with the home activity so both see one instance. Picking
 * another patient writes the shared selectedPermissionIndex, resets the home banner and rebinds
 * the view model.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsConstants
import app.databinding.AccountSettingsBinding
import app.home.HomeViewModel
import app.home.SideMenuViewModel
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.Permission
import com.melvirex.priviaapp.ui.activities.NewHomeActivity

/**
 * The account screen: the patient being viewed, and the profile, insurance, consent and legal
 * screens for that patient.
 */
class AccountSettingsFragment : BaseFragment() {

    lateinit var viewModel: HomeViewModel
    lateinit var viewDataBinding: AccountSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuse the view model held by the home activity, or create one and hand it over
        if (activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null) {
            viewModel = (activity as NewHomeActivity).viewModel!!
        } else {
            // activity!! throws if the fragment is not attached. The provider is scoped to the
            // activity, so a later call from the same activity returns this same view model.
            viewModel = ViewModelProvider(activity!!).get(HomeViewModel::class.java)
            (activity as? NewHomeActivity)?.viewModel = viewModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_accounts, container, false)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.account))
        // features is null until a fetch has stored it, and the binding then gets null.
        viewDataBinding.setVariable(BR.features, AnalyticsConstants.features)
        viewDataBinding.setVariable(BR.viewModel, viewModel)

        // Each row does nothing when the host is not NewHomeActivity.
        view.findViewById<AppCompatTextView>(R.id.yourProfileTV).setOnClickListener {
            (activity as? NewHomeActivity)?.showFragment(ProfileFragment())
        }
        view.findViewById<AppCompatTextView>(R.id.yourInsuranceTV).setOnClickListener {
            (activity as? NewHomeActivity)?.showFragment(InsuranceOverviewFragment())
        }
        view.findViewById<AppCompatTextView>(R.id.consentToCallTV).setOnClickListener {
            (activity as? NewHomeActivity)?.showFragment(ConsentToCallFragment())
        }
        view.findViewById<AppCompatTextView>(R.id.privacyPolicyAndLegalTV).setOnClickListener {
            (activity as? NewHomeActivity)?.showFragment(MenuFragment.newInstance(SideMenuViewModel.MenuGroup.MENU_LEGAL))
        }

        // One entry per permission, named by the person's first and last name
        val spinner = view.findViewById<AppCompatSpinner>(R.id.userNameSpinner)
        // With no permissions stored the spinner is empty; each entry's label is the Permission's
        // toString.
        val adapter = ArrayAdapter<Permission>(activity!!, android.R.layout.simple_spinner_item, AnalyticsConstants.permissions ?: arrayListOf())
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // Guards a stale index: with two permissions, index 2 is skipped and the spinner shows
        // position 0.
        if (AnalyticsConstants.selectedPermissionIndex < adapter.count) {
            spinner.setSelection(AnalyticsConstants.selectedPermissionIndex, false)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // The first layout reports the current patient; only another choice switches.
                if (position != AnalyticsConstants.selectedPermissionIndex) {
                    // This is shared session state, so other screens read the new patient from
                    // here.
                    AnalyticsConstants.selectedPermissionIndex = position
                    (activity as? NewHomeActivity)?.resetBanner()
                    // The rows shown depend on the chosen patient's permission
                    viewDataBinding.setVariable(BR.viewModel, viewModel)
                }
            }

            // Nothing to do here; the stored selection stays as it was.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
