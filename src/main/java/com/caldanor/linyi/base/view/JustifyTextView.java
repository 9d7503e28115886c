/*
 * A TextView that draws its own text so that wrapped lines fill the full width. onDraw reuses the
 * TextView's Layout for line breaks and draws each line at a running baseline. Lines that are not
 * last and do not end in a newline go to drawJustifiedLine, which places characters one by one
 * with equal extra spacing. All other lines are drawn left-aligned as they are.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    // control view width,it should change by attributes of textview
    private int viewWidth;
    // control text draw vertical, per line position
    private int baselineY;

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // The measured width is the target line width for justification.
        viewWidth = getMeasuredWidth();

        String text = getText().toString();
        baselineY = 0;
        int textHeight = (int) getTextSize();
        // The first baseline sits one text size below the top; later lines step down by
        // lineHeight.
        baselineY += textHeight;
        Layout layout = getLayout();
        // Before the first layout there are no line breaks, so nothing is drawn.
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // The line height follows the font metrics scaled by the layout's spacing multiplier, plus
        // its added spacing.
        lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout
                .getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart,
                    lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // The final line is always drawn left-aligned, never stretched.
            if (i < layout.getLineCount() - 1) {
                if (shouldJustify(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
            } else {
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += lineHeight;
        }
    }

    /**
     * 两端均匀对齐
     * 
     * @param canvas
     * @param lineStart
     * @param line
     * @param lineWidth
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
            float lineWidth) {
        float x = 0;
        if (hasLeadingSpaces(lineStart, line)) {
            // Two leading ASCII spaces are drawn as one block so the indent is not widened by the
            // spacing.
            canvas.drawText("  ", x, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        int lineLength = line.length();
        int firstCharIndex = 0;
        // Two leading characters with code 12288 are likewise drawn together as an indent and
        // skipped by the spacing loop.
        if (lineLength > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            firstCharIndex = 2;
            float indentWidth = StaticLayout.getDesiredWidth(line.substring(0, 2), getPaint());
            canvas.drawText(line.substring(0, 2), x, baselineY, getPaint());
            x += indentWidth;
        }
        lineLength = line.length() - 1;

        // The leftover width is split across the gaps between characters. Example: viewWidth 300,
        // lineWidth 270 and 11 characters give (300 − 270) / 10 = 3 px added after each character.
        float charSpacing = ((float) viewWidth - lineWidth) / lineLength;
        for (int i = firstCharIndex; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            x += charWidth + charSpacing;
        }
    }

    /**
     * 判断行首是否有两个空格
     * 
     * @param lineStart
     * @param line
     * @return
     */
    private boolean hasLeadingSpaces(int lineStart, String line) {
        // This requires more than three characters, so very short lines keep their spaces in the
        // spacing loop.
        return (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ');
    }

    /**
     * 判断是否需要两端对齐（不是段落的结尾）
     * 
     * @param line
     * @return
     */
    private boolean shouldJustify(String line) {
        if (line == null || line.length() == 0)
            return false;

        // this is last line of paragraph. align to left.
        if (line.charAt(line.length() - 1) == '\n')
            return false;

        return true;
    }
}
