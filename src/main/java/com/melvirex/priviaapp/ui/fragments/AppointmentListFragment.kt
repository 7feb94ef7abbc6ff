/*
 * Shows the upcoming appointments list on the home screen, using a HomeViewModel that is shared
 * with NewHomeActivity. onCreate picks that view model, or creates one, and stores it back on the
 * activity. onViewCreated then connects the adapter and observes the appointments LiveData,
 * switching between the list and an empty-state layout. Loads go through fetchAppointments, which
 * runs on the first view when no data is held, on pull-to-refresh, and as the retry action of the
 * offline prompt. Tapping the make-appointment text opens a browser fragment and logs a
 * screen-view event.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.AppointmentAdapter
import app.analytics.AnalyticsConstants
import app.home.HomeViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import kotlinx.android.synthetic.main.fragment_appointments.*

class AppointmentListFragment : BaseFragment() {
    lateinit var viewModel: HomeViewModel
    lateinit var appointmentsAdapter: AppointmentAdapter
    // After choosing the view model, it is written back onto NewHomeActivity. A view model made by
    // the fallback therefore becomes the one the activity and later fragments reuse.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuse the view model held by the home activity so its data is shared
        viewModel =
            if (activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null) {
                (activity as NewHomeActivity).viewModel!!
            } else {
                // Fallback scoped to the activity, like the home activity's own view model.
                ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
            }
        (activity as? NewHomeActivity)?.viewModel = viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.upcoming_appointments_caps))
        // A new adapter is built each time the view is created, and it is given this fragment
        // along with the activity.
        appointmentsAdapter = AppointmentAdapter(activity!!, this)
        appointmentsRecyclerView.adapter = appointmentsAdapter
        appointmentsRecyclerView.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        appointmentsRecyclerView.addItemDecoration(DividerItemDecoration(appointmentsRecyclerView.context, RecyclerView.VERTICAL))
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // Because LiveData redelivers its latest value, a recreated view shows the cached list
        // straight away. A null value is skipped and leaves the views as they were.
        viewModel.appointments.observe(viewLifecycleOwner, Observer { appointments ->
            if (appointments != null) {
                appointmentsAdapter.appointments = appointments
                appointmentsAdapter.notifyDataSetChanged()
                // The check reads the adapter's list just assigned, so zero appointments hides the
                // list and shows noItemUILayout instead.
                if (appointmentsAdapter.appointments.isEmpty()) {
                    appointmentsRecyclerView.visibility = View.GONE
                    noItemUILayout.visibility = View.VISIBLE
                } else {
                    appointmentsRecyclerView.visibility = View.VISIBLE
                    noItemUILayout.visibility = View.GONE
                }
            }
        })
        makeAnAppointmentTV.setOnClickListener({
            // When the host is not NewHomeActivity, a tap does nothing and no event is logged.
            if (activity!! is NewHomeActivity) {
                (activity as NewHomeActivity).showFragment(BrowserFragment.newInstance("https://providers.carenetwork.example/", getString(R.string.make_an_appointment)))
                // This event carries a fixed screen name, unlike the class-name event that
                // BaseFragment.onResume logs.
                val bundle = Bundle()
                bundle.putString("screen_name", "FADScreen")
                bundle.putString("screen_class", "FADScreen")
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                App.firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            }
        })
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchAppointments()
                // The spinner is cleared as soon as fetchAppointments returns. Nothing here waits
                // for the observer to get new data.
                mSwipeRefreshLayout.isRefreshing = false
            }

        })
        // A fetch happens only while the view model holds no value. Returning to this screen with
        // data already loaded does not reload it.
        if (viewModel.appointments.value == null) fetchAppointments()
    }

    // When offline, an error is shown whose retry callback calls this method again, so each retry
    // goes back through the same network check. The arguments 1 and true are passed to
    // loadAppointments as they stand.
    fun fetchAppointments() {
        if (AnalyticsConstants.isNetworkAvailable()) viewModel.loadAppointments(activity!!, 1, true) else AnalyticsConstants.showNetworkError(activity!!, { fetchAppointments() })
    }

    // The synthetic view references used in onViewCreated resolve against this layout.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_appointments, container, false)

    }
}
