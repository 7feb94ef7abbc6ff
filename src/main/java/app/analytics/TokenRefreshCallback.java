package app.analytics;

public final class TokenRefreshCallback extends p.l.c.h implements p.l.b.l<Boolean, p.h> {
    public static final TokenRefreshCallback INSTANCE = new TokenRefreshCallback();

    @Override
    public p.h invoke(Boolean success) {
        // Schedule the next session check in 5 minutes, whatever the refresh result
        AppConfig appConfig = AppConfig.INSTANCE;
        // Clearing first keeps only one session check pending.
        appConfig.getHandler().removeCallbacksAndMessages(null);
        appConfig.getHandler().postDelayed(SessionCheckTask.INSTANCE, 5 * 60 * 1000);
        return p.h.a;
    }

    public TokenRefreshCallback() {
        super(1);
    }
}
