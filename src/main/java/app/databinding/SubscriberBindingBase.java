/*
 * Holds the two included bindings, card images and subscriber info, that the subclass drives.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class SubscriberBindingBase extends ViewDataBinding {

    public final CardImagesBinding cardDetails;

    public final SubscriberInfoBinding subscriberDetails;

    /**
     * Of all the mapped views passed in, only the first and fifth arguments after the local field
     * count are kept, as cardDetails and subscriberDetails. The subclass fills them from slots 3
     * and 2.
     */
    public SubscriberBindingBase(Object _bindingComponent, View _root, int _localFieldCount, CardImagesBinding insuranceCardDetailsBinding, Guideline guideLineEnd, Guideline guideLineStart, AppCompatTextView insuranceTV, SubscriberInfoBinding insuranceSubscriberDetailsBinding, SwitchCompat subscriberSwitch, AppCompatTextView subscriberSwitchLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardDetails = insuranceCardDetailsBinding;
        this.subscriberDetails = insuranceSubscriberDetailsBinding;
    }
}
