// Stub server standing in for the app's REST, visit and sign-in servers (tests and runs only)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** What the server keeps: loaded from the seed, changed by the calls. */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a z", Locale.US);
    private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

    static final class Login {
        String login;
        String portalUserId;
        final List<Grant> grants = new ArrayList<>();

        boolean grants(String thirdPartyId) {
            for (Grant grant : grants) {
                if (grant.thirdPartyId.equals(thirdPartyId)) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Grant {
        String thirdPartyId;
        String permission;
    }

    static final class StoredFile {
        final String name;
        final String type;
        final byte[] data;

        StoredFile(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    static final class Member {
        String thirdPartyId;
        String patientId;
        String departmentId;
        JsonObject info;
        JsonArray insurance;
        final Map<String, StoredFile> cards = new LinkedHashMap<>();
        final List<Conversation> conversations = new ArrayList<>();

        String fullName() {
            return info.get("firstname").getAsString() + " " + info.get("lastname").getAsString();
        }
    }

    static final class Appointment {
        int id;
        Member member;
        long offsetMinutes;
        boolean office;
        String provider;
        String speciality;
        String departmentId;
        String status = "scheduled";
        String visitId;
        String visitToken;
        String roomToken;
        String roomKey;
        String roomPin;
        boolean platformEnabled;
        boolean joinable = true;
        String joinError;
        String concludedAt;
        final List<String> joinStatuses = new ArrayList<>();
        final List<StoredFile> uploads = new ArrayList<>();
    }

    static final class Conversation {
        int id;
        long offsetMinutes;
        String participant;
        String subject;
        String body;
        String link;
        String linkText;
        boolean unread;
        boolean flagged;
        boolean actionRequired;
        boolean mustRead;
        boolean actionCompleted;
        int messageCount = 1;
        final JsonArray replies = new JsonArray();
    }

    final long startedAt;
    final ZoneId zone;
    final String baseUrl;
    final JsonObject features;
    final JsonArray tableSpaces;
    final JsonObject departments;
    final Map<String, Login> logins = new LinkedHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    private int nextId = 1;

    Store(JsonObject seed, String baseUrl, long startedAt) {
        this.startedAt = startedAt;
        this.baseUrl = baseUrl;
        this.zone = ZoneId.of(seed.get("time_zone").getAsString());
        this.features = seed.getAsJsonObject("features");
        this.tableSpaces = seed.getAsJsonArray("tablespaces");
        this.departments = seed.getAsJsonObject("departments");
        for (JsonElement m : seed.getAsJsonArray("members")) {
            JsonObject o = m.getAsJsonObject();
            Member member = new Member();
            member.thirdPartyId = o.get("third_party_id").getAsString();
            member.patientId = o.get("patient_id").getAsString();
            member.departmentId = o.get("department_id").getAsString();
            member.info = o.getAsJsonObject("member_info");
            member.insurance = o.getAsJsonArray("insurance_info");
            members.put(member.thirdPartyId, member);
            for (JsonElement a : o.getAsJsonArray("appointments")) {
                appointments.add(appointment(member, a.getAsJsonObject()));
            }
            for (JsonElement c : o.getAsJsonArray("conversations")) {
                member.conversations.add(conversation(c.getAsJsonObject()));
            }
        }
        appointments.sort(Comparator.comparingLong((Appointment a) -> a.offsetMinutes).thenComparingInt(a -> a.id));
        for (JsonElement l : seed.getAsJsonArray("logins")) {
            JsonObject o = l.getAsJsonObject();
            Login login = new Login();
            login.login = o.get("login").getAsString();
            login.portalUserId = o.get("athena_portal_third_party_user_id").getAsString();
            for (JsonElement g : o.getAsJsonArray("permissions")) {
                Grant grant = new Grant();
                grant.thirdPartyId = g.getAsJsonObject().get("third_party_id").getAsString();
                grant.permission = g.getAsJsonObject().get("permission").getAsString();
                login.grants.add(grant);
            }
            logins.put(login.login, login);
        }
    }

    private Appointment appointment(Member member, JsonObject o) {
        Appointment a = new Appointment();
        a.id = o.get("id").getAsInt();
        a.member = member;
        a.offsetMinutes = o.get("offset_minutes").getAsLong();
        a.office = o.get("office").getAsBoolean();
        a.provider = o.get("provider").getAsString();
        a.speciality = o.get("speciality").getAsString();
        a.departmentId = o.has("department_id") ? o.get("department_id").getAsString() : member.departmentId;
        if (!a.office) {
            a.visitId = "v" + a.id;
            a.visitToken = token();
            a.roomToken = token();
            a.roomKey = "room-" + a.id;
            a.roomPin = String.valueOf(1000 + a.id % 9000);
            a.platformEnabled = o.has("mibevo_platform_enabled") && o.get("mibevo_platform_enabled").getAsBoolean();
            a.joinable = !o.has("joinable") || o.get("joinable").getAsBoolean();
            a.joinError = o.has("join_error") ? o.get("join_error").getAsString() : null;
        }
        return a;
    }

    private static Conversation conversation(JsonObject o) {
        Conversation c = new Conversation();
        c.id = o.get("id").getAsInt();
        c.offsetMinutes = o.get("offset_minutes").getAsLong();
        c.participant = o.get("participant").getAsString();
        c.subject = o.get("subject").getAsString();
        c.body = o.get("body").getAsString();
        c.link = o.get("link").getAsString();
        c.linkText = o.get("link_text").getAsString();
        c.unread = o.get("unread").getAsBoolean();
        c.flagged = o.get("flagged").getAsBoolean();
        c.actionRequired = o.get("tag_action_required").getAsBoolean();
        c.mustRead = o.get("tag_must_read").getAsBoolean();
        c.actionCompleted = o.get("action_item_completed").getAsBoolean();
        return c;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private ZonedDateTime at(long offsetMinutes) {
        return Instant.ofEpochMilli(startedAt + offsetMinutes * 60_000L).atZone(zone);
    }

    private ZonedDateTime now() {
        return Instant.now().atZone(zone);
    }

    // Appointments

    /** Listed appointments (neither cancelled nor concluded) of the member, in time order. */
    List<Appointment> listed(Member member) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : appointments) {
            if (a.member == member && a.status.equals("scheduled")) {
                list.add(a);
            }
        }
        return list;
    }

    JsonObject appointmentsPage(Member member, int page, int limit) {
        List<Appointment> list = listed(member);
        JsonArray items = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(limit, 0);
        for (int i = from; i < list.size() && i < from + limit; i++) {
            items.add(appointmentJson(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_count", list.size());
        o.add("appointments", items);
        return o;
    }

    Appointment appointment(int id) {
        for (Appointment a : appointments) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Appointment visit(String visitId) {
        for (Appointment a : appointments) {
            if (visitId.equals(a.visitId)) {
                return a;
            }
        }
        return null;
    }

    String visitUrl(Appointment a) {
        return a.visitId == null ? null : baseUrl + "patient_joins/" + a.visitId + "/" + a.visitToken;
    }

    JsonObject appointmentJson(Appointment a) {
        ZonedDateTime time = at(a.offsetMinutes);
        JsonObject department = departments.getAsJsonObject(a.departmentId);
        JsonObject o = new JsonObject();
        o.addProperty("athena_appointment_id", a.id);
        o.addProperty("appointment_status", a.status);
        o.addProperty("appointment_at", TIME.format(time));
        o.addProperty("local_appointment_time_formatted", LOCAL_TIME.format(time));
        o.addProperty("time_zone", zone.getId());
        o.addProperty("show_checkin", true);
        o.add("check_in_completed_at", JsonNull.INSTANCE);
        o.addProperty("is_office_visit", a.office);
        o.addProperty("visit_url", visitUrl(a));
        o.addProperty("provider_name", a.provider);
        o.addProperty("provider_speciality", a.speciality);
        o.add("provider_photo", JsonNull.INSTANCE);
        o.add("department_address", department.get("address").deepCopy());
        o.add("department_phone", department.get("phone").deepCopy());
        o.add("department_website", department.get("website").deepCopy());
        o.add("department_name", department.get("name").deepCopy());
        return o;
    }

    JsonObject visitJson(Appointment a) {
        JsonObject o = new JsonObject();
        o.addProperty("host", "localhost");
        o.addProperty("mibevoPlatformHost", "localhost");
        o.addProperty("token", a.roomToken);
        o.addProperty("displayName", a.member.fullName());
        o.addProperty("resourceId", a.roomKey);
        o.addProperty("appointmentId", String.valueOf(a.id));
        o.addProperty("visitId", a.visitId);
        o.addProperty("concludedAt", a.concludedAt);
        o.addProperty("advisorFullName", a.provider);
        o.addProperty("roomKey", a.roomKey);
        o.addProperty("roomPin", a.roomPin);
        o.addProperty("mibevoPlatformEnabled", a.platformEnabled);
        return o;
    }

    void endVisit(Appointment a) {
        a.concludedAt = TIME.format(now());
        a.status = "concluded";
    }

    // Member

    JsonObject memberInfoJson(Member member) {
        JsonObject info = member.info.deepCopy();
        int unread = 0;
        for (Conversation c : member.conversations) {
            if (c.unread) {
                unread++;
            }
        }
        info.addProperty("total_unread", unread);
        JsonObject o = new JsonObject();
        o.add("member_info", info);
        return o;
    }

    /**
     * Applies a MemberRequest or ConsentModel "member" object; a missing key leaves a value as it
     * was, a null phone number or address field is stored as empty.
     */
    void updateMember(Member member, JsonObject update) {
        JsonObject info = member.info;
        if (update.has("phone_numbers") && update.get("phone_numbers").isJsonArray()) {
            for (JsonElement e : update.getAsJsonArray("phone_numbers")) {
                JsonObject phone = e.getAsJsonObject();
                String type = string(phone, "number_type");
                String prefix = "mobile".equalsIgnoreCase(type) ? "mobile_phone_" : "home".equalsIgnoreCase(type) ? "home_phone_" : null;
                if (prefix == null) {
                    continue;
                }
                String number = string(phone, "number");
                // An empty mobile field comes as "declined": the member gives no mobile number.
                if (number == null || number.equals("declined")) {
                    number = "";
                }
                info.addProperty(prefix + "number", number);
                String id = string(phone, "id");
                if (id == null && string(info, prefix + "id") == null) {
                    id = "ph-" + nextId++;
                }
                if (id != null) {
                    info.addProperty(prefix + "id", id);
                }
            }
        }
        if (update.has("addresses") && update.get("addresses").isJsonArray() && update.getAsJsonArray("addresses").size() > 0) {
            JsonObject address = update.getAsJsonArray("addresses").get(0).getAsJsonObject();
            String id = string(address, "id");
            if (id == null && string(info, "home_address_id") == null) {
                id = "ad-" + nextId++;
            }
            if (id != null) {
                info.addProperty("home_address_id", id);
            }
            for (String field : new String[]{"street", "suite", "city", "state", "zip_code"}) {
                String value = string(address, field);
                info.addProperty("home_address_" + field, value == null ? "" : value);
            }
        }
        for (String consent : new String[]{"consent_to_call", "consent_to_text"}) {
            if (update.has(consent) && !update.get(consent).isJsonNull()) {
                info.addProperty(consent, update.get(consent).getAsBoolean());
            }
        }
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // Insurance

    JsonObject insuranceJson(Member member) {
        JsonObject o = new JsonObject();
        o.add("insurance_info", member.insurance.deepCopy());
        return o;
    }

    /** Stores the card of the given sequence (1 primary, 2 secondary, 3 tertiary) and its images. */
    void updateInsurance(Member member, int sequence, String fullName, String dob, boolean subscriber,
                         StoredFile front, StoredFile back) {
        JsonObject entry = null;
        int maxId = 800;
        for (JsonElement e : member.insurance) {
            JsonObject o = e.getAsJsonObject();
            maxId = Math.max(maxId, o.get("insurance_id").getAsInt());
            if (o.get("sequence_number").getAsInt() == sequence) {
                entry = o;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("sequence_number", sequence);
            entry.add("expiration_date", JsonNull.INSTANCE);
            entry.addProperty("insurance_id", maxId + 1);
            entry.addProperty("insurance_plan_display_name", "Card on file (pending review)");
            entry.addProperty("insurance_type", "Pending review");
            entry.addProperty("insurance_id_number", "");
            entry.add("policy_number", JsonNull.INSTANCE);
            member.insurance.add(entry);
        }
        entry.addProperty("insurance_policy_holder", fullName);
        entry.addProperty("relationship_to_insured", subscriber ? "Self" : "Other");
        entry.addProperty("insurance_policy_holder_dob", dob);
        member.cards.put(sequence + "/front", front);
        member.cards.put(sequence + "/back", back);
    }

    // Conversations

    Conversation conversation(Member member, int id) {
        for (Conversation c : member.conversations) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** filter: "" all, "unread", "flagged", else text searched in subject, participant and body. */
    JsonObject conversationsPage(Member member, String filter, int page, int limit) {
        List<Conversation> list = new ArrayList<>();
        String f = filter == null ? "" : filter.trim().toLowerCase(Locale.US);
        for (Conversation c : member.conversations) {
            boolean match;
            if (f.isEmpty()) {
                match = true;
            } else if (f.equals("unread")) {
                match = c.unread;
            } else if (f.equals("flagged")) {
                match = c.flagged;
            } else {
                match = (c.subject + "\n" + c.participant + "\n" + c.body).toLowerCase(Locale.US).contains(f);
            }
            if (match) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Conversation c) -> -c.offsetMinutes));
        JsonArray items = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(limit, 0);
        for (int i = from; i < list.size() && i < from + limit; i++) {
            items.add(conversationJson(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("total_count", list.size());
        o.add("conversations", items);
        return o;
    }

    JsonObject conversationJson(Conversation c) {
        ZonedDateTime date = at(c.offsetMinutes);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("subject", c.subject);
        o.addProperty("meta_participant", c.participant);
        o.addProperty("meta_message_count", c.messageCount);
        o.addProperty("flagged", c.flagged);
        o.addProperty("unread", c.unread);
        o.addProperty("action_item_completed", c.actionCompleted);
        o.addProperty("tag_action_required", c.actionRequired);
        o.addProperty("tag_must_read", c.mustRead);
        o.add("avatar", JsonNull.INSTANCE);
        o.addProperty("date", TIME.format(date));
        o.addProperty("date_formatted", SHORT_DATE.format(date));
        o.addProperty("timezone", zone.getId());
        return o;
    }

    JsonObject conversationDetailsJson(Conversation c) {
        ZonedDateTime date = at(c.offsetMinutes);
        JsonObject header = new JsonObject();
        header.add("avatar", JsonNull.INSTANCE);
        header.addProperty("date", TIME.format(date));
        header.addProperty("date_formatted", SHORT_DATE.format(date));
        header.addProperty("participant", c.participant);
        header.addProperty("subject", c.subject);
        header.addProperty("flagged", c.flagged);
        header.addProperty("tag_action_required", c.actionRequired);
        header.addProperty("tag_must_read", c.mustRead);
        header.addProperty("timezone", zone.getId());
        JsonObject link = new JsonObject();
        link.addProperty("link", c.link);
        link.addProperty("link_text", c.linkText);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("conversation_header", header);
        o.addProperty("conversation_body", c.body);
        o.add("conversation_link", link);
        o.add("conversation_assets", new JsonArray());
        o.add("conversation_replies", c.replies.deepCopy());
        return o;
    }

    /** Adds the member's reply with its files; returns the stored message. */
    JsonObject reply(Member member, Conversation c, String body, String link, List<StoredFile> attachments) {
        ZonedDateTime now = now();
        JsonObject header = new JsonObject();
        header.add("avatar", JsonNull.INSTANCE);
        header.addProperty("date", TIME.format(now));
        header.addProperty("date_formatted", SHORT_DATE.format(now));
        header.addProperty("participant", member.fullName());
        header.addProperty("timezone", zone.getId());
        JsonObject replyLink = new JsonObject();
        replyLink.addProperty("link", link);
        replyLink.addProperty("link_text", link);
        JsonArray assets = new JsonArray();
        for (StoredFile file : attachments) {
            JsonObject asset = new JsonObject();
            asset.addProperty("filename", file.name);
            asset.addProperty("url", addFile(file));
            assets.add(asset);
        }
        JsonObject chat = new JsonObject();
        chat.add("conversation_reply_header", header);
        chat.addProperty("conversation_reply_body", body);
        chat.add("conversation_reply_link", replyLink);
        chat.add("conversation_reply_assets", assets);
        c.replies.add(chat);
        c.messageCount++;

        int replyId = nextId++;
        JsonObject o = new JsonObject();
        o.addProperty("id", replyId);
        o.addProperty("conversation_id", c.id);
        o.addProperty("body", body);
        o.addProperty("link", link);
        o.addProperty("created_at", TIME.format(now));
        o.addProperty("updated_at", TIME.format(now));
        o.addProperty("from_type", "Patient");
        o.addProperty("from_id", Integer.parseInt(member.patientId));
        o.addProperty("to_type", "Provider");
        o.addProperty("to_id", c.id);
        o.addProperty("read", false);
        o.addProperty("viewed", false);
        o.addProperty("critical", false);
        o.addProperty("send_email", false);
        o.addProperty("attachment_id", attachments.isEmpty() ? null : replyId);
        return o;
    }

    /** Keeps the file for download; returns its URL on this server. */
    String addFile(StoredFile file) {
        String key = String.valueOf(nextId++);
        files.put(key, file);
        String name = file.name == null ? "file" : file.name;
        return baseUrl + "files/" + key + "/" + encode(name).replace("+", "%20");
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
