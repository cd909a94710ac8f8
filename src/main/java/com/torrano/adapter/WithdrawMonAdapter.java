/*
 * Renders a grid or list of withdrawal amounts in which at most one can be selected. Tapping a
 * cell clears isSel on every item, toggles the tapped one, and rebinds all rows so each is styled
 * from its isSel flag. When an item becomes selected its amount, without the "元" suffix, is parsed
 * into selMon for the owning screen to read.
 */
package com.torrano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrano.R;
import com.torrano.modal.WithDrawMon;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;

import java.util.List;

public class WithdrawMonAdapter extends RecyclerView.Adapter<WithdrawMonAdapter.ViewHolder> {

    /**
     * The last selected amount. It is set only when an item becomes selected, so deselecting
     * leaves the previous value in place.
     */
    public float selMon = 0;
    private final List<? extends WithDrawMon> mValues;

    public WithdrawMonAdapter(List<? extends WithDrawMon> items) {
        mValues = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_mon_item, null, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txt_mon.setText(String.valueOf(mValues.get(position).mon));
        holder.rl_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old flag is saved before the loop clears it, because the loop would
                // otherwise erase the information needed to decide between select and deselect.
                int isSel = mValues.get(position).isSel;
                for (int i = 0; i < mValues.size(); i++) {
                    mValues.get(i).isSel = 0;
                }
                if (isSel == 0) {
                    // For example, mon "10元" becomes "10" and parses to 10.0f.
                    selMon = DdUtil.getFloatZero(mValues.get(position).mon.replace("元", ""));
                    mValues.get(position).isSel = 1;
                } else {
                    mValues.get(position).isSel = 0;
                }
                // A full rebind is needed because the row that was selected before may be anywhere
                // in the list and must lose its selected style.
                notifyDataSetChanged();
            }
        });
        // isSel 0 means unselected, with dark text, a hidden check mark and the unselected
        // background. Any other value uses orange text, a visible check mark and the selected
        // background.
        if (mValues.get(position).isSel == 0) {
            holder.txt_mon.setTextColor(holder.mview.getResources().getColor(R.color.newdrakbackcolor));
            holder.img_sel.setVisibility(View.GONE);
            holder.rl_mon.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_mon_nosel));
        } else {
            holder.txt_mon.setTextColor(holder.mview.getResources().getColor(R.color.orange));
            holder.img_sel.setVisibility(View.VISIBLE);
            holder.rl_mon.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_mon_sel));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mview;
        MyQuery aq;
        public TextView txt_mon;
        View img_sel;
        View rl_mon;



        public ViewHolder(View view) {
            super(view);
            mview = view;
            aq = new MyQuery(view);
            rl_mon = view.findViewById(R.id.rl_mon);
            txt_mon = view.findViewById(R.id.txt_mon);
            img_sel = view.findViewById(R.id.img_sel);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + txt_mon.getText() + "'";
        }
    }
}
