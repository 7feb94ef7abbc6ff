/*
 * Abstract base that receives the card layout's nine views but keeps none of them. Only the
 * binding component, root view and local field count are passed up to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class CardImagesBindingBase extends ViewDataBinding {

    public CardImagesBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView backCardAddOrFileName, LinearLayout cardBackLayout, AppCompatTextView cardBackTV, LinearLayout cardFrontLayout, AppCompatTextView cardFrontTV, AppCompatTextView frontCardAddOrFileName, ImageView image, AppCompatImageView removeCardBack, AppCompatImageView removeCardFront) {
        // CardImagesBinding passes 0 as the local field count.
        super(_bindingComponent, _root, _localFieldCount);
    }

}
