package com.melvirex.priviaapp.ui.fragments

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.ui.activities.NewHomeActivity

/**
 * Shows the card photo whose absolute path AddInsuranceFragment passes as "ABSOLUTE_PATH". Back
 * returns to the add insurance form.
 */
class PreviewFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.card_preview))

        // Without a path the title is set but no image is shown.
        val path = arguments?.getString("ABSOLUTE_PATH") ?: return

        // Reads the size first and decodes a scaled-down copy, so a large camera photo fits the
        // screen without holding the full-size bitmap.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val maxWidth = resources.displayMetrics.widthPixels
        val maxHeight = resources.displayMetrics.heightPixels
        var sampleSize = 1
        // The sample size doubles while half of the current scaled size still reaches the screen
        // in either direction. For example, a 4000x3000 photo on a 1080x1920 screen stops at 2 and
        // decodes to 2000x1500. If the bounds could not be read, outWidth and outHeight are -1 and
        // the loop does not run.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }

        // Must be reset, or the second decode would again return only the bounds and no bitmap.
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        view.findViewById<ImageView>(R.id.previewImageView).setImageBitmap(BitmapFactory.decodeFile(path, options))
    }

    /**
     * Undoes what onResume sets, so the next screen gets its navigation back and shows no Back
     * label.
     */
    override fun onPause() {
        super.onPause()
        setActionBarStartTVVisibility(false)
        (activity as? NewHomeActivity)?.setNavigationVisible(true)
    }

    /**
     * The Back label and the hidden navigation apply only while this screen is in front.
     */
    override fun onResume() {
        super.onResume()
        setActionBarStartTVVisibility(true, getString(R.string.back)) {
            (activity as Activity).onBackPressed()
        }
        (activity as? NewHomeActivity)?.setNavigationVisible(false)
    }
}
