/*
 * Manages one floating button added straight to the host activity's window through its
 * WindowManager. The user can tap it to open the SDK user centre or drag it anywhere. create adds
 * the view hidden, and showGameSDKFloatView reveals and places it and starts a background thread
 * that counts idle ticks. The touch listener and that thread share floatViewIdelTime: a touch sets
 * it negative to pause counting, and release sets it to 1. After enough 1.5 s ticks, the thread
 * sends a message whose main-thread handler slides the button partly off the nearer edge.
 * destroyFloatView removes the view and makes the thread return.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;

public class GameSDKFloatView {
    /**
     * Created lazily in getInstance with no locking.
     */
    private static GameSDKFloatView instance;
    private WindowManager floatWindowManager;
    /**
     * Shared by the touch listener, the idle handler and showGameSDKFloatView. Each of them edits
     * x and y here and then pushes the change with updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    private ViewGroup floatLayout;
    private Activity activity;
    private float downx = 0f;
    private float downy = 0f;
    private boolean isMoveEvent = false;
    private Handler floatViewIdelHandler;
    // 浮动中心的闲置时间
    private int floatViewIdelTime = 1;
    /**
     * Created only while null, so at most one idle thread runs per instance. It loops until
     * isExitSDK is set.
     */
    private Thread idelThread;

    /**
     * Set by destroyFloatView. The idle thread returns on its next tick after it reads this as
     * true.
     */
    private boolean isExitSDK = false;

    public static GameSDKFloatView getInstance() {
        if (instance == null) {
            instance = new GameSDKFloatView();
        }
        return instance;
    }

    private GameSDKFloatView() {

    }

    /**
     * Makes a 45dp square window anchored at the top-left. x and y are offsets from that corner in
     * pixels. It does not take focus, so key input stays with the game.
     */
    private WindowManager.LayoutParams createWMParames() {
        // 创建窗口布局参数
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 设置参数格式 透明度
        wmParams.format = PixelFormat.TRANSLUCENT;
        // 不获取焦点, 允许窗口超出屏幕边界
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 设置窗口的gravity  对齐方式
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置窗口显示的大小
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Example: at density 3.0 the button is 45 × 3 = 135 px on each side.
        int floatIgSize = (int) (45 * scale);
        wmParams.width = floatIgSize;
        wmParams.height = floatIgSize;

        // 初始位置
        wmParams.x = 0;
        wmParams.y = 0;
        return wmParams;
    }

    @SuppressLint("HandlerLeak")
    public void createGameSDKFloatView(Activity activity) {
        this.activity = activity;

        // 移除已存在的浮动按钮
        if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null) {
            // Removing the old view before adding a new one keeps at most one button in the window
            // when create is called again.
            floatWindowManager.removeView(floatLayout);
            floatLayout = null;
        }

        // Uses the activity's own WindowManager, so the button belongs to this activity.
        floatWindowManager = activity.getWindowManager();
        // 浮动按钮
        int floatLayId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT,
                "mk_float_view");
        floatLayout = (ViewGroup) LayoutInflater.from(activity).inflate(floatLayId, null);

        // The button is found by the tag float_ib, and the icon is set by drawable name.
        final ImageButton floatIg = (ImageButton) floatLayout.findViewWithTag("float_ib");

        int floatIconId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.DRAWABLE,
                "mk_floatlogo_icon");
        floatIg.setBackgroundResource(floatIconId);

        wmParams = createWMParames();
        floatWindowManager.addView(floatLayout, wmParams);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Recomputes the same 45dp size for the handler and touch listener below. It must match
        // the size set in createWMParames.
        final int floatIgSize = (int) (45 * scale);

        final Display mDisplay = floatWindowManager.getDefaultDisplay();
        // Added but hidden. Nothing shows until showGameSDKFloatView is called with nowShow true.
        floatLayout.setVisibility(View.GONE);

        // 浮动窗口的闲置定时
        floatViewIdelHandler = new Handler(activity.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int showW = mDisplay.getWidth();
                // 10 is the only message handled. The idle thread sends it after about ten quiet
                // ticks.
                if (msg.what == 10) {
                    if (wmParams != null && floatWindowManager != null) {
                        if (isShowFloatView()) {
                            // 闲置时贴边并隐藏一部分
                            if (wmParams.x < showW / 2) {
                                wmParams.x = -floatIgSize * 2 / 3;
                            } else {
                                wmParams.x = showW - floatIgSize / 3;
                            }
                            floatWindowManager.updateViewLayout(floatLayout, wmParams);
                            setFloatMenuDismiss();
                        }
                    }
                }
            }
        };

        floatIg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A negative value stops the idle thread from counting while the finger is
                        // down, because it counts only values above 0.
                        floatViewIdelTime = -2;
                        isMoveEvent = false;
                        downx = event.getX();
                        downy = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A 20 px slop, measured from the down point in view coordinates,
                        // separates a drag from a tap. Once it is crossed, isMoveEvent stays true
                        // until the next ACTION_DOWN.
                        boolean isMoveX = Math.abs(event.getX() - downx) > 20;
                        boolean isMoveY = Math.abs(event.getY() - downy) > 20;

                        if (isMoveX || isMoveY) {
                            isMoveEvent = true;
                            // 改变坐标
                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;
                            floatWindowManager.updateViewLayout(floatLayout, wmParams);//刷新
                            setFloatMenuDismiss();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts idle counting. With ticks every 1.5 s and tucking above 10, the
                        // button slides aside roughly 15 s after release.
                        floatViewIdelTime = 1;
                        int showW = mDisplay.getWidth();
                        int showH = mDisplay.getHeight();
                        if (!isMoveEvent) { //点击事件
                            // On a tap, the side is chosen by the raw touch X. A button
                            // half-tucked past that edge is first pulled fully back on screen,
                            // then the user centre opens.
                            if (event.getRawX() > showW / 2) { // 在右边
                                if (wmParams.x > showW - floatIgSize) {
                                    wmParams.x = showW - floatIgSize;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);//刷新
                                }
                                showUserCenter();
                            } else {
                                if (wmParams.x < 0) {
                                    wmParams.x = 0;
                                    floatWindowManager.updateViewLayout(floatLayout, wmParams);//刷新
                                }
                                showUserCenter();
                            }
                        } else {  // 移动事件结束后的操作
                            wmParams.x = (int) event.getRawX() - floatIgSize / 2;
                            wmParams.y = (int) event.getRawY() - floatIgSize / 2;
                            // Keeps the button clear of the bottom. Example: with height 1920 and
                            // size 135, y = 1850 leaves only 70 px, so y becomes 1920 - 202 =
                            // 1718.
                            if (showH - wmParams.y < floatIgSize) {
                                wmParams.y = showH - floatIgSize * 3 / 2;
                            }

                            // After a drag the button snaps to the nearer side edge, fully on
                            // screen. Its y stays where it was dropped.
                            if (event.getRawX() > showW / 2) { // 在右边
                                wmParams.x = showW - floatIgSize;
                            } else {
                                wmParams.x = 0;
                            }
                            floatWindowManager.updateViewLayout(floatLayout, wmParams);//刷新
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        isMoveEvent = false;
                        break;
                }
                // Returning false passes each event on to the button's own onTouchEvent as well.
                return false;
            }
        });

    }

    // 显示用户中心
    private void showUserCenter() {
        MkSDK.getInstance().mkCenter();
    }

    // nowShow 为 true 时显示, 为 false 时隐藏
    public void showGameSDKFloatView(int axisX, double heightScale,boolean nowShow) {
        if (floatWindowManager != null && floatLayout != null && floatLayout.getParent() != null) {
            if (nowShow) {
                floatLayout.setVisibility(View.VISIBLE);
                Display mDisplay = floatWindowManager.getDefaultDisplay();
                int displayWidth = mDisplay.getWidth();
                int displayHeight = mDisplay.getHeight();
                if (axisX == 0) {
                    wmParams.x = axisX;
                } else {
                    // Any non-zero axisX places the button against the right edge, wholly on
                    // screen.
                    wmParams.x = displayWidth - wmParams.width;
                }
                // Starts the idle thread only once the view is actually shown. Later calls reuse
                // the thread that is already running.
                startFloatViewIdelTime();
                wmParams.y = (int) (displayHeight * heightScale);
                floatWindowManager.updateViewLayout(floatLayout, wmParams);
            } else {
                floatLayout.setVisibility(View.GONE);
            }
        } else {
            Log.e("showFloatView", "show_floatviwe_before_create");
        }
    }

    private void startFloatViewIdelTime() {
        if (isShowFloatView()) {
            if (idelThread == null) {
                idelThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("floatViewIdelTime", "" + floatViewIdelTime);
                        while (true) {
                            try {
                                // One tick every 1.5 s. isExitSDK is checked after each sleep, so
                                // after a destroy the thread ends within one tick.
                                Thread.sleep(1500);
                                if (isExitSDK) {
                                    return;
                                }
                                // Values of 0 or less mean paused. Counting resumes only after an
                                // ACTION_UP sets the value back to 1.
                                if (floatViewIdelTime > 0) {
                                    if (isShowFloatView()) {
                                        floatViewIdelTime++;
                                        if (floatViewIdelTime > 10) {
                                            floatViewIdelHandler.sendEmptyMessage(10);
                                            // Resetting to -2 after sending means each idle period
                                            // produces one tuck message.
                                            floatViewIdelTime = -2;
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                idelThread.start();
            }
        }
    }

    private void setFloatMenuDismiss() {
    }

    private boolean isShowFloatView() {
        boolean isShow;
        // Read once: destroyFloatView may clear the field on the UI thread meanwhile.
        ViewGroup layout = floatLayout;
        // Reads the field once into a local, because destroyFloatView may clear it on another
        // thread. A hidden or detached view also pauses idle counting.
        if (layout != null && layout.isShown()) {
            isShow = true;
        } else {
            isShow = false;
            floatViewIdelTime = -2;
        }
        return isShow;
    }

    /**
     * 游戏被销毁时，同时销毁浮动中心窗口
     */
    public void destroyFloatView() {
        // Removes the view only if it is still attached, then clears the references so that later
        // show calls just log an error.
        if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null) {
            floatWindowManager.removeView(floatLayout);
        }
        isExitSDK = true;
        floatLayout = null;
        floatWindowManager = null;
        wmParams = null;
    }

}
