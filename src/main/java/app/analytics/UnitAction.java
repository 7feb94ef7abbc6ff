package app.analytics;

/**
 * Shared zero-argument action whose a() only returns p.h.a.
 */
public final class UnitAction extends p.l.c.h implements p.l.b.a<p.h> {
    public static final UnitAction INSTANCE = new UnitAction();

    @Override
    public p.h a() {
        return p.h.a;
    }

    public UnitAction() {
        super(0);
    }
}
