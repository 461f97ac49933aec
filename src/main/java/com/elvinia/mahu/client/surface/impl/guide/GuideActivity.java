/*
 * Shows a three-page swipeable onboarding pager with a row of three indicator dots, then hands off
 * to the main screen. onCreate wires three pieces together: the adapter inflates one layout per
 * page, a page-change listener highlights the dot for the selected page, and a page transformer
 * shifts each page's images and button by that page's scroll offset. The button on the last page
 * starts MainActivity with a shared-element transition and finishes this activity a second later.
 */
package com.elvinia.mahu.client.surface.impl.guide;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;

public class GuideActivity extends AppCompatActivity {
    final String logTag = getClass().getSimpleName();
    ViewPager viewPager;
    /**
     * Its length has to equal getCount() (3), because onPageSelected indexes it directly with the
     * page position.
     */
    View[] indicators = new View[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        indicators[0] = findViewById(R.id.indicator1);
        indicators[1] = findViewById(R.id.indicator2);
        indicators[2] = findViewById(R.id.indicator3);

        viewPager = findViewById(R.id.guideViewPager);
        viewPager.setAdapter(new GuidePagerAdapter());
        // A limit of 3 keeps all three pages attached, so swiping never destroys and re-inflates a
        // page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to the unselected background before the one at position is
                // marked, so only one dot shows as selected.
                for (View indicator : indicators) {
                    indicator.setBackgroundResource(R.drawable.bg_indicator);
                }
                indicators[position].setBackgroundResource(R.drawable.bg_indicator_sel);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The transformer is called for each attached page on every scroll frame, with that page's
        // own offset.
        viewPager.setPageTransformer(true, (view, position) -> {
            applyParallax(view, position);
        });

    }

    /**
     * Position is the page's offset from the centred page: 0 when centred, -1 one page to the
     * left, 1 one page to the right. Each findViewById returns null on pages whose layout lacks
     * that id, so the null checks choose which page's views move. At position 0.5 the images move
     * 400 px down, and the button moves 300 px right and 400 px down.
     */
    private void applyParallax(View view, float position) {
        View img1 = view.findViewById(R.id.imageView_guide1), img2 = view.findViewById(R.id.imageView_guide2);
        // Only img2 is checked, so img1 is expected to sit in the same layout whenever img2 does;
        // the same holds for img3 and img4.
        if (img2 != null) {
            Log.e(logTag,""+position);
            img1.setTranslationY(position * 800);
            img2.setTranslationY(position * 800);
        }
        View img3 = view.findViewById(R.id.imageView_guide3), img4 = view.findViewById(R.id.imageView_guide4);
        if (img4 != null) {
            img3.setTranslationY(position * 800);
            img4.setTranslationY(position * 800);
        }
        View button = view.findViewById(R.id.button_nextPage3);
        if (button != null) {
            button.setTranslationX(position * 600);
            button.setTranslationY(position * 800);
        }
    }


    /**
     * Each item object is the inflated View itself, which is why isViewFromObject compares by
     * identity and destroyItem casts the object back to View.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, int position) {
            // getCount limits position to 0, 1 or 2, so one of the branches assigns view.
            View view = null;
            if (position == 0) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_guide_page1, container, false);
            } else if (position == 1) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_guide_page2, container, false);
            } else if (position == 2) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_guide_page3, container, false);
                // A final copy lets the click listener reach this page's button after the method
                // returns.
                final View guideView = view;
                view.findViewById(R.id.button_nextPage3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(v.getContext(), MainActivity.class);
                        // Pairs this page's button with the shared-element name "postbtn" for the
                        // scene transition into MainActivity.
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(GuideActivity.this, Pair.create(guideView.findViewById(R.id.button_nextPage3), "postbtn")).toBundle());
                        // Finishing is delayed by 1000 ms so the transition has time to play
                        // before this activity is removed.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}
