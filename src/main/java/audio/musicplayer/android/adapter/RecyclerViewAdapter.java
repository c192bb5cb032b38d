/*
 * Shows songs in a RecyclerView, with ad rows mixed in, and lets the user search, play and act on
 * each song. Each row's isBanner value is its view type: type 1 is a song row bound with art,
 * title, artist and length, and type 2 is an ad row that loads its ad once, when its holder is
 * built. mOriginalValues and mDisplayedValues start as the same list; the filter swaps
 * mDisplayedValues for a filtered copy, or back to mOriginalValues, and every bind, click and
 * delete reads mDisplayedValues. Tapping a row writes the queue into PlayerConstants and starts
 * SongService, and the popup menu's delete updates MediaStore, the file, both lists and the saved
 * playlists.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.fragment.AllSongFragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.SongService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    ArrayList<AllSongObject> allSongdata = new ArrayList<>();
    ArrayList<AllSongObject> ori;
    /**
     * Gson target type for the saved playlists; the anonymous TypeToken subclass keeps the
     * List<PlaylistObject> element type that a plain class literal would lose.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Static, so every adapter instance shares it; deleteSong reloads it from preferences before
     * each dialog.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    /**
     * Held as an Activity rather than a Context because the row click calls
     * startActivityForResult.
     */
    Activity context;
    private ArrayList<AllSongObject> mOriginalValues; // Original Values
    private ArrayList<AllSongObject> mDisplayedValues;    // Values to be displayed


    /**
     * All three list fields point at the same list object, so a change through one shows through
     * the others until the filter replaces mDisplayedValues.
     */
    public RecyclerViewAdapter(Activity context, ArrayList<AllSongObject> allSongdata) {
        this.context = context;
        this.allSongdata = allSongdata;
        this.mOriginalValues = allSongdata;
        this.mDisplayedValues = allSongdata;

    }

    /**
     * The view type is the row's isBanner value from getItemViewType. Type 1 inflates a song row
     * and type 2 inflates an ad layout whose holder builds and loads the ad.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: "+viewType);
        switch (viewType)
        {
            case 1:
                v = inflater.inflate(R.layout.rowallsong, parent, false);
                viewHolder = new ViewHolder(v);
                break;

            case 2:
                v = inflater.inflate(R.layout.adslayout, parent, false);
                viewHolder = new ViewHolderAdMob(v, context);
                 break;

            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Only song rows are bound here. Ad holders do all their work in their constructor, so
     * rebinding a recycled ad row keeps the ad it already has.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        AllSongObject object = mDisplayedValues.get(listPosition);
        Log.d("TAG", "onBindViewHolder: "+holder.getItemViewType());
        switch (holder.getItemViewType()) {
            case 1:
                final ViewHolder viewHolder = (ViewHolder) holder;

                try {
                    long ID = mDisplayedValues.get(listPosition).getAlbumId();
                    Log.e("album id", String.valueOf(ID));
                    final String artworkUri = "content://media/external/audio/albumart/" + ID;
                    // Picasso shows default_albumart until the image loads, and it loads into the
                    // row's ImageView off the main thread.
                    Picasso
                            .with(context)
                            .load(artworkUri).placeholder(R.drawable.default_albumart).
                            into(viewHolder.imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    viewHolder.textViewSongName.setText(mDisplayedValues.get(listPosition).getTitle());

                    // The check is case-sensitive and matches any artist string containing
                    // "unknown"; a song with no artist is hidden the same way.
                    if (mDisplayedValues.get(listPosition).getArtist() == null || mDisplayedValues.get(listPosition).getArtist().contains("unknown")) {
                        viewHolder.textViewArtist.setVisibility(View.GONE);
                    } else {
                        viewHolder.textViewArtist.setVisibility(View.VISIBLE);
                    }
                    // The artist text is set even when the view is hidden, so a recycled holder
                    // shown again later holds current text.
                    viewHolder.textViewArtist.setText(mDisplayedValues.get(listPosition).getArtist());
                    // The song length is narrowed to int milliseconds and formatted by
                    // getDuration, for example 185000 gives "03:05".
                    String duration = getDuration((int) mDisplayedValues.get(listPosition).getDuration());
                    viewHolder.textTime.setText(duration);
                } catch (Exception e) {
                }


                // listPosition is captured when the row is bound; notifyDataSetChanged rebinds
                // rows, so each listener holds the position from the latest bind.
                viewHolder.relativeLayout_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An open search view is collapsed first, so the search UI is closed
                        // before playback starts.
                        if (AllSongFragment.searchView != null && !AllSongFragment.searchView.isIconified()) {
                            AllSongFragment.searchView.onActionViewCollapsed();
                        }
                        PlayerConstants.ISALLSONG = true;
                        PlayerConstants.SONG_PAUSED = false;
                        Log.d("TAG", "onClick: " + listPosition);
                        // SONG_NUMBER indexes into SONGLIST, which is set to mDisplayedValues
                        // itself. The position therefore counts any ad rows in that list, and it
                        // refers to the filtered list while a search is active.
                        PlayerConstants.SONG_NUMBER = listPosition;
                        PlayerConstants.SONGLIST = mDisplayedValues;
                        AllSongFragment.counterdisplay(Preference.getInter_add(context, "INTER_ADD"));

                            Log.d("TAG", "onClick: " + mDisplayedValues.get(listPosition).getPath());
                                // The tapped song's path is saved under PATH before the service is
                                // started.
                                Preference.savePath(context, "PATH", mDisplayedValues.get(listPosition).getPath());

                            Log.e("itemclicked", "itemclicked");
                            Intent i = new Intent(context, SongService.class);
                            context.startService(i);

                            // The player screen is opened with request code 100, so the hosting
                            // activity gets the result back.
                            Intent intent = new Intent(context, ExatraActivity.class);
                            context.startActivityForResult(intent, 100);

                    }
                });

                viewHolder.menuImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The theme wrapper gives the popup the AppTheme_PopupOverlay style rather
                        // than the activity's own theme.
                        Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                        PopupMenu popup = new PopupMenu(wrapper, v);
                        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Log.e("itemname", item + "    " + item.getTitle());
                                item.getItemId();
                                AllSongObject song;
                                // Each case reads the song at listPosition when the item is
                                // picked. It returns true to mark the click as handled, and false
                                // for unknown ids.
                                switch (item.getItemId()) {
                                    case R.id.AddtoPlaylist:
                                        song = mDisplayedValues.get(listPosition);
                                        Functions.addtoplaylist(context, song, v);
                                        return true;
                                    case R.id.Setasringtone:
                                        song = mDisplayedValues.get(listPosition);
                                        Functions.SetAsRingtone(context, song);
                                        return true;
                                    case R.id.DeleteSongFile:

                                            // Deletion goes through a confirm dialog; nothing is
                                            // removed until its yes button is pressed.
                                            deleteSong(context, mDisplayedValues.get(listPosition).getPath(), listPosition);
                                        return true;
                                    case R.id.SongDetail:
                                        song = mDisplayedValues.get(listPosition);
                                        Functions.showDialogOptions(context, song);
                                        return true;
                                    case R.id.Share:
                                        Functions.share(context, mDisplayedValues.get(listPosition).getPath());
                                        return true;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

                break;

        }

    }


    /**
     * Counts the rows currently shown, ad rows included when unfiltered; the filter drops ad rows,
     * so a search never shows ads.
     */
    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Returns isBanner directly as the view type, which must be 1 or 2 to match
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mDisplayedValues.get(position).getIsBanner();
    }

    /**
     * Formats a length in milliseconds as m:ss with two-digit fields, adding an hours field only
     * when it is nonzero; digits follow the default locale.
     */
    public static String getDuration(int milliseconds) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Convert total duration into time
        int seconds = milliseconds / 1000;
        // Worked example: 3725000 ms gives 3725 s, 62 min and 1 h; the remainders leave 5 s and 2
        // min, so the result is "1:02:05".
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;

        mFormatBuilder.setLength(0);
        // When hours is zero the minutes are zero-padded instead, for example 65000 ms gives
        // "01:05".
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d",
                    hours, minutes, seconds).toString();
        } else
            return mFormatter.format("%02d:%02d",
                    minutes, seconds).toString();
    }

    /**
     * Holds the views of one song row, looked up once per inflated row so binding does no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout_main;


        TextView textViewSongName;
        TextView textViewArtist;
        ImageView imageView;
        LinearLayout relativeLayout;
        TextView textTime;

        ImageView menuImage;

        public ViewHolder(View v) {
            super(v);
            // The lookups are skipped when the item view is an AdView, leaving every field null in
            // that case.
            if (!(itemView instanceof AdView)) {
                relativeLayout_main = (RelativeLayout) v.findViewById(R.id.allsonglayout);
                relativeLayout = (LinearLayout) v.findViewById(R.id.textlayout);
                textViewSongName = (TextView) v.findViewById(R.id.txtsongname);
                textViewArtist = (TextView) v.findViewById(R.id.txtsongartist);
                menuImage = (ImageView) v.findViewById(R.id.allsongmenu);
                imageView = (ImageView) v.findViewById(R.id.image);
                textTime = (TextView) v.findViewById(R.id.txtsongduration);
            }
        }
    }

    /**
     * Builds one native express ad per holder and loads it at construction, so each recycled ad
     * row keeps showing the same ad.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
      public AdView mAdView;
      NativeExpressAdView nativeExpressAdView;
       public FrameLayout frameLayout;
       Random random=new Random();
        public ViewHolderAdMob(View view, Context context) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.nativeframe);
            // One of the four ad unit ids is picked at random for each holder.
            String[] strings={"ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1","ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2","ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_3","ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_4"};
            Random random=new Random();
            // This log draws its own random index, so the id it prints can differ from the one
            // used below.
            Log.d("TAG", "ViewHolderAdMob: "+strings[random.nextInt(strings.length)]);

            try {
                nativeExpressAdView = new NativeExpressAdView(context);
                nativeExpressAdView.setAdUnitId(strings[random.nextInt(strings.length)]);
                // The ad spans the full width and is 100 dp tall, and it is placed inside the
                // layout's nativeframe container.
                AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 100);
                nativeExpressAdView.setAdSize(adSize);
                frameLayout.addView(nativeExpressAdView);
                AdRequest request = new AdRequest.Builder().build();
                // Any exception while building or loading the ad is caught and ignored.
                nativeExpressAdView.loadAd(request);
            } catch (Exception e) { }
        }
    }


    /**
     * Loads the saved playlists, then shows a yes/no dialog. Only the yes button deletes, using
     * path to find the file and listPosition to find the row in mDisplayedValues.
     */
    public void deleteSong(final Context context, final String path, final int listPosition) {
        // The playlists are cleared first, so an empty saved string leaves no playlists from an
        // earlier call.
        playlist.clear();
        // A non-empty saved string replaces the list object with the parsed playlists.
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }
        // The dialog uses a custom bold white title on the app background color in place of the
        // default title.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog hosts the view; the yes and no
        // buttons come from this layout.
        final View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);
        final Button no = (Button) dialogView.findViewById(R.id.btn_no);
        final Button yes = (Button) dialogView.findViewById(R.id.btn_yes);


        alertDialogBuilder.setView(dialogView);


        // The dialog is created before the listeners are set, so both listeners can dismiss this
        // same instance.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Nothing happens unless the path names an existing regular file; otherwise
                    // the dialog just closes.
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // The MediaStore row is removed before the file is deleted, and it is
                        // removed even if the file delete then fails.
                        deleteSongFromMediaStore(context, path);
                        boolean deleted = file.delete();
                        if (deleted) {
                            // Read before the lists below lose the row. Without the service
                            // nothing plays and Controls.nextControl moves nothing.
                            boolean playing = Functions.isServiceRunning(SongService.class.getName(), context)
                                    && PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath().equalsIgnoreCase(path);
                            try {
                                // This probe carries only the path, so contains and indexOf depend
                                // on AllSongObject.equals to match it to the stored row.
                                AllSongObject allSongObject1 = new AllSongObject();
                                allSongObject1.setPath(mDisplayedValues.get(listPosition).getPath());
                                // contains is checked first because indexOf returns -1 when
                                // nothing matches, and remove(-1) would throw.
                                if (mOriginalValues.contains(allSongObject1)) {
                                    mOriginalValues.remove(mOriginalValues.indexOf(allSongObject1));
                                }
                            } catch (Exception e) {

                            }
                            // The deleted path is dropped from every loaded playlist, matched the
                            // same way by path only, and the playlists are saved.
                            if (playlist.size() > 0) {
                                for (int i = 0; i < playlist.size(); i++) {
                                    AllSongObject allSongObject = new AllSongObject();
                                    allSongObject.setPath(path);
                                    if (playlist.get(i).getAllSong_data().contains(allSongObject)) {
                                        playlist.get(i).getAllSong_data().remove(allSongObject);
                                        playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                    }
                                }
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                            // The row is removed from the displayed list when that is a filtered
                            // copy; unfiltered, it is mOriginalValues, done above.
                            if (mDisplayedValues != mOriginalValues) {
                                // Compared by identity: after an empty search the filter puts
                                // mOriginalValues itself back into mDisplayedValues, which makes
                                // the two fields equal again.
                                mDisplayedValues.remove(listPosition);
                            }
                            // If the deleted file is the song at the current SONGLIST position,
                            // SONG_NUMBER is stepped back one before Controls.nextControl.
                            if (playing) {
                                Log.e("pathmatch", "pathmatch");
                                --PlayerConstants.SONG_NUMBER;
                                Controls.nextControl(context);
                                Log.e("position========", PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath() + "++++++++" + PlayerConstants.SONGLIST.size());
                            }
                            Log.e("position========", listPosition + "++++++++" + mDisplayedValues.size());
                            // A full rebind refreshes every row, so each click listener captures
                            // its new position.
                            notifyDataSetChanged();

                        }
                    }
                    // The dialog closes only after the whole delete path finishes without an
                    // exception.
                    alertDialog.dismiss();
                } catch (Exception e){}
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }


    /**
     * Deletes every external audio row whose DATA column equals the path exactly. The path is
     * passed as a selection argument rather than joined into the SQL, and failures are only
     * printed.
     */
    public void deleteSongFromMediaStore(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Filter is built on each call. performFiltering runs on a worker thread and
     * publishResults runs on the UI thread, so the displayed list is only swapped on the UI
     * thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list becomes either mOriginalValues itself or a new filtered list,
                // and getItemCount follows it.
                mDisplayedValues = (ArrayList<AllSongObject>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<AllSongObject> FilteredArrList = new ArrayList<AllSongObject>();

                // Kept as a fallback so the unfiltered list is not lost; the constructor normally
                // sets this already.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<AllSongObject>(mDisplayedValues); // saves the original data in mOriginalValues
                }

            /********
             *
             *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
             *  else does the Filtering and returns FilteredArrList(Filtered)
             *
             ********/
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query returns mOriginalValues itself, not a copy, which
                    // puts ad rows back in view.
                    results.values = mOriginalValues;
                } else {
                    // The query is lowercased once here and each title is lowercased below, so
                    // matching ignores case: "love" matches "Lovesong".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {


                        // Only song rows (isBanner 1) are searched, so ad rows never appear in the
                        // results.
                        if (mOriginalValues.get(i).getIsBanner() == 1) {

                            String data = mOriginalValues.get(i).getTitle();

                            // The query may appear anywhere in the title; artist and album are not
                            // searched.
                            if (data.toLowerCase().contains(constraint.toString())) {

                                // Each match is a new AllSongObject copied field by field, so the
                                // filtered list holds copies, not the objects in mOriginalValues.
                                FilteredArrList.add(new AllSongObject( mOriginalValues.get(i).getTitle(),
                                        mOriginalValues.get(i).getIsBanner(),         mOriginalValues.get(i).getArtist(),
                                        mOriginalValues.get(i).getAlbum(),
                                        mOriginalValues.get(i).getPath(),
                                        mOriginalValues.get(i).getNo_of_song(),
                                        mOriginalValues.get(i).getDuration(),
                                        mOriginalValues.get(i).getAlbumId(),
                                        mOriginalValues.get(i).getComposer(),

                                        mOriginalValues.get(i).getAlbumart(),
                                        mOriginalValues.get(i).getSize(),
                                        mOriginalValues.get(i).isItemToggled()));


                            }

                        }


                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    // results.count is set along with the values, and publishResults swaps in the
                    // values whatever the count is.
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }
}
