/*
 * Builds the "mine" tab: a guest nickname built from the device OAID, the gold and wallet
 * balances, and click handlers that open the withdraw, settings, VIP, about and web agreement
 * pages. Balances come from MonUtil.getBalance through intiData, which reads the shared MonUtil
 * amounts in its callback. intiData is called once the view exists, whenever the tab becomes
 * visible, and on every resume. It does nothing until onCreateView has set mthis.
 */
package com.torrano.business.drama.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.VipPayActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.activity.WithdrawListActivity;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBack;
import com.torrano.util.MonUtil;

import framework.util.AndroidUtil;
import framework.util.BaseFragment;

public class MineFragment extends BaseFragment {

    private String TAG = "MineFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private Activity mthis;
    private View mview;
    boolean isFirstShow = true;
    TextView ttdp_user_nickname;
    TextView goldAmount;
    TextView walletAmount;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MineFragment() {
    }

    @SuppressWarnings("unused")
    public static MineFragment newInstance(int columnCount) {
        MineFragment fragment = new MineFragment();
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
        mview = inflater.inflate(R.layout.mine_tab, container, false);

        ttdp_user_nickname = mview.findViewById(R.id.ttdp_user_nickname);
        goldAmount = mview.findViewById(tcht.yuewan.app.R.id.goldAmount);
        walletAmount = mview.findViewById(tcht.yuewan.app.R.id.walletAmount);

        // The nickname is a fixed prefix, a newline and the OAID. Anything 30 characters or longer
        // is cut to its first 30 characters plus "...", so a 40-character name shows as 33.
        String nickName="游客" + "\n" + AndroidUtil.getOAID(getContext());
        if (nickName.length() >= 30) {
            nickName = nickName.substring(0, 30) + "...";
        }
        ttdp_user_nickname.setText(nickName);
        // Must be set before intiData below, which fetches nothing while mthis is null.
        mthis = getActivity();

        intiData();
        mview.findViewById(tcht.yuewan.app.R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), WithdrawActivity.class);
            }
        });
        mview.findViewById(R.id.ll_to_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mthis, WithdrawListActivity.class);
                // Both balance rows open WithdrawListActivity; the "tabSel" extra is 0 here and 1
                // for the row below, and that activity reads it.
                intent.putExtra("tabSel", 0);
                mthis.startActivity(intent);
            }
        });

        mview.findViewById(R.id.ll_to_mon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mthis, WithdrawListActivity.class);
                intent.putExtra("tabSel", 1);
                mthis.startActivity(intent);
            }
        });
        // Settings open from both the row and its icon.
        mview.findViewById(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });
        mview.findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), SettingActivity.class);
            }
        });

        mview.findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement and privacy pages open through DdUtil.toWeb, each with a page
                // title and a URL constant from AppConst.
                DdUtil.toWeb(getActivity(),"用户协议", AppConst.URL_AGREEMENT);
            }
        });

        mview.findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.toWeb(getActivity(),"隐私政策", AppConst.URL_PRIVACY);
            }
        });

        mview.findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(getActivity(), AboutUsActivity.class);
            }
        });

        mview.findViewById(R.id.vip_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DdUtil.go(mthis, VipPayActivity.class);
            }
        });

        super.onCreateViewBase(mview);
        return mview;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the balances are fetched again.
        if (isVisibleToUser) {
            intiData();
            if (isFirstShow) {
                isFirstShow = false;
            }
        }
    }

    private void intiData() {
        // mthis is null until onCreateView, so calls from setUserVisibleHint before the view
        // exists fetch nothing and leave the TextViews untouched.
        if(mthis!=null){
            MonUtil.getBalance(mthis, new ICallBack() {
                @Override
                public void OnCallBack() {
                    // The callback shows the amounts MonUtil holds after the fetch, formatted by
                    // DdUtil.formatMoney.
                    goldAmount.setText(DdUtil.formatMoney(MonUtil.goldAmount));
                    walletAmount.setText(DdUtil.formatMoney(MonUtil.walletAmount));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balances on every return to this screen, for example after one of the
        // withdraw pages closes.
        intiData();
    }
}
