/*
 * Adapter for drama lists with an optional header row and footer row around the data items.
 * getItemCount adds one row for each of them that is set, getItemViewType places the header at
 * position 0 and the footer last, and onBindViewHolder subtracts the header offset to index the
 * data. listType chooses between the main layout and the history layout. In the normal rows, data
 * indices 0, 1, 2, 6, 7 and 8 show section title rows instead of a drama. Any other index shows a
 * cover, a title and, in history mode, progress text, and tapping the row opens the drama's detail
 * through VodUtils.
 */
package com.torrano.business.drama.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.torrano.R;
import com.torrano.modal.ListType;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import java.util.List;

public class DramaListAdapter extends RecyclerView.Adapter<DramaListAdapter.ViewHolder> {

    private final List<? extends DPDrama> mValues;
    private final int listType;
    private View mHeaderView, mFooterView;
    /**
     * The view-type codes returned by getItemViewType and passed back to onCreateViewHolder.
     */
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;

    public DramaListAdapter(List<? extends DPDrama> items, int listType) {
        mValues = items;
        this.listType = listType;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports a row inserted at position 0 so that RecyclerView shifts the existing rows down by
     * one for the header.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }


    /**
     * With neither header nor footer set, every position is normal. Otherwise position 0 is the
     * header when one is set, and the last position is the footer when one is set.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer is found from getItemCount, so it stays last however many data items there
        // are.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the supplied views directly and never inflate anything.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View view = null;
        // A listType other than ListType.MAIN, such as HISTORY, falls back to the history item
        // layout.
        if (listType == ListType.MAIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dramalist_main_item, null, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyfragment_item, null, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ViewHolder) {

                // Adapter position is mapped to a data index. With a header set, position 1
                // becomes index 0; without one, the two are equal.
                int pos = position - (mHeaderView == null ? 0 : 1);
                // Every title row is hidden and the item area is shown before the branch below,
                // because recycled holders may still show the state of a previous position.
                holder.ll_item.setVisibility(View.VISIBLE);
                holder.ll_tit0.setVisibility(View.GONE);
                holder.ll_tit1.setVisibility(View.GONE);
                holder.ll_tit2.setVisibility(View.GONE);
                holder.ll_tit6.setVisibility(View.GONE);
                holder.ll_tit7.setVisibility(View.GONE);
                holder.ll_tit8.setVisibility(View.GONE);
                // Data indices 0 and 6 show a visible title row. Indices 1, 2, 7 and 8 make their
                // title INVISIBLE, so it keeps its space while staying blank. In all six cases the
                // drama content is hidden and that data item is not displayed.
                if (pos == 0) {
                    holder.ll_tit0.setVisibility(View.VISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else if (pos == 1) {
                    holder.ll_tit1.setVisibility(View.INVISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else if (pos == 2) {
                    holder.ll_tit2.setVisibility(View.INVISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else if (pos == 6) {
                    holder.ll_tit6.setVisibility(View.VISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else if (pos == 7) {
                    holder.ll_tit7.setVisibility(View.INVISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else if (pos == 8) {
                    holder.ll_tit8.setVisibility(View.INVISIBLE);
                    holder.ll_item.setVisibility(View.GONE);
                } else {
                    try {

                        holder.ll_item.setVisibility(View.VISIBLE);
                        holder.mItem = mValues.get(pos);
                        // The cover is loaded through MyQuery with a corner radius of 16.
                        holder.aq.id(holder.mImgView).imageRoundPicasso(mValues.get(pos).coverImage, 16);
                        holder.mTitleView.setText(String.valueOf(mValues.get(pos).title));

                        // Progress is shown only in history mode. For example, index 3 and total
                        // 20 give "观看至3集,共20集", meaning watched up to episode 3 of 20.
                        if (listType == ListType.HISTORY) {
                            holder.mContentView.setText("观看至" + mValues.get(pos).index + "集,共" + mValues.get(pos).total + "集");
                        }
                        holder.mview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // pos is captured at bind time. A rebind after the list changes
                                // replaces this listener.
                                VodUtils.toDetail(holder.itemView.getContext(), mValues.get(pos).id);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
        }

    }

    @Override
    public int getItemCount() {
        // Data size plus one for each of the header and footer that is set. For example, 10 items
        // with only a header give 11 rows.
        return mHeaderView == null && mFooterView == null ? mValues.size() :
                mHeaderView == null && mFooterView != null ? mValues.size() + 1 :
                        mHeaderView != null && mFooterView == null ? mValues.size() + 1 : mValues.size() + 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mview;
        public TextView mTitleView;
        public TextView mContentView;
        public ImageView mImgView;
        public DPDrama mItem;
        MyQuery aq;
        public View ll_item;
        public View ll_tit0, ll_tit1, ll_tit2, ll_tit6, ll_tit7, ll_tit8;


        public ViewHolder(View view) {
            super(view);
            // Header and footer views skip the lookups below, so all their fields remain null.
            if (itemView == mHeaderView) {
            } else if (itemView == mFooterView) {
            } else {

                mview = view;
                aq = new MyQuery(view);

                ll_tit0 = view.findViewById(R.id.ll_tit0);
                ll_tit1 = view.findViewById(R.id.ll_tit1);
                ll_tit2 = view.findViewById(R.id.ll_tit2);
                ll_tit6 = view.findViewById(R.id.ll_tit6);
                ll_tit7 = view.findViewById(R.id.ll_tit7);
                ll_tit8 = view.findViewById(R.id.ll_tit8);
                ll_item = view.findViewById(R.id.ll_item);
                mImgView = view.findViewById(R.id.img);
                mContentView = view.findViewById(R.id.content);
                mTitleView = view.findViewById(R.id.title);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    class ListHolder extends RecyclerView.ViewHolder {
        public ListHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
            } else if (itemView == mFooterView) {
            } else {

            }
        }
    }
}
