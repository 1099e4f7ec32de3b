/*
 * Shows a horizontal banner carousel of ad images in a ViewPager, with a row of dot indicators
 * beneath it that marks the current page. setImageResources builds one dot per ad, installs the
 * adapter, jumps to the middle page and arms a Handler task that moves forward one page after 3000
 * ms. The page-change listener wraps the pager around at either end after a drag and updates the
 * dots. A touch stops the timer and lifting the finger re-arms it. The adapter recycles destroyed
 * ImageViews through a cache list and loads each image's URL asynchronously with ImageLoader.
 */
package com.lorlaren.materialshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.AdDetail;
import com.lorlaren.materialshop.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件
 *
 * @typeName ImageCycleView
 */

public class ImageCycleView extends LinearLayout {
    /**
     * Set to the number of ads by setImageResources; the timer task and the page listener use it
     * as the page count.
     */
    int currentNum;
    private Context mContext;
    private boolean isStop;
    private ViewPager mAdvPager = null;
    private ImageCycleAdapter mAdvAdapter;
    private ImageView mImageView = null;
    private ImageView[] mImageViews = null;
    // 装ImageView数组
    private ViewGroup mGroup;
    /**
     * Selects the dot artwork: 1 uses the banner_dian set and any other value uses the
     * cicle_banner_dian set.
     */
    public int stype = 1;
    // 图片加载显示选项
    DisplayImageOptions options;

    /**
     * 点击回调监听
     *
     */
    public interface ImageCycleViewListener {
        // 单击图片事件
        void onImageClick(int position, View imageView);
    }

    /**
     * 覆写监听类
     *
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True once a drag has turned into a fling (SETTLING). The idle branch then skips its
         * wrap-around, so only a plain drag that stops at an end page wraps.
         */
        boolean isScrolled = false;

