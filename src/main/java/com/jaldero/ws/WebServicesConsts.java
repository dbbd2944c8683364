/*
 * Holds the fixed strings and integer codes for talking to a JSON web API. These are two base
 * addresses, resource names ending in .json, query templates written for String.format, item and
 * permission codes, HTTP header text and literal message strings. A request address is put
 * together from three pieces in order: a base address, which already ends in a slash, then a
 * resource name, then a formatted query template, which starts with "?". Every member is public
 * static final, so the class keeps no state and nothing needs to be called before the values are
 * used.
 */
package com.jaldero.ws;

/**
 * Only constants are declared and no constructor is written, so Java supplies a public no-argument
 * one, and an instance would carry nothing.
 */
public class WebServicesConsts {
   /**
    * Ends with a slash, so a resource name is appended directly: URL + LOGIN_RESOURCE_URL ends in
    * "ApiServices/login.json".
    */
   public static final String URL = "http://www.service-host.example/ApiServices/";
   /**
    * Differs from URL in scheme, host and last path segment, so switching bases changes all three
    * at once. It also ends with a slash, so the same resource names append the same way.
    */
   public static final String URL_HTTPS = "https://app.service-host.example/ApiServices10/";
   /**
    * Equals the scheme at the start of URL_HTTPS, so URL_HTTPS.startsWith(HTTPS) is true, while
    * URL.startsWith(HTTPS) is false because URL begins with "http:".
    */
   public static final String HTTPS = "https";
   public final static String INVALID_TOKEN = "invalid token";

   /**
    * Resource names carry no leading slash and no query. The base address supplies the slash, and
    * a matching *_PARAMETERS or *_FORMAT template supplies the query.
    */
   public final static String LOGIN_RESOURCE_URL = "login.json";
   public final static String LOGOUT_RESOURCE_URL = "logout.json";
   public final static String INVITE_CAREGIVER_RESOURCE_URL = "inviteOther.json";
   public final static String GET_PROFILES_RESOURCE_URL = "getProfiles.json";
   public final static String ADD_PROFILE_RESOURCE_URL = "addProfile.json";
   public final static String UPLOAD_PROFILE_IMAGE_RESOURCE_URL = "uploadProfileImage.json";

   public static final String GET_MEDICATIONS_RESOURCE_URL = "getMedicationsList.json";
   public static final String GET_MEDICATIONS_TRACKING_RESOURCE_URL = "getMedicationsTracking.json";
   public final static String GET_MEDICATION_DETAILS_RESOURCE_URL = "getMedicationDetails.json";

   public final static String GET_TRACKING_REPORT_RESOURCE_URL = "trackingReport.json";
   public final static String GET_TRACKING_REPORT_SINGLE_MED_RESOURCE_URL = "singleMedicationReport.json";
   public final static String TRACK_ACTION_POINTS_RESOURCE_URL = "trackActionPoints.json";

   public final static String POST_LOGIN_SETTINGS_URL = "editLoginSettings.json";
   public final static String ADD_USER_ACCOUNT_URL = "addUserAccount.json";
   public final static String CREATE_ACCOUNT_URL = "createAccount.json";
   
   public final static String UPDATE_MEDICATION_STATUS_URL = "takeMedicationByPN.json";
   
   public final static String EDIT_ALLERGY_RESOURCE_URL = "addEditAllergy.json";   
   public final static String EDIT_DOCTOR_URL = "addEditDoctor.json";   
   public final static String EDIT_PHARMACY_URL = "addEditPharmacy.json";   
   public final static String EDIT_MEDICATION_RESOURCE_URL = "addEditMedication.json";   
   public final static String EDIT_TRACK_MEDICATIONS_RESOURCE_URL = "trackMedications.json";
   
   public static final String GET_DRUG_ALLERGY_LIST_URL = "getAllergies.json";	
   public static final String GET_CIRCLE_OF_CARE_DATA_URL= "getCircleOfCare.json";
   public static final String GET_DOCTOR_LIST_URL= "getDoctors.json";
   public static final String GET_PHARMACY_LIST_URL= "getPharmacies.json";
   public static final String GET_MEDICATION_NAMES_LIST_URL= "getMedicationNames.json";
   public static final String GET_SECURITY_QUESTIONS= "getQuestionPrefs.json";
   public static final String GET_SECURITY_QUESTIONS_LIST= "getSecurityQuestions.json";
   public final static String EDIT_SECURITY_QUESTIONS_URL = "editQuestionPrefs.json";
   public static final String CHANGE_PASSWORD_URL = "changePassword.json";
   public static final String FORGOT_PASSWORD_1_URL = "forgotPassword1.json";
   public static final String FORGOT_PASSWORD_2_URL = "forgotPassword2.json";
   public static final String ACTIVATE_BASIC_TO_GROUP_URL = "activateGroup.json";

