/*
 * Reads the static Visualizer_fragment.pageIndex when the view is created, so the page built
 * depends on that shared value at that moment rather than on a fragment argument. Whatever view
 * results gets a touch listener that flips Visualizer_fragment.isVisible and shows or hides its
 * static controls. Every page therefore shares one shown-or-hidden state. The album art page picks
 * the current song from PlayerConstants.SONGLIST at PlayerConstants.SONG_NUMBER.
 */
package audio.musicplayer.android.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;

/**
 * Builds the visualizer page from Visualizer_fragment.pageIndex. Values 1 to 7 each make a
 * DrawingPanel, 8 shows rotating album art, and any other value leaves view null.
 */
public class VisualizerPageFragment extends Fragment {

    boolean isVisible = true;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = null;
        Bitmap stubBitmap;
        Log.d("TAG", "onCreateView: "+Visualizer_fragment.pageIndex);
        if (Visualizer_fragment.pageIndex==1) {
            // Pages 1 to 7 differ only in DrawingPanel's second argument; the remaining three stay
            // 0, 0, true.
            view = new DrawingPanel(getActivity(), 10, 0, 0, true);
        }
        else if (Visualizer_fragment.pageIndex==2) {
            view = new DrawingPanel(getActivity(), 16, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==3) {
            view = new DrawingPanel(getActivity(), 13, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==4) {
            view = new DrawingPanel(getActivity(), 15, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==5) {
            view = new DrawingPanel(getActivity(), 12, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==6) {
            view = new DrawingPanel(getActivity(), 17, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==7) {
            view = new DrawingPanel(getActivity(), 18, 0, 0, true);
        }else if (Visualizer_fragment.pageIndex==8) {
            view = inflater.inflate(R.layout.fragment2, container, false);

            imageView=(ImageView)view.findViewById(R.id.albumart);

            // The default drawable is cast to BitmapDrawable, so it has to be a bitmap resource.
            // It is used when the song has no album art.
            stubBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_albumart)).getBitmap();
            // SONGLIST must contain index SONG_NUMBER, or get throws IndexOutOfBoundsException
            // before any art is set.
            Bitmap albumArt = Functions.getAlbumart(getActivity(), PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            if (albumArt != null) {
                imageView.setImageBitmap(albumArt);
            } else {
                imageView.setImageBitmap(stubBitmap);
            }
            if (Visualizer_fragment.flag==0){
            }
            // The rotation runs on the album art image alone, while the touch listener below sits
            // on the page root.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise);

            imageView.startAnimation(anim);






        }
        // For a pageIndex outside 1 to 8, view is null. The catch absorbs the resulting
        // NullPointerException, and the fragment returns null with no listener.
        try{
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("onTouch11", "ontouch");
                // Only ACTION_DOWN toggles, so one tap flips the state once rather than again on
                // move or up. Returning true consumes the whole gesture.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Visualizer_fragment.isVisible) {
                        Visualizer_fragment.isVisible = false;
                        Visualizer_fragment.full_screen.setVisibility(View.GONE);
                        Visualizer_fragment.nextPageButton.setVisibility(View.GONE);
                        Visualizer_fragment.previousPageButton.setVisibility(View.GONE);
                        Visualizer_fragment.linearLayout.setVisibility(View.GONE);
                    }
                    else {
                        Visualizer_fragment.isVisible = true;
                        Visualizer_fragment.full_screen.setVisibility(View.VISIBLE);
                        Visualizer_fragment.nextPageButton.setVisibility(View.VISIBLE);
                        Visualizer_fragment.previousPageButton.setVisibility(View.VISIBLE);

                        // When the controls come back, linearLayout is shown only in fullscreen
                        // mode; hiding always hides it.
                        if (Visualizer_fragment.fullscreen) {
                            Visualizer_fragment.linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            Visualizer_fragment.linearLayout.setVisibility(View.GONE);
                        }
                    }

                }
                return true;
            }

        });}catch (NullPointerException e){}

        return view;


    }
}