        // 设置状态改变
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Every time the pager comes to rest, whether moved by the user or by the timer,
                // the auto-advance is re-armed from a full 3000 ms.
                startImageTimerTask();
            }
            switch (state) {
                // 这个方法有必要详细解释一下。这个方法有3个状态（0，1，2）。
                // 0：是静止没有任何滑动。
                case ViewPager.SCROLL_STATE_IDLE:
                    // 手势滑动，空闲中
                    if ((mAdvPager.getCurrentItem() == mAdvPager.getAdapter().getCount() - 1) && !isScrolled) {
                        // Dragging to rest on the last page jumps to the first, and resting on the
                        // first page jumps to the last; with 4 ads, a stop at page 3 goes to page
                        // 0.
                        mAdvPager.setCurrentItem(0);
                    } else if (mAdvPager.getCurrentItem() == 0 && !isScrolled) {
                        mAdvPager.setCurrentItem(mAdvPager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:// 界面正在滚动
                    isScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 手指做了抛的动作（手指离开屏幕执行）
                    isScrolled = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int positon, float offset, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (currentNum == position) {
                mAdvPager.setCurrentItem(0);
            }
            // Maps the page to its dot; with 4 ads, position 2 highlights dot 2 and the loop below
            // dims dots 0, 1 and 3.
            position = position % mImageViews.length;
            if (stype == 1) {
                mImageViews[position].setBackgroundResource(R.mipmap.banner_dian_focus);
            } else {
                mImageViews[position].setBackgroundResource(R.mipmap.cicle_banner_dian_focus);
            }
            for (int index = 0; index < mImageViews.length; index++) {
                if (position != index) {
                    if (stype == 1) {
                        mImageViews[index].setBackgroundResource(R.mipmap.banner_dian_blur);
                    } else {
                        mImageViews[index].setBackgroundResource(R.mipmap.cicle_banner_dian_blur);
                    }
                }
            }
        }

    }

    // 图片滚动任务
    private Handler mHandler = new Handler();
    private Runnable mImageTimerTask = new Runnable() {

        @Override
        public void run() {
            // Does nothing until setImageResources has created the dots, so starting the timer
            // before any data is set cannot touch a pager without an adapter.
            if (mImageViews != null) {

                // 下标等于图片列表长度说明已滚动到最后一张图片,重置下标
                if (currentNum - 1 == mAdvPager.getCurrentItem()) {
                    mAdvPager.setCurrentItem(0);
                } else {
                    mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
                }
                // The task reposts itself only while isStop is false; stopImageTimerTask sets that
                // flag and removes any pending post.
                if (!isStop) {
                    mHandler.postDelayed(mImageTimerTask, 3000);
                }

            }
        }
    };

    private void startImageTimerTask() {
        // Stopping first removes any queued run, so repeated start calls never stack several
        // pending posts on the handler.
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    private void stopImageTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    public ImageCycleView(Context context) {
        super(context);
    }

    @SuppressLint("Recycle")
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cycle_view, this);
        // Only this constructor inflates the layout and finds the pager and dot container; the
        // single-argument constructor leaves them null.
        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());

        mGroup = (ViewGroup) findViewById(R.id.viewGroup);

        // Shows a loading placeholder while each image loads and a failure image for an empty URI
        // or a failed load. Images are cached in memory and on disk, and RoundedBitmapDisplayer(0)
        // uses a zero corner radius.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.photo_rectangle_loading)
                .showImageForEmptyUri(R.mipmap.photo_rectangle_loading_failed)
                .showImageOnFail(R.mipmap.photo_rectangle_loading_failed).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
    }

    /**
     * 覆写轮播图控件的适配器
     *
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * 图片视图缓存列表
         */
        private ArrayList<ImageView> mImageViewCacheList;

        /**
         * 图片资源列表
         */
        private List<AdDetail> mAdList = new ArrayList<AdDetail>();

        /**
         * 广告图片点击监听回调
         */
        private ImageCycleViewListener mImageCycleViewListener;

        private Context mContext;

        public ImageCycleAdapter(Context context, List<AdDetail> adList, ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // One page per ad; the modulo in instantiateItem keeps indices within the list even
            // though they are already below this count.
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // The ImageView is removed from the pager itself, which is the container this adapter
            // is attached to, and is then kept for reuse.
            mAdvPager.removeView(view);
            mImageViewCacheList.add(view);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 给容器添加一个View，并将其返回在做展示用
            String imageUrl = mAdList.get(position % mAdList.size()).getAd_link();
            ImageView imageView = null;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                // Width is the screen width and height is half of it, giving a 2:1 banner; a 1080
                // px screen gives 1080×540.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext),
                        ScreenUtil.getScreenWidth(mContext) / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(mAdList.get(position % mAdList.size()));
                // Only newly created views get a listener; recycled views keep the one they
                // already have and rely on the refreshed tag.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 复用的视图以标签中的当前下标为准
                        mImageCycleViewListener.onImageClick((Integer) v.getTag(), v);
                    }
                });
            } else {
                imageView = mImageViewCacheList.remove(0);
            }

            // The tag is rewritten on every bind, so a recycled view reports the ad index of the
            // page it now shows.
            imageView.setTag(position % mAdList.size());
            container.addView(imageView);

            // 异步加载图片
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
            return imageView;
        }

    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    public void pushImageCycle() {
        stopImageTimerTask();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_UP and ACTION_CANCEL (a parent took the gesture over) restart the timer. Every
        // other action, including move, stops it, so the carousel holds still under the finger.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startImageTimerTask();
        } else {
            stopImageTimerTask();
        }
        // The event is always passed on, so the pager still receives the gesture after the timer
        // has been toggled.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 装填图片数据
     */
    public void setImageResources(List<AdDetail> imagesCycleDetails, ImageCycleViewListener imageCycleViewListener,
                                  int type) {
        // The list must not be null, since its size is read straight away. Each call replaces the
        // dots, the adapter and the page count.
        this.stype = type;
        // 清除之前数据
        mGroup.removeAllViews();
        int count = imagesCycleDetails.size();
        mImageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            mImageView = new ImageView(mContext);
            // Each dot is a square of dimen_5 with a dimen_2 margin on every side; these values
            // are read again on each pass of the loop.
            int dotSize = getResources().getDimensionPixelSize(R.dimen.dimen_5);
            int dotMargin = getResources().getDimensionPixelSize(R.dimen.dimen_2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageView.setLayoutParams(params);
            mImageViews[i] = mImageView;
            // Dot 0 starts highlighted, although the pager is then moved to the middle page;
            // onPageSelected updates the highlight when that page is selected.
            if (i == 0) {
                if (stype == 1) {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);
                } else {
                    mImageViews[i].setBackgroundResource(R.mipmap.cicle_banner_dian_focus);
                }
            } else {
                if (stype == 1) {
                    mImageViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
                } else {
                    mImageViews[i].setBackgroundResource(R.mipmap.cicle_banner_dian_blur);
                }
            }

            mGroup.addView(mImageViews[i]);
        }
        currentNum = imagesCycleDetails.size();
        mAdvAdapter = new ImageCycleAdapter(mContext, imagesCycleDetails, imageCycleViewListener);
        mAdvPager.setAdapter(mAdvAdapter);
        // Starts on the middle page: 5 ads open on page 2 and 4 ads open on page 2. The timer is
        // then armed to step forward from there.
        mAdvPager.setCurrentItem(currentNum / 2);
        startImageTimerTask();
    }
}
