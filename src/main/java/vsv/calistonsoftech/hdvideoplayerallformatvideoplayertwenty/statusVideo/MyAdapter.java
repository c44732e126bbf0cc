/*
 * Supplies ViewPager pages: position 0 builds a new VideoFragmentRecent and position 1 a new
 * VideoFragmentSaved, while getCount reports the tab count given to the constructor.
 * FragmentPagerAdapter calls getItem only for a page whose fragment its manager does not already
 * hold.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyAdapter extends FragmentPagerAdapter {
    Context myContext;
    int totalTabs;

    public MyAdapter(FragmentActivity context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:
                return new VideoFragmentRecent();
            case 1:
                return new VideoFragmentSaved();

            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return totalTabs;
    }
}
