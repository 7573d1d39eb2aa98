/*
 * Shows a draggable logo icon as an application-level window over an activity, snaps it to the
 * nearer side after a drag, and plays an edge animation five seconds after it settles. getInstance
 * keeps one shared view, and its window manager and layout params are static, so each new view
 * that getInstance builds replaces them. The touch handler records the screen and in-view
 * coordinates, and updateViewPosition turns them into the window position. A countdown timer posts
 * a message to the handler, which picks the left or right animation. showFloatView adds the
 * window, and removeFloatView takes it down and clears the shared state, so getInstance must be
 * called again before another show.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

/**
 * 悬浮窗
 */
public class MKFloatView extends RelativeLayout {

    /**
     * The handler switches on this value, and only the timer's onFinish sends it.
     */
    private static final int MSG_EDGE_ANIMATION = 0x101;

    /**
     * Both are static: initView sets them, removeFloatView clears them, and showFloatView,
     * updateViewPosition and the touch handler read them.
     */
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mLayoutParams;

    private static MKFloatView instance = null;
    private Activity mActivity;
    /**
     * The raw touch x on screen and the touch x inside the view; their difference is the window's
     * left edge, used for placement, the tap test and the animation side.
     */
    private float xInScreen;
    private float xInView;

    /**
     * The same pair for y; the screen value has the status bar height subtracted.
     */
    private float yInScreen;
    private float yInView;

    private ImageView mImageView;
    private boolean isShown;
    /**
     * A five-second countdown, restarted after each drag ends and each show; when it finishes, the
     * edge animation runs.
     */
    private TimeCount mTimeCount;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EDGE_ANIMATION://移动过一次后的动画
                    // Each level of the nesting checks something that removeFloatView may have
                    // cleared or detached before the timer fired, and logs which one was missing.
                    if (instance != null) {
                        if (instance.getParent() != null) {
                            if (mImageView != null) {
                                Animation animation = null;
                                // The side comes from the last left edge: on a 1080 px wide
                                // screen, an edge of 1080 after a right snap exceeds 540 and loads
                                // the right animation, while an edge of 0 loads the left one.
                                if (xInScreen
                                        - xInView > MKScreenUtils
                                        .getScreenWidth(mActivity) / 2) {
                                    animation = AnimationUtils
                                            .loadAnimation(
                                                    mActivity,
                                                    MKResourceHelper.getResourcesByIdentifier(
                                                            mActivity,
                                                            MKResourceHelper.ResourceType.ANIM,
                                                            "mk_float_right_anim"));
                                } else {
                                    animation = AnimationUtils
                                            .loadAnimation(
                                                    mActivity,
                                                    MKResourceHelper.getResourcesByIdentifier(
                                                            mActivity,
                                                            MKResourceHelper.ResourceType.ANIM,
                                                            "mk_float_left_anim"));
                                }
                                mImageView.setAnimation(animation);
                                mImageView.startAnimation(animation);
                            } else {
                                MKBizUtils.mkPrivateLogE("mImageView == null");
                            }
                        } else {
                            MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                        }
                    } else {
                        MKBizUtils.mkPrivateLogE("instance == null");
                    }

                    break;

