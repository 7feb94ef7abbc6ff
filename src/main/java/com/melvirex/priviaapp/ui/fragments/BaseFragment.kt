/*
 * A base for fragments hosted by NewHomeActivity. It logs a Firebase screen-view on every resume
 * and has helpers that drive the activity's shared action bar: the title, the bar's visibility,
 * and the start and end text buttons. It also hides the keyboard and shows toasts. Each action-bar
 * helper checks that the host is NewHomeActivity and does nothing otherwise.
 */
package com.melvirex.priviaapp.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsConstants
import app.ui.InvokeOnClickListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import kotlinx.android.synthetic.main.activity_new_home.*

open class BaseFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The event is named after the runtime subclass's simple name, so every subclass is logged on
    // each resume without its own code.
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", this.javaClass.simpleName)
        bundle.putString("screen_class", this.javaClass.simpleName)
        bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
        App.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    // GONE takes the bar group out of the layout, so the views below it can use the freed space.
    fun setActionBarVisibility(visible: Boolean) {
        if (activity is NewHomeActivity) {
            if (visible) {
                (activity as NewHomeActivity).actionBarGroup.visibility = View.VISIBLE
            } else {
                (activity as NewHomeActivity).actionBarGroup.visibility = View.GONE
            }
        }
    }

    fun setTitle(title: String) {
        if (activity is NewHomeActivity) {
            (activity as NewHomeActivity).titleTextView.text = title
            // Lets accessibility services pick up the new title
            (activity as NewHomeActivity).titleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    // contentDescription defaults to text, so the spoken label matches the shown one unless it is
    // given. Each visible call replaces the click listener with onClick wrapped in
    // InvokeOnClickListener. Hiding leaves the text and the listener in place.
    fun setActionBarEndTVVisibility(visible: Boolean, text: String = "", contentDescription: String = text, onClick: () -> Any? = {}) {
        if (activity is NewHomeActivity) {
            if (visible) {
                (activity as NewHomeActivity).actionBarEndTV.text = text
                (activity as NewHomeActivity).actionBarEndTV.visibility = View.VISIBLE
                (activity as NewHomeActivity).actionBarEndTV.contentDescription = contentDescription
                (activity as NewHomeActivity).actionBarEndTV.setOnClickListener(InvokeOnClickListener(onClick))
            } else {
                (activity as NewHomeActivity).actionBarEndTV.visibility = View.GONE
            }
        }
    }

    // This works like setActionBarEndTVVisibility but takes no content description, so the start
    // view keeps whatever description it already had.
    fun setActionBarStartTVVisibility(visible: Boolean, text: String = "", onClick: () -> Any? = {}) {
        if (activity is NewHomeActivity) {
            if (visible) {
                (activity as NewHomeActivity).actionBarStartTV.text = text
                (activity as NewHomeActivity).actionBarStartTV.visibility = View.VISIBLE
                (activity as NewHomeActivity).actionBarStartTV.setOnClickListener(InvokeOnClickListener(onClick))
            } else {
                (activity as NewHomeActivity).actionBarStartTV.visibility = View.GONE
            }
        }
    }

    // When no view has focus, a new View(activity) supplies the window token. If the fragment is
    // detached, activity is null and the cast to InputMethodManager throws; the catch records this
    // to Crashlytics instead of crashing.
    open fun hideKeyboard() {
        try {
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow((activity?.currentFocus
                    ?: View(activity)).windowToken, 0)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    // The toast uses the host activity as its context and shows for the long duration.
    fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    // Subclasses with a view cache empty it here.
    open fun clearCachedViews() {
    }
}
