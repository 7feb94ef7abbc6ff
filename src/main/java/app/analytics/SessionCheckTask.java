package app.analytics;

/**
 * Each run calls checkSession, which may post this same instance again, forming a repeating check.
 */
public final class SessionCheckTask implements Runnable {
    public static final SessionCheckTask INSTANCE;
    @Override
    public final void run() {
        AppConfig appConfig = AppConfig.INSTANCE;
        appConfig.checkSession();
    }

    static {
        SessionCheckTask sessionCheckTask = new SessionCheckTask();
        INSTANCE = sessionCheckTask;
    }
}
