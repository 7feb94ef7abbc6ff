/*
 * Creates the shared AppConfig.handler. AppConfig.getHandler runs this through runOnUiThread, and
 * because a no-argument Handler binds to the current thread's Looper, the handler posts to the
 * main thread.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HandlerInitializer extends Lambda<Unit> implements Function1<Context, Unit> {
    public static final HandlerInitializer INSTANCE = new HandlerInitializer();

    @Override
    public Unit invoke(final Context context) {
        Intrinsics.checkNotNullParameter(context, "$receiver");
        AppConfig.handler = new Handler();
        return Unit.INSTANCE;
    }

    public HandlerInitializer() {
        super(1);
    }
}
