/*
 * Shows one appointment's details and wires its actions: opening maps, dialing the department,
 * opening its website, joining a visit, adding a calendar event and cancelling. onCreate obtains
 * the shared HomeViewModel, onCreateView inflates a data-bound layout, and onViewCreated binds the
 * appointment, attaches click listeners and fills in text that needs formatting. Cancel is offered
 * only when the feature flag allows it and the appointment is far enough ahead. Confirming runs
 * through AlertCancelAction into cancelAppointment, which calls the view model and reports success
 * with a toast and back navigation, or failure with an error alert.
 */
package com.melvirex.priviaapp.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.adapter.AppointmentAdapter
import app.analytics.AnalyticsConstants
import app.analytics.CommonUtils
import app.home.HomeViewModel
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.Appointment
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity
import java.util.Locale

class AppointmentDetailsFragment : BaseFragment {

    /**
     * Set in onCreate and read by cancelAppointment, so cancelAppointment must not be called on a
     * fragment that has not been created.
     */
    private lateinit var viewModel: HomeViewModel

    private lateinit var viewDataBinding: ViewDataBinding
    /**
     * Null when the fragment is built with the no-argument constructor, as Android does when it
     * recreates a fragment; the UI filling then skips all appointment-specific text.
     */
    @JvmField
    var appointment: Appointment? = null

    constructor() : super()

