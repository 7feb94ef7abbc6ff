// Stub server standing in for the app's REST, visit and sign-in servers (tests and runs only)
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sessions and their tokens. Access tokens are signed JWTs whose payload carries the login's
 * member_permissions; refresh tokens are opaque. Logout ends the session and every token of it.
 */
final class Tokens {

    static final class Session {
        final Store.Login login;
        boolean ended;

        Session(Store.Login login) {
            this.login = login;
        }
    }

    private static final class Access {
        final Session session;
        long expiresAt;

        Access(Session session, long expiresAt) {
            this.session = session;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Access> access = new HashMap<>();
    private final Map<String, Session> refresh = new HashMap<>();
    private final byte[] key = new byte[32];
    private final Store store;
    long lifetimeSeconds = 3600;

    Tokens(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(key);
    }

    StubServer.TokenPair signIn(Store.Login login) {
        return issue(new Session(login));
    }

    /** A new access token and a new refresh token for the session. */
    StubServer.TokenPair issue(Session session) {
        long now = System.currentTimeMillis();
        long expiresAt = now + lifetimeSeconds * 1000;
        String accessToken = jwt(session.login, now / 1000, expiresAt / 1000);
        String refreshToken = Store.token() + Store.token();
        access.put(accessToken, new Access(session, expiresAt));
        refresh.put(refreshToken, session);
        return new StubServer.TokenPair(accessToken, refreshToken);
    }

    /** The session of a live access token, or null when unknown, expired or logged out. */
    Session access(String token) {
        Access a = token == null ? null : access.get(token);
        if (a == null || a.session.ended || System.currentTimeMillis() >= a.expiresAt) {
            return null;
        }
        return a.session;
    }

    /** The session of a refresh token, or null when unknown or logged out. */
    Session refresh(String token) {
        Session s = token == null ? null : refresh.get(token);
        return s == null || s.ended ? null : s;
    }

    /** The session either token belongs to (an expired access token still names its session). */
    Session find(String accessToken, String refreshToken) {
        Access a = accessToken == null ? null : access.get(accessToken);
        if (a != null) {
            return a.session;
        }
        return refreshToken == null ? null : refresh.get(refreshToken);
    }

    void expireAll() {
        long now = System.currentTimeMillis();
        for (Access a : access.values()) {
            a.expiresAt = Math.min(a.expiresAt, now);
        }
    }

    private String jwt(Store.Login login, long issuedAt, long expires) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject permissions = new JsonObject();
        int i = 0;
        for (Store.Grant grant : login.grants) {
            Store.Member member = store.members.get(grant.thirdPartyId);
            JsonObject entry = new JsonObject();
            entry.addProperty("third_party_id", member.thirdPartyId);
            entry.addProperty("patient_id", member.patientId);
            entry.addProperty("permission", grant.permission);
            entry.addProperty("first_name", member.info.get("firstname").getAsString());
            entry.addProperty("last_name", member.info.get("lastname").getAsString());
            entry.addProperty("department_id", member.departmentId);
            permissions.add(String.valueOf(i++), entry);
        }
        // BrowserFragment reads the portal user id from inside member_permissions.
        permissions.addProperty("athena_portal_third_party_user_id", login.portalUserId);
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", login.login);
        payload.addProperty("iat", issuedAt);
        payload.addProperty("exp", expires);
        payload.addProperty("jti", UUID.randomUUID().toString());
        payload.add("member_permissions", permissions);
        String signed = encode(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return signed + "." + encode(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
