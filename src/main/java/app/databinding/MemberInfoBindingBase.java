package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.network.model.MemberInfo;

/**
 * Base for member info, keeping the name and date-of-birth labels together with their layouts.
 */
public abstract class MemberInfoBindingBase extends ViewDataBinding {

    public final AppCompatTextView dobLabel;

    public final LinearLayout dobLayout;

    public final AppCompatTextView nameLabel;

    public final LinearLayout nameLayout;

    public MemberInfo mMemberInfo;

    /**
     * The order must match the subclass casts: the first layout is the name layout and the second
     * is the date-of-birth layout. The third and fifth text views become the name and
     * date-of-birth labels.
     */
    public MemberInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView appCompatTextView, LinearLayout linearLayout, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, LinearLayout linearLayout2, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, CoordinatorLayout coordinatorLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameLayout = linearLayout;
        this.nameLabel = appCompatTextView3;
        this.dobLayout = linearLayout2;
        this.dobLabel = appCompatTextView5;
    }
}
