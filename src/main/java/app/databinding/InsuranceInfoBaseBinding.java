/*
 * Abstract base for the insurance-info binding. Its constructor takes the root plus two
 * guidelines, a snack bar layout and five text views, and passes only the binding component, root
 * and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

public abstract class InsuranceInfoBaseBinding extends ViewDataBinding {

    public InsuranceInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,
        Guideline _internalCallbackEndGuideline, Guideline _internalCallbackStartGuideline,
        AppCompatTextView _internalCallbackInfoTV, CoordinatorLayout _internalCallbackInsuranceSnackBarLayout,
        AppCompatTextView _internalCallbackLabelTV, AppCompatTextView _internalCallbackPrimaryInsuranceTV,
        AppCompatTextView _internalCallbackSecondaryInsuranceTV, AppCompatTextView _internalCallbackTertiaryInsuranceTV) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
