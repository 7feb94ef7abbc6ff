/*
 * Callback for a dialog button: when invoked with the dialog, it makes the owning video-call
 * fragment leave the call and returns Unit. The kind chosen at construction selects a branch in
 * invoke, but kinds 0 and 1 lead to the same action.
 */
package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectionFailureDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {

    /**
     * Only 0 and 1 are accepted; invoke throws a NullPointerException for any other value, before
     * the dialog is checked.
     */
    public final int kind;
    public final Object owner;

    @Override
    public final Unit invoke(DialogInterface dialog) {
        if (kind != 0) {
            if (kind != 1) {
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
     * The owner must be a VideoCallFragment, or invoke fails on the cast.
     */
    public ConnectionFailureDialogAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
