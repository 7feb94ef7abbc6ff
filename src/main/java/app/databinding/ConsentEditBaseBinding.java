/*
 * Abstract base for the consent-edit screen binding. Its constructor takes the root view plus ten
 * views (the page label, the snack bar layout, and the label, radio group and yes/no buttons for
 * both call and text consent), but passes only the binding component, root and local field count
 * on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConsentEditBaseBinding extends ViewDataBinding {

    public ConsentEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,
        AppCompatTextView _internalCallbackConsentEditPageLabel, CoordinatorLayout _internalCallbackConsentSnackBarLayout,
        AppCompatTextView _internalCallbackConsentToCallLabel, AppCompatRadioButton _internalCallbackConsentToCallNoRadioButton,
        RadioGroup _internalCallbackConsentToCallRadioGroup, AppCompatRadioButton _internalCallbackConsentToCallYesRadioButton,
        AppCompatTextView _internalCallbackConsentToTextLabel, AppCompatRadioButton _internalCallbackConsentToTextNoRadioButton,
        RadioGroup _internalCallbackConsentToTextRadioGroup, AppCompatRadioButton _internalCallbackConsentToTextYesRadioButton) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
