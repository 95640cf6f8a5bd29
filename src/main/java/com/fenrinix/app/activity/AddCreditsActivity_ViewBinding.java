package com.fenrinix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

/**
 * Binds the views of AddCreditsActivity by writing straight into its fields, in the shape
 * ButterKnife generates; ButterKnife.bind finds this class by name.
 */
public class AddCreditsActivity_ViewBinding implements Unbinder {
  private AddCreditsActivity target;

  @UiThread
  public AddCreditsActivity_ViewBinding(AddCreditsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCreditsActivity_ViewBinding(AddCreditsActivity target, View source) {
    this.target = target;

    target.deleteCouponIcon = Utils.findRequiredViewAsType(source, R.id.delete_coupon, "field 'deleteCouponIcon'", ImageView.class);
    target.couponCodeTextView = Utils.findRequiredViewAsType(source, R.id.coupon_code_string, "field 'couponCodeTextView'", TextView.class);
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupNameTextView'", TextView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.publishButton, "field 'submitBtn'", TextView.class);
    target.applyCouponBtn = Utils.findRequiredViewAsType(source, R.id.btn_apply_coupon, "field 'applyCouponBtn'", Button.class);
    target.pasteActionLayout = Utils.findRequiredViewAsType(source, R.id.paste_button_layout, "field 'pasteActionLayout'", LinearLayout.class);
    target.payStatementTextView = Utils.findRequiredViewAsType(source, R.id.pay_statement, "field 'payStatementTextView'", TextView.class);
    target.offerTitleTextView = Utils.findRequiredViewAsType(source, R.id.offer_title, "field 'offerTitleTextView'", TextView.class);
    target.orderSummaryLayout = Utils.findRequiredViewAsType(source, R.id.order_summary, "field 'orderSummaryLayout'", LinearLayout.class);
    target.orderSummaryCreditsReqTextView = Utils.findRequiredViewAsType(source, R.id.final_miles, "field 'orderSummaryCreditsReqTextView'", TextView.class);
    target.orderSummaryCostTextView = Utils.findRequiredViewAsType(source, R.id.final_cost, "field 'orderSummaryCostTextView'", TextView.class);
    target.couponCodeInputText = Utils.findRequiredViewAsType(source, R.id.coupon_code_input_text, "field 'couponCodeInputText'", EditText.class);
    target.validatedCouponLayout = Utils.findRequiredViewAsType(source, R.id.validated_coupon, "field 'validatedCouponLayout'", LinearLayout.class);
    target.validatedCouponTextView = Utils.findRequiredViewAsType(source, R.id.validated_coupon_text, "field 'validatedCouponTextView'", TextView.class);
    target.iconClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'iconClose'", ImageView.class);
    target.offerPriceTextView = Utils.findRequiredViewAsType(source, R.id.offer_price_string, "field 'offerPriceTextView'", TextView.class);
    target.couponInstructionMessage = Utils.findRequiredViewAsType(source, R.id.coupon_instruction_message, "field 'couponInstructionMessage'", TextView.class);
    target.couponEntryLayout = Utils.findRequiredViewAsType(source, R.id.offer_enter_apply, "field 'couponEntryLayout'", LinearLayout.class);
    target.agreedToTermsCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_post_mesg, "field 'agreedToTermsCheckbox'", CheckBox.class);
    target.submitBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_submit_layout, "field 'submitBtnLayout'", RelativeLayout.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.recharge_credits_quantity, "field 'quantityLayout'", LinearLayout.class);
    target.offerLayout = Utils.findRequiredViewAsType(source, R.id.content_offer, "field 'offerLayout'", LinearLayout.class);
    target.pickCreditsBtn = Utils.findRequiredViewAsType(source, R.id.pick_credits, "field 'pickCreditsBtn'", ImageView.class);
    target.creditsRequiredTextView = Utils.findRequiredViewAsType(source, R.id.creditsRequiredInputText, "field 'creditsRequiredTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCreditsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteCouponIcon = null;
    target.couponCodeTextView = null;
    target.groupNameTextView = null;
    target.submitBtn = null;
    target.applyCouponBtn = null;
    target.pasteActionLayout = null;
    target.payStatementTextView = null;
    target.offerTitleTextView = null;
    target.orderSummaryLayout = null;
    target.orderSummaryCreditsReqTextView = null;
    target.orderSummaryCostTextView = null;
    target.couponCodeInputText = null;
    target.validatedCouponLayout = null;
    target.validatedCouponTextView = null;
    target.iconClose = null;
    target.offerPriceTextView = null;
    target.couponInstructionMessage = null;
    target.couponEntryLayout = null;
    target.agreedToTermsCheckbox = null;
    target.submitBtnLayout = null;
    target.quantityLayout = null;
    target.offerLayout = null;
    target.pickCreditsBtn = null;
    target.creditsRequiredTextView = null;
  }
}
