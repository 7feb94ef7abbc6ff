/*
 * Handles the two buttons of the storage permission alert through two shared instances, CONFIRM
 * and CANCEL, whose kind field picks the branch of invoke. No other state is kept, so the same
 * object serves every alert.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback for the storage permission alert: CONFIRM opens the app's settings page, where
 * storage access can be allowed; CANCEL only closes the alert.
 */
public final class StoragePermissionDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public static final StoragePermissionDialogAction CONFIRM = new StoragePermissionDialogAction(0);
    public static final StoragePermissionDialogAction CANCEL = new StoragePermissionDialogAction(1);

    public final int kind;

    @Override
    public final Unit invoke(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "it");
        switch (this.kind) {
            case 0:
                // The button's DialogInterface is cast to Dialog to reach a Context for both the
                // package name and starting the settings screen.
                Context context = ((Dialog) dialog).getContext();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI names this app, so the details page opens on its own entry.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public StoragePermissionDialogAction(int kind) {
        super(1);
        this.kind = kind;
    }
}
