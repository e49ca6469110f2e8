/*
 * Shows a draggable floating box whose text counts down, built by inflating a layout into this
 * FrameLayout. The constructor reads the screen size, inflates the content and wires touch and
 * click handling. startCountDown then queues a MSG_TICK on handler and starts a
 * CountDownTimerTask, and cancelCountDown or release stop both. Dragging moves the view by
 * rewriting its left and top margins in its parent, clamped to the screen size, and a short
 * press-and-release becomes a click. CountDownInitTask, CountDownRelayoutTask and
 * CountDownMarginTask receive this view and are posted to run later on its queue.
 */
package com.galneza.module.point;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneza.remote.image.ImageLoader;
import com.galneza.remote.image.LoaderQueueType;
import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

public class FloatCountDownView extends FrameLayout implements View.OnTouchListener {

    /**
     * Kept for the string lookups in startCountDown.
     */
    Context context;

    TextView countDownText;

    LinearLayout contentLayout;

    /**
     * Set on the first move after a press and cleared on press and on release; a release reapplies
     * the top margin only while it is set.
     */
    boolean dragging;

    /**
     * Screen size in pixels, the bounds for drag clamping; read at construction and read again on
     * every configuration change.
     */
    int screenWidth;
    int screenHeight;

    int extraOffsetX;
    int extraOffsetY;

    boolean enabled = true;

    /**
     * Margin params of this view in its parent; within this class it is written only by onTouch,
     * so getMarginParams can return null before the first drag.
     */
    ViewGroup.MarginLayoutParams layoutParams;

    /**
     * Current countdown; each startCountDown with a positive duration cancels the old one before
     * replacing it.
     */
    private CountDownTimer timer;

    /**
     * Clamped top-left from the latest move event, reused on release to restore the top margin.
     */
    private int leftPosition, topPosition;

    /**
     * Raw pointer position at the previous event; moved forward after each move, so every move
     * applies only the delta since the last one.
     */
    private int downX, downY;

    /**
     * startX and startY hold the press position and upX the release position; the release compares
     * them for the tap test.
     */
    private int startX, startY, upX;

    private int upY;

    int type;

    private long duration;

    public FloatCountDownView(Context context) {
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
        // Inflating with a null parent drops any layout_ attributes on the layout's root, and
        // addView then gives it FrameLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sj_widget_float_count_down_view"), null);

        contentLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(context, "sj_float_view"));

        countDownText = (TextView) rootView.findViewById(ResourceUtils.getId(context, "sj_limit_time_tv"));

        // onTouch returns true for every event except a tap release, so the view's own click
        // handling never sees the gesture; the click listener is reached through the explicit
        // performClick in onTouch.
        this.setOnTouchListener(this);

        this.setOnClickListener(new CountDownClickListener(this));

        // View.post defers CountDownInitTask until the view is attached and the UI queue runs it,
        // after construction has finished.
        this.post(new CountDownInitTask(this));

        return rootView;
    }

    private void relayout() {
        // Posted rather than run inline, so it runs after onConfigurationChanged has returned.
        this.post(new CountDownRelayoutTask(this));
    }

    public void hide() {
        setVisibility(GONE);
        // The view is already GONE when MSG_HIDE is queued, so handler sees it hidden.
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE;
        handler.sendMessage(msg);
    }

    /**
     * Message codes for handler: MSG_HIDE comes from hide and from every touch release, and
     * MSG_TICK comes one second after startCountDown.
     */
    private final int MSG_HIDE = 100;
    private final int MSG_REFRESH = 200;
    final int MSG_TICK = 201;

    /**
     * Field initializers run after super() but before the constructor body, so handler exists by
     * the time init and createView run.
     */
    final Handler handler = new CountDownHandler(this);


    /**
     * A negative type is ignored. Otherwise a MSG_TICK is queued for one second later whatever the
     * duration, and the duration, in milliseconds as CountDownTimer takes it, picks between a
     * running timer and a zero display. When enabled is false, only visibility is restored.
     */
    public void startCountDown(long duration, int type){
        if (enabled) {
            if (type < 0) {
                return;
            }
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            this.duration = duration;
            this.type = type;
            if (this.duration > 0) {
                // Cancelling first keeps only one timer running when startCountDown is called
                // again.
                if (timer != null){
                    timer.cancel();
                }
                // Ticks every 1000 ms until the duration runs out; for example, 90000 runs for
                // ninety seconds.
                timer = new CountDownTimerTask(this,this.duration, 1000);
                timer.start();
            } else {
                // With no time left, type 0 shows the first label and any other type the second,
                // each over a zeroed 00:00:00 line.
                countDownText.setText(type == 0 ? getResources().getString(ResourceUtils.getStringId(context, "sj_guset_delay_count_down")) + "\n" +
                        "00:00:00" : getResources().getString(ResourceUtils.getStringId(context, "si_game_duration_count_down")) + "\n" + "00:00:00");
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void cancelCountDown() {
        try {
            // Passing null removes every pending message and posted runnable of handler, including
            // a queued MSG_TICK.
            handler.removeCallbacksAndMessages(null);
            if (timer != null){
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    public void release() {
        // Stops only the messages and the timer; the view is not hidden or detached.
        cancelCountDown();
    }

    public ViewGroup.MarginLayoutParams getMarginParams() {
        return layoutParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the screen size again so drag clamping uses the dimensions after rotation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.d("init screenWidth=" + screenWidth + "-------screenHeight=" + screenHeight);
        // Runs only once a drag has captured params; the margins carry over unchanged, then a
        // relayout is posted.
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
                // The press position is kept apart from downX and downY, which move on with each
                // event, so the release can measure total travel.
                startX = downX;
                startY = downY;
                // A press restores full opacity on both the content and this view.
                contentLayout.setAlpha(1f);
                contentLayout.invalidate();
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
                // Clamping keeps the view on screen: with screenWidth 1080, width 200 and left
                // 950, a move of +50 gives right 1200, which is pulled back to 1080 with left 880;
                // the vertical pair works the same way.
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
                // The cast requires the parent to give this view MarginLayoutParams;
                // setLayoutParams then requests a layout at the new margins.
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
                // After a drag only the top margin is reapplied; the left margin keeps the value
                // set by the last move.
                if (dragging) {
                    layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = topPosition;
                    setLayoutParams(layoutParams);
                }
                dragging = false;
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // MSG_HIDE is sent on every release, whether a tap or a drag.
                handler.sendEmptyMessage(MSG_HIDE);
                // Under 20 px between press and release on both axes counts as a tap. After
                // performClick, false is returned instead of consuming the release.
                if (Math.abs(startX - upX) < 20 && Math.abs(startY - upY) < 20) {
                    performClick();
                    return false;
                }
                break;
        }
        return true;
    }

    public void setMargin(int x, int y) {
        // Posted, so CountDownMarginTask runs later on the UI queue with x and y passed through
        // unchanged.
        this.post(new CountDownMarginTask(this, x, y));
    }
    public ImageLoader imageLoader = ImageLoader.getInstance(3, LoaderQueueType.LIFO);

}
