/*
 * Shows DispatchItem records as rows with an image, a title, a status label, a budget or
 * applicant-count line, and the service. The constructor reads the current user id once.
 * onBindViewHolder uses that id to show applicant counts on the user's own items and budgets on
 * everyone else's. Tapping a row sends the item's id, applyid and status to the listener set
 * through setOnItemClickListener.
 */
package dn.roc.fire114.adapter.dispatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;

import java.util.List;

//Adapter
public class DispatchesAdapter extends RecyclerView.Adapter<DispatchesAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private List<DispatchItem> dataList;
    private OnItemClickListener mListener;
    private Context mcontext;
    private int dw;
    /**
     * Starts at -1 and is replaced in the constructor by UserFunction.getUseridSimple. Items whose
     * userid matches it are shown as the user's own.
     */
    private int userid=-1;

    /**
     * 创建OnItemClickListener接口回调
     */
    public interface OnItemClickListener {
        void onClick(int id,int applyid,int status);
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
        public ImageView itemFace;
        public TextView itemTitle;
        public TextView itemStatus;
        public TextView itemBudget;
        public TextView itemService;

        public ItemViewHolder(View view){
            super(view);
            itemWrap = view.findViewById(R.id.dispatch_item);
            itemFace = view.findViewById(R.id.dispatch_item_face);
            itemTitle = view.findViewById(R.id.dispatch_item_title);
            itemStatus = view.findViewById(R.id.dispatch_item_status);
            itemBudget = view.findViewById(R.id.dispatch_item_budget);
            itemService = view.findViewById(R.id.dispatch_item_service);
        }
    }

    public DispatchesAdapter(List<DispatchItem> items, Context c) {
        this.dataList=items;
        this.mcontext=c;
        this.dw= UserFunction.getDisplay(mcontext).widthPixels;
        this.userid=UserFunction.getUseridSimple(mcontext);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dispatches, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder,int position){
        Glide.with(mcontext).load(dataList.get(position).getFace()).into(holder.itemFace);
        holder.itemTitle.setText(dataList.get(position).getTitle());
        // Status 0 and 1 get their own labels; every other status, including negative codes, shows
        // 已完结.
        if(dataList.get(position).getStatus()==0){
            holder.itemStatus.setText("报名中");
        }else if(dataList.get(position).getStatus()==1){
            holder.itemStatus.setText("进行中");
        }else{
            holder.itemStatus.setText("已完结");
        }
        // An item owned by the current user shows its applicant count instead of a budget, for
        // example 报名人数：3人 for three applicants.
        if(userid==dataList.get(position).getUserid()){
            holder.itemBudget.setText("报名人数："+dataList.get(position).getApplycount()+"人");
        }else{
            // The budget is compared as the exact string "0", which shows 预算：商议. A budget of "300"
            // becomes 预算：300元, and "0.00" is not treated as zero.
            if(dataList.get(position).getBudget().equals("0")){
                holder.itemBudget.setText("预算：商议");
            }else{
                holder.itemBudget.setText("预算："+dataList.get(position).getBudget()+"元");
            }
        }
        holder.itemService.setText("服务："+dataList.get(position).getService());

        holder.itemWrap.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(mListener !=null){
                    // The status is sent along with both ids, all taken from the item at the
                    // position of this bind.
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getApplyid(),dataList.get(position).getStatus());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
