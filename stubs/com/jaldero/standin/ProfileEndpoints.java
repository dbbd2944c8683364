// Stand-in for the app's backend (the real server can't be had): profile-area endpoints.
package com.jaldero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Profile, doctors, pharmacies, allergies, circle of care, dependents, caregivers, photos.
 * Doctors, pharmacies, allergies and caregivers are kept per profile as the client's JSON objects;
 * a doctor or pharmacy carries an "archived" flag that is never sent back.
 */
final class ProfileEndpoints {
    private static final String ARCHIVED = "archived";

    private ProfileEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("getAllergies.json", ProfileEndpoints::getAllergies);
        endpoints.put("getReactions.json", ProfileEndpoints::getReactions);
        endpoints.put("addEditAllergy.json", ProfileEndpoints::addEditAllergy);
        endpoints.put("deleteAllergy.json", ProfileEndpoints::deleteAllergy);
        endpoints.put("getDoctors.json", ProfileEndpoints::getDoctors);
        endpoints.put("getDoctorDetails.json", ProfileEndpoints::getDoctorDetails);
        endpoints.put("addEditDoctor.json", ProfileEndpoints::addEditDoctor);
        endpoints.put("getPharmacies.json", ProfileEndpoints::getPharmacies);
        endpoints.put("getPharmacyDetails.json", ProfileEndpoints::getPharmacyDetails);
        endpoints.put("addEditPharmacy.json", ProfileEndpoints::addEditPharmacy);
        endpoints.put("archiveItem.json", ProfileEndpoints::archiveItem);
        endpoints.put("deleteItem.json", ProfileEndpoints::deleteItem);
        endpoints.put("getCircleOfCare.json", ProfileEndpoints::getCircleOfCare);
        endpoints.put("inviteOther.json", ProfileEndpoints::inviteOther);
        endpoints.put("addUserAccount.json", ProfileEndpoints::addUserAccount);
        endpoints.put("addProfile.json", ProfileEndpoints::addProfile);
        endpoints.put("uploadProfileImage.json", ProfileEndpoints::uploadProfileImage);
        endpoints.put("getProfileImage.json", ProfileEndpoints::getProfileImage);
    }

    // ---------------------------------------------------------------- allergies

    /** {"Allergies": {result, allergies: [{id, medication, reactions: [{id, reaction}]}]}}. */
    private static JsonObject getAllergies(Request r, Store store) throws Replies.Failure {
        String root = "Allergies";
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        JsonObject payload = new JsonObject();
        payload.add("allergies", toArray(store.listOf(store.allergies, p.id)));
        return Replies.ok(root, payload);
    }

    /** {"Reactions": {result, reactions: [{id, name}]}}: the reactions an allergy can list. */
    private static JsonObject getReactions(Request r, Store store) throws Replies.Failure {
        String root = "Reactions";
        Replies.account(r, store, root);
        JsonArray reactions = new JsonArray();
        for (Map.Entry<Long, String> e : reactions(store).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("name", e.getValue());
            reactions.add(o);
        }
        JsonObject payload = new JsonObject();
        payload.add("reactions", reactions);
        return Replies.ok(root, payload);
    }

    /** Body DrugAllergyNew {id (0 = new), medicationName, reactions: [{id, name}]}. */
    private static JsonObject addEditAllergy(Request r, Store store) throws Replies.Failure {
        String root = "Allergies";
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        JsonObject body = r.json();
        String name = trimmed(Store.str(body, "medicationName"));
        if (name.isEmpty()) throw new Replies.Failure(root, "Please fill in the drug name.");

        Map<Long, String> known = reactions(store);
        JsonArray reactions = new JsonArray();
        JsonElement sent = body.get("reactions");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                long id = Store.lng(e.getAsJsonObject(), "id");
                String reaction = trimmed(Store.str(e.getAsJsonObject(), "name"));
                if (reaction.isEmpty() && known.containsKey(id)) reaction = known.get(id);
                if (reaction.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", known.containsKey(id) ? id : 0L);
                o.addProperty("reaction", reaction);
                reactions.add(o);
            }
        }

        List<JsonObject> list = store.listOf(store.allergies, p.id);
        long id = Store.lng(body, "id");
        JsonObject allergy;
        if (id == 0) {
            allergy = new JsonObject();
            allergy.addProperty("id", store.nextId());
            list.add(allergy);
        } else {
            allergy = Store.byId(list, id);
            if (allergy == null) throw new Replies.Failure(root, "This allergy no longer exists.");
        }
        allergy.addProperty("medication", name);
        allergy.add("reactions", reactions);
        return Replies.ok(root);
    }

    /** Query allergyId; answers under "Allergies", the root that the list and the edit use. */
    private static JsonObject deleteAllergy(Request r, Store store) throws Replies.Failure {
        String root = "Allergies";
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        if (!remove(store.listOf(store.allergies, p.id), r.queryLong("allergyId", 0))) {
            throw new Replies.Failure(root, "This allergy no longer exists.");
        }
        return Replies.ok(root);
    }

    /** The reactions offered to the app, created on first use. */
    private static Map<Long, String> reactions(Store store) {
        @SuppressWarnings("unchecked")
        Map<Long, String> reactions = (Map<Long, String>) store.extra.get("reactions");
        if (reactions == null) {
            reactions = new java.util.LinkedHashMap<>();
            String[] names = {"Rash", "Hives", "Itching", "Swelling", "Shortness of breath", "Wheezing", "Nausea",
                    "Vomiting", "Diarrhea", "Dizziness", "Anaphylaxis"};
            for (int i = 0; i < names.length; i++) reactions.put((long) (i + 1), names[i]);
            store.extra.put("reactions", reactions);
        }
        return reactions;
    }

    // ---------------------------------------------------------------- doctors and pharmacies

    /** Query isCurrent: 1 the current doctors, 0 the archived ones. */
    private static JsonObject getDoctors(Request r, Store store) throws Replies.Failure {
        return listItems(r, store, store.doctors, "Doctors", "doctors");
    }

    private static JsonObject getPharmacies(Request r, Store store) throws Replies.Failure {
        return listItems(r, store, store.pharmacies, "Pharmacies", "pharmacies");
    }

    private static JsonObject listItems(Request r, Store store, Map<Long, List<JsonObject>> map, String root,
                                        String arrayName) throws Replies.Failure {
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        boolean archived = r.queryLong("isCurrent", 1) == 0;
        JsonArray items = new JsonArray();
        for (JsonObject o : store.listOf(map, p.id)) {
            if (Store.bool(o, ARCHIVED) == archived) items.add(forClient(o));
        }
        JsonObject payload = new JsonObject();
        payload.add(arrayName, items);
        return Replies.ok(root, payload);
    }

    /** Query doctorId: {"doctor": {result, doctor: {...}}}. */
    private static JsonObject getDoctorDetails(Request r, Store store) throws Replies.Failure {
        return details(r, store, store.doctors, "doctor", "doctorId", "This doctor no longer exists.");
    }

    private static JsonObject getPharmacyDetails(Request r, Store store) throws Replies.Failure {
        return details(r, store, store.pharmacies, "pharmacy", "pharmacyId", "This pharmacy no longer exists.");
    }

    private static JsonObject details(Request r, Store store, Map<Long, List<JsonObject>> map, String root,
                                      String idParam, String missing) throws Replies.Failure {
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        JsonObject item = Store.byId(store.listOf(map, p.id), r.queryLong(idParam, 0));
        if (item == null) throw new Replies.Failure(root, missing);
        JsonObject payload = new JsonObject();
        payload.add(root, forClient(item));
        return Replies.ok(root, payload);
    }

    /** Body Doctor {id (0 = new), firstName, lastName, clinicName, phone, specialty, address, city, state, zip, country, primary}. */
    private static JsonObject addEditDoctor(Request r, Store store) throws Replies.Failure {
        String root = "doctor";
        if (Store.blank(Store.str(r.json(), "lastName"))) {
            throw new Replies.Failure(root, "Please fill in the doctor's last name.");
        }
        return saveItem(r, store, store.doctors, root, "This doctor no longer exists.",
                "firstName", "lastName", "clinicName", "phone", "specialty", "address", "city", "state", "zip", "country");
    }

    /** Body Pharmacy {id (0 = new), name, phone, website, address, city, state, zip, country, primary}. */
    private static JsonObject addEditPharmacy(Request r, Store store) throws Replies.Failure {
        String root = "pharmacy";
        if (Store.blank(Store.str(r.json(), "name"))) {
            throw new Replies.Failure(root, "Please fill in the pharmacy name.");
        }
        return saveItem(r, store, store.pharmacies, root, "This pharmacy no longer exists.",
                "name", "phone", "website", "address", "city", "state", "zip", "country");
    }

    /**
     * Adds (id 0) or updates the item with the sent fields. A primary item makes the others of the
     * profile non-primary. The npi of an imported item stays as the server has it.
     */
    private static JsonObject saveItem(Request r, Store store, Map<Long, List<JsonObject>> map, String root,
                                       String missing, String... fields) throws Replies.Failure {
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        JsonObject body = r.json();
        List<JsonObject> list = store.listOf(map, p.id);
        long id = Store.lng(body, "id");
        JsonObject item;
        if (id == 0) {
            item = new JsonObject();
            item.addProperty("id", store.nextId());
            item.addProperty(ARCHIVED, false);
            list.add(item);
        } else {
            item = Store.byId(list, id);
            if (item == null) throw new Replies.Failure(root, missing);
        }
        for (String field : fields) {
            String value = Store.str(body, field);
            if (value == null) {
                item.remove(field);
            } else {
                item.addProperty(field, value.trim());
            }
        }
        boolean primary = Store.bool(body, "primary");
        if (primary) {
            for (JsonObject other : list) other.addProperty("primary", false);
        }
        item.addProperty("primary", primary);
        return Replies.ok(root);
    }

    // ---------------------------------------------------------------- archive and delete

    /** Query itemType (1 medication, 2 doctor, 3 pharmacy), itemId, archive (0 archive, 1 restore). */
    private static JsonObject archiveItem(Request r, Store store) throws Replies.Failure {
        String root = "archiveItem";
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        long itemId = r.queryLong("itemId", 0);
        boolean archive = r.queryLong("archive", 0) == 0;
        int itemType = (int) r.queryLong("itemType", 0);
        switch (itemType) {
            case 1:
                Store.Medication m = store.medications.get(itemId);
                if (m == null || m.profileId != p.id) throw new Replies.Failure(root, "This medication no longer exists.");
                m.archived = archive;
                break;
            case 2:
            case 3:
                JsonObject item = Store.byId(store.listOf(itemType == 2 ? store.doctors : store.pharmacies, p.id), itemId);
                if (item == null) throw new Replies.Failure(root, "This item no longer exists.");
                item.addProperty(ARCHIVED, archive);
                break;
            default:
                throw new Replies.Failure(root, "Unknown item type.");
        }
        return Replies.ok(root);
    }

    /**
     * Query itemType (1 doctor, 2 pharmacy, 3 caregiver, 4 account creator or dependent, 5
     * dependent) and itemId, within the profile of the query.
     */
    private static JsonObject deleteItem(Request r, Store store) throws Replies.Failure {
        String root = "deleteItem";
        Store.Account a = Replies.account(r, store, root);
        Store.Profile p = Replies.profile(r, store, a, root);
        long itemId = r.queryLong("itemId", 0);
        int itemType = (int) r.queryLong("itemType", 0);
        boolean removed;
        switch (itemType) {
            case 1:
                removed = remove(store.listOf(store.doctors, p.id), itemId);
                break;
            case 2:
                removed = remove(store.listOf(store.pharmacies, p.id), itemId);
                break;
            case 3:
                removed = remove(store.listOf(store.caregivers, p.id), itemId);
                break;
            case 4:
            case 5:
                Store.Profile dependent = store.profileOf(a, itemId);
                if (dependent != null && dependent.isAccountOwner != 1) {
                    deleteProfile(store, dependent);
                    removed = true;
                } else {
                    removed = itemType == 4 && remove(store.listOf(store.caregivers, p.id), itemId);
                }
                break;
            default:
                throw new Replies.Failure(root, "Unknown item type.");
        }
        if (!removed) throw new Replies.Failure(root, "This item no longer exists.");
        return Replies.ok(root);
    }

    /** Removes a dependent with everything kept for it. */
    private static void deleteProfile(Store store, Store.Profile p) {
        store.profiles.remove(p.id);
        store.medications.values().removeIf(m -> m.profileId == p.id);
        store.tracks.removeIf(t -> t.profileId == p.id);
        store.doctors.remove(p.id);
        store.pharmacies.remove(p.id);
        store.allergies.remove(p.id);
        store.caregivers.remove(p.id);
    }

    // ---------------------------------------------------------------- circle of care

    /**
     * Query profileId: {"circleOfCare": {result, caringFor: [...], caredForBy: [...]}}. For the
     * owner's profile caringFor lists the account's dependents; a dependent's caredForBy starts
     * with the account owner, who can't be edited.
     */
    private static JsonObject getCircleOfCare(Request r, Store store) throws Replies.Failure {
        String root = "circleOfCare";
        Store.Account a = Replies.account(r, store, root);
        Store.Profile p = Replies.profile(r, store, a, root);

        JsonArray caringFor = new JsonArray();
        JsonArray caredForBy = new JsonArray();
        if (p.isAccountOwner == 1) {
            for (Store.Profile dependent : store.profilesOf(a.id)) {
                if (dependent.isAccountOwner == 1) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", dependent.id);
                o.addProperty("profileId", dependent.id);
                o.addProperty("firstName", dependent.firstName);
                o.addProperty("lastName", dependent.lastName);
                o.addProperty("permissions", dependent.permissionType);
                caringFor.add(o);
            }
        } else {
            Store.Profile owner = store.ownerProfile(a.id);
            if (owner != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", owner.id);
                o.addProperty("name", fullName(owner));
                o.addProperty("email", owner.email != null ? owner.email : a.email);
                o.addProperty("relation", "Account owner");
                o.addProperty("permissions", 1);
                o.addProperty("isEditable", false);
                caredForBy.add(o);
            }
        }
        for (JsonObject caregiver : store.listOf(store.caregivers, p.id)) caredForBy.add(caregiver.deepCopy());

        JsonObject payload = new JsonObject();
        payload.add("caringFor", caringFor);
        payload.add("caredForBy", caredForBy);
        return Replies.ok(root, payload);
    }

    /** Body InviteOther {id (0 = new invite), name, email, permissions 1|0, relation}; profileId = owner's. */
    private static JsonObject inviteOther(Request r, Store store) throws Replies.Failure {
        String root = "inviteProfile";
        Store.Account a = Replies.account(r, store, root);
        Store.Profile p = Replies.profile(r, store, a, root);
        JsonObject body = r.json();
        String name = trimmed(Store.str(body, "name"));
        String email = trimmed(Store.str(body, "email"));
        String relation = trimmed(Store.str(body, "relation"));
        if (name.isEmpty()) throw new Replies.Failure(root, "Please fill in the caregiver's name.");
        if (relation.isEmpty()) throw new Replies.Failure(root, "Please choose the relationship.");
        int permissions = Store.num(body, "permissions") == 1 ? 1 : 0;

        List<JsonObject> list = store.listOf(store.caregivers, p.id);
        long id = Store.lng(body, "id");
        JsonObject caregiver;
        if (id == 0) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Replies.Failure(root, "Please enter a valid email address.");
            }
            if (email.equalsIgnoreCase(a.email)) throw new Replies.Failure(root, "You can't invite yourself.");
            for (JsonObject other : list) {
                if (email.equalsIgnoreCase(Store.str(other, "email"))) {
                    throw new Replies.Failure(root, "This person is already in your Circle of Care.");
                }
            }
            caregiver = new JsonObject();
            caregiver.addProperty("id", store.nextId());
            caregiver.addProperty("email", email);
            caregiver.addProperty("isEditable", true);
            list.add(caregiver);
        } else {
            caregiver = Store.byId(list, id);
            if (caregiver == null) throw new Replies.Failure(root, "This caregiver is no longer in your Circle of Care.");
        }
        caregiver.addProperty("name", name);
        caregiver.addProperty("relation", relation);
        caregiver.addProperty("permissions", permissions);
        return Replies.ok(root);
    }

    /**
     * Body RCaringFor {id, profileId, firstName, lastName, permissions}: without an id a new
     * dependent profile of the account, otherwise that dependent renamed.
     */
    private static JsonObject addUserAccount(Request r, Store store) throws Replies.Failure {
        String root = "AddUserAccount";
        Store.Account a = Replies.account(r, store, root);
        JsonObject body = r.json();
        String firstName = trimmed(Store.str(body, "firstName"));
        String lastName = trimmed(Store.str(body, "lastName"));
        if (firstName.isEmpty() || lastName.isEmpty()) {
            throw new Replies.Failure(root, "Please fill in the dependent's first and last name.");
        }
        long id = Store.lng(body, "profileId");
        if (id == 0) id = Store.lng(body, "id");

        Store.Profile dependent;
        if (id == 0) {
            Store.Profile owner = store.ownerProfile(a.id);
            dependent = new Store.Profile();
            dependent.id = store.nextId();
            dependent.accountId = a.id;
            dependent.isAccountOwner = 0;
            dependent.permissionType = 1;
            dependent.timeZone = owner != null && owner.timeZone != null ? owner.timeZone : a.timeZone;
            dependent.reminderMethod = owner != null ? owner.reminderMethod : a.reminderMethod;
            store.profiles.put(dependent.id, dependent);
        } else {
            dependent = store.profileOf(a, id);
            if (dependent == null || dependent.isAccountOwner == 1) {
                throw new Replies.Failure(root, "This dependent no longer exists.");
            }
        }
        dependent.firstName = firstName;
        dependent.lastName = lastName;
        return Replies.ok(root);
    }

    // ---------------------------------------------------------------- personal information

    /**
     * Body cmn.Profile {id (0 = new dependent), firstName, lastName, email, phone, dob, timeZone}:
     * {"Profile": {result}}. The owner's changes are kept on the account too; the owner's e-mail is
     * the login and stays.
     */
    private static JsonObject addProfile(Request r, Store store) throws Replies.Failure {
        String root = "Profile";
        Store.Account a = Replies.account(r, store, root);
        JsonObject body = r.json();
        String firstName = trimmed(Store.str(body, "firstName"));
        String lastName = trimmed(Store.str(body, "lastName"));
        if (firstName.isEmpty() || lastName.isEmpty()) throw new Replies.Failure(root, "Please fill in the first and last name.");
        String timeZone = trimmed(Store.str(body, "timeZone"));
        if (!timeZone.isEmpty() && !store.timeZones.containsKey(timeZone)) {
            throw new Replies.Failure(root, "Please choose a time zone from the list.");
        }
        long dob = Store.lng(body, "dob");
        if (dob > System.currentTimeMillis()) throw new Replies.Failure(root, "The date of birth can't be in the future.");

        long id = Store.lng(body, "id");
        Store.Profile p;
        if (id == 0) {
            p = new Store.Profile();
            p.id = store.nextId();
            p.accountId = a.id;
            p.reminderMethod = a.reminderMethod;
            store.profiles.put(p.id, p);
        } else {
            p = Replies.profile(store, a, id, root);
        }
        p.firstName = firstName;
        p.lastName = lastName;
        String phone = trimmed(Store.str(body, "phone"));
        p.phone = phone.isEmpty() ? null : phone;
        if (body.has("dob") && !body.get("dob").isJsonNull()) p.dob = dob;
        if (!timeZone.isEmpty()) p.timeZone = timeZone;
        if (p.isAccountOwner == 1) {
            a.firstName = p.firstName;
            a.lastName = p.lastName;
            a.phone = p.phone;
            a.dob = p.dob;
            a.timeZone = p.timeZone;
        } else {
            String email = trimmed(Store.str(body, "email"));
            p.email = email.isEmpty() ? null : email;
        }
        return Replies.ok(root);
    }

    // ---------------------------------------------------------------- photos

    /** Multipart part "fileUpload" (JPEG) for the query's profile: {"ProfileImage": {result}}. */
    private static JsonObject uploadProfileImage(Request r, Store store) throws Replies.Failure {
        String root = "ProfileImage";
        Store.Profile p = Replies.profile(r, store, Replies.account(r, store, root), root);
        byte[] image = r.part("fileUpload");
        if (image == null && !r.parts().isEmpty()) image = r.parts().values().iterator().next();
        if (image == null || image.length == 0) throw new Replies.Failure(root, "No photo was received.");
        p.image = image;
        return Replies.ok(root);
    }

    /** The query profile's photo as image/jpeg; 404 when it has none or the session is not valid. */
    private static JsonObject getProfileImage(Request r, Store store) {
        try {
            Store.Profile p = Replies.profile(r, store, Replies.account(r, store, "ProfileImage"), "ProfileImage");
            if (p.image != null) {
                r.reply(200, "image/jpeg", p.image);
                return null;
            }
        } catch (Replies.Failure ignored) {
            // no photo for an unknown session or profile
        }
        r.reply(404, "image/jpeg", new byte[0]);
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(forClient(o));
        return out;
    }

    /** A copy without the server's own archived flag. */
    private static JsonObject forClient(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove(ARCHIVED);
        return copy;
    }

    private static boolean remove(List<JsonObject> list, long id) {
        for (Iterator<JsonObject> i = list.iterator(); i.hasNext(); ) {
            if (Store.lng(i.next(), "id") == id) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    private static String fullName(Store.Profile p) {
        List<String> parts = new ArrayList<>();
        if (p.firstName != null && !p.firstName.isEmpty()) parts.add(p.firstName);
        if (p.lastName != null && !p.lastName.isEmpty()) parts.add(p.lastName);
        return String.join(" ", parts);
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }
}
