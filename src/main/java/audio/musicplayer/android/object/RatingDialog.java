/*
 * Runs a three-step feedback flow on Android dialogs: a rate prompt, a details form and a
 * confirmation. displayRatingDialog either opens the store listing and moves on to fillformdialog,
 * or records a not-now timestamp. fillformdialog validates four fields and hands them to
 * sendUserData, which posts them with device identifiers to the add_user_rating endpoint.
 * AddUserRatingHandler parses the reply; on acceptance it saves the values as the profile and
 * calls afterKYCformfill, whose link reopens the form. The steps pass state through statics:
 * lastActivity and lastConn must be set by an earlier dialog call, and fname, lname, email and
 * phoneno carry the submitted values to the asynchronous handler.
 */
package audio.musicplayer.android.object;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.fragment.AllSongFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RatingDialog {

    /**
     * Holds the activity most recently passed to displayRatingDialog or fillformdialog.
     * sendUserData, the response handler and afterKYCformfill all act on it, so they work on
     * whichever activity opened a dialog last.
     */
    public static Activity lastActivity;
    /**
     * Copies of the values last submitted by sendUserData; the response handler saves them to the
     * profile only after the server accepts them.
     */
    public static String fname, lname, email, phoneno;
    /**
     * Stays null until fillformdialog first runs; afterKYCformfill reopens the form with this
     * value.
     */
    public static Boolean lastConn = null;

    /**
     * conn is not checked here; it is only passed on to fillformdialog when the user chooses to
     * rate.
     */
    public static void displayRatingDialog(final Activity activity, final Boolean conn) {
        lastActivity = activity;

        View promptsView = LayoutInflater.from(activity).inflate(R.layout.rateofmobilerecharge, null);
        Context wrapper = new ContextThemeWrapper(activity, R.style.Alert_Dialog);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);
        alertDialogBuilder.setView(promptsView);
        Button rate = (Button) promptsView.findViewById(R.id.rate);
        Button nothanks = (Button) promptsView.findViewById(R.id.notnow);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        rate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String appPackageName = activity.getPackageName();
                        // Tries the store app's market URI first. If no activity can handle it,
                        // ActivityNotFoundException sends the user to the web listing instead.
                        try {
                            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appPackageName)),
                                    200);
                            // Both branches store ISNOTHANKS "0", so choosing rate is recorded
                            // however the listing was opened.
                            Preference.saveNothanksDate(activity, "ISNOTHANKS", "0");

                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            Preference.saveNothanksDate(activity, "ISNOTHANKS", "0");
                        }

                        // Resets the shared counter in AllSongFragment. Rating then leads straight
                        // into the details form with the same conn, while not now only closes the
                        // prompt.
                        AllSongFragment.daysSinceNoThanks = 0L;
                        alertDialog.dismiss();
                        fillformdialog(activity, conn);
                    }
                }
        );

        nothanks.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The pattern must match the one the stored DATE is read back with, in
                        // 24 hours.
                        DateFormat dateFormatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
                        // Lenient mode only affects parsing, not format(). MMM takes the month
                        // abbreviation from the default locale, so the stored text depends on the
                        // device language.
                        dateFormatter.setLenient(false);
                        Date today = new Date();
                        // DATE and ISNOTHANKS "1" are written as a pair so the timestamp and the
                        // flag stay in step.
                        Preference.saveNothanksDate(activity, "DATE", dateFormatter.format(today));
                        Preference.saveNothanksDate(activity, "ISNOTHANKS", "1");
                        AllSongFragment.daysSinceNoThanks = 0L;
                        alertDialog.dismiss();
                    }
                }
        );
        alertDialog.show();

    }



    /*
    send user data to server
    */
    public static void fillformdialog(final Activity activity, final Boolean conn) {
        // Saving conn and the activity here lets afterKYCformfill's link reopen this form later
        // with the same arguments.
        lastConn = conn;
        lastActivity = activity;
        View promptsView = LayoutInflater.from(activity).inflate(R.layout.rechargedetaillayout, null);
        Context wrapper = new ContextThemeWrapper(activity, R.style.Alert_Dialog);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);
        alertDialogBuilder.setView(promptsView);
        final Button submit = (Button) promptsView.findViewById(R.id.submit);
        final EditText firstname = (EditText) promptsView.findViewById(R.id.firstname);
        final EditText lastname = (EditText) promptsView.findViewById(R.id.lastname);
        final EditText gmail = (EditText) promptsView.findViewById(R.id.gmail);
        final EditText mobileno = (EditText) promptsView.findViewById(R.id.mobileno);

        // Prefills each field from the profile that AddUserRatingHandler saves after an accepted
        // submission. The key spellings, such as FIRTNAME, must match the ones the handler writes.
        if (!Preference.getUser_Profile(activity, "FIRTNAME").equalsIgnoreCase("")) {
            firstname.setText("" + Preference.getUser_Profile(activity, "FIRTNAME"));
        }
        if (!Preference.getUser_Profile(activity, "LASTNAME").equalsIgnoreCase("")) {
            lastname.setText("" + Preference.getUser_Profile(activity, "LASTNAME"));
        }
        if (!Preference.getUser_Profile(activity, "EMAIL").equalsIgnoreCase("")) {
            gmail.setText("" + Preference.getUser_Profile(activity, "EMAIL"));
        }
        if (!Preference.getUser_Profile(activity, "PHONE").equalsIgnoreCase("")) {
            mobileno.setText("" + Preference.getUser_Profile(activity, "PHONE"));
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, so the lower
        // fields stay reachable.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // conn is the value captured when the form was opened, not a fresh
                        // connectivity check at click time.
                        if (conn) {

                            // The first branch fires only when all four fields are empty.
                            // Otherwise the chain stops at the first empty or invalid field, in
                            // the order first name, last name, email, phone, marks it with an
                            // error and leaves the dialog open.
                            if (firstname.getText().toString().equals("") && lastname.getText().toString().equals("") && gmail.getText().toString().equals("") && mobileno.getText().toString().equals("")) {
                                Toast.makeText(activity, "All Fields are mandatory", Toast.LENGTH_SHORT).show();
                            } else if (firstname.getText().toString().equals("")) {
                                firstname.setError(activity.getResources().getString(R.string.firtname));
                            } else if (lastname.getText().toString().equals("")) {
                                lastname.setError(activity.getResources().getString(R.string.lastname));
                            } else if (gmail.getText().toString().equals("")) {
                                gmail.setError(activity.getResources().getString(R.string.gmail));
                            } else if (!gmail.getText().toString().equals("") && isValidEmail(gmail.getText().toString()) == false) {
                                gmail.setError(activity.getResources().getString(R.string.validgmail));
                            } else if (mobileno.getText().toString().equals("")) {
                                mobileno.setError(activity.getResources().getString(R.string.phone));
                            } else if (!mobileno.getText().toString().equals("") && isValidMobile(mobileno.getText().toString()) == false) {
                                mobileno.setError(activity.getResources().getString(R.string.validphone));
                            } else {
                                lastConn = conn;
                                // The dialog closes right after the request is queued, without
                                // waiting for the reply. Saving the profile and showing the
                                // confirmation happen later in the handler.
                                sendUserData(firstname.getText().toString(), lastname.getText().toString(), gmail.getText().toString(), mobileno.getText().toString());

                                alertDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(activity, "Please check your connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        alertDialog.show();

    }

    /**
     * Rejects a string made only of letters, then accepts anything at least 10 characters long.
     * For example, "abcdefghij" gives false, "123456789" gives false (9 characters), and
     * "12ab567890" gives true because it is not all letters.
     */
    public static boolean isValidMobile(String phone) {
        boolean check;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() < 10) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    public static boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    public static void sendUserData(String firstname, String lastname, String gmail, String mobileno) {

        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // Sets both connect and response timeouts to 60 seconds (60 × 1000 ms).
        client.setTimeout(60 * 1000);
        // ANDROID_ID is read through lastActivity, so a dialog method must have run first.
        String android_id = Settings.Secure.getString(lastActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // When Constant.DeviceToken is null, nothing is posted and no handler runs, so no profile
        // is saved and no confirmation appears, although the form still closes.
        if (Constant.DeviceToken != null) {
            params.put("package_name", lastActivity.getPackageName());
            params.put("mobile_number", mobileno);
            params.put("email", gmail);
            params.put("first_name", firstname);
            params.put("last_name", lastname);
            params.put("device_type", 2);
            params.put("device_token", Constant.DeviceToken);
            params.put("device_id", android_id);

            // The values are copied into statics before posting, so the asynchronous handler saves
            // exactly what was sent.
            fname = firstname;
            lname = lastname;
            email = gmail;
            phoneno = mobileno;
            client.post(Constant.BASEURL + "add_user_rating", params, new AddUserRatingHandler());
        }
    }

    static class AddUserRatingHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // new String(byte[]) decodes the response with the platform default charset.
            String response = new String(responseBody);

            Log.d("TAG", "onSuccess: " + response);

            Gson gson = new Gson();
            Type infoType = new TypeToken<IsDiasplayDialogData>() {
            }.getType();
            // Only status_code is read from the parsed reply. Codes 1 and 2 both count as
            // acceptance; any other code stores NOT_DISPLAYAGIN "0".
            IsDiasplayDialogData data = gson.fromJson(response, infoType);
            int status_code = data.status_code;
            if (status_code == 1 || status_code == 2) {
                Preference.saveForm(lastActivity, "NOT_DISPLAYAGIN", "1");
                // Any exception from the profile saves or the menu lookup is swallowed, so
                // afterKYCformfill still runs.
                try {
                    Preference.saveUserProfile(lastActivity, "FIRTNAME", fname);
                    Preference.saveUserProfile(lastActivity, "LASTNAME", lname);
                    Preference.saveUserProfile(lastActivity, "EMAIL", email);
                    Preference.saveUserProfile(lastActivity, "PHONE", phoneno);
                    // Hides the rate entry in MainActivity's navigation menu once the details are
                    // accepted.
                    MainActivity.navigationView.getMenu().findItem(R.id.rate).setVisible(false);
                } catch (Exception e) {

                }
                afterKYCformfill();
            } else {
                Preference.saveForm(lastActivity, "NOT_DISPLAYAGIN", "0");

            }

        }

        /**
         * A failed request changes no preference and shows nothing, so NOT_DISPLAYAGIN keeps its
         * previous value.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }


    public static void afterKYCformfill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(lastActivity, R.style.AboutDialog);
        View view = LayoutInflater.from(lastActivity).inflate(R.layout.afterkycform, null);
        final Button button = (Button) view.findViewById(R.id.kycok);
        String text = lastActivity.getResources().getString(R.string.afterkycform);
        SpannableString ss = new SpannableString(text);

        /* underline the tail of the text that reopens the form */
        ss.setSpan(new UnderlineSpan(), 225, text.length() - 1, 1);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Reopens the details form with the stored activity and connection flag, so the
                // user can submit again.
                fillformdialog(lastActivity, lastConn);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // link colour
                ds.setColor(lastActivity.getResources().getColor(R.color.bottombar_back));
            }
        };
        // The link covers characters 225 to 236 of the afterkycform string, and the underline runs
        // from 225 to one before the end. The resource text must be long enough for both ranges,
        // or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(clickableSpan, 225, 236, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) view.findViewById(R.id.kyctext);
        textView.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
        // highlight hides the tap highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // The OK button only closes the dialog; nothing is saved here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
