/*
 * Fills a horizontal scroll view with one TextView tab per page of a ViewPager's adapter.
 * setViewPager builds the tabs and registers a PageListener on the pager. That listener copies the
 * pager's position and scroll fraction into shared fields and redraws. onDraw reads those fields
 * to place the indicator bar. Outside code that wants pager events registers through
 * setOnPageChangeListener, because the strip forwards every event to that delegate.
 */
package com.brarino.se.viewpagetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page, and a line under the current tab follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of this scroll view. Its child i is the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private int textColor = Color.BLACK;

    private ViewPager pager;
    /**
     * Receives every pager event after the strip has updated itself.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The page the pager reports as the leftmost visible one, with the fraction, from 0 up to 1,
     * scrolled toward the next page. Both are read in onDraw.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tabs container at least as wide as the strip, so that tabs which fit share the
        // whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Without this line the indicator is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // dp values are turned into pixels. At density 3.0, the indicator is 9px tall and each tab
        // gets 36px of padding on each side.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.BLACK);
    }

    /**
     * The pager must already have an adapter: getAdapter is read right away and its count is used.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());

        // Clears earlier tabs, so a new adapter or pager gets a fresh set.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, so each click listener keeps its own page number.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Uses the colour stored by setTextColor, so a colour set before setViewPager still
            // applies.
            tab.setTextColor(textColor);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width WRAP_CONTENT with weight 1 gives every tab its text width plus an equal share
            // of any spare width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the indicator on the pager's current page, not on page 0.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        // The colour is kept for tabs built later and also applied to the tabs that already exist.
        textColor = color;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index with no tab, for example before setViewPager or
        // with an empty adapter, and then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null)
            return;

        // Between two pages the line slides from the current tab towards the next one.
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Example: the current tab spans 0 to 100, the next spans 100 to 220, and the offset is
        // 0.25. The bar then runs from 25 to 130. On the last tab, next is null and the bar stays
        // put.
        if (currentPositionOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The bar runs along the bottom edge of the strip, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        /**
         * Called repeatedly while the pager scrolls. Each call moves the indicator through the
         * shared fields.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null)
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null)
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            invalidate();
            if (delegatePageListener != null)
                delegatePageListener.onPageSelected(position);
        }

        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null)
                delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