    public static final String ACTIVATE_GROUP_TO_AUTOPOP_URL = "activateAutoImport.json";
   public static final String VALIDATE_RECEIPT_URL = "validateReceipt.json";
   
   public static final String ARCHIVE_ITEM_URL = "archiveItem.json";
   public static final String DELETE_ITEM_URL = "deleteItem.json";
   
   public static final String UPLOAD_IMAGE_RESOURCE_URL = "uploadImage.json";
   public static final String GET_MEDICATION_DATA_URL = "getMedicationData.json";
   /**
    * Holds the same text as INVITE_CAREGIVER_RESOURCE_URL, so both names build the same address.
    */
   public static final String GET_CIRCLE_OF_CARE_INVITE_EDIT_CAREGIVER_URL = "inviteOther.json";
   public static final String GET_MEDICATION_IMAGE_URL = "getMedicationImage.json";
   public static final String GET_PROFILE_IMAGE_URL = "getProfileImage.json";
   
   public static final String GET_NOTIFICATION_PREFERENCES = "getNotificationPrefs.json";
   public static final String EDIT_NOTIFICATION_PREFERENCES_URL = "editNotificationPrefs.json";
   public static final String GET_MEDICATION_EXISTS_URL = "medicationExists.json";
   
   public static final String GET_ACCOUNT_DATA_URL = "getAccountData.json";
   
   public static final String DELETE_ALLERGY_URL = "deleteAllergy.json";
   public static final String DELETE_MEDICATION_URL = "deleteMedication.json";
   public static final String DELETE_PROFILE_URL = "deleteProfile.json";
   
   /* APCA Specific Webservices */
   public static final String APCA_HEALTH_PLAN_URL = "getHealthPlansByCode.json";
   public static final String APCA_RESEND_CONFIRMATION_LINK_URL = "resendConfirmationLink.json";  
   public static final String APCA_CREATE_ACCOUNT_URL = "createAutopopAccount.json";

   public static final String GET_PHARMACY_DETAILS_URL = "getPharmacyDetails.json";
   public static final String GET_SERVER_TIMEZONES_URL = "getTimezones.json";
   
   public static final String REGISTER_PUSH_URL = "registerPushToken.json";
   
   public final static String GET_DOCTOR_DETAILS_URL = "getDoctorDetails.json";
   
   public final static String LOAD_MEDICATION_INFO_URL  = "getPatientEducationNotes.json";
   public final static String GET_MEDICATION_NAMES_GROUPBY_LIST_URL = "getDrugnamesByGroup.json";
   public final static String GET_SECURITY_QUESTIONS_LIST_ON_CREATE = "getSecurityQuestionsOnCreate.json";

	public final static String RETRIEVE_VUCA_VIDEO_URL = "getVucaVideoUrl.json";

   /**
    * Templates from here on follow java.util.Formatter rules. Each %s accepts any object through
    * its string form, and each %d needs an integral value such as int, long, Integer, Long or
    * BigInteger; anything else makes String.format throw IllegalFormatConversionException. Too few
    * arguments throw MissingFormatArgumentException, and extra ones are ignored. Arguments fill
    * the slots left to right, so String.format(GET_DRUG_ALLERGY_LIST_FORMAT, "t1", 5, 7) gives
    * "?token=t1&accountId=5&profileId=7".
    */
   public static final String GET_DRUG_ALLERGY_LIST_FORMAT = "?token=%s&accountId=%d&profileId=%d";
   public static final String GET_REACTIONS_LIST_FORMAT = "?token=%s&accountId=%d";
   public static final String GET_REACTIONS_LIST_URL = "getReactions.json";
   public static final String GET_PROVIDERS_LIST_FORMAT = "?token=%s&accountId=%d";
   public static final String GET_PROVIDERS_LIST_URL = "getReminderServiceProviders.json";
   public static final String GET_CIRCLE_OF_CARE_FORMAT = "?token=%s&accountId=%d&profileId=%d";   
   public static final String GET_CIRCLE_OF_CARE_INVITE_EDIT_CAREGIVER_FORMAT = "inviteOther.json";
   
