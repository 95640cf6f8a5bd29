/*
 * Connects GroupIntroActivity to its layout for ButterKnife: it stores the bonus views and the
 * home button on the activity and routes clicks on the home and OK views to onHomeClick and
 * onNextClick. The two clickable views are kept here so that unbind can detach their listeners as
 * well as clear the activity's fields.
 */
package com.fenrinix.app.activity.groups;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class GroupIntroActivity_ViewBinding implements Unbinder {
    private GroupIntroActivity target;

    /**
     * Kept only so that unbind can remove its click listener; the OK view has no field on the
     * activity.
     */
    private View okayLayoutView;

    private View homeLayoutView;

    public GroupIntroActivity_ViewBinding(GroupIntroActivity groupIntroActivity) {
        this(groupIntroActivity, groupIntroActivity.getWindow().getDecorView());
    }

    public GroupIntroActivity_ViewBinding(GroupIntroActivity groupIntroActivity, View view) {
        this.target = groupIntroActivity;
        groupIntroActivity.signupBonusCreditsTextView = Utils.findRequiredViewAsType(view, R.id.signup_bonus, "field 'signupBonusCreditsTextView'", TextView.class);
        groupIntroActivity.bonusCreditsLayout = Utils.findRequiredViewAsType(view, R.id.bonusCreditsLayout, "field 'bonusCreditsLayout'", LinearLayout.class);
        // The home view serves both as the gotoHomeButton field and as the onHomeClick trigger, so
        // one lookup is cast to RelativeLayout and also given the listener.
        View findRequiredView = Utils.findRequiredView(view, R.id.home_layout, "field 'gotoHomeButton' and method 'onHomeClick'");
        groupIntroActivity.gotoHomeButton = Utils.castView(findRequiredView, R.id.home_layout, "field 'gotoHomeButton'", RelativeLayout.class);
        this.homeLayoutView = findRequiredView;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one
        // is still being dispatched, so a double tap calls onHomeClick once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupIntroActivity.onHomeClick();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.okay_layout, "method 'onNextClick'");
        this.okayLayoutView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupIntroActivity.onNextClick();
            }
        });
    }

    @Override
    public void unbind() {
        GroupIntroActivity groupIntroActivity = this.target;
        // The first call clears everything and returns; a second call finds the target null and
        // throws IllegalStateException.
        if (groupIntroActivity != null) {
            this.target = null;
            groupIntroActivity.signupBonusCreditsTextView = null;
            groupIntroActivity.bonusCreditsLayout = null;
            groupIntroActivity.gotoHomeButton = null;
            this.homeLayoutView.setOnClickListener((View.OnClickListener) null);
            this.homeLayoutView = null;
            this.okayLayoutView.setOnClickListener((View.OnClickListener) null);
            this.okayLayoutView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
