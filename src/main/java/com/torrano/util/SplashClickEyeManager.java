/*
 * Shrinks a splash ad view into a small floating window once the splash ends, and keeps the state
 * that step needs. setCSJSplashInfo stores the ad, its view and the parent's size, then works out
 * the target window size from the ad or from a 9:16 default. startSplashClickEyeAnimation scales
 * and moves the view toward a corner of a container. When the animation ends, it re-parents the
 * view into a new window-sized FrameLayout. startSplashClickEyeAnimationInTwoActivity runs that
 * step on the stored view, so setCSJSplashInfo must come first or it returns null; all of this
 * state sits in one lazily created shared instance.
 */
package com.torrano.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.torrano.PlayletApplication;

import java.lang.ref.SoftReference;

/**
 * <pre>
 *     开屏点睛广告 管理类
 * </pre>
 */
public class SplashClickEyeManager {

    private static final String TAG = "SplashClickEyeManager";
    /**
     * Volatile so the double-checked lock in getInstance never hands a half-built instance to
     * another thread.
     */
    private static volatile SplashClickEyeManager mInstance;
    // 当前是否支持开屏点睛
    private boolean mIsSupportSplashClickEye = false;
    // 当前开屏页面
    private SoftReference<CSJSplashAd> mCSJSplashAdRef;

    // 开屏显示的视图
    private View mSplashShowView;
    // 上下左右的边距
    private int mClickEyeViewMargin;
    // 底部距离
    private int mClickEyeViewMarginBottom;
    // 动画的时间
    private int mClickEyeViewAnimationTime;
    // 动画到尾部左边还是右边，0代表左，1代表右（默认右边）
    private int mClickEyeViewPos;
    // 父布局宽高
    private int mDecorViewWidth;
    private int mDecorViewHeight;

    // 点睛的宽高
    private int mClickEyeViewWidth;
    private int mClickEyeViewHeight;

    /**
     * Filled in place by setCSJSplashInfo with the splash view's top-left corner on screen.
     */
    private int[] mOriginSplashPos = new int[]{0, 0};
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Defaults are a 16dp side margin, a 100dp bottom gap, the right-hand corner and a 300ms
     * animation. The application context is read from PlayletApplication.instance, so that must be
     * set before the first getInstance call.
     */
    private SplashClickEyeManager() {
        Context context = PlayletApplication.instance.getApplicationContext();
        mClickEyeViewMargin = UIUtils.dp2px(context, 16);
        mClickEyeViewMarginBottom = UIUtils.dp2px(context, 100);
        mClickEyeViewPos = SplashClickEyeManager.RIGHT;
        mClickEyeViewAnimationTime = 300;
    }