   /**
    * isCurrent is a %d slot, so it must be given a number; a boolean argument throws
    * IllegalFormatConversionException.
    */
   public static final String GET_DOCTOR_LIST_FORMAT = "?token=%s&accountId=%d&profileId=%d&isCurrent=%d";
   public static final String GET_DOCTOR_DETAILS_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&doctorId=%d";
   
   public static final String GET_PHARMACY_LIST_FORMAT= "?token=%s&accountId=%d&profileId=%d&isCurrent=%d";
   public static final String GET_PHARMACY_DETAILS_PARAMETERS  = "?token=%s&accountId=%d&profileId=%d&pharmacyId=%d";
   
   public static final String GET_MEDICATION_NAMES_LIST_FORMAT= "?token=%s&accountId=%d";
   public static final String GET_MEDICATION_NAMES_GROUPBY_LIST_FORMAT = "?token=%s&accountId=%d";
   public static final String GET_SECURITY_QUESTIONS_LIST_FORMAT= "?token=%s&accountId=%d";
   public static final String GET_MEDICATION_DATA_FORMAT= "?token=%s&accountId=%d&medicationId=%d";
   public static final String GET_MEDICATION_IMAGE_FORMAT = "?token=%s&accountId=%d&profileId=%d&medicationId=%d";
   public static final String GET_PROFILE_IMAGE_FORMAT= "?token=%s&accountId=%d&profileId=%d";

   public static final String GET_NOTIFICATION_PREFERENCES_FORMAT = "?token=%s&accountId=%d";
   
   /**
    * Takes four arguments in the order token, accountId, profileId, isCurrent:
    * String.format(GET_MEDICATIONS_PARAMETERS, "abc", 12L, 3, 1) yields
    * "?token=abc&accountId=12&profileId=3&isCurrent=1".
    */
   public static final String GET_MEDICATIONS_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&isCurrent=%d";
   public static final String GET_MEDICATIONS_TRACKING_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String GET_MEDICATION_DETAILS_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&medicationId=%d";
   
   /**
    * dateFrom and dateTo are %d slots, so both dates must be passed as integral numbers such as
    * long values; a Date or String argument makes String.format throw.
    */
   public final static String GET_TRACKING_REPORT_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&dateFrom=%d&dateTo=%d";
   public final static String GET_TRACKING_REPORT_SINGLE_MED_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&medicationId=%d&dateFrom=%d&dateTo=%d";
   /**
    * Only the token goes into the query here, so one argument fills it.
    */
   public final static String TRACK_ACTION_POINTS_PARAMETERS = "?token=%s";
   
   public final static String EDIT_TRACK_MEDICATIONS_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String EDIT_ALLERGY_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String EDIT_DOCTOR_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String EDIT_PHARMACY_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String EDIT_MEDICATION_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   
   /**
    * Carries no token. The first slot is text and appVersion is integral, so
    * String.format(LOGIN_PARAMETERS, "dev", 10) gives "?deviceType=dev&appVersion=10".
    */
   public final static String LOGIN_PARAMETERS = "?deviceType=%s&appVersion=%d";
   public final static String LOGOUT_PARAMETERS = "?token=%s&accountId=%d";
   public final static String INVITE_CAREGIVER_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   /**
    * accountId is %s here rather than %d, so any object is accepted and printed through its string
    * form; an int 5 still yields "accountId=5". ADD_PROFILE_PARAMETERS has the same slots.
    */
   public final static String GET_PROFILES_PARAMETERS = "?token=%s&accountId=%s";
   public final static String CHANGE_PASSWORD_PARAMETERS = "?token=%s&accountId=%d";
   public final static String ADD_PROFILE_PARAMETERS = "?token=%s&accountId=%s";
   public final static String UPLOAD_PROFILE_IMAGE_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   /**
    * healthPlanId is a %s slot, so it is inserted as text, while accountId still needs an integral
    * value.
    */
   public final static String ACTIVATE_BASIC_TO_GROUP_PARAMETERS = "?token=%s&accountId=%d&healthPlanId=%s";
   public final static String ACTIVATE_GROUP_TO_AUTOPOP_PARAMETERS = "?token=%s&accountId=%d";

    public final static String VALIDATE_RECEIPT_PARAMETERS = "?token=%s&accountId=%d&deviceType=%s";


