/*
 * Runs the home dashboard screen. It takes the activity-scoped HomeViewModel and binds its member
 * info and appointment LiveData into a data-bound layout. It keeps the profile header, avatar and
 * billing sections in step with the permission list and selected index held globally in
 * AnalyticsConstants. onCreate must set the view model and onCreateView must set the binding
 * before onViewCreated registers observers, since both are lateinit. Cached values are bound at
 * once, while loads are started only when the view model reports no billing permission.
 * UserSelectionListener and hideUserSelection let a selection layout change the selected
 * permission index, which redraws the header.
 */
package com.melvirex.priviaapp.ui.fragments

import DashboardClickListener
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import app.adapter.AppointmentAdapter
import app.adapter.ContextualCardAdapter
import app.analytics.AnalyticsConstants
import app.analytics.CommonUtils
import com.melvirex.priviaapp.app.analytics.LinkClickMovementMethod
import com.melvirex.priviaapp.app.analytics.LinkClickMovementMethod.LinkType
import app.home.HomeViewModel
import com.melvirex.priviaapp.network.model.Appointment
import com.melvirex.priviaapp.network.model.MemberInfo
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.customview.DashBoardViewPager

/**
 * Fragment whose view model, binding, appointment adapter and page indicators are lateinit, so
 * each is read only after the lifecycle step that assigns it.
 */
class DashboardFragment : BaseFragment() {

