// Stand-in for androidx.databinding's TextViewBindingAdapter: only setText, which the bindings call
// for every android:text expression.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    // Text the view already shows is not set again, so an edited field keeps its cursor; null and ""
    // count as the same. Styled text is compared with its spans.
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (TextUtils.isEmpty(text) && TextUtils.isEmpty(oldText))) {
            return;
        }
        if (text instanceof Spanned ? text.equals(oldText) : TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