    /**
     * Takes six arguments in the order token, accountId, profileId, itemType, itemId, archive,
     * with every slot after the token being %d.
     */
    public final static String ARCHIVE_ITEM_PARAMETERS_FORMAT = "?token=%s&accountId=%d&profileId=%d&itemType=%d&&itemId=%d&archive=%d";
   public final static String DELETE_ITEM_PARAMETERS_FORMAT = "?token=%s&accountId=%d&profileId=%d&itemType=%d&itemId=%d";
   /**
    * The values 1 to 3 overlap the ITEM_TYPE_DELETE_ group below, where 1 is named for a doctor
    * rather than a medication. An int on its own therefore doesn't show which group it came from,
    * so pick it from the group that matches the template being filled.
    */
   public final static int ITEM_TYPE_MEDICATION = 1; 
   public final static int ITEM_TYPE_DOCTOR = 2; 
   public final static int ITEM_TYPE_PHARMACY = 3; 
   
   /**
    * Five codes running 1 to 5, each an int suited to the itemType %d slot of
    * DELETE_ITEM_PARAMETERS_FORMAT.
    */
   public final static int ITEM_TYPE_DELETE_DOCTOR = 1;  
   public final static int ITEM_TYPE_DELETE_PHARMACY = 2;
   public final static int ITEM_TYPE_DELETE_CAREGIVER = 3; 
   public final static int ITEM_TYPE_DELETE_ACCOUNT_CREATOR = 4;
   public final static int ITEM_TYPE_DELETE_DEPENDENT = 5;
   
   /**
    * Both are ints, so they fit the final archive %d slot of ARCHIVE_ITEM_PARAMETERS_FORMAT.
    * Archive is 0 and unarchive is 1, not the other way round.
    */
   public final static int ITEM_ARCHIVE_CODE = 0;
   public final static int ITEM_UNARCHIVE_CODE = 1;
   
   public final static String UPLOAD_IMAGE_PARAMETERS= "?token=%s&accountId=%d&profileId=%d&medicationId=%d";
   public final static String GET_ACCOUNT_DATA_FORMAT = "?token=%s&accountId=%d";
   
   public final static String DELETE_ALLERGY_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&allergyId=%d";
   public final static String DELETE_MEDICATION_PARAMETERS = "?token=%s&accountId=%d&profileId=%d&medicationId=%d";
   public final static String DELETE_PROFILE_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   
   public final static String REGISTER_PUSH_PARAMETERS = "?token=%s&accountId=%d&deviceType=%s";
   
   public final static String GET_MEDICATION_EXISTS_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   public final static String EDIT_NOTIFICATION_PREFERENCES_PARAMETERS = "?token=%s&accountId=%d&profileId=%d";
   
   public final static String GET_SECURITY_QUESTIONS_FORMAT = "?token=%s&accountId=%d";
   public final static String EDIT_SECURITY_QUESTIONS_PARAMETERS = "?token=%s&accountId=%d";

   /**
    * Held as an int. No template in this class refers to it by itself.
    */
   public final static int MIN_VERSION = 10;
   
   /**
    * Two codes, 0 and 1, named for view-only and manage rights.
    */
   public final static int USER_CAN_VIEW_ONLY_CODE = 0;
   public final static int USER_CAN_MANAGE_CODE = 1;
   
   /**
    * ACCEPT and APPLICATION_JSON make up the standard HTTP header pair "Accept: application/json",
    * which asks the server to answer in JSON.
    */
   public final static String ACCEPT = "Accept";
   public final static String APPLICATION_JSON = "application/json";
   
   /**
    * Both bounds are 60 and no unit is given, so any choice between the two gives the same value.
    */
   public final static int MIN_TIME_OUT = 60;
   public final static int MAX_TIME_OUT = 60;
   
   /**
    * These are literal texts. Comparing against them with equals succeeds only on an exact,
    * case-sensitive match.
    */
   public final static String RESULT = "result";
   public final static String INVALID_CREDENTIALS = "Invalid User ID/Password. Please retry!";
   public final static String ALREADY_INVITED = "An invitation has already been sent to this email";
   public final static String INVITE_YOUSELF = "You cannot invite yourself";
   public final static String INTERNAL_ERROR = "Internal Error";
   /**
    * Holds the four-letter word, not a null reference. String.valueOf(Object) on a null reference
    * gives the same text, so the two look alike once turned into strings.
    */
   public final static String NULL_TEXT_TAJTECH = "null";
   public final static String PHOTO_UPLOAD_ERROR = "Oops! That didn't work. Please try again or contact support.";
   /**
    * A standard charset name that Charset.forName and URLEncoder.encode(String, String) accept;
    * StandardCharsets.UTF_8 names the same charset.
    */
   public final static String UTF8 = "UTF-8";
   
}
