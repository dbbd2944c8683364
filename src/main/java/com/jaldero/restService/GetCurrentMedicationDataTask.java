/*
 * Fetches one medication's data from the REST API for the signed-in account and reports the
 * outcome through a MedicationDataInterface listener. getCurrentMedData shows a progress dialog,
 * sends the request with the account id and token read from AppPrefSettings plus the medication id
 * given to the constructor, and returns at once. The enqueued callback later dismisses the dialog
 * and calls one listener method. A validity flag inside the response body decides between success
 * and failure, while HTTP errors and transport failures map to fixed string resources.
 * addPleaseSelect prepends placeholder choices to the lists held by a MedicationData.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.cmn.MedicationData;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.entity.getCurrentMedicationData.GetMedicationDataResponse;
import com.jaldero.interfaces.restCallBack.MedicationDataInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCurrentMedicationDataTask {
    /**
     * Created on the first call and reused by later calls on the same instance, so overlapping
     * requests share one dialog and the first reply to arrive dismisses it.
     */
    private ProgressDialog progressDialog;
    private MedicationDataInterface medicationDataInterface;
    private Activity mActivity;
    private int mMedicationID;
    private long mProfileID;

    public GetCurrentMedicationDataTask(Activity activity,MedicationDataInterface
            medicationDataInterface, long profileID,int medicationID) {
        this.medicationDataInterface = medicationDataInterface;
        this.mActivity = activity;
        this.mMedicationID=medicationID;
        this.mProfileID=profileID;
    }

    public void getCurrentMedData() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The account id and token are read from the stored account details at call time, not
        // taken from the constructor.
        ai.getMedicationData(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(),mMedicationID)
               .enqueue(new Callback<GetMedicationDataResponse>() {
                    @Override
                    public void onResponse(Call<GetMedicationDataResponse> call,
                                           Response<GetMedicationDataResponse> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // isSuccessful accepts any 2xx code, so the extra check narrows success to
                        // exactly 200; a 204, for example, is reported with the internal-error
                        // string.
                        if (response.isSuccessful() && response.code() == 200) {
                            GetMedicationDataResponse medicationDataResponse = response.body();
                            // parseBoolean returns true only for the text "true" in any letter
                            // case. "TRUE" passes, while "yes", "1" or a null flag all go to the
                            // failure branch with the server's message.
                            if (Boolean.parseBoolean(medicationDataResponse.getMedications().getResult().getIsValid())) {
                                medicationDataInterface.
                                        onMedicationSuccess(medicationDataResponse.getMedications());
                            }
                            else {
                                medicationDataInterface.onMedicationFailure(medicationDataResponse.getMedications().
                                        getResult().getMessage());
                            }
                        } else {
                            medicationDataInterface.onMedicationFailure(mActivity.getString(R.string.label_internal_error));
                        }
                    }
                    @Override
                    public void onFailure(Call<GetMedicationDataResponse> call, Throwable t) {
                        // Retrofit calls this on transport problems such as no connection or a
                        // timeout. Here the listener is notified before the dialog is dismissed,
                        // the reverse of the order in onResponse.
                        medicationDataInterface.onMedicationFailure(mActivity.getString(R.string.
                                label_server_error));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Inserts a placeholder with id 0 and a prompt string at index 0 of the quantity, frequency
     * and reason lists, shifting the real entries down. For quantities [A, B] the result is
     * [how_many, A, B]. The lists are changed in place, so they must be non-null and mutable, and
     * a second call adds a second placeholder to each list.
     */
    private void addPleaseSelect(MedicationData data){
        List<SimpleObject> howManies = data.getQuantities();
        List<SimpleObject> howOften = data.getFrequencies();
        List<SimpleObject> reasons = data.getReasonsForTaking();

        SimpleObject selectQuantity = new SimpleObject(0L,mActivity.getString(R.string.how_many));
        SimpleObject selectFrequency = new SimpleObject(0L,mActivity.getString(R.string.how_often));
        SimpleObject selectReason = new SimpleObject(0L,mActivity.getString(R.string.reason_for_taking));

        howManies.add(0,selectQuantity);
        howOften.add(0,selectFrequency);
        reasons.add(0,selectReason);

    }
}
