// Stand-in for MPAndroidChart (not served here): computes x label positions for the visible range
// (into the axis' mEntries) and draws the labels below the content area.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final XAxis mXAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = xAxis;
        mXAxis = xAxis;
    }

    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /** Label count labels spread evenly from min to max. */
    protected void computeAxisValues(float min, float max) {
        // Unlike the library, which picks rounded steps from granularity and forced counts and
        // fills mCenteredEntries, this stub ignores those settings and sets mDecimals to 0. A
        // count under 2 becomes 2, so count 6 over 0..10 gives 0, 2, 4, 6, 8, 10.
        int count = Math.max(mAxis.getLabelCount(), 2);
        mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mAxis.mEntries[i] = min + (max - min) * i / (count - 1);
        }
        mAxis.mEntryCount = count;
        mAxis.mDecimals = 0;
        computeSize();
    }

    protected void computeSize() {
        // label sizes do not change the plain layout
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        MPPointF anchor = new MPPointF(0.5f, 0f);
        float y = mViewPortHandler.contentBottom() + Utils.convertDpToPixel(4f);
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            float value = mAxis.isCenterAxisLabelsEnabled() ? mAxis.mCenteredEntries[i] : mAxis.mEntries[i];
            float x = mTrans.getPixelX(value);
            if (x >= mViewPortHandler.contentLeft() && x <= mViewPortHandler.contentRight()) {
                drawLabel(c, mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), x, y, anchor, 0f);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
