package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.network.model.MemberInfo;

/**
 * Base for member info, keeping the consent to call and text labels together with their layouts.
 */
public abstract class MemberInfoBindingBase extends ViewDataBinding {

    public final AppCompatTextView consentToTextLabel;

    public final LinearLayout consentToTextLayout;

    public final AppCompatTextView consentToCallLabel;

    public final LinearLayout consentToCallLayout;

    public MemberInfo mMemberInfo;

    /**
     * The order must match the subclass casts: the first layout is the consent to call layout and
     * the second the consent to text layout. The third and fifth text views become the consent to
     * call and consent to text labels.
     */
    public MemberInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView consentHeader, LinearLayout consentToCallLayout, AppCompatTextView consentToCallTV, AppCompatTextView consentToCallValueTV, LinearLayout consentToTextLayout, AppCompatTextView consentToTextTV, AppCompatTextView consentToTextValueTV, AppCompatTextView legalTV, CoordinatorLayout snackBarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.consentToCallLayout = consentToCallLayout;
        this.consentToCallLabel = consentToCallValueTV;
        this.consentToTextLayout = consentToTextLayout;
        this.consentToTextLabel = consentToTextValueTV;
    }
}
