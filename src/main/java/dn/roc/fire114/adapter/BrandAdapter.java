/*
 * Shows a list of BrandItem records as rows of the adapter_brand layout in a RecyclerView.
 * ItemViewHolder finds each row's views once, and onBindViewHolder fills them for each position. A
 * tap on a row's outer layout passes the brand's name and id to the listener registered through
 * setOnItemClickListener. The constructor keeps the caller's list itself, so getItemCount follows
 * that list's size.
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
import dn.roc.fire114.data.BrandItem;

import java.util.List;

/********
 * 品牌 列表
 *******/
public class BrandAdapter  extends RecyclerView.Adapter<BrandAdapter.ItemViewHolder> {

    /**
     * This is the caller's list, kept by reference. Changes to it reach the screen only after the
     * adapter is notified.
     */
    private List<BrandItem> dataList;
    private OnItemClickListener mListener;

    private Context mcontext;

    /**************************************************
     * 自定义的用于事件回调的接口
     **************************************************/
    public interface OnItemClickListener {
        /**
         * Called with the tapped brand's name and id, in that order.
         */
        void onClick(String brandname,int brandid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**************************************************
     *	构造函数，data当前适配器要显示的数据
     **************************************************/
    public BrandAdapter(List<BrandItem> data, Context context) {
        dataList = data;
        mcontext = context;
    }

    /**************************************************
     *	创建ViewHolder实例
     **************************************************/
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_brand, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**************************************************
     * 数据和view绑定
     **************************************************/
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // The label is hidden first because rows are reused. Only items whose show value equals
        // "block" display their initials; any other value, including an empty string, leaves the
        // label hidden. A null show value would throw at the equals call.
        holder.initials.setVisibility(View.GONE);
        if(dataList.get(position).getShow().equals("block")){
            holder.initials.setText(dataList.get(position).getInitials());
            holder.initials.setVisibility(View.VISIBLE);
        }
        // The logo is loaded by Glide from whatever getLogo returns for this item.
        Glide.with(mcontext).load(dataList.get(position).getLogo()).into(holder.logo);
        holder.name.setText(dataList.get(position).getName());
        // The person view gets the same fixed text "70" on every row; nothing from the item is
        // read for it.
        holder.person.setText("70");

        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before any listener is set is ignored.
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getName(),dataList.get(position).getId());
                }
            }
        });

    }

    /**************************************************
     * 当前显示项
     **************************************************/
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**************************************************
     * ViewHolder，布局中的控件声明
     **************************************************/
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout wrap ;
        public ImageView logo ;
        public TextView name ;
        public TextView person,initials ;

        /**************************************************
         *	构造函数，参数是布局view
         **************************************************/
        public ItemViewHolder(View itemView) {
            super(itemView);

            wrap = itemView.findViewById(R.id.brand_wrap);
            logo = itemView.findViewById(R.id.brand_logo);
            name = itemView.findViewById(R.id.brand_name);
            person = itemView.findViewById(R.id.brand_person);
            initials = itemView.findViewById(R.id.brand_initials);
        }
    }

}
