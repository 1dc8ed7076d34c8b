/*
 * Shows a list of DispatchItem records as the user's application rows. Each row has a title, an
 * optional note, a status line derived from the status code, an optional quoted price and a time.
 * onBindViewHolder fills a row and attaches a click handler that passes the item's id and beid to
 * the listener set through setOnItemClickListener.
 */
package dn.roc.fire114.adapter.dispatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;

import java.util.List;

//Adapter
public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private List<DispatchItem> dataList;
    private OnItemClickListener mListener;
    private Context mcontext;
    private int dw;

    /**
     * 创建OnItemClickListener接口回调
     */
    public interface OnItemClickListener {
        void onClick(int id,int beid);
    }

    /**
     * 给RecyclerView设置点击回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    //ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder  {
        public LinearLayout itemWrap;
        public TextView itemTitle;
        public TextView itemDetail;
        public TextView itemStatus;
        public TextView itemBudget;
        public TextView itemTime;

        public ItemViewHolder(View view){
            super(view);
            itemWrap = view.findViewById(R.id.dispatch_apply_item);
            itemTitle = view.findViewById(R.id.dispatch_apply_item_title);
            itemDetail = view.findViewById(R.id.dispatch_apply_item_detail);
            itemStatus = view.findViewById(R.id.dispatch_apply_item_status);
            itemBudget = view.findViewById(R.id.dispatch_apply_item_budget);
            itemTime = view.findViewById(R.id.dispatch_apply_item_time);
        }
    }

    public ApplyAdapter(List<DispatchItem> items, Context c) {
        this.dataList=items;
        this.mcontext=c;
        this.dw= UserFunction.getDisplay(mcontext).widthPixels;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dispatch_apply, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder,int position){
        // Detail and budget are hidden first and shown only when non-empty, because a recycled row
        // may still show the previous item's values.
        holder.itemDetail.setVisibility(View.GONE);
        holder.itemBudget.setVisibility(View.GONE);
        holder.itemTitle.setText("报名项目"+dataList.get(position).getTitle());
        if(dataList.get(position).getDetail().length()>0){
            holder.itemDetail.setText("我的说明："+dataList.get(position).getDetail());
            holder.itemDetail.setVisibility(View.VISIBLE);
        }
        // Status 1, 2 and 3 have their own labels; 0 and any other code fall through to 待选取.
        if(dataList.get(position).getStatus()==1){
            holder.itemStatus.setText("报名状态：合作中");
        }else if(dataList.get(position).getStatus()==2){
            holder.itemStatus.setText("报名状态：被排除");
        }else if(dataList.get(position).getStatus()==3){
            holder.itemStatus.setText("报名状态：已提现");
        }else{
            holder.itemStatus.setText("报名状态：待选取");
        }
        // A budget of "500" becomes 我的报价：500元, while an empty budget leaves the view hidden.
        if(dataList.get(position).getBudget().length()>0){
            holder.itemBudget.setText("我的报价："+dataList.get(position).getBudget()+"元");
            holder.itemBudget.setVisibility(View.VISIBLE);
        }
        holder.itemTime.setText(dataList.get(position).getFormattime());

        // The handler reads dataList at the position given to this bind, and does nothing while no
        // listener is set.
        holder.itemWrap.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(mListener !=null){
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getBeid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