    /**
     * Shared with the host activity, so member info and appointments already loaded there are
     * reused here.
     */
    lateinit var viewModel: HomeViewModel
    lateinit var viewDataBinding: ViewDataBinding
    /**
     * Assigned in onViewCreated; updateAppointments must not run before that, or the lateinit read
     * throws.
     */
    lateinit var appointmentsAdapter: AppointmentAdapter
    /**
     * Three indicator dots under the contextual card pager, in page order.
     */
    lateinit var indicators: List<ImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to the activity returns one HomeViewModel per activity, so
        // every fragment using this path sees the same data.
        viewModel = if (activity is NewHomeActivity) {
            val homeViewModel = (activity as NewHomeActivity).viewModel
            // A model already cached on the activity is reused; otherwise one is obtained from the
            // provider and stored back on the activity for later fragments.
            if (homeViewModel != null) {
                homeViewModel
            } else {
                val newViewModel = ViewModelProvider(activity!!).get(HomeViewModel::class.java)
                (activity as NewHomeActivity).viewModel = newViewModel
                newViewModel
            }
        } else {
            // This branch runs only when the host is not a NewHomeActivity, so nothing is stored
            // back.
            val newViewModel = ViewModelProvider(activity!!).get(HomeViewModel::class.java)
            (activity as? NewHomeActivity)?.viewModel = newViewModel
            newViewModel
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        viewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_dashboard,
            container,
            false
        )
        return viewDataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the action bar state is switched only while this fragment is in
        // the foreground.
        setActionBarVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        setActionBarVisibility(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are tied to viewLifecycleOwner so they stop when the view is destroyed and
        // never touch a dead view.
        viewModel.memberInfo.observe(viewLifecycleOwner, object : Observer<MemberInfo?> {
            override fun onChanged(memberInfo: MemberInfo?) {
                if (memberInfo != null) {
                    // A non-null value is bound, the name view gets accessibility focus, and the
                    // header is redrawn; a null value only hides the unread-messages group.
                    viewDataBinding.setVariable(BR.memberInfo, viewModel.memberInfo.value)
                    view.findViewById<AppCompatTextView>(R.id.profileNameTV)
                        .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                    updateProfileHeader()
                } else {
                    view.findViewById<Group>(R.id.unreadMessagesGroup).visibility = View.GONE
                }
            }
        })
        // Null appointments hide the upcoming-visits group; a non-null list goes through
        // updateAppointments, which shows at most two.
        viewModel.appointments.observe(viewLifecycleOwner, object : Observer<ArrayList<Appointment>?> {
            override fun onChanged(appointments: ArrayList<Appointment>?) {
                if (appointments != null) {
                    updateAppointments()
                }  else {
                    view.findViewById<Group>(R.id.upcomingVisitsGroup).visibility = View.GONE
                }
            }
        })

        appointmentsAdapter = AppointmentAdapter(activity!!, this)
        view.findViewById<RecyclerView>(R.id.visitsRecyclerView).adapter = appointmentsAdapter
        view.findViewById<RecyclerView>(R.id.visitsRecyclerView).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        var pool = view.findViewById<RecyclerView>(R.id.visitsRecyclerView).recycledViewPool
        // A limit of zero for view type 0 means no holders of that type are kept for reuse, so
        // each bind uses a freshly created row.
        pool.setMaxRecycledViews(0, 0)
        view.findViewById<RecyclerView>(R.id.visitsRecyclerView).addItemDecoration(DividerItemDecoration(view.findViewById<RecyclerView>(R.id.visitsRecyclerView).context, DividerItemDecoration.VERTICAL))

        // If the permission list is already loaded, the header is drawn now instead of waiting for
        // member info to arrive.
        if (AnalyticsConstants.permissions != null) {
            updateProfileHeader()
        }
        // Setup the bindings
        // Bind the data that is already present, then request member info and any missing appointments
        if (viewModel.memberInfo.value == null) {
            // With billing permission no member info is requested, so the header relies on the
            // global permission list alone.
            if (!viewModel.hasBillingPermission()) {
                viewModel.loadMemberInfo(activity!!)
            }
        } else {
            // Cached member info is shown at once and the name made visible; a fresh load is still
            // requested so the observer can refresh it.
            viewDataBinding.setVariable(BR.memberInfo, viewModel.memberInfo.value)
            var nameTV = view.findViewById<AppCompatTextView>(R.id.profileNameTV)
            CommonUtils.makeVisible(nameTV)
            if (!viewModel.hasBillingPermission()) {
                viewModel.loadMemberInfo(activity!!)
            }
        }
        if (viewModel.appointments.value == null) {
            if (!viewModel.hasBillingPermission()) {
                // The arguments 1 and true are passed through as they stand to the view model's
                // appointment load.
                viewModel.loadAppointments(activity!!, 1, true)
            }
        } else {
            // A cached list is shown at once and no reload is made.
            updateAppointments()
        }

        val adapter = ContextualCardAdapter(activity!!)
        val viewPager = view.findViewById<DashBoardViewPager>(R.id.viewpager)

        viewPager.adapter = adapter
        indicators = listOf(
            view.findViewById(R.id.ind1),
            view.findViewById(R.id.ind2),
            view.findViewById(R.id.ind3)
        )
        // Each label gets a DashboardClickListener with its own integer code (0, 1, 2) and this
        // fragment.
        view.findViewById<AppCompatTextView>(R.id.unreadMessages)
            .setOnClickListener(DashboardClickListener(0, this))
        view.findViewById<AppCompatTextView>(R.id.viewAllLabel)
            .setOnClickListener(DashboardClickListener(1, this))
        view.findViewById<AppCompatTextView>(R.id.profileNameTV)
            .setOnClickListener(DashboardClickListener(2, this))

        view.findViewById<DashBoardViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {


                // The dot whose index equals the pager's current item becomes solid and the others
                // unselected; with currentItem 1, ind2 is solid and ind1 and ind3 are unselected.
                indicators.forEachIndexed { index, imageView ->
                    imageView.setImageResource(
                        if (index == view.findViewById<DashBoardViewPager>(R.id.viewpager).currentItem) {
                            R.drawable.round_solid
                        } else {
                            R.drawable.indicator_unselected
                        }
                    )
                }

            }

        } )
    }

    companion object {
        @JvmStatic
        fun hideUserSelection(fragment: DashboardFragment) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.customUsrSelectionLayout).visibility =
                View.GONE

            val usrMsgTV = fragment.requireView().findViewById<AppCompatTextView>(R.id.profileNameTV)
            usrMsgTV?.let {
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Reads the globally selected permission entry to set the name, its content description, and
     * the avatar; the billing toggle below still runs when that entry is null.
     */
    fun updateProfileHeader() {
        // selectedPermissionIndex must lie below the list size; when it does not, the header, avatar and
        // billing layouts are all left unchanged.
        if (AnalyticsConstants.permissions != null && AnalyticsConstants.permissions!!.size > AnalyticsConstants.selectedPermissionIndex) {
            val firstPermissions = AnalyticsConstants.permissions!![AnalyticsConstants.selectedPermissionIndex]
            firstPermissions?.let {
                // The name is built as first name, space, last name; first "A" and last "B" gives
                // "A B", which also fills the welcome description.
                requireView().findViewById<AppCompatTextView>(R.id.profileNameTV)?.text =
                    "${it.firstName} ${it.lastName}"
                requireView().findViewById<AppCompatTextView>(R.id.profileNameTV)?.contentDescription =
                    getString(R.string.cd_dashboard_welcome,"${it.firstName} ${it.lastName}")
                requireView().findViewById<AppCompatTextView>(R.id.profileNameTV)?.requestLayout()
                // A white tint is set first; the branches below clear it only when a remote avatar
                // load is started.
                requireView().findViewById<AppCompatImageView>(R.id.profileImageView).imageTintList =
                    ContextCompat.getColorStateList(activity!!, R.color.white)
                val permString = it.permission ?: ""
                if (permString == "SELF") { // Only the member's own profile shows an avatar
                    // This lambda resets the image view to the white-tinted default icon with no
                    // background, and is handed to loadImage with the image view.
                    val bgAction = {
                        view?.findViewById<ImageView>(R.id.profileImageView)?.background =
                            null
                        view?.findViewById<AppCompatImageView>(R.id.profileImageView)?.setImageResource(R.drawable.ic_user)
                        view?.findViewById<ImageView>(R.id.profileImageView)?.imageTintList =
                            ContextCompat.getColorStateList(activity!!, R.color.white)
                    }
                    // A cached avatar path is used first; otherwise the member info avatar is
                    // copied into the global cache so later calls take the first branch.
                    if (AnalyticsConstants.avatarPath != null) {
                        AnalyticsConstants.loadImage(
                            activity!!,
                            ("https://secure.memberportal.example/${AnalyticsConstants.avatarPath}") ?: "",
                            requireView().findViewById<AppCompatImageView>(R.id.profileImageView),
                            bgAction
                        )
                        // The tint is removed so a loaded photo is drawn in its own colors rather
                        // than white.
                        requireView().findViewById<AppCompatImageView>(R.id.profileImageView).imageTintList =
                            null
                    } else if (viewModel.memberInfo.value?.avatar != null) {
                        AnalyticsConstants.avatarPath = viewModel.memberInfo.value?.avatar!!
                        AnalyticsConstants.loadImage(
                            activity!!,
                            ("https://secure.memberportal.example/${AnalyticsConstants.avatarPath}") ?: "",
                            requireView().findViewById<AppCompatImageView>(R.id.profileImageView),
                            bgAction
                        )
                        requireView().findViewById<AppCompatImageView>(R.id.profileImageView).imageTintList =
                            null
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.profileImageView)
                            .setImageResource(R.drawable.ic_user)
                    }
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.profileImageView)
                        .setImageResource(R.drawable.ic_user)
                }
            }
            // Billing and non-billing layouts are mutually exclusive; only the billing text gets
            // the link handler for phone-number taps.
            if(viewModel.hasBillingPermission()){
                requireView().findViewById<View>(R.id.billingLayout).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.nonBillingLayout).visibility =
                    View.GONE

                requireView().findViewById<AppCompatTextView>(R.id.billingDescTV).movementMethod =
                    LinkClickMovementMethod(onTextViewClickMovementListener, activity)

            } else {
                requireView().findViewById<View>(R.id.billingLayout).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.nonBillingLayout).visibility =
                    View.VISIBLE
            }
        }
    }

    fun updateAppointments() {
        viewDataBinding.setVariable(BR.appointments, viewModel.appointments.value)
        // The !! relies on callers, which call this only after checking that the value is
        // non-null.
        val appointmentResults = viewModel.appointments.value!!
        // The dashboard shows at most two appointments
        var list : ArrayList<Appointment> = if (appointmentResults.size > 2) {
            ArrayList(viewModel.appointments.value!!.subList(0, 2))
        } else {
            viewModel.appointments.value as ArrayList<Appointment>
        }
        // The binding receives the full list above, while the adapter receives the truncated one.
        appointmentsAdapter.appointments = list
        appointmentsAdapter.notifyDataSetChanged()
    }

    class UserSelectionListener(val fragment: DashboardFragment) : CustomSelectionFragment.CustomSelectionClickInterface {
        /**
         * Picking a different entry updates the global index, redraws the header and resets the
         * activity banner; the selection layout is hidden in every case, including a repeat pick.
         */
        override fun onItemClick(selection: Int) {
            if (selection != AnalyticsConstants.selectedPermissionIndex) {
                AnalyticsConstants.selectedPermissionIndex = selection
                fragment.updateProfileHeader()
                (fragment.activity as NewHomeActivity).resetBanner()
            }
            hideUserSelection(fragment)
        }
    }


    /**
     * Only phone-number links are acted on; plain link clicks and other link types do nothing.
     */
    private val onTextViewClickMovementListener = object : LinkClickMovementMethod.LinkClickListener {

        override fun onLinkClick(link: String) {
        }

        override fun onLinkTypeClick(link: String, linkType: LinkType) {

            when(linkType){
                LinkType.PHONE_NUMBER ->{try {
                    // Dialing may throw a SecurityException on some devices
                val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$link"))
                startActivity( dial)

                // The analytics event is logged only after the dialer starts without throwing, and
                // is skipped if the analytics instance is null.
                val bundle = Bundle()
                bundle.putString("Support","Dashboard Billing - Phone")
                bundle.putString("AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )

                App.firebaseAnalytics?.logEvent("interaction", bundle)
                    }catch ( s: SecurityException){
                        // Avoid the crash
                    }
                }
                else -> {}
            }

        }

    }
}
