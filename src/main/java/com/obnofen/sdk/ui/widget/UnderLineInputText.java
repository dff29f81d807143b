/*
 * Draws a six-digit code field by hand. The constructor limits input to numbers and six
 * characters, hides the cursor and background, and sets up two paints from the view's text colour
 * and size. A TextWatcher reports each edit to the optional listener. Gaining focus opens the soft
 * keyboard. onDraw splits the width into equal cells and draws each typed digit over its own short
 * underline.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Input of an SMS code: one underlined cell per digit. The listener hears every change, with
 * isComplete true once all cells are filled.
 */
public class UnderLineInputText extends EditText {

    /** Digits in a code. */
    private static final int CODE_LENGTH = 6;

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }

    private OnTextChangeListener onTextChangeListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderLineInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        // Two density-independent pixels: at a density of 3 the line is 6 px thick.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Colours and text size are read once here, so a later setTextColor or setTextSize never
        // reaches the paints.
        linePaint.setColor(getCurrentTextColor());
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextSize(getTextSize());
        digitPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangeListener != null) {
                    // isComplete is true only at six characters. For example "1234" reports false
                    // and "123456" reports true.
                    onTextChangeListener.onTextChange(s.toString(), s.length() == CODE_LENGTH);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only gaining focus opens the keyboard. Losing focus leaves the keyboard as it is.
        if (focused) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cells replace the plain text: each digit is drawn centred above its own underline.
        float cell = (float) getWidth() / CODE_LENGTH;
        // Each underline is inset by a sixth of its cell on both sides. A 600 px wide view gives
        // 100 px cells, with lines running from about 16.7 to 83.3 px into each cell.
        float gap = cell / 6;
        // Raised by the stroke width so the line stays inside the bottom edge.
        float lineY = getHeight() - linePaint.getStrokeWidth();
        // Centres the glyphs vertically. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the middle by half the glyph height.
        float textY = getHeight() / 2f - (digitPaint.descent() + digitPaint.ascent()) / 2;
        CharSequence text = getText();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * cell;
            canvas.drawLine(left + gap, lineY, left + cell - gap, lineY, linePaint);
            // A cell past the typed length gets only its underline.
            if (text != null && i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + cell / 2, textY, digitPaint);
            }
        }
    }
}
