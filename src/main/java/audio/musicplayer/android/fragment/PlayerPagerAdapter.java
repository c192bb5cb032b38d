/*
 * Builds each pager page on demand as a bare view, with no layout inflation, and uses that view
 * itself as the page's key object. The position picks the view type. The tag lets other code find
 * a page with findViewWithTag. destroyItem drops the view from the container, so a later
 * instantiateItem for that position builds a new one.
 */
package audio.musicplayer.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import audio.musicplayer.android.R;
import audio.musicplayer.android.equalizer.VisualizerView;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.SquareImageView;

/**
 * The five player pages Constant numbers, each view tagged with its page's tag: the current song's
 * art, then the visualizer views; only the sea page gets fed, by PlayerPagerFragment.
 */
public class PlayerPagerAdapter extends PagerAdapter {

    private Context context;

    public PlayerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * This must stay 5: StaticViewPager keeps getCount() - 1 pages offscreen, which keeps all five
     * pages built.
     */
    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position) {
            case Constant.COVER_PAGE:
                SquareImageView imageView = new SquareImageView(context);
                // Reads the current song at PlayerConstants.SONG_NUMBER, as VisualizerPageFragment does.
                Bitmap bitmap = Functions.getAlbumart(context, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
                // Songs without album art show the bundled default image.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.default_albumart);
                }
                imageView.setTag(Constant.COVER_PAGE_TAG);
                view = imageView;
                break;
            // The bar and GD pages are the same plain VisualizerView, told apart only by their
            // tags.
            case Constant.BAR_PAGE:
                view = new VisualizerView(context);
                view.setTag(Constant.BAR_PAGE_TAG);
                break;
            case Constant.GD_PAGE:
                view = new VisualizerView(context);
                view.setTag(Constant.GD_PAGE_TAG);
                break;
            case Constant.SEA_PAGE:
                view = new SeaBreathVisualizerView(context);
                view.setTag(Constant.SEA_PAGE_TAG);
                break;
            // Any position other than the four named constants gets the pulse page.
            default:
                view = new VisualizerView(context);
                view.setTag(Constant.PULSE_PAGE_TAG);
                break;
        }
        // The view is both added here and returned, so isViewFromObject can match it by identity
        // and destroyItem can remove it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
