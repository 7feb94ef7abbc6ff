/*
 * Exposes one shared no-op Function0 as INSTANCE, so callers can pass an empty action without
 * creating a new object.
 */
package app.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared zero-argument action whose invoke() only returns Unit.INSTANCE.
 */
public final class UnitAction extends Lambda<Unit> implements Function0<Unit> {
    public static final UnitAction INSTANCE = new UnitAction();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }

    public UnitAction() {
        super(0);
    }
}
