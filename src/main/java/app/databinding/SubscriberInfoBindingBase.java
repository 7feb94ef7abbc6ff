/*
 * Abstract base that receives the subscriber name and date-of-birth views but stores none of them.
 * Only the binding component, root view and local field count reach ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class SubscriberInfoBindingBase extends ViewDataBinding {

    public SubscriberInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextInputLayout subscriberDOBEditLayout, TextInputEditText subscriberDOBEditText, TextInputLayout subscriberNameEditLayout, TextInputEditText subscriberNameEditText) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
