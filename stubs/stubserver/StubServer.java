// Stub server standing in for the app's REST, visit and sign-in servers (tests and runs only)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's REST calls (APIService), its visit calls (PriviaClient at each visit's URL)
 * and stands in for the web sign-in, from state loaded from stubs/stubserver/seed.json.
 * Starts on localhost at a free port: {@code StubServer server = StubServer.start();}.
 */
public final class StubServer {

    /** An access token (JWT) and its refresh token. */
    public static final class TokenPair {
        public final String accessToken;
        public final String refreshToken;

        TokenPair(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    private static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static final class Failure extends Exception {
        final int code;
        final JsonObject body;

        Failure(int code, String message) {
            super(message);
            this.code = code;
            this.body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("message", message);
        }

        /** A visit error in the shape ErrorBody reads: {"errors": {field: [messages]}}. */
        Failure(int code, String field, String message) {
            super(message);
            this.code = code;
            JsonArray messages = new JsonArray();
            messages.add(message);
            JsonObject errors = new JsonObject();
            errors.add(field, messages);
            this.body = new JsonObject();
            body.add("errors", errors);
        }
    }

    private static final String API = "/api/external/mobile/";
    private static final Pattern CANCEL = Pattern.compile("v2/members/([^/]+)/appointments/([^/]+)/cancel");
    private static final Pattern CONVERSATION = Pattern.compile("athena_conversations/([^/]+)");
    private static final Pattern REPLY = Pattern.compile("athena_conversation_reply/([^/]+)");
    private static final Pattern VISIT = Pattern.compile("/patient_joins/([^/]+)/([^/]+)/(join|visit_status|update_join_status)");
    private static final Pattern FILE = Pattern.compile("/files/([^/]+)/[^/]*");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Tokens tokens;
    private final List<String> requests = new ArrayList<>();

    /** Starts with stubs/stubserver/seed.json (relative to the working directory) on a free port. */
    public static StubServer start() throws IOException {
        return start(Paths.get("stubs", "stubserver", "seed.json"), 0);
    }

    public static StubServer start(Path seed, int port) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, json);
        http.start();
        return server;
    }

    private StubServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.store = new Store(seed, "http://localhost:" + http.getAddress().getPort() + "/", System.currentTimeMillis());
        this.tokens = new Tokens(store);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** "http://localhost:<port>/", the base URL of the REST calls. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Prints the base URL and serves until killed; optional argument: the port. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(Paths.get("stubs", "stubserver", "seed.json"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // Hooks for tests and runs

    /** Signs the seeded login in and returns its tokens, as the web sign-in would. */
    public synchronized TokenPair signIn(String login) {
        Store.Login l = store.logins.get(login);
        if (l == null) {
            throw new IllegalArgumentException("no seeded login " + login);
        }
        return tokens.signIn(l);
    }

    /**
     * Signs the seeded login in and returns the URL the sign-in page ends on:
     * {@code <accountBaseUrl>/mobile/lwa_mobile_login?access_token=...&refresh_token=...}.
     */
    public String signIn(String login, String accountBaseUrl) {
        TokenPair pair = signIn(login);
        String base = accountBaseUrl.endsWith("/") ? accountBaseUrl.substring(0, accountBaseUrl.length() - 1) : accountBaseUrl;
        return base + "/mobile/lwa_mobile_login?access_token=" + Store.encode(pair.accessToken)
                + "&refresh_token=" + Store.encode(pair.refreshToken);
    }

    /** Lifetime of the access tokens issued from now on (3600 s unless set). */
    public synchronized void setAccessTokenLifetimeSeconds(long seconds) {
        tokens.lifetimeSeconds = seconds;
    }

    /** Every access token issued so far expires now; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        tokens.expireAll();
    }

    /** Method, path and query of each call, in order, e.g. "GET /api/external/mobile/index". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The visit ends: visit_status then has concludedAt, and the list no longer returns it. */
    public synchronized void endVisit(String visitId) {
        store.endVisit(visitOrThrow(visitId));
    }

    /** The provider opens the visit: a visit the seed marks as not joinable can then be joined. */
    public synchronized void openVisit(String visitId) {
        visitOrThrow(visitId).joinable = true;
    }

    /** Statuses posted to the visit's update_join_status, in order. */
    public synchronized List<String> joinStatuses(String visitId) {
        return new ArrayList<>(visitOrThrow(visitId).joinStatuses);
    }

    /** Files uploaded for the visit through upload_attachments. */
    public synchronized int uploadCount(String visitId) {
        return visitOrThrow(visitId).uploads.size();
    }

    /** The visit URL of an appointment (null for an office visit). */
    public synchronized String visitUrl(int appointmentId) {
        Store.Appointment a = store.appointment(appointmentId);
        if (a == null) {
            throw new IllegalArgumentException("no appointment " + appointmentId);
        }
        return store.visitUrl(a);
    }

    /** What member_info returns for the member. */
    public synchronized JsonObject memberInfo(String thirdPartyId) {
        return store.memberInfoJson(memberOrThrow(thirdPartyId)).getAsJsonObject("member_info");
    }

    /** All the member's appointments, cancelled and concluded ones too (see appointment_status). */
    public synchronized List<JsonObject> appointments(String thirdPartyId) {
        Store.Member member = memberOrThrow(thirdPartyId);
        List<JsonObject> list = new ArrayList<>();
        for (Store.Appointment a : store.appointments) {
            if (a.member == member) {
                list.add(store.appointmentJson(a));
            }
        }
        return list;
    }

    /** What insurance_info returns for the member. */
    public synchronized JsonArray insurance(String thirdPartyId) {
        return store.insuranceJson(memberOrThrow(thirdPartyId)).getAsJsonArray("insurance_info");
    }

    /** Stored card images by "<sequence>/front" and "<sequence>/back". */
    public synchronized Map<String, byte[]> insuranceCards(String thirdPartyId) {
        Map<String, byte[]> cards = new LinkedHashMap<>();
        for (Map.Entry<String, Store.StoredFile> e : memberOrThrow(thirdPartyId).cards.entrySet()) {
            cards.put(e.getKey(), e.getValue().data);
        }
        return cards;
    }

    /** The member's conversations as the list returns them, unfiltered. */
    public synchronized List<JsonObject> conversations(String thirdPartyId) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Conversation c : memberOrThrow(thirdPartyId).conversations) {
            list.add(store.conversationJson(c));
        }
        return list;
    }

