package audio.musicplayer.android.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import audio.musicplayer.android.object.Constant;

/**
 * The player pager of PlayerPagerFragment. All its pages stay built, so findViewWithTag finds any of them, and
 * each adapter opens on the sea page.
 */
public class StaticViewPager extends ViewPager {
    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setOffscreenPageLimit(adapter.getCount() - 1);
        setCurrentItem(Constant.SEA_PAGE, false);
    }
}
