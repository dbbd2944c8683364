// Stand-in for the app's backend (the real server can't be had): account, session, sign-up and settings endpoints.
package com.jaldero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Login/logout, profiles list, sign-up (createAccount, createAutopopAccount), confirmation and
 * forgotten password, password and login settings, security questions, notification
 * preferences, time zones, health plans by JaldeRo code with group and auto-import activation,
 * push tokens and receipts. Shapes follow the app's ws/ and restService/ tasks.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(Map<String, Endpoint> e) {
        e.put("login.json", AccountEndpoints::login);
        e.put("logout.json", AccountEndpoints::logout);
        e.put("getProfiles.json", AccountEndpoints::getProfiles);
        e.put("createAccount.json", AccountEndpoints::createAccount);
        e.put("createAutopopAccount.json", AccountEndpoints::createAutopopAccount);
        e.put("resendConfirmationLink.json", AccountEndpoints::resendConfirmationLink);
        e.put("forgotPassword1.json", AccountEndpoints::forgotPassword1);
        e.put("forgotPassword2.json", AccountEndpoints::forgotPassword2);
        e.put("changePassword.json", AccountEndpoints::changePassword);
        e.put("editLoginSettings.json", AccountEndpoints::editLoginSettings);
        e.put("registerPushToken.json", AccountEndpoints::registerPushToken);
        e.put("validateReceipt.json", AccountEndpoints::validateReceipt);
        e.put("getSecurityQuestions.json", AccountEndpoints::getSecurityQuestions);
        e.put("getSecurityQuestionsOnCreate.json", (r, s) -> questionsList(s));
        e.put("getQuestionPrefs.json", AccountEndpoints::getQuestionPrefs);
        e.put("editQuestionPrefs.json", AccountEndpoints::editQuestionPrefs);
        e.put("getNotificationPrefs.json", AccountEndpoints::getNotificationPrefs);
        e.put("editNotificationPrefs.json", AccountEndpoints::editNotificationPrefs);
        e.put("getReminderServiceProviders.json", AccountEndpoints::getReminderServiceProviders);
        e.put("getTimezones.json", AccountEndpoints::getTimezones);
        e.put("getHealthPlansByCode.json", AccountEndpoints::getHealthPlansByCode);
        e.put("activateGroup.json", AccountEndpoints::activateGroup);
        e.put("activateAutoImport.json", AccountEndpoints::activateAutoImport);
        e.put("help.html", AccountEndpoints::helpPage);
    }

    // ---- session ----

    private static JsonObject login(Request r, Store s) {
        JsonObject b = r.json();
        Store.Account a = s.accountByEmail(Store.str(b, "email"));
        if (a == null || a.password == null || !a.password.equals(Store.str(b, "password"))) {
            return Replies.fail("Account", Replies.INVALID_CREDENTIALS);
        }
        String token = s.newToken();
        a.tokens.add(token);
        JsonObject reply = Replies.ok("Account", accountJson(s, a, token));
        if (a.chat != null) {
            JsonObject chat = new JsonObject();
            chat.addProperty("AppId", a.chat.appId);
            chat.addProperty("ConversationId", a.chat.conversationId);
            chat.addProperty("UserId", a.chat.userId);
            chat.addProperty("SessionToken", s.newToken());
            reply.add("LayerSession", chat);
        }
        return reply;
    }

    /** The login answer's Account object (ws cmn.Account and RF JaldeRoAccount keys). */
    static JsonObject accountJson(Store s, Store.Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("accountId", a.id);
        o.addProperty("isPremium", a.premium);
        o.addProperty("hasNotifications", a.hasNotifications);
        o.addProperty("isCompleted", a.completed);
        o.addProperty("isAutopop", a.autopop);
        o.addProperty("accountType", a.accountType);
        o.addProperty("isEmailConfirmed", a.emailConfirmed);
        o.addProperty("helpMenuLink", a.helpMenuLink);
        o.addProperty("intercomUserId", String.valueOf(a.id));
        o.addProperty("jalderoCode", a.jalderoCode);
        o.addProperty("healthplanId", a.healthplanId);
        o.addProperty("healthPlanName", a.healthPlanName);
        o.addProperty("groupName", a.groupName);
        o.addProperty("autoImportedUsers", s.autoImportMembers(a.groupName));
        o.addProperty("hasIncludeMedicationTurncatedName", a.hasIncludeMedicationTurncatedName);
        o.addProperty("totalPoints", s.totalPoints(a.id));
        o.add("profileNotifications", profileNotifications(a));
        JsonArray profiles = new JsonArray();
        for (Store.Profile p : s.profilesOf(a.id)) profiles.add(profileJson(s, p));
        o.add("profiles", profiles);
        return o;
    }

    private static JsonObject profileNotifications(Store.Account a) {
        JsonObject n = new JsonObject();
        n.addProperty("medicationReminders", a.medicationReminders);
        n.addProperty("refillReminders", a.refillReminders);
        n.addProperty("importantUpdates", a.importantUpdates);
        return n;
    }

    private static JsonObject logout(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "Account Logout");
        a.tokens.remove(r.query("token"));
        return Replies.ok("Account Logout");
    }

    /** The help page that accounts link to (Help in the drawer and the menu). */
    private static JsonObject helpPage(Request r, Store s) {
        String html = "<html><body><h1>JaldeRo help</h1>"
                + "<p>Add a medication with the + button; its reminders then show on the dashboard.</p>"
                + "<p>Forgot your password? Use \"Forgot password\" on the login screen.</p></body></html>";
        r.reply(200, "text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return null;
    }

    // ---- profiles ----

    private static JsonObject getProfiles(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "Profiles");
        JsonArray list = new JsonArray();
        for (Store.Profile p : s.profilesOf(a.id)) list.add(profileJson(s, p));
        JsonObject o = new JsonObject();
        o.add("profiles", list);
        return Replies.ok("Profiles", o);
    }

    /** A profile in the app's cmn.Profile / ProfileDetails form. */
    public static JsonObject profileJson(Store s, Store.Profile p) {
        Store.Account a = s.accounts.get(p.accountId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("firstName", p.firstName);
        o.addProperty("lastName", p.lastName);
        o.addProperty("email", p.email);
        o.addProperty("phone", p.phone);
        o.addProperty("dob", p.dob);
        o.addProperty("timeZone", p.timeZone);
        o.addProperty("isAccountOwner", p.isAccountOwner);
        o.addProperty("permissionType", p.permissionType);
        o.addProperty("currentMedCount", s.medicationsOf(p.id, false).size());
        o.addProperty("reminderMethod", p.reminderMethod);
        if (p.reminderProviderId != null) {
            JsonObject provider = new JsonObject();
            provider.addProperty("id", p.reminderProviderId);
            provider.addProperty("name", p.reminderProviderName);
            o.add("reminderProvider", provider);
        }
        o.addProperty("hasIncludeMedicationTurncatedName", a != null && a.hasIncludeMedicationTurncatedName);
        return o;
    }

    // ---- sign-up ----

    private static JsonObject createAccount(Request r, Store s) {
        JsonObject b = r.json();
        String email = Store.str(b, "email");
        String password = Store.str(b, "password");
        if (Store.blank(email) || Store.blank(password)) {
            return Replies.fail("CreateAccount", "Email and password are required.");
        }
        if (s.accountByEmail(email) != null) {
            // the app reads HTTP 500 from this endpoint as "email already exists"
            r.reply(500, "application/json; charset=UTF-8",
                    Replies.fail("CreateAccount", "An account with this email already exists.").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return null;
        }
        Store.Account a = s.addAccount(email, password);
        a.accountType = "self";
        a.completed = true;
        a.emailConfirmed = false;
        fillPersonal(s, a, b);
        return Replies.ok("CreateAccount");
    }

    /** Copies the personal fields of a CreateAccount-like body onto the account and its owner profile. */
    private static void fillPersonal(Store s, Store.Account a, JsonObject b) {
        Store.Profile owner = s.ownerProfile(a.id);
        String first = Store.str(b, "firstName");
        String last = Store.str(b, "lastName");
        long dob = Store.lng(b, "dob");
        String tz = Store.str(b, "timeZone");
        String phone = Store.str(b, "phone");
        String method = Store.str(b, "reminderMethod");
        if (first != null) a.firstName = owner.firstName = first;
        if (last != null) a.lastName = owner.lastName = last;
        if (dob != 0) a.dob = owner.dob = dob;
        if (tz != null) a.timeZone = owner.timeZone = tz;
        if (phone != null) a.phone = owner.phone = phone;
        if (method != null) a.reminderMethod = owner.reminderMethod = method;
        JsonElement provider = b.get("reminderProvider");
        if (provider != null && provider.isJsonObject()) {
            long id = Store.lng(provider.getAsJsonObject(), "id");
            if (id != 0) {
                a.reminderProviderId = id;
                a.reminderProviderName = s.reminderProviders.getOrDefault(id, Store.str(provider.getAsJsonObject(), "name"));
                owner.reminderProviderId = id;
                owner.reminderProviderName = a.reminderProviderName;
            }
        }
        String question = first(Store.str(b, "questionOne"), Store.str(b, "securityQuestion1"));
        String answer = first(Store.str(b, "answerOne"), Store.str(b, "answer1"));
        if (question != null) a.questionOne = question;
        if (answer != null) a.answerOne = answer;
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    /**
     * Two bodies reach this path: a new account from a JaldeRo code (email, password, pbmcode,
     * healthplanId; no token) and the completion of such an account (token, accountId, names,
     * dob, time zone, security question, insuranceId/insuranceID, isAutoImport).
     */
    private static JsonObject createAutopopAccount(Request r, Store s) throws Replies.Failure {
        final String root = "CreateAutopopAccount";
        JsonObject b = r.json();
        Store.Account a;
        if (!Store.blank(Store.str(b, "token"))) {
            a = Replies.accountFromBody(r, s, root);
            fillPersonal(s, a, b);
            a.completed = true;
            String insuranceId = first(Store.str(b, "insuranceId"), Store.str(b, "insuranceID"));
            boolean autoImport = Store.bool(b, "isAutoImport");
            Store.HealthPlan plan = s.healthPlans.get(a.healthplanId);
            if (!Store.blank(insuranceId)) {
                Store.Profile owner = s.ownerProfile(a.id);
                owner.insuranceId = insuranceId.trim();
                if (autoImport && plan != null) {
                    importClaims(s, owner, plan);
                    a.autopop = true;
                    a.accountType = "autopop";
                }
            }
        } else {
            String email = Store.str(b, "email");
            String password = Store.str(b, "password");
            if (Store.blank(email) || Store.blank(password)) return Replies.fail(root, "Email and password are required.");
            if (s.accountByEmail(email) != null) return Replies.fail(root, "An account with this email already exists.");
            Store.HealthPlan plan = planFor(s, Store.str(b, "pbmcode"), Store.str(b, "healthplanId"));
            if (plan == null) return Replies.fail(root, "The JaldeRo code or health plan is not valid.");
            a = s.addAccount(email, password);
            // A plan that imports its members' medications gives an autopop account that its
            // owner completes in onboarding; any other plan a complete group account.
            boolean imports = !plan.claims.isEmpty();
            a.accountType = imports ? "autopop" : "group";
            a.autopop = imports;
            a.completed = !imports;
            a.emailConfirmed = false;
            joinPlan(a, plan);
            fillPersonal(s, a, b);
        }
        JsonObject o = new JsonObject();
        o.addProperty("accountId", a.id);
        return Replies.ok(root, o);
    }

    /** The plan of that id when it belongs to the code (or any plan of the code when no id is given). */
    private static Store.HealthPlan planFor(Store s, String code, String planId) {
        if (Store.blank(code)) return null;
        for (Store.HealthPlan p : s.healthPlans.values()) {
            if (!p.code.equalsIgnoreCase(code.trim())) continue;
            if (Store.blank(planId) || String.valueOf(p.id).equals(planId.trim())) return p;
        }
        return null;
    }

    static void joinPlan(Store.Account a, Store.HealthPlan plan) {
        a.jalderoCode = plan.code;
        a.healthplanId = plan.id;
        a.healthPlanName = plan.name;
        a.groupName = plan.groupName;
    }

    /**
     * Adds the member's claimed drugs as NEW medications of the profile (those it has not got
     * yet); returns how many were added.
     */
    static int importClaims(Store s, Store.Profile profile, Store.HealthPlan plan) {
        java.util.List<String> claims = plan.claims.get(profile.insuranceId);
        if (claims == null) return 0;
        int added = 0;
        outer:
        for (String name : claims) {
            for (Store.Medication m : s.medicationsOf(profile.id, false)) {
                if (name.equalsIgnoreCase(m.name())) continue outer;
            }
            Store.Drug drug = s.drugByName(name);
            Store.Medication m = new Store.Medication();
            m.id = s.nextId();
            m.profileId = profile.id;
            m.data.addProperty("name", name);
            if (drug != null) {
                m.data.addProperty("quantity", drug.quantities[0]);
                m.data.addProperty("reasonForTaking", drug.reasons[0]);
            }
            m.data.addProperty("recordStatus", "NEW");
            m.data.addProperty("isOngoing", 1);
            m.data.addProperty("hasAlarm", 0);
            m.data.addProperty("takeAsNeeded", 0);
            m.data.addProperty("startDate", System.currentTimeMillis());
            m.data.addProperty("endDate", 0L);
            m.data.add("reminders", new JsonArray());
            s.medications.put(m.id, m);
            added++;
        }
        return added;
    }

    private static JsonObject resendConfirmationLink(Request r, Store s) {
        JsonObject b = r.json();
        Store.Account a = s.accountByEmail(Store.str(b, "email"));
        if (a == null) {
            long id = Store.lng(b, "accountId");
            a = s.accounts.get(id);
        }
        if (a == null) return Replies.fail("resendConfirmationLink", "No account was found for this email.");
        a.confirmationsSent++;
        JsonObject o = new JsonObject();
        return Replies.wrapMessage("resendConfirmationLink", o, "A confirmation link was sent to " + a.email + ".");
    }

    // ---- passwords ----

    private static JsonObject forgotPassword1(Request r, Store s) {
        Store.Account a = s.accountByEmail(Store.str(r.json(), "email"));
        if (a == null) return Replies.fail("ForgotPassword", "No account was found for this email.");
        JsonObject o = new JsonObject();
        o.addProperty("securityQuestion", a.questionOne);
        return Replies.ok("ForgotPassword", o);
    }

    /**
     * Checks the answer to the security question; on success the account gets a new password,
     * which is e-mailed (Store.send), and securityQuestion is null.
     */
    private static JsonObject forgotPassword2(Request r, Store s) {
        JsonObject b = r.json();
        Store.Account a = s.accountByEmail(Store.str(b, "email"));
        if (a == null) return Replies.fail("ForgotPassword", "No account was found for this email.");
        String answer = first(Store.str(b, "answer"), Store.str(b, "answerOne"));
        JsonObject o = new JsonObject();
        if (answer == null || a.answerOne == null || !a.answerOne.trim().equalsIgnoreCase(answer.trim())) {
            o.addProperty("securityQuestion", a.questionOne);
            JsonObject body = Replies.fail("ForgotPassword", "The answer is not correct.");
            body.getAsJsonObject("ForgotPassword").add("securityQuestion", o.get("securityQuestion"));
            return body;
        }
        a.password = s.newToken().substring(0, 10);
        s.send(a.email, "Your new JaldeRo password", "Your password has been reset. Your new password is: " + a.password);
        o.add("securityQuestion", com.google.gson.JsonNull.INSTANCE);
        return Replies.wrapMessage("ForgotPassword", o, "A new password was sent to " + a.email + ".");
    }

    private static JsonObject changePassword(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "ChangePassword");
        JsonObject b = r.json();
        String oldPassword = Store.str(b, "oldPassword");
        String newPassword = Store.str(b, "newPassword");
        if (oldPassword == null || !oldPassword.equals(a.password)) {
            return Replies.fail("ChangePassword", "The current password is not correct.");
        }
        if (Store.blank(newPassword)) return Replies.fail("ChangePassword", "The new password is empty.");
        a.password = newPassword;
        return Replies.ok("ChangePassword");
    }

    private static JsonObject editLoginSettings(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.accountFromBody(r, s, "LoginSettings");
        JsonObject b = r.json();
        if (b.has("passcode")) a.passcode = Store.num(b, "passcode");
        if (b.has("touchId")) a.touchId = Store.num(b, "touchId");
        return Replies.ok("LoginSettings");
    }

    // ---- push, receipts ----

    private static JsonObject registerPushToken(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "RegisterPushToken");
        String tokenId = Store.str(r.json(), "tokenId");
        if (Store.blank(tokenId)) return Replies.fail("RegisterPushToken", "No push token was sent.");
        a.pushTokens.put(tokenId, r.query("deviceType") != null ? r.query("deviceType") : "Android");
        return Replies.ok("RegisterPushToken");
    }

    /** No store receipt can be checked here, so no receipt is ever valid (the account stays unpaid). */
    private static JsonObject validateReceipt(Request r, Store s) throws Replies.Failure {
        Replies.account(r, s, "validateReceipt");
        return Replies.fail("validateReceipt", "The purchase receipt could not be verified.");
    }

    // ---- security questions ----

    private static JsonObject getSecurityQuestions(Request r, Store s) throws Replies.Failure {
        Replies.account(r, s, "questions");
        return questionsList(s);
    }

    private static JsonObject questionsList(Store s) {
        JsonArray list = new JsonArray();
        long id = 1;
        for (String q : s.securityQuestions) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("name", q);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("questions", list);
        return Replies.ok("questions", o);
    }

    private static JsonObject getQuestionPrefs(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "SecurityQuestionPrefs");
        JsonObject prefs = new JsonObject();
        prefs.addProperty("questionOne", a.questionOne);
        prefs.addProperty("questionTwo", a.questionTwo);
        prefs.addProperty("questionThree", a.questionThree);
        prefs.addProperty("answerOne", a.answerOne);
        JsonObject o = new JsonObject();
        o.add("questionPrefs", prefs);
        return Replies.ok("SecurityQuestionPrefs", o);
    }

    /** ws sends {questionOne.., answerOne}, Retrofit {securityQuestion1, answer1}. */
    private static JsonObject editQuestionPrefs(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "EditSecurityQuestion");
        JsonObject b = r.json();
        String question = first(Store.str(b, "questionOne"), Store.str(b, "securityQuestion1"));
        String answer = first(Store.str(b, "answerOne"), Store.str(b, "answer1"));
        if (Store.blank(question) || Store.blank(answer)) {
            return Replies.fail("EditSecurityQuestion", "Please choose a question and give an answer.");
        }
        a.questionOne = question;
        a.answerOne = answer;
        if (b.has("questionTwo")) a.questionTwo = Store.str(b, "questionTwo");
        if (b.has("questionThree")) a.questionThree = Store.str(b, "questionThree");
        return Replies.ok("EditSecurityQuestion");
    }

    // ---- notification preferences ----

    private static JsonObject getNotificationPrefs(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "Notification Preferences");
        JsonObject prefs = new JsonObject();
        prefs.addProperty("email", a.notifyEmail);
        prefs.addProperty("phone", a.phone);
        prefs.addProperty("reminderMethod", a.reminderMethod);
        if (a.reminderProviderId != 0) {
            JsonObject provider = new JsonObject();
            provider.addProperty("id", a.reminderProviderId);
            provider.addProperty("name", a.reminderProviderName);
            prefs.add("reminderProvider", provider);
        }
        prefs.addProperty("hasNotifications", a.hasNotifications);
        prefs.addProperty("hasIncludeMedicationTurncatedName", a.hasIncludeMedicationTurncatedName);
        prefs.add("profileNotifications", profileNotifications(a));
        JsonObject o = new JsonObject();
        o.add("notificationPrefs", prefs);
        return Replies.ok("Notification Preferences", o);
    }

    private static JsonObject editNotificationPrefs(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "EditNotificationPrefs");
        JsonObject b = r.json();
        if (b.has("email")) a.notifyEmail = Store.str(b, "email");
        if (b.has("phone")) a.phone = Store.str(b, "phone");
        if (b.has("reminderMethod")) a.reminderMethod = Store.str(b, "reminderMethod");
        JsonElement provider = b.get("reminderProvider");
        if (provider != null && provider.isJsonObject()) {
            a.reminderProviderId = Store.lng(provider.getAsJsonObject(), "id");
            a.reminderProviderName = s.reminderProviders.getOrDefault(a.reminderProviderId,
                    Store.str(provider.getAsJsonObject(), "name"));
        }
        if (b.has("hasNotifications")) a.hasNotifications = Store.bool(b, "hasNotifications");
        if (b.has("hasIncludeMedicationTurncatedName")) {
            a.hasIncludeMedicationTurncatedName = Store.bool(b, "hasIncludeMedicationTurncatedName");
        }
        JsonElement n = b.get("profileNotifications");
        if (n != null && n.isJsonObject()) {
            JsonObject pn = n.getAsJsonObject();
            if (pn.has("medicationReminders")) a.medicationReminders = Store.bool(pn, "medicationReminders");
            if (pn.has("refillReminders")) a.refillReminders = Store.bool(pn, "refillReminders");
            if (pn.has("importantUpdates")) a.importantUpdates = Store.bool(pn, "importantUpdates");
        }
        return Replies.ok("EditNotificationPrefs");
    }

    private static JsonObject getReminderServiceProviders(Request r, Store s) throws Replies.Failure {
        Replies.account(r, s, "ServiceProviders");
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String> p : s.reminderProviders.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.getKey());
            o.addProperty("name", p.getValue());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("providers", list);
        return Replies.ok("ServiceProviders", o);
    }

    private static JsonObject getTimezones(Request r, Store s) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> z : s.timeZones.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", z.getKey());
            o.addProperty("offset", z.getValue());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("timezones", list);
        return Replies.ok("getTimezones", o);
    }

    // ---- health plans ----

    private static JsonObject getHealthPlansByCode(Request r, Store s) {
        String code = Store.str(r.json(), "pbmcode");
        JsonArray list = new JsonArray();
        if (!Store.blank(code)) {
            for (Store.HealthPlan p : s.healthPlans.values()) {
                if (!p.code.equalsIgnoreCase(code.trim())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("name", p.name);
                list.add(o);
            }
        }
        if (list.size() == 0) return Replies.fail("getHealthplans", "This JaldeRo code is not valid.");
        JsonObject o = new JsonObject();
        o.add("healthplans", list);
        return Replies.ok("getHealthplans", o);
    }

    private static JsonObject activateGroup(Request r, Store s) throws Replies.Failure {
        Store.Account a = Replies.account(r, s, "activeGroup");
        Store.HealthPlan plan = s.healthPlans.get(r.queryLong("healthPlanId", -1));
        if (plan == null) return Replies.fail("activeGroup", "The health plan was not found.");
        joinPlan(a, plan);
        if (!a.autopop) a.accountType = "group";
        JsonObject o = new JsonObject();
        o.addProperty("groupName", plan.groupName);
        o.addProperty("autoImportedUsers", s.autoImportMembers(a.groupName));
        return Replies.ok("activeGroup", o);
    }

    /**
     * Turns on auto-import for the owner profile: the member (insuranceId) must be one the plan
     * knows; its claimed drugs become NEW medications.
     */
    private static JsonObject activateAutoImport(Request r, Store s) throws Replies.Failure {
        final String root = "activeAutoImport";
        Store.Account a = Replies.account(r, s, root);
        JsonObject b = r.json();
        Store.HealthPlan plan = s.healthPlans.get(Store.lng(b, "healthplanId"));
        if (plan == null) return Replies.fail(root, "The health plan was not found.");
        String insuranceId = first(Store.str(b, "insuranceId"), Store.str(b, "insuranceID"));
        if (Store.blank(insuranceId) || !plan.claims.containsKey(insuranceId.trim())) {
            return Replies.fail(root, "No member with this insurance ID was found in " + plan.name + ".");
        }
        Store.Profile owner = s.ownerProfile(a.id);
        fillPersonal(s, a, b);
        owner.insuranceId = insuranceId.trim();
        joinPlan(a, plan);
        a.autopop = true;
        a.accountType = "autopop";
        importClaims(s, owner, plan);
        JsonObject o = new JsonObject();
        o.addProperty("accountId", a.id);
        o.addProperty("pbm", plan.pbm);
        o.addProperty("healthplan", plan.name);
        return Replies.ok(root, o);
    }
}
