package unnamed;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Alert button handlers for the video call screen. owner must be the VideoCallFragment
 * that is acted on.
 */
public final class VideoCallAlertListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    // Selects which of the bundled dialog handlers this instance runs.
    public final int kind;
    public final Object owner;

    @Override
    public final Unit invoke(DialogInterface it) {
        VideoCallFragment fragment;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                fragment = (VideoCallFragment) this.owner;
                // Kind 0 moves on to the disconnect dialog.
                fragment.showDisconnectDialog();
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(it, "it");
                fragment = (VideoCallFragment) this.owner;
                // Kind 1 tries to join the room again.
                fragment.connectToRoom();
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public VideoCallAlertListener(int kind, Object owner) {
        // Arity 1 matches the single DialogInterface argument.
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
