/*
 * Handles clicks from dashboard views by choosing one of three actions from the actionType given
 * at construction, and each action requires owner to be a DashboardFragment. Action 0 switches
 * NewHomeActivity to its second bottom-navigation tab. Action 1 shows the appointment list. Action
 * 2 opens an account picker. Each action logs an "interaction" analytics event that carries
 * AnalyticsConstants.athenaPortalThirdpartyUserId. The picker turns the shared
 * AnalyticsConstants.permissions list into Menu rows inside a CustomSelectionFragment, and its two
 * close controls are wired to HideUserSelectionListener.
 */
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit

import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.Appointment
import com.melvirex.priviaapp.network.model.Menu
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.fragments.AppointmentListFragment
import com.melvirex.priviaapp.ui.fragments.CustomSelectionFragment
import com.melvirex.priviaapp.ui.fragments.DashboardFragment
import com.melvirex.priviaapp.ui.fragments.DashboardFragment.UserSelectionListener
import app.analytics.AnalyticsConstants
import unnamed.HideUserSelectionListener

class DashboardClickListener(val actionType: Int, val owner: Any) : View.OnClickListener {

    /**
     * Runs only when AnalyticsConstants.permissions is non-null, and builds one Menu per entry in
     * list order, so each row's position equals its permission index.
     */
    private fun DashboardFragment.setupProxyList() {
        if (AnalyticsConstants.permissions != null) {
            val menuList = arrayListOf<Menu>()
            for (index in 0 until AnalyticsConstants.permissions!!.size) {
                val data = AnalyticsConstants.permissions!![index]
                var imagePath: String? = null
                var selected = false
                // Only the SELF entry gets an image. avatarPath is taken from the member avatar the
                // first time and kept for later calls.
                if (data?.permission.equals("SELF", true)) {
                    if (AnalyticsConstants.avatarPath == null) {
                        AnalyticsConstants.avatarPath = viewModel.memberInfo.value?.avatar
                    }
                    imagePath = AnalyticsConstants.avatarPath
                }
                // The entry whose index equals selectedPermissionIndex is marked selected; its description
                // changes when it is the only entry.
                val currentSelection = if (index == AnalyticsConstants.selectedPermissionIndex) {
                    selected = true
                    if (AnalyticsConstants.permissions?.size!! > 1) {
                        getString(R.string.cd_current_proxy, "${data?.firstName} ${data?.lastName}")
                    } else {
                        getString(R.string.cd_current_proxy_only_one, "${data?.firstName} ${data?.lastName}")
                    }
                } else {
                    getString(R.string.cd_patient_select, "${data?.firstName} ${data?.lastName}")
                }

                // The arguments are a null first value, the full name, the accessibility text
                // chosen above, the user icon, the selected flag and the avatar path, which stays
                // null for every entry except SELF.
                val menu = Menu(
                    null,
                    "${data?.firstName} ${data?.lastName}",
                    currentSelection,
                    R.drawable.ic_user,
                    selected,
                    imagePath
                )

                menuList.add(menu)
            }

            // The selection listener receives this DashboardFragment, so choosing a row is routed
            // back to it through UserSelectionListener.
            val customSelectionFragment =
                CustomSelectionFragment().apply {
                    menus = menuList
                    clickListener = UserSelectionListener(this@setupProxyList)
                }

            // The adapter is nullable at this point, and the items are only reassigned and
            // refreshed when an adapter already exists.
            customSelectionFragment.adapter?.let {
                it.items = menuList
                customSelectionFragment.adapter?.notifyDataSetChanged()
            }
            // Using replace means a repeated click swaps the picker in customSelectionFrameLayout
            // instead of stacking a second one, and activity!! throws if the fragment is detached.
            activity!!.supportFragmentManager.commit { replace(R.id.customSelectionFrameLayout, customSelectionFragment) }
            // While the picker is open, the home button is shown as a black back arrow tinted with
            // SRC_IN.
            requireView().findViewById<ImageView>(R.id.home_buttom).setImageResource(R.drawable.ic_back)
            requireView().findViewById<ImageView>(R.id.home_buttom).setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
            requireView().findViewById<ImageView>(R.id.home_buttom).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.titleTextView).text = getString(R.string.account)
            // The exit area and the back arrow both get a HideUserSelectionListener for this
            // fragment, with the distinct codes 0 and 1.
            requireView().findViewById<View>(R.id.userSelectionExitLayout)
                .setOnClickListener(HideUserSelectionListener(0, this@setupProxyList))
            requireView().findViewById<ImageView>(R.id.home_buttom)
                .setOnClickListener(HideUserSelectionListener(1, this@setupProxyList))
            with(requireView().findViewById<ConstraintLayout>(R.id.customUsrSelectionLayout)) {
                visibility = View.VISIBLE
            }
            // The permission label is shown only when there is more than one person to pick from,
            // so a list with a single entry hides it.
            if (menuList.size > 1) {
                requireView().findViewById<AppCompatTextView>(R.id.permissionLabelTV).apply {
                    visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.permissionLabelTV).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only actionType selects the branch, and any value other than 0, 1 or 2 throws
     * NullPointerException.
     */
    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                // Nothing happens, not even logging, unless the host activity is NewHomeActivity.
                if ((owner as DashboardFragment).activity is NewHomeActivity) {
                    (owner.activity as NewHomeActivity).skipMessagingTrack = true
                    // Child 0 of the BottomNavigationView is cast to its BottomNavigationMenuView,
                    // and clicking item 1 selects the second tab just as a tap would.
                    val menuView = (owner.activity as NewHomeActivity).findViewById<BottomNavigationView>(R.id.bottom_navigation_view).getChildAt(
                            0
                        ) as BottomNavigationMenuView
                    menuView.getChildAt(1).performClick()

                    val params = Bundle()
                    params.putString("Messaging", "Dashboard - Messaging")
                    params.putString(
                        "AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId
                    )
                    App.firebaseAnalytics?.logEvent("interaction", params)
                }
            }
            1 -> {
                // Unlike action 0, this cast requires the activity to be NewHomeActivity and
                // throws ClassCastException otherwise.
                val activity = (owner as DashboardFragment).activity as NewHomeActivity
                val appointments: ArrayList<Appointment>? = owner.viewModel.appointments.value
                activity.showFragment(
                    AppointmentListFragment()
                )

                val params = Bundle()
                params.putString("Appointments", "Dashboard - Scheduling List View")
                params.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", params)
            }
            2 -> {
                val params = Bundle()
                params.putString("Dashboard", "Dashboard - User")
                params.putString(
                    "AthenaPortalThirdpartyUserId",
                    AnalyticsConstants.athenaPortalThirdpartyUserId
                )
                App.firebaseAnalytics?.logEvent("interaction", params)
                (owner as DashboardFragment).setupProxyList()
            }
            else -> throw NullPointerException()
        }
    }
}
