package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment$alertConnectionFailure$1;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback taking the dialog and returning Unit; both kind values end the call of the
 * fragment held by owner, so choosing a kind does not change the outcome.
 */
public final class ConnectionFailureDialogAction extends Lambda implements Function1<DialogInterface, Unit> {

    public final int kind;
    public final Object owner;

    @Override
    public final Object invoke(Object dialog) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                // Only kinds 0 and 1 are handled; any other kind fails here when invoked.
                throw null;
            }
            // Rejects a null dialog before the call is ended.
            Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "it");
            ((VideoCallFragment$alertConnectionFailure$1) this.owner).fragment.endCall();
            return Unit.INSTANCE;
        }
        Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "it");
        ((VideoCallFragment$alertConnectionFailure$1) this.owner).fragment.endCall();
        return Unit.INSTANCE;
    }

    /**
     * The owner must be a VideoCallFragment$alertConnectionFailure$1, or invoke fails on the cast.
     */
    public ConnectionFailureDialogAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
