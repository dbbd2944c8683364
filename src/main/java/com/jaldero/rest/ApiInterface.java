/*
 * Declares the server endpoints as Retrofit methods: a Retrofit instance, such as those
 * ApiClient.getBaseClient builds on WebServiceUrl.SERVER_URL, implements the interface and
 * resolves each relative path against that base URL. Every method returns an unexecuted Call that
 * the caller runs with execute or enqueue; a Call runs only once, so a retry needs clone. @Query
 * values are appended to the URL as text, and @Body objects are turned into JSON by the instance's
 * Gson converter. Many endpoints identify the account by accountId and token query values, while
 * others send only a body or nothing.
 */
package com.jaldero.rest;

import com.jaldero.cmn.OCRCode;
import com.jaldero.cmn.RegistrationToken;
import com.jaldero.entity.GoodRxRequest;
import com.jaldero.entity.GoodRxResponse;
import com.jaldero.entity.addDependent.AddDependentResponse;
import com.jaldero.entity.basicTask.GetSecurityQuestionsResponse;
import com.jaldero.entity.basicTask.GetTimeZoneResponse;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.entity.circleOfCare.RCircleOfCareResponse;
import com.jaldero.entity.createAccount.CreateAccountRequest;
import com.jaldero.entity.createAccount.CreateAccountResponse;
import com.jaldero.entity.createAutoPop.AutoPopAccountRequest;
import com.jaldero.entity.createAutoPop.CreateAutoPopAccountRequest;
import com.jaldero.entity.createAutoPop.CreateAutoPopResponse;
import com.jaldero.entity.forgetPassword.ForgetPasswordRequest;
import com.jaldero.entity.forgetPassword.ForgetPasswordResponse;
import com.jaldero.entity.getCurrentAllergies.GetCurrentAllergiesResponse;
import com.jaldero.entity.getCurrentDoctors.GetCurrentDoctorsResponse;
import com.jaldero.entity.getCurrentMedication.GetCurrentMedicationResponse;
import com.jaldero.entity.getCurrentMedicationData.GetMedicationDataResponse;
import com.jaldero.entity.getCurrentPharamacies.GetCurrentPhamacyResponse;
import com.jaldero.entity.getHealthPlans.HealthPlansByCodeResponse;
import com.jaldero.entity.getMedicationTracking.GetMedicationTrackingResponse;
import com.jaldero.entity.getProfile.GetProfileResponse;
import com.jaldero.entity.groupToAutoPop.ActiveAutoImportResponse;
import com.jaldero.entity.groupToAutoPop.GroupAutoPopRequest;
import com.jaldero.entity.login.LoginRequest;
import com.jaldero.entity.login.LoginResponse;
import com.jaldero.entity.loginSettings.LoginSettingsRequest;
import com.jaldero.entity.loginSettings.LoginSettingsResponse;
import com.jaldero.entity.medTracking.TrackingReportResponse;
import com.jaldero.entity.resendConfirmationEmail.ResendConfirmationEmailRequest;
import com.jaldero.entity.resendConfirmationEmail.ResendConfirmationEmailResponse;
import com.jaldero.entity.securitySettings.EditSecurityRequest;
import com.jaldero.entity.securitySettings.EditSecurityResponse;
import com.jaldero.entity.securitySettings.OldSecurityQuesResponse;
import com.jaldero.entity.selfToGroup.ActivateSelfToGroupResponse;
import com.jaldero.entity.settings.ChangePasswordRequest;
import com.jaldero.entity.settings.ChangePasswordResponse;
import com.jaldero.entity.settings.NotificationEditRequest;
import com.jaldero.entity.settings.NotificationEditResponse;
import com.jaldero.entity.settings.NotificationResponse;
import com.jaldero.entity.todaysMedication.TodaysMedicationRequest;
import com.jaldero.entity.todaysMedication.TodaysMedicationResponse;
import com.jaldero.entity.vucaUrl.MedInfoURLResponse;
import com.jaldero.entity.vucaUrl.VucaUrlRequest;
import com.jaldero.entity.vucaUrl.VucaUrlResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for REST API end points
 */
