/*
 * Reads and writes login state in SharedPreferences. A LayerSession is kept as Gson JSON under one
 * key of a private file. saveUser writes the encrypted email and password, the token, the account
 * id and several flags into preferences supplied by the caller. getSavedAccount and getSavedUser
 * rebuild Account and Login objects from those same keys, and the clear methods remove them.
 */
package com.jaldero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.LayerSession;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.ProfileNotifications;

import java.util.Objects;

/**
 * Class used for reading from and saving to shared preferences.
 */

public class UserManager {

    private static final String SHARED_PREFERENCES = "JaldeRo-SharedPreferences";
    private static final String PREFERENCE_LAYER_SESSION = "SharedPreferences-LayerSession";

    /**
     * Retrieves LayerSession from preferences.
     * @param context
     * @return LayerSession object.
     */
    public static LayerSession getLayerSession(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // When no session was saved, the empty default is parsed, and Gson returns null for empty
        // input, so callers get null.
        String json = sharedPreferences.getString(PREFERENCE_LAYER_SESSION, "");
        Gson gson = new Gson();
        return  gson.fromJson(json, LayerSession.class);
    }

    /**
     * Saves LayerSession object to preferences.
     * @param context
     * @param layerSession
     */
    public static void saveLayerSession(Context context, LayerSession layerSession) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(layerSession);
        // apply writes to disk in the background, while the new value is visible at once to a
        // following getLayerSession.
        sharedPreferences.edit().putString(PREFERENCE_LAYER_SESSION, json).apply();
    }

    /**
     * Clears all from SharedPreferences.
     * @param prefs
     */
    public static void clearAllPreferences(SharedPreferences prefs) {
        // Removes every key in the given preferences, unlike clearCredentialPreferences, which
        // removes a fixed set.
        prefs.edit().clear().apply();
    }


    /**
     * Clears certain preferences.
     * @param prefs
     */
    public static void clearCredentialPreferences(SharedPreferences prefs){
        // Only the listed keys are removed; other keys written by saveUser, such as isAPCA and
        // USER_ID, stay in place.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("profileEmail");
        editor.remove("accountId");
        editor.remove("profilePermissions");
        editor.remove("token");
        editor.remove("accountType");
        editor.remove("profileId");
        editor.remove("profile_isAccountOwner");
        editor.remove("profileImageFilename");
        editor.remove("profileName");
        editor.remove("user");
        editor.remove("pass");
        editor.remove("profilePhone");
        editor.remove("isSync");
        editor.remove("reminderMethod");
        editor.remove("reminderProviderId");
        editor.remove("reminderProviderName");
        editor.remove("isPremium");
        editor.remove("Health_Plan_Id");
        editor.remove("Health_Plan_Name");
        editor.remove("create_account_server_healthplans");
        editor.remove("create_account_server_JaldeRoCode");
        editor.remove("hasReminders");
        editor.remove("hasMedicationReminders");
        editor.remove("hasRefillReminders");
        editor.remove("hasImportantUpdates");
        editor.remove("purchaseSuccessful");
        editor.remove("validationSuccessful");
        editor.remove("registrationToken");
        editor.remove("pref_username");
        editor.remove("pref_finger_prints");
        editor.remove("pref_password");
        editor.apply();
    }


    /**
     * Saves user credentials and account settings as SharedPreferences.
     *
     * @param prefs
     * @param login
     * @param isPremium
     * @param hasReminders
     * @param profileNotifications
     */
    public static void saveUser(SharedPreferences prefs, Login login, String token, long accountId,
                                boolean isPremium, boolean hasReminders, boolean isAPCA, boolean verifiedFlag,
                                ProfileNotifications profileNotifications, String helpMenuLink, String userId, String accountType) {
        SharedPreferences.Editor editor = prefs.edit();
        // Email and password are stored through EncryptionUtils.encrypt, and getSavedUser reverses
        // this with decrypt; the token and other values are stored as given.
        editor.putString("user", EncryptionUtils.encrypt(login.getEmail()));
        editor.putString("pass", EncryptionUtils.encrypt(login.getPassword()));
        editor.putString("token", token);
        editor.putString("accountType", accountType);
        editor.putLong("accountId", accountId);
        editor.putBoolean("isPremium", isPremium);
        editor.putBoolean("hasReminders", hasReminders);
        editor.putBoolean("isAPCA", isAPCA);
        // With reminders on, the three notification flags come from profileNotifications, and if
        // that is null they keep their previous values. With reminders off, all three are forced
        // to false.
        if (hasReminders) {
            if (profileNotifications != null) {
                editor.putBoolean("hasMedicationReminders", profileNotifications.isMedicationReminders());
                editor.putBoolean("hasRefillReminders", profileNotifications.isRefillReminders());
                editor.putBoolean("hasImportantUpdates", profileNotifications.isImportantUpdates());
            }
        } else {
            editor.putBoolean("hasMedicationReminders", false);
            editor.putBoolean("hasRefillReminders", false);
            editor.putBoolean("hasImportantUpdates", false);
        }
        // The help link is stored under this exact fixed string as its key, so any reader must use
        // the same string.
        editor.putString("https://intercom.help/jaldero", helpMenuLink);
        editor.putString("USER_ID", userId);
        editor.apply();
    }

    /**
     * Same as the overload above, except that accountType is not written, so any value saved
     * earlier is kept.
     */
    public static void saveUser(SharedPreferences prefs, Login login, String token, long accountId,
                                boolean isPremium, boolean hasReminders, boolean isAPCA, boolean verifiedFlag,
                                ProfileNotifications profileNotifications, String helpMenuLink, String userId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", EncryptionUtils.encrypt(login.getEmail()));
        editor.putString("pass", EncryptionUtils.encrypt(login.getPassword()));
        editor.putString("token", token);
        editor.putLong("accountId", accountId);
        editor.putBoolean("isPremium", isPremium);
        editor.putBoolean("hasReminders", hasReminders);
        editor.putBoolean("isAPCA", isAPCA);
        if (hasReminders) {
            if (profileNotifications != null) {
                editor.putBoolean("hasMedicationReminders", profileNotifications.isMedicationReminders());
                editor.putBoolean("hasRefillReminders", profileNotifications.isRefillReminders());
                editor.putBoolean("hasImportantUpdates", profileNotifications.isImportantUpdates());
            }
        } else {
            editor.putBoolean("hasMedicationReminders", false);
            editor.putBoolean("hasRefillReminders", false);
            editor.putBoolean("hasImportantUpdates", false);
        }
        editor.putString("https://intercom.help/jaldero", helpMenuLink);
        editor.putString("USER_ID", userId);
        editor.apply();
    }

    public static boolean isUserSaved(SharedPreferences prefs){
        // True only when both user and pass exist and are not empty; the values are not decrypted
        // or checked further.
        if(prefs.getString("user", null) != null && !Objects.equals(prefs.getString("user", null), "") && prefs.getString("pass", null) != null && !Objects.equals(prefs.getString("pass", null), "")){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Retrieves saved token from shared preferences and returns Account object.
     *
     * @param prefs
     * @return Account object
     */
    public static Account getSavedAccount(SharedPreferences prefs) {
        // An account is built only when a non-empty token and an accountId other than the -1
        // default are both stored; otherwise the result is null.
        if (prefs == null) return null;
        String token = prefs.getString("token", "");
        long accountId = prefs.getLong("accountId", -1);
        if (!token.equalsIgnoreCase("") && accountId != -1) {
            // Only the token, id, premium flag and reminder flags are restored; accountType and
            // isAPCA are not read.
            Account account = new Account();
            account.setToken(token);
            account.setAccountId(accountId);
            account.setPremium(prefs.getBoolean("isPremium", false));
            account.setHasNotifications(prefs.getBoolean("hasReminders", false));
            ProfileNotifications profileNotifications = new ProfileNotifications();
            // Mirrors saveUser: with reminders off, every notification flag is false whatever is
            // stored, and missing flags default to false.
            if (account.isHasNotifications()) {
                profileNotifications.setMedicationReminders(prefs.getBoolean("hasMedicationReminders", false));
                profileNotifications.setRefillReminders(prefs.getBoolean("hasRefillReminders", false));
                profileNotifications.setImportantUpdates(prefs.getBoolean("hasImportantUpdates", false));
            } else {
                profileNotifications.setMedicationReminders(false);
                profileNotifications.setRefillReminders(false);
                profileNotifications.setImportantUpdates(false);
            }
            account.setProfileNotifications(profileNotifications);
            return account;
        }
        return null;
    }

    /**
     * Retrieves saved user credentials from shared preferences and returns
     * Login object.
     *
     * @param prefs
     * @return Login object
     */
    public static Login getSavedUser(SharedPreferences prefs) {
        //get user & pass from the preferences
        if (!prefs.getString("user", "").equalsIgnoreCase("") && !prefs.getString("pass", "").equalsIgnoreCase("")) {
            // Reached only when both stored values are non-empty; each is decrypted into the
            // Login, otherwise the method returns null.
            Login login = new Login();
            String encryptedEmail = prefs.getString("user", "");
            if (!encryptedEmail.equalsIgnoreCase("")) {
                login.setEmail(EncryptionUtils.decrypt(encryptedEmail));
            }
            login.setPassword(EncryptionUtils.decrypt(prefs.getString("pass", "")));
            return login;
        }
        return null;
    }

}
