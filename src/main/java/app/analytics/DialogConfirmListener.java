/*
 * Dialog callback that ignores the dialog it receives and runs the action held by the DialogAction
 * given to its constructor, then returns Unit as Anko button handlers require.
 */
package app.analytics;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialogConfirmListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public final DialogAction callback;
    
    @Override
    public Unit invoke(final DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        this.callback.action.invoke();
        return Unit.INSTANCE;
    }
    
    public DialogConfirmListener(final DialogAction callback) {
        super(1);
        this.callback = callback;
    }
}
