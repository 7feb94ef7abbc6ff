// Stand-in for the Kotlin Android Extensions synthetics of layout fragment_appointments: the views
// this app reads through a Fragment (found in its view).
package kotlinx.android.synthetic.main.fragment_appointments

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melvirex.priviaapp.R

/**
 * With no view this throws; real synthetics give null.
 */
val Fragment.appointmentsRecyclerView: RecyclerView
    get() = view!!.findViewById<RecyclerView>(R.id.appointmentsRecyclerView)!!

val Fragment.noItemUILayout: LinearLayout
    get() = view!!.findViewById<LinearLayout>(R.id.noItemUILayout)!!

val Fragment.makeAnAppointmentTV: TextView
    get() = view!!.findViewById<TextView>(R.id.makeAnAppointmentTV)!!

val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout
    get() = view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!
