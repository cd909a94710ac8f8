/*
 * Builds the home tab: a paged drama grid, a banner ad sized to the screen width and a gold
 * balance label. onCreateView wires the views and calls init, which runs once per instance. init
 * either shows a copy of the shared VodUtils.listMain or fetches page 1 through getList. When that
 * list is empty and the SDK has not started, a successful DPStartEvent on the bus calls init
 * later. getList hands each page to intiList, which builds a new adapter over listAll on page 1
 * and appends to listAll on later pages. The scroll listener, getList and intiList share page,
 * isLoadMore and hasMore, so the next page is requested only when the user drags at the bottom and
 * no request is pending.
 */
package com.torrano.business.drama.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.torrano.PlayletApplication;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.DPStartEvent;
import com.torrano.modal.ListType;
import com.torrano.util.AdUtil;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBackJs;
import com.torrano.util.ICallBackObj;
import com.torrano.util.MonUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import framework.util.AndroidUtil;
import framework.util.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainHomeFragment extends BaseFragment {

    private String TAG = "MainHomeFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 3 and can be overridden by the "column-count" argument. Any value above one
     * gives a grid whose width, 2 or 3, is chosen by channel rather than by this number.
     */
    private int mColumnCount = 3;
    private RecyclerView mlistview;
    private View mview;
    private LinearLayout rl_banner;
    View rl_banner_img;
    View rl_banner_top;
    private FragmentActivity mthis;
    private View header;
    private RecyclerView.Adapter adapter;
    boolean isFirstShow = true;
    private MyQuery aq;
    private TextView ttdp_user_nickname;
    /**
     * One-based page number sent to VodUtils.getMainList; page 1 means a fresh list and a fresh
     * adapter.
     */
    private int page=1;
    /**
     * True while a next-page request is in flight. The scroll listener sets it, and intiList or
     * the failure path clears it, so one drag cannot queue a second request.
     */
    private boolean isLoadMore;
    /**
     * Set from each page's size in intiList. A page shorter than pageSize means the end has been
     * reached, and the scroll listener stops asking.
     */
    private boolean hasMore=true;
    public static int pageSize=18;
    /**
     * Backing list for the adapter. It is cleared on page 1 and only appended to afterwards, so
     * notifyDataSetChanged sees each new page.
     */
    List<DPDrama> listAll=new ArrayList<>();
    /**
     * Channel string from AndroidUtil; matching AppConst.CHANNEL_DUODUO selects the two-column
     * DramaListDuoduoAdapter without placeholder rows.
     */
    String channel="";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MainHomeFragment() {
    }

    @SuppressWarnings("unused")
    public static MainHomeFragment newInstance(int columnCount) {
        MainHomeFragment fragment = new MainHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.main_home, container, false);
        aq=new MyQuery(getActivity());
        Bus.getInstance().addListener(bus);

        // mthis is assigned inside this call and is used from here on for sizing, the banner and
        // the layout managers.
        channel= AndroidUtil.getChannelString(mthis=getActivity());
        super.onCreateViewBase(mview);

        mlistview =  mview.findViewById(R.id.list);

        rl_banner_top = mview.findViewById(R.id.rl_banner_top);
        rl_banner = mview.findViewById(R.id.rl_banner);
        rl_banner_img = mview.findViewById(R.id.rl_banner_img);
        //金币
        mview.findViewById(tcht.yuewan.app.R.id.rl_gold_icon).setVisibility(View.GONE);
        mview.findViewById(R.id.rl_gold_icon_tran).setVisibility(View.GONE);
        mview.findViewById(R.id.rl_gold_icon_static).setVisibility(View.VISIBLE);

        int w = DdUtil.getWindowsWidth(mthis);
        ViewGroup.LayoutParams layoutParams = rl_banner.getLayoutParams();
        layoutParams.width = w;
        // The banner keeps a 2.3:1 ratio to the window width; for example, a width of 1080 gives
        // 1080 / 2.3 = 469.56, truncated to 469.
        layoutParams.height = (int) (w / 2.3);
        rl_banner.setLayoutParams(layoutParams);
        rl_banner_img.setLayoutParams(layoutParams);
        // The ad is requested 50 pixels narrower than the container, 1030 for a 1080 width. The
        // first callback receives the ad view, and the second hides the banner area.
        AdUtil.showBanner(mthis, layoutParams.width - 50, layoutParams.height, TTAdLoadType.LOAD, new ICallBackObj() {
            @Override
            public void OnCallBack(Object obj) {
                // A null result leaves the banner area as it is.
                if (obj != null) {
                    rl_banner_top.setVisibility(View.VISIBLE);
                    // Removing earlier children keeps only the newest ad view in the container.
                    rl_banner.removeAllViews();
                    //加入广告视图
                    View expressView = (View) obj;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    expressView.setLayoutParams(layoutParams);
                    rl_banner.addView(expressView);
                }
            }
        }, new ICallBackObj() {
            @Override
            public void OnCallBack(Object obj) {
                rl_banner_top.setVisibility(View.GONE);
            }
        });
        if (mColumnCount <= 1) {
            mlistview.setLayoutManager(new LinearLayoutManager(mthis));
        } else {
            // The duoduo channel gets two columns and hides the static gold icon shown above;
            // other channels get three columns.
            if(AppConst.CHANNEL_DUODUO.equals(channel)){
                mview.findViewById(R.id.rl_gold_icon_static).setVisibility(View.GONE);
                mlistview.setLayoutManager(new GridLayoutManager(mthis, 2));
            }else{
                mlistview.setLayoutManager(new GridLayoutManager(mthis, 3));
            }
        }

        mlistview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only when a drag starts, and only if more pages exist, no request is
                // pending and the list is not at its very top.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_DRAGGING && !isLoadMore && mlistview.computeVerticalScrollOffset() >0 ) {
                    //可视范围加上滚动偏移等于总范围时，即已滚到底部
                    boolean reachBottom = (mlistview.computeVerticalScrollExtent() + mlistview.computeVerticalScrollOffset() == mlistview.computeVerticalScrollRange());
                    if(reachBottom){
                        // Set before the request so another drag cannot start a second one; page
                        // advances first because getList sends the current page.
                        isLoadMore = true;
                        page++;
                        getList();
                    }
                }
            }
        });

        DdUtil.isnull(DdUtil.dget(getContext(), "mainList"));
        // With no cached main list, the SDK must have started before fetching, or else the bus
        // listener calls init later. A cached list is shown at once.
        if(VodUtils.listMain.size() == 0){
            if (DPSdk.isStartSuccess()) {
                init();
            }
        }else{
            init();
        }

        return mview;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreateView.
        Bus.getInstance().removeListener(bus);
    }

    private void init() {
        // Keeps init from running twice, since both onCreateView and the start event can call it.
        if (isFirstShow) {
            isFirstShow = false;
            if (VodUtils.listMain.size() == 0) {
                getList();
            } else {
                // A copy: the placeholders intiList adds stay out of the shared list.
                intiList(new ArrayList<>(VodUtils.listMain));
            }

        }
    }

    /**
     * Runs init on a successful SDK start; init's own flag makes repeated events do nothing.
     */
    private IBusListener bus = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof DPStartEvent) {
                // 初始化成功后，先加载一批视频数据
                DPStartEvent startEvent = (DPStartEvent) event;
                if (startEvent.isSuccess) {
                    init();
                }
            }
        }
    };

    private void getList() {
        // The loading indicator is hidden again in intiList or in the catch below.
        DdUtil.showLoading(mthis);
        VodUtils.getMainList(PlayletApplication.instance, page,new ICallBackJs() {
            @Override
            public void OnCallBack(JSONObject js) {
                // Page 1 starts from an empty listAll, so a reload does not keep the previous
                // results.
                if(page==1){
                    listAll.clear();
                }
                try {
                    // The response's "list" entry is cast to a list of dramas; a missing or
                    // differently typed entry throws and lands in the catch.
                    intiList((List<DPDrama>) js.get("list"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A page that could not be shown is asked for again on the next drag.
                    if (page > 1) page--;
                    isLoadMore = false;
                    DdUtil.hideLoading(mthis);
                }

            }
        });
    }

    private void intiList(List<? extends DPDrama> videoList) {
        // Measured before placeholders are added, so only real entries count: 18 entries keep
        // paging on, while 10 stop it.
        hasMore=videoList.size()>=pageSize;
        if(page==1){
            if(AppConst.CHANNEL_DUODUO.equals(channel)){
                // The adapter is created before listAll is filled and is attached to the
                // RecyclerView only after the fill below.
                adapter=new DramaListDuoduoAdapter(listAll, ListType.MAIN);
            }else{
                adapter=new DramaListAdapter(listAll, ListType.MAIN);
                // 在列表开头和第6位各插入三个空占位项
                videoList.add(0,null);
                videoList.add(0,null);
                videoList.add(0,null);
                // The first three inserts shift the original items to positions 3–5, so these
                // nulls land at 6–8. With fewer than three original entries there is no second
                // title row.
                if (videoList.size() >= 6) {
                    // For five fetched entries, the final order is three nulls, entries 0–2, three
                    // nulls, then entries 3–4, eleven items in all.
                    videoList.add(6,null);
                    videoList.add(6,null);
                    videoList.add(6,null);
                }
            }
            // This mutates videoList itself. The cached-list path passes a copy, while the network
            // path passes the response's own list.
            listAll.addAll(videoList);
            mlistview.setAdapter(adapter);
        }else{
            // Later pages are appended as received, with no placeholders, and the existing adapter
            // is told to refresh; this relies on page 1 having created it.
            listAll.addAll(videoList);
            adapter.notifyDataSetChanged();
        }
        // Resetting here re-enables the scroll listener for the next page.
        isLoadMore=false;
        DdUtil.hideLoading(mthis);
    }


    private void intiGood(List<? extends DPDrama> list, View view) {
       View img_0 = mview.findViewById(R.id.img_0);
       View title_0 = mview.findViewById(R.id.title_0);
       View img_1 =  mview.findViewById(R.id.img_1);
       View title_1 =  mview.findViewById(R.id.title_1);
       View img_2 = mview.findViewById(R.id.img_2);
       View title_2 =  mview.findViewById(R.id.title_2);

        aq.id(img_0).imageRound(list.get(0).coverImage, R.drawable.none, 16);
        aq.id(title_0).text(list.get(0).title);

        View.OnClickListener onclick_0=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(),list.get(0).id);
            }
        };
        View.OnClickListener onclick_1=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(),list.get(1).id);
            }
        };
        View.OnClickListener onclick_2=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VodUtils.toDetail(mview.getContext(),list.get(2).id);
            }
        };
        img_0.setOnClickListener(onclick_0);
        title_0.setOnClickListener(onclick_0);
        if (list.size() >= 2) {
            aq.id(img_1).imageRound(list.get(1).coverImage, R.drawable.none, 16);
            aq.id(title_1).text(list.get(1).title);
            img_1.setOnClickListener(onclick_1);
            title_1.setOnClickListener(onclick_1);
        }else{
            aq.id(img_1).gone();
        }
        if (list.size() >= 3) {
            aq.id(img_2).imageRound(list.get(2).coverImage, R.drawable.none, 16);
            aq.id(title_2).text(list.get(2).title);
            img_2.setOnClickListener(onclick_2);
            title_2.setOnClickListener(onclick_2);
        }else{
            aq.id(img_2).gone();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mthis is set in onCreateView, so this check keeps the label update from running before
        // the view exists.
        if (mthis!= null) {
            ((TextView) mview.findViewById(R.id.txt_under_img_gold_icon_static)).setText(DdUtil.formatMoney(MonUtil.goldAmount));
        }
    }
    @Override
    public void onResume() {
        // Refreshes the gold label from the shared MonUtil.goldAmount on each resume, so a balance
        // changed elsewhere shows when the user returns.
        if (mthis!= null) {
            ((TextView) mview.findViewById(R.id.txt_under_img_gold_icon_static)).setText(DdUtil.formatMoney(MonUtil.goldAmount));
        }
        super.onResume();
    }
}