public interface ApiInterface {

    // API call to get create account data
    @POST("createAccount.json")
    Call<CreateAccountResponse> createAccount(@Body CreateAccountRequest createAccountRequest);

    // API call for login
    @POST("login.json")
    Call<LoginResponse> login(@Body LoginRequest loginRequest,
                              @Query("deviceType") String deviceType,
                              @Query("appVersion") int versionName);

    // API call to get medication details
    @GET("getMedicationsList.json")
    Call<GetCurrentMedicationResponse> getCurrentMedication(@Query("accountId") long accountId,
                                                            @Query("token") String token,
                                                            @Query("profileId") long profileId,
                                                            @Query("isCurrent") int isCurrent);

    // API call to get all dependents profile
    @GET("getProfiles.json")
    Call<GetProfileResponse> getProfile(@Query("accountId") long accountId,
                                        @Query("token") String token);

    // API call to get circle of care details
    @GET("getCircleOfCare.json")
    Call<RCircleOfCareResponse> circleOfCare(@Query("accountId") long accountId,
                                             @Query("token") String token,
                                             @Query("profileId") long profileId);

    // API call to get all doctors
    @GET("getDoctors.json")
    Call<GetCurrentDoctorsResponse> getCurrentDoctors(@Query("accountId") long accountId,
                                                      @Query("token") String token,
                                                      @Query("profileId") long profileId,
                                                      @Query("isCurrent") int isCurrent);

    // API call to get all pharmacies
    @GET("getPharmacies.json")
    Call<GetCurrentPhamacyResponse> getCurrentPharmacies(@Query("accountId") long accountId,
                                                         @Query("token") String token,
                                                         @Query("profileId") long profileId,
                                                         @Query("isCurrent") int isCurrent);

    //  API call for creating a dependent
    @POST("addUserAccount.json")
    Call<AddDependentResponse> addDependent(@Query("accountId") long accountId,
                                            @Query("token") String token,
                                            @Body RCaringFor rCaringFor);

    //  API call to auto populate dependent data based on health plan details
    @POST("createAutopopAccount.json")
    Call<CreateAutoPopResponse> autoPopAccount(@Body AutoPopAccountRequest autoPopAccountRequest);

    /**
     * Fetches allergies for one profile. Unlike the medication, doctor and pharmacy lists above,
     * it sends no isCurrent flag, so this call cannot ask for a current/past split.
     */
    @GET("getAllergies.json")
    Call<GetCurrentAllergiesResponse> getCurrentAllergies(@Query("accountId") long accountId,
                                                          @Query("token") String token,
                                                          @Query("profileId") long profileId);

    /**
     * Sends no profileId: the medication is picked by medicationId alone, alongside the account's
     * accountId and token.
     */
    @GET("getMedicationData.json")
    Call<GetMedicationDataResponse> getMedicationData(@Query("accountId") long accountId,
                                                      @Query("token") String token,
                                                      @Query("medicationId") long medicationId);

    /**
     * Per-medication form of trackingReport: it adds medicationId and decodes into the same
     * TrackingReportResponse. dateFrom and dateTo go out as raw long numbers, so callers must pass
     * them in the form the server expects.
     */
    @GET("singleMedicationReport.json")
    Call<TrackingReportResponse> getSingleMedication(@Query ("accountId") long accountId,
                                                     @Query ("token") String token,
                                                     @Query ("profileId") long profileId,
                                                     @Query ("medicationId") long medicationId,
                                                     @Query ("dateFrom") long dateFrom,
                                                     @Query ("dateTo") long dateTo);

    /**
     * Fetches tracking data for a whole profile with no date range, unlike trackingReport and
     * getSingleMedication.
     */
    @GET("getMedicationsTracking.json")
    Call<GetMedicationTrackingResponse> getMedicationTracking(@Query ("accountId") long accountId,
                                                              @Query ("token") String token,
                                                              @Query ("profileId") long profileId);

