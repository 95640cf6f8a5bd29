/*
 * Shows an intro screen about home broadcasts that fades in, offers a dismiss button and states
 * the user's personal broadcast radius. The button label is read in initGlobalVariables and
 * applied in initUIVariables, so the former must run first. The views bound in initUIVariables are
 * released in onDestroy.
 */
package com.fenrinix.app.activity.broadcasts;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.ui.utils.Utils;

public class ShowHomeBroadcastIntro extends AlltimeBaseActivity {

    @BindView(R.id.btnDismiss)
    RelativeLayout btnDismiss;

    @BindView(R.id.btnDismissTextView)
    TextView btnDismissTextView;

    @BindView(R.id.personal_radius_statement)
    TextView personalRadiusStatement;

    String buttonText = "";
    private Unbinder unbinder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references set up by ButterKnife.bind in initUIVariables.
        unbinder.unbind();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.info_home_loc_broadcast);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void initGlobalVariables() {
        // A missing or empty extra falls back to the default label resource.
        buttonText = getIntent().getStringExtra("homeBrdInfoBtnTxt");
        if (TextUtils.isEmpty(buttonText))
            buttonText = getResources().getString(R.string.home_broadcast_info_button_text);
    }

    @Override
    protected void initUIVariables() {
        // Binding must come before the view calls below, which would otherwise hit unassigned
        // fields.
        unbinder = ButterKnife.bind(this);
        btnDismissTextView.setText(buttonText);
        btnDismiss.setOnClickListener(v -> finish());
        String radius = Utils.getPersonalBroadcastRadMtrs(this);
        String defaultRad = getResources().getString(R.string.fixed_personal_meter_radius);
        // A missing or empty stored radius is replaced by the fallback constant, so the statement
        // is still filled.
        radius = TextUtils.isEmpty(radius) ? ConstantClass.DEF_PERSONAL_DIST_IF_ERROR : radius;
        // The resource string serves as a format pattern, and the radius is substituted for its
        // placeholder.
        String statement = String.format(defaultRad, radius);
        personalRadiusStatement.setText(statement);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
