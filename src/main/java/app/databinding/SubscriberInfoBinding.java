/*
 * Binds a subscriber form whose name and date-of-birth views are found through mapBindings but
 * never updated from data. executeBindings only clears the dirty flags, and setVariable accepts
 * the id 5 MemberInfo variable without storing it. The flag bookkeeping is the only state that
 * changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.MemberInfo;

public class SubscriberInfoBinding extends SubscriberInfoBindingBase  {
    /**
     * Slots 1 to 4 come from view ids; slot 0 is the ScrollView root.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
            viewIdIndexMap.put(R.id.subscriberNameEditLayout, 1);
            viewIdIndexMap.put(R.id.subscriberNameEditText, 2);
            viewIdIndexMap.put(R.id.subscriberDOBEditLayout, 3);
            viewIdIndexMap.put(R.id.subscriberDOBEditText, 4);
    }
    // views
    public final android.widget.ScrollView scrollRoot;

    public SubscriberInfoBinding(DataBindingComponent _bindingComponent, View _root) {
            this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 5, null, viewIdIndexMap));
    }

    // bindings holds the views of the layout, indexed as in viewIdIndexMap
    private SubscriberInfoBinding(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
            // Following its parameter order, the base constructor takes the date-of-birth pair
            // (slots 3 and 4) before the name pair (slots 1 and 2).
            super(_bindingComponent, _root, 0,(TextInputLayout) bindings[3],(TextInputEditText) bindings[4],(TextInputLayout) bindings[1],(TextInputEditText) bindings[2]
);
        // initialize components
                    this.scrollRoot = (android.widget.ScrollView) bindings[0];
                    this.scrollRoot.setTag(null);
            // Stores this binding on the root view under R.id.dataBinding, so it can be found from
            // that view.
            _root.setTag(R.id.dataBinding, this);
            invalidateAll();
            }




        @Override
        public void executeBindings() {
                synchronized(this) {
                        // Clearing the flags is the whole pass. After it, hasPendingBindings
                        // reports false until invalidateAll runs again.
                        mDirtyFlags = 0;
                }
        }
        // dirty flag
        public  long mDirtyFlags = 0xffffffffffffffffL;

        @Override
        public void invalidateAll() {
                synchronized(this) {
                        // 0x2 marks a full rebind. It stays pending, as seen through hasPendingBindings, until
                        // executeBindings runs.
                        mDirtyFlags = 0x2L;
                }
                requestRebind();
        }
        @Override
        public boolean hasPendingBindings() {
                synchronized(this) {
                        // mDirtyFlags starts as all ones, so work is reported as pending from
                        // construction onward.
                        if (mDirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }
        @Override
        public boolean setVariable(int variableId, Object variable)  {
                boolean variableSet = true;
                // Returns true even though nothing is kept. A non-MemberInfo value fails the cast,
                // while null passes.
                if (5 == variableId) {
                    // this layout does not bind memberInfo; only the type is checked
                    MemberInfo memberInfo = (MemberInfo) variable;
                }
                else
                {
                    variableSet = false;
                }
                    return variableSet;
        }
}
