/*
 * Connects the premium upgrade screen's views to its fields. The constructor finds each view by id
 * under a root view, checks it against the field's type and assigns it; unbind sets every field
 * back to null. The fields cover product and offer text, coupon entry and validation, the terms
 * checkbox, the order summary and the submit controls. Binding must happen after the layout is
 * set, because every lookup is required and fails on a missing id.
 */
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

public class UpgradeToPremiumActivity_ViewBinding implements Unbinder {
  private UpgradeToPremiumActivity target;

  @UiThread
  public UpgradeToPremiumActivity_ViewBinding(UpgradeToPremiumActivity target) {
    // With no root given, lookups start from the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeToPremiumActivity_ViewBinding(UpgradeToPremiumActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productNameTextView'", TextView.class);
    target.freeCreditsCountTextView = Utils.findRequiredViewAsType(source, R.id.free_credits_count, "field 'freeCreditsCountTextView'", TextView.class);
    target.offerTitleTextView = Utils.findRequiredViewAsType(source, R.id.offer_title, "field 'offerTitleTextView'", TextView.class);
    target.offerPriceTextView = Utils.findRequiredViewAsType(source, R.id.offer_price_string, "field 'offerPriceTextView'", TextView.class);
    target.couponCodeTextView = Utils.findRequiredViewAsType(source, R.id.coupon_code_string, "field 'couponCodeTextView'", TextView.class);
    target.pasteActionLayout = Utils.findRequiredViewAsType(source, R.id.paste_button_layout, "field 'pasteActionLayout'", LinearLayout.class);
    target.payStatementTextView = Utils.findRequiredViewAsType(source, R.id.pay_statement, "field 'payStatementTextView'", TextView.class);
    target.offerLayout = Utils.findRequiredViewAsType(source, R.id.content_offer, "field 'offerLayout'", LinearLayout.class);
    target.couponEntryLayout = Utils.findRequiredViewAsType(source, R.id.offer_enter_apply, "field 'couponEntryLayout'", LinearLayout.class);
    target.couponCodeInputText = Utils.findRequiredViewAsType(source, R.id.coupon_code_input_text, "field 'couponCodeInputText'", EditText.class);
    target.validatedCouponLayout = Utils.findRequiredViewAsType(source, R.id.validated_coupon, "field 'validatedCouponLayout'", LinearLayout.class);
    target.validatedCouponTextView = Utils.findRequiredViewAsType(source, R.id.validated_coupon_text, "field 'validatedCouponTextView'", TextView.class);
    target.deleteCouponIcon = Utils.findRequiredViewAsType(source, R.id.delete_coupon, "field 'deleteCouponIcon'", ImageView.class);
    target.applyCouponBtn = Utils.findRequiredViewAsType(source, R.id.btn_apply_coupon, "field 'applyCouponBtn'", Button.class);
    // The submit field is bound to the view with id publishButton and typed as a TextView, not a
    // Button, so the layout view there must be a TextView or subclass.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.publishButton, "field 'submitBtn'", TextView.class);
    // The terms checkbox uses id cb_post_mesg, so renaming that id in the layout breaks this
    // lookup.
    target.agreedToTermsCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_post_mesg, "field 'agreedToTermsCheckbox'", CheckBox.class);
    target.iconClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'iconClose'", ImageView.class);
    target.couponInstructionMessage = Utils.findRequiredViewAsType(source, R.id.coupon_instruction_message, "field 'couponInstructionMessage'", TextView.class);
    target.orderSummaryLayout = Utils.findRequiredViewAsType(source, R.id.order_summary, "field 'orderSummaryLayout'", LinearLayout.class);
    target.orderSummaryDurationTextView = Utils.findRequiredViewAsType(source, R.id.final_duration, "field 'orderSummaryDurationTextView'", TextView.class);
    target.orderSummaryCostTextView = Utils.findRequiredViewAsType(source, R.id.final_cost, "field 'orderSummaryCostTextView'", TextView.class);
    // Each lookup stands alone, so their order does not matter.
    target.submitBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_submit_layout, "field 'submitBtnLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeToPremiumActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling fields means this binding no longer holds the
    // activity.
    this.target = null;

    // All 23 bound fields are nulled, matching the constructor's 23 lookups. A field added to one
    // list needs adding to the other too.
    target.pageTitle = null;
    target.productNameTextView = null;
    target.freeCreditsCountTextView = null;
    target.offerTitleTextView = null;
    target.offerPriceTextView = null;
    target.couponCodeTextView = null;
    target.pasteActionLayout = null;
    target.payStatementTextView = null;
    target.offerLayout = null;
    target.couponEntryLayout = null;
    target.couponCodeInputText = null;
    target.validatedCouponLayout = null;
    target.validatedCouponTextView = null;
    target.deleteCouponIcon = null;
    target.applyCouponBtn = null;
    target.submitBtn = null;
    target.agreedToTermsCheckbox = null;
    target.iconClose = null;
    target.couponInstructionMessage = null;
    target.orderSummaryLayout = null;
    target.orderSummaryDurationTextView = null;
    target.orderSummaryCostTextView = null;
    target.submitBtnLayout = null;
  }
}
