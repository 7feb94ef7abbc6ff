package app.analytics;

import com.melvirex.priviaapp.network.model.Visit;
import app.visit.url.VisitUrl;
import p.l.c.g;

/**
 * Background body of a join; any Throwable, including runtime errors, leads to the error handler.
 */
public final class JoinTask extends p.l.c.h implements p.l.b.l<t.a.a.d<VisitJoiner>, p.h> {
    public final VisitJoiner joiner;
    public final p.l.b.a visitSupplier;
    public final VisitUrl visitUrl;

    public JoinTask(VisitJoiner visitJoiner, p.l.b.a visitSupplier, VisitUrl visitUrl) {
        super(1);
        this.joiner = visitJoiner;
        this.visitSupplier = visitSupplier;
        this.visitUrl = visitUrl;
    }

    @Override
    public p.h invoke(t.a.a.d<VisitJoiner> asyncContext) {
        g.e(asyncContext, "$receiver");
        try {
            // The visit is loaded before the switch to the UI thread, so network work stays in the
            // background.
            t.a.a.e.c(asyncContext, new JoinSuccessHandler(this, (Visit) this.visitSupplier.a()));
        } catch (Throwable e) {
            t.a.a.e.c(asyncContext, new JoinErrorHandler(this));
        }
        return p.h.a;
    }
}
