package com.melvirex.priviaapp.network.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.PreferenceStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthMapperTest {
    private static final String MEMBER_INFO = "GET /api/external/mobile/member_info?third_party_id=tp-1001";
    private static final String REFRESH = "GET /api/external/mobile/refresh_token?third_party_id=tp-1001";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() {
        AppRun.signIn(server, "alex");
        String oldAccess = PreferenceStore.getAccessToken();
        String oldRefresh = PreferenceStore.getRefreshToken();
        server.expireAccessTokens();
        int before = server.requests().size();

        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        AppRun.idleUntil(() -> AppRun.visibleTexts(home).contains("Alex Rivera"));

        List<String> calls = server.requests().subList(before, server.requests().size());
        int firstTry = calls.indexOf(MEMBER_INFO);
        int refresh = calls.indexOf(REFRESH);
        assertTrue(calls.toString(), firstTry >= 0 && refresh > firstTry && calls.subList(refresh, calls.size()).contains(MEMBER_INFO));
        assertNotEquals(oldAccess, PreferenceStore.getAccessToken());
        assertNotEquals(oldRefresh, PreferenceStore.getRefreshToken());
        assertTrue(PreferenceStore.getAccessToken().length() > 0);
        AppRun.screenshot(home, "session-refreshed-home");
    }

    @Test
    public void refusedRefreshClearsTheTokensAndOpensQuickStart() {
        AppRun.signIn(server, "alex");
        PreferenceStore.setRefreshToken("revoked-refresh-token");
        server.expireAccessTokens();

        Robolectric.buildActivity(NewHomeActivity.class).setup();
        AppRun.idleUntil(() -> PreferenceStore.getRefreshToken().isEmpty() && server.requests().contains(REFRESH));

        assertEquals("", PreferenceStore.getAccessToken());
        Intent quickStart = AppRun.started(QuickStartViewActivity.class);
        assertNotNull(quickStart);
        AppRun.screenshot(Robolectric.buildActivity(QuickStartViewActivity.class, quickStart).setup().get(), "session-refused-quick-start");
    }
}
