/*
 * First-run guide that shows three full-screen images in a ViewPager with a circle indicator. The
 * guide can be left by the button on the last page or by a leftward drag of more than 100 pixels
 * while on that page. Either way it opens MainActivity, saves the app's version name in the
 * version preferences, and finishes with a custom animation. The adapter inflates each page when
 * it is needed and removes it when the pager discards it.
 */
package com.lorlaren.materialshop.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.materialshop.R;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnTouchListener {

    CircleIndicator indicator;
    private ViewPager vp;
    /**
     * x position of the last touch-down, used by onTouch to measure how far the drag went.
     */
    private int lastX = 0;
    /**
     * Mirrors the selected page; 2 is the last of the three pages.
     */
    private int currentIndex = 0;
    String appVersion;

    private void setVersion() {
        // Stores appVersion under the key version, and commit writes it synchronously.
        SharedPreferences sp = getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("version", appVersion);
        ed.commit();
    }

    /**
     * Has the public (View) signature that an android:onClick layout attribute requires.
     */
    public void GotoMain(View v) {
        Intent intoMainActivity = new Intent(GuideActivity.this,
                MainActivity.class);

        startActivity(intoMainActivity);
        setVersion();
        overridePendingTransition(R.anim.guide_animin, R.anim.guide_animexit);
        this.finish();
    }

    @Override
    protected String getPageId() {
        // A null id turns off the base class page and touch reports for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        vp = ((ViewPager) this.findViewById(R.id.guide_pager));
        vp.setAdapter(new GuidePagerAdapter());
        indicator = (CircleIndicator) findViewById(R.id.guide_indicator);
        indicator.setViewPager(vp);
        vp.setOnTouchListener(this);
        vp.setOnPageChangeListener(this);

        try {
            // versionName comes from the installed package; if the lookup fails, appVersion stays
            // null.
            PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception e) {
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        int[] imgs = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(GuideActivity.this, R.layout.view_guide_pager, null);
            ImageView iv = (ImageView) view.findViewById(R.id.guide_imageView1);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView gotoButton = (TextView) view.findViewById(R.id.guide_button1);

            iv.setImageResource(imgs[position]);

            // Only the last page shows the go button. Each page's view is inflated fresh, so every
            // position sets the button's visibility.
            if (position == (imgs.length - 1)) {
                gotoButton.setVisibility(View.VISIBLE);
            } else {
                gotoButton.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The indicator is hidden on the last page; the fixed 2 matches the three images.
        if (position == 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a touch-down at x=400 and a move to x=290 gives 110 > 100, so on the
                // last page the guide exits.
                if (lastX - event.getX() > 100 && currentIndex == 2) {
                    Intent intoMainActivity = new Intent(GuideActivity.this,
                            MainActivity.class);

                    startActivity(intoMainActivity);
                    setVersion();
                    overridePendingTransition(R.anim.guide_animin,
                            R.anim.guide_animexit);
                    this.finish();
                }

                break;

            default:
                break;
        }
        // Returning false leaves the event to the ViewPager, so normal swiping still works.
        return false;
    }
}
