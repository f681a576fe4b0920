/*
 * A RecyclerView that handles no touch events of its own.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表里嵌套的列表：自己不处理触摸，点击交给外层的行。
 */
public class NoTouchRecyclerView extends RecyclerView {

    public NoTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves each touch unhandled, so the enclosing row receives and handles
        // the tap; as a result this list also cannot be scrolled by dragging.
        return false;
    }
}
