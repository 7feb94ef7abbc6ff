/*
 * Calls ConversationsMapper the way the app does, from a signed-in Home activity, against the stub
 * server for alex, whose third-party id is tp-1001. await turns each callback into a returned
 * {success, body} pair by storing the pair and idling until it is set. list and details wrap await
 * and assert success first. The tests cover list paging and filters, marking read and flagging, a
 * reply with a file attachment, and three failures: an unknown id, an expired token that is
 * refreshed and retried, and no network.
 */
package com.melvirex.priviaapp.network.mapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.network.model.Conversation;
import com.melvirex.priviaapp.network.model.ConversationsResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationChat;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationChatAsset;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationDetailsResponse;
import com.melvirex.priviaapp.network.model.conversationdetails.ConversationReplyResponse;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import stubserver.StubServer;

/** The secure-messaging calls as the app makes them: from a signed-in screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsMapperTest {
    private final ConversationsMapper mapper = new ConversationsMapper();
    private StubServer server;
    private NewHomeActivity home;

    @Before
    public void setUp() {
        server = AppRun.start();
        home = AppRun.signIn(server, "alex");
    }

    /** Runs the call and waits for its callback; returns {success, body}. */
    private static Object[] await(Consumer<Function2<Object, Object, Unit>> call) {
        // Holds the pair the callback sets; the wait condition reads it, and null means the
        // callback has not run yet.
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept((ok, body) -> {
            result.set(new Object[] {ok, body});
            return Unit.INSTANCE;
        });
        AppRun.idleUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * Returns ids in the order the server sent them, so the assertions check order as well as
     * membership.
     */
    private List<Integer> list(String filter, int page) {
        Object[] r = await(done -> mapper.getConversations(home, filter, page, done));
        assertEquals(true, r[0]);
        List<Integer> ids = new ArrayList<>();
        for (Conversation c : ((ConversationsResponse) r[1]).getConversations()) {
            ids.add(c.getId());
        }
        return ids;
    }

    private ConversationDetailsResponse details(int id) {
        Object[] r = await(done -> mapper.getConversationDetails(home, id, done));
        assertEquals(true, r[0]);
        return (ConversationDetailsResponse) r[1];
    }

    @Test
    public void markReadAndFlagChangeWhatTheListReturns() {
        // Page 1 with no filter returns all three conversations and page 2 is empty, so all three
        // fit on the first page.
        assertEquals(Arrays.asList(9001, 9002, 9003), list("", 1));
        assertEquals(Collections.emptyList(), list("", 2));
        assertEquals(Collections.singletonList(9003), list("prescription", 1));
        assertEquals(Collections.singletonList(9001), list("unread", 1));

        // conversationRead's callback takes only the success flag, so it is adapted by passing a
        // null body, giving {true, null}.
        assertArrayEquals(new Object[] {true, null}, await(done -> mapper.conversationRead(home, "9001", ok -> done.invoke(ok, null))));
        // Once 9001 is read, the unread filter returns nothing.
        assertEquals(Collections.emptyList(), list("unread", 1));

        // Flagging answers true as its body, and 9003 then joins 9002 under the flagged filter.
        assertArrayEquals(new Object[] {true, true}, await(done -> mapper.flagConversation(home, "9003", done)));
        assertEquals(Arrays.asList(9002, 9003), list("flagged", 1));
        assertTrue(details(9003).getConversationHeader().getFlagged());
    }

    @Test
    public void replyWithAFileIsAddedToTheConversation() throws Exception {
        assertEquals(0, details(9002).getConversationReplies().size());
        // Written to the activity's cache dir so a file Uri can point at real bytes for the
        // upload.
        File file = new File(home.getCacheDir(), "blood-pressure.txt");
        Files.write(file.toPath(), "120/80 this morning".getBytes(StandardCharsets.UTF_8));
        ConversationChat reply = new ConversationChat();
        reply.setConversationReplyBody("My readings are attached.");
        reply.setConversationReplyAssets(new ArrayList<>(Collections.singletonList(
                new ConversationChatAsset(Uri.fromFile(file).toString(), "blood-pressure.txt"))));

        // replyConversation declares FileNotFoundException, which a Consumer lambda cannot throw,
        // so it is rethrown as an AssertionError.
        Object[] r = await(done -> {
            try {
                mapper.replyConversation(home, "9002", reply, done);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(true, r[0]);
        assertEquals("My readings are attached.", ((ConversationReplyResponse) r[1]).getBody());

        List<ConversationChat> replies = details(9002).getConversationReplies();
        assertEquals(1, replies.size());
        assertEquals("My readings are attached.", replies.get(0).getConversationReplyBody());
        ConversationChatAsset asset = replies.get(0).getConversationReplyAssets().get(0);
        assertEquals("blood-pressure.txt", asset.getFilename());
        // Downloads the asset from the URL the server stored, proving the uploaded bytes
        // round-trip unchanged.
        try (InputStream in = new URL(asset.getUrl()).openStream()) {
            assertEquals("120/80 this morning", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The server's second stored conversation now counts two messages: the original one plus
        // this reply.
        assertEquals(2, server.conversations("tp-1001").get(1).get("meta_message_count").getAsInt());
    }

    @Test
    public void unknownConversationExpiredTokenAndOffline() {
        // An id the server does not know yields {false, null} rather than an exception.
        assertArrayEquals(new Object[] {false, null}, await(done -> mapper.getConversationDetails(home, 9999, done)));

        server.expireAccessTokens();
        int before = server.requests().size();
        assertEquals("Lab results", details(9001).getConversationHeader().getSubject());
        // The same three-request sequence the appointment list shows: rejected call, refresh, then
        // the same call retried.
        assertEquals(Arrays.asList(
                "GET /api/external/mobile/athena_conversations/9001?third_party_id=tp-1001",
                "GET /api/external/mobile/refresh_token?third_party_id=tp-1001",
                "GET /api/external/mobile/athena_conversations/9001?third_party_id=tp-1001"),
                server.requests().subList(before, server.requests().size()));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the mapper is expected to fail without sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        before = server.requests().size();
        assertArrayEquals(new Object[] {false, null}, await(done -> mapper.conversationRead(home, "9001", ok -> done.invoke(ok, null))));
        // The request count is unchanged, and the server still has 9001 unread, so nothing was
        // sent.
        assertEquals(before, server.requests().size());
        assertEquals(true, server.conversations("tp-1001").get(0).get("unread").getAsBoolean());
    }
}
