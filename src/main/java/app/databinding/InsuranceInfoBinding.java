/*
 * Binds the insurance-info layout. viewIdMap places eight views in slots 1 to 8; the constructor
 * hands them to the base, keeps the root CoordinatorLayout from slot 0 and tags the root with this
 * binding. invalidateAll then schedules a first pass. executeBindings only clears the dirty flag,
 * so this class writes to no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.R;

import app.home.HomeViewModel;

public class InsuranceInfoBinding extends InsuranceInfoBaseBinding {

    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public final CoordinatorLayout rootLayout;

    /**
     * Starts with every bit set, so a pass is reported pending until invalidateAll sets it to 2.
     */
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.guideLineStart, 1);
        viewIdMap.put(R.id.guideLineEnd, 2);
        viewIdMap.put(R.id.infoTV, 3);
        viewIdMap.put(R.id.labelTV, 4);
        viewIdMap.put(R.id.primaryInsuranceTV, 5);
        viewIdMap.put(R.id.secondaryInsuranceTV, 6);
        viewIdMap.put(R.id.tertiaryInsuranceTV, 7);
        viewIdMap.put(R.id.insuranceSnackBarLayout, 8);
    }

    public InsuranceInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover indices 0 through 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private InsuranceInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor: slot 2 (guideLineEnd) goes first as the end
        // guideline, and slot 1 (guideLineStart) second as the start guideline.
        super(bindingComponent, root, 0, (Guideline) bindings[2],
                (Guideline) bindings[1],
                (AppCompatTextView) bindings[3],
                (CoordinatorLayout) bindings[8],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[7]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind; hasPendingBindings stays true until executeBindings
            // zeros the field.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Reports true only for variable id 6; any other id is reported as not handled.
        if (6 == variableId) {
            HomeViewModel model = (HomeViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
