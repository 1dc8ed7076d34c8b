/*
 * Binds PasswordToolData records into compact rows with a Glide-loaded logo, model and name. It
 * reports the record id to an optional listener when the row's detail text is tapped. The list is
 * held by reference from the constructor and read at bind time and by getItemCount, so the caller
 * must notify the adapter after changing it.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dn.roc.fire114.R;
import dn.roc.fire114.data.PasswordToolData;

import java.util.List;

// 最新密码表 适配器
public class PasswordtoolNewAdapter extends RecyclerView.Adapter<PasswordtoolNewAdapter.ItemViewHolder> {

    private List<PasswordToolData>dataList;
    private Context mcontext;

    public interface OnItemClickListener{
        void onClick(String id);
    }
    /**
     * Null until set. Each tap checks it, so taps made before a listener exists do nothing.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    // 初始化数据
    public PasswordtoolNewAdapter(List<PasswordToolData>setdata ,Context ct){
        dataList = setdata;
        mcontext = ct;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates adapter_passwordtoolnew without attaching it, leaving attachment to the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_passwordtoolnew,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final PasswordtoolNewAdapter.ItemViewHolder holder, final int position) {
        Glide.with(mcontext).load(dataList.get(position).getLogo()).into(holder.itemBrandlogo);
        holder.itemModel.setText(dataList.get(position).getModel());
        holder.itemName.setText(dataList.get(position).getNamename());
        // Only the detail text is clickable here, not the whole row. The handler is replaced on
        // each bind so that a recycled row reports the id of its current record.
        holder.toDetail.setOnClickListener(new View.OnClickListener() {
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
     * The four ids must exist in adapter_passwordtoolnew. findViewById returns null for a missing
     * id, and the bind step would then fail.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemBrandlogo;
        public TextView itemModel;
        public TextView itemName;
        public TextView toDetail;

        public ItemViewHolder(View v2){
            super(v2);
            itemBrandlogo = (ImageView)v2.findViewById(R.id.pt_index_item_logo);
            itemModel = (TextView)v2.findViewById(R.id.pt_index_item_model);
            itemName = (TextView)v2.findViewById(R.id.pt_index_item_name);
            toDetail = (TextView)v2.findViewById(R.id.pt_index_item_to_detail);
        }
    }

}
