/*
 * Dialog callback that does nothing beyond rejecting a null dialog and returning Unit, offered as
 * two preset instances.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {

    /**
     * DEFAULT and ALTERNATE differ only in kind, and both kinds follow identical branches in
     * invoke.
     */
    public static final NoOpDialogAction DEFAULT = new NoOpDialogAction(0);
    public static final NoOpDialogAction ALTERNATE = new NoOpDialogAction(1);
    public final int kind;

    @Override
    public final Unit invoke(DialogInterface dialog) {
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            Intrinsics.checkParameterIsNotNull(dialog, "it");
            return Unit.INSTANCE;
        }
        Intrinsics.checkParameterIsNotNull(dialog, "it");
        return Unit.INSTANCE;
    }

    public NoOpDialogAction(int kind) {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument, the dialog.
        super(1);
        this.kind = kind;
    }
}
