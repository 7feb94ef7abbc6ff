/*
 * Supplies a ViewPager with onboarding pages built from a title array, a description array and a
 * fixed list of four images. The page count comes from the title array, and each page reads the
 * entry at its position from all three sources. The description array and the image list therefore
 * need at least as many entries as there are titles.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.melvirex.priviaapp.R

class OnBoardingAdapter(private val context: Context) : PagerAdapter() {
    private var titles: Array<String>? = null
    private var descriptions: Array<String>? = null
    /**
     * Indexed by page position; the four entries cover pages 0 to 3.
     */
    private val images: Array<Int>

    init {
        images = arrayOf(R.drawable.onboarding_card_1, R.drawable.onboarding_card_2,
                R.drawable.onboarding_card_3, R.drawable.onboarding_card_4)
    }

    private fun getTitles(): Array<String> {
        if (titles == null)
            // Loaded once on first use, then reused for the count and for every page title.
            titles = context.resources.getStringArray(R.array.onBoarding_titles)
        return titles as Array<String>
    }

    override fun getCount(): Int {
        return getTitles().size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.list_row_on_boarding, collection, false) as ViewGroup
        // Tags each page by its position, for example "tag0" for the first page, so a page can be
        // found by its tag.
        layout.tag = "tag$position"
        collection.addView(layout)

        val title = layout.findViewById<TextView>(R.id.titleTV)
        title.text = getTitles()[position]

        val desc = layout.findViewById<TextView>(R.id.descTV)
        if (descriptions == null)
            // Descriptions load lazily on the first page built, not when the count is read.
            descriptions = context.resources.getStringArray(R.array.onBoarding_descriptions)
        desc.text = descriptions!![position]

        val img = layout.findViewById<ImageView>(R.id.image)
        img.setImageResource(images[position])

        // The welcome message is only shown on the first page
        val welcomeMessage = layout.findViewById<TextView>(R.id.welcomeMessageTV)
        welcomeMessage.visibility = if (position == 0) View.VISIBLE else View.GONE

        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
