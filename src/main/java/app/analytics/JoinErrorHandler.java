/*
 * Runs on the UI thread after a background join throws: it closes the progress dialog, clears the
 * loading flag and shows a titled error alert whose buttons come from JoinErrorDialog.
 */
package app.analytics;

import android.content.Context;

import com.melvirex.priviaapp.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AndroidDialogsKt;

public final class JoinErrorHandler extends Lambda<Unit> implements Function1<VisitJoiner, Unit> {
    public final JoinTask visitTask;

    public JoinErrorHandler(JoinTask joinTask) {
        super(1);
        this.visitTask = joinTask;
    }

    @Override
    public Unit invoke(VisitJoiner visitJoiner) {
        Intrinsics.checkNotNullParameter(visitJoiner, "it");
        // The joiner is read from the owning JoinTask; the VisitJoiner argument is only
        // null-checked.
        VisitJoiner joiner = this.visitTask.joiner;
        Objects.requireNonNull(joiner);
        // A failure while dismissing is ignored, so the loading flag is still cleared and the
        // alert still appears.
        try {
            joiner.progressDialog.getValue().dismiss();
        } catch (Exception e) {
        }
        joiner.loaderStatus.setLoading(false);
        Context context = joiner.context;
        String message = context.getString(R.string.join_error_generic_message);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…in_error_generic_message)");
        String title = joiner.context.getString(R.string.join_error_title);
        JoinErrorDialog joinErrorDialog = new JoinErrorDialog(joiner);
        AndroidDialogsKt.alert(context, message, title, joinErrorDialog).show();
        return Unit.INSTANCE;
    }
}
