/*
 * Abstract base for the insurance-details binding. It receives the root and twenty views: a label,
 * a layout and a value view for each of six fields, plus info and label texts. It keeps the six
 * value text views in final fields, next to the mInsuranceDetails variable that the subclass's
 * setVariable fills.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.network.InsuranceDetails;

public abstract class InsuranceDetailsBaseBinding extends ViewDataBinding {

    public InsuranceDetailsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ,
        AppCompatTextView _internalCallbackFullNameLabel, LinearLayout _internalCallbackFullNameLayout,
        AppCompatTextView _internalCallbackFullNameTV, AppCompatTextView _internalCallbackGroupNumberLabel,
        LinearLayout _internalCallbackGroupNumberLayout, AppCompatTextView _internalCallbackGroupNumberTV,
        AppCompatTextView _internalCallbackInfoTV, AppCompatTextView _internalCallbackInsurancePlanLabel,
        LinearLayout _internalCallbackInsurancePlanLayout, AppCompatTextView _internalCallbackInsurancePlanTV,
        AppCompatTextView _internalCallbackInsuranceProviderLabel, LinearLayout _internalCallbackInsuranceProviderLayout,
        AppCompatTextView _internalCallbackInsuranceProviderTV, AppCompatTextView _internalCallbackIsSubscriberLabel,
        LinearLayout _internalCallbackIsSubscriberLayout, AppCompatTextView _internalCallbackIsSubscriberTV,
        AppCompatTextView _internalCallbackLabelTV, AppCompatTextView _internalCallbackMemberIdLabel,
        LinearLayout _internalCallbackMemberIdLayout, AppCompatTextView _internalCallbackMemberIdTV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fullNameTV = _internalCallbackFullNameTV;
        // Field names do not match argument names here: policyNumberTV takes the group-number
        // view, insuranceTypeTV takes the insurance-plan view, and insurancePlanTV takes the
        // insurance-provider view.
        this.policyNumberTV = _internalCallbackGroupNumberTV;
        this.insuranceTypeTV = _internalCallbackInsurancePlanTV;
        this.insurancePlanTV = _internalCallbackInsuranceProviderTV;
        this.subscriberTV = _internalCallbackIsSubscriberTV;
        this.memberIdTV = _internalCallbackMemberIdTV;
    }

    // variables
    public InsuranceDetails mInsuranceDetails;

    // views
    public final AppCompatTextView fullNameTV;
    public final AppCompatTextView policyNumberTV;
    public final AppCompatTextView insuranceTypeTV;
    public final AppCompatTextView insurancePlanTV;

    public final AppCompatTextView subscriberTV;

    public final AppCompatTextView memberIdTV;
}
