/*
 * Maps the register screen's radio buttons to tabs. On each change it looks up both radio ids by
 * name, stores the matching tab in the fragment's currentTab and calls selectTab. Any other
 * checked id is ignored, and the current tab is left unchanged.
 */
package com.galneza.module.login.ui;

import android.widget.RadioGroup;

import com.galneza.utils.ResourceUtils;

class RegisterTabListener implements RadioGroup.OnCheckedChangeListener {
 final RegisterFragment fragment;

 RegisterTabListener(RegisterFragment fragment) {
  this.fragment = fragment;
 }

 @Override
 public void onCheckedChanged(RadioGroup group, int checkedId) {
  int rbPhone_reg = ResourceUtils.getIdentifier(this.fragment.getActivity(),
    "rbtn_phone_reg", "id");
  int rbSj_reg = ResourceUtils.getIdentifier(this.fragment.getActivity(),
    "rbtn_sj_reg", "id");
  if (checkedId == rbPhone_reg) {
   fragment.currentTab = RegisterFragment.TAB_PHONE;
   fragment.selectTab(fragment.currentTab);
  } else if (checkedId == rbSj_reg) {
   fragment.currentTab = RegisterFragment.TAB_ACCOUNT;
   fragment.selectTab(fragment.currentTab);
  }
 }

}
