/*
 * Connects the application's activity lifecycle to FloatManager. Resume creates and then shows the
 * overlays. Pause hides all four overlay views. Destroy removes the float, hezi and countdown
 * views. Every call except resume is filtered by isFloatAllowed here, and handleActivityResumed
 * applies the same filter itself.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  final FloatManager manager;

  FloatLifecycleCallbacks(FloatManager manager) {
    this.manager = manager;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (manager.isFloatAllowed(activity)) {
      manager.removeFloatViews(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (manager.isFloatAllowed(activity)) {
      // Despite its name, resumeFloatViews only hides the overlays on pause. FloatResumeTask shows
      // them again when an activity resumes.
      manager.resumeFloatViews(activity);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    manager.handleActivityResumed(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

}
