package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback for the lost-connection alert: kind 0 (the reconnect button) joins the room
 * again, kind 1 (cancelling) leaves the call of the fragment held by owner.
 */
public final class ReconnectDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {

    public final int kind;
    public final Object owner;

    @Override
    public final Unit invoke(DialogInterface dialog) {
        // A null dialog throws at once, reported under the parameter name "it".
        Intrinsics.checkNotNullParameter(dialog, "it");
        // The owner is cast on each call, so an owner that is not a VideoCallFragment throws
        // ClassCastException only then.
        switch (this.kind) {
            case 0:
                ((VideoCallFragment) this.owner).connectToRoom();
                return Unit.INSTANCE;
            case 1:
                ((VideoCallFragment) this.owner).leaveCall();
                return Unit.INSTANCE;
            default:
                // Any kind other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public ReconnectDialogAction(int kind, Object owner) {
        // The 1 is the arity: invoke takes one argument.
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
