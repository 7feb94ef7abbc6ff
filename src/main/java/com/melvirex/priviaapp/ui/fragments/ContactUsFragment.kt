/*
 * Builds the Contact Us screen: an HTML paragraph holding an FAQ link and a support phone number,
 * with clicks routed by a LinkClickMovementMethod to the listener object held in a field.
 * onViewCreated composes the support-hours text, renders the HTML into descTV and installs the
 * movement method. onLinkTypeClick then dials the number, opens an email chooser or shows the FAQ
 * page, logging an analytics interaction for each. The FAQ opens inside NewHomeActivity when that
 * is the host, and otherwise through PatientDeepLinkActivity.
 */
package com.melvirex.priviaapp.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity
import java.text.SimpleDateFormat
import java.util.Locale
import app.analytics.AnalyticsConstants
import com.melvirex.priviaapp.app.analytics.LinkClickMovementMethod
import lib.time.format.DateFormatter

class ContactUsFragment : BaseFragment() {

    private val onTextViewClickMovementListener = object : LinkClickMovementMethod.LinkClickListener {

        override fun onLinkClick(textClicked: String) {

        }


        override fun onLinkTypeClick(textClicked: String, linkType: LinkClickMovementMethod.LinkType) {
            var bundle: Bundle
            // Branches on ordinal, so reordering LinkClickMovementMethod.LinkType changes which branch
            // runs; ordinal 1 and values above 3 do nothing.
            when (linkType.ordinal) {
                0 -> {

                    // ACTION_DIAL only opens the dialer with the number filled in; if the launch
                    // throws SecurityException, the exception is swallowed and no analytics event
                    // is logged.
                    try {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:$textClicked")
                        startActivity(callIntent)
                        bundle = Bundle()
                        bundle.putString("Support", "Contact Us - Phone")
                        bundle.putString("AthenaPortalThirdpartyUserId",
                            AnalyticsConstants.athenaPortalThirdpartyUserId)
                        App.firebaseAnalytics?.logEvent("interaction", bundle)
                    } catch (e: SecurityException) {
                    }
                }
                2 -> {

                    // Uri.fromParts builds a mailto URI with the clicked text as the address, and
                    // the chooser lets the user pick a mail app.
                    val emailIntent = Intent(
                        Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", textClicked.toString(), null
                        )
                    )
                    startActivity(Intent.createChooser(emailIntent, "Send Email"))
                    bundle = Bundle()
                    bundle.putString("Support", "Contact Us - Email")
                    bundle.putString("AthenaPortalThirdpartyUserId",
                        AnalyticsConstants.athenaPortalThirdpartyUserId)
                    App.firebaseAnalytics?.logEvent("interaction", bundle)
                }
                // Only the exact link text "Frequently Asked Questions" acts here; any other text
                // of this type is ignored.
                3 -> if (textClicked == "Frequently Asked Questions") {
                    // The deep-link branch needs an attached activity, because activity!! throws
                    // when it is null.
                    if (activity is NewHomeActivity) (activity as NewHomeActivity).showFragment(
                        BrowserFragment.newInstance("https://www.patientcare.example/faq/", "Frequently Asked Questions"))
                    else startActivity(
                        PatientDeepLinkActivity.createIntent(activity!!,
                            "https://www.patientcare.example/faq/", "Frequently Asked Questions")
                    )

                    // logEvent runs inside apply, so the event is sent while the bundle is being
                    // built.
                    bundle = Bundle().apply {
                        putString("Support", "Contact Us - FAQ")
                        putString("AthenaPortalThirdpartyUserId",
                            AnalyticsConstants.athenaPortalThirdpartyUserId)
                        App.firebaseAnalytics?.logEvent("interaction", this)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.contact_us))
        // Fallback text, kept if any step of the hours formatting below throws.
        var time = "8am to 6pm EST"
        try {
            // Parses fixed UTC instants and reformats them in the device's default time zone, so
            // opening 13:00 and closing 23:00 UTC read "08:00am to 06:00pm" in a UTC-5 zone and
            // "01:00pm to 11:00pm" in UTC.
            val  formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            var date = formatter.parse("2021-02-23T13:00:00+00:00");
            formatter.applyPattern("hh:mma");
            var hours = formatter.format(date!!).replace("AM", "am").replace("PM", "pm") + " to ";
            val  closingFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            var closingDate = closingFormatter.parse("2021-02-23T23:00:00+00:00");
            closingFormatter.applyPattern("hh:mma");
            hours += closingFormatter.format(closingDate!!).replace("AM", "am").replace("PM", "pm");
            // Appends DateFormatter's rendering of the current time after the hours range.
            time = hours + " " + DateFormatter.getInstance().format(System.currentTimeMillis());
        } catch (ignored: Exception) {
        }


        // The href values are not used for navigation; LinkClickMovementMethod routes clicks by the
        // link text.
        val text: String =
            "Visit our <a href=\"www.google.com\"><b><font color='#1268ae'>Frequently Asked Questions</font></b></a> page to see if we have answers to your questions. You can also call us at <a href=\"www.google.com\"><b><font color='#1268ae'>+1-800-555-0100</font></b></a> Monday through Friday from $time."


        val textViewFAQ = requireView().findViewById<AppCompatTextView>(R.id.descTV)
        // The flag-taking overload exists from API 24 (N); older devices use the single-argument
        // form.
        val htmlText =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(text)

        textViewFAQ.text = htmlText
        // Clicks on either link are delivered to onTextViewClickMovementListener with the link's
        // visible text.
        textViewFAQ.movementMethod = LinkClickMovementMethod(onTextViewClickMovementListener, activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }
}
