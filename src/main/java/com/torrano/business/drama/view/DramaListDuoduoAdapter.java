/*
 * Adapter for drama lists in a second card style with an optional header and footer around the
 * data rows. Row counting, view typing and the header offset work as in DramaListAdapter: position
 * 0 is the header when one is set, the last position is the footer when one is set, and normal
 * positions are shifted down by one when a header exists. Each normal row binds the cover image,
 * title, type and description of one drama, adds progress text in history mode, and opens the
 * drama's detail when tapped.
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

public class DramaListDuoduoAdapter extends RecyclerView.Adapter<DramaListDuoduoAdapter.ViewHolder> {

    private final List<? extends DPDrama> mValues;
    private final int listType;
    private View mHeaderView, mFooterView;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;

    public DramaListDuoduoAdapter(List<? extends DPDrama> items, int listType) {
        mValues = items;
        this.listType = listType;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Notifies an insertion at position 0 so that the existing rows move down to make room for
        // the header.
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
        // The footer position depends on getItemCount, so it is always the final row.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders reuse the supplied views as they are, without inflation.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View view = null;
        // The main list uses the card layout. Any other listType uses the history layout.
        if (listType == ListType.MAIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dramalist_main_duoduo_item, null, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyfragment_item, null, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ViewHolder) {

                // Converts an adapter position to a data index. With a header, position 1 maps to
                // index 0.
                int pos = position - (mHeaderView == null ? 0 : 1);
                try {

                    // Every data index is shown as a drama; this adapter has no title rows.
                    holder.ll_item.setVisibility(View.VISIBLE);
                    holder.mItem = mValues.get(pos);
                    // The cover uses a corner radius of 30.
                    holder.aq.id(holder.mImgView).imageRoundPicasso(mValues.get(pos).coverImage, 30);
                    holder.mTitleView.setText(String.valueOf(mValues.get(pos).title));
                    // String.valueOf prints a null type or desc as the text "null" rather than
                    // failing.
                    holder.txt_type.setText(String.valueOf(mValues.get(pos).type));
                    holder.desc.setText(String.valueOf(mValues.get(pos).desc));
                    // For example, index 5 and total 12 give "观看至5集,共12集", meaning watched up to
                    // episode 5 of 12.
                    if (listType == ListType.HISTORY) {
                        holder.mContentView.setText("观看至" + mValues.get(pos).index + "集,共" + mValues.get(pos).total + "集");
                    }
                    holder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the drama whose id was at pos when the row was bound.
                            VodUtils.toDetail(holder.itemView.getContext(), mValues.get(pos).id);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
        }

    }

    @Override
    public int getItemCount() {
        // Data size plus one for each of the header and footer that is set. For example, 8 items
        // with both set give 10 rows.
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
        public TextView txt_type, desc;


        public ViewHolder(View view) {
            super(view);
            // Views matched as the header or footer skip the field lookups, which leaves those
            // holders' fields null.
            if (itemView == mHeaderView) {
            } else if (itemView == mFooterView) {
            } else {

                mview = view;
                aq = new MyQuery(view);

                txt_type = view.findViewById(R.id.txt_type);
                desc = view.findViewById(R.id.desc);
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
