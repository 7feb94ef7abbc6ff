/*
 * Supplies a shared callback that hides a ProgressDialog; VisitJoiner passes it to
 * CommonUtils.buildProgressDialog when it builds its joining-visit progress dialog.
 */
package app.analytics;

import android.app.ProgressDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialogHider extends Lambda<Unit> implements Function1<ProgressDialog, Unit> {
    public static final DialogHider INSTANCE = new DialogHider();

    public DialogHider() {
        super(1);
    }

    @Override
    public Unit invoke(ProgressDialog progressDialog) {
        Intrinsics.checkNotNullParameter(progressDialog, "$receiver");
        // Any exception from hide() is swallowed, so this callback never fails.
        try {
            progressDialog.hide();
        } catch (Exception e) {
        }
        return Unit.INSTANCE;
    }
}