    public static SplashClickEyeManager getInstance() {
        if (mInstance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashClickEyeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets the target window size in pixels. If the ad reports a dp size, that size is converted.
     * Otherwise the width is 30% of the shorter screen side and the height follows 16:9; for
     * example, a 1080x2400 screen gives 324 wide and round(324*16/9) = 576 high. The ad is held by
     * a soft reference, so an ad that has been collected also falls back to the default.
     */
    private void initCSJSplashClickEyeViewData(Context context) {
        int screenWidth = UIUtils.getScreenWidthInPx(context);
        int screenHeight = UIUtils.getScreenHeightInPx(context);
        int min = Math.min(screenHeight, screenWidth);
        if (mCSJSplashAdRef != null && mCSJSplashAdRef.get() != null && mCSJSplashAdRef.get().getSplashClickEyeSizeToDp() != null) {
            // 当前穿山甲广告的大小
            mClickEyeViewWidth = UIUtils.dp2px(context,
                    mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[0]);
            mClickEyeViewHeight = UIUtils.dp2px(context,
                    mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[1]);
        } else {
            // 设置默认9:16的大小
            mClickEyeViewWidth = Math.round(min * 0.3f);
            mClickEyeViewHeight = Math.round(mClickEyeViewWidth * 16 / 9.0f);
        }
    }

    /**
     * 设置是穿山甲广告，默认是穿山甲开屏广告
     *
     * @param csjSplashAd      当前穿山甲开屏广告
     * @param showView         需要显示的那个view
     * @param mContainerParent 父布局（包含了显示的那个view）
     */
    public void setCSJSplashInfo(CSJSplashAd csjSplashAd, View showView, View mContainerParent) {
        mCSJSplashAdRef = new SoftReference<>(csjSplashAd);
        mSplashShowView = showView;
        showView.getLocationOnScreen(mOriginSplashPos);
        // Kept as a fallback for when the animation's container has not been laid out yet and
        // reports zero size.
        mDecorViewWidth = mContainerParent.getWidth();
        mDecorViewHeight = mContainerParent.getHeight();
        // 设置点睛的数据
        initCSJSplashClickEyeViewData(PlayletApplication.instance.getApplicationContext());
    }

    /**
     * Drops only the ad and view references; the sizes stay until the next setCSJSplashInfo call.
     */
    public void clearCSJSplashStaticData() {
        mCSJSplashAdRef = null;
        mSplashShowView = null;
    }

    public CSJSplashAd getCSJSplashAd() {
        if (mCSJSplashAdRef != null) {
            return mCSJSplashAdRef.get();
        }
        return null;
    }

    /**
     * 点睛成功后的动画
     *
     * @param splashViewContainer 开屏视图的容器
     * @param animationCallBack
     */
    public ViewGroup startSplashClickEyeAnimationInTwoActivity(final ViewGroup splashViewContainer,
                                                               final AnimationCallBack animationCallBack) {
        if (splashViewContainer == null) {
            return null;
        }

        if (mSplashShowView == null) {
            return null;
        }

        return startSplashClickEyeAnimation(mSplashShowView, splashViewContainer, animationCallBack);
    }

    /**
     * 点睛成功后的动画
     *
     * @param splashViewContainer 开屏视图的容器
     * @param animationCallBack
     */
    public ViewGroup startSplashClickEyeAnimation(final View splash,
                                                  final ViewGroup splashViewContainer,
                                                  final AnimationCallBack animationCallBack) {
        if (splash == null || splashViewContainer == null) {
            return null;
        }

        // 首先获取View的原始屏幕的左上角的X,Y坐标
        int[] splashLocation = new int[2];
        // 在屏幕上的位置
        splash.getLocationOnScreen(splashLocation);
        final int[] splashScreenPos = splashLocation;

        Context context = splashViewContainer.getContext();
        // 记录当前原始的宽高
        final int oldSplashViewWidth = splash.getWidth();
        final int oldSplashViewHeight = splash.getHeight();

        // 缩放比例
        final float mScaleX;
        final float mScaleY;

        // 记录动画的位移
        final float animationDistX;
        final float animationDistY;

        // 1. 获取DecorView的显示区域
        int decorViewWidth = splashViewContainer.getWidth();
        int decorViewHeight = splashViewContainer.getHeight();

        // A container that has not been laid out yet reports 0, so the size saved by
        // setCSJSplashInfo is used instead.
        if (decorViewWidth == 0) {
            decorViewWidth = mDecorViewWidth;
        }

        if (decorViewHeight == 0) {
            decorViewHeight = mDecorViewHeight;
        }

        // 2. 获取当前原始的宽高 和 获取当前需要点睛的宽高
        // 式子 原始区域尺寸 * mScaleX = 点睛的宽度 , 求mScaleX
        mScaleX = ((float) mClickEyeViewWidth) / oldSplashViewWidth;
        mScaleY = ((float) mClickEyeViewHeight) / oldSplashViewHeight;

        // 3. 计算动画的左边距和底部距离
        // 式子 外层容器的宽度 - 边距 - 点睛的宽度 = 位移动画的目标位置
        if (mClickEyeViewPos == LEFT) {
            animationDistX = mClickEyeViewMargin;
        } else {
            // Target left edge for the right corner; for example, 1080 - 48 - 324 = 708 if the
            // margin is 48px. The bottom target works the same way: 2400 - 300 - 576 = 1524 with a
            // 300px bottom gap.
            animationDistX = decorViewWidth - mClickEyeViewMargin - mClickEyeViewWidth;
        }

        animationDistY = decorViewHeight - mClickEyeViewMarginBottom - mClickEyeViewHeight;

        // 4. 将View移入容器
        UIUtils.removeFromParent(splash);
        // The view is re-added at its old pixel size so the scale factors above, which were
        // computed from that size, shrink it to exactly the window size.
        splashViewContainer.addView(splash, new FrameLayout.LayoutParams(oldSplashViewWidth, oldSplashViewHeight));

        // 5. 动画结束后承载View的布局
        final FrameLayout mSplashViewLayout = new FrameLayout(context);

        // 6. 提前设置起缩放点
        splash.setPivotX(0f);
        splash.setPivotY(0f);

        // 7. 开始动画
        splash.animate().scaleX(mScaleX).scaleY(mScaleY)
                .x(animationDistX).y(animationDistY)
                .setInterpolator(new OvershootInterpolator(0f))
                .setDuration(mClickEyeViewAnimationTime)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(animationCallBack!=null){
                            animationCallBack.animationStart(mClickEyeViewAnimationTime);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 把动画效果归为初始值,将控件移入FrameLayout中，保持自己的原始状态,
                        // 也就是不受任何动画影响的属性的变化量，本例中分别指缩放比例，位置坐标
                        // 等等，将其归位
                        UIUtils.removeFromParent(splash);
                        splash.setScaleX(1f);
                        splash.setScaleY(1f);
                        splash.setX(0f);
                        splash.setY(0f);

                        final int[] location = new int[2];
                        // 容器在屏幕上的位置
                        splashViewContainer.getLocationOnScreen(location);
                        // 这里的translationXY是相对最顶层View的，而可能用户在根据自身controller的需求
                        // 可能把view放到一个单独的layout中，所以这里的translationXY需要多很多处理：
                        // 首先把移动到最顶层的View位置移动到开始的动画的位置，然后抵消该layout对于
                        // 最顶层View的位置的影响，最后之前由于移动的元素是在根布局，所以需要加上最开始的
                        // layout到根布局的位移
                        final float transX = animationDistX
                                - location[0] + splashScreenPos[0];
                        final float transY = animationDistY
                                - location[1] + splashScreenPos[1];

                        mSplashViewLayout.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                        // 将这个FrameLayout用来做动画显示效果和加载图片
                        splashViewContainer.addView(mSplashViewLayout,
                                new FrameLayout.LayoutParams(mClickEyeViewWidth, mClickEyeViewHeight));
                        mSplashViewLayout.setTranslationX(transX);
                        mSplashViewLayout.setTranslationY(transY);

                        if(animationCallBack!=null){
                            animationCallBack.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        // 返回这个View
        return mSplashViewLayout;
    }


    /**
     * The flag is only stored and returned here; nothing else in this class reads it.
     */
    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    public void setSupportSplashClickEye(boolean splashClickEye) {
        mIsSupportSplashClickEye = splashClickEye;
    }


    /**
     * animationStart receives the duration in milliseconds; animationEnd runs once the view sits
     * in the returned layout inside the container.
     */
    public interface AnimationCallBack{
        void animationStart(int animationTime);
        void animationEnd();
    }
}
