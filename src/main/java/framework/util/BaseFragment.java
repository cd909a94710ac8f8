/*
 * Fragment base that shares back-button, title, loading, error and no-data overlay handling, found
 * by id in the subclass's root view mviewBase. Subclasses must set mviewBase and mthis before
 * super.onCreateView runs, because both are used there without null checks. The loading state
 * lives in isAminRun. The show and start methods set it and refuse to run again until
 * stopLoadingAnim clears it. setError switches to the error overlay, and its retry button calls
 * the netErrorFun hook.
 */
package framework.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrano.R;
import com.torrano.util.DdUtil;
import com.torrano.util.MonUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;

public class BaseFragment extends Fragment {

    public MyQuery aq;

    protected LayoutInflater mLayoutInflater;//全局 layoutInflater

    public Activity mthis = null;

    /**
     * The root view that every overlay lookup in this class searches. It is dereferenced directly,
     * so it must be set first.
     */
    public View mviewBase = null;

    /**
     * Guards against starting the loading animation twice. Only stopLoadingAnim resets it.
     */
    protected boolean isAminRun = false;//loading判断

    public ImageView loading_pbview;

    public Animation animLoading;

    public Animation butanimation;

    protected boolean needAnim = true;//是否动画

    public AnimationDrawable loadingAnimation;

    private boolean needLoactioninit= false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (aq == null) {
            aq = new MyQuery(mthis);
        }
        // The back button finishes the host activity rather than popping the fragment.
        if (mviewBase.findViewById(R.id.img_back) != null){
            mviewBase.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    mthis.finish();
                }
            });
        }
        TextView tv=mviewBase.findViewById(R.id.g_head_top_tv);
        if (tv!=null) {
            tv.setText(DdUtil.appLabel);
        }


        // After the listeners are attached, stopLoadingAnim hides loading_net, so the view starts
        // with the overlay hidden.
        setAllLoadingClickListener();//点击事件
        stopLoadingAnim();

        // Fragment's base implementation returns null unless a layout id was given to its
        // constructor, so the returned view comes from that default.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Hook run when the retry button on the error overlay is pressed. It does nothing here.
     */
    public void netErrorFun(){

    }

    /**
     * Subclasses pass their root view so that the gold icon and skin setup are applied to it.
     */
    public void onCreateViewBase(View pView) {
        MonUtil.intiGoldIcon(getActivity(), pView);
        SkinUtil.intiSkin(getActivity(), pView);
    }
    public void onResumeBase(View pView) {
        MonUtil.intiGoldIcon(getActivity(), pView);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * 启动Loading动画
     */
    public void startLoadingAnim() {

        // Runs only while isAminRun is false: this sets the flag and stopLoadingAnim clears it.
        // Unlike showLoadingAnim, this does not make loading_net visible.
        if ((mviewBase.findViewById(R.id.loading_net) != null)
                && (!this.isAminRun)) {
            this.isAminRun = true;
            // The ImageView and its frame animation are set up only on first use and reused on
            // later calls.
            if ((this.loading_pbview == null)&&(mviewBase.findViewById(R.id.loading_pb) != null)) {
                this.loading_pbview = mviewBase
                        .findViewById(R.id.loading_pb);
                this.animLoading = AnimationUtils.loadAnimation(this.mthis, R.anim.loading_anim);
                this.loading_pbview.setBackgroundResource(R.anim.donkey_loading_anim);
                loadingAnimation = (AnimationDrawable)this.loading_pbview.getBackground();
            }
            if (loadingAnimation!=null){
                loadingAnimation.start();
            }
        }
    }

    /**
     * 显示Loading动画
     */
    public void showLoadingAnim() {

        // Like startLoadingAnim, but it also makes loading_net visible.
        if ((mviewBase.findViewById(R.id.loading_net) != null)
                && (!this.isAminRun)) {
            mviewBase.findViewById(R.id.loading_net).setVisibility(View.VISIBLE);
            this.isAminRun = true;
            if ((this.loading_pbview == null)&&(mviewBase.findViewById(R.id.loading_pb) != null)) {
                this.loading_pbview = mviewBase
                        .findViewById(R.id.loading_pb);
                this.animLoading = AnimationUtils.loadAnimation(this.mthis, R.anim.loading_anim);
                this.loading_pbview.setBackgroundResource(R.anim.donkey_loading_anim);
                loadingAnimation = (AnimationDrawable)this.loading_pbview.getBackground();
            }
            if (loadingAnimation!=null){
                loadingAnimation.start();
            }
        }
    }


    /**
     * 显示网络错误
     */
    public void setError() {
        // Stops any running loading animation first, so the loading and error overlays are not
        // shown together.
        stopLoadingAnim();
        if (mviewBase.findViewById(R.id.error_net) != null){
            mviewBase.findViewById(R.id.error_net).setVisibility(View.VISIBLE);
            // Assumes error_net_but exists whenever error_net does. Retry shows loading_net but
            // does not set isAminRun or start the frame animation.
            Button button = mviewBase.findViewById(R.id.error_net_but);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mviewBase.findViewById(R.id.loading_net) != null){
                        mviewBase.findViewById(R.id.loading_net).setVisibility(View.VISIBLE);
                    }
                    if (mviewBase.findViewById(R.id.error_net) != null){
                        mviewBase.findViewById(R.id.error_net).setVisibility(View.GONE);
                    }
                    netErrorFun();
                }
            });
        }
    }

    /**
     * 停止Loading动画
     */
    public void stopLoadingAnim() {
        if (mviewBase.findViewById(R.id.loading_net) != null){
            mviewBase.findViewById(R.id.loading_net).setVisibility(View.GONE);
        }
        // The flag is cleared even when there is no loading_net, so the next show or start call
        // can run.
        this.isAminRun = false;
        if (loadingAnimation!=null){
            loadingAnimation.stop();
        }
    }

    // 设置所有点击事件
    public void setAllLoadingClickListener() {
        // Empty click listeners make these overlays clickable, so taps on them are consumed and do
        // not reach views beneath.
        if (mviewBase.findViewById(R.id.error_net) != null){
            mviewBase.findViewById(R.id.error_net).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        if (mviewBase.findViewById(R.id.loading_net) != null){
            mviewBase.findViewById(R.id.loading_net).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        if (mviewBase.findViewById(R.id.tip_nodata) != null){
            mviewBase.findViewById(R.id.tip_nodata).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * 隐藏所有loading 和错误
     */
    public void hideAllLoadingLayout() {
        // Only changes visibility. It neither stops the frame animation nor resets isAminRun.
        if (mviewBase.findViewById(R.id.error_net) != null){
            mviewBase.findViewById(R.id.error_net).setVisibility(View.GONE);
        }
        if (mviewBase.findViewById(R.id.loading_net) != null){
            mviewBase.findViewById(R.id.loading_net).setVisibility(View.GONE);
        }
        if (mviewBase.findViewById(R.id.tip_nodata) != null){
            mviewBase.findViewById(R.id.tip_nodata).setVisibility(View.GONE);
        }
    }

    public void showAnim() {
        if (!needAnim) {
            return;
        }
        // Applies the slide-in-from-right transition on API 7 and above, unless needAnim is false.
        if (Build.VERSION.SDK_INT >= 7) {
            mthis.overridePendingTransition(
                    R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is requested right after the start, so every activity launched through
        // this fragment gets it.
        showAnim();
    }

}
