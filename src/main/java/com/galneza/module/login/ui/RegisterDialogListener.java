package com.galneza.module.login.ui;

import com.galneza.user.UserManager;
import com.galneza.wight.DialogCallback;
import com.galneza.wight.IdentifyDialog;

/**
 * Handles the real-name dialog's buttons. Cancel and close only dismiss the dialog. Confirm saves
 * and marks the user, caches the credentials on the fragment, then closes the dialog and leaves the screen.
 */
class RegisterDialogListener implements DialogCallback {

 final RegisterFragment fragment;

 RegisterDialogListener(RegisterFragment fragment) {
  this.fragment = fragment;
 }

 @Override
 public void onCancel(IdentifyDialog dialog) {
  dialog.dismiss();
 }

 @Override
 public void onConfirm(IdentifyDialog dialog,
         String username2, String password2) {

  // The user is saved before getCurrentUser is read and marked as registered.
  UserManager.getInstance().saveUser(username2, password2);
  UserManager.getInstance().getCurrentUser().setRegistered(true);

  // 缓存用户信息
         fragment.username = username2;
         fragment.password = password2;

  // 返回
  dialog.dismiss();
  fragment.getActivity().onBackPressed();
 }

 @Override
 public void onClose(IdentifyDialog dialog) {
  dialog.dismiss();
 }
}