    /**
     * Takes no accountId or token, so everything the server needs to identify the user has to be
     * in the ForgetPasswordRequest body.
     */
    @POST("forgotPassword1.json")
    Call<ForgetPasswordResponse> forgetPassword(@Body ForgetPasswordRequest request);

    /**
     * Identifies the account through the accountId and token query values, while the password data
     * travels in the JSON body.
     */
    @POST("changePassword.json")
    Call<ChangePasswordResponse> changePassword(@Query ("accountId") long accountId,
                                                @Query ("token") String token,
                                                @Body ChangePasswordRequest changePasswordRequest);

    /**
     * Overload with no parameters, chosen by Java from the argument count. It calls a different
     * path than the two-argument version below, which adds accountId and token.
     */
    @GET("getSecurityQuestionsOnCreate.json")
    Call<GetSecurityQuestionsResponse> getSecurityQuestions();

    /**
     * Shares its method name and its GetSecurityQuestionsResponse type with the no-argument
     * overload, so a change to that response class affects both endpoints.
     */
    @GET("getSecurityQuestions.json")
    Call<GetSecurityQuestionsResponse> getSecurityQuestions(@Query("accountId") long accountId,
                                                        @Query("token") String token);

    /**
     * Takes no parameters, so the request is just the path and the server cannot filter the
     * returned Timezone data.
     */
    @GET("getTimezones.json")
    Call<GetTimeZoneResponse> getTimeZone();

    /**
     * Reports on a whole profile over a date range; getSingleMedication returns the same
     * TrackingReportResponse type narrowed to one medicationId.
     */
    @GET("trackingReport.json")
    Call <TrackingReportResponse> trackingReport(@Query("accountId") long accountId,
                                              @Query("token") String token,
                                              @Query("profileId") long profileId,
                                              @Query("dateFrom") long dateFrom,
                                              @Query("dateTo") long dateTo);

    /**
     * Despite the get prefix this is a POST to trackMedications.json. It puts accountId, token and
     * profileId in the URL and sends a TodaysMedicationRequest body.
     */
    @POST("trackMedications.json")
    Call<TodaysMedicationResponse> getTodaysMedicationTracking(@Query("accountId") long accountId,
                                                               @Query("token") String token,
                                                               @Query("profileId") long profileId,
                                                               @Body TodaysMedicationRequest request);

    /**
     * Reads from getQuestionPrefs.json, a different path and response type from
     * getSecurityQuestions; it covers the whole account, with no profileId.
     */
    @GET("getQuestionPrefs.json")
    Call<OldSecurityQuesResponse> getOldSecurityQuestions(@Query("accountId") long accountId,
                                                          @Query("token") String token);

    /**
     * Write counterpart of getOldSecurityQuestions, on editQuestionPrefs.json: the account is
     * identified in the query and the changes go as an EditSecurityRequest body.
     */
    @POST("editQuestionPrefs.json")
    Call<EditSecurityResponse> editSecurityQuestions(@Query("accountId") long accountId,
                                                     @Query("token") String token,
                                                     @Body EditSecurityRequest request);

    /**
     * Reads notification preferences per account with no profileId, whereas editNotifications
     * below also needs a profileId.
     */
    @GET("getNotificationPrefs.json")
    Call<NotificationResponse> getNotificationPrefrences(@Query("accountId") long accountId,
                                                         @Query("token") String token);

    /**
     * The query key is accountId even though the Java parameter is named accountid. The token
     * query value and the RegistrationToken body are two separate values, and deviceType is sent
     * exactly as given.
     */
    @POST("registerPushToken.json")
    Call<MedInfoURLResponse> registerPushNotifications(@Query ("accountId") long accountid,
                                                       @Query ("token") String token,
                                                       @Query ("deviceType") String deviceType,
                                                       @Body RegistrationToken registrationToken);

