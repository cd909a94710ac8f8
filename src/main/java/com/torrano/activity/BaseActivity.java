/*
 * Common base for the app's screens: it wires the shared back button, the header title and the
 * loading, error and no-data overlays when the subclass layout contains them, registers the
 * activity with DdUtil and applies the skin. Subclasses must call setContentView before
 * super.onCreate, because every lookup here runs against the layout already set and quietly skips
 * views that are missing. The overlays are driven by showLoadingAnim, stopLoadingAnim, setError
 * and hideAllLoadingLayout; the retry button under setError brings back the loading overlay and
 * calls netErrorFun. While needAnim is true, startActivity and finish both play slide transitions.
 */
package com.torrano.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrano.R;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;

public class BaseActivity extends FragmentActivity {
    /**
     * Lets anonymous listeners and subclasses refer to the activity where this would mean the
     * listener.
     */
    public BaseActivity mthis = this;
    /**
     * Created in onCreate only when still null, so a subclass may assign its own before calling
     * super.onCreate.
     */
    public MyQuery aq;
    protected LayoutInflater mLayoutInflater;
    /**
     * Set by the first call of startLoadingAnim or showLoadingAnim and never cleared here.
     */
    protected boolean isAminRun = false;
    /**
     * Controls whether startActivity and finish apply slide transitions.
     */
    protected boolean needAnim = true;
    public ImageView loading_pbview;
    public AnimationDrawable loadingAnimation;
    public Animation animLoading;
    public Animation butanimation;
    private boolean needLoactioninit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (aq == null) {
            aq = new MyQuery(this);
        }
        super.onCreate(savedInstanceState);
        try {
            // ADJUST_PAN pans the window instead of resizing it when the keyboard opens; any
            // failure is rethrown unchecked and ends onCreate.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        mLayoutInflater = LayoutInflater.from(this);
        // The back button is optional; when the layout has one, a click finishes the activity with
        // its exit transition.
        if (findViewById(R.id.img_back) != null) {

            findViewById(R.id.img_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }


        // A title text set before super.onCreate is replaced by the app label here.
        TextView tvtitle = findViewById(R.id.g_head_top_tv);
        if (tvtitle != null) {
            tvtitle.setText(DdUtil.appLabel);
        }

        setAllLoadingClickListener();
        DdUtil.addActivity(mthis);

        SkinUtil.intiSkin(mthis);


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        startLoadingAnim();
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * The three event hooks do nothing by default; subclasses override them.
     */
    public void onMainEvent(Object s) {

    }


    public void onAsynEvent(Object s) {

    }

    public void onEvent(Object s) {

    }

    public void startLoadingAnim() {
        if (findViewById(R.id.loading_net) == null) {
            return;
        }
        // isAminRun is shared with showLoadingAnim and nothing in this class resets it, so once
        // either method has run, neither starts the drawable again; showLoadingAnim still shows
        // the overlay.
        if (isAminRun == true)
            return;
        isAminRun = true;
        // The drawable is bound once; the cast needs donkey_loading_anim to be a frame animation.
        if (loading_pbview == null) {
            if (findViewById(R.id.loading_pb) != null) {
                loading_pbview = findViewById(R.id.loading_pb);
                animLoading = AnimationUtils.loadAnimation(mthis, R.anim.loading_anim);
                loading_pbview.setBackgroundResource(R.anim.donkey_loading_anim);
                loadingAnimation = (AnimationDrawable) loading_pbview.getBackground();
            }
        }

        if (loadingAnimation != null) loadingAnimation.start();


    }

    public void showLoadingAnim() {
        if (findViewById(R.id.loading_net) == null)
            return;
        // The overlay is shown before the guard, so later calls still show it even though the
        // drawable is not restarted.
        findViewById(R.id.loading_net).setVisibility(View.VISIBLE);

        if (isAminRun == true)
            return;

        isAminRun = true;
        if (loading_pbview == null) {
            if (findViewById(R.id.loading_pb) != null) {
                loading_pbview = findViewById(R.id.loading_pb);
                animLoading = AnimationUtils.loadAnimation(mthis, R.anim.loading_anim);
                loading_pbview.setBackgroundResource(R.anim.donkey_loading_anim);
                loadingAnimation = (AnimationDrawable) loading_pbview.getBackground();
            }
        }

        if (loadingAnimation != null) loadingAnimation.start();


    }

    public void setError() {
        // The loading overlay is hidden first so that only the error view remains visible.
        stopLoadingAnim();
        if (findViewById(R.id.error_net) != null) {
            findViewById(R.id.error_net).setVisibility(View.VISIBLE);

            // Any layout that has error_net must also have error_net_but, or this call throws.
            findViewById(R.id.error_net_but).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (findViewById(R.id.loading_net) != null) {
                                findViewById(R.id.loading_net).setVisibility(
                                        View.VISIBLE);
                            }

                            if (findViewById(R.id.error_net) != null) {
                                findViewById(R.id.error_net).setVisibility(
                                        View.GONE);
                            }
                            // Subclasses override netErrorFun to retry, with the loading overlay
                            // already visible.
                            netErrorFun();
                        }
                    });
        }
    }


    public void netErrorFun() {

    }

    public void stopLoadingAnim() {
        // Only hides the overlay; the drawable is not stopped and isAminRun stays true.
        if (findViewById(R.id.loading_net) != null) {
            findViewById(R.id.loading_net).setVisibility(View.GONE);
        }
    }


    // Swallows clicks so they don't reach views behind the overlays
    public void setAllLoadingClickListener() {

        if (findViewById(R.id.error_net) != null) {
            findViewById(R.id.error_net).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
        }

        if (findViewById(R.id.loading_net) != null) {
            findViewById(R.id.loading_net).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
        if (findViewById(R.id.tip_nodata) != null) {
            findViewById(R.id.tip_nodata).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
    }

    /**
     * Hides the error, loading and no-data overlays at once, each only if present.
     */
    public void hideAllLoadingLayout() {
        if (findViewById(R.id.error_net) != null) {
            findViewById(R.id.error_net).setVisibility(View.GONE);
        }

        if (findViewById(R.id.loading_net) != null) {
            findViewById(R.id.loading_net).setVisibility(View.GONE);
        }

        if (findViewById(R.id.tip_nodata) != null) {
            findViewById(R.id.tip_nodata).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void showAnim() {
        if (needAnim) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                mthis.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }


    @Override
    public void startActivity(Intent intent) {
        // overridePendingTransition must run after the start call, so the slide is applied after
        // super.startActivity.
        super.startActivity(intent);
        showAnim();
    }

    @Override
    public void finish() {
        // The reverse slide runs after super.finish for the same reason.
        super.finish();
        if (needAnim) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
