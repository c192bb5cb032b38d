/*
 * Lets the user reshape playback: it attaches an equalizer, bass boost and virtualizer to the song
 * service player's audio session, sends that session's waveform to a visualizer view, and ties
 * five sliders, two knobs and a preset spinner to those effects. onCreate runs a fixed order: the
 * settings-permission check, init (effects, views, knob listeners), initAudio (visualizer), click
 * (back and spinner listeners), then load_spinner_data (model, slider ranges and a delayed preset
 * list). The equalizer, bass boost, virtualizer and spinner are static and so shared across
 * instances. The model is shared by the slider and spinner listeners.
 */
package audio.musicplayer.android.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import audio.musicplayer.android.R;
import audio.musicplayer.android.equalizer.EqualizerModel;
import audio.musicplayer.android.equalizer.KnobView;
import audio.musicplayer.android.equalizer.VisualizerView;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.SongService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EqualizerActivity extends AppCompatActivity {
    /**
     * Index j holds the slider for equalizer band j; both the slider listener and the preset
     * handler depend on this order to map a bar to a band.
     */
    private SeekBar[] bandSeekBars = new SeekBar[5];
    VisualizerView visualizerView;
    /**
     * Keeps band levels alongside the equalizer. It is created in load_spinner_data, which runs
     * after click has registered the spinner listener that writes to it; that listener only fires
     * once the delayed adapter is set.
     */
    private EqualizerModel model;
    public static Spinner spinner;
    private Visualizer mVisualizer;
    /**
     * Static, like the equalizer, so the effects stay on the song after this screen closes; the
     * next init releases them before it replaces them.
     */
    private static BassBoost mBassBoost = null;
    private static Virtualizer mVirtualizer = null;
    public static AudioManager audioManager;
    /**
     * Static, so it is shared by every instance of this activity and replaced on each init; the old
     * one is released first.
     */
    public static Equalizer equalizer;
    /**
     * Preset labels read by SpinnerAdapter by position; filled in loadPresetClicked.
     */
    String[] names;
    View view;
    ImageView img_back;
    KnobView knob_bass, knob_virtualizer;

    InterstitialAd interstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer);
        settingPermission();
        init();
        initAudio();
        click();
        load_spinner_data();
    }

    /**
     * Rebuilds all three effects and binds the views. Effects go to the song service player's
     * session when the service check reports it running, otherwise to a fixed session number.
     */
    public void init() {


        try {
            // Releasing and nulling first means a failing constructor below leaves equalizer null
            // rather than a released object, and the catch then shows the toast.
            if (equalizer != null)
                equalizer.release();
            equalizer = null;
            boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), getApplicationContext());
            if (serviceRunning == true) {
                equalizer = new Equalizer(0, SongService.mp.getAudioSessionId());
                // Each of the five bands starts at 5 millibels, close to flat; the loop expects
                // the device to expose at least five bands.
                for (short i = 0; i < 5; i++)
                    equalizer.setBandLevel(i, (short) 5);

                equalizer.setEnabled(true);
            } else {
                equalizer = new Equalizer(0, 1000000);
                for (short i = 0; i < 5; i++)
                    equalizer.setBandLevel(i, (short) 5);

                equalizer.setEnabled(true);

            }

        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Equalizer is not available", Toast.LENGTH_SHORT).show();
        }
        // On Lollipop and later the status bar is drawn by the window and given the dark primary
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        img_back = (ImageView) findViewById(R.id.eq_back);
        visualizerView = (VisualizerView) findViewById(R.id.visualizerview);
        knob_bass = (KnobView) findViewById(R.id.knob_bass);
        knob_virtualizer = (KnobView) findViewById(R.id.knob_virtualizer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        bandSeekBars[0] = (SeekBar) findViewById(R.id.vsb_1);
        bandSeekBars[1] = (SeekBar) findViewById(R.id.vsb_2);
        bandSeekBars[2] = (SeekBar) findViewById(R.id.vsb_3);
        bandSeekBars[3] = (SeekBar) findViewById(R.id.vsb_4);
        bandSeekBars[4] = (SeekBar) findViewById(R.id.vsb_5);

        spinner = (Spinner) findViewById(R.id.spinner);

        bandSeekBars[0].setThumbOffset(0);
        bandSeekBars[1].setThumbOffset(0);
        bandSeekBars[2].setThumbOffset(0);
        bandSeekBars[3].setThumbOffset(0);
        bandSeekBars[4].setThumbOffset(0);

        // The static effects from an earlier screen are released before new ones replace them.
        if (mBassBoost != null)
            mBassBoost.release();
        if (mVirtualizer != null)
            mVirtualizer.release();
        boolean serviceRunning = Functions.isServiceRunning(SongService.class.getName(), getApplicationContext());
        if (serviceRunning == true) {

            mBassBoost = new BassBoost(0, SongService.mp.getAudioSessionId());
            mBassBoost.setEnabled(true);
            mVirtualizer = new Virtualizer(0, SongService.mp.getAudioSessionId());
            mVirtualizer.setEnabled(true);


        } else {
            mBassBoost = new BassBoost(0, 1000);
            mBassBoost.setEnabled(true);
            mVirtualizer = new Virtualizer(0, 1000);
            mVirtualizer.setEnabled(true);
        }

        knob_bass.setProgress(5);
        knob_virtualizer.setProgress(5);

        knob_bass.setProgressChangeListener(new KnobView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean fromUser, int progress) {
                // Knob progress p becomes strength (p + 1) × 10, so the starting progress 5 gives
                // 60; BassBoost strength runs from 0 to 1000 in the Android API.
                int currentPro = progress+1;
                if (mBassBoost != null) {
                    mBassBoost.setStrength((short) (currentPro*10));
                }
                Log.e("equalizerprogress", String.valueOf(currentPro));
            }

            @Override
            public void onStartTrackingTouch(KnobView knobView, int progress) {

            }

            @Override
            public void onStopTrackingTouch(KnobView knobView, int progress) {

            }
        });

        knob_virtualizer.setProgressChangeListener(new KnobView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean fromUser, int progress) {
                // Same mapping as the bass knob: progress 5 gives virtualizer strength 60.
                int currentPro = progress+1;
                if (mVirtualizer != null) {
                    mVirtualizer.setStrength((short) (currentPro*10));
                }
                Log.e("virtualizerprogress", String.valueOf(currentPro));
            }

            @Override
            public void onStartTrackingTouch(KnobView knobView, int progress) {
                Log.e("virtualizerprogress", String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(KnobView knobView, int progress) {
                Log.e("virtualizerprogress", String.valueOf(progress));
            }
        });
    }

    private void initAudio() {
        // Lets the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setupVisualizerFxAndUI();
    }

    public void click() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts this exit toward the interstitial cadence before leaving the screen.
                counterdisplay(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));
                onBackPressed();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first ten entries come from the equalizer's own presets, so only those
                // positions go to usePreset.
                if (position <= 9) {
                    try {
                        equalizer.usePreset((short) position);
                        final short[] bandLevels = new short[5];
                        for (short i = 0; i < 5; i++) {
                            bandLevels[i] = equalizer.getBandLevel(i);
                                model.setBandLevel(i, bandLevels[i]);
                                // Level to slider: a preset level of −300 mB becomes progress
                                // 1200. setProgress also fires SeekBarListener, which writes that
                                // same level back to the model and equalizer.
                                bandSeekBars[i].setProgress(bandLevels[i] + 1500);
                        }
                    }catch (UnsupportedOperationException e){

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void settingPermission() {
        // On Android 6 and later, if the app cannot write system settings, the system screen for
        // this package is opened; onCreate carries on at once without waiting for the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // Every way the screen ends, the back key included, releases the visualizer here.
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        super.onDestroy();
    }

    /**
     * Builds a visualizer only when the player exists and is playing. Any exception is swallowed,
     * leaving mVisualizer null, which onDestroy tolerates.
     */
    private void setupVisualizerFxAndUI() {

        try {
            if (SongService.mp != null) {
                if (SongService.mp.isPlaying()) {
                    mVisualizer = new Visualizer(SongService.mp.getAudioSessionId());
                    // Uses the largest capture size the device allows, element 1 of the size
                    // range.
                    mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                    // Capture runs at half the maximum rate with waveform on and FFT off (the
                    // true, false flags), so onFftDataCapture stays empty.
                    mVisualizer.setDataCaptureListener(
                            new Visualizer.OnDataCaptureListener() {
                                public void onWaveFormDataCapture(Visualizer visualizer,
                                                                  byte[] bytes, int samplingRate) {
                                    visualizerView.updateVisualizer(bytes);
                                }
                                public void onFftDataCapture(Visualizer visualizer,
                                                             byte[] bytes, int samplingRate) {
                                }
                            }, Visualizer.getMaxCaptureRate() / 2, true, false);
                    mVisualizer.setEnabled(true);
                }
            }
        } catch (Exception e) {

        }

    }

    public void load_spinner_data() {

        // The model must exist before the slider loop below reads its levels and before any
        // listener writes to it.
        model = new EqualizerModel();

        // Fills the spinner 200 ms later on the main thread, after onCreate has returned. Setting
        // the adapter can select position 0, which then applies that preset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPresetClicked();
            }
        },200);


        for (int i = 0; i < 5; i++) {
            // Progress 0–3000 maps to −1500…+1500 mB by subtracting 1500; the centre, 1500, is 0
            // mB.
            bandSeekBars[i].setMax(3000);
            bandSeekBars[i].setPadding(0, 0, 0, 0);
            bandSeekBars[i].setProgress(model.getBandLevel((short) i) + 1500);
            bandSeekBars[i].setOnSeekBarChangeListener(new SeekBarListener());
        }
    }

    /**
     * names is sized to the model's preset count plus ten, and only the first ten slots are filled
     * from the equalizer. A NullPointerException, for example when init left equalizer null, is
     * swallowed and the spinner keeps no adapter.
     */
    public void loadPresetClicked() {
        try {
            names = new String[model.getPresets().size() + 10];
            for (short i = 0; i < 10; i++) {
                names[i] = equalizer.getPresetName(i);
            }
            spinner.setAdapter(new SpinnerAdapter(getApplicationContext(), R.layout.customspinner, names));

        } catch (NullPointerException e) {

        }
    }

    /**
     * Applies a slider move to the matching band in both the model and the equalizer. It also runs
     * for programmatic setProgress calls, because fromUser is not checked.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Slider to level: progress 1800 gives 300 mB, progress 0 gives −1500 mB.
            int bandLevel = progress - 1500;
            for (int j = 0; j < 5; j++) {
                 try{
                     // Finds the band by comparing against each stored slider, so a bar outside
                     // bandSeekBars changes nothing.
                     if (seekBar.equals(bandSeekBars[j])) {
                        model.setBandLevel((short) j, (short) bandLevel);
                        equalizer.setBandLevel((short) j, (short) bandLevel);
                    }
                }catch (Exception e){
                     // Any failure, such as a rejected level or a null equalizer, is logged with a
                     // fixed text and stops the search.
                     Log.e("Unsupported","UnsupportedOperationException");
                     break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * The closed spinner and its dropdown both use getCustomView. That method inflates a new row
     * on every call and ignores the recycled view.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {

        Context context;

        public SpinnerAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
            context = ctx;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View mySpinner = inflater.inflate(R.layout.customspinner, parent, false);

            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(names[position]);

            ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.left_pic);
            // Icons are matched to the preset name ignoring case; a name outside these ten keeps
            // the layout's default image.
            if (names[position].equalsIgnoreCase("normal"))
                left_icon.setImageResource(R.drawable.normal);
            else if (names[position].equalsIgnoreCase("classical"))
                left_icon.setImageResource(R.drawable.classical);
            else if (names[position].equalsIgnoreCase("dance"))
                left_icon.setImageResource(R.drawable.dance);
            else if (names[position].equalsIgnoreCase("flat"))
                left_icon.setImageResource(R.drawable.flat);
            else if (names[position].equalsIgnoreCase("folk"))
                left_icon.setImageResource(R.drawable.folk);
            else if (names[position].equalsIgnoreCase("heavy metal"))
                left_icon.setImageResource(R.drawable.heavymetal);
            else if (names[position].equalsIgnoreCase("hip hop"))
                left_icon.setImageResource(R.drawable.hiphop);
            else if (names[position].equalsIgnoreCase("jazz"))
                left_icon.setImageResource(R.drawable.jazz);
            else if (names[position].equalsIgnoreCase("pop"))
                left_icon.setImageResource(R.drawable.pop);
            else if (names[position].equalsIgnoreCase("rock"))
                left_icon.setImageResource(R.drawable.rock);


            return mySpinner;
        }
    }

    /**
     * Increments the global counter and requests an interstitial for the given ad unit on every
     * fiftieth call.
     */
    public void counterdisplay(String id) {
        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);
        // For example, a count of 49 becomes 50, and 50 % 50 == 0 starts a request; counts 51 to
        // 99 do not.
        if (GlobalClass.counter % 50 == 0) {
            interstitialAds = new InterstitialAd(this);
            interstitialAds.setAdUnitId(id);
            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new ToastAdListener(this) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it finishes loading, even though the back press
                    // has already run.
                    if (interstitialAds.isLoaded())
                        interstitialAds.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }
            });
        }

    }
}
