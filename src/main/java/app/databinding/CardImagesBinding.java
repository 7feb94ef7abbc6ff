/*
 * Binds a card-images layout. The constructor finds the layout's views through
 * ViewDataBinding.mapBindings, passes nine of them to CardImagesBindingBase, keeps the
 * ConstraintLayout root and registers itself on the root view. No view is ever updated from data:
 * executeBindings only clears the dirty flags, and setVariable accepts the id 3 Features variable
 * without storing it. The flags in mDirtyFlags are read and written under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;

public class CardImagesBinding extends CardImagesBindingBase  {
    /**
     * Maps each layout view id to its slot in the array that mapBindings returns. Slot 0 is not
     * listed here; it is read below as the ConstraintLayout root.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
            viewIdIndexMap.put(R.id.cardFrontLayout, 1);
            viewIdIndexMap.put(R.id.cardFrontTV, 2);
            viewIdIndexMap.put(R.id.frontCardAddOrFileName, 3);
            viewIdIndexMap.put(R.id.removeCardFront, 4);
            viewIdIndexMap.put(R.id.cardBackLayout, 5);
            viewIdIndexMap.put(R.id.cardBackTV, 6);
            viewIdIndexMap.put(R.id.backCardAddOrFileName, 7);
            viewIdIndexMap.put(R.id.removeCardBack, 8);
            viewIdIndexMap.put(R.id.image, 9);
    }
    // views
    public final ConstraintLayout cardLayout;

    public CardImagesBinding(DataBindingComponent _bindingComponent, View _root) {
            // 10 is the array size, one more than the highest index in viewIdIndexMap, so slot 9
            // (image) fits.
            this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 10, null, viewIdIndexMap));
    }

    // bindings holds the views of the layout, indexed as in viewIdIndexMap
    private CardImagesBinding(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
            // The base constructor takes the views in its own parameter order, not in slot order.
            // So bindings[7] (backCardAddOrFileName) goes first and bindings[4] (removeCardFront)
            // goes last.
            super(_bindingComponent, _root, 0,(AppCompatTextView) bindings[7],(LinearLayout) bindings[5],(AppCompatTextView) bindings[6],(LinearLayout) bindings[1],(AppCompatTextView) bindings[2],(AppCompatTextView) bindings[3],(ImageView) bindings[9],(AppCompatImageView) bindings[8],(AppCompatImageView) bindings[4]
);
        // initialize components
                    this.cardLayout = (ConstraintLayout) bindings[0];
                    this.cardLayout.setTag(null);
            // Stores this binding on the root under R.id.dataBinding, so code that holds only the
            // root view can find the binding again.
            _root.setTag(R.id.dataBinding, this);
            invalidateAll();
            }




        @Override
        public void executeBindings() {
                synchronized(this) {
                        // Nothing is bound here, so a pass only resets the flags, and after it
                        // hasPendingBindings returns false.
                        mDirtyFlags = 0;
                }
        }
        // dirty flag
        public  long mDirtyFlags = 0xffffffffffffffffL;

        @Override
        public void invalidateAll() {
                synchronized(this) {
                        // 0x2 is the only flag, a full rebind, and it is set only so that
                        // hasPendingBindings reports work until the next pass.
                        mDirtyFlags = 0x2L;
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
                // Id 3 is accepted and reported as set, but the value is dropped. A non-Features
                // object throws ClassCastException at the cast, while null passes.
                if (3 == variableId) {
                    // this layout does not bind features; only the type is checked
                    Features features = (Features) variable;
                }
                else
                {
                    // Any other id returns false, which tells the caller this layout does not
                    // declare that variable.
                    variableSet = false;
                }
                    return variableSet;
        }
}
