/*
 * Receives push data messages and token updates from Firebase Cloud Messaging. onMessageReceived
 * uses Gson to parse the "message" data entry as JSON into a PushNotificationData. It hands the
 * alert, info.NotiMsg and info.NotiType to createNotification, which picks the tap target from the
 * type and posts under one fixed id. onNewToken keeps each new token in the static
 * Constant.DeviceToken and in saved preferences.
 */
package audio.musicplayer.android.gson;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.PushNotificationData;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * Turns each incoming data message into one status-bar notification; only the "message" entry of
 * the data map is read, and a message without it or without its info shows none.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Every notify call uses this same id, so a newer push replaces the notification still showing
     * instead of adding a second one.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 435345;

    public FirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {



        String message = remoteMessage.getData().get("message");

        System.out.println("==>" + message);

        // Gson returns null for a null input string, so a missing "message" entry ends at the
        // check below rather than throwing.
        PushNotificationData pushNotificationData = new Gson().fromJson(remoteMessage.getData().get("message"), PushNotificationData.class);
        if (pushNotificationData == null || pushNotificationData.info == null) {
            return;
        }
        Log.d("TAG", "onMessageReceived: " + pushNotificationData.info.NotiMsg + " ****  " + pushNotificationData.info.NotiType + " ---  " + pushNotificationData.alert);

        // The alert fills the title parameter, but both builders below set the app name as content
        // title and the message text as body.
        createNotification(pushNotificationData.alert,pushNotificationData.info.NotiMsg,pushNotificationData.info.NotiType);
    }

    /**
     * The push service hands each new token here; the rating form posts it as device_token, and
     * MainActivity reads the saved one back on start.
     */
    @Override
    public void onNewToken(String token) {
        Constant.DeviceToken = token;
        Preference.saveUserProfile(this, Constant.DEVICE_TOKEN, token);
    }

    /**
     * Both branches build the same visible notification and differ only in the Intent fired on
     * tap. setAutoCancel removes the notification once it is tapped. FLAG_CANCEL_CURRENT cancels
     * any earlier PendingIntent with request code 0, so the new Intent and its extras take effect.
     */
    private void createNotification(String title,String body, String noti_type) {
        NotificationCompat.Builder mBuilder;
        Context context = getBaseContext();
        String appPackageName = context.getPackageName();
        // These types open the store page; all others open the main screen
        if(noti_type.equalsIgnoreCase("n_lessathanfive") || noti_type.equalsIgnoreCase("n_norate")){
            // Matching ignores case, so "N_NORATE" also lands here; the tap fires an ACTION_VIEW
            // on a market URI carrying this app's package name as its id.
            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setContentText(body)
                            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), PendingIntent.FLAG_CANCEL_CURRENT));
        }else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("noti_type",noti_type);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and
            // handed the Intent instead of a new copy being stacked on top.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(context, 0, mainIntent,PendingIntent.FLAG_CANCEL_CURRENT));
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }
}