                default:
                    break;
            }
        }
    };

    public MKFloatView(Activity activity) {
        this(activity, null);
    }

    public MKFloatView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public MKFloatView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        mActivity = activity;
        initView(activity);
    }

    /**
     * Builds one view lazily from the first activity given; later calls return that view whatever
     * activity they pass, until removeFloatView resets instance to null.
     */
    public synchronized static MKFloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new MKFloatView(activity);
        }
        return instance;
    }

    /**
     * 初始化界面
     *
     * @param activity
     */
    private void initView(Activity activity) {
        mWindowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // 5000 ms in total, with 1000 ms ticks.
        mTimeCount = new TimeCount(5 * 1000, 1000);
        mLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION with the not-focusable and not-touch-modal flags lets key input and
        // touches outside the icon go to the activity beneath.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888; // 背景透明
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y absolute offsets from the top-left corner, which the drag
        // arithmetic relies on.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = MKDimensionUtils.dp2px(activity, 35);
        mLayoutParams.height = MKDimensionUtils.dp2px(activity, 47);
        mLayoutParams.x = 0;
        // Centres the icon vertically at the left edge: on a 1920 px tall screen at density 3 the
        // height is 141 px, so y = 960 - 70 = 890.
        mLayoutParams.y = MKScreenUtils.getScreenHeight(activity) / 2
                - mLayoutParams.height / 2;
        mImageView = new ImageView(activity);
        // The image takes the window's exact pixel size.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        mImageView.setLayoutParams(param);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(activity,
                MKResourceHelper.ResourceType.DRAWABLE, "mk_floatlogo_icon"));
        mImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addView(mImageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running edge animation and the pending timer, so the icon does
                // not animate in the middle of a drag.
                mImageView.clearAnimation();
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                // Stores where the finger is inside the view and on screen, so that moves keep the
                // same point of the icon under the finger.
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY()
                        - MKScreenUtils.getStatusHeight(mActivity);
                break;
            case MotionEvent.ACTION_UP:
                // A release with the left edge still at 0, or flush right (screen width minus icon
                // width), counts as a tap on the docked icon: the window is removed and the SDK
                // centre opens instead of a snap.
                float leftEdge = xInScreen - xInView;
                if (leftEdge == 0 || leftEdge == MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width) {
                    removeFloatView();
                    MkSDK.getInstance().mkCenter();
                    break;
                }
                // Otherwise the icon snaps to the nearer side: on a 1080 px screen an edge of 540
                // or less goes to x = 0 and anything larger goes to the screen width, and then the
                // timer restarts.
                if (leftEdge <= MKScreenUtils.getScreenWidth(mActivity) / 2) { //判断是靠右吸附还是靠左吸附
                    xInScreen = 0;
                    xInView = 0;
                } else {
                    xInScreen = MKScreenUtils.getScreenWidth(mActivity);
                    xInView = 0;
                }
                updateViewPosition();
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                mTimeCount.start();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY()
                        - MKScreenUtils.getStatusHeight(mActivity);
                updateViewPosition();
                break;
        }
        return false;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        MKBizUtils.mkPrivateLogE("显示悬浮窗");
        // No window is added while the current user's token is empty.
        String userToken = MkSDK.getInstance().getCurrentUser().getToken();
        if (userToken.isEmpty()) {
            return;
        }
        // Adds the window the first time and only updates its layout when it is already attached,
        // so the same view is never added twice.
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        isShown = true;
        // isStart is true only after a tick has run, so cancel is guarded by it before the
        // restart.
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        mTimeCount.start();
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloatView() {
        MKBizUtils.mkPrivateLogE("移除悬浮窗");
        if (getParent() != null) {
            // removeViewImmediate detaches the view synchronously, so getParent returns null right
            // after.
            mWindowManager.removeViewImmediate(this);
        }
        // With the statics and the singleton cleared, this object is not reused; the next
        // getInstance call builds a fresh view that sets them again.
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (mImageView != null) {
            removeView(mImageView);
            mImageView = null;
        }
        isShown = false;
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
    }

    private void updateViewPosition() {
        // The window's left edge is the raw finger x minus the finger's offset inside the view;
        // for example, a finger at 400 with an offset of 20 puts the window at x = 380.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * A countdown whose isStart flag is true from the first tick until the finish; onFinish hands
     * the animation to mHandler.
     */
    private class TimeCount extends CountDownTimer {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mHandler.sendEmptyMessage(MSG_EDGE_ANIMATION);
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中标记已开始
            isStart = true;
        }
    }

    @Override
    public boolean isShown() {
        MKBizUtils.mkPrivateLogE("isShown = " + isShown);
        return isShown;
    }
}
