package com.jaldero.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jaldero.JaldeRoApplication;
import com.jaldero.entity.basicTask.GetTimeZone;
import com.jaldero.entity.basicTask.SecurityQuestionsResponse;
import com.jaldero.entity.getHealthPlans.GetHealthPlans;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.entity.login.JaldeRoAccount;

public class AppPrefSettings {
    private static final String TAG = "AppPrefSettings";
    private static SharedPreferences sharedPref;

    public final static String PREF_GET_HEALTH_PLAN = "pref_health_plans";
    private final static String PREF_GET_TIME_ZONE = "pref_time_zones";
    private final static String PREF_GET_SECURITY_QUESTIONS = "pref_security_questions";
    public final static String PREF_ACCOUNT_DETAILS = "pref_account_details";
    private final static String PREF_PROFILES = "pref_profiles";
    public final static String PREF_EMAIL_WARNING = "pref_email_warning";

    private static GetHealthPlans mHealthPlanDetailsResponse;
    private static JaldeRoAccount mAccountDetailsResponse;
    private static Profiles mProfilesResponse;
    private static GetTimeZone GetTimeZoneResponse;
    private static SecurityQuestionsResponse securityQuestionsResponse;

    private Context context;
    SharedPreferences sessionPref;
    SharedPreferences rememberSessionPref;

    private AppPrefSettings() {

    }

    public AppPrefSettings(Context context) {

        this.context = context;
        sessionPref = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
        rememberSessionPref = context.getSharedPreferences("RememberSession", Context.MODE_PRIVATE);

    }


    /**
     * Shared instance backed by the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppPrefSettings INSTANCE;

    public static AppPrefSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppPrefSettings(JaldeRoApplication.getInstance().getApplicationContext());
        }
        return INSTANCE;
    }


    public static SharedPreferences getSettings() {
        if (sharedPref == null)
            sharedPref = JaldeRoApplication.getInstance().getSharedPreferences(JaldeRoApplication.PACKAGE_NAME, Context.MODE_PRIVATE);
        return sharedPref;
    }


    private static boolean putParam(String key, String value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private static boolean putParam(String key, boolean value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * This saves the registration id in the shared prefs
     *
     * @param regId the registration id
     */
    public static void storeRegIdInPref(String regId) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * This fetches the registration id in the shared prefs
     *
     * @return the stored registration id, or an empty string
     */
    public static String getFirebaseRegId() {
        String regId = getSettings().getString("regId", "");
        Log.e(TAG, "Firebase Token : " + regId);
        return regId;
    }

    public static boolean isEmailWarningDisplayed() {
        return getSettings().getBoolean(PREF_EMAIL_WARNING, false);
    }

    public static void setEmailWarningDisplayed(boolean val) {
        putParam(PREF_EMAIL_WARNING, val);
    }


    /****
     * Saved login credentials and fingerprint setting
     */


    public final static String PREF_USER_NAME = "pref_username";
    public final static String PREF_PASSWORD = "pref_password";
    public final static String PREF_FINGER_PRINT = "pref_finger_prints";


    public static String getUserName() {
        return getSettings().getString(PREF_USER_NAME, null);
    }

    public static void setUserName(String userName) {
        putParam(PREF_USER_NAME, userName);
    }

    public static String getPassword() {
        return getSettings().getString(PREF_PASSWORD, null);
    }

    public static void setPassword(String password) {
        putParam(PREF_PASSWORD, password);
    }

    public boolean getFingerPrint() {
        return rememberSessionPref.getBoolean(PREF_FINGER_PRINT, false);
    }

    public void setFingerPrint(boolean finger_print) {
        rememberSessionPref.edit().putBoolean(PREF_FINGER_PRINT, finger_print).apply();
    }

    /* Returns the SecurityQuestionsResponse from memory or SharedPrefs, null otherwise. */
    public SecurityQuestionsResponse getSecurityQuestions() {
        /* Return Stored securityQuestionsResponse from Memory */
        if (securityQuestionsResponse != null) {
            Log.d(TAG, securityQuestionsResponse + " - Returned userDefaultDeliveryLocation");
            return securityQuestionsResponse;
        }

        /* Try Loading securityQuestionsResponse from SharedPrefs, return null if not found. */
        String userDefaultDeliveryLocString = getSettings().getString(PREF_GET_SECURITY_QUESTIONS, "");

        if (userDefaultDeliveryLocString.isEmpty() || "null".equals(userDefaultDeliveryLocString)) {
            Log.e(TAG, " Returned null securityQuestionsResponse");
            return null;
        }

        /* securityQuestionsResponse was stored in JSON, parse it back into an Object. */
        securityQuestionsResponse = JaldeRoUtils.getGsonParser().fromJson(userDefaultDeliveryLocString, SecurityQuestionsResponse.class);
        Log.d(TAG, " Returned securityQuestionsResponse from memory: " + securityQuestionsResponse.toString());

        return securityQuestionsResponse;
    }


