/*
 * Runs the signed-in home screen. A bottom navigation bar swaps root fragments into one container,
 * and a get-care button and a join-now banner sit beside it; taps log "interaction" events to
 * Firebase Analytics. Selections flow from the navigation callbacks through handleTabSelection
 * into showRootFragment, which keeps a single "root_fragment" back-stack entry so that the back
 * handling can count entries. onCreate checks the stored access token and third-party id before
 * anything else and leaves for another screen if either is empty. The appointment field is shared
 * by onStart, which polls the visit status in the background, and by the banner listener, which
 * opens the visit.
 */
package com.melvirex.priviaapp.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.ui.AppointmentHost
import app.ui.AppointmentObserver
import app.ui.RemoveAppointmentAction
import app.ui.ToolbarActivity
import app.home.HomeViewModel
import app.home.SideMenuViewModel
import app.analytics.AnalyticsConstants
import app.analytics.AppConfig
import app.analytics.PreferenceStore
import app.analytics.SessionCheckTask
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.PriviaClient
import com.melvirex.priviaapp.network.model.Appointment
import com.melvirex.priviaapp.network.model.MemberInfo
import com.melvirex.priviaapp.ui.fragments.AddInsuranceFragment
import com.melvirex.priviaapp.ui.fragments.AppointmentDetailsFragment
import com.melvirex.priviaapp.ui.fragments.AppointmentListFragment
import com.melvirex.priviaapp.ui.fragments.AuthenticatedGetCareFragment
import com.melvirex.priviaapp.ui.fragments.BrowserFragment
import com.melvirex.priviaapp.ui.fragments.DashboardFragment
import com.melvirex.priviaapp.ui.fragments.EditConsentToCallFragment
import com.melvirex.priviaapp.ui.fragments.HealthViewFragment
import com.melvirex.priviaapp.ui.fragments.MenuFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Implements both the selected and reselected listeners so the bottom bar reports every tap to
 * this activity.
 */
