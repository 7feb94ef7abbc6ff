/*
 * Builds the rows of one MenuGroup, chosen by the fragment's arguments, and dispatches a tap on a
 * row by its MenuItem. onViewCreated creates the Menu list for the group and hands it to a
 * MenuAdapter, whose click callback indexes into that same list. A tap pushes another fragment
 * onto NewHomeActivity, opens a web page from a string resource in a BrowserFragment, or signs out
 * through AuthMapper. Clicks are dropped when the host is not NewHomeActivity.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MenuAdapter
import app.home.SideMenuViewModel.MenuGroup
import app.home.SideMenuViewModel.MenuItem
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.mapper.AuthMapper
import com.melvirex.priviaapp.network.model.Menu
import com.melvirex.priviaapp.ui.activities.NewHomeActivity

/**
 * Lists the rows of one menu group: the main menu (the Menu tab) or the privacy and legal pages.
 */
class MenuFragment : BaseFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the group.
         */
        private const val MENU_GROUP = "menu_group"

        @JvmStatic
        fun newInstance(menuGroup: MenuGroup): MenuFragment {
            return MenuFragment().apply {
                // The group is kept in arguments rather than a field, so it survives the fragment
                // being recreated.
                arguments = Bundle().apply { putSerializable(MENU_GROUP, menuGroup) }
            }
        }
    }

    /**
     * Read on each access; a fragment made without newInstance, or without the key, shows the main
     * menu.
     */
    val menuGroup: MenuGroup
        get() = arguments?.getSerializable(MENU_GROUP) as MenuGroup? ?: MenuGroup.MENU_MAIN

    /**
     * Replaced on every onViewCreated. The click lambda reads this field, so a tap uses the list
     * the adapter was given.
     */
    var menus = arrayListOf<Menu>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = activity!!
        if (menuGroup == MenuGroup.MENU_MAIN) {
            setTitle(getString(R.string.nav_menu))
            menus = arrayListOf(
                Menu(MenuItem.ACCOUNT, getString(R.string.account), getString(R.string.account), R.drawable.ic_user, true, null),
                Menu(MenuItem.CONTACT_US, getString(R.string.contact_us), getString(R.string.contact_us), R.drawable.ic_phone, true, null),
                Menu(MenuItem.LANGUAGE_SERVICES, getString(R.string.language_services), getString(R.string.language_services), R.drawable.ic_website, true, null),
                Menu(MenuItem.PRIVACY_POLICY_AND_LEGAL, getString(R.string.privacy_policy_and_legal), getString(R.string.privacy_policy_and_legal), R.drawable.ic_website, true, null),
                Menu(MenuItem.BILL_PAY, getString(R.string.bill_pay), getString(R.string.bill_pay), R.drawable.ic_website, true, null),
                Menu(MenuItem.SIGN_OUT, getString(R.string.sign_out), getString(R.string.sign_out), R.drawable.ic_close, false, null)
            )
        } else {
            setTitle(getString(R.string.privacy_policy_and_legal))
            menus = arrayListOf(
                Menu(MenuItem.TERMS_OF_USE, getString(R.string.terms_of_use), getString(R.string.terms_of_use), R.drawable.ic_website, true, null),
                Menu(MenuItem.PRIVACY_POLICY, getString(R.string.privacy_policy), getString(R.string.privacy_policy), R.drawable.ic_website, true, null),
                Menu(MenuItem.HIPPA_PRIVACY, getString(R.string.hipaa_privacy), getString(R.string.hipaa_privacy), R.drawable.ic_website, true, null)
            )
        }

        // The callback receives a row position: in the main group position 5 is SIGN_OUT, and in
        // the legal group position 2 is HIPPA_PRIVACY.
        val adapter = MenuAdapter(context, false) { onMenuClick(menus[it]) }
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv.setBackgroundColor(ContextCompat.getColor(context, R.color.frag_bg))
        // Rows are set after the adapter is attached, so notifyDataSetChanged makes it draw them.
        adapter.items = menus
        adapter.notifyDataSetChanged()
    }

    fun onMenuClick(menu: Menu) {
        val home = activity as? NewHomeActivity ?: return
        // This when is a statement, so a MenuItem not listed here does nothing.
        when (menu.menuItem) {
            MenuItem.ACCOUNT -> home.showFragment(AccountSettingsFragment())
            MenuItem.CONTACT_US -> home.showFragment(ContactUsFragment())
            // Goes through newInstance so the legal group is stored in the new fragment's
            // arguments.
            MenuItem.PRIVACY_POLICY_AND_LEGAL -> home.showFragment(newInstance(MenuGroup.MENU_LEGAL))
            MenuItem.LANGUAGE_SERVICES -> openPage(home, R.string.language_services_url, menu.title)
            MenuItem.BILL_PAY -> openPage(home, R.string.bill_pay_url, menu.title)
            MenuItem.TERMS_OF_USE -> openPage(home, R.string.terms_of_use_url, menu.title)
            MenuItem.PRIVACY_POLICY -> openPage(home, R.string.privacy_policy_url, menu.title)
            MenuItem.HIPPA_PRIVACY -> openPage(home, R.string.hipaa_privacy_url, menu.title)
            MenuItem.SIGN_OUT -> signOut(home)
        }
    }

    private fun openPage(home: NewHomeActivity, url: Int, title: String) {
        // url is a string resource id that is resolved here; title is passed on with it.
        home.showFragment(BrowserFragment.newInstance(getString(url), title))
    }

    /**
     * The server is told first; the stored session is cleared and Quick start opened whether or
     * not it answered.
     */
    private fun signOut(home: NewHomeActivity) {
        // The loader stays up until the logout callback runs.
        home.showLoader(getString(R.string.signing_out))
        AuthMapper().logout(home) {
            home.dismissLoader()
            // The session is reset and Quick start started before this home screen finishes, so
            // the app is not left without a screen.
            App.instance.resetToQuickStart()
            home.finish()
        }
    }
}
