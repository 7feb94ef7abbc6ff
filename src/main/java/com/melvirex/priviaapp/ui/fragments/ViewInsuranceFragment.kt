/*
 * Shows one insurance record chosen by the integer "Insurance Type" argument, which onCreate reads
 * along with the HomeViewModel shared with NewHomeActivity. onViewCreated binds a click handler
 * and the record that findInsuranceBySequence returns for that number. It then sets a heading for
 * 1, 2 or 3. onResume hides the activity's navigation, and onPause shows it again.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.melvirex.priviaapp.BR
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import app.analytics.AnalyticsConstants
import app.home.HomeViewModel

class ViewInsuranceFragment : BaseFragment() {


    lateinit var viewModel: HomeViewModel
    /**
     * Stays null when the fragment has no arguments. A bundle without the key gives 0 from getInt,
     * which later maps to an empty label.
     */
    var insuranceType: Int? = null


    lateinit var viewDataBinding: ViewDataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuse the view model held by the home activity, or create one and hand it over
        if(activity is NewHomeActivity && (activity as NewHomeActivity).viewModel != null){
            viewModel = (activity as NewHomeActivity).viewModel!!
            insuranceType = arguments?.getInt("Insurance Type")
        }else {
            // A provider scoped to the activity returns the instance shared by the activity's
            // other fragments.
            viewModel = ViewModelProvider(activity!!).get(HomeViewModel::class.java)
            (activity as NewHomeActivity).viewModel = viewModel

            insuranceType = arguments?.getInt("Insurance Type")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        viewDataBinding = DataBindingUtil
            .inflate(inflater, R.layout.fragment_insurance_view, container, false)



        return viewDataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Navigation is shown again while paused and hidden in onResume.
     */
    override fun onPause() {
        super.onPause()
        (activity as NewHomeActivity).setNavigationVisible(true)
    


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.insurance))


        viewDataBinding.setVariable(BR.clickHandler, AnalyticsConstants.clickHandler)


        // With a null insuranceType, the binding gets null and findInsuranceBySequence is never
        // called.
        viewDataBinding.setVariable(BR.insuranceInfo, insuranceType?.let { viewModel.findInsuranceBySequence(it) })


        // For example, 2 gives the secondary heading, while 0, 4 or null give an empty label.
        val label = when(insuranceType){
            1 ->{
                getString(R.string.primary_insurance_information)
            }
            2 ->{
                getString(R.string.secondary_insurance_information)
            }
            3 ->{
                getString(R.string.tertiary_insurance_information)
            }
            else ->{
                ""
            }
        }

        (requireView().findViewById<AppCompatTextView>(R.id.labelTV)).setText(label)
    

    }

    override fun onResume() {
        super.onResume()
        (activity as NewHomeActivity).setNavigationVisible(false)
    
    }

}
