/*
 * Shows a draggable floating icon whose image comes from AppConfig.heziConfig, inflated into this
 * FrameLayout. show queues a MSG_TICK on handler after the configured delay, and cancelMessages or
 * release hide the view and clear handler's queue. Dragging rewrites the view's left and top
 * margins, clamped to the screen. On release, a short press becomes a click, a drop near the
 * bottom edge closes the view through FloatManager, and any other release posts a task that
 * applies marginX and marginY. HeziInitTask, HeziRelayoutTask and HeziMarginTask receive this view
 * and run later on its queue.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galneza.config.AppConfig;
import com.galneza.remote.image.ImageLoader;
import com.galneza.remote.image.LoaderQueueType;
import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

public class FloatHeziView extends FrameLayout implements View.OnTouchListener {

    private Context context;

    /**
     * container is the content whose alpha is reset on each press.
     */
    FrameLayout container;
    ImageView tipsView;

    private ImageView iconView;

    /**
     * Set on the first move after a press and cleared on press and release; only while it is set
     * does a release reapply the top margin.
     */
    boolean dragging;

    /**
     * Screen size in pixels for drag clamping and the bottom-edge test, read again on every
     * configuration change.
     */
    int screenWidth;
    int screenHeight;

    boolean enabled = true;
    /**
     * Written only by onTouch within this class, so getMarginParams can return null before the
     * first drag.
     */
    ViewGroup.MarginLayoutParams layoutParams;

    /**
     * Margins applied through HeziMarginTask after each ordinary release; this class reads them
     * but never assigns them.
     */
    int marginX,marginY;

    private int leftPosition, topPosition;
    /**
     * Raw pointer position at the previous event, advanced after each move so each move applies
     * only its own delta.
     */
    private int downX, downY;
    /**
     * startX and startY keep the press position for the tap test against upX and upY.
     */
    private int upX, startX, startY;
    private int upY;

    public FloatHeziView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.d("init screenWidth=" + screenWidth + "-------screenHeight=" + screenHeight);
        this.addView(createView(context));
    }

    private View createView(Context context) {
        // Inflating with a null parent drops the root's layout_ attributes; addView then gives it
        // FrameLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sj_widget_float_hezi_view"), null);

        container = (FrameLayout) rootView.findViewById(ResourceUtils.getId(context, "sj_float_view"));

        iconView = (ImageView) rootView.findViewById(
                ResourceUtils.getId(context, "sj_float_view_icon_imageView"));

        tipsView = (ImageView) rootView.findViewById(
                ResourceUtils.getId(context, "iv_tips"));

        // Runs before the root is added to this view, so the square icon size set in loadLogo is
        // in place for the first layout.
        loadLogo("sj_image_float_logo");


        // onTouch returns true except on a tap release, so the click listener is reached through
        // its explicit performClick.
        this.setOnTouchListener(this);

        this.setOnClickListener(new HeziClickListener(this));

        // Deferred by View.post until the view is attached and its queue runs.
        this.post(new HeziInitTask(this));

        return rootView;
    }

    private void relayout() {
        this.post(new HeziRelayoutTask(this));
    }

    public void hide() {
        setVisibility(GONE);
        // MSG_HIDE is queued only after the view is already GONE.
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE;
        handler.sendMessage(msg);
    }


    /**
     * defImg only gates the method: an empty value returns before anything changes. The icon is
     * made square by copying its height into its width and drawn aligned to the start. It is
     * replaced by a remote image only when heziConfig exists with a non-empty iconUrl.
     */
    void loadLogo(String defImg) {
        if (TextUtils.isEmpty(defImg)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        params.width = params.height;
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        if (AppConfig.heziConfig != null && !TextUtils.isEmpty(AppConfig.heziConfig.iconUrl)) {
            Logger.log("mIvFloatLogo img url is " + AppConfig.heziConfig.iconUrl);
            ImageLoader.getInstance(3, LoaderQueueType.LIFO).loadImage(
                    AppConfig.heziConfig.iconUrl,
                    iconView,
                    true);
        }
    }

    /**
     * Message codes for handler: MSG_HIDE comes from hide and from every release, and MSG_TICK
     * comes from show after the configured delay.
     */
    final int MSG_HIDE = 100;
    private final int MSG_REFRESH = 200;
    final int MSG_TICK = 201;

    /**
     * Built by a field initializer, which runs before the constructor body, so it exists when init
     * runs.
     */
    final Handler handler = new HeziHandler(this);


    /**
     * Needs heziConfig; without it nothing is scheduled. When enabled is false, the view is only
     * made visible again.
     */
    public void show() {
        if (enabled) {
            if (null == AppConfig.heziConfig){
                return;
            }
            // The long literal keeps the multiplication in long arithmetic; for example,
            // delaySeconds 5 gives a 5000 ms delay.
            handler.sendEmptyMessageDelayed(MSG_TICK, AppConfig.heziConfig.delaySeconds * 1000L);
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void cancelMessages() {
        // Hides first, then clears every pending message and posted runnable of handler.
        hide();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public void release() {
        cancelMessages();
    }

    public ViewGroup.MarginLayoutParams getMarginParams() {
        return layoutParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the screen size again so clamping and the bottom-edge test use the rotated
        // dimensions.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.d("init screenWidth=" + screenWidth + "-------screenHeight=" + screenHeight);
        // Runs only once a drag has captured params; the margins carry over unchanged and
        // HeziRelayoutTask is posted.
        if (layoutParams != null) {
            int left = layoutParams.leftMargin;
            int top = layoutParams.topMargin;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    //make landscape and portrait same
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    break;
            }
            relayout();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸点坐标
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = downX;
                startY = downY;
                // A press restores full opacity on the content and on this view.
                container.setAlpha(1f);
                container.invalidate();
                setAlpha(1f);
                dragging = false;
                // Returning true on the press claims the gesture, so the move and release events
                // come to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                handler.sendEmptyMessage(0);
                // 计算偏移量
                int moveX = (int) event.getRawX() - downX;
                int moveY = (int) event.getRawY() - downY;

                // 移动View
                leftPosition = v.getLeft() + moveX;
                int rightPosition = v.getRight() + moveX;
                topPosition = v.getTop() + moveY;
                int bottomPosition = v.getBottom() + moveY;
                // Vertical example: with screenHeight 1920, height 160 and top 1800, a move of +30
                // gives bottom 1990, which is pulled back to 1920 with top 1760.
                if (leftPosition < 0) {
                    leftPosition = 0;
                    rightPosition = leftPosition + v.getWidth();
                }
                if (rightPosition >  screenWidth) {
                    rightPosition =  screenWidth;
                    leftPosition = rightPosition - v.getWidth();

                }
                if (topPosition < 0) {
                    topPosition = 0;
                    bottomPosition = topPosition + v.getHeight();
                }
                if (bottomPosition > screenHeight) {
                    bottomPosition = screenHeight;
                    topPosition = bottomPosition - v.getHeight();
                }
                // The cast requires MarginLayoutParams from the parent; setLayoutParams requests
                // the layout at the new position.
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.topMargin = topPosition;
                layoutParams.leftMargin = leftPosition;
                setLayoutParams(layoutParams);
                // 记录坐标点
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the top margin is reapplied here; the left margin keeps the value from the
                // last move.
                if (dragging) {
                    layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = topPosition;
                    setLayoutParams(layoutParams);
                }
                dragging = false;
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // Sent on every release before the tap and dismiss checks.
                handler.sendEmptyMessage(MSG_HIDE);
                // The tap check runs before the dismiss check, so a tap near the bottom edge
                // clicks instead of dismissing. Travel under 20 px on both axes counts.
                if (Math.abs(startX - upX) < 20 && Math.abs(startY - upY) < 20) {
                    performClick();
                    return false;
                }
                // Released near the bottom edge: dismiss the view
                if (upY >= screenHeight - v.getHeight() * 1.5) {
                    cancelMessages();
                    // The view's context must be an Activity, or this cast throws.
                    FloatManager.getInstance().hideHezi((Activity) this.getContext(),true);
                    return true;
                }
                // An ordinary release posts HeziMarginTask with the stored margins.
                setMargin(marginX,marginY);
                //覆盖父类onTouch方法阻止事件冒泡到其它View或者OnClickListener方法
                return true;
        }
        return true;
    }

    public void setMargin(int x, int y) {
        // Posted, so the margin change runs later on the UI queue.
        this.post(new HeziMarginTask(this, x, y));
    }

    public ImageLoader imageLoader = ImageLoader.getInstance(3, LoaderQueueType.LIFO);
}
