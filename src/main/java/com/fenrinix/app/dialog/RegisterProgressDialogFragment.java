/*
 * Shows a full-width dialog with a success message that depends on whether the user just
 * registered or signed in, plus a continue link. The flag travels in the arguments bundle, so it
 * is read back when the fragment is recreated through the no-argument constructor. Tapping
 * continue tells the callback set through setCallback, then dismisses the dialog.
 */
package com.fenrinix.app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;

public class RegisterProgressDialogFragment extends BaseDialogFragment {

  private Unbinder unbinder;

  @BindView(R.id.link_continue)
  TextView continueLink;

  @BindView(R.id.conf_message)
  TextView confirmMessage;

  /**
   * Argument key; when true the registration text is shown, otherwise the sign-in text.
   */
  private static final String KEY_IS_REGISTRATION = "isRegistration";

  /**
   * Set through setCallback; onContinueClicked calls it without a null check, so it must be set
   * before the link can be tapped.
   */
  private IContinueCallBack iContinueCallBack;

  /**
   * Used by the framework when it recreates the dialog; the message choice comes back with the
   * arguments.
   */
  public RegisterProgressDialogFragment() {
    super();
  }

  public RegisterProgressDialogFragment(boolean isReg) {
    super();
    Bundle args = new Bundle();
    args.putBoolean(KEY_IS_REGISTRATION, isReg);
    setArguments(args);
  }

  public interface IContinueCallBack {
    void onContinueClicked();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_register_progress, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Must follow the bind call, because it writes into confirmMessage, which the binding fills.
    prepareSuccessMessage();
    continueLink.setOnClickListener(view1 -> onContinueClicked());
    // A transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return view;
  }

  public void prepareSuccessMessage() {
    String message;
    // requireArguments throws if the fragment has no arguments, so only instances built with the
    // boolean constructor, or recreated from them, can reach this.
    if (requireArguments().getBoolean(KEY_IS_REGISTRATION)) {
      message = getString(R.string.registered_success_message);
    } else {
      message = getString(R.string.sign_in_success_message);
    }
    confirmMessage.setText(message);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      // Layout is set here rather than in onCreateView because the dialog window is sized when it
      // starts; this widens it to the screen and fits its height to content.
      getDialog()
              .getWindow()
              .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
    } catch (Exception e) {
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the two bound views through the binding; calling unbind twice would throw.
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initView() {
  }

  private void onContinueClicked() {
      iContinueCallBack.onContinueClicked();
      dismiss();
  }

  public void setCallback(IContinueCallBack iContinueCallBack) {
    this.iContinueCallBack = iContinueCallBack;
  }
}
