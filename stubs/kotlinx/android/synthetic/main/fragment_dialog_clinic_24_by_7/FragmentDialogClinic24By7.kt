// Stand-in for the Kotlin Android Extensions synthetics of layout fragment_dialog_clinic_24_by_7:
// the views this app reads through a Fragment (found in its view).
package kotlinx.android.synthetic.main.fragment_dialog_clinic_24_by_7

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.melvirex.priviaapp.R

/**
 * With no view this throws; real synthetics give null.
 */
val Fragment.patient_intake_button: MaterialButton
    get() = view!!.findViewById<MaterialButton>(R.id.patient_intake_button)!!

val Fragment.learMoreTV: TextView
    get() = view!!.findViewById<TextView>(R.id.learMoreTV)!!
