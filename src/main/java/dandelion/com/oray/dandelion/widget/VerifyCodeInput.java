/*
 * Draws an edit field as a row of maxLength filled, rounded boxes, with one typed character
 * centered in each and a blinking vertical cursor in the first empty box. onMeasure spreads the
 * boxes across the width by computing boxSpacing, and onDraw reads the current text on every pass
 * to place the characters and the cursor. A java.util.Timer, scheduled on attach and cancelled on
 * detach, flips cursorOn on a background thread and asks for a redraw with postInvalidate. A
 * TextWatcher keeps the text at most maxLength long and, once it is full and a listener is set,
 * hides the keyboard and reports completion after a short delay.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.brivatia.common.utils.DisplayUtils;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;

import dandelion.com.oray.dandelion.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeInput extends AppCompatEditText {

    /**
     * Also sets how many boxes are drawn and, through maxLength - 1, how many gaps share the spare
     * width.
     */
    public int maxLength = 6;// 验证码长度
    public float strokeWidth = 1;// 光标的宽度尺寸
    /**
     * Timer period in milliseconds, so the cursor is shown for one interval and hidden for the
     * next.
     */
    public int blinkInterval = 400;

    public int boxWidth;// 每个box的宽度
    public int boxSpacing;// 每个box的间距
    public int boxFillColor;// 每个box的背景色
    public float boxRadius;// box的圆角半径

    public Timer blinkTimer;
    public TimerTask blinkTask;
    public boolean cursorOn = false;// 光标闪烁状态，为true时不绘制光标
    public int cursorColor;

    public Paint fillPaint;
    public Paint cursorPaint;

    /**
     * Refreshed from the text length by onDraw and by every watcher callback; the cursor's box
     * index is taken from it.
     */
    public int inputLength;
    public Handler uiHandler;
    public OnVerifyCodeChangedListener changedListener;

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public VerifyCodeInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeInputParams);
        // Index 0 is the first attribute of the VerifyCodeInputParams styleable; when it is unset,
        // the F7F8FA color resource is used.
        boxFillColor = typedArray.getColor(0, context.getResources().getColor(R.color.F7F8FA));
        typedArray.recycle();
        boxWidth = DisplayUtils.dp2px(48, context);
        boxRadius = DisplayUtils.dp2px(8, context);
        cursorColor = context.getResources().getColor(R.color.N3773F5);
        strokeWidth = DisplayUtils.dp2px(1, context);
        // onDraw measures every x position from the left edge, so the layout is kept left to right
        // even in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // 取消掉背景颜色
        setBackground(null);

        // 初始化各种变量
        init();
    }

    public final int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;// 获取手机宽
    }

    public final void initBlinkTimer() {
        // The task runs on the Timer's own thread, which is why it calls postInvalidate rather
        // than invalidate.
        blinkTask = new TimerTask() {
            @Override
            public void run() {
                cursorOn = !cursorOn;
                postInvalidate();
            }
        };

        // Only created here; onAttachedToWindow schedules the task.
        blinkTimer = new Timer();
    }

    public final void initPaints() {
        // 文字背景框画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(boxFillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        // 光标画笔
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cursorPaint.setStrokeWidth(strokeWidth);
    }

    public final void init() {
        // Created on the constructing thread and later used to post the delayed completion
        // callback.
        uiHandler = new Handler();
        initPaints();
        initBlinkTimer();
        setFocusableInTouchMode(true);
        initTextWatcher();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != blinkTimer) {
            // The first toggle fires at once, then one fires every blinkInterval ms.
            blinkTimer.scheduleAtFixedRate(blinkTask, 0, blinkInterval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != blinkTimer) {
            blinkTimer.cancel();
        }
        // A cancelled Timer takes no new tasks, so the field is cleared and the null check in
        // onAttachedToWindow skips scheduling.
        blinkTimer = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        inputLength = getText().length();
        int paddingLeft = 0;
        int startX = paddingLeft;
        int startY = 0;
        final int left = startX;
        final int top = startY;
        final int bottom = top + getMeasuredHeight();
        final int right = left + boxWidth;

        // 绘制文字背景框
        for (int i = 0; i < maxLength; i++) {
            canvas.save();
            RectF rect = new RectF();
            // Box i starts at i * (boxWidth + boxSpacing); with boxWidth 144 and boxSpacing 43,
            // box 2 spans 374 to 518.
            rect.left = left + i * boxWidth + boxSpacing * i * 1.0f;
            rect.top = top;
            rect.right = right + i * boxWidth + boxSpacing * i * 1.0f;
            rect.bottom = bottom;
            canvas.drawRoundRect(rect, boxRadius, boxRadius, fillPaint);
            canvas.restore();
        }

        // 绘制输入的文字
        String textString = getText().toString();
        float textX;
        float textY;
        for (int i = 0; i < textString.length(); i++) {
            canvas.save();
            textX = i * boxWidth + boxSpacing * i * 1.0f + boxWidth / 2.0f;
            getPaint().setTextAlign(Paint.Align.CENTER);
            getPaint().setColor(getCurrentTextColor());
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Centers the glyph's top-to-bottom extent in the view height, then shifts by -top
            // because drawText takes a baseline, not a top edge.
            textY = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(String.valueOf(textString.charAt(i)), textX, textY, getPaint());
            canvas.restore();
        }
        // 绘制光标
        if (!cursorOn && isCursorVisible() && inputLength < maxLength && hasFocus()) {
            canvas.save();
            // Center of the first empty box; the line runs from a quarter to three quarters of the
            // height.
            float startX1 = paddingLeft + inputLength * (boxWidth + boxSpacing) + boxWidth / 2.0f;
            float startY1 = getMeasuredHeight() / 4.0f;
            float stopX1 = startX1;
            float stopY1 = getMeasuredHeight() - startY1;
            canvas.drawLine(startX1, startY1, stopX1, stopY1, cursorPaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Without an exact width, the boxes are spread across the full screen width.
            widthSize = getScreenWidth(getContext());
        }
        // 盒子间的间距
        boxSpacing = (widthSize - maxLength * boxWidth) / (maxLength - 1);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height, the height equals boxWidth, so the boxes are square.
            heightSize = boxWidth;
        }
        // 设置宽高
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 需要自己来弹出键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for ACTION_DOWN means the rest of the gesture is not delivered here,
            // so the normal EditText touch handling does not run.
            requestFocus();
            // Keeps the caret at the end, so new characters fill the boxes in order.
            setSelection(getText().length());
            KeyboardUtils.showSoftInput(this);
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public final void initTextWatcher() {
        // 监听内容变化
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputLength = getText().length();
                postInvalidate();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLength = getText().length();
                postInvalidate();
                if (changedListener != null) {
                    changedListener.onCodeChanged(getText(), start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputLength = getText().length();
                postInvalidate();
                // The completion path runs only when a listener is set; the keyboard is hidden
                // first and onInputCompleted follows 200 ms later.
                if (getText().length() == maxLength) {
                    if (changedListener != null) {
                        KeyboardUtils.hideSoftInput(VerifyCodeInput.this);
                        uiHandler.postDelayed(() -> notifyInputCompleted(), 200);
                    }
                } else if (getText().length() > maxLength) {
                    // Deleting inside afterTextChanged calls the watchers again, now with exactly
                    // maxLength characters; pasting 8 characters into a 6-box field trims it to 6
                    // and then takes the completion path.
                    getText().delete(maxLength, getText().length());
                }
            }

            private void notifyInputCompleted() {
                changedListener.onInputCompleted(getText());
            }
        });
    }

    /**
     * 设置验证码输入变化的监听器
     */
    public void setOnVerifyCodeChangedListener(OnVerifyCodeChangedListener listener) {
        changedListener = listener;
    }

    /**
     * 验证码输入变化监听器
     */
    public interface OnVerifyCodeChangedListener {
        /**
         * 回调方法，输入完成时触发
         */
        void onInputCompleted(CharSequence code);

        /**
         * lengthBefore and lengthAfter receive the before and count values from onTextChanged.
         */
        void onCodeChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
    }

}
