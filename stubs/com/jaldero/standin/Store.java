// Stand-in for the app's backend (the real server can't be had): the server's data, kept in memory.
package com.jaldero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory data of the stand-in server: accounts with their sessions and settings, profiles
 * (owner + dependents), medications, tracking records, push tokens and the health plans that
 * JaldeRo codes open. Handlers lock on the store ({@code synchronized (store)}) through the
 * server, which runs one request at a time per store.
 */
public final class Store {

    /** One user account (the login), with its settings. */
    public static final class Account {
        public long id;
        public String email;
        public String password;
        /** Session tokens handed out by login (several devices may be logged in). */
        public final Set<String> tokens = new LinkedHashSet<>();
        /** Empty text until a name is given, as a required text column would hold. */
        public String firstName = "";
        public String lastName = "";
        public long dob;
        public String timeZone;
        public String phone;
        /** Address for e-mailed reminders (notification preferences); the login email at first. */
        public String notifyEmail;
        public boolean premium;
        /** "self", "group" or "autopop". */
        public String accountType = "self";
        public boolean completed = true;
        public boolean autopop;
        public boolean emailConfirmed = true;
        public String jalderoCode;
        public long healthplanId;
        public String healthPlanName;
        public String groupName;
        /** The help page that Help opens (the stand-in's own page, set by addAccount). */
        public String helpMenuLink = "";
        /** The account's chat session, sent with each login as "LayerSession"; null for none. */
        public ChatSession chat;
        // login settings
        public int passcode;
        public int touchId;
        // security questions (questionOne is the one asked by forgotPassword)
        public String questionOne;
        public String questionTwo;
        public String questionThree;
        public String answerOne;
        // notification preferences
        public String reminderMethod = "mobile";
        public long reminderProviderId;
        public String reminderProviderName;
        public boolean hasNotifications = true;
        public boolean hasIncludeMedicationTurncatedName;
        public boolean medicationReminders = true;
        public boolean refillReminders = true;
        public boolean importantUpdates = true;
        /** Push tokens registered by the devices: tokenId -> deviceType. */
        public final Map<String, String> pushTokens = new LinkedHashMap<>();
        /** How many confirmation links resendConfirmationLink has sent. */
        public int confirmationsSent;
    }

    /** A chat conversation of an account (the app's cmn.LayerSession keys). */
    public static final class ChatSession {
        public String appId;
        public String conversationId;
        public String userId;
    }

    /** An e-mail that the server would have sent. */
    public static final class Mail {
        public String to;
        public String subject;
        public String text;
    }

    /** A person whose medications are kept: the account owner or a dependent. */
    public static final class Profile {
        public long id;
        public long accountId;
        /** Empty text until a name is given, as a required text column would hold. */
        public String firstName = "";
        public String lastName = "";
        public String email;
        public String phone;
        public long dob;
        public String timeZone;
        public int isAccountOwner;
        public int permissionType = 1;
        public String reminderMethod;
        public Long reminderProviderId;
        public String reminderProviderName;
        public String insuranceId;
        public byte[] image;
    }

    /**
     * A medication of a profile. {@code data} holds the record in the client's cmn.Medication
     * JSON form (as last sent by addEditMedication, without id/doctor/pharmacy), the other fields
     * are the server's own.
     */
    public static final class Medication {
        public long id;
        public long profileId;
        public boolean archived;
        public byte[] image;
        public JsonObject data = new JsonObject();

        public String name() { return str(data, "name"); }
        public int takeAsNeeded() { return num(data, "takeAsNeeded"); }
        public int hasAlarm() { return num(data, "hasAlarm"); }
        public long startDate() { return lng(data, "startDate"); }
        public long endDate() { return lng(data, "endDate"); }
        public long doctorId() { return lng(data, "doctorId"); }
        public long pharmacyId() { return lng(data, "pharmacyId"); }

