/*
 * Binds the consent-edit layout. A static view-id map tells mapBindings which array slot each view
 * fills. The private constructor hands those slots to the base class, keeps the root layout and
 * tags the root view with this binding. invalidateAll then schedules a first pass. The dirty-flag
 * field only tracks whether a pass is pending, and executeBindings clears it without writing to
 * any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.MemberInfo;

public class ConsentEditBinding extends ConsentEditBaseBinding {

    /**
     * Maps each layout view id to its slot in the array built by mapBindings; slot 0, the root
     * layout, has no entry here.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public final CoordinatorLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces it with 2.
     */
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.consentEditPageLabel, 1);
        viewIdMap.put(R.id.consentToCallLabel, 2);
        viewIdMap.put(R.id.consentToCallRadioGroup, 3);
        viewIdMap.put(R.id.consentToCallYesRadioButton, 4);
        viewIdMap.put(R.id.consentToCallNoRadioButton, 5);
        viewIdMap.put(R.id.consentToTextLabel, 6);
        viewIdMap.put(R.id.consentToTextRadioGroup, 7);
        viewIdMap.put(R.id.consentToTextYesRadioButton, 8);
        viewIdMap.put(R.id.consentToTextNoRadioButton, 9);
        viewIdMap.put(R.id.consentSnackBarLayout, 10);
    }

    public ConsentEditBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots cover indices 0 through 10 from viewIdMap; the null argument means no
        // included layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private ConsentEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; for example,
        // the call "no" button from slot 5 comes before the call radio group from slot 3.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[1],
                (CoordinatorLayout) bindings[10],
                (AppCompatTextView) bindings[2],
                (AppCompatRadioButton) bindings[5],
                (RadioGroup) bindings[3],
                (AppCompatRadioButton) bindings[4],
                (AppCompatTextView) bindings[6],
                (AppCompatRadioButton) bindings[9],
                (RadioGroup) bindings[7],
                (AppCompatRadioButton) bindings[8]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding, so it can be looked up from
        // the view later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind; it is set under the same lock that executeBindings uses
            // to clear the flags.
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
        // Reports true only for variable id 5; any other id is reported as not handled.
        if (5 == variableId) {
            MemberInfo memberInfo = (MemberInfo) variable;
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
