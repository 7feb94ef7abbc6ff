/*
 * Feeds a RecyclerView from a fixed array of cards that mixes section headers with tappable rows.
 * getItemViewType splits the items by their type, onCreateViewHolder builds a header layout in
 * code or inflates a row layout to match, and onBindViewHolder fills the matching holder. A row
 * tap opens a fragment in the host NewHomeActivity and logs Firebase Analytics events, chosen by
 * the row's CardType. When the context is any other class, taps do nothing.
 */
package app.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.AuthenticatedGetCareItem
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.fragments.AppointmentListFragment
import com.melvirex.priviaapp.ui.fragments.BrowserFragment
import app.analytics.AnalyticsConstants

/**
 * Rows are read by index from the given array on each bind and each tap, so the array's order is
 * the display order.
 */
class AuthenticatedGetCareAdapter(private val context: Context, private val items: Array<AuthenticatedGetCareItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only SECTION is drawn as a header; APPT, FAD and VIRTUAL_CARE each map to one tap action in
     * onBindViewHolder.
     */
    enum class CardType {
        SECTION, APPT, FAD, VIRTUAL_CARE
    }

    // Section headers use view type 0, all other rows -1
    override fun getItemViewType(position: Int): Int {
        return if (items[position].type === CardType.SECTION) 0 else -1
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The header holder expects the RelativeLayout built in onCreateViewHolder, with its
         * TextView as child 0; any other view would fail these casts.
         */
        var titleView: TextView = (itemView as RelativeLayout).getChildAt(0) as TextView
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These IDs must exist in list_row_authenticated_get_care, the layout inflated for
         * non-header rows.
         */
        var layout: ConstraintLayout = itemView.findViewById(R.id.fullLayout)
        var titleView: TextView = itemView.findViewById(R.id.titleTV)
        var descriptionView: TextView = itemView.findViewById(R.id.descriptionTV)
        var iconView: ImageView = itemView.findViewById(R.id.startIV)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Headers are built in code: a RelativeLayout holding one TextView with a large left
        // margin and small top and bottom margins.
        if (viewType == 0) {
            val layout = RelativeLayout(viewGroup.context)
            val textView = TextView(viewGroup.context)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = context.resources.getDimension(R.dimen.margin_very_large).toInt()
            params.topMargin = context.resources.getDimension(R.dimen.margin_small).toInt()
            params.bottomMargin = context.resources.getDimension(R.dimen.margin_small).toInt()
            textView.layoutParams = params
            layout.addView(textView)
            viewHolder = SectionViewHolder(layout)
        } else {
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the RecyclerView, which adds the view itself.
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_row_authenticated_get_care, viewGroup, false)
            viewHolder = ItemViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the same view type that chose the holder, so the casts below match what
        // onCreateViewHolder built.
        if (getItemViewType(position) == 0) {
            with(holder as SectionViewHolder) {
                titleView.text = items[position].title
                // Every section after the first gets extra space above it
                if (position != 0) {
                    // Replaces the header's layout params with a larger top margin.
                    val params = (RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    // The arguments are left, top, right, bottom. The large left and small bottom
                    // match the created header, the top grows to _30sdp, and a small right margin
                    // is added.
                    params.setMargins(context.resources.getDimension(R.dimen.margin_very_large).toInt(),
                            context.resources.getDimension(R.dimen._30sdp).toInt(),
                            context.resources.getDimension(R.dimen.margin_small).toInt(),
                            context.resources.getDimension(R.dimen.margin_small).toInt())
                    titleView.layoutParams = params
                } else {
                    // Position 0 gets back the small top margin of onCreateViewHolder, also on a
                    // recycled holder that served a later section.
                    val params = titleView.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = context.resources.getDimension(R.dimen.margin_small).toInt()
                    titleView.layoutParams = params
                }
            }
        }
        else {
            with(holder as ItemViewHolder) {
                titleView.text = items[position].title
                descriptionView.text = items[position].description

                // drawableLeft is used as a drawable resource id for the row's icon.
                iconView.setImageResource(items[position].drawableLeft)
                // Each bind replaces the previous listener, so a recycled holder acts on its
                // current position and not on the one it first showed.
                layout.setOnClickListener {
                    // context is a private val, so this check smart-casts it and lets showFragment
                    // be called directly.
                    if (context is NewHomeActivity) {
                        // SECTION rows never reach this listener because they bind as headers; any
                        // other type falls into the empty else and does nothing.
                        when(items[position].type) {
                            CardType.APPT -> {
                                // Opens the appointment list and logs a single interaction event.
                                context.showFragment(AppointmentListFragment())
                                val bundle = Bundle()
                                bundle.putString("Navigation", "Get Care Auth - Scheduling List View")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)
                            }
                            CardType.FAD -> {
                                // Opens provider search in a BrowserFragment titled with the
                                // make-an-appointment label, then logs an interaction event and a
                                // separate screen view.
                                context.showFragment(BrowserFragment.newInstance("https://providers.healthgroup.example/",
                                        context.getString(R.string.make_an_appointment_label)))
                                val bundle = Bundle()
                                bundle.putString("Navigation", "Get Care Auth - Find a Doctor")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)
                                val bundle2 = Bundle()
                                // Screen name and screen class carry the same value for this
                                // screen view.
                                bundle2.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FADScreen")
                                bundle2.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FADScreen")
                                bundle2.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle2)
                            }
                            CardType.VIRTUAL_CARE -> {
                                // Follows the FAD pattern: a browser screen titled with the
                                // patient intake label, then an interaction event and a screen
                                // view.
                                context.showFragment(BrowserFragment.newInstance("https://secure.healthgroup.example/virtual-health?intake_point=mobile_android&updated_mobile_app=yes",
                                        context.getString(R.string.patient_intake_label)))
                                val bundle = Bundle()
                                bundle.putString("Navigation", "Get Care Auth - Virtual Immediate Care")
                                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent("interaction", bundle)
                                val bundle2 = Bundle()
                                bundle2.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PatientIntakeViewScreen")
                                bundle2.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "PatientIntakeViewScreen")
                                bundle2.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                                App.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle2)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Counts every item, headers included, because headers take positions in the same array.
        return items.size
    }
}
