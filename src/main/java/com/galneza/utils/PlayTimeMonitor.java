/*
 * Tracks how long the game is played each day and tells an ErrorListener when play must stop or a
 * warning is due. startMonitor must be called first: it sets the context, a main-looper Handler
 * and a per-user save path, restores today's saved duration and posts MonitorTask. MonitorTask
 * calls checkPlayTime, which adds the time since lastTickTime, fires callbacks, saves the state
 * and re-posts itself every three minutes. pause and resume stop and restart that chain while
 * keeping the accumulated total. lastTickTime is zero while paused, so that gap is not counted.
 * One shared instance comes from getInstance.
 */
package com.galneza.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.dordavex.rh.utils.DataCodec;
import com.galneza.config.AppConfig;
import com.galneza.controller.SjyxSDK;
import com.galneza.module.point.FloatManager;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayTimeMonitor {
    /**
     * Public and not final, so other code can change the warning window. The tip fires once the
     * total passes limitTime minus this value.
     */
    public static long TIP_WINDOW_MS = 15 * 60 * 1000L; // 15 minutes

    final Runnable pauseTask = new PauseTask(this);
    private Runnable monitorTask = new MonitorTask(this);
    Context context;
    /**
     * Zero means paused or not yet ticked, and every accumulating path skips the addition while it
     * is zero.
     */
    private long lastTickTime = 0;
    /**
     * Milliseconds played today. saveState persists it with the date, and it is reset to zero when
     * the stored date is not today.
     */
    private long playDuration = 0;
    private boolean monitoring = false;
    /**
     * startMonitor overwrites this with a per-user path before any save can happen, since every
     * save path requires monitoring, which only startMonitor turns on.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
    Handler handler;
    /**
     * Limit in milliseconds, set only by startMonitor.
     */
    long limitTime = 0;
    private ErrorListener listener;
    public static final int CODE_ONE = 1;
    /**
     * 防沉迷时间到停止
     */
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    int retryCount = 0;
    boolean guestPaused = false;

    PlayTimeMonitor() {
    }

    /**
     * 查找当前上下文中最内层的 Activity（解包 ContextWrapper）
     */
    private static Activity findActivity(Context ctx) {
        // Returns null when no Activity is found in the wrapper chain, and the FloatManager calls
        // receive that null as is.
        if (ctx == null) return null;
        if (ctx instanceof Activity) return (Activity) ctx;
        if (ctx instanceof android.content.ContextWrapper) {
            return findActivity(((android.content.ContextWrapper) ctx).getBaseContext());
        }
        return null;
    }

    public static final int CHECK_INTERVAL_MS = 3 * 60 * 1000;
    public static final int ERROR_CODE = 10001;

    /**
     * The constructor is package-private; this holder instance is the one handed out to callers.
     */
    public static PlayTimeMonitor getInstance() {
        return MonitorHolder.INSTANCE;
    }


    public void registerLifecycle(Application application) {
        // The watcher is handed this monitor. Registering twice adds a second watcher.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher(this));
    }

    /**
     * Clears the guest flag and resumes counting before restarting the SDK's guest delay;
     * onGuestPause does the reverse.
     */
    final void onGuestResume(Activity activity) {
        guestPaused = false;
        resume();
        SjyxSDK.getInstance().startGuestDealy();
    }

    final void onGuestPause(Activity activity) {
        guestPaused = true;
        pause();
        SjyxSDK.getInstance().stopGuestDealy();
    }


    private void writeFile(String path, String data) throws IOException {
        // Truncates and rewrites the whole file each time, encoding the text with the platform
        // default charset.
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(data.getBytes());
        }
    }

    /**
     * 存储已经占用的时间戳
     */
    private void saveState() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Today's date comes first, then the millisecond total. startMonitor expects exactly two
        // fields from loadState, which splits on #.
        String data = sdf.format(date) + "" + playDuration;
        // The encoded text is what lands on disk, and loadState decodes it before splitting.
        data = DataCodec.encode(data.getBytes());
        try {
            writeFile(savePath, data);
            Logger.debug("save succeed ! path is " + savePath + "data is " + data);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write is only logged. The in-memory total stays correct, and the next save
            // tries again.
            Logger.debug("save fail ! path is " + savePath + "data is " + data);
        }
    }

    /**
     * 恢复时间戳
     */
    private String[] loadState() {
        File file = new File(savePath);
        // Returns null for a missing file or a read failure, which startMonitor treats as no saved
        // time.
        if (!file.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuffer buffer = new StringBuffer();
            String s = "";
            // readLine drops line breaks, so multi-line content is joined before decoding.
            while ((s = reader.readLine()) != null) {
                buffer.append(s);
            }

            String result = buffer.toString();
            result = DataCodec.decode(result);
            return result.split("#");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    final void checkPlayTime() {
        if (monitoring) {
            // For example, a last tick at 10:00:00 and a check at 10:03:00 add 180000 ms.
            long curTime = System.currentTimeMillis();
            if (lastTickTime != 0) {
                long duration = curTime - lastTickTime;
                playDuration += duration;
            }
            lastTickTime = curTime;

            Logger.debug("monitor ! path is " + savePath + " playDuraing is " + playDuration + " limitTime is " + limitTime);
            // Rest hours take priority: inside them CODE_ONE is sent on every check and the limit
            // is not examined.
            if (isInRestPeriod()) {
                if (listener != null) {
                    Logger.debug("monitor onStopPlay ! is InLimitTime!");
                    listener.onStopPlay(CODE_ONE);
                }

            } else {
                // With limitSecond 3600, limitTime is 3600000: the tip fires once the total passes
                // 2700000 ms, and CODE_TWO once it passes 3600000 ms. Neither callback clears
                // monitoring, so the stop codes repeat on every later check until stop or
                // stopAndNotify.
                if (playDuration > limitTime) {
                    if (listener != null) {
                        Logger.debug("monitor onStopPlay ! path is " + savePath + " playDuraing is " + playDuration + " limitTime is " + limitTime);
                        listener.onStopPlay(CODE_TWO);
                    }

                } else if (playDuration > (limitTime - TIP_WINDOW_MS) && !tipShown) {
                    if (listener != null) {
                        Logger.debug("monitor onTips ! path is " + savePath + " playDuraing is " + playDuration + " limitTime is " + limitTime);
                        listener.onTips();
                    }
                    tipShown = true;
                }
            }
            // State is saved on every check, so at most one interval of play goes unsaved if the
            // process dies.
            saveState();
            if (handler != null) {
                // Removing first keeps a single pending check even when checkPlayTime runs from
                // both resume and the timer.
                handler.removeCallbacks(monitorTask);
                handler.postDelayed(monitorTask, CHECK_INTERVAL_MS);
            }
        }
    }

    private boolean isInRestPeriod() {
        // The time of day is compared against two windows, 00:00 to 08:00 and 22:00 to 24:00. Any
        // formatting or parse error makes the method answer false.
        SimpleDateFormat df = new SimpleDateFormat("");
        try {
            Date now = df.parse(df.format(new Date()));
            Date start1 = df.parse("00:00");
            Date end1 = df.parse("08:00");
            Date start2 = df.parse("22:00");
            Date end2 = df.parse("24:00");
            if (CommonUtils.isBetween(now, start1, end1) || CommonUtils.isBetween(now, start2, end2)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始防沉迷计时，limitSecond 小于等于 0 时不限制
     */
    public void startMonitor(Context context, int limitSecond, boolean useGuestDelt) {
        Logger.log("playGameMonitor limitSecond is " + limitSecond);
        // Returns before touching any state, so an earlier session's monitoring flag and handler
        // are left as they were.
        if (limitSecond <= 0) {
            Logger.log("playGameMonitor is noneed limit");
            return;
        }
        this.context = context;
        // Created once and reused, bound to the main looper of the first context it receives.
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        UserInfo user = UserManager.getInstance().getCurrentUser();
        // Each valid user gets a separate save file keyed by uid; other users share the one
        // without a uid.
        String pre = UserManager.getInstance().isValidUser(user) ? "greenplay_" + user.getUid() : "greenplay_";
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "" + pre;
        String[] states = loadState();
        // Saved time counts only when both fields are present and the date is today; otherwise the
        // day starts at zero.
        if (states != null && states.length == 2) {
            if (CommonUtils.isSameDay(states[0])) {
                playDuration = Long.valueOf(states[1]);
            } else {
                playDuration = 0;
            }
        } else {
            playDuration = 0;
        }
        if (useGuestDelt) {
            PrefsStore store = new PrefsStore(context);
            long curTime = System.currentTimeMillis();
            long startTime = store.getLong("account_file_name_" + user.uid, "timestemp", 0L);
            long newDuration = store.getLong("account_file_name_" + user.uid, "guestduration", 0L);
            // Adds guest play time capped at AppConfig.guestDelay seconds. With a 600 s cap, a
            // measured 420000 ms adds 420000 ms, but a measured 900000 ms adds only 600000 ms.
            long deltaTime = curTime - startTime + newDuration;
            Logger.log("playGameMonitor duration=" + deltaTime + " uid=" + user.uid + " AppConfig.gusetDelay= " + (AppConfig.guestDelay * 1000));
            if (deltaTime > (AppConfig.guestDelay * 1000)) {
                playDuration = playDuration + (AppConfig.guestDelay * 1000);
            } else {
                playDuration = playDuration + deltaTime;
            }
        }

        Logger.debug("playDuraing is " + playDuration);
        // The product is computed in int before widening to long, so it is exact only up to
        // 2147483 seconds.
        limitTime = limitSecond * 1000;
        // Starts the current interval now, so the first check adds only the time since this call.
        lastTickTime = System.currentTimeMillis();
        monitoring = true;
        if (AppConfig.showCountdown) {
            long leftTime = limitTime - playDuration;
            FloatManager.getInstance().showCountDownView(findActivity(context), leftTime, 1);
        }

        // Clearing first keeps a repeated startMonitor from leaving two check chains running. The
        // first check runs as soon as the main looper reaches it.
        handler.removeCallbacks(monitorTask);
        handler.post(monitorTask);
    }

    /**
     * 设置listener
     */
    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * 停止进行防沉迷检测
     */
    public void pause() {
        // Does nothing unless monitoring is on. monitoring itself stays true so resume can restart
        // the chain.
        if (monitoring) {
            FloatManager.getInstance().release(findActivity(context));
            long curTime = System.currentTimeMillis();
            if (lastTickTime != 0) {
                long duration = curTime - lastTickTime;
                playDuration += duration;
            }
            lastTickTime = 0; // 暂停期间(后台)不计入游戏时长
            Logger.debug("monitor ! path is " + savePath + " playDuraing is " + playDuration + " limitTime is " + limitTime);
            saveState();
            if (handler != null) {
                // Only the pending check is cancelled; the total already includes time up to this
                // pause.
                handler.removeCallbacks(monitorTask);
            }
        }
    }

    private boolean tipShown = false;

    /**
     * 恢复防沉迷检测
     */
    public void resume() {
        // Nothing happens after stop or before startMonitor.
        if (!monitoring) return;
        // With this flag set, the total is checked at once, so a total already at the limit is
        // caught before the countdown is shown. After a pause lastTickTime is zero, so nothing is
        // added here.
        if ("1".equals(AppConfig.checkOnResume)) {
            long curTime = System.currentTimeMillis();
            if (lastTickTime != 0) {
                long duration = curTime - lastTickTime;
                playDuration += duration;
            }
            lastTickTime = curTime;
            saveState();
            if (playDuration >= limitTime) {
                // Monitoring is cleared before the callback. When no listener is set, the method
                // goes on to checkPlayTime, which then does nothing because monitoring is false.
                monitoring = false;
                if (listener != null) {
                    Logger.debug("monitor onStopPlay ! is InLimitTime!");
                    listener.onStopPlay(CODE_TWO);
                    return;
                }
            }
        }
        if (AppConfig.showCountdown) {
            long leftTime = limitTime - playDuration;
            FloatManager.getInstance().showCountDownView(findActivity(context), leftTime, 1);
        }
        // Restarts the interval and runs a check at once, which also re-posts the three-minute
        // chain.
        lastTickTime = System.currentTimeMillis();
        checkPlayTime();
    }

    public void stop() {
        if (monitoring) {
            // pause must run while monitoring is still true, since it does nothing otherwise and
            // the final total would not be saved.
            pause();
            monitoring = false;
        }
    }

    /**
     * 强制停止计时并触发防沉迷回调
     */
    public void stopAndNotify() {
        // Same order as stop, then CODE_TWO is sent once even if the limit has not been reached.
        if (monitoring) {
            pause();
            monitoring = false;
            if (listener != null) {
                Logger.debug("monitor onStopPlay ! is InLimitTime!");
                listener.onStopPlay(CODE_TWO);
            }
        }
    }
}
