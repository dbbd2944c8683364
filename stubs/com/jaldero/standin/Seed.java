// Stand-in for the app's backend (the real server can't be had): the data the server starts with.
package com.jaldero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * Start data: one demo account that can log in (demo@jaldero.example / Demo1234) with its owner
 * profile, one medication and a chat session, the JaldeRo codes ACME100 and SUNRISE with their
 * health plans, one Acme Employees member whose medications are imported (member@acme.example,
 * same password), and the catalogues (security questions, time zones, reminder providers, drugs).
 */
final class Seed {
    static final String DEMO_EMAIL = "demo@jaldero.example";
    static final String DEMO_PASSWORD = "Demo1234";
    static final String ACME_MEMBER_EMAIL = "member@acme.example";

    private Seed() {
    }

    static void fill(Store store) {
        String[] questions = {
                "What was the name of your first pet?",
                "In what city were you born?",
                "What is your mother's maiden name?",
                "What was the make of your first car?",
                "What is your favorite color?"};
        store.securityQuestions.addAll(Arrays.asList(questions));

        String local = TimeZone.getDefault().getID();
        for (String id : new String[]{"America/New_York", "America/Chicago", "America/Denver", "America/Phoenix",
                "America/Los_Angeles", "America/Anchorage", "Pacific/Honolulu", "UTC", local}) {
            ZoneOffset offset = ZoneId.of(id).getRules().getOffset(Instant.now());
            store.timeZones.put(id, "GMT" + (offset.getTotalSeconds() == 0 ? "+00:00" : offset.getId()));
        }

        String[] carriers = {"AT&T", "Verizon", "T-Mobile", "Sprint", "US Cellular"};
        for (int i = 0; i < carriers.length; i++) store.reminderProviders.put((long) (i + 1), carriers[i]);

        drug(store, "Lisinopril 10 mg", "00093-7339-01", new String[]{"1 tablet", "2 tablets"},
                new String[]{"High blood pressure", "Heart failure", "Not sure*"},
                new String[][]{{"CVS Pharmacy", "8.50", "cash"}, {"Walgreens", "6.20", "coupon"}, {"Kroger", "4.00", "coupon"}},
                "Lisinopril lowers blood pressure. Take it at the same time each day. Tell your doctor about dizziness or a dry cough.");
        drug(store, "Metformin 500 mg", "00093-1048-01", new String[]{"1 tablet", "2 tablets"},
                new String[]{"Type 2 diabetes", "Not sure*"},
                new String[][]{{"CVS Pharmacy", "9.99", "cash"}, {"Walmart", "4.00", "coupon"}},
                "Metformin helps control blood sugar. Take it with meals to reduce stomach upset.");
        drug(store, "Atorvastatin 20 mg", "00378-3952-77", new String[]{"1 tablet"},
                new String[]{"High cholesterol", "Not sure*"},
                new String[][]{{"Walgreens", "12.40", "cash"}, {"Rite Aid", "7.80", "coupon"}},
                "Atorvastatin lowers cholesterol. Report unexplained muscle pain to your doctor.");
        drug(store, "Amoxicillin 500 mg", "00093-3109-01", new String[]{"1 capsule"},
                new String[]{"Bacterial infection", "Not sure*"},
                new String[][]{{"CVS Pharmacy", "11.00", "cash"}, {"Kroger", "5.60", "coupon"}},
                "Amoxicillin is an antibiotic. Finish the whole course even if you feel better.");
        drug(store, "Ibuprofen 200 mg", "00904-5853-60", new String[]{"1 tablet", "2 tablets"},
                new String[]{"Pain", "Fever", "Inflammation", "Not sure*"},
                new String[][]{{"Walmart", "3.50", "cash"}},
                "Ibuprofen relieves pain and fever. Take it with food and do not exceed the label dose.");
        drug(store, "Levothyroxine 50 mcg", "00378-1805-01", new String[]{"1 tablet"},
                new String[]{"Hypothyroidism", "Not sure*"},
                new String[][]{{"Walgreens", "10.10", "cash"}, {"CVS Pharmacy", "6.90", "coupon"}},
                "Levothyroxine replaces thyroid hormone. Take it on an empty stomach in the morning.");
        drug(store, "Omeprazole 20 mg", "62175-0136-37", new String[]{"1 capsule"},
                new String[]{"Heartburn", "Stomach ulcer", "Not sure*"},
                new String[][]{{"Rite Aid", "14.25", "cash"}, {"Walmart", "8.00", "coupon"}},
                "Omeprazole reduces stomach acid. Take it before a meal.");

        Store.HealthPlan basic = plan(store, "ACME100", "Acme Health Basic", "Acme Employees", "Acme PBM");
        basic.claims.put("ACM123456", Arrays.asList("Atorvastatin 20 mg", "Metformin 500 mg"));
        plan(store, "ACME100", "Acme Health Plus", "Acme Employees", "Acme PBM");
        Store.HealthPlan sunrise = plan(store, "SUNRISE", "Sunrise Care Plan", "Sunrise Members", "Sunrise Rx");
        sunrise.claims.put("SUN777001", Arrays.asList("Levothyroxine 50 mcg"));

        // A member of Acme Employees whose medications the plan imports.
        Store.Account member = store.addAccount(ACME_MEMBER_EMAIL, DEMO_PASSWORD);
        member.firstName = "Alex";
        member.lastName = "Acme";
        member.accountType = "autopop";
        member.autopop = true;
        AccountEndpoints.joinPlan(member, basic);
        Store.Profile memberProfile = store.ownerProfile(member.id);
        memberProfile.firstName = member.firstName;
        memberProfile.lastName = member.lastName;
        memberProfile.insuranceId = "ACM123456";
        AccountEndpoints.importClaims(store, memberProfile, basic);

        Store.Account demo = store.addAccount(DEMO_EMAIL, DEMO_PASSWORD);
        demo.firstName = "Dana";
        demo.lastName = "Demo";
        demo.dob = LocalDate.of(1980, 4, 12).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        demo.timeZone = local;
        demo.phone = "555-010-1234";
        demo.questionOne = questions[0];
        demo.answerOne = "Rex";
        demo.chat = new Store.ChatSession();
        demo.chat.appId = "jaldero-chat";
        demo.chat.conversationId = "care-team-" + demo.id;
        demo.chat.userId = String.valueOf(demo.id);
        Store.Profile owner = store.ownerProfile(demo.id);
        owner.firstName = demo.firstName;
        owner.lastName = demo.lastName;
        owner.phone = demo.phone;
        owner.dob = demo.dob;
        owner.timeZone = local;

        Store.Medication med = new Store.Medication();
        med.id = store.nextId();
        med.profileId = owner.id;
        JsonObject d = med.data;
        d.addProperty("name", "Lisinopril 10 mg");
        d.addProperty("quantity", "1 tablet");
        d.addProperty("route", "By mouth");
        d.addProperty("frequency", "Twice daily");
        d.addProperty("reasonForTaking", "High blood pressure");
        d.addProperty("isOngoing", 1);
        d.addProperty("hasAlarm", 1);
        d.addProperty("isRefillReminder", 0);
        d.addProperty("refillNumberOfDays", 30);
        long today = LocalDate.now(ZoneId.of(local)).atStartOfDay(ZoneId.of(local)).toInstant().toEpochMilli();
        d.addProperty("startDate", today - 7L * 24 * 3600 * 1000);
        d.addProperty("endDate", 0L);
        d.addProperty("takeAsNeeded", 0);
        d.addProperty("quantityInPackage", "30");
        d.addProperty("numberOfRefills", "2");
        d.addProperty("doctorId", 0L);
        d.addProperty("pharmacyId", 0L);
        JsonArray reminders = new JsonArray();
        reminders.add(reminder(0, local, LocalTime.of(9, 0)));
        reminders.add(reminder(1, local, LocalTime.of(21, 0)));
        d.add("reminders", reminders);
        d.add("specialInstructions", new JsonArray());
        store.medications.put(med.id, med);
    }

