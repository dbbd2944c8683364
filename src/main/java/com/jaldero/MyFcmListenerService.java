/*
 * Receives Firebase Cloud Messaging events for the app. It logs send results, stores refreshed
 * registration tokens through AppPrefSettings, and routes incoming data messages. A payload whose
 * receiver is "intercom_sdk" goes only to Intercom. Other payloads that Intercom recognizes are
 * passed to Intercom and then also to sendNotification if they are non-empty. sendNotification
 * creates the notification channels and groups on first use, builds the reminder text from the
 * payload and locally stored medication names, and then does one of two things. If an activity is
 * visible, it opens PushHandlerActivity directly. Otherwise it posts a notification whose take and
 * skip actions carry a MedicationUpdate to MedicationUpdateIntentService.
 */
package com.jaldero;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldero.cmn.MedicationUpdate;
import com.jaldero.cmn.dal.MedicationNamesListDAO;
import com.jaldero.services.MedicationUpdateIntentService;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.PushHandlerActivity;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.NotificationUtils;
import com.jaldero.utils.TimeUtil;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.ArrayList;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        try {
            // Only logs; the base call has already run.
            Log.e(TAG, "onMessageSent() Message id : " + msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String new_token) {
        super.onNewToken(new_token);
        try {
            Log.e(TAG, "onNewToken() Token received");
            // The token is persisted for later use; any exception is printed and not rethrown, so
            // Firebase sees normal completion.
            AppPrefSettings.storeRegIdInPref(new_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        // getMessage may be null, in which case the log shows "null".
        Log.e(TAG, "onSendError() Exception : " + exception.getMessage());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        Log.e(TAG, "onMessageReceived() from : " + from);
        Log.e(TAG, "onMessageReceived() data keys : " + data.keySet());

        IntercomPushClient intercomPushClient = new IntercomPushClient();
        // This returns early, so such payloads never produce the app's own medication
        // notification.
        if (data.containsKey("receiver") && "intercom_sdk".equals(data.get("receiver"))) {
            intercomPushClient.handlePush(JaldeRoApplication.getApplication(this), data);
            return;
        }
        // No return follows here, so a non-empty payload that Intercom recognizes also falls
        // through to sendNotification below.
        if (intercomPushClient.isIntercomPush(data)) {
            Log.e(TAG, "onMessageReceived() isIntercomPush() : true");
            intercomPushClient.handlePush(JaldeRoApplication.getApplication(this), data);
        }
        // Messages without a data payload produce nothing beyond the log line.
        if (!data.isEmpty()) {
            Log.e(TAG, "onMessageReceived() !data.isEmpty()");
            sendNotification(data);
        } else {
            Log.e(TAG, "onMessageReceived() data.isEmpty()");
        }
    }

    private void sendNotification(Map data) {
        try {
            // Read once up front; it decides below whether the medication name appears in the
            // text.
            boolean needToShowMedName = isHaseIncludeTurncatedMedicationName();
            // The millisecond clock is truncated to its low 32 bits, which may be negative.
            // Messages in different milliseconds get distinct ids, and the same value serves as
            // the PendingIntent request code, so each notification keeps its own intent.
            int notificationIdentifier = (int) System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Only the medication reminder channel is looked up. If it exists, all five channels
            // and the groups are assumed to exist as well, and none are recreated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel medicationReminderChannel = notificationManager.getNotificationChannel("channel_medication_reminder");
                if (medicationReminderChannel == null) {
                    initGroups(notificationManager);
                    initMedicationReminderChannel(notificationManager);
                    initRefillReminderChannel(notificationManager);
                    initGeneralUpdateChannel(notificationManager);
                    initCareTeamMessagesChannel(notificationManager);
                    initSupportMessagesChannel(notificationManager);
                }
            }

            String accountId = (String) data.get("accountId");
            String profileId = (String) data.get("profileId");
            String patientName = (String) data.get("name");
            String medicationId = (String) data.get("medicationId");
            String medicationName = (String) data.get("medicationName");
            // A missing or non-numeric medicationId makes parseInt throw. The exception is caught
            // here, and medicationName keeps the payload value. A successful lookup that returns
            // empty also falls back to the payload value.
            try {
                medicationName = getMedNameFromID(Integer.parseInt(medicationId));
                Log.e(TAG, "dueTimeInRequiredFormat() full medicationName - " + medicationName);

                if (TextUtils.isEmpty(medicationName)) {
                    //get the medication name received on push
                    medicationName = (String) data.get("medicationName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // parseBoolean is true only for "true" in any case; a missing key gives false.
            boolean isDependent = Boolean.parseBoolean((String) data.get("isDependent"));
            boolean isMultipleMeds = Boolean.parseBoolean((String) data.get("isMultipleMeds"));
            String dueTime = (String) data.get("dueTime");
            String token = (String) data.get("securityToken");

            // A missing or non-numeric dueTime throws here, and the outer catch then drops the
            // whole message without notifying. accountId and profileId below behave the same way.
            String dueTimeInRequiredFormat = convertTimeInLongToHHMM(Long.parseLong(dueTime));

            // Used both for tapping the notification and for the direct launch when the app is in
            // the foreground; the fixed action marks it as a notification click.
            Intent intent = new Intent(this, PushHandlerActivity.class);
            intent.putExtra("fcm_accountId", accountId);
            intent.putExtra("fcm_profileId", profileId);
            intent.putExtra("name", patientName);
            intent.putExtra("medicationName", medicationName);
            intent.putExtra("medicationId", medicationId);
            intent.putExtra("FCM_NOTIFICATION_IDENTIFIER", notificationIdentifier);
            intent.putExtra("isDependent", isDependent);
            intent.putExtra("dueTime", dueTimeInRequiredFormat);
            intent.putExtra("isMultipleMeds", isMultipleMeds);
            intent.setAction("NOTIFICATION_CLICK_ACTION");

            // Carries the account, profile, due time and security token to the take and skip
            // action buttons.
            MedicationUpdate medicationUpdate = new MedicationUpdate();
            medicationUpdate.setAccountId(Long.parseLong(accountId));
            medicationUpdate.setProfileId(Long.parseLong(profileId));
            medicationUpdate.setDueTime(Long.parseLong(dueTime));
            medicationUpdate.setToken(token);

            Intent clickIntent = new Intent(this, MedicationUpdateIntentService.class);
            clickIntent.putExtra("com.jaldero.services.extra.MedicationUpdate", medicationUpdate);
            clickIntent.putExtra("FCM_NOTIFICATION_IDENTIFIER", notificationIdentifier);
            clickIntent.putExtra("isMultipleMeds", isMultipleMeds);

            Log.e(TAG, "dueTimeInRequiredFormat() medicationName - " + medicationName);
            String text;
            // An empty formatted time selects the variants without a due time. With the name flag
            // set, the single-medication format with name is used whether or not isMultipleMeds is
            // true; without the flag, isMultipleMeds chooses between the multiple and single
            // formats.
            if (!TextUtils.isEmpty(dueTimeInRequiredFormat)) {
                Log.e(TAG, "dueTimeInRequiredFormat() needToShowMedName - " + needToShowMedName + " ,isMultipleMed - " + isMultipleMeds);
                if (needToShowMedName) {
                    if (isMultipleMeds) {
                        text = String.format(getString(R.string.notification_content_single_with_med_name), patientName, medicationName, dueTimeInRequiredFormat);
                    } else {
                        text = String.format(getString(R.string.notification_content_single_with_med_name), patientName, medicationName, dueTimeInRequiredFormat);
                    }
                } else {
                    if (isMultipleMeds) {
                        text = String.format(getString(R.string.notification_content_multiple), patientName, dueTimeInRequiredFormat);
                    } else {
                        text = String.format(getString(R.string.notification_content_single), patientName, dueTimeInRequiredFormat);
                    }
                }
            } else {
                Log.e(TAG, "No dueTimeInRequiredFormat() needToShowMedName - " + needToShowMedName + " ,isMultipleMed - " + isMultipleMeds);
                if (needToShowMedName) {
                    text = String.format(getString(R.string.notification_content_without_due_time_with_med_name), patientName, medicationName);
                } else {
                    text = String.format(getString(R.string.notification_content_without_due_time), patientName);
                }
            }

            // While the app is visible, no notification is posted. The activity is started
            // directly, and FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity
            // context.
            if (JaldeRoApplication.isActivityVisible()) {
                intent.putExtra("isActive", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getApplication().startActivity(intent);
                return;
            }

            // FLAG_IMMUTABLE prevents other apps from altering the intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationIdentifier, intent, PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id matches the one created above; on Android O and later, that channel's
            // high importance sets how intrusive the notification is.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_medication_reminder")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.notification_title))
                    .setColor(ContextCompat.getColor(this, R.color.light_blue))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setOngoing(false)
                    .setSound(defaultSoundUri)
                    .setContentText(text)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
            notificationBuilder.setContentIntent(pendingIntent);

            // Dependent profiles get no take or skip buttons, only the tap action.
            if (!isDependent) {
                notificationBuilder.addAction(NotificationUtils.takeMedicationAction(this, clickIntent))
                        .addAction(NotificationUtils.skipMedicationAction(this, clickIntent));
            }
            notificationBuilder.setAutoCancel(true);

            // Before O there are no channels, so priority is set on the notification itself; below
            // Lollipop it stays at the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            if (notificationManager != null) {
                notificationManager.notify(notificationIdentifier/* ID of notification */, notificationBuilder.build());
            }

        } catch (Exception e) {
            // Any parse or lookup failure ends here after logging, and no notification is shown.
            e.printStackTrace();
            Log.e(TAG, "sendNotification() Exception - " + e.getMessage());
        }
    }

    private boolean isHaseIncludeTurncatedMedicationName() {
        // Defaults to false when the preference was never written, so names are hidden by default.
        return getSharedPreferences("prefFile_default", Context.MODE_PRIVATE).getBoolean("hasIncludeTurncatedMedicationName", false);
    }

    /**
     * Posts a generic message notification that opens MainActivity. The data map is not read, and
     * no channel setup is done before posting.
     */
    private void handleLayerPush(Map data) {
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_medication_reminder")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.notification_title))
                    .setColor(ContextCompat.getColor(this, R.color.light_blue))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.app_name)))
                    .setOngoing(false)
                    .setSound(defaultSoundUri)
                    .setContentText("You have a new message from JaldeRo!")
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            int notificationIdentifier = (int) System.currentTimeMillis();
            Intent layerIntent = new Intent(this, MainActivity.class);
            // A flags value of 0 gives a mutable PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationIdentifier, layerIntent, 0);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationIdentifier/* ID of notification */, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "handleLayerPush() Exception - " + e.getMessage());
        }
    }

    /**
     * Follows the same path as sendNotification, except that the text never includes a medication
     * name. The activity intent also lacks the medicationName and isMultipleMeds extras, and there
     * is no try/catch, so a bad number in the payload propagates to the caller.
     */
    private void handleJaldeRoPush(Map data) {
        int notificationIdentifier = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel medicationReminderChannel = notificationManager.getNotificationChannel("channel_medication_reminder");
            if (medicationReminderChannel == null) {
                initGroups(notificationManager);
                initMedicationReminderChannel(notificationManager);
                initRefillReminderChannel(notificationManager);
                initGeneralUpdateChannel(notificationManager);
                initCareTeamMessagesChannel(notificationManager);
                initSupportMessagesChannel(notificationManager);
            }
        }

        String accountId = (String) data.get("accountId");
        String profileId = (String) data.get("profileId");
        String patientName = (String) data.get("name");
        String medicationId = (String) data.get("medicationId");
        boolean isDependent = Boolean.parseBoolean((String) data.get("isDependent"));
        boolean isMultipleMeds = Boolean.parseBoolean((String) data.get("isMultipleMeds"));
        String dueTime = (String) data.get("dueTime");
        String token = (String) data.get("securityToken");

        String dueTimeInRequiredFormat = convertTimeInLongToHHMM(Long.parseLong(dueTime));

        Intent intent = new Intent(this, PushHandlerActivity.class);
        intent.putExtra("fcm_accountId", accountId);
        intent.putExtra("fcm_profileId", profileId);
        intent.putExtra("name", patientName);
        intent.putExtra("medicationId", medicationId);
        intent.putExtra("FCM_NOTIFICATION_IDENTIFIER", notificationIdentifier);
        intent.putExtra("isDependent", isDependent);
        intent.putExtra("dueTime", dueTimeInRequiredFormat);
        intent.setAction("NOTIFICATION_CLICK_ACTION");

        MedicationUpdate medicationUpdate = new MedicationUpdate();
        medicationUpdate.setAccountId(Long.parseLong(accountId));
        medicationUpdate.setProfileId(Long.parseLong(profileId));
        medicationUpdate.setDueTime(Long.parseLong(dueTime));
        medicationUpdate.setToken(token);

        Intent clickIntent = new Intent(this, MedicationUpdateIntentService.class);
        clickIntent.putExtra("com.jaldero.services.extra.MedicationUpdate", medicationUpdate);
        clickIntent.putExtra("FCM_NOTIFICATION_IDENTIFIER", notificationIdentifier);
        clickIntent.putExtra("isMultipleMeds", isMultipleMeds);

        String text;
        // Here isMultipleMeds alone picks the format when a due time is present.
        if (!TextUtils.isEmpty(dueTimeInRequiredFormat)) {
            if (isMultipleMeds) {
                text = String.format(getString(R.string.notification_content_multiple), patientName, dueTimeInRequiredFormat);
            } else {
                text = String.format(getString(R.string.notification_content_single), patientName, dueTimeInRequiredFormat);
            }
        } else {
            text = String.format(getString(R.string.notification_content_without_due_time), patientName);
        }

        if (JaldeRoApplication.isActivityVisible()) {
            intent.putExtra("isActive", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplication().startActivity(intent);
            return;
        }

        // Unlike sendNotification, this uses flags 0 rather than FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationIdentifier /* Request code */, intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_medication_reminder")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.notification_title))
                .setColor(ContextCompat.getColor(this, R.color.light_blue))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setOngoing(false)
                .setSound(defaultSoundUri)
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        notificationBuilder.setContentIntent(pendingIntent);

        if (!isDependent) {
            notificationBuilder.addAction(NotificationUtils.takeMedicationAction(this, clickIntent))
                    .addAction(NotificationUtils.skipMedicationAction(this, clickIntent));
        }
        notificationBuilder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        if (notificationManager != null) {
            notificationManager.notify(notificationIdentifier/* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Called before the channels are created so that the group ids they pass to setGroup already
     * exist; on older versions the list stays empty and nothing is registered.
     */
    private void initGroups(NotificationManager notificationManager) {
        ArrayList<NotificationChannelGroup> notificationChannelGroups = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelGroups.add(new NotificationChannelGroup("group_updates", getString(R.string.group_name_updates)));
            notificationChannelGroups.add(new NotificationChannelGroup("group_important_reminders", getString(R.string.group_name_important_reminders)));
            notificationChannelGroups.add(new NotificationChannelGroup("group_messages", getString(R.string.group_name_messages)));
            notificationManager.createNotificationChannelGroups(notificationChannelGroups);
        }
    }

    /**
     * High importance with lights, a badge and the important-reminders group; it is the channel
     * both notification builders post to.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initMedicationReminderChannel(NotificationManager notificationManager) {
        // The id of the channel.
        String id1 = "channel_medication_reminder";
        // The user-visible name of the channel.
        CharSequence name1 = getString(R.string.channel_name_medication_reminders);
        int importance1 = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id1, name1, importance1);
        mChannel.setShowBadge(true);
        mChannel.enableLights(true);
        mChannel.setLightColor(ContextCompat.getColor(this, R.color.blue));
        mChannel.setGroup("group_important_reminders");
        notificationManager.createNotificationChannel(mChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initGeneralUpdateChannel(NotificationManager notificationManager) {
        // The id of the channel.
        String id1 = "channel_general_updates";
        // The user-visible name of the channel.
        CharSequence name1 = getString(R.string.channel_name_general_updates);
        // Low importance, so notifications on this channel make no sound; unlike the reminder
        // channels, it sets no lights.
        int importance1 = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(id1, name1, importance1);
        mChannel.setGroup("group_updates");
        mChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(mChannel);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initRefillReminderChannel(NotificationManager notificationManager) {
        // The id of the channel.
        String id1 = "channel_refill_reminders";
        // The user-visible name of the channel.
        CharSequence name1 = getString(R.string.channel_name_refill_reminders);
        // Same settings as the medication reminder channel, under a different id and name.
        int importance1 = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id1, name1, importance1);
        mChannel.setShowBadge(true);
        mChannel.enableLights(true);
        mChannel.setLightColor(ContextCompat.getColor(this, R.color.blue));
        mChannel.setGroup("group_important_reminders");
        notificationManager.createNotificationChannel(mChannel);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initCareTeamMessagesChannel(NotificationManager notificationManager) {
        // The id of the channel.
        String id1 = "channel_care_team_messages";
        // The user-visible name of the channel.
        CharSequence name1 = getString(R.string.channel_name_care_team_messages);
        // Default importance and the messages group; care team and support channels differ only in
        // id and name.
        int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id1, name1, importance1);
        mChannel.setShowBadge(true);
        mChannel.setGroup("group_messages");
        notificationManager.createNotificationChannel(mChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initSupportMessagesChannel(NotificationManager notificationManager) {
        // The id of the channel.
        String id1 = "channel_support_messages";
        // The user-visible name of the channel.
        CharSequence name1 = getString(R.string.channel_name_support_messages);
        // Shares the messages group with the care team channel.
        int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id1, name1, importance1);
        mChannel.setShowBadge(true);
        mChannel.setGroup("group_messages");
        notificationManager.createNotificationChannel(mChannel);
    }

    @SuppressLint("DefaultLocale")
    private String convertTimeInLongToHHMM(long dueTime) {
        // An empty result makes sendNotification choose the text variants without a due time.
        return TimeUtil.stringFormat(dueTime);
    }

    private String getMedNameFromID(int medicineId) {
        // The empty default is returned when the lookup throws, which makes the caller fall back
        // to the payload's name.
        String medName = "";
        try {
            SharedPreferences sharedPref = getSharedPreferences("prefFile_medication_names", Context.MODE_PRIVATE);
            medName = MedicationNamesListDAO.getMedicationNameFromID(sharedPref, medicineId);
            Log.e(TAG, "getMedNameFromID() medName , medicineId : " + medName + ", " + medicineId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMedNameFromID() Exception : " + e.getMessage());
        }

        return medName;
    }
}
