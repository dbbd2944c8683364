// Stand-in for the app's backend (the real server can't be had): medication, reminder, tracking and report endpoints.
package com.jaldero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Medications of a profile (list, details, add/edit, exists, delete, image), the drug
 * catalogue (names, pick lists, prices, video and education links), today's reminders computed
 * from the medications' reminder times, dose tracking (taken/missed/snoozed/undo, also from a
 * push notification's buttons) and the tracking reports computed from the reported doses.
 */
final class MedsEndpoints {
    private static final long DAY = 24L * 3600 * 1000;
    static final int MISSED = 6;
    static final int TAKEN = 7;
    static final int UNDO_TAKEN = 8;
    static final int SNOOZED = 12;
    static final int ARCHIVED_REFRESH = 14;
    /** Points for a dose taken within an hour of its due time, and for any other taken dose. */
    static final long POINTS_ON_TIME = 10;
    static final long POINTS_LATE = 5;

    private MedsEndpoints() {
    }

    static void register(Map<String, Endpoint> e) {
        e.put("getMedicationsTracking.json", MedsEndpoints::getMedicationsTracking);
        e.put("trackMedications.json", MedsEndpoints::trackMedications);
        e.put("takeMedicationByPN.json", MedsEndpoints::takeMedicationByPN);
        e.put("trackingReport.json", (r, s) -> report(r, s, false));
        e.put("singleMedicationReport.json", (r, s) -> report(r, s, true));
        e.put("getMedicationsList.json", MedsEndpoints::getMedicationsList);
        e.put("getMedicationDetails.json", MedsEndpoints::getMedicationDetails);
        e.put("addEditMedication.json", MedsEndpoints::addEditMedication);
        e.put("medicationExists.json", MedsEndpoints::medicationExists);
        e.put("deleteMedication.json", MedsEndpoints::deleteMedication);
        e.put("uploadImage.json", MedsEndpoints::uploadImage);
        e.put("getMedicationImage.json", MedsEndpoints::getMedicationImage);
        e.put("getMedicationNames.json", (r, s) -> medicationNames(r, s, false));
        e.put("getDrugnamesByGroup.json", (r, s) -> medicationNames(r, s, true));
        e.put("getMedicationData.json", MedsEndpoints::getMedicationData);
        e.put("getVucaVideoUrl.json", MedsEndpoints::getVucaVideoUrl);
        e.put("getPatientEducationNotes.json", MedsEndpoints::getPatientEducationNotes);
        e.put("educationNotes.html", MedsEndpoints::educationNotesPage);
        e.put("getPriceComparisionByMedicineNameAndDosage.json", MedsEndpoints::priceComparison);
        e.put("priceComparison.html", MedsEndpoints::priceComparisonPage);
    }

    // ---- helpers ----

    static ZoneId zone(Store.Profile p) {
        try {
            if (p.timeZone != null && !p.timeZone.isEmpty()) return ZoneId.of(p.timeZone);
        } catch (RuntimeException ignored) {
            // not a zone id: the server's zone
        }
        return ZoneId.systemDefault();
    }

    private static Store.Medication medication(Store s, Store.Profile p, String root, long id) throws Replies.Failure {
        Store.Medication m = s.medications.get(id);
        if (m == null || m.profileId != p.id) throw new Replies.Failure(root, "The medication was not found.");
        return m;
    }

    /** A medication in the app's cmn.Medication form, with its doctor and pharmacy objects. */
    static JsonObject medicationJson(Request r, Store s, Store.Medication m) {
        JsonObject o = m.data.deepCopy();
        o.addProperty("id", m.id);
        JsonObject doctor = Store.byId(s.doctors.get(m.profileId), m.doctorId());
        if (doctor != null) {
            doctor = doctor.deepCopy();
            doctor.remove("archived");
            o.add("doctor", doctor);
        }
        JsonObject pharmacy = Store.byId(s.pharmacies.get(m.profileId), m.pharmacyId());
        if (pharmacy != null) {
            pharmacy = pharmacy.deepCopy();
            pharmacy.remove("archived");
            o.add("pharmacy", pharmacy);
        }
        Store.Drug drug = s.drugByName(m.name());
        if (drug != null && drug.prices != null && drug.prices.length > 0) {
            o.addProperty("goodRxLink", r.serverBase() + "priceComparison.html?ndc=" + drug.ndc);
        }
        o.addProperty("refillDate", refillDate(m, System.currentTimeMillis()));
        return o;
    }

