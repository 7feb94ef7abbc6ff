/*
 * Supplies a shared no-op dialog button callback, used by InvalidUrlDialog for its only button.
 */
package app.analytics;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OkClickListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public static final OkClickListener INSTANCE = new OkClickListener();

    public OkClickListener() {
        super(1);
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface) {
        // Throws NullPointerException for a null dialog; otherwise it just returns Unit.
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        return Unit.INSTANCE;
    }
}
