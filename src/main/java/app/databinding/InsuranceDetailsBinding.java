/*
 * Shows one InsuranceDetails record in six text views inside a scroll view. setVariable with id 4
 * stores the record, sets bit 0x2 and schedules a pass, while invalidateAll sets 0x4.
 * executeBindings clears the bits under a lock and, if either bit was set, copies six values from
 * the record into the views; a null record clears all six.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.InsuranceDetails;
import com.melvirex.priviaapp.network.model.Features;

public class InsuranceDetailsBinding extends InsuranceDetailsBaseBinding {

    /**
     * Maps view ids to slots 7 through 20. Slots 0 to 6 hold the root scroll view and the six
     * value views.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public final ScrollView rootScrollView;

    // 0x2: insuranceDetails changed, 0x4: full rebind
    public long mDirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.infoTV, 7);
        viewIdMap.put(R.id.labelTV, 8);
        viewIdMap.put(R.id.isSubscriberLayout, 9);
        viewIdMap.put(R.id.isSubscriberLabel, 10);
        viewIdMap.put(R.id.fullNameLayout, 11);
        viewIdMap.put(R.id.fullNameLabel, 12);
        viewIdMap.put(R.id.insuranceProviderLayout, 13);
        viewIdMap.put(R.id.insuranceProviderLabel, 14);
        viewIdMap.put(R.id.insurancePlanLayout, 15);
        viewIdMap.put(R.id.insurancePlanLabel, 16);
        viewIdMap.put(R.id.groupNumberLayout, 17);
        viewIdMap.put(R.id.groupNumberLabel, 18);
        viewIdMap.put(R.id.memberIdLayout, 19);
        viewIdMap.put(R.id.memberIdLabel, 20);
    }

    public InsuranceDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-one slots cover indices 0 through 20.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, viewIdMap));
    }

    private InsuranceDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[12],
                (LinearLayout) bindings[11],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[18],
                (LinearLayout) bindings[17],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[16],
                (LinearLayout) bindings[15],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[14],
                (LinearLayout) bindings[13],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[10],
                (LinearLayout) bindings[9],
                (AppCompatTextView) bindings[1],
                (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[20],
                (LinearLayout) bindings[19],
                (AppCompatTextView) bindings[6]);
        this.fullNameTV.setTag(null);
        this.policyNumberTV.setTag(null);
        this.insuranceTypeTV.setTag(null);
        this.insurancePlanTV.setTag(null);
        this.subscriberTV.setTag(null);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.memberIdTV.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is part of mask 0x6 in executeBindings, so a full rebind rewrites all six
            // views.
            mDirtyFlags = 4;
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
        if (3 == variableId) {
            Features features = (Features) variable;
        } else if (4 == variableId) {
            // A value that is not an InsuranceDetails fails this cast. Storing it sets bit 0x2
            // under the lock, notifies listeners of property 4 and schedules a pass.
            this.mInsuranceDetails = (InsuranceDetails) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(4);
            requestRebind();
        } else {
            // Unknown ids leave the state alone and return false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing under the lock that setVariable also uses means a record set during this
            // pass triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InsuranceDetails insuranceDetails = mInsuranceDetails;
        String policyHolder = null;
        // Non-zero when the record changed (0x2) or a full rebind was requested (0x4).
        long detailsDirty = dirtyFlags & 0x6L;
        String insuranceIdNumber;
        String isSubscriberString;
        String policyNumber;
        String insurancePlanDisplayName;
        String insuranceType;
        // Values are read only when something is dirty and the record exists; a null record leaves
        // all six values null, so the views are emptied.
        if (detailsDirty != 0 && insuranceDetails != null) {
            policyHolder = insuranceDetails.getInsurancePolicyHolder();
            insuranceIdNumber = insuranceDetails.getInsuranceIdNumber();
            isSubscriberString = insuranceDetails.decideIsSubscriberString();
            policyNumber = insuranceDetails.getPolicyNumber();
            insurancePlanDisplayName = insuranceDetails.getInsurancePlanDisplayName();
            insuranceType = insuranceDetails.getInsuranceType();
        } else {
            insuranceIdNumber = null;
            isSubscriberString = null;
            policyNumber = null;
            insurancePlanDisplayName = null;
            insuranceType = null;
        }
        // Mapping: the policy holder goes to fullNameTV, the policy number to policyNumberTV, the
        // type to insuranceTypeTV, the plan display name to insurancePlanTV,
        // decideIsSubscriberString to subscriberTV and the id number to memberIdTV.
        if (detailsDirty != 0) {
            TextViewBindingAdapter.setText(this.fullNameTV, policyHolder);
            TextViewBindingAdapter.setText(this.policyNumberTV, policyNumber);
            TextViewBindingAdapter.setText(this.insuranceTypeTV, insuranceType);
            TextViewBindingAdapter.setText(this.insurancePlanTV, insurancePlanDisplayName);
            TextViewBindingAdapter.setText(this.subscriberTV, isSubscriberString);
            TextViewBindingAdapter.setText(this.memberIdTV, insuranceIdNumber);
        }
    }
}
