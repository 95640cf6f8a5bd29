/*
 * Copies the plan selection screen's views into fields of a ChooseBusinessPlansActivity and routes
 * taps on three plan choice views to its handler methods. Plain views come from typed required
 * lookups. Each clickable choice is fetched once as a generic View, cast into its field, kept in a
 * private field here and given a debouncing click listener. unbind nulls the activity fields, then
 * uses the kept references to detach those listeners, so it works only once and only after the
 * constructor has completed.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class ChooseBusinessPlansActivity_ViewBinding implements Unbinder {
  private ChooseBusinessPlansActivity target;

  /**
   * These three references let unbind remove the click listeners after the matching activity
   * fields have already been nulled.
   */
  private View basicPlanChoiceView;
  private View premiumPlanChoiceView;
  private View premiumPlusPlanChoiceView;

  public ChooseBusinessPlansActivity_ViewBinding(ChooseBusinessPlansActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public ChooseBusinessPlansActivity_ViewBinding(final ChooseBusinessPlansActivity target, View source) {
    this.target = target;

    View view;
    target.basicPricingTextView = Utils.findRequiredViewAsType(source, R.id.basic_pricing, "field 'basicPricingTextView'", TextView.class);
    target.basicMaxRadiusTextView = Utils.findRequiredViewAsType(source, R.id.basic_max_radius, "field 'basicMaxRadiusTextView'", TextView.class);
    target.basicCreditsTextView = Utils.findRequiredViewAsType(source, R.id.basic_credits, "field 'basicCreditsTextView'", TextView.class);
    target.basicBonusLayout = Utils.findRequiredViewAsType(source, R.id.basic_bonus_layout, "field 'basicBonusLayout'", RelativeLayout.class);
    target.basicBonusCountTextView = Utils.findRequiredViewAsType(source, R.id.basic_bonus_count_textview, "field 'basicBonusCountTextView'", TextView.class);
    target.premiumMaxRadiusTextView = Utils.findRequiredViewAsType(source, R.id.premium_max_radius, "field 'premiumMaxRadiusTextView'", TextView.class);
    target.premiumPricingTextView = Utils.findRequiredViewAsType(source, R.id.premium_pricing, "field 'premiumPricingTextView'", TextView.class);
    target.premiumPlusPricingTextView = Utils.findRequiredViewAsType(source, R.id.premiumplus_pricing, "field 'premiumPlusPricingTextView'", TextView.class);
    target.premiumCreditsTextView = Utils.findRequiredViewAsType(source, R.id.premium_credits, "field 'premiumCreditsTextView'", TextView.class);
    target.premiumPlusCreditsTextView = Utils.findRequiredViewAsType(source, R.id.premiumplus_credits, "field 'premiumPlusCreditsTextView'", TextView.class);
    target.premiumBonusLayout = Utils.findRequiredViewAsType(source, R.id.premium_bonus_layout, "field 'premiumBonusLayout'", RelativeLayout.class);
    target.premiumBonusCountTextView = Utils.findRequiredViewAsType(source, R.id.premium_bonus_count_textview, "field 'premiumBonusCountTextView'", TextView.class);
    target.premiumPlusBonusLayout = Utils.findRequiredViewAsType(source, R.id.premium_plus_bonus_layout, "field 'premiumPlusBonusLayout'", RelativeLayout.class);
    target.premiumPlusBonusCountTextView = Utils.findRequiredViewAsType(source, R.id.plus_bonus_count_textview, "field 'premiumPlusBonusCountTextView'", TextView.class);
    // The lookup and the cast are separate steps so the untyped view can also receive the
    // listener. The message names both the field and the handler so a failure points to either
    // one.
    view = Utils.findRequiredView(source, R.id.basic_plan_choice, "field 'basicPlanChoice' and method 'onBasicSelected'");
    target.basicPlanChoice = Utils.castView(view, R.id.basic_plan_choice, "field 'basicPlanChoice'", LinearLayout.class);
    basicPlanChoiceView = view;
    // DebouncingOnClickListener ignores clicks that follow closely after an earlier one, so a fast
    // double tap normally runs onBasicSelected only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so it cannot tell which view was tapped; each choice
        // needs its own method.
        target.onBasicSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.premium_plan_choice, "field 'premiumPlanChoice' and method 'onPremiumSelected'");
    target.premiumPlanChoice = Utils.castView(view, R.id.premium_plan_choice, "field 'premiumPlanChoice'", LinearLayout.class);
    premiumPlanChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.premium_plus_plan_choice, "field 'premiumPlusPlanChoice' and method 'onPremiumPlusSelected'");
    target.premiumPlusPlanChoice = Utils.castView(view, R.id.premium_plus_plan_choice, "field 'premiumPlusPlanChoice'", LinearLayout.class);
    premiumPlusPlanChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumPlusSelected();
      }
    });
    // The shared loading, retry and progress views are bound after the plan choices, so a missing
    // plan id throws before these fields are set.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingFull, "field 'loadingLayout'", RelativeLayout.class);
    target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retryLayout, "field 'retryLayout'", LinearLayout.class);
    target.retryMessage = Utils.findRequiredViewAsType(source, R.id.textViewRetryMessage, "field 'retryMessage'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.textViewStatus, "field 'loadingMessage'", TextView.class);
    target.refreshStatus = Utils.findRequiredViewAsType(source, R.id.refresh_status, "field 'refreshStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChooseBusinessPlansActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basicPricingTextView = null;
    target.basicMaxRadiusTextView = null;
    target.basicCreditsTextView = null;
    target.basicBonusLayout = null;
    target.basicBonusCountTextView = null;
    target.premiumMaxRadiusTextView = null;
    target.premiumPricingTextView = null;
    target.premiumPlusPricingTextView = null;
    target.premiumCreditsTextView = null;
    target.premiumPlusCreditsTextView = null;
    target.premiumBonusLayout = null;
    target.premiumBonusCountTextView = null;
    target.premiumPlusBonusLayout = null;
    target.premiumPlusBonusCountTextView = null;
    target.basicPlanChoice = null;
    target.premiumPlanChoice = null;
    target.premiumPlusPlanChoice = null;
    target.mainLayout = null;
    target.loadingLayout = null;
    target.retryLayout = null;
    target.retryMessage = null;
    target.progress = null;
    target.loadingMessage = null;
    target.refreshStatus = null;
    target.progressBar = null;

    // Detaching the listeners means a tap after unbind no longer calls a handler on the released
    // activity.
    basicPlanChoiceView.setOnClickListener(null);
    basicPlanChoiceView = null;
    premiumPlanChoiceView.setOnClickListener(null);
    premiumPlanChoiceView = null;
    premiumPlusPlanChoiceView.setOnClickListener(null);
    premiumPlusPlanChoiceView = null;
  }
}
