/*
 * Renders withdrawal history rows, one per WithDrawListItem, showing its title, date and pay text.
 * Pay is colored red when its number is positive and green otherwise. Only rows whose pay text
 * contains "元" after its first character can be tapped, and only those whose js object has a
 * "number" key show the arrow and open WithdrawDetailActivity with that value as "orderId". Every
 * other row gets the gold icon and a click listener that does nothing.
 */
package com.torrano.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrano.R;
import com.torrano.activity.WithdrawDetailActivity;
import com.torrano.modal.WithDrawListItem;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;

import java.util.List;

public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.ViewHolder> {

    public float selMon = 0;
    /**
     * Holds the caller's list by reference, so changes made to it appear only after the owner
     * calls a notify method.
     */
    private final List<? extends WithDrawListItem> mValues;

    public WithdrawListAdapter(List<? extends WithDrawListItem> items) {
        mValues = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_list_item, null, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title.setText(String.valueOf(mValues.get(position).title));
        holder.date.setText(String.valueOf(mValues.get(position).date));
        holder.pay.setText(String.valueOf(mValues.get(position).pay));
        // The "+" sign and the "元" suffix are stripped before parsing. For example, "+5.00元"
        // becomes "5.00", which is 5.0 and above zero, so the row is red; "-3元" gives -3 and the
        // row is green.
        String pay = String.valueOf(mValues.get(position).pay);
        if (DdUtil.getDoubleZero(pay.replace("+","").replace("元","")) > 0) {
            holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.red));
        } else {
            holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.green));
        }


        //控制箭头代表的能否查看详情 user item is clickable
        holder.arr.setVisibility(View.VISIBLE);
        // indexOf must be greater than 0, so "元" has to come after at least one character. A pay
        // text that starts with "元" or lacks it takes the gold-icon branch.
        if(pay.indexOf("元")>0){
            // Read once at bind time. The click handler below uses this captured value, so later
            // changes to js are not seen until the row is rebound.
            boolean hasNumber = mValues.get(position).js.has("number");
            if (hasNumber) {
                holder.arr.setImageDrawable(holder.mview.getContext().getDrawable(R.drawable.arr_list));
            }else{
                holder.arr.setVisibility(View.INVISIBLE);
            }
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from reading "number" or starting the activity is caught and
                    // printed, so the tap has no effect.
                    try{
                        if(hasNumber) {
                            Intent intent = new Intent(holder.mview.getContext(), WithdrawDetailActivity.class);
                            intent.putExtra("orderId", mValues.get(position).js.getString("number"));
                            holder.mview.getContext().startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            holder.arr.setImageDrawable(holder.mview.getContext().getDrawable(R.drawable.gold_round));
            // An empty listener is set instead of none so that a recycled holder cannot keep a
            // detail-opening listener from an earlier row.
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mview;
        MyQuery aq;
        public TextView title;
        public TextView date;
        public TextView pay;
        public ImageView arr;


        public ViewHolder(View view) {
            super(view);
            mview = view;
            aq = new MyQuery(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            pay = view.findViewById(tcht.yuewan.app.R.id.pay);
            arr = view.findViewById(R.id.arr);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