        /** Reminders [{id, time(ms), dayOfWeek}] as sent. */
        public JsonArray reminders() {
            JsonElement e = data.get("reminders");
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    /** What happened to one dose: actionId 6 missed, 7 taken, 8 undo-taken, 12 snoozed. */
    public static final class Track {
        public long profileId;
        public long medicationId;
        /** Due time of the dose (ms); 0 for an as-needed dose. */
        public long dueTime;
        public int actionId;
        public long actionTime;
        public int snoozeInterval;
        public long points;
    }

    /** A health plan that a JaldeRo (pbm) code opens. */
    public static final class HealthPlan {
        public long id;
        public String name;
        public String code;
        public String groupName;
        public String pbm;
        /** Pharmacy claims of the plan's members: insuranceId -> catalogue drug names (auto-import). */
        public final Map<String, List<String>> claims = new LinkedHashMap<>();
    }

    /** A catalogue drug (getMedicationNames / getMedicationData). */
    public static final class Drug {
        public long id;
        public String name;
        public String ndc;
        public String[] quantities;
        public String[] reasons;
        /**
         * Frequency ids (see Consts.FREQUENCY_CONST in the app) with their names and day counts
         * (the app's onFrequencySelectedItem: 1-4 daily times, 7 one weekly day, 5 as needed).
         */
        public long[] frequencyIds;
        public String[] frequencies;
        public String[] frequencyDayCounts;
        /** GoodRx-like prices: pharmacy name, price, "cash"|"coupon". */
        public String[][] prices;
        public String vucaVideoUrl;
        /** Patient education text, served as a page by the educationNotes endpoint. */
        public String educationNotes;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, Profile> profiles = new LinkedHashMap<>();
    public final Map<Long, Medication> medications = new LinkedHashMap<>();
    public final List<Track> tracks = new ArrayList<>();
    public final Map<Long, HealthPlan> healthPlans = new LinkedHashMap<>();
    public final Map<Long, Drug> drugs = new LinkedHashMap<>();
    public final List<String> securityQuestions = new ArrayList<>();
    /** Time zones: name -> offset text. */
    public final Map<String, String> timeZones = new LinkedHashMap<>();
    /** Text-message reminder providers (carriers): id -> name. */
    public final Map<Long, String> reminderProviders = new LinkedHashMap<>();

    // Profile-area records, keyed by profile id, kept as the client's JSON objects (each has "id").
    public final Map<Long, List<JsonObject>> doctors = new LinkedHashMap<>();
    public final Map<Long, List<JsonObject>> pharmacies = new LinkedHashMap<>();
    public final Map<Long, List<JsonObject>> allergies = new LinkedHashMap<>();
    /** Caregivers of a profile (circle of care, "caredForBy"). */
    public final Map<Long, List<JsonObject>> caregivers = new LinkedHashMap<>();
    /** E-mails the server sent (password resets), oldest first; each is printed as it is sent. */
    public final List<Mail> mails = new ArrayList<>();
    /** Address of the help page that the server serves; accounts link to it. */
    public String helpPage = "";
    /** Any other collection a handler area needs, by name. */
    public final Map<String, Object> extra = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    /** A fresh id, unique over everything in this store. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A fresh URL-safe session token. */
    public String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append("0123456789abcdef".charAt(random.nextInt(16)));
        return sb.toString();
    }

    /** A new account with its owner profile (same id: the app stores the one as the other). */
    public synchronized Account addAccount(String email, String password) {
        Account a = new Account();
        a.id = nextId();
        a.email = email.trim();
        a.notifyEmail = a.email;
        a.password = password;
        a.helpMenuLink = helpPage;
        accounts.put(a.id, a);
        Profile p = new Profile();
        p.id = a.id;
        p.accountId = a.id;
        p.email = a.email;
        p.isAccountOwner = 1;
        p.reminderMethod = a.reminderMethod;
        profiles.put(p.id, p);
        return a;
    }

    /** Keeps an e-mail as sent and prints it for the person running the server. */
    public synchronized void send(String to, String subject, String text) {
        Mail mail = new Mail();
        mail.to = to;
        mail.subject = subject;
        mail.text = text;
        mails.add(mail);
        System.out.println("[standin] e-mail to " + to + ": " + subject + "\n" + text);
    }

    /** Accounts of the group whose members' medications are imported automatically. */
    public synchronized int autoImportMembers(String groupName) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.autopop && groupName != null && groupName.equals(a.groupName)) n++;
        }
        return n;
    }

    public synchronized Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    public synchronized Account accountByToken(String token) {
        if (token == null) return null;
        for (Account a : accounts.values()) {
            if (a.tokens.contains(token)) return a;
        }
        return null;
    }

    /** The account's profiles, owner first. */
    public synchronized List<Profile> profilesOf(long accountId) {
        List<Profile> out = new ArrayList<>();
        for (Profile p : profiles.values()) {
            if (p.accountId == accountId && p.isAccountOwner == 1) out.add(p);
        }
        for (Profile p : profiles.values()) {
            if (p.accountId == accountId && p.isAccountOwner != 1) out.add(p);
        }
        return out;
    }

    public synchronized Profile ownerProfile(long accountId) {
        for (Profile p : profiles.values()) {
            if (p.accountId == accountId && p.isAccountOwner == 1) return p;
        }
        return null;
    }

    /** A profile the account may act for (its own or a dependent), or null. */
    public synchronized Profile profileOf(Account account, long profileId) {
        Profile p = profiles.get(profileId);
        return p != null && p.accountId == account.id ? p : null;
    }

    /** Medications of a profile; archived ones only when {@code archived}. */
    public synchronized List<Medication> medicationsOf(long profileId, boolean archived) {
        List<Medication> out = new ArrayList<>();
        for (Medication m : medications.values()) {
            if (m.profileId == profileId && m.archived == archived) out.add(m);
        }
        return out;
    }

    /** Points the account earned over all its profiles' reported doses. */
    public synchronized long totalPoints(long accountId) {
        long sum = 0;
        for (Track t : tracks) {
            Profile p = profiles.get(t.profileId);
            if (p != null && p.accountId == accountId) sum += t.points;
        }
        return sum;
    }

    /** The catalogue drug of that name (case-insensitive), or null. */
    public synchronized Drug drugByName(String name) {
        if (name == null) return null;
        for (Drug d : drugs.values()) {
            if (d.name.equalsIgnoreCase(name.trim())) return d;
        }
        return null;
    }

    public synchronized Drug drugByNdc(String ndc) {
        if (ndc == null) return null;
        for (Drug d : drugs.values()) {
            if (ndc.equals(d.ndc)) return d;
        }
        return null;
    }

    /** Items of a per-profile list (doctors, pharmacies ...), created on first use. */
    public synchronized List<JsonObject> listOf(Map<Long, List<JsonObject>> map, long profileId) {
        return map.computeIfAbsent(profileId, k -> new ArrayList<>());
    }

    /** The item of a per-profile list with that id, or null (also for a list not yet made). */
    static JsonObject byId(List<JsonObject> list, long id) {
        if (list == null) return null;
        for (JsonObject o : list) {
            if (lng(o, "id") == id) return o;
        }
        return null;
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** A JSON boolean, also sent as "true" or 1; false when absent. */
    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return false;
        String v = e.getAsString();
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0L : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0L;
        }
    }
}
