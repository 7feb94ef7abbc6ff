/*
 * Runnable singleton that AppConfig posts on its handler; each run calls checkSession, which may
 * schedule the next run.
 */
package app.analytics;

public final class SessionCheckTask implements Runnable {
    public static final SessionCheckTask INSTANCE;
    @Override
    public final void run() {
        AppConfig.INSTANCE.checkSession();
    }

    static {
        INSTANCE = new SessionCheckTask();
    }
}