    /** Next refill: the first start + k * refillNumberOfDays days from today on, when refill reminders are on. */
    static long refillDate(Store.Medication m, long now) {
        int days = Store.num(m.data, "refillNumberOfDays");
        long start = m.startDate();
        if (Store.num(m.data, "isRefillReminder") != 1 || days <= 0 || start <= 0) return 0L;
        long step = days * DAY;
        long next = start + step;
        if (next < now) next += ((now - next) / step + 1) * step;
        return next;
    }

    private static String dosage(Store.Medication m) {
        String q = Store.str(m.data, "quantity");
        return q == null ? "" : q;
    }

    /** Whether the medication runs on the day [dayStart, dayEnd). */
    static boolean activeOn(Store.Medication m, long dayStart, long dayEnd) {
        long start = m.startDate();
        long end = m.endDate();
        if (start > 0 && start >= dayEnd) return false;
        boolean ongoing = Store.num(m.data, "isOngoing") == 1;
        return ongoing || end <= 0 || end + DAY > dayStart;
    }

    /** Due times (ms) of the medication's scheduled doses on that day of the profile's zone. */
    static List<Long> dueTimes(Store.Medication m, LocalDate day, ZoneId z) {
        List<Long> out = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        for (JsonElement e : m.reminders()) {
            if (!e.isJsonObject()) continue;
            JsonObject rem = e.getAsJsonObject();
            long time = Store.lng(rem, "time");
            if (time == 0 && rem.has("reminder")) time = Store.lng(rem, "reminder");
            if (time == 0 && !rem.has("time") && !rem.has("reminder")) continue;
            String dow = Store.str(rem, "dayOfWeek");
            if (dow != null && !dow.isEmpty() && !dayMatches(dow, day.getDayOfWeek())) continue;
            LocalTime t = Instant.ofEpochMilli(time).atZone(z).toLocalTime().withSecond(0).withNano(0);
            long due = day.atTime(t).atZone(z).toInstant().toEpochMilli();
            if (seen.add(due)) out.add(due);
        }
        out.sort(Long::compare);
        return out;
    }

    private static boolean dayMatches(String dow, DayOfWeek day) {
        String d = dow.trim().toLowerCase(Locale.US);
        String full = day.getDisplayName(TextStyle.FULL, Locale.US).toLowerCase(Locale.US);
        return full.equals(d) || full.startsWith(d) && d.length() >= 3;
    }

    private static Store.Track track(Store s, long profileId, long medicationId, long dueTime) {
        for (Store.Track t : s.tracks) {
            if (t.profileId == profileId && t.medicationId == medicationId && t.dueTime == dueTime) return t;
        }
        return null;
    }

    /** The latest as-needed record of the medication in [from, to), or null. */
    private static Store.Track lastAsNeeded(Store s, long profileId, long medicationId, long from, long to) {
        Store.Track last = null;
        for (Store.Track t : s.tracks) {
            if (t.profileId == profileId && t.medicationId == medicationId && t.dueTime == 0
                    && t.actionTime >= from && t.actionTime < to && (last == null || t.actionTime >= last.actionTime)) {
                last = t;
            }
        }
        return last;
    }

    // ---- today's reminders ----

    private static JsonObject getMedicationsTracking(Request r, Store s) throws Replies.Failure {
        final String root = "medicationsReminders";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        JsonObject o = new JsonObject();
        o.add("medicationReminders", todaysReminders(s, p, System.currentTimeMillis()));
        return Replies.ok(root, o);
    }