    /**
     * Will set the selected HealthPlan Details string in the SharedPreference
     * and will set the selected HealthPlan Details Object in memory if its not null,
     * or set to null.
     *
     * @param healthPlanResponse The HealthPlan Details selected in a proper GetHealthPlans structure
     */

    public void setHealthPlanList(GetHealthPlans healthPlanResponse) {
        /* Set the selected HealthPlan Details Object in memory. */
        if (healthPlanResponse != null) {
            Log.d(TAG, "Set selected GetHealthPlans:" + healthPlanResponse.toString());
        } else {
            Log.e(TAG, "Disable selected GetHealthPlans");
        }
        mHealthPlanDetailsResponse = healthPlanResponse;

        /* Store the selected HealthPlan Details Object as a String in SharedPrefs. */
        String healthDetailsJson = JaldeRoUtils.getGsonParser().toJson(mHealthPlanDetailsResponse);
        SharedPreferences.Editor settings = getSettings().edit();
        settings.putString(AppPrefSettings.PREF_GET_HEALTH_PLAN, healthDetailsJson);
        settings.apply();
    }

    /**
     * Will set the selected securityQuestions string in the SharedPreference
     * and will set the selected SecurityQuestionsResponse Object in memory if its not null,
     * or set to null.
     *
     * @param securityQuestions The security questions in a proper SecurityQuestionsResponse structure
     */
    public void setSecurityQuestions(SecurityQuestionsResponse securityQuestions) {

        if (securityQuestions != null) {
            Log.d(TAG, "Set selected securityQuestionsResponse:" + securityQuestions.toString());

        } else {
            Log.e(TAG, "Disable selected securityQuestionsResponse");

        }

        /* Set selected securityQuestionsResponse in memory */
        securityQuestionsResponse = securityQuestions;

        /* Store selected securityQuestionsResponse JSON in shared prefs */
        String uDDeliveryLocationJson = JaldeRoUtils.getGsonParser().toJson(securityQuestionsResponse);
        SharedPreferences.Editor settings = getSettings().edit();
        settings.putString(PREF_GET_SECURITY_QUESTIONS, uDDeliveryLocationJson);
        settings.apply();
    }


    /* Returns the GetHealthPlans details Object from memory or SharedPrefs, null otherwise. */
    public GetHealthPlans getHealthPlanList() {
        /* Return Stored GetHealthPlans from Memory */
        if (mHealthPlanDetailsResponse != null) {
            Log.d(TAG, mHealthPlanDetailsResponse + " - Returned GetHealthPlans");
            return mHealthPlanDetailsResponse;
        }

        /* Try Loading GetHealthPlans Details from SharedPrefs, return null if not found. */
        String userHealthPlanString = getSettings().getString(PREF_GET_HEALTH_PLAN, "");

        if (userHealthPlanString.isEmpty() || "null".equals(userHealthPlanString)) {
            Log.e(TAG, " Returned null GetHealthPlans");
            return null;
        }

        /* GetHealthPlans  Details was stored in JSON, parse it back into an Object. */
        mHealthPlanDetailsResponse = JaldeRoUtils.getGsonParser().fromJson(userHealthPlanString, GetHealthPlans.class);
        Log.d(TAG, " Returned GetHealthPlans from memory: " + mHealthPlanDetailsResponse.toString());

        return mHealthPlanDetailsResponse;
    }

    /********** Start Myself Account  ************/

    /* Returns the JaldeRoAccount details Object from memory or SharedPrefs, null otherwise. */
    public JaldeRoAccount getAccountDeatils() {
        /* Return Stored JaldeRoAccount from Memory */
        if (mAccountDetailsResponse != null) {
            Log.d(TAG, mAccountDetailsResponse + " - Returned JaldeRoAccount Details");
            return mAccountDetailsResponse;
        }

        /* Try Loading JaldeRoAccount Details from SharedPrefs, return null if not found. */
        String accountDetailsString = getSettings().getString(PREF_ACCOUNT_DETAILS, "");

        if (accountDetailsString.isEmpty() || "null".equals(accountDetailsString)) {
            Log.e(TAG, " Returned null JaldeRoAccount");
            return null;
        }

        /* JaldeRoAccount  Details was stored in JSON, parse it back into an Object. */
        mAccountDetailsResponse = JaldeRoUtils.getGsonParser().fromJson(accountDetailsString, JaldeRoAccount.class);
        Log.d(TAG, " Returned JaldeRoAccount from memory: " + mAccountDetailsResponse.toString());

        return mAccountDetailsResponse;
    }

    /**
     * Will set the selected JaldeRo Details string in the SharedPreference
     * and will set the selected JaldeRo Details Object in memory if its not null,
     * or set to null.
     *
     * @param jaldeRoAccountResponse The JaldeRo Details selected in a proper JaldeRoAccount structure
     */

