package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.home.HomeViewModel;

import com.melvirex.priviaapp.network.model.Features;

/**
 * Base binding for the account settings screen. Only the three labels whose visibility the
 * subclass toggles are kept as fields; the other views passed in are used only for construction.
 */
public abstract class AccountSettingsBindingBase extends ViewDataBinding {

    public final AppCompatTextView consentToCallLabel;

    public final AppCompatTextView insuranceLabel;

    public final AppCompatTextView mobileCardLabel;

    public Features mFeatures;

    public HomeViewModel mViewModel;

    /**
     * Argument order must match the index casts in the subclass constructor: the first text view
     * becomes the mobile card label, the second the consent to call label and the eighth the insurance
     * label.
     */
    public AccountSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView cardOnFileTV, AppCompatTextView consentToCallTV, AppCompatTextView consetsAndFormsTV, AppCompatTextView currentlyViewingTV, Guideline guideLineEnd, Guideline guideLineStart, AppCompatTextView infoTV, AppCompatTextView manageAccountTV, AppCompatTextView privacyPolicyAndLegalTV, AppCompatSpinner userNameSpinner, AppCompatTextView yourInsuranceTV, AppCompatTextView yourProfileTV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mobileCardLabel = cardOnFileTV;
        this.consentToCallLabel = consentToCallTV;
        this.insuranceLabel = yourInsuranceTV;
    }
}
