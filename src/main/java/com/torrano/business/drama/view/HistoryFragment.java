/*
 * Shows the user's drama watch history from DPSdk: up to three entries as cover-and-title slots in
 * a header, and the full list in a RecyclerView. Loading goes through intiList. It is started from
 * onCreateView when the SDK has already started, from a DPStartEvent on the bus when it starts
 * later, from onResume, and when the fragment becomes visible. Each successful result redraws the
 * three slots. The RecyclerView adapter is replaced only on the first result or when the list's
 * string form differs from the one saved under "historyList". The bus listener is added when the
 * view is made and removed in onDestroy.
 */
package com.torrano.business.drama.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.R;
import com.torrano.common.utility.bus.Bus;
import com.torrano.common.utility.bus.BusEvent;
import com.torrano.common.utility.bus.IBusListener;
import com.torrano.common.utility.bus.event.DPStartEvent;
import com.torrano.modal.ListType;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import java.util.List;
import java.util.Map;

public class HistoryFragment extends Fragment {

    private String TAG = "HistoryFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from the "column-count" argument in onCreate; one or less gives a single-column list,
     * and anything larger gives a grid with that many columns.
     */
    private int mColumnCount = 1;
    private View mview;
    private View mlistview;
    /**
     * True until the first successful history load, so that load always sets an adapter even if
     * the saved string already matches the new one.
     */
    boolean isFirstShow = true;
    MyQuery aq;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoryFragment() {
    }

    @SuppressWarnings("unused")
    public static HistoryFragment newInstance(int columnCount) {
        HistoryFragment fragment = new HistoryFragment();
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
        mview = inflater.inflate(R.layout.historyfragment_item_list, container, false);
        mlistview = mview.findViewById(R.id.list);
        // The layout manager is set only when the view with id list is a RecyclerView.
        if (mlistview instanceof RecyclerView) {
            Context context = mlistview.getContext();
            RecyclerView recyclerView = (RecyclerView) mlistview;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
        }
        // intiList's callback uses aq, so it is created before any load can be started below.
        aq=new MyQuery(getActivity());

        // Registered here so that an SDK start after this point still loads the list; if the SDK
        // is already running, the load starts straight away.
        Bus.getInstance().addListener(bus);
        if (DPSdk.isStartSuccess()) {
            intiList();
        }

        return mview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreateView so the fragment stops receiving start events
        // once destroyed.
        Bus.getInstance().removeListener(bus);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mlistview is null until onCreateView has run, so a visibility change that arrives before
        // the view exists starts no load; intiList's callback needs mview and aq.
        if (isVisibleToUser && mlistview!=null) {
            intiList();
        }
    }

    private void intiList() {
        // Without a started SDK nothing is requested; the DPStartEvent handler calls back in once
        // it starts.
        if (DPSdk.isStartSuccess()) {
            DPSdk.factory().getDramaHistory(0, 0, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onError(int code, String msg) {
                    // Errors are only logged, and the screen keeps whatever it showed before.
                    Log.e(TAG, "getDramaHistory error code = " + code + ", msg = " + msg);
                }

                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                    // An empty history hides the header block and shows the no-data view instead.
                    if (list.size() == 0) {
                        mview.findViewById(R.id.ll_main).setVisibility(View.GONE);
                        mview.findViewById(tcht.yuewan.app.R.id.nodata).setVisibility(View.VISIBLE);
                    } else {
                        mview.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
                        mview.findViewById(tcht.yuewan.app.R.id.nodata).setVisibility(View.GONE);

                        View view_0 = mview.findViewById(R.id.img_0);
                        View title_0 =mview.findViewById(R.id.title_0);
                        View view_1 = mview.findViewById(R.id.img_1);
                        View title_1=mview.findViewById(R.id.title_1);
                        View view_2 = mview.findViewById(R.id.img_2);
                        View title_2=mview.findViewById(R.id.title_2);

                        // Slot 0 is always filled here because the list has at least one entry in
                        // this branch.
                        aq.id(view_0).imageRoundPicasso(list.get(0).coverImage, 10);
                        aq.id(title_0).text(list.get(0).title);

                        // Each listener reads its entry from the captured list when clicked and
                        // opens that drama's detail page by id.
                        View.OnClickListener onclick_0=new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VodUtils.toDetail(mview.getContext(), list.get(0).id);
                            }
                        };
                        View.OnClickListener onclick_1=new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VodUtils.toDetail(mview.getContext(), list.get(1).id);
                            }
                        };
                        View.OnClickListener onclick_2=new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VodUtils.toDetail(mview.getContext(), list.get(2).id);
                            }
                        };
                        view_0.setOnClickListener(onclick_0);
                        title_0.setOnClickListener(onclick_0);

                        // Titles 1 and 2 are cleared first so a shorter list does not leave a
                        // title from an earlier, longer result. For example, with two entries slot
                        // 1 is filled, slot 2's image is hidden and its title stays empty.
                        aq.id(title_1).text("");
                        aq.id(title_2).text("");
                        if (list.size() >= 2) {
                            // The image is made visible again because an earlier, shorter result
                            // may have hidden it.
                            aq.id(view_1).visible();
                            aq.id(view_1).imageRoundPicasso(list.get(1).coverImage, 10);
                            aq.id(title_1).text(list.get(1).title);
                            view_1.setOnClickListener(onclick_1);
                            title_1.setOnClickListener(onclick_1);
                        }else{
                            aq.id(view_1).gone();
                        }
                        if (list.size() >= 3) {
                            aq.id(view_2).visible();
                            aq.id(view_2).imageRoundPicasso(list.get(2).coverImage, 10);
                            aq.id(title_2).text(list.get(2).title);
                            view_2.setOnClickListener(onclick_2);
                            title_2.setOnClickListener(onclick_2);
                        }else{
                            aq.id(view_2).gone();
                        }
                    }

                    // 首次显示或历史记录有变化时才重建列表
                    String storedHistory = DdUtil.dget(getContext(), "historyList");
                    // The list's string form is the change key, compared with the value DdUtil
                    // saved after the last rebuild.
                    String currentHistory = list.toString();
                    if (isFirstShow || !storedHistory.equals(currentHistory)) {
                        DdUtil.dput(getContext(), "historyList", currentHistory);
                        ((RecyclerView) mlistview).setAdapter(new DramaListDuoduoAdapter(list, ListType.HISTORY));
                    }
                    // Cleared after every successful load, whether or not the adapter was
                    // replaced.
                    isFirstShow = false;
                }
            });
        }
    }

    /**
     * Reacts only to successful DPStartEvent events, loading the history once the SDK has started.
     */
    private IBusListener bus = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof DPStartEvent) {
                // 初始化成功后，先加载一批视频数据
                DPStartEvent startEvent = (DPStartEvent) event;
                if (startEvent.isSuccess) {
                    intiList();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes to the history made on other screens show when the
        // user returns.
        intiList();
    }
}