    private Store.Member memberOrThrow(String thirdPartyId) {
        Store.Member member = store.members.get(thirdPartyId);
        if (member == null) {
            throw new IllegalArgumentException("no member " + thirdPartyId);
        }
        return member;
    }

    private Store.Appointment visitOrThrow(String visitId) {
        Store.Appointment a = store.visit(visitId);
        if (a == null) {
            throw new IllegalArgumentException("no visit " + visitId);
        }
        return a;
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            String query = uri.getRawQuery();
            synchronized (this) {
                requests.add(method + " " + uri.getRawPath() + (query == null ? "" : "?" + query));
                try {
                    reply = route(method, uri.getRawPath(), Multipart.form(query), exchange.getRequestHeaders(), body);
                } catch (Failure f) {
                    reply = json(f.code, f.body);
                }
            }
        } catch (RuntimeException e) {
            reply = json(500, new Failure(500, String.valueOf(e)).body);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.code, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(String method, String path, Map<String, String> query, Headers headers, byte[] body) throws Failure {
        String contentType = headers.getFirst("Content-Type");
        Matcher m;
        if (path.startsWith(API)) {
            String rest = path.substring(API.length());
            switch (rest) {
                case "index":
                    want(method, "GET");
                    JsonObject features = new JsonObject();
                    features.addProperty("success", true);
                    features.add("features", store.features.deepCopy());
                    features.add("tablespaces", store.tableSpaces.deepCopy());
                    return json(200, features);
                case "refresh_token":
                    want(method, "GET");
                    return refreshToken(headers, query);
                case "logout":
                    want(method, "POST");
                    return logout(body);
                case "get_member_telemedicine_appointments": {
                    want(method, "GET");
                    Store.Member member = member(session(headers), query.get("third_party_id"));
                    return json(200, store.appointmentsPage(member, number(query, "page", 1), number(query, "limit", 20)));
                }
                case "member_info":
                    want(method, "GET");
                    return json(200, store.memberInfoJson(member(session(headers), query.get("third_party_id"))));
                case "update_member":
                    want(method, "PATCH");
                    return updateMember(member(session(headers), query.get("third_party_id")), body);
                case "insurance_info":
                    want(method, "GET");
                    return json(200, store.insuranceJson(member(session(headers), query.get("third_party_id"))));
                case "insurance_update":
                    want(method, "PATCH");
                    return updateInsurance(member(session(headers), query.get("third_party_id")), Multipart.parse(contentType, body));
                case "athena_conversations": {
                    want(method, "GET");
                    Store.Member member = member(session(headers), query.get("third_party_id"));
                    return json(200, store.conversationsPage(member, query.get("filter"), number(query, "page", 1), number(query, "limit", 20)));
                }
                case "flag_conversation": {
                    want(method, "PATCH");
                    Store.Member member = member(session(headers), query.get("third_party_id"));
                    Store.Conversation c = conversation(member, formBody(body).get("conversation_id"));
                    c.flagged = !c.flagged;
                    return json(200, new JsonPrimitive(c.flagged));
                }
                case "mark_conversation_as_viewed": {
                    want(method, "PATCH");
                    Store.Member member = member(session(headers), query.get("third_party_id"));
                    conversation(member, formBody(body).get("conversation_id")).unread = false;
                    return empty(204);
                }
                default:
                    break;
            }
            if ((m = CANCEL.matcher(rest)).matches()) {
                want(method, "PATCH");
                return cancel(member(session(headers), Multipart.decode(m.group(1))), Multipart.decode(m.group(2)));
            }
            if ((m = CONVERSATION.matcher(rest)).matches()) {
                want(method, "GET");
                Store.Member member = member(session(headers), query.get("third_party_id"));
                return json(200, store.conversationDetailsJson(conversation(member, Multipart.decode(m.group(1)))));
            }
            if ((m = REPLY.matcher(rest)).matches()) {
                want(method, "POST");
                Store.Member member = member(session(headers), query.get("third_party_id"));
                Store.Conversation c = conversation(member, Multipart.decode(m.group(1)));
                List<Multipart.Part> parts = Multipart.parse(contentType, body);
                String text = Multipart.field(parts, "message[body]");
                String link = Multipart.field(parts, "message[link]");
                return json(200, store.reply(member, c, text == null ? "" : text, link == null ? "" : link, files(parts, "message[assets_attributes]")));
            }
        } else if (path.equals("/api/telemedicine/visits/upload_attachments")) {
            want(method, "POST");
            return uploadAttachments(session(headers), Multipart.parse(contentType, body));
        } else if ((m = VISIT.matcher(path)).matches()) {
            return visit(method, m.group(1), m.group(2), m.group(3), Multipart.parse(contentType, body));
        } else if ((m = FILE.matcher(path)).matches()) {
            want(method, "GET");
            Store.StoredFile file = store.files.get(m.group(1));
            if (file == null) {
                throw new Failure(404, "no such file");
            }
            return new Reply(200, file.data, file.type == null ? "application/octet-stream" : file.type);
        }
        throw new Failure(404, "no such call: " + method + " " + path);
    }

    private Reply refreshToken(Headers headers, Map<String, String> query) throws Failure {
        Tokens.Session session = tokens.refresh(bearer(headers));
        if (session == null) {
            throw new Failure(401, "invalid refresh token");
        }
        String thirdPartyId = query.get("third_party_id");
        if (thirdPartyId != null && !session.login.grants(thirdPartyId)) {
            throw new Failure(403, "third_party_id not permitted");
        }
        TokenPair pair = tokens.issue(session);
        JsonObject auth = new JsonObject();
        auth.addProperty("access_token", pair.accessToken);
        auth.addProperty("refresh_token", pair.refreshToken);
        return json(200, auth);
    }

    private Reply logout(byte[] body) throws Failure {
        JsonObject auth = jsonBody(body);
        Tokens.Session session = tokens.find(Store.string(auth, "access_token"), Store.string(auth, "refresh_token"));
        if (session == null) {
            throw new Failure(401, "unknown tokens");
        }
        session.ended = true;
        return empty(204);
    }

    private Reply cancel(Store.Member member, String id) throws Failure {
        Store.Appointment a;
        try {
            a = store.appointment(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null || a.member != member) {
            throw new Failure(404, "no such appointment");
        }
        if (!a.status.equals("scheduled")) {
            throw new Failure(422, "appointment is " + a.status);
        }
        a.status = "cancelled";
        return empty(204);
    }

    private Reply updateMember(Store.Member member, byte[] body) throws Failure {
        JsonObject request = jsonBody(body);
        if (!request.has("member") || !request.get("member").isJsonObject()) {
            throw new Failure(422, "member is missing");
        }
        store.updateMember(member, request.getAsJsonObject("member"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "Member updated");
        return json(200, reply);
    }

    private Reply updateInsurance(Store.Member member, List<Multipart.Part> parts) throws Failure {
        int sequence;
        try {
            sequence = Integer.parseInt(String.valueOf(Multipart.field(parts, "[insurance]insurance_type")).trim());
        } catch (NumberFormatException e) {
            throw new Failure(422, "insurance_type must be 1, 2 or 3");
        }
        if (sequence < 1 || sequence > 3) {
            throw new Failure(422, "insurance_type must be 1, 2 or 3");
        }
        List<Store.StoredFile> front = files(parts, "[insurance]insurance_card_front");
        List<Store.StoredFile> back = files(parts, "[insurance]insurance_card_back");
        if (front.isEmpty() || back.isEmpty()) {
            throw new Failure(422, "both card images are required");
        }
        String fullName = Multipart.field(parts, "[insurance]full_name");
        String dob = Multipart.field(parts, "[insurance]dob");
        store.updateInsurance(member, sequence, fullName == null ? "" : fullName, dob == null ? "" : dob,
                "true".equals(Multipart.field(parts, "[insurance]patient_is_subscriber")), front.get(0), back.get(0));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "Insurance updated");
        return json(200, reply);
    }

    private Reply uploadAttachments(Tokens.Session session, List<Multipart.Part> parts) throws Failure {
        String visitId = Multipart.field(parts, "visit_id");
        Store.Appointment a = visitId == null ? null : store.visit(visitId);
        if (a == null) {
            throw new Failure(404, "no such visit");
        }
        if (!session.login.grants(a.member.thirdPartyId)) {
            throw new Failure(403, "visit not permitted");
        }
        List<Store.StoredFile> files = files(parts, "files[]");
        if (files.isEmpty()) {
            throw new Failure(422, "no files");
        }
        a.uploads.addAll(files);
        return empty(204);
    }

    private Reply visit(String method, String visitId, String token, String call, List<Multipart.Part> parts) throws Failure {
        Store.Appointment a = store.visit(Multipart.decode(visitId));
        if (a == null || !a.visitToken.equals(Multipart.decode(token))) {
            throw new Failure(404, "visit", "not found");
        }
        switch (call) {
            case "join":
                want(method, "POST");
                if (a.status.equals("cancelled")) {
                    throw new Failure(422, "base", "visit was cancelled");
                }
                if (!a.joinable) {
                    throw new Failure(422, "base", a.joinError == null ? "visit can not be joined" : a.joinError);
                }
                return json(200, store.visitJson(a));
            case "visit_status":
                want(method, "GET");
                return json(200, store.visitJson(a));
            default:
                want(method, "POST");
                String status = Multipart.field(parts, "status");
                if (status == null) {
                    throw new Failure(422, "status", "is missing");
                }
                a.joinStatuses.add(status);
                return empty(204);
        }
    }

    // Helpers

    private Tokens.Session session(Headers headers) throws Failure {
        Tokens.Session session = tokens.access(bearer(headers));
        if (session == null) {
            throw new Failure(401, "invalid or expired access token");
        }
        return session;
    }

    /** The member the call names, if the signed-in login holds a permission for it. */
    private Store.Member member(Tokens.Session session, String thirdPartyId) throws Failure {
        if (thirdPartyId == null || !session.login.grants(thirdPartyId)) {
            throw new Failure(403, "third_party_id not permitted");
        }
        Store.Member member = store.members.get(thirdPartyId);
        if (member == null) {
            throw new Failure(404, "no such member");
        }
        return member;
    }

    private Store.Conversation conversation(Store.Member member, String id) throws Failure {
        Store.Conversation c = null;
        try {
            c = id == null ? null : store.conversation(member, Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // not a conversation id
        }
        if (c == null) {
            throw new Failure(404, "no such conversation");
        }
        return c;
    }

    private static List<Store.StoredFile> files(List<Multipart.Part> parts, String namePrefix) {
        List<Store.StoredFile> files = new ArrayList<>();
        for (Multipart.Part part : parts) {
            if (part.name != null && part.name.startsWith(namePrefix) && part.filename != null) {
                files.add(new Store.StoredFile(part.filename, part.contentType, part.data));
            }
        }
        return files;
    }

    private static String bearer(Headers headers) {
        String value = headers.getFirst("Authorization");
        if (value == null || !value.startsWith("Bearer ")) {
            return null;
        }
        return value.substring(7).trim();
    }

    private static void want(String method, String expected) throws Failure {
        if (!method.equalsIgnoreCase(expected)) {
            throw new Failure(405, method + " not allowed");
        }
    }

    private static int number(Map<String, String> query, String key, int fallback) throws Failure {
        String value = query.get(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(422, key + " must be a number");
        }
    }

    private static Map<String, String> formBody(byte[] body) {
        return Multipart.form(new String(body, StandardCharsets.UTF_8));
    }

    private static JsonObject jsonBody(byte[] body) throws Failure {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Failure(422, "body must be a JSON object");
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply empty(int code) {
        return new Reply(code, null, null);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
