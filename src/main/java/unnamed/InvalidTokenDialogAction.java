/*
 * Dialog callback that, once run with its dialog, calls leaveCall on the owning VideoCallFragment
 * and returns Unit. Both accepted kinds take the same path, so the kind only decides whether
 * invoke gets that far.
 */
package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InvalidTokenDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {

    public final int kind;
    public final Object owner;

    @Override
    public final Unit invoke(DialogInterface dialog) {
        if (kind != 0) {
            if (kind != 1) {
                // Any kind other than 0 or 1 ends here in a NullPointerException, and leaveCall is
                // never reached.
                throw null;
            }
            Intrinsics.checkParameterIsNotNull(dialog, "it");
            ((VideoCallFragment) this.owner).leaveCall();
            return Unit.INSTANCE;
        }
        Intrinsics.checkParameterIsNotNull(dialog, "it");
        ((VideoCallFragment) this.owner).leaveCall();
        return Unit.INSTANCE;
    }

    /**
     * The owner must be a VideoCallFragment, since invoke casts it to that
     * type.
     */
    public InvalidTokenDialogAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
