/*
 * A chart marker for MPAndroidChart. It inflates a layout into itself, measures itself to the size
 * of its content, and draws itself on the chart canvas at the highlighted point shifted by
 * getOffset(). Subclasses that change text after refreshContent still get the right size, because
 * draw measures again.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 图表标记的基类：加载标记布局，记住所属图表，在选中点的位置加上偏移画出自己
 */
public class NewMarkerView extends RelativeLayout implements IMarker {
    private Chart<?> mChartView;

    public NewMarkerView(Context context, int layoutResource) {
        super(context);
        // The layout is inflated with this view as its parent, so the layout's children become
        // children of this view.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public Chart<?> getChartView() {
        return mChartView;
    }

    public void setChartView(Chart<?> chart) {
        mChartView = chart;
    }

    @Override
    public MPPointF getOffset() {
        // A zero offset puts the marker's top-left corner exactly on the highlighted point;
        // overriding this method shifts the marker.
        return new MPPointF(0, 0);
    }

    /**
     * 子类先调用这里：按当前内容测量布局，之后getWidth()/getHeight()有效
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // 子类在super之后才改文字和宽度，画之前再量一次
        measureAndLayout();
        MPPointF offset = getOffset();
        // Saving and restoring the canvas keeps the translation from affecting the rest of the
        // chart drawing.
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        // UNSPECIFIED sets no size limit from a parent, so the view takes the full size of its
        // content, such as the width of its text.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        // The view is laid out at the origin; its place on the chart comes only from the canvas
        // translation in draw.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
