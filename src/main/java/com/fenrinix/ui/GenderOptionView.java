/*
 * Selectable option view that inflates an icon and a label, fills them from XML attributes, and
 * recolors both when its selection changes. The selection flag and a GenderType tag are kept as
 * plain fields for the host to read back.
 */
package com.fenrinix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrinix.common.constants.GenderType;

public class GenderOptionView extends LinearLayout {

    private ImageView genderImage;
    private TextView genderText;
    /**
     * These are color resource ids, not resolved colors; setSelectState resolves them through
     * ContextCompat each time it runs.
     */
    private static final int textSelectedColor = R.color.text_lite_prominent;
    private static final int textUnselectedColor = R.color.text_lite_prominent;
    private static final int iconUnselectedColor = R.color.color_gender_icon;
    /**
     * Mirrors the framework's selected state and is changed only through setSelectState.
     */
    boolean isSelected = false;

    /**
     * Starts as Unknown; only setGenderType changes it.
     */
    GenderType genderType = GenderType.Unknown;

    public GenderOptionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GenderOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GenderOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GenderOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflates into this view, then reads the label text and icon drawable from the styleable
        // attributes. With null attrs, both values come back null. The TypedArray is recycled
        // after reading, as the framework requires.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gender_custom_button, this);

        genderImage = findViewById(R.id.gender_image);
        genderText = findViewById(R.id.gender_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenderOptionView, 0, 0);
        String genderTextString = a.getString(R.styleable.GenderOptionView_genderText);
        a.getString(R.styleable.GenderOptionView_genderType);
        Drawable genderImageBg = a.getDrawable(R.styleable.GenderOptionView_src);
        a.recycle();

        genderText.setText(genderTextString);
        // The drawable becomes the image's background, which setSelectState later tints.
        genderImage.setBackground(genderImageBg);
    }

    /**
     * Updates the flag and the view's selected state, then resolves and applies the text color and
     * the icon background tint. For example, deselecting tints the icon with color_gender_icon.
     */
    public void setSelectState(boolean isSelected) {
        this.isSelected = isSelected;
        this.setSelected(isSelected);
        genderText.setTextColor(ContextCompat.getColor(getContext(), getTextColor()));
        genderImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), getIconColor())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private int getIconColor() {
        return isSelected ? textSelectedColor : iconUnselectedColor;
    }

    private int getTextColor() {
        return isSelected ? textSelectedColor : textUnselectedColor;
    }

    public GenderType getGenderType() {
        return genderType;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setGenderType(GenderType genderType) {
        this.genderType = genderType;
    }
}
