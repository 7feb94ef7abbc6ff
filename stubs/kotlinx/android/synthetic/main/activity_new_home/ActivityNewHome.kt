// Stand-in for the Kotlin Android Extensions synthetics of layout activity_new_home: the views this
// app reads through an Activity.
package kotlinx.android.synthetic.main.activity_new_home

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.melvirex.priviaapp.R

/**
 * A missing view throws; real synthetics give null.
 */
val Activity.actionBarGroup: Group
    get() = findViewById<Group>(R.id.actionBarGroup)!!

val Activity.titleTextView: TextView
    get() = findViewById<TextView>(R.id.titleTextView)!!

val Activity.actionBarEndTV: TextView
    get() = findViewById<TextView>(R.id.actionBarEndTV)!!

val Activity.actionBarStartTV: TextView
    get() = findViewById<TextView>(R.id.actionBarStartTV)!!
