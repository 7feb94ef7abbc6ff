/*
 * Shared dialog callback that does nothing beyond checking that the dialog is non-null and
 * returning Unit; INSTANCE lets every caller reuse one object.
 */
package app.analytics;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialogDismissListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public Unit invoke(final DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        return Unit.INSTANCE;
    }
    
    public DialogDismissListener() {
        super(1);
    }
}
