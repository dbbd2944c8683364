package com.jaldero.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.cmn.MedicationUpdate;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.NotificationUtils;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServices;
import com.jaldero.ws.WebServicesConsts;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import java.util.Locale;

/**
 * Receives the take and skip buttons of a medication reminder (built by NotificationUtils). The
 * MedicationUpdate extra (account, profile, due time and the push's own security token) is posted
 * to takeMedicationByPN.json with actionId 7 (taken) or 6 (missed), so the server reports every
 * dose of that profile due at that time. The notification is then removed.
 */
public class MedicationUpdateIntentService extends IntentService {

    private static final String ACTION_TAKE = "take_specific_medications";
    private static final String ACTION_SKIP = "skip_specific_medications";
    private static final String EXTRA_MEDICATION_UPDATE = "com.jaldero.services.extra.MedicationUpdate";

    // Same action ids as the dashboard's taken and missed buttons.
    private static final int ACTION_ID_TAKEN = 7;
    private static final int ACTION_ID_MISSED = 6;

    public MedicationUpdateIntentService() {
        super("MedicationUpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MedicationUpdate medicationUpdate = (MedicationUpdate) intent.getSerializableExtra(EXTRA_MEDICATION_UPDATE);
        if (medicationUpdate != null) {
            if (ACTION_TAKE.equals(intent.getAction())) {
                sendUpdate(medicationUpdate, ACTION_ID_TAKEN);
            } else if (ACTION_SKIP.equals(intent.getAction())) {
                sendUpdate(medicationUpdate, ACTION_ID_MISSED);
            }
        }
        NotificationUtils.clearSpecificNotifications(this, intent.getIntExtra("FCM_NOTIFICATION_IDENTIFIER", 0));
    }

    /**
     * Runs on the service's worker thread. A failed request is only logged: the notification is
     * removed either way.
     */
    private void sendUpdate(MedicationUpdate medicationUpdate, int actionId) {
        try {
            DefaultHttpClient client = WebServices.getHttpClient();
            HttpPost post = new HttpPost(WebServiceUrl.SERVER_URL + WebServicesConsts.UPDATE_MEDICATION_STATUS_URL
                    + String.format(Locale.US, "?actionId=%d", actionId));
            post.setHeader("Content-Type", "application/json");
            Gson gson = new GsonBuilder().create();
            post.setEntity(new StringEntity(gson.toJson(medicationUpdate), "UTF-8"));
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);
            LogHelper.d("MedicationUpdateIntentService status " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
