/*
 * Draws the x axis of an MPAndroidChart chart with two changes to the library's behaviour. First,
 * label positions can come from a listener instead of the usual evenly spaced computation. Second,
 * a label that contains a space is drawn on two lines with different sizes and colours.
 * computeAxisValues fills the axis fields mEntries, mEntryCount and mDecimals, which the base
 * renderer reads later; drawLabel then receives each formatted string for those positions. The
 * listener must be set before the chart lays out its axis for its points to be used.
 */
package com.zenrenix.android.tempmeasure.jp.fragment.chatconfig;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MineXAxisRenderer extends XAxisRenderer {
    /**
     * When this listener is set, it supplies the label positions; when it is null, the default
     * spacing below is used.
     */
    private OnGetLablePointsListenner onGetLablePointsListenner;

    public MineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }


    public OnGetLablePointsListenner getOnGetLablePointsListenner() {
        return onGetLablePointsListenner;
    }

    public void setOnGetLablePointsListenner(OnGetLablePointsListenner onGetLablePointsListenner) {
        this.onGetLablePointsListenner = onGetLablePointsListenner;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The listener is consulted only when max is positive, so a range that ends at or below
        // zero falls back to the default spacing. The array it returns becomes the entries as-is,
        // and labels are shown with no decimals.
        if (getOnGetLablePointsListenner() != null && max > 0) {
            mAxis.mEntries = onGetLablePointsListenner.getPoints(min, max);
            mAxis.mEntryCount = mAxis.mEntries.length;
            mAxis.mDecimals = 0;
        } else {
            int labelCount = mAxis.getLabelCount();
            double range = Math.abs(max - min);
            // If no labels are wanted or the range is zero or infinite, the axis gets no entries
            // and the method returns before computeSize.
            if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
                mAxis.mEntries = new float[]{};
                mAxis.mCenteredEntries = new float[]{};
                mAxis.mEntryCount = 0;
                return;
            }

            // For example, a range of 100 with 6 labels gives 16.67, which rounds to one
            // significant digit, 20.
            double interval = Utils.roundToNextSignificant(range / labelCount);
            if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) {
                interval = mAxis.getGranularity();
            }

            // Round the interval up to a "nice" step
            double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
            // Here an interval of 20 has a magnitude of 10 and a quotient of 2, so it stays 20. An
            // interval of 70 gives a quotient of 7, which is above 5, so the step grows to 100.
            if ((int) (interval / intervalMagnitude) > 5) {
                interval = Math.floor(10 * intervalMagnitude);
            }

            // When labels are centred, n starts at 1 to count the extra entry that comes from
            // moving first back by one interval.
            int n = mAxis.isCenterAxisLabelsEnabled() ? 1 : 0;

            if (mAxis.isForceLabelsEnabled()) {
                // Forced labels put exactly labelCount entries evenly from min to max and ignore
                // the rounded interval. For example, min 0 and max 100 with 6 labels give 0, 20,
                // 40, 60, 80, 100.
                interval = (float) range / (labelCount - 1);
                mAxis.mEntryCount = labelCount;
                // The entries array is reused when it is long enough, so only the first
                // mEntryCount values are meaningful.
                if (mAxis.mEntries.length < labelCount) {
                    mAxis.mEntries = new float[labelCount];
                }
                float v = min;
                for (int i = 0; i < labelCount; i++) {
                    mAxis.mEntries[i] = v;
                    v += interval;
                }
            } else {
                // For example, with min 3, max 95 and interval 20, first is 20 and last is 80. The
                // loop then counts 20, 40, 60 and 80, giving 4 entries. nextUp keeps a rounding
                // error from dropping the final mark.
                double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval) * interval;
                if (mAxis.isCenterAxisLabelsEnabled()) {
                    first -= interval;
                }
                double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(max / interval) * interval);
                if (interval != 0.0) {
                    for (double f = first; f <= last; f += interval) {
                        n++;
                    }
                }
                labelCount = n;
                mAxis.mEntryCount = labelCount;
                if (mAxis.mEntries.length < labelCount) {
                    mAxis.mEntries = new float[labelCount];
                }
                for (int i = 0; i < labelCount; i++) {
                    // turns -0.0 into 0.0
                    if (first == 0.0) {
                        first = 0.0;
                    }
                    mAxis.mEntries[i] = (float) first;
                    first += interval;
                }
            }

            // The number of decimals follows the interval: 0.25 gives ceil(0.60), which is 1
            // decimal, and an interval of 1 or more gives none.
            if (interval < 1) {
                mAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mAxis.mDecimals = 0;
            }

            // Centred entries are shifted by half an interval so that each label sits between two
            // grid positions.
            if (mAxis.isCenterAxisLabelsEnabled()) {
                if (mAxis.mCenteredEntries.length < labelCount) {
                    mAxis.mCenteredEntries = new float[labelCount];
                }
                float offset = (float) interval / 2f;
                for (int i = 0; i < labelCount; i++) {
                    mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + offset;
                }
            }
        }
        // Label size is measured from the new entries on both paths, so the axis height reflects
        // the labels that will actually be drawn.
        computeSize();
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // The axis text size serves only as line spacing here; the paints below set their own
        // sizes.
        float lineHeight = mXAxis.getTextSize() ;

        String[] split = formattedLabel.split(" ");
        Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.BLACK);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(Utils.convertDpToPixel(13f));
        timePaint.setTypeface(mXAxis.getTypeface());

        Paint diffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        diffPaint.setColor(0xff9b9b9b);
        diffPaint.setTextAlign(Paint.Align.CENTER);
        diffPaint.setTextSize(Utils.convertDpToPixel(15f));
        diffPaint.setTypeface(mXAxis.getTypeface());
        // A label split at spaces draws its first part in black at 13dp and its second part in
        // grey at 15dp, placed lineHeight plus 25 px lower. A label without a space is drawn as
        // one black line.
        if (split.length>1){
            Utils.drawXAxisValue(c, split[0], x, y, timePaint, anchor, angleDegrees);
            Utils.drawXAxisValue(c, split[1], x, y + lineHeight+25, diffPaint, anchor, angleDegrees);
        }else {
            Utils.drawXAxisValue(c, formattedLabel, x, y, timePaint, anchor, angleDegrees);
        }
    }

    /**
     * Receives the same min and max passed to computeAxisValues and returns label positions in
     * x-value units.
     */
    public interface OnGetLablePointsListenner {
        float[] getPoints(float min, float max);
    }
}
