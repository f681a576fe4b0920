// Stand-in for MPAndroidChart (not served here): a chart view that holds its data, axes, limit lines,
// marker and visible window (left x, zoom, visible ranges, y centre) and draws them plainly: lines,
// icons, axis labels, limit lines and the marker of the tapped point. A drag moves the window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T> extends View {
    protected T mData;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    // One scale for both dependencies: the left axis' bounds place every point.
    private final Transformer transformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private IMarker marker;
    private OnChartGestureListener gestureListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float extraBottomOffset;
    private float zoomX = 1f;
    private float minXRange;
    private float maxXRange = Float.MAX_VALUE;
    private float maxYRange = Float.MAX_VALUE;
    private float lowX;
    private float centerY;
    private Entry highlighted;
    private float lastX;
    private float lastY;
    private boolean dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract LineData getLineData();

    protected BubbleData getBubbleData() {
        return null;
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    /**
     * This stub sets the data to null; MPAndroidChart keeps the data object, only clears its data
     * sets' values and then redraws.
     */
    public void clearValues() {
        setData(null);
    }

    /**
     * This stub only redraws; MPAndroidChart recalculates the data's min and max, the axis ranges
     * and the offsets here.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * This stub draws everything at once; MPAndroidChart reveals the lines along x over the given
     * milliseconds.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    // No description, grid background, pinch zoom or double tap here: accepted and not used.
    public void setDescription(Description description) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setExtraBottomOffset(float offsetDp) {
        extraBottomOffset = offsetDp;
    }

    public void setVisibleXRangeMaximum(float range) {
        maxXRange = range;
    }

    public void setVisibleXRangeMinimum(float range) {
        minXRange = range;
    }

    /**
     * The axis argument is ignored here, so one limit applies to both axes; MPAndroidChart sets it
     * for the given axis only.
     */
    public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency which) {
        maxYRange = range;
    }

    /** The x axis span divided by the zoom, kept within the visible range limits. */
    public float getVisibleXRange() {
        float full = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return Math.min(full, Math.max(minXRange, Math.min(maxXRange, full / zoomX)));
    }

    public float getLowestVisibleX() {
        return Math.max(xAxis.getAxisMinimum(), Math.min(lowX, xAxis.getAxisMaximum() - getVisibleXRange()));
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + getVisibleXRange();
    }

    private float visibleYRange() {
        return Math.min(axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), maxYRange);
    }

    private float lowestVisibleY() {
        float range = visibleYRange();
        return Math.max(axisLeft.getAxisMinimum(), Math.min(centerY - range / 2, axisLeft.getAxisMaximum() - range));
    }

    /** Zooms x by the factor, keeping the left edge; the result stays within the range limits. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and the pixel point x, y are ignored; MPAndroidChart zooms both axes around that
        // point.
        zoomX = Math.max(1f, zoomX * scaleX);
        float range = getVisibleXRange();
        if (range > 0) {
            zoomX = (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) / range;
        }
        invalidate();
    }

    /** Puts xValue at the left edge and centres the window on yValue. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency which) {
        lowX = xValue;
        centerY = yValue;
        invalidate();
    }

    /**
     * The duration is ignored and the window jumps at once; MPAndroidChart animates the move.
     */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency which, long duration) {
        moveViewTo(xValue, yValue, which);
    }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency which) {
        return prepare().getValuesByTouchPoint(x, y);
    }

    private Transformer prepare() {
        float dp = Utils.convertDpToPixel(1f);
        viewPortHandler.setContent((axisLeft.getMinWidth() + 5) * dp, 10 * dp, getWidth() - 10 * dp,
                getHeight() - (20 + extraBottomOffset) * dp);
        transformer.prepare(getLowestVisibleX(), getVisibleXRange(), lowestVisibleY(), visibleYRange());
        return transformer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData lineData = mData == null ? null : getLineData();
        // With no data this stub draws nothing; MPAndroidChart draws its no-data text.
        if (lineData == null || getVisibleXRange() <= 0 || visibleYRange() <= 0) {
            return;
        }
        Transformer t = prepare();
        RectF content = viewPortHandler.getContentRect();
        float dp = Utils.convertDpToPixel(1f);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp);
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            float step = (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) / Math.max(1, axisLeft.getLabelCount());
            if (axisLeft.isGranularityEnabled()) {
                step = Math.max(step, axisLeft.getGranularity());
            }
            float low = lowestVisibleY();
            for (float v = (float) Math.ceil(low / step) * step; v <= low + visibleYRange(); v += step) {
                float y = t.getPixelY(v);
                paint.setColor(0xffdddddd);
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft), content.left - 2 * dp, y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = t.getPixelY(line.getLimit());
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setColor(line.getTextColor());
            paint.setTextSize(line.getTextSize());
            boolean above = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
            canvas.drawText(line.getLabel(), content.left + 4 * dp, above ? y - 4 * dp : y + line.getTextSize() + 2 * dp, paint);
        }
        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * dp);
        for (LineDataSet set : lineData.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getValues()) {
                if (path.isEmpty()) {
                    path.moveTo(t.getPixelX(e.getX()), t.getPixelY(e.getY()));
                } else {
                    path.lineTo(t.getPixelX(e.getX()), t.getPixelY(e.getY()));
                }
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        BubbleData bubbles = getBubbleData();
        if (bubbles != null) {
            for (IBubbleDataSet set : bubbles.getDataSets()) {
                for (BubbleEntry e : set.getValues()) {
                    Drawable icon = e.getIcon();
                    if (set.isDrawIconsEnabled() && icon != null) {
                        int x = (int) t.getPixelX(e.getX());
                        int y = (int) t.getPixelY(e.getY());
                        int half = (int) (8 * dp);
                        icon.setBounds(x - half, y - half, x + half, y + half);
                        icon.draw(canvas);
                    }
                }
            }
        }
        canvas.restore();
        xAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX());
        xAxisRenderer.renderAxisLabels(canvas);
        if (marker != null && highlighted != null) {
            marker.draw(canvas, t.getPixelX(highlighted.getX()), t.getPixelY(highlighted.getY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartGesture.NONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && (dragged || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragged = true;
                    RectF content = viewPortHandler.getContentRect();
                    prepare();
                    lowX = getLowestVisibleX() - dx / Math.max(1f, content.width()) * getVisibleXRange();
                    centerY = lowestVisibleY() + visibleYRange() / 2 + dy / Math.max(1f, content.height()) * visibleYRange();
                    lastX = event.getX();
                    lastY = event.getY();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, dy);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    highlight(event.getX(), event.getY());
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, dragged ? ChartGesture.DRAG : ChartGesture.SINGLE_TAP);
                }
                break;
        }
        return true;
    }

    /** Selects the point nearest to the touch and lets the marker show it. */
    private void highlight(float px, float py) {
        LineData lineData = getLineData();
        if (lineData == null) {
            return;
        }
        prepare();
        Entry best = null;
        for (LineDataSet set : lineData.getDataSets()) {
            best = closer(best, set.getValues(), px, py);
        }
        BubbleData bubbles = getBubbleData();
        if (bubbles != null) {
            for (IBubbleDataSet set : bubbles.getDataSets()) {
                best = closer(best, set.getValues(), px, py);
            }
        }
        highlighted = best;
        if (best != null && marker != null) {
            marker.refreshContent(best, new Highlight(transformer.getPixelY(best.getY())));
        }
        invalidate();
    }

    private Entry closer(Entry best, List<? extends Entry> values, float px, float py) {
        for (Entry e : values) {
            if (best == null || distance(e, px, py) < distance(best, px, py)) {
                best = e;
            }
        }
        return best;
    }

    private double distance(Entry e, float px, float py) {
        return Math.hypot(transformer.getPixelX(e.getX()) - px, transformer.getPixelY(e.getY()) - py);
    }
}
