/*
 * Configures the invalid-URL alert that VisitJoiner.startJoin shows when a link fails validation:
 * the shared INSTANCE adds one positive button whose callback, OkClickListener, does nothing
 * beyond returning Unit.
 */
package app.analytics;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AlertBuilder;

public final class InvalidUrlDialog extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    public static final InvalidUrlDialog INSTANCE = new InvalidUrlDialog();

    public InvalidUrlDialog() {
        super(1);
    }

    @Override
    public Unit invoke(AlertBuilder<? extends DialogInterface> alertBuilder) {
        Intrinsics.checkNotNullParameter(alertBuilder, "$receiver");
        // No negative button is added, so this alert offers only one action.
        alertBuilder.positiveButton(R.string.invalid_url_action, OkClickListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