    public void setAccountDetails(JaldeRoAccount jaldeRoAccountResponse) {
        /* Set the selected JaldeRo Details Object in memory. */
        if (jaldeRoAccountResponse != null) {
            Log.d(TAG, "Set selected JaldeRoAccount:" + jaldeRoAccountResponse.toString());
        } else {
            Log.e(TAG, "Disable selected JaldeRoAccount");
        }
        mAccountDetailsResponse = jaldeRoAccountResponse;

        /* Store the selected JaldeRo Details Object as a String in SharedPrefs. */
        String accountDetails = JaldeRoUtils.getGsonParser().toJson(mAccountDetailsResponse);
        SharedPreferences.Editor settings = getSettings().edit();
        settings.putString(PREF_ACCOUNT_DETAILS, accountDetails);
        settings.apply();
    }

    /******** End Myself Account *************/


    /******** Start Profile *************/

    /* Returns the Profile details Object from memory or SharedPrefs, null otherwise. */
    public Profiles getProfiles() {
        /* Return Stored Profile from Memory */
        if (mProfilesResponse != null) {
            Log.d(TAG, mProfilesResponse + " - Returned Profile Details");
            return mProfilesResponse;
        }

        /* Try Loading Profile Details from SharedPrefs, return null if not found. */
        String accountDetailsString = getSettings().getString(PREF_PROFILES, "");

        if (accountDetailsString.isEmpty() || "null".equals(accountDetailsString)) {
            Log.e(TAG, " Returned null Profile");
            return null;
        }

        /* Profile Details was stored in JSON, parse it back into an Object. */
        mProfilesResponse = JaldeRoUtils.getGsonParser().fromJson(accountDetailsString, Profiles.class);
        Log.d(TAG, " Returned Profile from memory: " + mProfilesResponse.toString());

        return mProfilesResponse;
    }

    /**
     * Will set the selected Profile details string in the SharedPreference
     * and will set the selected Profile Details Object in memory if its not null,
     * or set to null.
     *
     * @param myProfilesResponse The Profile Details selected in a proper Profile structure
     */

    public void setProfiles(Profiles myProfilesResponse) {
        /* Set the selected Profile Details Object in memory. */
        if (myProfilesResponse != null) {
            Log.d(TAG, "Set selected Profile:" + myProfilesResponse.toString());
        } else {
            Log.e(TAG, "Disable selected Profile");
        }
        mProfilesResponse = myProfilesResponse;

        /* Store the selected Profile Details Object as a String in SharedPrefs. */
        String accountDetails = JaldeRoUtils.getGsonParser().toJson(mProfilesResponse);
        SharedPreferences.Editor settings = getSettings().edit();
        settings.putString(PREF_PROFILES, accountDetails);
        settings.apply();
    }

    /******** End Profile *************/

    /********** Start Time Zone ******************/

    public GetTimeZone getTimeZones() {
        /* Return Stored Time Zones Response from Memory */
        if (GetTimeZoneResponse != null) {
            Log.d(TAG, GetTimeZoneResponse + " - Returned TimeZones");
            return GetTimeZoneResponse;
        }

        /* Try Loading Time Zones  from SharedPrefs, return null if not found. */
        String userHealthPlanString = getSettings().getString(PREF_GET_TIME_ZONE, "");

        if (userHealthPlanString.isEmpty() || "null".equals(userHealthPlanString)) {
            Log.e(TAG, " Returned null TimeZones");
            return null;
        }

        /* Time Zones  Details was stored in JSON, parse it back into an Object. */
        GetTimeZoneResponse = JaldeRoUtils.getGsonParser().fromJson(userHealthPlanString, GetTimeZone.class);
        Log.d(TAG, " Returned TimeZones from memory: " + GetTimeZoneResponse.toString());

        return GetTimeZoneResponse;
    }

    /**
     * Will set the selected Time Zones Response string in the SharedPreference
     * and will set the selected Time Zones Response Object in memory if its not null,
     * or set to null.
     *
     * @param timeZoneResponse The Time Zones selected in a proper GetTimeZone structure
     */

    public void setTimeZones(GetTimeZone timeZoneResponse) {
        /* Set the selected Time Zones Response Object in memory. */
        if (timeZoneResponse != null) {
            Log.d(TAG, "Set selected TimeZones:" + timeZoneResponse.toString());
        } else {
            Log.e(TAG, "Disable selected TimeZones");
        }
        GetTimeZoneResponse = timeZoneResponse;

        /* Store the selected Time Zones Response  Object as a String in SharedPrefs. */
        String timeZones = JaldeRoUtils.getGsonParser().toJson(GetTimeZoneResponse);
        SharedPreferences.Editor settings = getSettings().edit();
        settings.putString(PREF_GET_TIME_ZONE, timeZones);
        settings.apply();
    }

    /******** End Time Zone  *************/


}
