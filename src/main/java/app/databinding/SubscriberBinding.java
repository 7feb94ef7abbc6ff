/*
 * Binds a subscriber screen whose container view includes two other layouts, subscriber details
 * and card images, and has no expressions of its own to evaluate. The included bindings are linked
 * to this one and invalidated with it. This binding also asks them for pending work and runs them
 * from its executeBindings, so its own dirty bits only say that a pass is due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.home.HomeViewModel;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;

public class SubscriberBinding extends SubscriberBindingBase {

    /**
     * Sized to the nine slots of mapBindings. The entry at slot 1, the card container, lists the
     * two included layouts and places their bindings in slots 2 and 3.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps the remaining ids to slots 4 through 8.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags;

    public final ConstraintLayout cardContainer;

    public final ScrollView rootScroll;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        sIncludes = includedLayouts;
        includedLayouts.layouts[1] = new String[]{"insurance_subscriber_details", "insurance_card_details"};
        includedLayouts.indexes[1] = new int[]{2, 3};
        includedLayouts.layoutIds[1] = new int[]{R.layout.insurance_subscriber_details, R.layout.insurance_card_details};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideLineStart, 4);
        sViewsWithIds.put(R.id.guideLineEnd, 5);
        sViewsWithIds.put(R.id.insuranceTV, 6);
        sViewsWithIds.put(R.id.subscriberSwitchLabel, 7);
        sViewsWithIds.put(R.id.subscriberSwitch, 8);
    }

    public SubscriberBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    // Takes the views mapped once from the root view.
    private SubscriberBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 2, (CardImagesBinding) objArr[3], (Guideline) objArr[5], (Guideline) objArr[4], (AppCompatTextView) objArr[6], (SubscriberInfoBinding) objArr[2], (SwitchCompat) objArr[8], (AppCompatTextView) objArr[7]);
        // Holds all ones until invalidateAll at the end of the constructor sets it to 16.
        this.mDirtyFlags = -1;
        ViewDataBinding viewDataBinding = this.cardDetails;
        if (viewDataBinding != null) {
            // Setting mContainingBinding makes each included binding forward its rebind requests
            // to this binding.
            viewDataBinding.mContainingBinding = this;
        }
        ScrollView scrollView = (ScrollView) objArr[0];
        this.rootScroll = scrollView;
        scrollView.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[1];
        this.cardContainer = constraintLayout;
        constraintLayout.setTag(null);
        ViewDataBinding viewDataBinding2 = this.subscriberDetails;
        if (viewDataBinding2 != null) {
            viewDataBinding2.mContainingBinding = this;
        }
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs the subscriber details first and the card details second; each applies only its own
        // pending changes.
        this.subscriberDetails.executePendingBindings();
        this.cardDetails.executePendingBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The lock is released before the included bindings are asked, so it is not held across
        // their own locking.
        if (this.subscriberDetails.hasPendingBindings()) {
            return true;
        }
        if (this.cardDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        // A full rebind also invalidates both included bindings, so their views are refreshed in
        // the same pass.
        this.subscriberDetails.invalidateAll();
        this.cardDetails.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Ids 3 and 6 return true after the value is cast to Features or HomeViewModel, and a
        // value of another type throws ClassCastException. Any other id returns false.
        if (3 == i) {
            Features features = (Features) obj;
        } else if (6 != i) {
            return false;
        } else {
            HomeViewModel homeViewModel = (HomeViewModel) obj;
        }
        return true;
    }
}
