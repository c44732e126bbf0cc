/*
 * Hosts a two-page pager of status videos, with page 0 for recent and page 1 for saved, built as
 * child fragments through MyAdapter. Two image buttons jump to a page and swap their pressed and
 * unpressed drawables. A page-change listener applies the same drawables when the user swipes, so
 * the icons and the page stay in step. A back button starts the splash screen and carries over the
 * host activity's intent extras.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.SplashActivity;

public class Show_Story_Activity extends Fragment {
    ImageView imbback,recent,saved;
    ViewPager viewPager;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_show__story, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        imbback = view.findViewById(R.id.back);

        imbback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(), SplashActivity.class);
                // Copies every extra of the activity's launching intent into the new one, so the
                // splash screen gets the same inputs.
                intent.putExtras(getActivity().getIntent());
                startActivity(intent);

            }
        });


        // The child fragment manager makes both pages nested fragments owned by this fragment; the
        // count of 2 matches the two positions MyAdapter builds, 0 and 1.
        viewPager.setAdapter(new MyAdapter(getActivity(), getChildFragmentManager(), 2));

        recent = view.findViewById(R.id.recent);
        saved = view.findViewById(R.id.saved);

        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button sets the page and both icons together; if the page changes, the
                // listener below sets the same icons again, which leaves them as they are.
                viewPager.setCurrentItem(0);
                recent.setImageResource(R.drawable.recent_press);
                saved.setImageResource(R.drawable.save_unpress);
            }
        });
        saved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                recent.setImageResource(R.drawable.recent_unpress);
                saved.setImageResource(R.drawable.save_press);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs on a swipe as well as on setCurrentItem; setting the page already shown changes
            // nothing, and each case marks only its own icon as pressed.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        recent.setImageResource(R.drawable.recent_press);
                        saved.setImageResource(R.drawable.save_unpress);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        recent.setImageResource(R.drawable.recent_unpress);
                        saved.setImageResource(R.drawable.save_press);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
