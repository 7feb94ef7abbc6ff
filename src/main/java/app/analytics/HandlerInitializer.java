package app.analytics;

import android.content.Context;
import android.os.Handler;

import p.l.c.g;

/**
 * Creates the shared handler on the calling thread's Looper, replacing any earlier one.
 */
public final class HandlerInitializer extends p.l.c.h implements p.l.b.l<Context, p.h> {
    public static final HandlerInitializer INSTANCE = new HandlerInitializer();

    @Override
    public p.h invoke(final Context context) {
        g.e(context, "$receiver");
        AppConfig appConfig = AppConfig.INSTANCE;
        AppConfig.handler = new Handler();
        return p.h.a;
    }

    public HandlerInitializer() {
        super(1);
    }
}
