/*
 * A dialog callback that ignores the DialogInterface it gets and returns Unit. UploadLimitDialog
 * uses the shared instance for its confirm button, so pressing it adds nothing beyond the dialog's
 * own handling.
 */
package app.home;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpDialogClick extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public static final NoOpDialogClick INSTANCE = new NoOpDialogClick();

    public NoOpDialogClick() {
        super(1);
    }

    @Override
    public final Unit invoke(DialogInterface dialog) {
        return Unit.INSTANCE;
    }
}
