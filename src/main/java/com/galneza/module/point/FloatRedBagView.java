/*
 * Shows a draggable floating icon whose image URL comes from AppConfig.redBagIconUrl, inflated
 * into this FrameLayout. show queues a MSG_TICK on handler one second later, and cancelMessages
 * clears handler's queue without hiding the view. Dragging rewrites the view's left and top
 * margins, clamped to the screen. A short press-and-release becomes a click, and any other release
 * clears handler's pending messages. The click listener receives this view and the context, and
 * RedBagInitTask, RedBagRelayoutTask and RedBagMarginTask are posted to run later on the view's
 * queue.
 */
package com.galneza.module.point;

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

public class FloatRedBagView extends FrameLayout implements View.OnTouchListener {

    private Context context;

    /**
     * Content whose alpha is reset to full on each press.
     */
    FrameLayout container;

    private ImageView iconView;

    /**
     * Set by move events and cleared on press and release; it decides whether a release reapplies
     * the top margin.
     */
    boolean dragging;

    /**
     * Drag bounds in pixels, read at construction and again on each configuration change.
     */
    int screenWidth;
    int screenHeight;

    int extraOffsetX;
    int extraOffsetY;

    boolean enabled = true;

    /**
     * Written only by onTouch in this class, so getMarginParams returns null until the first drag.
     */
    ViewGroup.MarginLayoutParams layoutParams;


    private int leftPosition, topPosition;
    /**
     * Position at the previous event, advanced after every move so that moves are incremental.
     */
    private int downX, downY;
    /**
     * startX and startY hold the press position for the tap test against upX and upY.
     */
    private int upX, startX, startY;
    private int upY;

    public FloatRedBagView(Context context) {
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
        // A null parent drops the root's layout_ attributes; addView then applies FrameLayout's
        // default params.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sj_widget_float_red_bag_view"), null);

        container = (FrameLayout) rootView.findViewById(ResourceUtils.getId(context, "sj_float_view"));

        iconView = (ImageView) rootView.findViewById(
                ResourceUtils.getId(context, "sj_float_view_icon_imageView"));

        // Called before the root is attached, so the square size set on the icon is used at the
        // first layout.
        loadLogo("sj_image_float_logo");


        // onTouch consumes everything except a tap release, so clicks arrive only through its
        // performClick.
        this.setOnTouchListener(this);

        // Unlike the countdown and hezi views, the click listener here also receives the context.
        this.setOnClickListener(new RedBagClickListener(this, context));

        // Deferred until the view is attached and its queue runs.
        this.post(new RedBagInitTask(this));

        return rootView;
    }

    private void relayout() {
        this.post(new RedBagRelayoutTask(this));
    }

    public void hide() {
        // The view is GONE before MSG_HIDE is queued.
        setVisibility(GONE);
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE;
        handler.sendMessage(msg);
    }


    /**
     * defImg only gates the method. The sizing matches the hezi icon, but the remote image depends
     * only on a non-empty AppConfig.redBagIconUrl, with no config object to check.
     */
    void loadLogo(String defImg) {
        if (TextUtils.isEmpty(defImg)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        params.width = params.height;
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        if (!TextUtils.isEmpty(AppConfig.redBagIconUrl)) {
            Logger.log("mIvFloatLogo img url is " + AppConfig.redBagIconUrl);
            ImageLoader.getInstance(3, LoaderQueueType.LIFO).loadImage(
                    AppConfig.redBagIconUrl,
                    iconView,
                    true);
        }
    }

    /**
     * Message codes for handler: MSG_HIDE comes from hide and from each release, and MSG_TICK
     * comes from show.
     */
    final int MSG_HIDE = 100;
    private final int MSG_REFRESH = 200;
    final int MSG_TICK = 201;

    /**
     * A field initializer runs before the constructor body, so handler exists when init runs.
     */
    final Handler handler = new FloatRedBagHandler(this);


    /**
     * No config check here: when enabled, MSG_TICK is always queued one second later; otherwise
     * only visibility is restored.
     */
    public void show() {
        if (enabled) {
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void cancelMessages() {
        try {
            // Passing null removes every pending message and posted runnable of handler; the
            // view's visibility is left alone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public ViewGroup.MarginLayoutParams getMarginParams() {
        return layoutParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the screen size again so clamping follows rotation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.d("init screenWidth=" + screenWidth + "-------screenHeight=" + screenHeight);
        // Only after a drag are there params to keep; the margins carry over unchanged and
        // RedBagRelayoutTask is posted.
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
                break;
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
                // Left-edge example: with left 20, width 200 and a move of -50, left becomes -30
                // and is clamped to 0, giving right 200.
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
                if (bottomPosition >  screenHeight) {
                    bottomPosition =  screenHeight;
                    topPosition = bottomPosition - v.getHeight();
                }
                // The cast requires MarginLayoutParams from the parent; setLayoutParams lays the
                // view out at the new margins.
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.topMargin = topPosition;
                layoutParams.leftMargin = leftPosition;
                setLayoutParams(layoutParams);
                // 记录坐标点
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the top margin is reapplied; the left margin stays as the last move set it.
                if (dragging) {
                    layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = topPosition;
                    setLayoutParams(layoutParams);
                }
                dragging = false;
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // Sent on every release, whether a tap or a drag.
                handler.sendEmptyMessage(MSG_HIDE);
                // Under 20 px of travel on both axes counts as a tap. After performClick, false is
                // returned instead of consuming the release.
                if (Math.abs(startX - upX) < 20 && Math.abs(startY - upY) < 20) {
                    performClick();
                    return false;
                }
                // A drag release clears every pending message and runnable of handler, including
                // any MSG_TICK still waiting from show.
                cancelMessages();
                break;
        }
        return true;
    }

    public void setMargin(int x, int y) {
        // Posted, so RedBagMarginTask runs later on the UI queue with x and y unchanged.
        this.post(new RedBagMarginTask(this, x, y));
    }

    public ImageLoader imageLoader = ImageLoader.getInstance(3, LoaderQueueType.LIFO);
}
