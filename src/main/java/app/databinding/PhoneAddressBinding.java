/*
 * Binds a phone-and-address form in which only one view depends on data: the mobile phone
 * TextInputLayout, shown or hidden from the consent flag in features. setVariable with id 3 stores
 * features in the inherited field, sets dirty bit 0x2 and schedules a pass. executeBindings takes
 * and clears the bits under the instance lock and applies the visibility when 0x2 or the
 * full-rebind bit 0x4 is set. The id 5 MemberInfo variable is accepted but not used.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;
import com.melvirex.priviaapp.network.model.MemberInfo;

public class PhoneAddressBinding extends ContactInfoBindingBase  {
    /**
     * Slots 2 to 16 come from view ids. Slot 0, the ScrollView root, and slot 1, the mobile phone
     * layout, are not listed here.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
            viewIdIndexMap.put(R.id.phoneNumbersLabelTV, 2);
            viewIdIndexMap.put(R.id.homePhoneEditLayout, 3);
            viewIdIndexMap.put(R.id.homePhoneEditText, 4);
            viewIdIndexMap.put(R.id.mobilePhoneEditText, 5);
            viewIdIndexMap.put(R.id.addressLabelTV, 6);
            viewIdIndexMap.put(R.id.streetEditLayout, 7);
            viewIdIndexMap.put(R.id.street1EditText, 8);
            viewIdIndexMap.put(R.id.street2EditLayout, 9);
            viewIdIndexMap.put(R.id.street2EditText, 10);
            viewIdIndexMap.put(R.id.cityEditLayout, 11);
            viewIdIndexMap.put(R.id.cityEditText, 12);
            viewIdIndexMap.put(R.id.stateEditLayout, 13);
            viewIdIndexMap.put(R.id.stateEditText, 14);
            viewIdIndexMap.put(R.id.zipEditLayout, 15);
            viewIdIndexMap.put(R.id.zipEditText, 16);
    }
    // views
    public final android.widget.ScrollView scrollRoot;

    public PhoneAddressBinding(DataBindingComponent _bindingComponent, View _root) {
            this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 17, null, viewIdIndexMap));
    }

    // bindings holds the views of the layout, indexed as in viewIdIndexMap
    private PhoneAddressBinding(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
            // bindings[1] goes to the mobilePhoneEditLayout parameter, which
            // ContactInfoBindingBase keeps as mobilePhoneLayout. The other fifteen views are
            // passed in parameter order and not kept.
            super(_bindingComponent, _root, 0,(AppCompatTextView) bindings[6],(TextInputLayout) bindings[11],(TextInputEditText) bindings[12],(TextInputLayout) bindings[3],(TextInputEditText) bindings[4],(TextInputLayout) bindings[1],(TextInputEditText) bindings[5],(AppCompatTextView) bindings[2],(TextInputLayout) bindings[13],(TextInputEditText) bindings[14],(TextInputEditText) bindings[8],(TextInputLayout) bindings[9],(TextInputEditText) bindings[10],(TextInputLayout) bindings[7],(TextInputLayout) bindings[15],(TextInputEditText) bindings[16]
);
        // initialize components
                    this.scrollRoot = (android.widget.ScrollView) bindings[0];
                    this.scrollRoot.setTag(null);
                            // mobilePhoneLayout can be used here because the super call has
                            // already assigned it.
                            this.mobilePhoneLayout.setTag(null);
            _root.setTag(R.id.dataBinding, this);
            // Sets the full-rebind bit 0x4 and schedules the first pass, which applies the
            // visibility even if features was never set.
            invalidateAll();
            }




        @Override
        public void executeBindings() {
                long dirtyFlags = 0;
                // Copying and clearing under the lock means a setVariable that arrives during the
                // pass is kept for the next pass.
                synchronized(this) {
                        dirtyFlags = mDirtyFlags;
                        mDirtyFlags = 0;
                }
                Features features = this.features;

                boolean featuresConsentToCallOrTextEnabled = false;
                int featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE = 0;

                // After setVariable(3, f) with f's flag true, the bits are 0x2 and 0x2 & 0x6 != 0,
                // so the layout becomes VISIBLE. With features null the flag stays false and the
                // layout becomes GONE.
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
                if ((dirtyFlags & 0x6L) != 0) {

                        // When neither bit is set, the layout keeps whatever visibility it already
                        // had.
                        this.mobilePhoneLayout.setVisibility(featuresConsentToCallOrTextEnabledViewGONEViewVISIBLE);
                }
        }
        // dirty flag: 0x2 features, 0x4 all bindings
        public  long mDirtyFlags = 0xffffffffffffffffL;

        @Override
        public void invalidateAll() {
                synchronized(this) {
                        // 0x4 falls inside the 0x6 mask, so one pass after this call refreshes the
                        // visibility.
                        mDirtyFlags = 0x4L;
                }
                requestRebind();
        }
        @Override
        public boolean hasPendingBindings() {
                synchronized(this) {
                        if (mDirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }
        @Override
        public boolean setVariable(int variableId, Object variable)  {
                boolean variableSet = true;
                // The value is dropped, yet true is returned. A non-MemberInfo object fails the
                // cast, while null passes.
                if (5 == variableId) {
                    // this layout does not bind memberInfo; only the type is checked
                    MemberInfo memberInfo = (MemberInfo) variable;
                }
                else if (3 == variableId) {
                    // The field is stored and 0x2 set before requestRebind, so the scheduled pass
                    // reads the new value. notifyPropertyChanged(3) informs property listeners on
                    // this binding.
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
