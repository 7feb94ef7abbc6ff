/*
 * Supplies a shared no-op dialog button callback, used by JoinErrorDialog for its cancel button.
 */
package app.analytics;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CancelClickListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    public CancelClickListener() {
        super(1);
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface) {
        // Throws NullPointerException for a null dialog; otherwise nothing happens beyond
        // returning Unit.
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        return Unit.INSTANCE;
    }
}