    constructor(appt: Appointment) : super() {
        this.appointment = appt
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the view model the home activity already holds, so the screens there share one
        // instance. Otherwise one is fetched scoped to the activity and stored back on the home
        // activity for the next fragment.
        if (activity is NewHomeActivity) {
            val homeActivity = activity as NewHomeActivity
            if (homeActivity.viewModel != null) {
                this.viewModel = homeActivity.viewModel!!
                return
            }
        }
        viewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        (activity as? NewHomeActivity)?.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the root to the container
        // itself; the binding is kept for onViewCreated, which runs after this.
        viewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_appointment_details,
            container,
            false
        )
        return viewDataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.appointment_details_title))
        // binding variable id of the appointment
        viewDataBinding.setVariable(BR.appointment, appointment)
        this.requireView().findViewById<AppCompatTextView>(R.id.streetTV).setOnClickListener {
            openMapDirections(this)
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.addressWithoutStreetTV).setOnClickListener {
            openMapDirections(this)
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.deptPhoneTV).setOnClickListener {
            try {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; an
                // exception, for example when no app handles the intent, leaves the tap without
                // effect.
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:${appointment?.departmentPhone?.number}"))
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
        this.requireView().findViewById<LinearLayout>(R.id.websiteLayout).setOnClickListener {
            try {
                val featuresUrl = AnalyticsConstants.features?.publicPortalUrl
                // The private website is preferred, and the public one is used only when the
                // private one or its formatted text is null; both are formatted with the portal
                // URL from the feature settings.
                val url = appointment?.department?.privateWebsite?.getFormattedText(featuresUrl) ?: appointment?.department?.website?.getFormattedText(featuresUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.actionButton).setOnClickListener {
            try {
                val intent = PatientDeepLinkActivity.createIntent(activity!!, appointment?.visitUrl ?: "", "")
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
        this.requireView().findViewById<TextView>(R.id.addToCalendarTV).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_INSERT)
                intent.type = "vnd.android.cursor.item/event"
                intent.putExtra(CalendarContract.Events.TITLE, "Appointment at ${appointment?.departmentName}")
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, appointment?.departmentAddress?.address())
                val description = "Join either from the below link on your computer or use the Visitlink app for iOS or Android.\n${appointment?.visitUrl}\nIf you have any questions please contact us."
                intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
                // The stored time is already in milliseconds, as the calendar extras expect; the
                // event lasts 60 minutes. A missing time falls back to 0.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, appointment?.appointmentTime?.time ?: 0L)
                // For example, a start of 1,000,000 ms gives an end of 1,000,000 + 3,600,000 =
                // 4,600,000 ms.
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (appointment?.appointmentTime?.time ?: 0L) + 60 * 60 * 1000)
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appointment?.email))
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(App.instance, "Your device does not support adding events to calendar", Toast.LENGTH_SHORT).show()
            }
        }
        this.requireView().findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener {
            // The dialog's buttons come from AlertCancelAction, whose confirm button calls
            // cancelAppointment with this fragment.
            CommonUtils.createDangerDialog(
                requireActivity(), "Are you sure you want to cancel your appointment?",
                AlertCancelAction(this)
            ).show()
        }

        /*---------populate UI based on appointment-----*/
        if (appointment != null) {

            // appointment date
            val dateData = AppointmentAdapter.formatAppointmentDate(activity!!, appointment!!, false)
            // The date comes back as a pair: the first part is wrapped in a black font tag and the
            // second is appended as is. Html.fromHtml with a mode flag exists only from API 24, so
            // older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.requireView().findViewById<AppCompatTextView>(R.id.appointmentDateTV).text =
                    Html.fromHtml("<font color=\"#000000\">${dateData.first}</font>${dateData.second}", Html.FROM_HTML_MODE_LEGACY)
            } else {
                this.requireView().findViewById<AppCompatTextView>(R.id.appointmentDateTV).text =
                    Html.fromHtml("<font color=\"#000000\">${dateData.first}</font>${dateData.second}")
            }

            // appointment details
            val sentenceDateData = AppointmentAdapter.formatAppointmentDate(activity!!, appointment!!, true)
            // The formatter is called again with its flag set to true to get the wording used
            // inside the sentence; its two parts are joined with no separator, and the visit type
            // chooses between the office and virtual strings.
            val visitDetailsTV =
                "You have a ${if (appointment!!.isOfficeVisit!!) getString(R.string.office_visit) else getString(R.string.virtual_visit)} scheduled ${sentenceDateData.first}${sentenceDateData.second} with ${appointment!!.providerName}."
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.requireView().findViewById<AppCompatTextView>(R.id.visitDetailsTV).text =
                    Html.fromHtml(visitDetailsTV, Html.FROM_HTML_MODE_LEGACY)
            } else {
                this.requireView().findViewById<AppCompatTextView>(R.id.visitDetailsTV).text =
                    Html.fromHtml(visitDetailsTV)
            }
            // The number is formatted by the rules of the device's country; with no number, the
            // layout's own text stays.
            if (appointment?.departmentPhone?.number != null) {
                this.requireView().findViewById<AppCompatTextView>(R.id.deptPhoneTV).text =
                    PhoneNumberUtils.formatNumber(appointment?.departmentPhone?.number, Locale.getDefault().country)
            }
            AppointmentAdapter.updateActionButton(activity!!, appointment!!, this.requireView().findViewById<AppCompatTextView>(R.id.actionButton))
        }

        // A null feature set makes this comparison false, so only an explicit false hides the
        // cancel controls; otherwise the time check below decides.
        if (AnalyticsConstants.features?.patientAppointmentCancellationEnabled == false) {

            this.requireView().findViewById<AppCompatButton>(R.id.cancelButton).visibility = View.GONE
            this.requireView().findViewById<AppCompatTextView>(R.id.cannotCancelTV).visibility = View.GONE
            this.requireView().findViewById<View>(R.id.divider2).visibility = View.GONE

        } else {

            if (appointment != null) {
                // cancelling is only offered while the appointment is far enough ahead
                val apptDiff = AnalyticsConstants.minutesUntil(appointment!!.appointmentAt!!, "yyyy-MM-dd'T'HH:mm:ssXXX", false) / 60
                // For example, 2,160 minutes gives 36 hours and shows the button, while 2,100
                // minutes gives 35 and shows the cannot-cancel text instead.
                if (apptDiff >= 36) {
                    this.requireView().findViewById<AppCompatButton>(R.id.cancelButton).visibility = View.VISIBLE
                    this.requireView().findViewById<AppCompatTextView>(R.id.cannotCancelTV).visibility = View.GONE
                } else {
                    this.requireView().findViewById<AppCompatButton>(R.id.cancelButton).visibility = View.GONE
                    this.requireView().findViewById<AppCompatTextView>(R.id.cannotCancelTV).visibility = View.VISIBLE
                }
            }
        }

    }

    companion object {
        fun cancelAppointment(fragment: AppointmentDetailsFragment) {
            // Called from the confirm button of AlertCancelAction; the view model reports through
            // the callback whether the cancel succeeded.
            if (AnalyticsConstants.isNetworkAvailable()) {
                fragment.viewModel.cancelAppointment(
                    fragment.activity!!,
                    fragment.appointment?.athenaAppointmentId
                ) { success ->
                    if (success) {
                        // Read through the app, not the fragment, which may have left its activity
                        // by the time the answer comes.
                        val text = App.instance.getString(R.string.cancel_appt_success_message)
                        // The toast layout is inflated with no parent because a toast owns its
                        // view; the offset lifts it from the bottom edge by the toast_offset
                        // dimension.
                        val layout = LayoutInflater.from(App.instance).inflate(R.layout.toast_layout, null)
                        val styledText = layout.findViewById<TextView>(R.id.text)
                        styledText.text = text
                        with(Toast(App.instance)) {
                            duration = Toast.LENGTH_LONG
                            setGravity(
                                Gravity.BOTTOM,
                                0,
                                App.instance.resources.getDimension(R.dimen.toast_offset).toInt()
                            )
                            view = layout
                            show()
                        }
                        // Leaves the details screen after a cancel; the safe call skips this if
                        // the fragment is no longer attached.
                        fragment.activity?.onBackPressed()
                    } else {
                        // The error alert needs an activity, so nothing is shown once the fragment
                        // has been detached.
                        if (fragment.activity != null) {
                            CommonUtils.createErrorAlert(
                                fragment.activity!!,
                                R.string.an_error_ocurred_try_again_description,
                                R.string.try_again_title,
                                {
                                    positiveButton(R.string.ok) {
                                        //nothing
                                    }
                                },
                            ).show()
                        }
                    }
                }
            } else {
                // The retry calls this method again, so every retry checks the network anew.
                AnalyticsConstants.showNetworkError(fragment.activity!!) {
                    cancelAppointment(fragment)
                }
            }
        }

        @JvmStatic
        fun openMapDirections(fragment: AppointmentDetailsFragment) {
            // Only office visits have a location to show; for a virtual visit, a tap does nothing.
            if (fragment.appointment?.isOfficeVisit == true) {
                // The geo URI centres on the stored coordinates and searches for the street. The
                // street is encoded so spaces and punctuation stay inside the query, for example
                // 12 Main St becomes 12%20Main%20St.
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "geo:${fragment.appointment?.departmentAddress?.lat},${fragment.appointment?.departmentAddress?.longitude}?q=${
                            Uri.encode(
                                fragment.appointment?.departmentAddress?.street
                            )
                        }"
                    )
                )

                // Checking for a handler first avoids the exception startActivity throws when no
                // app can open a geo URI, and shows a message instead.
                if (intent.resolveActivity(fragment.activity!!.packageManager) != null) {
                    fragment.startActivity(intent)
                } else {
                    fragment.showToast(fragment.getString(R.string.no_app_can_perfrom_action))
                }
            }
        }
    }
}
