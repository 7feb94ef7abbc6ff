/*
 * Checks the ways a member reaches a visit's join: the banner on Home, the join button of the
 * first visit row, and visit links followed inside PatientDeepLinkActivity. A successful join ends
 * at the call screen, whose intent must carry the Visit and its URL, and the stub server must log
 * the join POST. Failing paths are checked through alerts. An unknown or refused visit shows the
 * generic error with a retry, and a link with too few segments shows the invalid-link alert
 * without any request.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.VisitRun;
import com.melvirex.priviaapp.network.model.Visit;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitJoinerTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    private NewHomeActivity home(String login) {
        NewHomeActivity home = AppRun.signIn(server, login);
        RecyclerView visits = home.findViewById(R.id.visitsRecyclerView);
        // Waits for both the visit rows and the appointment field, because the tests tap the
        // banner or the first row right after.
        AppRun.idleUntil(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() > 0 && home.appointment != null);
        return home;
    }

    /**
     * previous is the alert already handled, null at the first call; waiting for a different
     * instance keeps a retry from being satisfied by the alert it replaced.
     */
    private static AlertDialog nextAlert(Dialog previous) {
        AppRun.idleUntil(() -> AppRun.alert() != null && AppRun.alert() != previous);
        return AppRun.alert();
    }

    @Test
    public void bannerJoinOpensTheCallScreen() {
        NewHomeActivity home = home("alex");
        home.findViewById(R.id.bannerLayout).performClick();
        PatientDeepLinkActivity page = AppRun.next(home);
        String link = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The banner opens a page loaded with the URL of visit 5001.
        assertEquals(server.visitUrl(5001), link);

        // navigate must return true for a visit link, while messages/2 further on must give false.
        assertTrue(VisitRun.navigate(page, link));
        Intent call = VisitRun.callScreen();

        assertEquals("v5001", ((Visit) call.getSerializableExtra("visit")).getVisitId());
        assertEquals(server.visitUrl(5001), call.getStringExtra("visit_url"));
        // The logged join path is the visit URL with the base URL cut off. For example, base +
        // "patient_joins/a/b" is logged as "POST /patient_joins/a/b/join".
        assertTrue(server.requests().contains("POST /" + server.visitUrl(5001).substring(server.baseUrl().length()) + "/join"));
    }

    @Test
    public void joinButtonAndWebLinksReachTheJoin() {
        NewHomeActivity home = home("alex");
        RecyclerView visits = home.findViewById(R.id.visitsRecyclerView);
        TextView join = AppRun.row(visits, 0).findViewById(R.id.actionButton);
        assertEquals(context.getString(R.string.join_visit), join.getText().toString());
        AppRun.click(join);
        assertEquals(server.visitUrl(5001), AppRun.started(PatientDeepLinkActivity.class).getDataString());

        PatientDeepLinkActivity page = VisitRun.openPage(server.baseUrl() + "messages");
        assertFalse(VisitRun.navigate(page, server.baseUrl() + "messages/2"));
        // The segment after the visit URL is dropped: the call screen gets visit_url without
        // "/welcome".
        assertTrue(VisitRun.navigate(page, server.visitUrl(5003) + "/welcome"));
        Intent call = VisitRun.callScreen();
        Visit visit = (Visit) call.getSerializableExtra("visit");
        assertEquals("v5003", visit.getVisitId());
        assertTrue(visit.getMibevoPlatformEnabled());
        assertEquals(server.visitUrl(5003), call.getStringExtra("visit_url"));
    }

    @Test
    public void refusedJoinsShowTheErrorAndRetryJoinsOnceTheVisitOpens() throws Exception {
        PatientDeepLinkActivity page = VisitRun.openPage(server.baseUrl() + "messages");
        // Visit v9999 is not known to the server, so the join ends in the generic message.
        assertTrue(VisitRun.navigate(page, server.baseUrl() + "patient_joins/v9999/unknown"));
        AlertDialog missing = nextAlert(null);
        assertEquals(context.getString(R.string.join_error_generic_message), AppRun.alertMessage());
        missing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idleUntil(() -> !missing.isShowing());

        String link = server.visitUrl(6001);
        assertTrue(VisitRun.navigate(page, link));
        AlertDialog refused = nextAlert(missing);
        assertEquals(context.getString(R.string.join_error_generic_message), AppRun.alertMessage());
        // Retry on a still-refused visit must bring up a new alert rather than leave the old one.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = nextAlert(refused);
        assertNotSame(refused, again);

        server.openVisit("v6001");
        // The visit is now open, so this retry reaches the call screen.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = VisitRun.callScreen();
        assertEquals("v6001", ((Visit) call.getSerializableExtra("visit")).getVisitId());
        String join = "POST /" + link.substring(server.baseUrl().length()) + "/join";
        // Three join POSTs: the first navigation, the refused retry and the successful retry.
        assertEquals(3, server.requests().stream().filter(join::equals).count());
    }

    @Test
    public void linkWithTooFewSegmentsShowsTheInvalidLinkAlert() {
        PatientDeepLinkActivity page = VisitRun.openPage(server.baseUrl() + "messages");
        assertTrue(VisitRun.navigate(page, server.baseUrl() + "patient_joins/v5001"));
        nextAlert(null);
        assertEquals(context.getString(R.string.invalid_url_message), AppRun.alertMessage());
        // No sign-in ran in this test, so an empty log proves the short link sent nothing.
        assertTrue(server.requests().isEmpty());
    }
}
