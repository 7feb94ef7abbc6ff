package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment$alertInvalidToken$1;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback for the invalid token alert; kinds 0 and 1 both end the fragment's call through
 * owner.
 */
public final class InvalidTokenDialogAction extends Lambda implements Function1<DialogInterface, Unit> {

    public final int kind;
    public final Object owner;

    @Override
    public final Object invoke(Object dialog) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                // Kinds other than 0 and 1 fail here when invoked.
                throw null;
            }
            Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "it");
            ((VideoCallFragment$alertInvalidToken$1) this.owner).fragment.endCall();
            return Unit.INSTANCE;
        }
        Intrinsics.checkParameterIsNotNull((DialogInterface) dialog, "it");
        ((VideoCallFragment$alertInvalidToken$1) this.owner).fragment.endCall();
        return Unit.INSTANCE;
    }

    /**
     * The owner must be a VideoCallFragment$alertInvalidToken$1, since invoke casts it to that
     * type.
     */
    public InvalidTokenDialogAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
