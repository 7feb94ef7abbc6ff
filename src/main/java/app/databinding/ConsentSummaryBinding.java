/*
 * Shows a member's consent to be called and texted. setVariable stores the MemberInfo, sets bit
 * 0x1 and schedules a pass through requestRebind. executeBindings then snapshots and clears the
 * flags under a lock, derives label texts and content descriptions from the member, and writes
 * them to the call and text views. The views and the mMemberInfo field it uses are inherited from
 * MemberInfoBindingBase; this class fills them from the array that mapBindings builds. A null
 * member clears the labels but still yields descriptions that use the "no" string, because both
 * consents unbox to false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.MemberInfo;

public class ConsentSummaryBinding extends MemberInfoBindingBase {

    /**
     * Maps the view ids that this layout locates by id to array slots 5 through 9.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public final CoordinatorLayout rootLayout;

    // 0x1: memberInfo changed, 0x2: full rebind
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.consentHeader, 5);
        viewIdMap.put(R.id.consentToCallTV, 6);
        viewIdMap.put(R.id.consentToTextTV, 7);
        viewIdMap.put(R.id.legalTV, 8);
        viewIdMap.put(R.id.snackBarLayout, 9);
    }

    public ConsentSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots cover indices 0 through 9; slot 0 is kept below as the root layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }

    private ConsentSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[5],
                (LinearLayout) bindings[1],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[2],
                (LinearLayout) bindings[3],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[8],
                (CoordinatorLayout) bindings[9]);
        this.consentToCallLayout.setTag(null);
        this.consentToCallLabel.setTag(null);
        this.consentToTextLayout.setTag(null);
        this.consentToTextLabel.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, which mask 0x3 in executeBindings treats the same as a
            // member change.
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
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the field under the lock that setVariable also takes means a
            // member set during this pass raises bit 0x1 again and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MemberInfo memberInfo = this.mMemberInfo;
        Boolean consentToCall = null;
        String callDescription = null;
        // Non-zero when the member changed (0x1) or a full rebind was requested (0x2).
        long memberInfoDirty = dirtyFlags & 0x3L;
        String consentToTextString;
        String consentToCallString;
        String textDescription;
        if (memberInfoDirty != 0L) {
            Boolean consentToText;
            if (memberInfo != null) {
                consentToCall = memberInfo.getConsentToCall();
                consentToText = memberInfo.getConsentToText();
                consentToTextString = memberInfo.decideConsentToTextString();
                consentToCallString = memberInfo.decideConsentToCallString();
            } else {
                consentToCallString = null;
                consentToText = null;
                consentToTextString = null;
            }
            // safeUnbox turns a null Boolean into false, so a missing member or a missing consent
            // value is treated as not consented.
            boolean callConsented = ViewDataBinding.safeUnbox(consentToCall);
            boolean textConsented = ViewDataBinding.safeUnbox(consentToText);
            if (memberInfoDirty != 0L) {
                dirtyFlags |= callConsented ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= textConsented ? 0x20L : 0x10L;
            }
            // Example: consentToCall true and consentToText null give the yes string for the call
            // answer and the no string for the text answer; each answer is then formatted into its
            // cd_consent_to_ string.
            String callAnswer = callConsented ? consentToCallLayout.getResources().getString(R.string.yes) : consentToCallLayout.getResources().getString(R.string.no);
            String textAnswer = textConsented ? consentToTextLayout.getResources().getString(R.string.yes) : consentToTextLayout.getResources().getString(R.string.no);
            callDescription = String.format(consentToCallLayout.getResources().getString(R.string.cd_consent_to_call), callAnswer);
            textDescription = String.format(consentToTextLayout.getResources().getString(R.string.cd_consent_to_text), textAnswer);
        } else {
            consentToCallString = null;
            textDescription = null;
            consentToTextString = null;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            // Content descriptions are applied only when getBuildSdkInt() is 4 or higher; the
            // label texts below are set either way.
            if (getBuildSdkInt() >= 4) {
                this.consentToCallLayout.setContentDescription(callDescription);
                this.consentToTextLayout.setContentDescription(textDescription);
            }
            // Label texts come from decideConsentToCallString and decideConsentToTextString; with
            // no member both are null, which leaves the labels empty.
            TextViewBindingAdapter.setText(this.consentToCallLabel, consentToCallString);
            TextViewBindingAdapter.setText(this.consentToTextLabel, consentToTextString);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            // A value that is not a MemberInfo fails this cast; after storing, bit 0x1 is set,
            // listeners of property 5 are notified and a pass is scheduled.
            this.mMemberInfo = (MemberInfo) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        }
        else {
            // Other ids change nothing and are reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }
}
