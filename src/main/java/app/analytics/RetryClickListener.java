/*
 * Retry button callback of the join-error alert: it reads the joiner's last parsed url and passes
 * its text back to startJoin, which revalidates it and starts a fresh background join.
 */
package app.analytics;

import android.content.DialogInterface;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RetryClickListener extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
    public final JoinErrorDialog errorDialog;

    public RetryClickListener(JoinErrorDialog joinErrorDialog) {
        super(1);
        this.errorDialog = joinErrorDialog;
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "it");
        VisitJoiner joiner = this.errorDialog.joiner;
        Uri uri = joiner.url;
        // url is set only when Uri.parse succeeds in startJoin; if it never was, this throws
        // UninitializedPropertyAccessException.
        if (uri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
            throw null;
        }
        String visitUrl = uri.toString();
        Intrinsics.checkNotNullExpressionValue(visitUrl, "url.toString()");
        joiner.startJoin(visitUrl);
        return Unit.INSTANCE;
    }
}
