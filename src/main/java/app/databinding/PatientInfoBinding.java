/*
 * Shows a member's details and decides whether the mobile phone views are visible. Two variables,
 * memberInfo (id 5) and features (id 3), are set through setVariable; each call marks its own
 * dirty bit and schedules a pass. executeBindings then takes a snapshot of the bits, clears them
 * and updates only the views whose inputs changed: four text views from memberInfo, and the
 * visibility of two phone views from features. invalidateAll sets one bit that covers both groups.
 * The flags are shared state guarded by the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;
import com.melvirex.priviaapp.network.model.MemberInfo;

public class PatientInfoBinding extends PatientInfoBindingBase  {
    /**
     * Slots 7 to 20 come from view ids. Slots 0 to 6, which hold the root and the six views this
     * class updates, are not listed here.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
            viewIdIndexMap.put(R.id.patientInfoTV, 7);
            viewIdIndexMap.put(R.id.nameLabelTV, 8);
            viewIdIndexMap.put(R.id.divider1, 9);
            viewIdIndexMap.put(R.id.dobLabelTV, 10);
            viewIdIndexMap.put(R.id.divider2, 11);
            viewIdIndexMap.put(R.id.homePhoneLabelTV, 12);
            viewIdIndexMap.put(R.id.homePhoneTV, 13);
            viewIdIndexMap.put(R.id.divider3, 14);
            viewIdIndexMap.put(R.id.divider4, 15);
            viewIdIndexMap.put(R.id.homeAddressLabelTV, 16);
            viewIdIndexMap.put(R.id.divider5, 17);
            viewIdIndexMap.put(R.id.emailAddressLabelTV, 18);
            viewIdIndexMap.put(R.id.billPayUserRestrictedViews, 19);
            viewIdIndexMap.put(R.id.snackBarLayout, 20);
    }

    public PatientInfoBinding(DataBindingComponent _bindingComponent, View _root) {
            this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 21, null, viewIdIndexMap));
    }

    // bindings holds the views of the layout, indexed as in viewIdIndexMap
    private PatientInfoBinding(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
            // Arguments follow the base constructor's parameters, not slot order. For instance
            // bindings[2] becomes dobView and bindings[0] becomes rootLayout, while snackBarLayout
            // is slot 20.
            super(_bindingComponent, _root, 0,(Group) bindings[19],(View) bindings[9],(View) bindings[11],(View) bindings[14],(View) bindings[15],(View) bindings[17],(AppCompatTextView) bindings[10],(AppCompatTextView) bindings[2],(AppCompatTextView) bindings[18],(AppCompatTextView) bindings[6],(AppCompatTextView) bindings[16],(AppCompatTextView) bindings[5],(AppCompatTextView) bindings[12],(AppCompatTextView) bindings[13],(AppCompatTextView) bindings[3],(AppCompatTextView) bindings[4],(AppCompatTextView) bindings[8],(AppCompatTextView) bindings[1],(AppCompatTextView) bindings[7],(CoordinatorLayout) bindings[0],(CoordinatorLayout) bindings[20]
);
        // initialize components
                    this.dobView.setTag(null);
                    this.emailView.setTag(null);
                    this.addressView.setTag(null);
                    this.mobilePhoneView.setTag(null);
                    this.mobilePhoneLabelView.setTag(null);
                    this.nameView.setTag(null);
                    this.rootLayout.setTag(null);
            // Registers this binding on the root view under R.id.dataBinding, so it can be found
            // from that view later.
            _root.setTag(R.id.dataBinding, this);
            // Marks everything dirty and requests a first pass, so executeBindings runs once with both variables
            // unset.
            invalidateAll();
            }




        @Override
        public void executeBindings() {
                // The flags are copied and cleared inside one lock. A setVariable that lands
                // during this pass therefore sets fresh bits and schedules another pass instead of
                // being lost.
                long dirtyFlags = 0;
                synchronized(this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                // Reading the fields once keeps the whole pass on the same objects, even if
                // setVariable replaces them meanwhile.
                MemberInfo memberInfo = this.memberInfo;
                Features features = this.features;

                String memberInfoLastname = null;
                String memberInfoFirstname = null;
                String memberInfoEmail = null;
                String memberInfoDob = null;
                boolean featuresConsentToCallOrTextEnabled = false;
                String memberInfoAddress = null;
                java.lang.String memberInfoFullName = null;

                // 0x5 is memberInfo (0x1) or full rebind (0x4). A pass triggered only by a
                // features change (0x2) gives 0x2 & 0x5 = 0, so it skips this block and the text
                // views keep their text.
                if ((dirtyFlags & 0x5L) != 0) {
                        // With memberInfo null, every string stays null.
                        if(memberInfo!=null) {
                                // read memberInfo.lastname
                                memberInfoLastname = memberInfo.getLastname();
                                // read memberInfo.firstname
                                memberInfoFirstname = memberInfo.getFirstname();
                                // read memberInfo.email
                                memberInfoEmail = memberInfo.getEmail();
                                // read memberInfo.dob
                                memberInfoDob = memberInfo.getDob();
                                // read memberInfo.address()
                                memberInfoAddress = memberInfo.address();
                        }


                        // Java string concatenation writes null as "null". So a null memberInfo
                        // yields "null null", and a first name "A" with a null last name yields "A
                        // null".
                        memberInfoFullName = memberInfoFirstname + " " + memberInfoLastname;
                }
                int featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE = 0;
                // 0x6 is features (0x2) or full rebind (0x4). After setVariable(3, …) the bits are
                // 0x2, and 0x2 & 0x6 = 0x2, so this block runs.
                if ((dirtyFlags & 0x6L) != 0) {
                        if (features != null) {
                                // read features.consentToCallOrTextEnabled
                                featuresConsentToCallOrTextEnabled = features.getConsentToCallOrTextEnabled();
                        }
                        if((dirtyFlags & 0x6L) != 0) {
                                if(featuresConsentToCallOrTextEnabled) {
                                        dirtyFlags |= 0x10L;
                                }
                                else {
                                        dirtyFlags |= 0x8L;
                                }
                        }


                                // read features.consentToCallOrTextEnabled ? View.VISIBLE : View.GONE
                                featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE = ((featuresConsentToCallOrTextEnabled) ? (View.VISIBLE) : (View.GONE));
                }
                // batch finished
                if ((dirtyFlags & 0x5L) != 0) {

                        // These setters run only under the same 0x5 test that filled the strings,
                        // so they never write the null defaults over text that was not recomputed.
                        TextViewBindingAdapter.setText(this.dobView, memberInfoDob);
                        TextViewBindingAdapter.setText(this.emailView, memberInfoEmail);
                        TextViewBindingAdapter.setText(this.addressView, memberInfoAddress);
                        TextViewBindingAdapter.setText(this.nameView, memberInfoFullName);
                }
                if ((dirtyFlags & 0x6L) != 0) {

                        // The number and its label share one value, so both are VISIBLE or both
                        // are GONE.
                        this.mobilePhoneView.setVisibility(featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE);
                        this.mobilePhoneLabelView.setVisibility(featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE);
                }
        }
        // dirty flag: 0x1 memberInfo, 0x2 features, 0x4 all bindings
        public  long mDirtyFlags = 0xffffffffffffffffL;

        /**
         * Replaces the flags rather than adding to them; 0x4 alone is enough because both masks
         * include it.
         */
        @Override
        public void invalidateAll() {
                synchronized(this) {
                        mDirtyFlags = 0x4L;
                }
                requestRebind();
        }
        @Override
        public boolean hasPendingBindings() {
                synchronized(this) {
                        // mDirtyFlags starts as all ones, so this returns true from construction
                        // until the first pass clears it.
                        if (mDirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }
        @Override
        public boolean setVariable(int variableId, Object variable)  {
                boolean variableSet = true;
                // The field is stored and its bit set before requestRebind, so the scheduled pass
                // sees both. notifyPropertyChanged(5) tells property listeners registered on this
                // binding that id 5 changed.
                if (5 == variableId) {
                    this.memberInfo = (MemberInfo) variable;
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    notifyPropertyChanged(5);
                    requestRebind();
                }
                else if (3 == variableId) {
                    // Same sequence for features, using bit 0x2, which drives only the visibility
                    // block.
                    this.features = (Features) variable;
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    notifyPropertyChanged(3);
                    requestRebind();
                }
                else
                {
                    variableSet = false;
                }
                    return variableSet;
        }
}
