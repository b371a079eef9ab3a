/*
 * Draws a ProgressBar as a horizontal line with the current percentage printed at the progress
 * point. The reached part is drawn in one colour left of the text and the unreached part in
 * another to its right. The constructor fills in defaults converted from dp and sp, then lets XML
 * attributes override them. onMeasure records the drawable width into contentWidth, which onDraw
 * then uses. The fields are protected so a subclass can reuse the attributes and the paint.
 */
package com.zalvolio.college.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalvolio.college.R;

/**
 * 带数字显示的水平进度条
 *
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * 默认文本大小
     */
    private static final int DEFAULT_TEXT_SIZE = 10;

    /**
     * 默认文本颜色
     */
    private static final int DEFAULT_TEXT_COLOR = 0XFFFC00D1;

    /**
     * 默认未到达进度条颜色
     */
    private static final int DEFAULT_UNREACH_COLOR = 0XFFD3D6DA;

    /**
     * 默认已到达进度条高度
     */
    private static final int DEFAULT_REACH_HEIGHT = 2;

    /**
     * 默认未到达进度条高度
     */
    private static final int DEFAULT_UNREACH_HEIGHT = 2;

    /**
     * 默认文本到两边线之间偏移量
     */
    private static final int DEFAULT_TEXT_OFFSET = 10;

    /**
     * 画笔所画内容的宽度
     */
    protected int contentWidth;

    /**
     * 字体大小：10sp
     */
    protected int textSize;

    /**
     * 文本颜色
     */
    protected int textColor;

    /**
     * 文本到两边线之间偏移量
     */
    protected int textOffset;

    /**
     * 未到达进度条颜色
     */
    protected int unreachColor;

    /**
     * 已到达进度条颜色
     */
    protected int reachColor;

    /**
     * 到达进度条高度
     */
    protected int reachHeight;

    /**
     * 未到达进度条高度
     */
    protected int unreachHeight;

    /**
     * 是否显示文本
     */
    protected boolean textVisible;

    /**
     * 文本可见性属性的默认值（可见）
     */
    protected final static int DEFAULT_STYLE = 0;

    /**
     * A single Paint serves for both text and lines. Its colour and stroke width are reset before
     * each part is drawn.
     */
    protected Paint paint = new Paint();

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set before readAttributes because several attribute lookups fall back to the
     * current field values, such as textSize, reachHeight and textOffset.
     */
    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = DEFAULT_TEXT_COLOR;
        textSize = sp2px(DEFAULT_TEXT_SIZE);
        textOffset = dp2px(DEFAULT_TEXT_OFFSET);
        reachHeight = dp2px(DEFAULT_REACH_HEIGHT);
        reachColor = DEFAULT_TEXT_COLOR;
        unreachColor = DEFAULT_UNREACH_COLOR;
        unreachHeight = dp2px(DEFAULT_UNREACH_HEIGHT);
        textVisible = true;
        readAttributes(attrs);

        // Applied after the attributes are read so that the text size from XML is used when
        // measuring the height.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    /**
     * 读取参数
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        //绘制文字的颜色
        textColor = array.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color,
                DEFAULT_TEXT_COLOR);
        //绘制文字的大小
        textSize = (int) array.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        //已到达进度条颜色
        reachColor = array.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
                textColor);
        //未到达进度条颜色
        unreachColor = array.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_UNREACH_COLOR);
        //到达进度条高度
        reachHeight = (int) array.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachHeight);
        //未到达进度条高度
        unreachHeight = (int) array.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachHeight);
        //文本到两边线之间偏移量
        textOffset = (int) array.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
        // Any value other than 0 hides the percentage text.
        int textVisibility = array.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        if (textVisibility != DEFAULT_STYLE) {
            textVisible = false;
        }
        array.recycle();
    }

    /**
     * 测量高度
     */
    private int measureHeight(int heightMeasureSpec) {
        // EXACTLY returns the given size. Otherwise the result is vertical padding plus the
        // tallest of the two bars and the text. Example: padding 4 and 4, bars 4px, text 28px
        // gives 36; under AT_MOST 30 this is clamped to 30.
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int val = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {
            float textHeight = paint.descent() - paint.ascent();
            result = (int) (getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(reachHeight, unreachHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, val);
            }
        }
        return result;
    }

    /**
     * The cast truncates, so 3dp at density 1.5 gives 4.5 and becomes 4px.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                getResources().getDisplayMetrics());
    }

    /**
     * After the translate, y = 0 is the vertical centre of the view, so every line is drawn at y =
     * 0.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();

        // 移动到（X，Y）画布，宽度偏移量为左内边距
        // 高度为控件高度一半
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedUnReach = false;
        //已到达的宽度
        float radio = getProgress() * 1.0f / getMax();
        float progressX = (int) (radio * contentWidth);

        //获取当前进度字符串，并得到其宽度
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);

        // ascent is negative, so this value is usually negative. Drawing at -textHeight centres
        // the text vertically on the line.
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        // 如果已到达的宽度与字符串宽度之和，大于总长度
        // 设置绘制宽度为：总长度-字符串宽度
        if (progressX + textWidth > contentWidth) {
            progressX = contentWidth - textWidth;
            noNeedUnReach = true;
        }

        // Leaves a gap of half textOffset before the text. The integer division rounds odd offsets
        // down.
        float endX = progressX - textOffset / 2;

        // Skips the reached line when it would have no positive length, as near progress 0.
        if (endX > 0) {
            paint.setColor(reachColor);
            paint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        //绘制字符串
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressX, -textHeight, paint);
        }

        // 如果上面 if 成立，noNeedUnReach 为 true，不绘制未到达的进度条
        if (!noNeedUnReach) {
            // 绘制 未到达 的进度条
            float start = progressX + textOffset / 2 + textWidth;
            paint.setColor(unreachColor);
            paint.setStrokeWidth(unreachHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }
        canvas.restore();
    }

    /**
     * The width is taken from the spec size whatever the mode. contentWidth excludes the
     * horizontal padding because onDraw has already shifted by the left padding.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
        //getMeasuredWidth()，Measure之后指定的宽度，getPaddingRight() paddingRight
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
