/*
 * Abstract base for a contact-information layout. Its constructor receives sixteen views but keeps
 * only the mobile phone TextInputLayout. It also holds a features field that PhoneAddressBinding
 * sets through setVariable and reads when it rebinds.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvirex.priviaapp.network.model.Features;

public abstract class ContactInfoBindingBase extends ViewDataBinding {
    /**
     * Its visibility follows the consent flag in features: PhoneAddressBinding makes it VISIBLE
     * when the flag is true and GONE otherwise, including when features is null.
     */
    public final com.google.android.material.textfield.TextInputLayout mobilePhoneLayout;

    /**
     * Stays null until setVariable is called with id 3.
     */
    public Features features;

    public ContactInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView addressLabelTV, TextInputLayout cityEditLayout, TextInputEditText cityEditText, TextInputLayout homePhoneEditLayout, TextInputEditText homePhoneEditText, TextInputLayout mobilePhoneEditLayout, TextInputEditText mobilePhoneEditText, AppCompatTextView phoneNumbersLabelTV, TextInputLayout stateEditLayout, TextInputEditText stateEditText, TextInputEditText street1EditText, TextInputLayout street2EditLayout, TextInputEditText street2EditText, TextInputLayout streetEditLayout, TextInputLayout zipEditLayout, TextInputEditText zipEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mobilePhoneLayout = mobilePhoneEditLayout;
    }

}
