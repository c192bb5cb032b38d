/*
 * Exercises push-message handling and the rating flow against a local RatingServer that setUp
 * starts. Constant.BASEURL is pointed at that server for each test and restored in tearDown. A
 * push token and the device id device-1 are registered first, and the server keys each stored user
 * by that id. Each test launches MainActivity, waits for the first display_form answer to be
 * written to the app's preferences, and then works the dialogs. Helpers push, rate and submit
 * stand for the user's own steps.
 */
package audio.musicplayer.android;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.gson.FirebaseMessagingService;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Preference;
import ratingserver.RatingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, and the rating dialog, the details form and the rating server (here the
 * stand-in in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRateTest {

    /**
     * Keeps the real base URL, because setUp replaces the static Constant.BASEURL and tearDown
     * must put it back.
     */
    static final String BASEURL = Constant.BASEURL;
    RatingServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = RatingServer.start();
        Constant.BASEURL = server.url();
        // The host's part: the push token and the device id the app posts.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The app posts this id, and server.user("device-1") finds the stored user by it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
        Constant.BASEURL = BASEURL;
        // DeviceToken is static. Clearing it stops one test's token from carrying into the next.
        Constant.DeviceToken = "";
    }

    SharedPreferences prefs() {
        // The tests read the app's flags, such as ISDISPLAYFORM, NOT_DISPLAYAGIN, ISNOTHANKS and
        // DATE, from this preference file.
        return context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
    }

    /** Opens the launcher and waits for its first display_form answer. */
    MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The activity's display_form call answers asynchronously. Its reply is known to have
        // arrived once ISDISPLAYFORM is written.
        Device.until(() -> prefs().contains("ISDISPLAYFORM"));
        return activity;
    }

    /** Hands a push message to the app's service; returns its notification's content intent. */
    Intent push(String type) {
        // The data carries JSON with alert, and an info object holding Noti_type and Noti_msg.
        // Noti_msg becomes the notification text checked below.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "{\"alert\":\"News\",\"info\":{\"Noti_type\":\"" + type
                        + "\",\"Noti_msg\":\"Tell us\"}}")
                .build();
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(message);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(FirebaseMessagingService.MESSAGE_NOTIFICATION_ID);
        assertEquals("Tell us", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The drawer's rate item, then Rate; returns the details form. */
    Dialog rate() {
        // The drawer's rate item opens the rating dialog. Its rate button opens the store page and
        // then the details form, which is the newest dialog.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.rate, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void submit(Dialog form, String first, String last, String mail, String phone) {
        ((EditText) form.findViewById(R.id.firstname)).setText(first);
        ((EditText) form.findViewById(R.id.lastname)).setText(last);
        ((EditText) form.findViewById(R.id.gmail)).setText(mail);
        ((EditText) form.findViewById(R.id.mobileno)).setText(phone);
        form.findViewById(R.id.submit).performClick();
    }

    static CharSequence error(Dialog form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void pushOpensStorePageOrMainWithItsType() {
        // Both of these types must open the app's store page with ACTION_VIEW.
        for (String type : new String[]{"n_lessathanfive", "n_norate"}) {
            Intent intent = push(type);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=audio.musicplayer.android", intent.getDataString());
        }
        Intent intent = push("n_update");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Any other type opens MainActivity and carries the type in the noti_type extra.
        assertEquals("n_update", intent.getStringExtra("noti_type"));
    }

    @Test
    public void pushWithoutMessageOrInfoShowsNothing() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The first message has no "message" key and the second has no info object. Neither may
        // post a notification.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("other", "x").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "{\"alert\":\"News\"}").build());
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void missingPushOpensDetailsForm() {
        // The n_missing push's content intent launches MainActivity, which must open the details
        // form at once.
        launch(push("n_missing"));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(form.findViewById(R.id.firstname) instanceof EditText);
    }

    @Test
    public void rateOpensStorePageThenFormThatRefusesBadFields() {
        MainActivity activity = launch(null);
        Dialog form = rate();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=audio.musicplayer.android", store.getDataString());

        // Each submission is rejected in turn: all fields empty raises a toast, an empty last name
        // sets that field's error, ann@mail (with no domain) is not a valid email, and a
        // five-digit phone is refused.
        submit(form, "", "", "", "");
        assertEquals("All Fields are mandatory", ShadowToast.getTextOfLatestToast());
        submit(form, "Ann", "", "ann@mail.com", "9876543210");
        assertEquals(activity.getString(R.string.lastname), error(form, R.id.lastname));
        submit(form, "Ann", "Lee", "ann@mail", "9876543210");
        assertEquals(activity.getString(R.string.validgmail), error(form, R.id.gmail));
        submit(form, "Ann", "Lee", "ann@mail.com", "98765");
        assertEquals(activity.getString(R.string.validphone), error(form, R.id.mobileno));
        assertTrue(form.isShowing());

        // Offline, a good form is not sent.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        submit(rate(), "Ann", "Lee", "ann@mail.com", "9876543210");
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("device-1"));
    }

    @Test
    public void goodSubmissionSavesProfileHidesRateAndConfirms() {
        // A restart after the token was handed on: the app reads it back from its preferences.
        Constant.DeviceToken = "";
        MainActivity activity = launch(null);
        // The server's first display_form answer asks this device for the form.
        assertEquals("1", Preference.getForm(activity, "ISDISPLAYFORM"));
        submit(rate(), "Ann", "Lee", "ann@mail.com", "9876543210");
        Device.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.kyctext) != null);

        Map<String, String> user = server.user("device-1");
        // One joined string compares all six posted fields at once: the names, email, phone, the
        // token from setUp and the app's package name.
        assertEquals("Ann Lee ann@mail.com 9876543210 token-1 audio.musicplayer.android",
                user.get("first_name") + " " + user.get("last_name") + " " + user.get("email") + " "
                        + user.get("mobile_number") + " " + user.get("device_token") + " " + user.get("package_name"));
        assertEquals("Ann", Preference.getUser_Profile(activity, "FIRTNAME"));
        assertEquals("9876543210", Preference.getUser_Profile(activity, "PHONE"));
        // After a good submission the drawer hides the rate item.
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.rate).isVisible());

        // The confirmation's link reopens the form, filled from the profile; a change updates it.
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kyctext);
        Spanned spanned = (Spanned) text.getText();
        // The confirmation text holds a clickable span. Clicking its first span reopens the form.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Lee", ((EditText) form.findViewById(R.id.lastname)).getText().toString());
        submit(form, "Ann", "Lee", "ann@mail.com", "9123456780");
        // Only the phone changes, and both the saved profile and the server's copy must take the
        // new number.
        Device.until(() -> "9123456780".equals(Preference.getUser_Profile(activity, "PHONE")));
        assertEquals("9123456780", server.user("device-1").get("mobile_number"));

        // The server no longer asks this device for the form.
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.until(() -> Preference.getForm(activity, "ISDISPLAYFORM").equals("0"));
    }

    @Test
    public void refusedSubmissionKeepsFormOnOffer() {
        // The token is replaced by an empty one, and the test expects the submission to be
        // refused.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("");
        MainActivity activity = launch(null);
        Dialog form = rate();
        submit(form, "Ann", "Lee", "ann@mail.com", "9876543210");
        Device.until(() -> prefs().contains("NOT_DISPLAYAGIN"));
        // A refusal stores NOT_DISPLAYAGIN as "0", saves no profile, keeps the rate item visible
        // and leaves the form open as the newest dialog.
        assertEquals("0", Preference.getForm(activity, "NOT_DISPLAYAGIN"));
        assertEquals("", Preference.getUser_Profile(activity, "FIRTNAME"));
        assertTrue(MainActivity.navigationView.getMenu().findItem(R.id.rate).isVisible());
        assertSame(form, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notNowRecordsDateAndSongsScreenAsksAgainAfterThreeDays() {
        // An evening, where a 12-hour clock would read the time 12 hours early.
        TimeZone zone = TimeZone.getDefault();
        // The current hour in UTC, 0 to 23.
        int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // The offset is chosen to make local time about 18:00. For example, UTC hour 5 gives (18 -
        // 5 + 36) % 24 - 12 = -11, and 5 - 11 wraps to 18. Offsets stay within -12 to +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((18 - hour + 36) % 24 - 12)));
        try {
            notNowAtEvening();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    void notNowAtEvening() {
        launch(null);
        // The server asked for the form: the songs screen shows the rating dialog.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.songs, 0);
        Device.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", prefs().getString("ISNOTHANKS", null));
        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        // The first 14 characters, "dd/MMM/yyyy HH", are compared. In the evening the saved hour
        // must read 18, not 06.
        assertTrue(prefs().getString("DATE", "").startsWith(format.format(new Date()).substring(0, 14)));

        // Within three days of "not now" it does not.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.songs, 0);
        Device.until(() -> true);
        // The same dialog is still the newest, so no new rating dialog was shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // A date three days minus one minute ago is still inside the waiting period, so the dialog
        // must not return.
        Preference.saveNothanksDate(context, "DATE", format.format(new Date(System.currentTimeMillis() - 3 * 86400000L + 60000)));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.songs, 0);
        Device.until(() -> true);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A date exactly three days ago ends the wait, and the songs screen must show a new rating
        // dialog.
        Preference.saveNothanksDate(context, "DATE", format.format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.songs, 0);
        Device.until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.notnow) != null);
    }

    @Test
    public void failedDisplayFormCallChangesNothing() {
        MainActivity activity = launch(null);
        assertEquals("1", Preference.getForm(activity, "ISDISPLAYFORM"));
        // Requests to this path fail, so the second launch's display_form call gets no usable
        // answer.
        Constant.BASEURL = server.url() + "gone/";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits a full second for the failed call to finish before the flag is checked again.
        long end = System.currentTimeMillis() + 1000;
        Device.until(() -> System.currentTimeMillis() > end);
        // A failed call must leave the earlier "1" as it was.
        assertEquals("1", Preference.getForm(activity, "ISDISPLAYFORM"));
    }
}
