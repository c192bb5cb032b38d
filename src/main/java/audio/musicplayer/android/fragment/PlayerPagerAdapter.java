package audio.musicplayer.android.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public class PlayerPagerAdapter extends PagerAdapter {
    public PlayerPagerAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
