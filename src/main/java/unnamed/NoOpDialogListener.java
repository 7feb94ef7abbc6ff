/*
 * A Kotlin one-argument function over DialogInterface that only rejects a null argument and
 * returns Unit. Passing it as a dialog callback therefore has no effect beyond that check.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpDialogListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    /**
     * Two shared instances cover kinds 0 and 1, which behave the same.
     */
    public static final NoOpDialogListener INSTANCE_DEFAULT = new NoOpDialogListener(0);
    public static final NoOpDialogListener INSTANCE_ALT = new NoOpDialogListener(1);
    // Selects which of the bundled dialog handlers this instance runs.
    public final int kind;

    @Override
    public final Unit invoke(DialogInterface it) {
        switch (this.kind) {
            case 0:
                // checkNotNullParameter throws when the dialog passed in is null.
                Intrinsics.checkNotNullParameter(it, "it");
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(it, "it");
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public NoOpDialogListener(int kind) {
        // super(1) gives the Kotlin Lambda base class an arity of one argument.
        super(1);
        this.kind = kind;
    }
}
