/*
 * Lays out a hidden header TextView above a view built by the subclass, inside a vertical
 * LinearLayout. It turns a downward drag into a refresh, but only while that view sits at its top
 * and no refresh is running. onInterceptTouchEvent takes the gesture from the child once the
 * finger has gone down more than the touch slop. onTouchEvent then shifts the content with the
 * finger, and on release decides whether to set mRefreshing and call the listener. mRefreshing
 * blocks new pulls until the owner calls onRefreshComplete. The header text comes from a time that
 * Prefs stores under a key the caller chooses.
 */
package com.brarino.se.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarino.se.common.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A refreshable view under a "last updated" line. Pulling the view down from its top by at least
 * 60dp and letting go starts a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final String LABEL_PREFIX = "최근 업데이트: ";

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase<?> refreshView);
    }

    /**
     * Set once in the constructor and never replaced; subclasses reach it through
     * getRefreshableView.
     */
    private final T mRefreshableView;
    private final TextView mHeaderText;
    private final int mTouchSlop;
    private final float mPullThreshold;
    private OnRefreshListener mOnRefreshListener;
    /**
     * True from a qualifying release until onRefreshComplete. While it is true, isReadyForPull
     * fails, so no new drag can start.
     */
    private boolean mRefreshing = false;
    private boolean mIsBeingDragged = false;
    /**
     * The y of the last ACTION_DOWN. Both touch handlers measure the pull distance from it.
     */
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels. At density 2.0 this is 120px, so the release must land at least 120px
        // below the point of the down event.
        mPullThreshold = 60 * getResources().getDisplayMetrics().density;

        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setVisibility(GONE);
        addView(mHeaderText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This is called from the base constructor, before a subclass's own field initialisers
        // have run. The subclass's createRefreshableView must therefore not rely on those fields.
        mRefreshableView = createRefreshableView(context);
        // It is added after the header, so it sits below it and fills the rest of the height.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /**
     * Shows the time kept under key; a null key or no stored time hides the line.
     */
    public void setUpdatedLabel(String key) {
        // A null key skips Prefs entirely. isEmpty then treats a null key and a key with no stored
        // time the same way.
        String time = key == null ? null : Prefs.getString(key);
        mHeaderText.setText(TextUtils.isEmpty(time) ? "" : LABEL_PREFIX + time);
        mHeaderText.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    /**
     * Stores the current time under key, then shows it.
     */
    public void setLastUpdatedLabel(String key) {
        // With a null key nothing is stored, and setUpdatedLabel then hides the line.
        if (key != null)
            Prefs.putString(key, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        setUpdatedLabel(key);
    }

    private boolean isReadyForPull() {
        // canScrollVertically(-1) is false only when the view cannot scroll further up, that is,
        // when it shows its top.
        return !mRefreshing && !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts clean: its origin is recorded and any drag from the last
                // gesture is forgotten.
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move larger than the slop counts. Upward moves, and moves while
                // the content can still scroll up, stay with the child.
                if (!mIsBeingDragged && ev.getY() - mInitialY > mTouchSlop && isReadyForPull())
                    mIsBeingDragged = true;
                break;
        }
        // Once this returns true, the child receives ACTION_CANCEL and the rest of the gesture
        // goes to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                // A down event reaches here only if no child took it. Claiming it only when a pull
                // is possible is what lets the later moves arrive here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // The same slop test as in onInterceptTouchEvent, for gestures that come straight
                // to this view. Example: a finger 200px below the down point gives scrollTo(0,
                // -100), drawing the content 100px lower. A finger above the start point is
                // clamped to 0.
                if (!mIsBeingDragged && pulled > mTouchSlop && isReadyForPull())
                    mIsBeingDragged = true;
                // The content follows the finger at half its distance.
                if (mIsBeingDragged)
                    scrollTo(0, -(int) Math.max(0, pulled / 2));
                // Every move is consumed so that the gesture keeps coming here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content snaps back on every release or cancel, whether or not a refresh
                // starts.
                scrollTo(0, 0);
                // Only a real lift, not a cancel, of an active drag counts, and it must land at
                // least mPullThreshold below the origin. At density 2.0, a lift 150px down starts
                // a refresh and one at 100px does not.
                boolean release = mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled >= mPullThreshold;
                mIsBeingDragged = false;
                if (release && !mRefreshing) {
                    mRefreshing = true;
                    // mRefreshing stays true even without a listener, so onRefreshComplete is
                    // still needed before the next pull.
                    if (mOnRefreshListener != null)
                        mOnRefreshListener.onRefresh(this);
                }
                return true;
        }
        return false;
    }
}
