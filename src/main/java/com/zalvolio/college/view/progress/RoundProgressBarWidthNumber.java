/*
 * Reuses the horizontal bar's attributes and paint but draws a circle instead. The track is drawn
 * in the unreached colour, the reached arc runs clockwise from the top, and the percentage sits in
 * the centre. onMeasure makes the view square and recomputes the radius to fit the space granted,
 * so the radius set in XML is only the preferred size.
 */
package com.zalvolio.college.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalvolio.college.R;

/**
 * 带百分比数字的圆形进度条
 *
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

    /**
     * Defaults to 30dp, may be replaced by the radius attribute, and is recomputed in every
     * onMeasure.
     */
    private int radius = dp2px(30);

    /**
     * The wider of the two strokes, set in onMeasure and used to keep the stroke inside the view.
     */
    private int strokeWidth;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Replaces any reached height read from XML. Example: an unreached height of 4px gives
        // 10px.
        reachHeight = (int)(unreachHeight * 2.5f);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        radius = (int) ta.getDimension(R.styleable.RoundProgressBarWidthNumber_radius,radius);
        ta.recycle();

        // Stroke style draws the circle and arc as outlines. onDraw switches to FILL for the text
        // and back on each pass.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);   //消除锯齿
        paint.setDither(true);   //防抖动（如果图像颜色和画布的颜色不同的话，在显示的时候可能会抖动）
        paint.setStrokeCap(Paint.Cap.ROUND);   //设置线宽的形状，设置笔触的ROund属性。
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        //保存之前canvas的状态和位置
        canvas.save();

        // Shifting by half the stroke keeps a circle centred at (radius, radius) with its stroke
        // fully inside the view.
        canvas.translate(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachColor);
        paint.setStrokeWidth(unreachHeight);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachColor);
        paint.setStrokeWidth(reachHeight);

        // Example: progress 25 of 100 sweeps 90 degrees. A start angle of -90 is the top of the
        // circle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text size is reset to 14sp on every draw, overriding the size from the attributes.
        paint.setTextSize(sp2px(14));

        // The x value centres the text horizontally. Subtracting the negative half-height centres
        // it vertically.
        canvas.drawText(text,radius-textWidth/2f,radius-textHeight,paint);

        //恢复canvas的状态
        canvas.restore();
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // resolveSize returns the desired size unless the spec limits it. Example: radius 60,
        // stroke 10, no padding gives 130; with one side fixed at 100, realWidth is 100 and the
        // radius becomes 45.
        strokeWidth = Math.max(reachHeight, unreachHeight);
        int width = radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight();
        int realWidth = Math.min(ProgressBar.resolveSize(width, widthMeasureSpec),
                ProgressBar.resolveSize(width, heightMeasureSpec));
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - strokeWidth) / 2;
        //realWidth 就是 父布局限制内的竖直与水平方向的最小值
        setMeasuredDimension(realWidth, realWidth);
    }
}
