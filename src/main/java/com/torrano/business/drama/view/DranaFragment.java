/*
 * Builds the profile tab. It shows a guest label followed by the value from AndroidUtil.getOAID,
 * and connects five rows to their destinations. The withdraw, settings and about rows start
 * activities through DdUtil.go. The agreement and privacy rows open web pages through
 * DdUtil.toWeb, using titles and the URLs defined in AppConst. No data is loaded or refreshed
 * after onCreateView.
 */
package com.torrano.business.drama.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrano.R;
import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;

import framework.util.AndroidUtil;

public class DranaFragment extends Fragment {

    private View mview;
    private String TAG = "MineFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    TextView ttdp_user_nickname;

    public DranaFragment() {
    }

    boolean isFirstShow = true;

    /**
     * The column count is only stored in the arguments Bundle; the shown code never reads it back
     * into mColumnCount.
     */
    public static DranaFragment newInstance(int columnCount) {
        DranaFragment fragment = new DranaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // returned view to the container itself.
        mview = inflater.inflate(R.layout.mine_tab, container, false);

        ttdp_user_nickname = mview.findViewById(R.id.ttdp_user_nickname);
        // "游客 " means "guest", so the name reads as guest followed by the device identifier.
        ttdp_user_nickname.setText("游客 " + AndroidUtil.getOAID(getContext()));

        mview.findViewById(tcht.yuewan.app.R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), WithdrawActivity.class);
            }
        });

        mview.findViewById(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });
        mview.findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first argument is the page title, meaning "user agreement"; the one at 648
                // means "privacy policy".
                DdUtil.toWeb(getActivity(), "用户协议", AppConst.URL_AGREEMENT);
            }
        });
        mview.findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.toWeb(getActivity(), "隐私政策", AppConst.URL_PRIVACY);
            }
        });
        mview.findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), AboutUsActivity.class);
            }
        });

        return mview;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared on the first visibility callback, whether that callback reports
        // visible or hidden.
        if (isFirstShow) {
            isFirstShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
