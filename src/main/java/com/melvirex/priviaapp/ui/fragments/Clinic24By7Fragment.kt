/*
 * A dialog that offers 24/7 clinic actions: one button learns more, the other starts patient
 * intake. Both taps are forwarded to the hosting context through VisitDialogListener. On each
 * resume the window is widened to full width.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvirex.priviaapp.R
import kotlinx.android.synthetic.main.fragment_dialog_clinic_24_by_7.*

class Clinic24By7Fragment : DialogFragment(), View.OnClickListener {
    // The context is cast only on first use, that is, on the first click. A host that does not
    // implement VisitDialogListener fails with a ClassCastException at that point, not when the
    // dialog is attached.
    private val mListener by lazy {
        context as VisitDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    // Width MATCH_PARENT and height WRAP_CONTENT are applied again on every resume.
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val param = window?.attributes
        param?.width = ViewGroup.LayoutParams.MATCH_PARENT
        param?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = param as android.view.WindowManager.LayoutParams
    }


    // Clicks are routed by view id, and any other id is ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.learMoreTV -> mListener.onLearnMore()

            R.id.patient_intake_button -> mListener.onPatientIntake()

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_clinic_24_by_7, container, false)
    }
    // Both buttons share this fragment as their listener, so all routing happens in onClick.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        patient_intake_button.setOnClickListener(this)

        learMoreTV.setOnClickListener(this)

    }


    interface VisitDialogListener {
        fun onLearnMore()
        fun onPatientIntake()
    }

}
