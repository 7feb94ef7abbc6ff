/*
 * Background body of a join started by VisitJoiner.startJoin through Anko doAsync: it calls the
 * visit supplier off the UI thread, then posts a success handler carrying the loaded Visit to the
 * UI thread, or an error handler if anything is thrown.
 */
package app.analytics;

import com.melvirex.priviaapp.network.model.Visit;
import app.visit.url.VisitUrl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class JoinTask extends Lambda<Unit> implements Function1<AnkoAsyncContext<VisitJoiner>, Unit> {
    public final VisitJoiner joiner;
    public final Function0 visitSupplier;
    public final VisitUrl visitUrl;

    public JoinTask(VisitJoiner visitJoiner, Function0 visitSupplier, VisitUrl visitUrl) {
        super(1);
        this.joiner = visitJoiner;
        this.visitSupplier = visitSupplier;
        this.visitUrl = visitUrl;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<VisitJoiner> asyncContext) {
        Intrinsics.checkNotNullParameter(asyncContext, "$receiver");
        // Any Throwable, whether from the network call or from the Visit cast, sends control to
        // JoinErrorHandler instead.
        try {
            AsyncKt.uiThread(asyncContext, new JoinSuccessHandler(this, (Visit) this.visitSupplier.invoke()));
        } catch (Throwable e) {
            AsyncKt.uiThread(asyncContext, new JoinErrorHandler(this));
        }
        return Unit.INSTANCE;
    }
}
