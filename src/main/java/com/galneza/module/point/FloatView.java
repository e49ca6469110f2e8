/*
 * Floating ball attached over an Activity. The constructor reads the screen size, inflates the
 * logo and tip views and applies the float config. show places the ball from the configured
 * percentages until placed is set, and then keeps its own margins. Dragging moves it through
 * setMargin, a tap opens the user centre, and a configuration change re-clamps a placed ball to
 * the new screen size. Every move goes through place, which keeps the ball inside the screen.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneza.component.UserActicity;
import com.galneza.config.AppConfig;
import com.galneza.remote.bean.FloatConfig;
import com.galneza.remote.image.ImageLoader;
import com.galneza.remote.image.LoaderQueueType;
import com.galneza.utils.ResourceUtils;

/**
 * The floating ball over the game's Activity. It shows the logo and tip of the float config, follows
 * the finger inside the screen, and a tap opens the user centre. Until it is dragged (or given the
 * last ball's margins) it sits at the server's float position, a percentage of the screen counted
 * from the left/top edge, or from the right/bottom edge when the constructor says so.
 */
public class FloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private final Activity activity;
    /**
     * With fromRight the horizontal percentage is measured from the right edge, and fromBottom
     * does the same for vertical.
     */
    private final boolean fromRight;
    private final boolean fromBottom;
    private ImageView logoView;
    private TextView tipView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set once setMargin has succeeded. From then on, show keeps the current margins instead of
     * the configured position.
     */
    private boolean placed;
    /**
     * downX and downY hold the last pointer position for drag steps, and startX and startY hold
     * where the touch began, for tap detection.
     */
    private int downX, downY, startX, startY;

    public FloatView(Activity activity, boolean fromRight, boolean fromBottom) {
        super(activity);
        this.activity = activity;
        this.fromRight = fromRight;
        this.fromBottom = fromBottom;
        // Read before anything is placed, because place and show clamp against these sizes.
        readScreen();
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "sj_widget_float_view"), null);
        logoView = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "sj_float_view_icon_imageView"));
        tipView = (TextView) rootView.findViewById(ResourceUtils.getId(activity, "sj_float_view_tip"));
        addView(rootView);
        FloatConfig config = FloatManager.getInstance().config;
        // Without a config the logo and tip keep their layout defaults until setFloatInfo is
        // called.
        if (config != null) {
            setFloatInfo(config.floatLogo, config.floatTip);
        }
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    /**
     * Opens the user centre on the given page ("account", ...; empty for its home page).
     */
    public static void show(Activity activity, String page) {
        activity.startActivity(UserActicity.getCreateIntent(activity, page));
    }

    /**
     * Puts a float view at (top, left), kept inside the screen, and returns its margin params.
     */
    static ViewGroup.MarginLayoutParams place(View view, int top, int left, int screenWidth, int screenHeight) {
        // Returns null while the view has no params, e.g. before it is attached, and then leaves
        // the view untouched.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            return null;
        }
        // Each margin is clamped to 0 and the screen size less the view size. For example, with a
        // height of 1080, a view of 100 and a top of 1200, the top becomes 980, and -50 becomes 0.
        // A view larger than the screen ends at 0.
        lp.topMargin = Math.max(0, Math.min(top, screenHeight - view.getHeight()));
        lp.leftMargin = Math.max(0, Math.min(left, screenWidth - view.getWidth()));
        view.setLayoutParams(lp);
        return lp;
    }

    public void setFloatInfo(String logo, String tip) {
        // An empty logo keeps the current image.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance(3, LoaderQueueType.LIFO).loadImage(logo, logoView, true);
        }
        tipView.setText(tip);
        // An empty tip is hidden rather than shown as a blank line.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void show() {
        if (!placed) {
            // The multiplication happens before the division, so there is no extra rounding. For
            // example, a width of 1920 at 10 gives 192, and with fromRight and a view width of 100
            // the left margin is 1920 - 100 - 192 = 1628.
            int x = screenWidth * AppConfig.floatPositionX / 100;
            int y = screenHeight * AppConfig.floatPositionY / 100;
            // This placement leaves placed unset, so the next show computes it again from the
            // percentages.
            place(this, fromBottom ? screenHeight - getHeight() - y : y, fromRight ? screenWidth - getWidth() - x : x,
                    screenWidth, screenHeight);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The ball holds nothing but its views and the Activity, so releasing it only hides it; show()
     * brings it back.
     */
    public void release() {
        hide();
    }

    public void setMargin(int top, int left) {
        // placed turns false again if the view has lost its params.
        placed = place(this, top, left, screenWidth, screenHeight) != null;
    }

    public ViewGroup.MarginLayoutParams getMarginParams() {
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }

    private void readScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is read again on every configuration change, so later clamps use the new
        // screen.
        readScreen();
        ViewGroup.MarginLayoutParams lp = getMarginParams();
        // An unplaced ball is left alone, and the next show places it from the percentages.
        if (placed && lp != null) {
            place(this, lp.topMargin, lp.leftMargin, screenWidth, screenHeight);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used, because the view itself moves while it is being
        // dragged.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = startX = x;
                downY = startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                ViewGroup.MarginLayoutParams lp = getMarginParams();
                // Each move shifts the margins by the distance since the previous event. Resetting
                // downX and downY below keeps those steps from adding up twice.
                setMargin(lp.topMargin + y - downY, lp.leftMargin + x - downX);
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Under 20 px of travel either way is a tap.
                if (Math.abs(x - startX) < 20 && Math.abs(y - startY) < 20) {
                    performClick();
                }
                break;
        }
        // Every touch is consumed, so a click only happens through performClick above.
        return true;
    }

    @Override
    public void onClick(View v) {
        // An empty page opens the user centre's home page.
        show(activity, "");
    }
}
