/*
 * Builds a support form in which a spinner picks the mail subject, an edit text holds the user's
 * message, and the send button opens a mailto intent. The mail body is that message followed by
 * app and device details. init must run before click, because click attaches listeners to the
 * views that init looks up. Both a send tap and each spinner selection call counterdisplay, which
 * counts toward an interstitial ad. That static method takes its context from the static activity,
 * which init sets and onDestroyView clears.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import audio.musicplayer.android.R;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.Preference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Support_Fragment extends Fragment {
    View view;
    EditText editText;
    String extraText;
     Spinner spinner;
    ImageButton sendButton;
    public static Activity activity;
    /**
     * Default subject until the spinner reports a selection; onItemSelected then overwrites it
     * with the chosen item's text.
     */
    String subject = "Question";
    /**
     * Static so that the listener inside the static counterdisplay can reach the ad it is loading.
     */
    public static InterstitialAd interstitialAds;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     view= inflater.inflate(R.layout.support_layout,container,false);

            init();
            click();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // counterdisplay reads this field, so it only has a context while this fragment's view
        // exists.
        activity = null;
    }
    public void init(){
        activity = getActivity();
        spinner = (Spinner)view.findViewById(R.id.spinnerReport);
        editText =(EditText)view.findViewById(R.id.edxt_report);
        sendButton=(ImageButton)view.findViewById(R.id.btn_send);
        // Entries come from the R.array.Support resource, each row drawn with
        // R.layout.spinner_item.
        ArrayAdapter adapter=ArrayAdapter.createFromResource(getActivity(),R.array.Support,R.layout.spinner_item);
        spinner.setAdapter(adapter);

    }
    public void click(){
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad count runs before the mail is built; loadAd is asynchronous, so
                // mailDetail does not wait for the ad.
                counterdisplay(Preference.getInter_add(getActivity(),"INTER_ADD"));
                mailDetail();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                counterdisplay(Preference.getInter_add(getActivity(),"INTER_ADD"));
                // The item's toString becomes the subject that mailDetail puts into EXTRA_SUBJECT.
                subject = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    public void mailDetail() {
        // deviceDetail must run first because it fills extraText, which becomes the mail body.
        deviceDetail();
        // ACTION_SENDTO with a mailto URI matches only apps that handle mailto, and the catch
        // below shows a toast when there are none.
        Intent sharingIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@musicapp.example", null));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No mail app found", Toast.LENGTH_SHORT).show();
        }
    }
    public void deviceDetail(){
        String deviceId = Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);
        String PhoneModel = android.os.Build.MODEL;
        String AndroidVersion = android.os.Build.VERSION.RELEASE;
        String device= Build.MANUFACTURER;
        String deviceFingerprint = Build.FINGERPRINT;
        String Deviceos = Build.VERSION.SDK;
        String devicename = Build.DEVICE;
        String deviceID =Build.ID;
        String version =Build.VERSION.INCREMENTAL;
        final TelephonyManager tManager = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = null;
        // Without the phone-state permission (never granted to apps on Android 10 and later) the
        // id stays null.
        try {
            uuid = tManager.getDeviceId();
        } catch (SecurityException e) {
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The versionName of this app's own package fills the "app version" line of the body.
        String ver = info.versionName;
        Log.e("DeviceId",deviceId+"    "+PhoneModel+"    "+AndroidVersion+"    "+device+"  "
                +deviceFingerprint+"   "+Deviceos+"   "+devicename+"  "+deviceID+"   "+version+"    "+uuid+"    "+ver);
        // Body layout: the typed message, a dashed separator and the help sentence, then one
        // "label:value" line per detail, then a closing separator. The "os name" label carries
        // Build.ID, "sdk" carries Build.VERSION.SDK, and "device version" carries
        // Build.VERSION.INCREMENTAL.
        extraText =editText.getText().toString()+"\n\n-------------------------------------------------\n " +
                "The following information will help us identifying and correcting your problem\n\n" +
                "app name:"+getResources().getString(R.string.app_name)+"\n" +
                "app version:"+ver+"\n" +
                "package name:"+getActivity().getPackageName()+"\n\n" +
                "deviceid:"+deviceId+"\n" +
                "os:android\n" +
                "os version:"+AndroidVersion+"\n" +
                "sdk:"+Deviceos+"\n" +
                "os name:"+deviceID+"\n" +
                "device name:"+devicename+"\n" +
                "device version:"+version+"\n" +
                "device model:"+PhoneModel+"\n" +
                "device brand:"+device+"\n" +
                "device fingerprint:"+deviceFingerprint+
                "\n\n-------------------------------------------------";
    }

    // Shows an interstitial ad on every 50th call.
    public static void counterdisplay(String id) {
        // GlobalClass.counter is shared, so calls from other screens count toward the same
        // multiple of 50.
        GlobalClass.counter++;

        Log.e("counter value", "" + GlobalClass.counter);
        // Example: with counter at 48, the second call raises it to 50, and 50 % 50 == 0, so an ad
        // is built; calls that reach 51 through 99 do nothing.
        if (GlobalClass.counter % 50 ==0){
            // A new InterstitialAd is made each time and replaces the static reference. It takes
            // the static activity, set in init, as its context.
            interstitialAds = new InterstitialAd(activity);
            interstitialAds.setAdUnitId(id);

            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad is not loaded yet at this point, so showing it is left to onAdLoaded.
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new ToastAdListener(activity) {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // show runs only after the load callback and only when isLoaded confirms there
                    // is content.
                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load runs only the ToastAdListener handling, with no retry; the
                    // next attempt comes at the next multiple of 50.
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }

}