    private static JsonObject reminder(int id, String zone, LocalTime time) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("time", LocalDate.now(ZoneId.of(zone)).atTime(time).atZone(ZoneId.of(zone)).toInstant().toEpochMilli());
        return r;
    }

    private static void drug(Store store, String name, String ndc, String[] quantities, String[] reasons,
                             String[][] prices, String notes) {
        Store.Drug d = new Store.Drug();
        d.id = store.drugs.size() + 1;
        d.name = name;
        d.ndc = ndc;
        d.quantities = quantities;
        d.reasons = reasons;
        d.frequencyIds = new long[]{1, 2, 3, 4, 5, 7};
        d.frequencies = new String[]{"once daily", "twice daily", "three times daily", "four times daily", "once weekly",
                "as needed"};
        d.frequencyDayCounts = new String[]{"1", "2", "3", "4", "7", "5"};
        d.prices = prices;
        d.vucaVideoUrl = "https://videos.jaldero.example/vuca/" + ndc + ".mp4";
        d.educationNotes = notes;
        store.drugs.put(d.id, d);
    }

    private static Store.HealthPlan plan(Store store, String code, String name, String group, String pbm) {
        Store.HealthPlan p = new Store.HealthPlan();
        p.id = store.nextId();
        p.code = code;
        p.name = name;
        p.groupName = group;
        p.pbm = pbm;
        store.healthPlans.put(p.id, p);
        return p;
    }
}