class NewHomeActivity : ToolbarActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Stays null until onCreate gets past the sign-in check; resetBanner returns early while it is
     * null.
     */
    @JvmField var viewModel: HomeViewModel? = null
    /**
     * When true, the next Messaging selection skips its "Tab Bar - Messaging" event once and
     * clears the flag; the screen-view event is still logged.
     */
    var skipMessagingTrack = false
    /**
     * Built lazily by showLoader and then reused for every later message.
     */
    var loaderDialog: Dialog? = null
    /**
     * When set, a banner tap opens this visit and onStart checks whether the visit has concluded;
     * when null, a banner tap only hides the banner.
     */
    @JvmField var appointment : Appointment? = null

    /**
     * Pushes an unnamed entry above the current root, so back pops it and returns to the tab's
     * root screen.
     */
    fun showFragment(fragment: Fragment) {

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Makes the fragment the new bottom of this container's history and tags it with its class's
     * simple name.
     */
    fun showRootFragment(fragment: Fragment) {

        // The inclusive pop to "root_fragment" drops the old root and everything pushed above it,
        // and the pop and commit run in the order they were queued. For example, the stack
        // [Dashboard root, get-care] becomes [Health root] after choosing Health, so
        // backStackEntryCount is 1.
        supportFragmentManager.let { manager ->

            manager.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)

            manager.beginTransaction()
                .replace(R.id.container, fragment, fragment.javaClass.simpleName)
                .addToBackStack("root_fragment")
                .commit()
        }
    }

    /**
     * Each handled id shows a new root and logs an "interaction" event with the tab label and
     * athenaPortalThirdpartyUserId; any other id, page_3 included, does nothing. When
     * App.firebaseAnalytics is null, the safe call skips logging.
     */
    fun handleTabSelection(item: MenuItem) {
        when (item.itemId) {

            R.id.page_1 -> {
                showRootFragment(DashboardFragment())
                val bundle = Bundle()
                bundle.putString("Navigation", "Tab Bar - Home")
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                App.firebaseAnalytics?.logEvent("interaction", bundle)
            }

            R.id.page_2 -> {

                if (!skipMessagingTrack) {
                    val bundle = Bundle()
                    bundle.putString("Navigation", "Tab Bar - Messaging")
                    bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                    App.firebaseAnalytics?.logEvent("interaction", bundle)
                } else {
                    skipMessagingTrack = false
                }

                // The messages address ends with the current patientId, which resetBanner may
                // change, so it is read fresh on every selection.
                showRootFragment(BrowserFragment.newInstance(
                        "https://secure.patientportal.example/athena/conversations?patient_id=" + AnalyticsConstants.patientId,
                        getString(R.string.messages_title)
                ))

                // Logs a SCREEN_VIEW using the same value for name and class, even when the
                // navigation event above was skipped.
                val bundleScreen = Bundle()
                bundleScreen.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MessagingScreen")
                bundleScreen.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MessagingScreen")
                bundleScreen.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                App.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleScreen)
            }

            R.id.page_4 -> {
                showRootFragment(HealthViewFragment())
                val bundle = Bundle()
                bundle.putString("Navigation", "Tab Bar - Health")
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                App.firebaseAnalytics?.logEvent("interaction", bundle)
            }

            R.id.page_5 -> {
                showRootFragment(MenuFragment.newInstance(SideMenuViewModel.MenuGroup.MENU_MAIN))
                val bundle = Bundle()
                bundle.putString("Navigation", "Tab Bar - Menu")
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                App.firebaseAnalytics?.logEvent("interaction", bundle)
            }
        }
    }

    /**
     * Hides the banner, clears the cached member info and appointments, rebinds the ids to the
     * selected permission and then reloads.
     */
    fun resetBanner() {
        viewModel ?: return

        findViewById<LinearLayout>(R.id.bannerLayout)
                .setVisibility(View.GONE)


        // The unread count is zeroed on the old object before the LiveData drops it, so anything
        // still holding that object sees 0.
        viewModel!!.memberInfo?.let { memberInfo ->

            memberInfo.value?.let { info ->

                info.totalUnread = 0
            }
        }

        viewModel!!.memberInfo?.let { it->
            it.value = null
        }

        viewModel!!.appointments?.let { it ->
            it.value = null
        }

        // Copies thirdPartyId and patientId from the entry at selectedPermissionIndex; the
        // messaging address and later loads read these.
        val permission = AnalyticsConstants.permissions!![AnalyticsConstants.selectedPermissionIndex]
        if (permission != null) {
            AnalyticsConstants.thirdPartyId = permission.thirdPartyId!!
            AnalyticsConstants.patientId = permission.patientId!!
        }

        // Reloads appointments and member info only when hasBillingPermission returns false.
        if(!viewModel!!.hasBillingPermission()) {
            viewModel?.loadAppointments(this, 1, true)
            viewModel?.loadMemberInfo(this)
        }
    }

    /**
     * Checks run in order: the browser's own history, the unsaved-change guards, the back stack,
     * the home tab, and finally finishAffinity.
     */
    override fun onBackPressed() {
        val manager = supportFragmentManager
        val currentFragment = manager.findFragmentById(R.id.container)

        if (currentFragment is BrowserFragment) {
            // If the browser could go back in its own history, the press is used up there.
            if (currentFragment.goBackIfPossible()) {
                return
            }
        }

        if (currentFragment is EditConsentToCallFragment) {

            // Compares the saved consentToCall and consentToText with the Yes radio buttons. For
            // example, saved true with Yes unchecked gives true != false, so the alert shows and
            // the screen stays. A null memberInfo value never equals a Boolean, so the alert also
            // shows then.
            if (!currentFragment.bypassUnsavedCheck &&
                    (
                            currentFragment.viewModel.memberInfo.value?.consentToCall !=
                                    currentFragment.requireView().findViewById<AppCompatRadioButton>(R.id.consentToCallYesRadioButton).isChecked
                                    ||
                                    currentFragment.viewModel.memberInfo.value?.consentToText !=
                                    currentFragment.requireView().findViewById<AppCompatRadioButton>(R.id.consentToTextYesRadioButton).isChecked)) {

                currentFragment.showChangesNotSaveAlert()
                return
            }
        } else if (currentFragment is AddInsuranceFragment) {
            // Blocks leaving while edits exist and the user has not confirmed discarding them.
            if (!currentFragment.discardConfirmed &&
                    currentFragment.hasUnsavedChanges()) {

                currentFragment.showUnsavedChangesAlert()
                return
            }
        }

        // More than one entry means a fragment was pushed above the root, so only that one is
        // popped.
        if (manager.backStackEntryCount > 1) {
            manager.popBackStack()

        } else {

            val view = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)

            // Choosing page_1 fires onNavigationItemSelected, which shows the Dashboard root; a
            // back press on the home tab closes the task's activities.
            if (view.selectedItemId != R.id.page_1) {
                view.selectedItemId = R.id.page_1
            } else {
                finishAffinity()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {

        enableFullScreen()
        super.onCreate(bundle)
        setContentView(R.layout.activity_new_home)

        val accessToken = PreferenceStore.getAccessToken()
        // Continues only when both the access token and thirdPartyId are non-empty; otherwise this
        // activity finishes and clears the token.
        if (!(accessToken.length != 0 && AnalyticsConstants.thirdPartyId.length != 0)) {
            finish()
            PreferenceStore.setAccessToken("")
            // Onboarding wins while CAN_SHOW_ON_BOARDING_SCREENS is true (default true). Otherwise
            // quick start is chosen when the token is empty or pendingRedirect is set, clearing
            // the flag and both tokens; failing both, this activity relaunches itself.
            val intent =
                if(PreferenceStore.prefs.getBoolean(
                        "CAN_SHOW_ON_BOARDING_SCREENS", true)) {
                    Intent(this, OnBoardingActivity::class.java)
                } else if(PreferenceStore.getAccessToken().length == 0 || AppConfig.pendingRedirect) {
                    AppConfig.pendingRedirect = false;

                    PreferenceStore.setAccessToken("")

                    PreferenceStore.setRefreshToken("")

                    Intent(this, QuickStartViewActivity::class.java)
                } else {
                    val intent = Intent(this, NewHomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    return
                }
            // CLEAR_TOP removes activities above an existing instance of the target in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            return
        }

        // Signed in: the session check (token refresh, 15-minute inactivity) starts here and
        // reschedules itself every 5 minutes; only one check stays pending.
        AppConfig.INSTANCE.handler.removeCallbacksAndMessages(null)
        AppConfig.INSTANCE.handler.postDelayed(SessionCheckTask.INSTANCE, 5 * 60 * 1000L)

        // Both listeners point at this activity, which makes the two overrides below live.
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
            .setOnNavigationItemSelectedListener(this)

        findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
            .setOnNavigationItemReselectedListener(this)

        // The provider scopes HomeViewModel to this activity, so it survives configuration
        // changes.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        showRootFragment(DashboardFragment())

        // The observer is bound to this activity's lifecycle and stops receiving updates when the
        // activity is destroyed.
        viewModel?.appointments?.observe(this, AppointmentObserver(this))

        // The integers select the branch in ClickListener.onClick.
        findViewById<LinearLayout>(R.id.getCareLayout).setOnClickListener(ClickListener(0, this))
        findViewById<LinearLayout>(R.id.bannerLayout).setOnClickListener(ClickListener(1, this))

        // Hides the third navigation item from accessibility services.
        val parent = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // The cast throws if the bar's first child is not a BottomNavigationMenuView, and
        // getChildAt(2) picks the third item view.
        val navigationMenuView = parent.getChildAt(0)
        val navigationBarItemView = (navigationMenuView as BottomNavigationMenuView).getChildAt(2)
        navigationBarItemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
    }

    /**
     * Clears the view model's pending handler work before teardown; any exception from that is
     * ignored.
     */
    override fun onDestroy() {
        viewModel?.let {
            try {
                it.handler.removeCallbacksAndMessages(null)
            } catch (e: Exception) {

            }
        }
        // A loader still on show would leak its window with this activity.
        loaderDialog?.dismiss()
        super.onDestroy()
    }

    // Passing true shows the bottom navigation and the get-care button, false hides them.
    fun setNavigationVisible(isVisible: Boolean) {

        val visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
                .setVisibility(visibility)

        findViewById<View>(R.id.getCareLayout).visibility = visibility
    }

    /**
     * Keeps the instance for reuse and swallows failures, for example when the window is already
     * gone.
     */
    fun dismissLoader() {

        try {
            loaderDialog?.let {
                it.dismiss()
            }

        } catch (e: Exception) {

        }
    }

    /**
     * The first call builds an untitled, full-width, non-cancelable dialog; later calls only swap
     * the text and show it again. Any failure is swallowed, leaving no loader on screen.
     */
    fun showLoader(message: String) {

        try {

            if (loaderDialog == null) {

                loaderDialog = Dialog(this)
                loaderDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                loaderDialog!!.setContentView(R.layout.dilaog_loader)
                // Back and outside taps don't dismiss it; only dismissLoader or onDestroy do.
                loaderDialog!!.setCancelable(false)
                loaderDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val messageTextView = loaderDialog!!.findViewById<TextView>(R.id.dialogMessage)
            messageTextView.text = message
            loaderDialog!!.show()

        } catch (e: Exception) {

        }
    }

    /**
     * Returning true lets the bar mark the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        handleTabSelection(item)
        return true
    }

    /**
     * Re-runs the tab only when something sits above the root. For example, on Home with get-care
     * pushed (count 2), Dashboard is shown again and get-care is dropped; on a bare root, nothing
     * happens.
     */
    override fun onNavigationItemReselected(item: MenuItem) {

        if (supportFragmentManager.backStackEntryCount > 1) {
            handleTabSelection(item)
        }
    }

    /**
     * Forwards the result only to the fragment currently in the container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.container)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        supportFragmentManager.findFragmentById(R.id.container)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * On every start with an appointment set, fetches the visit status off the main thread. If
     * concludedAt is non-empty, it posts RemoveAppointmentAction to the UI thread.
     */
    override fun onStart() {
        super.onStart()

        if(appointment != null) {

            doAsync {

                val client = PriviaClient(this@NewHomeActivity);
                val visitStatus =
                    client.getVisitStatus(appointment!!.visitUrl!!);

                if(visitStatus != null &&
                    visitStatus.concludedAt != null &&
                    visitStatus.concludedAt!!.isNotEmpty()
                ) {
                    uiThread(RemoveAppointmentAction(AppointmentHost(this@NewHomeActivity)))
                }
            }
        }
    }

    /**
     * target 0 is the get-care button and 1 is the banner.
     */
    class ClickListener(private val target: Int, private val activity: NewHomeActivity) : View.OnClickListener {

        /**
         * Branches on the target given at construction; other values do nothing.
         */
        override fun onClick(view: View) {
            when (target) {
                0 -> {
                    // A null or different fragment passes the check, so get-care opens only when
                    // it is not already showing and repeated taps don't stack copies.
                    if (activity.supportFragmentManager.findFragmentById(R.id.container).let {
                                      it !is AuthenticatedGetCareFragment
                                    }) {

                        val bundle = Bundle()
                        bundle.putString("Navigation", "Tab Bar - Get Care")
                        bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                        App.firebaseAnalytics?.logEvent("interaction", bundle)

                        // Pushed above the current root with showFragment, so back returns to the
                        // tab.
                        activity.showFragment(AuthenticatedGetCareFragment())
                    }
                }
                1 -> {
                    if(activity.appointment != null) {

                        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)

                        // Logs one of four banner labels depending on which screen is in the
                        // container.
                        fragment.let {

                            if (it is DashboardFragment) {

                                val bundle = Bundle()
                                bundle.putString("Appointments", "Dashboard - VV Join Now - Banner")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)

                            } else if (it is AppointmentListFragment) {

                                val bundle = Bundle()
                                bundle.putString("Appointments", "Appointments - List View - VV Join Now - Banner")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)

                            } else if (it is AppointmentDetailsFragment) {

                                val bundle = Bundle()
                                bundle.putString("Appointments", "Appointments - Detail View - Join Now - Banner")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)

                            } else {

                                val bundle = Bundle()
                                bundle.putString("Appointments", "Banner VV Join Now")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)
                            }
                        }

                        // Passes the visit URL, or an empty string when it is null, with an empty
                        // third argument.
                        activity.startActivity(PatientDeepLinkActivity.createIntent(
                                activity,
                                activity.appointment!!.visitUrl ?: "",
                                ""
                        ))
                        // Returning early keeps the banner visible after the visit is opened.
                        return
                    }
                    // With no appointment, a tap only hides the banner.
                    activity.findViewById<LinearLayout>(R.id.bannerLayout).visibility = View.GONE
                }
            }
        }
    }
}
