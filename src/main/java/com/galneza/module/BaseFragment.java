package com.galneza.module;

import android.app.Fragment;

/**
 * Base of the SDK's screens hosted by a BaseActivity (the pay frame, the login panels). It adds
 * nothing to the framework Fragment yet.
 */
public abstract class BaseFragment extends Fragment {
}
