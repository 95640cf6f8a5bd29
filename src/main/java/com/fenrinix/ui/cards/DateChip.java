/*
 * Date chip that inflates date_card into itself and shows a date string in its text view. Only the
 * String constructor stores a date and calls renderDate; the other constructors just inflate the
 * layout.
 */
package com.fenrinix.ui.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinix.ui.R;

public class DateChip extends RelativeLayout {
    private String date;
    private TextView dateTextView;

    public DateChip(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DateChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DateChip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * The date must be set before renderDate runs, because renderDate reads the field to fill the
     * text view.
     */
    public DateChip(Context context, String dateString) {
        super(context);
        date = dateString;
        init(context, null, 0);
        renderDate();

    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.date_card, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Looks up the text view and caches it, then sets the text only when the date is non-empty, so
     * a null or empty date leaves the layout's own text; invalidate and requestLayout make the
     * chip redraw and re-measure for the new text.
     */
    public void renderDate() {

        dateTextView = findViewById(R.id.date_text_view);

        if (!TextUtils.isEmpty(date)) {
            dateTextView.setText(date);
        }

        invalidate();
        requestLayout();
    }

    /**
     * Reads dateTextView, which is only assigned in renderDate, so calling this before renderDate
     * throws NullPointerException.
     */
    public String getDateTextView() {
        return String.valueOf(dateTextView.getText());
    }
}
