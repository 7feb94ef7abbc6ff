/*
 * Supplies a ViewPager with three fixed cards, each built from string and drawable resources plus
 * a link. cardItems builds the card list lazily and keeps it in cards. instantiateItem inflates
 * one page, fills it from that list and attaches a tap handler. The handler opens the card's link
 * in a BrowserFragment inside NewHomeActivity and logs the tap to Firebase Analytics. Each page's
 * root view is also the object the pager tracks, which isViewFromObject and destroyItem rely on.
 */
package app.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.ContextualCardItem
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.fragments.BrowserFragment
import app.analytics.AnalyticsConstants

class ContextualCardAdapter(private val context: Context) : PagerAdapter() {
    /**
     * Stays null until cardItems is first read; after that the same list serves every page.
     */
    private var cards: ArrayList<ContextualCardItem>? = null

    // Builds the three fixed cards on first access
    private val cardItems: ArrayList<ContextualCardItem>
        get() {
            if (cards == null) {
                cards = ArrayList()

                val title1 = context.getString(R.string.contextualcard1_title)
                val description1 = context.getString(R.string.contextualcard1_desc)
                val linkText1 = context.getString(R.string.contextualcard1_link)
                val linkTitle1 = context.getString(R.string.app_name_label)
                // The last argument is the card id used in the analytics label, running 1 to 3 in
                // list order.
                val item1 = ContextualCardItem(title1, description1, linkText1, R.drawable.contextual_card_1, "https://patient.mypatientportal.example/app/tutorial", linkTitle1, 1)

                val title2 = context.getString(R.string.contextualcard2_title)
                val description2 = context.getString(R.string.contextualcard2_desc)
                val linkText2 = context.getString(R.string.contextualcard2_link)
                val linkTitle2 = context.getString(R.string.myprivia_virtual_clinic)
                val item2 = ContextualCardItem(title2, description2, linkText2, R.drawable.contextual_card_2, "https://care.mypatientportal.example/virtual-clinic/", linkTitle2, 2)

                val title3 = context.getString(R.string.contextualcard3_title)
                val description3 = context.getString(R.string.contextualcard3_desc)
                val linkText3 = context.getString(R.string.contextualcard3_link)
                val linkTitle3 = context.getString(R.string.app_name_label)
                val item3 = ContextualCardItem(title3, description3, linkText3, R.drawable.contextual_card_3, "https://patient.mypatientportal.example/app/checkup", linkTitle3, 3)

                cards!!.add(item1)
                cards!!.add(item2)
                cards!!.add(item3)
            }
            return cards!!
        }

    // Reports three cards until the list has been built
    override fun getCount(): Int {
        // The fallback of 3 matches the number of cards cardItems adds, so the count stays the
        // same once the list is built.
        return cards?.size ?: 3
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.list_row_contextual_cards, collection, false) as ViewGroup
        // The page is added to the pager here and returned below as its key; destroyItem removes
        // it again.
        collection.addView(layout)

        val title = layout.findViewById<TextView>(R.id.card_title_tv)
        title.text = cardItems[position].title

        val desc = layout.findViewById<TextView>(R.id.card_desc_tv)
        desc.text = cardItems[position].description

        val linkText = layout.findViewById<TextView>(R.id.card_learn_more)
        linkText.text = cardItems[position].linkText

        val img = layout.findViewById<ImageView>(R.id.cardImageView)
        img.setImageResource(cardItems[position].drawable)

        layout.setOnClickListener {
            // All three cards set a URL, but with this check a card lacking one would skip the
            // browser and still log the tap.
            if (cardItems[position].linkUrl != null) {
                if (context is NewHomeActivity) {
                    context.showFragment(BrowserFragment.newInstance(cardItems[position].linkUrl ?: "", cardItems[position].linkTitle ?: ""))
                }
            }
            // For the second card this gives "Dashboard - Card #2", sent under the Dashboard key.
            val cardIndex = "Dashboard - Card #" + cardItems[position].firebaseCardId
            val bundle = Bundle()
            bundle.putString("Dashboard", cardIndex)
            bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
            App.firebaseAnalytics?.logEvent("interaction", bundle)
        }

        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The key casts back to a View because instantiateItem returns the page layout itself.
        collection.removeView(view as View)
    }
}
