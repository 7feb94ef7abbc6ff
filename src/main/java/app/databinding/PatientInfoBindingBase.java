package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.network.model.Features;
import com.melvirex.priviaapp.network.model.MemberInfo;

/**
 * Base for the patient info layout binding. It keeps only the views that the subclass writes to;
 * the other views are taken as arguments and not stored.
 */
public abstract class PatientInfoBindingBase extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView dobView;
    public final androidx.appcompat.widget.AppCompatTextView emailView;
    public final androidx.appcompat.widget.AppCompatTextView addressView;
    public final androidx.appcompat.widget.AppCompatTextView mobilePhoneView;
    public final androidx.appcompat.widget.AppCompatTextView mobilePhoneLabelView;
    public final androidx.appcompat.widget.AppCompatTextView nameView;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    /**
     * Bound variable, set through setVariable with id 5 and read in executeBindings. It may be null, and then the text
     * fields are given nulls.
     */
    public MemberInfo memberInfo;
    /**
     * Bound variable, set through setVariable with id 3. When it is null, the consent flag reads as false
     * and the phone views are hidden.
     */
    public Features features;

    /**
     * Parameter order must match the argument order the subclass passes from its bindings array,
     * because each argument is cast by position.
     */
    public PatientInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, Group billPayUserRestrictedViews, View divider1, View divider2, View divider3, View divider4, View divider5, AppCompatTextView dobLabelTV, AppCompatTextView dobView, AppCompatTextView emailAddressLabelTV, AppCompatTextView emailView, AppCompatTextView homeAddressLabelTV, AppCompatTextView addressView, AppCompatTextView homePhoneLabelTV, AppCompatTextView homePhoneTV, AppCompatTextView mobilePhoneView, AppCompatTextView mobilePhoneLabelView, AppCompatTextView nameLabelTV, AppCompatTextView nameView, AppCompatTextView patientInfoTV, CoordinatorLayout rootLayout, CoordinatorLayout snackBarLayout) {
        // The local field count is passed through unchanged; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.dobView = dobView;
        this.emailView = emailView;
        this.addressView = addressView;
        this.mobilePhoneView = mobilePhoneView;
        this.mobilePhoneLabelView = mobilePhoneLabelView;
        this.nameView = nameView;
        this.rootLayout = rootLayout;
    }

}