    /**
     * Today's doses of the profile: NEW (auto-imported, unconfirmed) medications once each, one
     * entry per as-needed medication (dueTime 0) and one per scheduled reminder time, each with
     * the action reported for it (0 when none).
     */
    static JsonArray todaysReminders(Store s, Store.Profile p, long now) {
        ZoneId z = zone(p);
        LocalDate today = Instant.ofEpochMilli(now).atZone(z).toLocalDate();
        long dayStart = today.atStartOfDay(z).toInstant().toEpochMilli();
        long dayEnd = today.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
        List<JsonObject> items = new ArrayList<>();
        for (Store.Medication m : s.medicationsOf(p.id, false)) {
            Store.Drug drug = s.drugByName(m.name());
            if ("NEW".equals(Store.str(m.data, "recordStatus"))) {
                items.add(reminderJson(m, drug, 0L, null));
                continue;
            }
            if (!activeOn(m, dayStart, dayEnd)) continue;
            if (m.takeAsNeeded() == 1) {
                items.add(reminderJson(m, drug, 0L, lastAsNeeded(s, p.id, m.id, dayStart, dayEnd)));
                continue;
            }
            for (long due : dueTimes(m, today, z)) {
                items.add(reminderJson(m, drug, due, track(s, p.id, m.id, due)));
            }
        }
        items.sort(Comparator.comparingLong(o -> Store.lng(o, "dueTime")));
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    private static JsonObject reminderJson(Store.Medication m, Store.Drug drug, long dueTime, Store.Track t) {
        JsonObject o = new JsonObject();
        o.addProperty("medicationId", m.id);
        o.addProperty("medicationName", m.name());
        o.addProperty("ndc", drug != null ? drug.ndc : null);
        o.addProperty("dueTime", dueTime);
        o.addProperty("actionId", t != null ? t.actionId : 0);
        o.addProperty("actionTime", t != null ? t.actionTime : -1L);
        o.addProperty("snoozeInterval", t != null ? t.snoozeInterval : 0);
        o.addProperty("hasAlarm", m.hasAlarm());
        o.addProperty("reasonForTaking", Store.str(m.data, "reasonForTaking"));
        o.addProperty("dosage", dosage(m));
        o.addProperty("recordStatus", Store.str(m.data, "recordStatus"));
        JsonArray instructions = new JsonArray();
        JsonElement si = m.data.get("specialInstructions");
        if (si != null && si.isJsonArray()) {
            for (JsonElement e : si.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject i = new JsonObject();
                i.addProperty("name", Store.str(e.getAsJsonObject(), "name"));
                instructions.add(i);
            }
        }
        o.add("specialInstructions", instructions);
        o.addProperty("takeAsNeeded", m.takeAsNeeded());
        o.addProperty("isVucaUrlExists", drug != null && drug.vucaVideoUrl != null ? 1 : 0);
        return o;
    }

    // ---- tracking ----

    private static JsonObject trackMedications(Request r, Store s) throws Replies.Failure {
        final String root = "TrackMedications";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        JsonElement list = r.json().get("medicationsReminders");
        if (list == null || !list.isJsonArray()) return Replies.fail(root, "No doses were sent.");
        long now = System.currentTimeMillis();
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject d = e.getAsJsonObject();
            Store.Medication m = medication(s, p, root, Store.lng(d, "medicationId"));
            long actionTime = Store.lng(d, "actionTime");
            record(s, p, m, Store.lng(d, "dueTime"), Store.num(d, "actionId"), actionTime > 0 ? actionTime : now,
                    Store.num(d, "snoozeInterval"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", s.totalPoints(a.id));
        return Replies.ok(root, o);
    }

    /** Applies one reported action to a dose (dueTime 0: an as-needed dose). */
    static void record(Store s, Store.Profile p, Store.Medication m, long dueTime, int actionId, long actionTime, int snooze) {
        if (actionId == ARCHIVED_REFRESH || actionId == 0) return;
        ZoneId z = zone(p);
        if (dueTime == 0) {
            LocalDate day = Instant.ofEpochMilli(actionTime).atZone(z).toLocalDate();
            long from = day.atStartOfDay(z).toInstant().toEpochMilli();
            long to = day.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
            if (actionId == UNDO_TAKEN) {
                Store.Track last = lastAsNeeded(s, p.id, m.id, from, to);
                if (last != null) s.tracks.remove(last);
                return;
            }
            Store.Track t = new Store.Track();
            t.profileId = p.id;
            t.medicationId = m.id;
            t.actionId = actionId;
            t.actionTime = actionTime;
            t.points = actionId == TAKEN ? POINTS_ON_TIME : 0;
            s.tracks.add(t);
            return;
        }
        Store.Track t = track(s, p.id, m.id, dueTime);
        if (t == null) {
            t = new Store.Track();
            t.profileId = p.id;
            t.medicationId = m.id;
            t.dueTime = dueTime;
            s.tracks.add(t);
        }
        t.actionId = actionId;
        t.actionTime = actionTime;
        t.snoozeInterval = actionId == SNOOZED ? snooze : 0;
        t.points = actionId == TAKEN ? (Math.abs(actionTime - dueTime) <= 3600_000L ? POINTS_ON_TIME : POINTS_LATE) : 0;
    }

    /**
     * A reminder notification's take/skip button: body {accountId, profileId, dueTime, token},
     * query actionId 7 or 6; every dose of the profile due at that time gets the action.
     */
    private static JsonObject takeMedicationByPN(Request r, Store s) throws Replies.Failure {
        final String root = "takeMedicationByPN";
        Store.Account a = Replies.accountFromBody(r, s, root);
        JsonObject b = r.json();
        Store.Profile p = Replies.profile(s, a, Store.lng(b, "profileId"), root);
        int actionId = (int) r.queryLong("actionId", TAKEN);
        if (actionId != TAKEN && actionId != MISSED) return Replies.fail(root, "Unknown action.");
        long dueTime = Store.lng(b, "dueTime");
        ZoneId z = zone(p);
        LocalDate day = Instant.ofEpochMilli(dueTime).atZone(z).toLocalDate();
        int count = 0;
        long now = System.currentTimeMillis();
        for (Store.Medication m : s.medicationsOf(p.id, false)) {
            if (m.takeAsNeeded() == 1 || "NEW".equals(Store.str(m.data, "recordStatus"))) continue;
            if (!dueTimes(m, day, z).contains(dueTime)) continue;
            record(s, p, m, dueTime, actionId, now, 0);
            count++;
        }
        if (count == 0) return Replies.fail(root, "No medication is due at that time.");
        JsonObject o = new JsonObject();
        o.addProperty("medicationsUpdated", count);
        o.addProperty("points", s.totalPoints(a.id));
        return Replies.ok(root, o);
    }

    // ---- reports ----

    /**
     * trackingReport / singleMedicationReport: per medication and per day of the period the doses
     * reported taken and missed, the share taken, the overall share and the points earned in the
     * period. The app sends dateFrom and dateTo as wall-clock times of the profile's zone written
     * as if they were UTC (its calendar in that zone plus the zone's offset), dateTo falling on the
     * period's last day (a week runs from Sunday to Saturday 00:00, a month from the 1st to the
     * last day): the period is each day from dateFrom's to dateTo's, both included.
     */
    private static JsonObject report(Request r, Store s, boolean single) throws Replies.Failure {
        final String root = "TrackingReport";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        long from = r.queryLong("dateFrom", 0);
        long to = r.queryLong("dateTo", 0);
        if (to <= from) return Replies.fail(root, "The report period is empty.");
        ZoneId z = zone(p);
        LocalDate first = Instant.ofEpochMilli(from).atZone(ZoneOffset.UTC).toLocalDate();
        LocalDate last = Instant.ofEpochMilli(to).atZone(ZoneOffset.UTC).toLocalDate();
        long start = first.atStartOfDay(z).toInstant().toEpochMilli();
        long end = last.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
        List<Store.Medication> meds = new ArrayList<>();
        if (single) {
            meds.add(medication(s, p, root, r.queryLong("medicationId", 0)));
        } else {
            meds.addAll(s.medicationsOf(p.id, false));
            for (Store.Medication m : s.medicationsOf(p.id, true)) {
                if (hasRecords(s, m, start, end)) meds.add(m);
            }
        }
        long allTaken = 0;
        long allMissed = 0;
        JsonArray list = new JsonArray();
        for (Store.Medication m : meds) {
            JsonArray days = new JsonArray();
            long taken = 0;
            long missed = 0;
            for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
                long day = date.atStartOfDay(z).toInstant().toEpochMilli();
                long next = date.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli();
                int dayTaken = 0;
                int dayMissed = 0;
                for (Store.Track t : s.tracks) {
                    if (t.medicationId != m.id || t.profileId != p.id) continue;
                    long when = t.dueTime != 0 ? t.dueTime : t.actionTime;
                    if (when < day || when >= next) continue;
                    if (t.actionId == TAKEN) dayTaken++;
                    else if (t.actionId == MISSED) dayMissed++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", day);
                d.addProperty("taken", dayTaken);
                d.addProperty("missed", dayMissed);
                days.add(d);
                taken += dayTaken;
                missed += dayMissed;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("name", m.name());
            o.addProperty("dosage", dosage(m));
            o.addProperty("fequency", Store.str(m.data, "frequency"));
            o.addProperty("percentTaken", percent(taken, missed));
            o.addProperty("takeAsNeeded", m.takeAsNeeded());
            o.add("report", days);
            list.add(o);
            if (m.takeAsNeeded() != 1) {
                allTaken += taken;
                allMissed += missed;
            }
        }
        long points = 0;
        for (Store.Track t : s.tracks) {
            long when = t.dueTime != 0 ? t.dueTime : t.actionTime;
            if (t.profileId == p.id && when >= start && when < end) points += t.points;
        }
        JsonObject o = new JsonObject();
        o.addProperty("overall", percent(allTaken, allMissed));
        o.addProperty("points", points);
        o.add("medications", list);
        return Replies.ok(root, o);
    }

    private static boolean hasRecords(Store s, Store.Medication m, long from, long to) {
        for (Store.Track t : s.tracks) {
            long when = t.dueTime != 0 ? t.dueTime : t.actionTime;
            if (t.medicationId == m.id && when >= from && when < to) return true;
        }
        return false;
    }

    private static long percent(long taken, long missed) {
        return taken + missed == 0 ? 0 : Math.round(taken * 100.0 / (taken + missed));
    }

    // ---- medications ----

    private static JsonObject getMedicationsList(Request r, Store s) throws Replies.Failure {
        final String root = "Medications";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        boolean archived = r.queryLong("isCurrent", 1) == 0;
        JsonArray list = new JsonArray();
        for (Store.Medication m : s.medicationsOf(p.id, archived)) list.add(medicationJson(r, s, m));
        JsonObject o = new JsonObject();
        o.add("medications", list);
        return Replies.ok(root, o);
    }

    private static JsonObject getMedicationDetails(Request r, Store s) throws Replies.Failure {
        final String root = "MedicationDetails";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        Store.Medication m = medication(s, p, root, r.queryLong("medicationId", 0));
        JsonObject o = new JsonObject();
        o.add("medication", medicationJson(r, s, m));
        return Replies.ok(root, o);
    }

    /** Saves a cmn.Medication body (id 0 = new); saving a NEW (imported) medication confirms it. */
    private static JsonObject addEditMedication(Request r, Store s) throws Replies.Failure {
        final String root = "Medication";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        JsonObject b = r.json();
        String name = Store.str(b, "name");
        if (Store.blank(name)) return Replies.fail(root, "The medication name is missing.");
        long id = Store.lng(b, "id");
        Store.Medication m;
        if (id == 0) {
            m = new Store.Medication();
            m.id = s.nextId();
            m.profileId = p.id;
            s.medications.put(m.id, m);
        } else {
            m = medication(s, p, root, id);
        }
        JsonObject data = b.deepCopy();
        for (String k : new String[]{"id", "doctor", "pharmacy", "goodRxLink", "refillDate"}) data.remove(k);
        if ("NEW".equals(Store.str(data, "recordStatus")) && id != 0) data.remove("recordStatus");
        if (!data.has("reminders") || !data.get("reminders").isJsonArray()) data.add("reminders", new JsonArray());
        m.data = data;
        JsonObject o = new JsonObject();
        o.addProperty("medicationId", m.id);
        return Replies.ok(root, o);
    }

    private static JsonObject medicationExists(Request r, Store s) throws Replies.Failure {
        final String root = "MedicationExist";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        String name = Store.str(r.json(), "name");
        int exists = 0;
        if (name != null) {
            for (Store.Medication m : s.medicationsOf(p.id, false)) {
                if (name.trim().equalsIgnoreCase(m.name() == null ? "" : m.name().trim())) exists = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("medicationExists", exists);
        return Replies.ok(root, o);
    }

    private static JsonObject deleteMedication(Request r, Store s) throws Replies.Failure {
        final String root = "Medication";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        Store.Medication m = medication(s, p, root, r.queryLong("medicationId", 0));
        s.medications.remove(m.id);
        s.tracks.removeIf(t -> t.medicationId == m.id);
        return Replies.ok(root);
    }

    private static JsonObject uploadImage(Request r, Store s) throws Replies.Failure {
        final String root = "Medication";
        Store.Account a = Replies.account(r, s, root);
        Store.Profile p = Replies.profile(r, s, a, root);
        Store.Medication m = medication(s, p, root, r.queryLong("medicationId", 0));
        byte[] image = r.part("fileUpload");
        if (image == null || image.length == 0) return Replies.fail(root, "No image was sent.");
        m.image = image;
        return Replies.ok(root);
    }

    /** The medication's photo as image/jpeg, or 404 when it has none. */
    private static JsonObject getMedicationImage(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "Medication");
        Store.Profile p = Replies.profile(r, s, a, "Medication");
        Store.Medication m = medication(s, p, "Medication", r.queryLong("medicationId", 0));
        if (m.image == null) {
            r.reply(404, "image/jpeg", null);
        } else {
            r.reply(200, "image/jpeg", m.image);
        }
        return null;
    }

    // ---- catalogue ----

    /** getMedicationNames: the whole catalogue; getDrugnamesByGroup: the drugs claimed in the account's plan. */
    private static JsonObject medicationNames(Request r, Store s, boolean byGroup) throws Replies.Failure {
        final String root = "Medications";
        Store.Account a = Replies.account(r, s, root);
        Set<String> group = null;
        if (byGroup) {
            Store.HealthPlan plan = s.healthPlans.get(a.healthplanId);
            group = new LinkedHashSet<>();
            if (plan != null) {
                for (List<String> names : plan.claims.values()) {
                    for (String n : names) group.add(n.toLowerCase(Locale.US));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Store.Drug d : s.drugs.values()) {
            if (group != null && !group.contains(d.name.toLowerCase(Locale.US))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("name", d.name);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("medicatonNames", list);
        return Replies.ok(root, o);
    }

    /**
     * Pick lists of a catalogue drug's stored data (any other id: the lists of all drugs):
     * "(select)" first, frequencies with ids of the app's FREQUENCY_CONST and their day counts.
     * The app adds OTHER.
     */
    private static JsonObject getMedicationData(Request r, Store s) throws Replies.Failure {
        final String root = "Medications";
        Replies.account(r, s, root);
        Store.Drug drug = s.drugs.get(r.queryLong("medicationId", 0));
        Set<String> quantities = new LinkedHashSet<>();
        Set<String> reasons = new LinkedHashSet<>();
        Map<Long, JsonObject> frequencies = new LinkedHashMap<>();
        for (Store.Drug d : s.drugs.values()) {
            if (drug != null && d != drug) continue;
            quantities.addAll(java.util.Arrays.asList(d.quantities));
            reasons.addAll(java.util.Arrays.asList(d.reasons));
            for (int i = 0; i < d.frequencyIds.length; i++) {
                frequencies.putIfAbsent(d.frequencyIds[i], simple(d.frequencyIds[i], d.frequencies[i], d.frequencyDayCounts[i]));
            }
        }
        JsonObject o = new JsonObject();
        o.add("quantities", pickList(quantities));
        o.add("reasonsForTaking", pickList(reasons));
        JsonArray frequencyList = new JsonArray();
        frequencyList.add(simple(0, "(select)", null));
        for (JsonObject f : frequencies.values()) frequencyList.add(f);
        o.add("frequencies", frequencyList);
        return Replies.ok(root, o);
    }

    private static JsonArray pickList(Set<String> names) {
        JsonArray list = new JsonArray();
        list.add(simple(0, "(select)", null));
        long id = 1;
        for (String n : names) list.add(simple(id++, n, null));
        return list;
    }

    private static JsonObject simple(long id, String name, String dayCount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        if (dayCount != null) o.addProperty("dayCount", dayCount);
        return o;
    }

    /**
     * The catalogue drug of a medication named in a {accountId, token, medicationId, profileId}
     * body, or null when the medication is not in the catalogue.
     */
    private static Store.Drug drugOf(Request r, Store s, String root) throws Replies.Failure {
        Store.Account a = Replies.accountFromBody(r, s, root);
        JsonObject b = r.json();
        Store.Profile p = Replies.profile(s, a, Store.lng(b, "profileId"), root);
        Store.Medication m = medication(s, p, root, Store.lng(b, "medicationId"));
        return s.drugByName(m.name());
    }

    /** The video address of the medication's drug; an empty address when none is stored. */
    private static JsonObject getVucaVideoUrl(Request r, Store s) throws Replies.Failure {
        Store.Drug d = drugOf(r, s, "vuca");
        JsonObject o = new JsonObject();
        o.addProperty("vucaVideoUrl", d == null || d.vucaVideoUrl == null ? "" : d.vucaVideoUrl);
        return Replies.ok("vuca", o);
    }

    /** The address of the page with the drug's notes; an empty address when none are stored. */
    private static JsonObject getPatientEducationNotes(Request r, Store s) throws Replies.Failure {
        Store.Drug d = drugOf(r, s, "patientEducation");
        JsonObject o = new JsonObject();
        o.addProperty("patientEducationNotes", d == null || d.educationNotes == null ? ""
                : r.serverBase() + "educationNotes.html?drugId=" + d.id);
        return Replies.ok("patientEducation", o);
    }

    /** The page that getPatientEducationNotes links to. */
    private static JsonObject educationNotesPage(Request r, Store s) {
        Store.Drug d = s.drugs.get(r.queryLong("drugId", 0));
        if (d == null || d.educationNotes == null) {
            r.reply(404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String html = "<html><head><title>" + esc(d.name) + "</title></head><body><h1>" + esc(d.name)
                    + "</h1><p>" + esc(d.educationNotes) + "</p></body></html>";
            r.reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** GoodRx prices for an ndc: {"goodRx": {result, data: [{phamacyName, price, type, url}]}}. */
    private static JsonObject priceComparison(Request r, Store s) throws Replies.Failure {
        final String root = "goodRx";
        Replies.accountFromBody(r, s, root);
        Store.Drug d = s.drugByNdc(Store.str(r.json(), "ndc"));
        if (d == null || d.prices == null || d.prices.length == 0) {
            return Replies.fail(root, "No prices were found for this medication.");
        }
        JsonArray data = new JsonArray();
        for (String[] price : sortedPrices(d)) {
            JsonObject o = new JsonObject();
            o.addProperty("phamacyName", price[0]);
            o.addProperty("price", price[1]);
            o.addProperty("type", price[2]);
            o.addProperty("url", r.serverBase() + "priceComparison.html?ndc=" + d.ndc);
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Replies.ok(root, o);
    }

    private static List<String[]> sortedPrices(Store.Drug d) {
        List<String[]> prices = new ArrayList<>(java.util.Arrays.asList(d.prices));
        prices.sort(Comparator.comparingDouble(p -> Double.parseDouble(p[1])));
        return prices;
    }

    /** The page behind a medication's goodRxLink: the stored prices of its drug, cheapest first. */
    private static JsonObject priceComparisonPage(Request r, Store s) {
        Store.Drug d = s.drugByNdc(r.query("ndc"));
        if (d == null || d.prices == null) {
            r.reply(404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(esc(d.name))
                .append("</title></head><body><h1>").append(esc(d.name)).append("</h1><table>");
        for (String[] p : sortedPrices(d)) {
            html.append("<tr><td>").append(esc(p[0])).append("</td><td>$").append(esc(p[1]))
                    .append("</td><td>").append(esc(p[2])).append("</td></tr>");
        }
        html.append("</table></body></html>");
        r.reply(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
