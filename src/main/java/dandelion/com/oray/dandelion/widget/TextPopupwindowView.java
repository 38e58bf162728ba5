/*
 * Draws a white tooltip: a small upward triangle above a rounded rectangle that holds the message
 * lines in black. showAt needs to be called first with an anchor and a message. It builds the
 * arrow path centred over the anchor's horizontal middle, splits the message at newlines, measures
 * the text to size the bubble and stores the results for onDraw. showAt itself does not request a
 * redraw. Before showAt, onDraw draws only an empty path.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.common2.ScreenUtils;

import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;

public class TextPopupwindowView extends View {
    public Paint fillPaint;
    public Paint textPaint;
    public Path path;
    public RectF bubbleBounds;

    public int verticalGap;
    public int arrowWidth;
    public int arrowHeight;
    public int marginLeft;
    public int cornerRadius;
    public int padding;
    /**
     * Height of the measured bounds of the whole message, taken in showAt and used as the spacing
     * between lines.
     */
    public int lineHeight;

    public String[] lines;

    public TextPopupwindowView(Context context) {
        super(context);
        initPaints(context);
    }

    public TextPopupwindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TextPopupwindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context){
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.sp2px(context, 13));
        textPaint.setColor(Color.BLACK);

        verticalGap = DisplayUtils.dp2px(3, context);
        arrowWidth = DisplayUtils.dp2px(12, context);
        arrowHeight = DisplayUtils.dp2px(7, context);
        marginLeft = DisplayUtils.dp2px(32, context);
        cornerRadius = DisplayUtils.dp2px(4, context);
        padding = DisplayUtils.dp2px(12, context);
    }

    public void showAt(View anchor, String msg){
        path = new Path();
        // Trailing empty strings are dropped by String.split; an empty message yields a single
        // empty line.
        lines = msg.split("\\n");
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorLeft = anchor.getLeft();
        // The arrow tip sits at the anchor's centre x and y = verticalGap, with the base
        // verticalGap + arrowHeight lower. Example: anchor left 100 and width 40 with a 24px arrow
        // gives a base from 108 to 132 and a tip at 120. anchor.getLeft() is relative to the
        // anchor's parent, so the anchor and this view need to share a coordinate space.
        path.moveTo(anchorLeft + anchorWidth/2 - arrowWidth / 2, verticalGap + arrowHeight);
        path.lineTo(anchorLeft + anchorWidth/2,  verticalGap);
        path.lineTo(anchorLeft + anchorWidth/2 + arrowWidth / 2, verticalGap + arrowHeight);
        // This starts a new, empty contour; filling closes the triangle implicitly.
        path.moveTo(anchorLeft + anchorWidth/2 - arrowWidth / 2, verticalGap + arrowHeight);
        Rect rect = new Rect();
        //calculate line count
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) - marginLeft - (padding * 2);
        LogUtils.i("TextPopupwindowView", "screen width is " + screenWidth);
        textPaint.getTextBounds(msg, 0, msg.length(), rect);
        int textWidth = rect.right - rect.left;
        lineHeight = rect.bottom - rect.top;
        LogUtils.i("TextPopupwindowView", "text width = " + textWidth + " height = " + lineHeight);
        // Ceiling division. Example: text 500px wide with 300px available gives 1 plus a
        // remainder, so 2 lines. The result is then raised to the number of explicit lines if that
        // is larger.
        int line = textWidth / screenWidth;
        if(textWidth % screenWidth > 0){
            line++;
        }
        line = Math.max(line, lines.length);
        LogUtils.i("TextPopupwindowView", "line is " + line);
        bubbleBounds = new RectF();
        bubbleBounds.left = marginLeft;
        bubbleBounds.top = verticalGap + arrowHeight;
        // The right edge is the smaller of the text width plus both paddings and the
        // available-width value.
        bubbleBounds.right = Math.min(bubbleBounds.left + textWidth + padding * 2, screenWidth);
        // Height is the line count times lineHeight, plus padding above and below.
        bubbleBounds.bottom = bubbleBounds.top + lineHeight * line + padding * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ensures drawPath has a path to draw even before showAt has run.
        if(path == null){
            path = new Path();
        }
        canvas.drawPath(path,fillPaint);
        if(bubbleBounds != null){
            canvas.drawRoundRect(bubbleBounds, cornerRadius, cornerRadius, fillPaint);
            for(int i = 0; i < lines.length; i++){
                // bubbleBounds.top already includes verticalGap + arrowHeight, and they are added
                // again here. Every line after the first also gets one extra verticalGap, added
                // once rather than per line.
                canvas.drawText(lines[i], bubbleBounds.left + padding, verticalGap + arrowHeight + bubbleBounds.top + padding + lineHeight * i + (i == 0 ? 0 : verticalGap), textPaint);
            }
        }
    }
}