    /**
     * Sends no accountId or token in the URL, so any identification has to be inside the
     * LoginSettingsRequest body.
     */
    @POST("editLoginSettings.json")
    Call<LoginSettingsResponse> updateLoginSettings(@Body LoginSettingsRequest loginSettingsRequest);

    /**
     * Needs accountId, token and profileId in the query plus a NotificationEditRequest body. A
     * primitive long cannot be null, so Retrofit always sends these keys; an unset id goes out as
     * whatever number the caller holds, never as a missing key.
     */
    @POST("editNotificationPrefs.json")
    Call<NotificationEditResponse> editNotifications(@Query("accountId") long accountId,
                                                     @Query("token") String token,
                                                     @Query("profileId") long profileId,
                                                     @Body NotificationEditRequest request);

    /**
     * Body-only request with no account query values; the server gets only what
     * ResendConfirmationEmailRequest serializes to.
     */
    @POST("resendConfirmationLink.json")
    Call <ResendConfirmationEmailResponse> resendConfirmationEmail(@Body ResendConfirmationEmailRequest request);

    /**
     * Posts the OCRCode as the body and decodes a HealthPlansByCodeResponse, the same type
     * HealthPlanByCodeInterface.onHealthPlanByCodeSuccess receives, so the result can be handed on
     * unchanged.
     */
    @POST("getHealthPlansByCode.json")
    Call <HealthPlansByCodeResponse> getHealthPlansByCode(@Body OCRCode activationCode);


    /**
     * healthPlanId is sent as a String query value, not a long, and the response decodes into
     * ActivateSelfToGroupResponse, the same type activateSelfToGroup uses.
     */
    @GET("getProfileImage.json")
    Call <ActivateSelfToGroupResponse> getProfileImage(@Query("accountId") long accountId,
                                                       @Query("token") String token,
                                                       @Query("healthPlanId") String healthPlanId);

    /**
     * A GET that takes the same three query values as getProfileImage but calls
     * activateGroup.json.
     */
    @GET("activateGroup.json")
    Call <ActivateSelfToGroupResponse> activateSelfToGroup(@Query("accountId") long accountId,
                                                           @Query("token") String token,
                                                           @Query("healthPlanId") String healthPlanId);

    /**
     * Shares VucaUrlRequest with getMedInfoURl; only the path and the decoded response type differ
     * between the two.
     */
    @POST("getVucaVideoUrl.json")
    Call <VucaUrlResponse> getVucaURl(@Body VucaUrlRequest vucaUrlRequest);

    /**
     * Takes the same request body as getVucaURl but decodes into MedInfoURLResponse, the type
     * registerPushNotifications also uses.
     */
    @POST("getPatientEducationNotes.json")
    Call <MedInfoURLResponse> getMedInfoURl(@Body VucaUrlRequest vucaUrlRequest);

    /**
     * Posts to the same createAutopopAccount.json path as autoPopAccount but serializes a
     * CreateAutoPopAccountRequest instead, so the JSON sent depends on which method is called.
     * Both methods decode into CreateAutoPopResponse.
     */
    @POST("createAutopopAccount.json")
    Call <CreateAutoPopResponse> createAutoPopAccount(@Body CreateAutoPopAccountRequest request);

    /**
     * Body-only POST. The decoded GoodRxResponse is the same type GoodRxInterface.onGoodRxSuccess
     * takes, so it needs no conversion before the callback.
     */
    @POST("getPriceComparisionByMedicineNameAndDosage.json")
    Call <GoodRxResponse> getGoodRxDetails(@Body GoodRxRequest goodRxRequest);

    /**
     * The body is declared before the query parameters, but Retrofit matches parameters by
     * annotation, not position, so accountId and token still go into the URL.
     */
    @POST("activateAutoImport.json")
    Call <ActiveAutoImportResponse> groupToAutoPop(@Body GroupAutoPopRequest request, @Query("accountId") long accountId, @Query("token") String token);
}
