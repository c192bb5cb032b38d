package audio.musicplayer.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import audio.musicplayer.android.R;
import audio.musicplayer.android.fragment.AlbumFragment;
import audio.musicplayer.android.fragment.AllSongFragment;
import audio.musicplayer.android.fragment.ArtistFragment;
import audio.musicplayer.android.fragment.FolderFragment;
import audio.musicplayer.android.fragment.PlaylistFragment;
import audio.musicplayer.android.fragment.Support_Fragment;
import audio.musicplayer.android.interstial.ConnectionDetector;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.IsDiasplayDialogData;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.RatingDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The start: a toolbar, and a navigation drawer that reaches every screen; it opens on the songs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set while this screen has opened and no other screen has cleared it; the songs screen shows
     * its rating dialog only while it is true.
     */
    public static boolean isset = false;
    /**
     * The "noti_type" extra of the intent that opened this screen, from a push notification.
     */
    public static String noti_type;
    public static NavigationView navigationView;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isset = true;
        // The push service hands the token on only when it changes.
        Constant.DeviceToken = Preference.getUser_Profile(this, Constant.DEVICE_TOKEN);
        noti_type = getIntent().getStringExtra("noti_type");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(R.id.rate).setVisible(!Preference.getForm(this, "NOT_DISPLAYAGIN").equals("1"));
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return open(item.getItemId());
            }
        });
        if (savedInstanceState == null) {
            open(R.id.songs);
            displayForm();
        }
    }

    /**
     * Asks the rating server whether to offer the details form and saves the answer under
     * ISDISPLAYFORM, which the songs screen reads. A failed call changes nothing.
     */
    void displayForm() {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        params.put("package_name", getPackageName());
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        client.post(Constant.BASEURL + "display_form", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                IsDiasplayDialogData data = new Gson().fromJson(new String(responseBody), IsDiasplayDialogData.class);
                Preference.saveForm(MainActivity.this, "ISDISPLAYFORM", data.status_code == 1 ? "1" : "0");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * A push notification's intent reaches the open screen here; the songs screen reads its type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        noti_type = intent.getStringExtra("noti_type");
        isset = true;
        open(R.id.songs);
    }

    /**
     * The songs list opens the player screen through this activity; the result goes on to the
     * screen shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the screen of a drawer item; returns whether the item was one.
     */
    boolean open(int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.songs:
                fragment = new AllSongFragment();
                break;
            case R.id.albums:
                fragment = new AlbumFragment();
                break;
            case R.id.artists:
                fragment = new ArtistFragment();
                break;
            case R.id.folders:
                fragment = new FolderFragment();
                break;
            case R.id.playlists:
                fragment = new PlaylistFragment();
                break;
            case R.id.support:
                fragment = new Support_Fragment();
                break;
            case R.id.equalizer:
                startActivity(new Intent(this, EqualizerActivity.class));
                return true;
            case R.id.rate:
                RatingDialog.displayRatingDialog(this, new ConnectionDetector(this).isConnectingToInternet());
                return true;
            default:
                return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
