/*
 * Animates three overlapping sine waves that scroll sideways at different speeds, each filled from
 * its wave line down to the bottom with a vertical gradient. onSizeChanged builds per-column base
 * curves, a first shifted copy and the gradients. Each onDraw shifts the copies again, paints one
 * vertical line per pixel column per wave and calls invalidate, so drawing repeats continuously.
 * Gradients use the wave heights at the time setColor runs.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 三层渐变波浪动画
 */
public class WaveView extends View {

    private Context context;

    private Paint topPaint;
    private Paint middlePaint;
    private Paint bottomPaint;

    /**
     * One shader per pixel column per layer, keyed by x. These maps are recreated on every size
     * change and filled by setColor.
     */
    private Map<Integer, LinearGradient> topGradients;
    private Map<Integer, LinearGradient> middleGradients;
    private Map<Integer, LinearGradient> bottomGradients;

    /**
     * Replaced by 205 dp in initArrays; the curves oscillate around this y.
     */
    private int waveCenter = 433;
    private final int WAVE_Y = 433;
    private final int WAVE_CENTER = 433;

    private int width;//宽度
    private int height;//高度

    private float[] wave1Base = null;//基础波浪1
    private float[] wave2Base = null;//基础波浪2
    private float[] wave3Base = null;//基础波浪3
    private float[] wave1Y = null;//波浪1
    private float[] wave2Y = null;//波浪2
    private float[] wave3Y = null;//波浪3

    /**
     * Scroll positions into the base arrays, each kept within 0..width-1 by shiftWaves.
     */
    private int offset1 = 0;//第一次偏移
    private int offset2 = 0;//第二次偏移
    private int offset3 = 0;//第三次偏移

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setBackgroundColor(Color.WHITE);

        initPaints();
    }

    private void initPaints(){
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setStyle(Paint.Style.FILL);

        middlePaint = new Paint();
        middlePaint.setAntiAlias(true);
        middlePaint.setStyle(Paint.Style.FILL);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w == 0 && h == 0 && w == oldw && h == oldh)
            return;

        width = w;
        height = h;
        // Order matters: initArrays allocates what shiftWaves fills, and shiftWaves must fill the
        // wave arrays before setColor reads them for gradient endpoints.
        initArrays();

        shiftWaves();

        int startColor = Color.parseColor("#330087FF");
        int endColor = Color.parseColor("#0087FF");
        setColor(startColor, endColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        shiftWaves();

        // Each column gets three lines from the wave's y to the bottom edge, drawn in wave1,
        // wave2, wave3 order so later waves paint over earlier ones. The gradient maps are looked
        // up by the same x.
        for(int i = 0; i < width; i++){
            float y1 = wave1Y[i];
            float y2 = wave2Y[i];
            float y3 = wave3Y[i];

            topPaint.setShader(topGradients.get(i));
            canvas.drawLine(i, y1, i, height, topPaint);

            middlePaint.setShader(middleGradients.get(i));
            canvas.drawLine(i, y2, i, height, middlePaint);

            bottomPaint.setShader(bottomGradients.get(i));
            canvas.drawLine(i, y3, i, height, bottomPaint);
        }

        // Requests the next frame at once, which drives the animation without a timer.
        invalidate();
    }

    private void createGradients(int startColor, int endColor){
        for(int i = 0; i < width; i++){
            float y1 = wave1Y[i];
            float y2 = wave2Y[i];
            float y3 = wave3Y[i];

            // Each gradient runs from that column's wave y to the view bottom, so the start colour
            // sits at the wave line and the end colour at the bottom. CLAMP holds the end colours
            // beyond either point.
            LinearGradient gradient1 = new LinearGradient(i, y1, i, height, startColor, endColor, Shader.TileMode.CLAMP);
            topGradients.put(i, gradient1);

            LinearGradient gradient2 = new LinearGradient(i, y2, i, height, startColor, endColor, Shader.TileMode.CLAMP);
            middleGradients.put(i, gradient2);

            LinearGradient gradient3 = new LinearGradient(i, y3, i, height, startColor, endColor, Shader.TileMode.CLAMP);
            bottomGradients.put(i, gradient3);
        }
    }

    private void initArrays(){
        waveCenter = SizeUtils.dp2px(context, 205f);
        wave1Base = new float[width];
        wave2Base = new float[width];
        wave3Base = new float[width];

        wave1Y = new float[width];
        wave2Y = new float[width];
        wave3Y = new float[width];

        topGradients = new HashMap<Integer, LinearGradient>(width);
        middleGradients = new HashMap<Integer, LinearGradient>(width);
        bottomGradients = new HashMap<Integer, LinearGradient>(width);

        for(int i = 0; i < width; i++){
            wave1Base[i] = computeWaveY(i, 40, 0, waveCenter);
            wave2Base[i] = computeWaveY(i, 40, 40, waveCenter);
            wave3Base[i] = computeWaveY(i, 40, 80, waveCenter);
        }
    }

    /**
     * 移动一次
     */
    private void shiftWaves(){
        // Before the first layout the width is 0; returning here also avoids a modulo by zero.
        if(width == 0)
            return;

        offset1 = (offset1 + 3) % width;
        // The two copies rotate the base left by the offset: with width 100 and offset 3,
        // base[3..99] lands in Y[0..96] and base[0..2] lands in Y[97..99].
        System.arraycopy(wave1Base, offset1, wave1Y, 0, width - offset1);
        System.arraycopy(wave1Base, 0, wave1Y, width - offset1, offset1);

        // Steps of 3, 5 and 8 pixels per frame give the three waves different speeds.
        offset2 = (offset2 + 5) % width;
        System.arraycopy(wave2Base, offset2, wave2Y, 0, width - offset2);
        System.arraycopy(wave2Base, 0, wave2Y, width - offset2, offset2);

        offset3 = (offset3 + 8) % width;
        System.arraycopy(wave3Base, offset3, wave3Y, 0, width - offset3);
        System.arraycopy(wave3Base, 0, wave3Y, width - offset3, offset3);

    }

    private float computeWaveY(int index, int waveHeight, int phase, int yBase){
        // One cycle spans width/2 pixels (integer division), so two crests cross the view. For
        // example, width 720 gives a period of 360, and with waveHeight 40 the y value stays
        // within yBase±40. phase is added in radians.
        return waveHeight * (float) Math.sin(2 * (float) Math.PI / (width / 2) * index + phase) + yBase;
    }

    public void setColor(int startColor, int endColor){
        // Needs a laid-out view: with width 0 the loop builds nothing.
        createGradients(startColor, endColor);
        invalidate();
    }

}
