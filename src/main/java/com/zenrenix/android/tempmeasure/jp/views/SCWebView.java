/*
 * A WebView that reports its scroll position and whether it can scroll to a dialog's scroll
 * controller, and refuses touches while the controller has locked it.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.kongzue.dialogx.interfaces.ScrollController;

/**
 * 全屏对话框（DialogX FullScreenDialog）里的网页。对话框按 tag "ScrollController" 找到它，
 * 网页能上滚时先滚网页，滚到顶再拖动对话框；拖动对话框时锁住网页滚动。
 */
public class SCWebView extends WebView implements ScrollController {
    /**
     * Set through lockScroll; while it is true, every touch on the page is refused.
     */
    private boolean lockScroll;

    public SCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getScrollDistance() {
        return getScrollY();
    }

    @Override
    public boolean isCanScroll() {
        // True if the page can still move in either direction, down (1) or up (-1).
        return canScrollVertically(1) || canScrollVertically(-1);
    }

    @Override
    public void lockScroll(boolean lockScroll) {
        this.lockScroll = lockScroll;
    }

    @Override
    public boolean isLockScroll() {
        return lockScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, this returns false without passing the event to WebView, so the page
        // neither scrolls nor receives taps.
        return !lockScroll && super.onTouchEvent(event);
    }
}
