/*
 * A toolbar with a custom title row, holding a TextView and an icon, plus an action container. The
 * constructors inflate that row and apply the light popup theme. The setters blank the built-in
 * title and write into the custom views instead.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ToolbarLight extends Toolbar {

    public ToolbarLight(Context context) {
        super(context);

        init(context, null, 0);
    }

    public ToolbarLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public ToolbarLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the Toolbar gives it its own default layout
        // params.
        View view = inflater.inflate(R.layout.toolbar_title_light, null);

        addView(view);

        setPopupTheme(R.style.AppTheme_PopupOverlayLight);
        context.setTheme(R.style.ToolbarLight);
    }

    public void setOnlyTitle(String title) {
        // Clearing the built-in title keeps it from showing beside the custom one.
        setTitle(null);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.icon).setVisibility(GONE);
    }

    public void setTitle(int resourceId, String title) {
        setTitle(null);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((ImageView) findViewById(R.id.icon)).setImageResource(resourceId);
    }

    /**
     * Adds the view to the action container and makes the whole container clickable. Each call
     * appends another view and replaces the previous listener.
     */
    public void setAction(View view, final IToolbarLightAction action) {
        final LinearLayout container = findViewById(R.id.view_action);
        container.addView(view);

        container.setOnClickListener(v -> action.onActionClicked());
    }

    public void hideIcon() {
        findViewById(R.id.icon).setVisibility(GONE);
    }

    public interface IToolbarLightAction {
        void onActionClicked();
    }
}
