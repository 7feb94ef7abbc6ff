/*
 * Callback for the background token refresh started in AppConfig.checkSession; whether or not the
 * refresh succeeded, it schedules SessionCheckTask again five minutes later.
 */
package app.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TokenRefreshCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public static final TokenRefreshCallback INSTANCE = new TokenRefreshCallback();

    @Override
    public Unit invoke(Boolean success) {
        // Schedule the next session check in 5 minutes, whatever the refresh result
        AppConfig appConfig = AppConfig.INSTANCE;
        // Clearing all pending callbacks first leaves exactly one scheduled check.
        appConfig.getHandler().removeCallbacksAndMessages(null);
        appConfig.getHandler().postDelayed(SessionCheckTask.INSTANCE, 5 * 60 * 1000);
        return Unit.INSTANCE;
    }

    public TokenRefreshCallback() {
        super(1);
    }
}
