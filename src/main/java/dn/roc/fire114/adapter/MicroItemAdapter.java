/*
 * Binds a flat list of items into rows that show title, address and creation time, plus badge
 * images chosen from the item's fields. Every bind first hides all six badges, then shows the you
 * badge for quality 10 and at most one type badge picked by the string type id. A tap anywhere on
 * the row passes the item's id to the listener registered through setOnItemClickListener.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class MicroItemAdapter extends RecyclerView.Adapter<MicroItemAdapter.ItemViewHolder> {

    /**
     * Gets the tapped row's id; taps are dropped while no listener is set.
     */
    public interface OnItemClickListener {
        void onClick(String id);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    private List<CommonListItem> dataList;
    private Context mcontext;
    private int dw;

    public MicroItemAdapter(List<CommonListItem> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
        dw = UserFunction.getDisplay(mcontext).widthPixels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_microitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // All badges are reset because a recycled holder keeps the visibility left by the item it
        // showed before.
        holder.supply.setVisibility(View.GONE);
        holder.demand.setVisibility(View.GONE);
        holder.jobwanted.setVisibility(View.GONE);
        holder.recruit.setVisibility(View.GONE);
        holder.merchant.setVisibility(View.GONE);
        holder.you.setVisibility(View.GONE);

        holder.title.setText(dataList.get(position).getTitle());
        holder.address.setText(dataList.get(position).getAddress());
        holder.time.setText(dataList.get(position).getCreate_time());
        // Only a quality of exactly 10 shows this badge; any other value leaves it hidden from the
        // reset above.
        if (dataList.get(position).getQuality() == 10) { holder.you.setVisibility(View.VISIBLE); }

        // Switching on a null String throws NullPointerException, which lands in the catch and
        // prints the message, leaving every type badge hidden.
        try
        {
            // Ids not listed match no case, so no type badge appears; for example "140" or "143"
            // shows none.
            switch(dataList.get(position).getTypeid()) {
                // "11" and "13" both map to the recruit badge.
                case "11":
                case "13":
                    holder.recruit.setVisibility(View.VISIBLE);
                    break;
                case "12":
                    holder.jobwanted.setVisibility(View.VISIBLE);
                    break;
                case "23":
                    holder.merchant.setVisibility(View.VISIBLE);
                    break;
                // Each demand code listed here ends in 1 and its supply counterpart below ends in
                // 2: "141" shows demand and "142" shows supply.
                case "141":
                case "151":
                case "161":
                case "171":
                case "181":
                case "191":
                case "201":
                case "211":
                case "221":
                case "241":
                case "251":
                    holder.demand.setVisibility(View.VISIBLE);
                    break;
                case "142":
                case "152":
                case "162":
                case "172":
                case "182":
                case "192":
                case "202":
                case "212":
                case "222":
                case "242":
                case "252":
                    holder.supply.setVisibility(View.VISIBLE);
                    break;
            }

        } catch (Exception e)
        {
            System.out.println("none typeid");
            //空数据
        }

        // The handler reads dataList at the captured position when tapped, rather than keeping the
        // item bound here.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return dataList.size();
    }

    /**
     * Views for one row; for the six ImageViews, onBindViewHolder changes only their visibility.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout wrap;
        public TextView title;
        public TextView address ;
        public TextView time ;
        public ImageView supply;
        public ImageView demand;
        public ImageView jobwanted;
        public ImageView recruit;
        public ImageView merchant;
        public ImageView you;
        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = (RelativeLayout) itemView.findViewById(R.id.microitem_wrap);
            title = (TextView) itemView.findViewById(R.id.microitem_title);
            address = (TextView) itemView.findViewById(R.id.microitem_address);
            time = (TextView) itemView.findViewById(R.id.microitem_time);
            supply = (ImageView) itemView.findViewById(R.id.microitem_supply);
            demand = (ImageView) itemView.findViewById(R.id.microitem_demand);
            jobwanted = (ImageView) itemView.findViewById(R.id.microitem_jobwanted);
            recruit = (ImageView) itemView.findViewById(R.id.microitem_recruit);
            merchant = (ImageView) itemView.findViewById(R.id.microitem_merchant);
            you = (ImageView) itemView.findViewById(R.id.microitem_you);
         }
    }

}
