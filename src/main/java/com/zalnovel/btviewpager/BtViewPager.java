/*
 * Extends ViewPager with a row of tappable title tabs and a sliding indicator image that tracks
 * the pages. setPageDate must be called with the host activity plus the caller's scroll view,
 * indicator image and tab container. It sizes tabs to half the screen width, then builds one
 * fragment per model by reflection and one TextView tab for each. Tab taps call setCurrentItem,
 * and MyOnPageChangeListener moves the indicator during drags, on selection and on a cancelled
 * swipe, sharing beginPosition, endPosition, currentFragmentIndex and isEnd between its callbacks.
 */
package com.zalnovel.btviewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BtViewPager extends ViewPager implements View.OnClickListener {

    private FragmentActivity context;
    private List<? extends BtViewPagerModel> lists;

    /**
     * color_p colours the selected tab and color_n every other tab. New colours apply only when
     * tabs are built or a page is selected, so set them before setPageDate.
     */
    private int color_p = Color.parseColor("#123B46");
    private int color_n = Color.parseColor("#2E4C59");
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    private LinearLayout mLinearLayout;

    private BtViewPagerAdapter btViewPagerAdapter;
    // 标记Fragment
    private int currentFragmentIndex;
    // 动画图片滚动的X轴方向
    private int beginPosition;
    //动画图片滚动的结束方向
    private int endPosition;
    // 移动位图的移动距离
    private int item_width;

    private HorizontalScrollView mHorizontalScrollView;
    // 动画图片
    private ImageView mImageView;
    // 是否结束动画
    private boolean isEnd;

    public BtViewPager(Context context) {
        super(context);
    }

    public BtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setColor_p(int color_p) {

        this.color_p = color_p;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setColor_p(String color_p) {
        this.color_p = Color.parseColor(color_p);
    }

    public void setColor_n(int color_n) {
        this.color_n = color_n;
    }

    public void setColor_n(String color_n) {
        this.color_n = Color.parseColor(color_n);
    }

    /**
     * indicatorHeightType：1指示器高度为4dp，2指示器高度填满父布局，其他值保持原高度
     *
     * @param context
     * @param lists
     * @param mHorizontalScrollView
     * @param mImageView
     * @param mLinearLayout
     * @param havePageTransformer 是否使用翻页动画
     * @param indicatorHeightType
     */
    public void setPageDate(FragmentActivity context, List<? extends BtViewPagerModel> lists, HorizontalScrollView mHorizontalScrollView, ImageView mImageView, LinearLayout mLinearLayout, boolean havePageTransformer, int indicatorHeightType) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Each tab is half the screen width, so two tabs fit on screen; a 1080-pixel display gives
        // 540-pixel tabs and a 540-pixel indicator.
        item_width = (int) (dm.widthPixels / 2.0);

        this.context = context;
        this.lists = lists;
        this.mHorizontalScrollView = mHorizontalScrollView;
        this.mImageView = mImageView;
        mImageView.getLayoutParams().width = item_width;
        // Other indicatorHeightType values keep the height set by the layout.
        switch (indicatorHeightType) {
            case 1:
                mImageView.getLayoutParams().height = (int) dip2px(context, 4);
                break;
            case 2:
                mImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        this.mLinearLayout = mLinearLayout;
        if (havePageTransformer) {
            setPageTransformer(true, new DepthPageTransformer());
        } else {
            setPageTransformer(true, null);
        }
        setBtViewPagerAdapter();
    }

    /**
     * 按照判断的类型显示样式
     */
    private void setBtViewPagerAdapter() {
        // With no list, nothing is built and the earlier tabs and fragments remain.
        if (lists == null)
            return;
        // Clearing first lets a new list replace the pages without leaving duplicate tabs.
        fragments.clear();
        textViews.clear();
        mLinearLayout.removeAllViews();

        int size = lists.size();
        for (int i = 0; i < size; i++) {
            BtViewPagerModel btViewPagerModel = lists.get(i);
            try {
                // The model's class needs an accessible no-argument constructor; if reflection
                // fails, the trace is printed and no fragment is added for that item.
                BaseFragment b = btViewPagerModel.getNowClass().newInstance();
                b.setBtViewPagerModel(btViewPagerModel);
                fragments.add(b);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setText(btViewPagerModel.getTitle());
            textView.setTextColor(color_n);
            if (i == 0) {
                textView.setTextColor(color_p);
            }
            textView.setOnClickListener(this);
            // The tag holds the tab index, which onClick parses back into a page number.
            textView.setTag(i);
            textViews.add(textView);
            mLinearLayout.addView(textView, item_width, LinearLayout.LayoutParams.MATCH_PARENT);

        }

        btViewPagerAdapter = new BtViewPagerAdapter(context.getSupportFragmentManager(), fragments);
        this.setAdapter(btViewPagerAdapter);
        btViewPagerAdapter.setFragments(fragments);
        setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * dp转换成px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public float dip2px(Context context, float dpValue) {
        // Adding 0.5 makes the caller's int cast round to the nearest pixel: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, cast to 5 rather than 4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        currentFragmentIndex = getCurrentItem();
        // Setting endPosition to the current tab's offset makes the onPageSelected animation start
        // from where the indicator sits now.
        endPosition = currentFragmentIndex * item_width;
        int index = Integer.parseInt(v.getTag().toString());
        setCurrentItem(index);
    }

    /**
     * 监听器更改页面
     * */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // 创建平移动画
            Animation animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            beginPosition = item_width * position;
            currentFragmentIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            mImageView.startAnimation(animation);
            // Scrolls so the tab left of the selected one sits at the left edge, leaving the
            // selected tab in the second half-width slot; for position 0, the scroll view clamps
            // the negative offset to 0.
            mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);

            // 重置颜色
            for (TextView textView : textViews) {
                textView.setTextColor(color_n);
            }

            textViews.get(position).setTextColor(color_p);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isEnd) {
                // Swiping toward the next page: with 540-pixel tabs, current index 1 and offset
                // 0.25, endPosition is 540 + 135 = 675.
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                // Swiping back, ViewPager reports the previous page as position; with current
                // index 1 and offset 0.75, endPosition is 540 - 135 = 405.
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                Animation animation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
                animation.setFillAfter(true);
                // A zero-duration animation with fill-after moves the indicator straight to
                // endPosition, and beginPosition carries that point to the next scroll event.
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                mHorizontalScrollView.invalidate();
                beginPosition = endPosition;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isEnd = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                isEnd = true;
                beginPosition = currentFragmentIndex * item_width;
                if (getCurrentItem() == currentFragmentIndex) {
                    mImageView.clearAnimation();
                    // 创建一个新的动画返回目标开始位置的起始位置
                    Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(100);
                    mImageView.startAnimation(animation);
                    mHorizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * item_width;
                }
            }
        }
    }
}
