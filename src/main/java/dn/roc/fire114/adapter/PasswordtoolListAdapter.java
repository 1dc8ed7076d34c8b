/*
 * Binds a list of PasswordToolData records into RecyclerView rows showing brand name, a help
 * count, a logo loaded by Glide, model and name. A tap on a row's wrapper is passed to an optional
 * listener with that record's id. The constructor keeps the caller's list by reference, and both
 * binding and getItemCount read it, so the caller owns the list and must notify the adapter after
 * changing it.
 */
package dn.roc.fire114.adapter;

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
import dn.roc.fire114.data.PasswordToolData;

import java.util.List;

// 类型列表 适配器
public class PasswordtoolListAdapter extends RecyclerView.Adapter<PasswordtoolListAdapter.ItemViewHolder> {

    /**
     * Shared with the caller; its size is the row count, and each bind reads the element at the
     * bound position.
     */
    private List<PasswordToolData>dataList;
    private Context mcontext;

    public interface OnItemClickListener{
        void onClick(String id);
    }
    /**
     * Stays null until setOnItemClickListener is called. Each tap checks it at tap time, so a
     * listener set later also applies to rows already bound.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    // 初始化数据
    public PasswordtoolListAdapter(List<PasswordToolData>setdata ,Context ct){
        dataList = setdata;
        mcontext = ct;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_passwordtoollist,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final PasswordtoolListAdapter.ItemViewHolder holder, final int position) {
        holder.itemBrandname.setText(dataList.get(position).getBrandname());
        // For example, a view count of "12" renders as "已帮助了 12 人".
        holder.itemViewcount.setText("已帮助了 "+dataList.get(position).getViewcount()+" 人");
        Glide.with(mcontext).load(dataList.get(position).getLogo()).into(holder.itemBrandlogo);
        holder.itemModel.setText(dataList.get(position).getModel());
        holder.itemName.setText(dataList.get(position).getNamename());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // record. The id is read from dataList at tap time, using the position captured when the
        // row was bound.
        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that rebinding a recycled row only sets
     * values.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemWrap;
        public TextView itemBrandname;
        public TextView itemViewcount;
        public ImageView itemBrandlogo;
        public TextView itemModel;
        public TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemWrap = (LinearLayout) itemView.findViewById(R.id.pt_list_item_wrap);
            itemBrandname = (TextView) itemView.findViewById(R.id.pt_list_item_brandname);
            itemViewcount = (TextView)itemView.findViewById(R.id.pt_list_item_viewcount);
            itemBrandlogo = (ImageView)itemView.findViewById(R.id.pt_list_item_logo);
            itemModel = (TextView)itemView.findViewById(R.id.pt_list_item_model);
            itemName = (TextView)itemView.findViewById(R.id.pt_list_item_name);
        }
    }

}
