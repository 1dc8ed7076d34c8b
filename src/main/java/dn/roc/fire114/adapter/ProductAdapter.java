/*
 * Binds a list of AuthDynamicExamine records to RecyclerView rows, where each row shows either an
 * "add" placeholder or a product card with a rounded logo, a name, a slogan and an sp text. The
 * constructor reads the screen width once, and bind uses it to size the logo. Taps on the
 * placeholder, the logo and the info block all go to one OnItemClickListener set through
 * setOnItemClickListener. Until a listener is set, those taps do nothing.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthDynamicExamine;

import java.util.List;

// 产品适配器
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ItemViewHolder> {

    // 定义监听接口
    public interface OnItemClickListener{
        /**
         * Called when the placeholder of an empty slot is tapped.
         */
        void onClickAdd();
        /**
         * Receives the full logo URL, which is the server base address joined with the item's
         * imgpath.
         */
        void onClick(String url);
        /**
         * Receives the adapter position that was captured when the row was last bound.
         */
        void onClickChoose(int position);
    }

    /**
     * Kept as the list that was passed in, and getItemCount reads its size, so callers that change
     * the list must notify the adapter.
     */
    private List<AuthDynamicExamine> dataList;
    private Context mcontext;
    /**
     * Screen width in pixels. Bind divides it by 5 to get the logo's target size, so a 1080 px
     * screen gives 216 px.
     */
    private int displayWidth;
    /**
     * Null until setOnItemClickListener is called, and each click handler checks for null before
     * using it.
     */
    private OnItemClickListener mListener;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public ProductAdapter(List<AuthDynamicExamine> dataList,Context context) {
        this.dataList = dataList;
        this.mcontext = context;
        // Stored once, so the logo size follows the width at construction time.
        this.displayWidth = UserFunction.getDisplay(context).widthPixels;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout add;
        public LinearLayout pWrap;
        public ImageView logo;
        public TextView name;
        public TextView sloger;
        public TextView sp;
        public LinearLayout info;
        public ItemViewHolder(View itemView){
            super(itemView);
            add = itemView.findViewById(R.id.product_add);
            pWrap = itemView.findViewById(R.id.product_wrap);
            logo = itemView.findViewById(R.id.product_logo);
            name = itemView.findViewById(R.id.product_name);
            sloger = itemView.findViewById(R.id.product_sloger);
            sp = itemView.findViewById(R.id.product_sp);
            info = itemView.findViewById(R.id.product_info);
        }
    }

    @Override
    public ProductAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product,parent,false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Both containers are hidden first because holders are recycled. Exactly one of them is
        // made visible again below, depending on imgpath.
        holder.pWrap.setVisibility(View.GONE);
        holder.add.setVisibility(View.GONE);
        // 如果imgpath的长度小于5，则认为未添加产品
        if(dataList.get(position).getImgpath().length()<5){
            holder.add.setVisibility(View.VISIBLE);
        }
        else{ // 如果有产品
            // The relative path is appended to the server base address. The image is loaded at
            // displayWidth/5 and given 20 px rounded corners.
            Glide.with(mcontext)
                    .load("https://server.example"+dataList.get(position).getImgpath())
                    .override(displayWidth/5)
                    .transform(new RoundedCorners(20))
                    .into(holder.logo);
            // A check value of 1 shows the name as it is. Any other value puts the pending-review
            // marker in front of it.
            if(dataList.get(position).getCheck()==1){
                holder.name.setText(dataList.get(position).getName());
            }
            else{
                holder.name.setText("(待审核)  "+dataList.get(position).getName());
            }
            holder.sloger.setText(dataList.get(position).getSloger());
            holder.sp.setText(dataList.get(position).getSp());
            holder.pWrap.setVisibility(View.VISIBLE);
        }
        // 点击 "添加产品"
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onClickAdd();
                }
            }
        });
        // 点击 图片
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Rebuilds the same URL that bind used to load the logo.
                    mListener.onClick("https://server.example"+dataList.get(position).getImgpath());
                }
            }
        });
        // 点击 info
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Passes the position fixed at bind time, not the holder's current adapter
                    // position.
                    mListener.onClickChoose(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
