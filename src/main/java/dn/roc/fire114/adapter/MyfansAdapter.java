/*
 * Binds FansItem records to adapter_myfans rows that show a circular avatar and a name. Tapping
 * either one sends the item's user id and typeid to the registered OnItemClickListener; with no
 * listener set, the tap does nothing. The list and Context are given at construction, and the list
 * is only read.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.data.FansItem;

import java.util.List;

public class MyfansAdapter extends RecyclerView.Adapter<MyfansAdapter.ItemViewHolder>
{
    /**
     * Rows are held by reference; getItemCount reads its size, so it must not be null.
     */
    private List<FansItem> dataList;
    private Context mcontext;

    //点击事件
    private OnItemClickListener mListener;
    /**
     * The user id comes first and the typeid second, matching the calls below.
     */
    public interface OnItemClickListener
    {
        void onClick(int userId,int typeid);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        // Each tap handler checks this field for null before calling it.
        this.mListener = listener;
    }


    public MyfansAdapter(List<FansItem> dataList, Context mcontext)
    {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_myfans, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        //头像缩放到150x150并裁剪成圆形
        Glide.with(mcontext).load(dataList.get(position).getFace()).override(150,150).transform(new CircleCrop()).into(holder.itemFace);
        // The name and avatar are set on every bind, so recycled rows need no reset.
        holder.itemName.setText(dataList.get(position).getName());

        //设置item点击事件
        holder.itemFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getUser_id(),dataList.get(position).getTypeid());
                }

            }
        });

        // Fires the same callback with the same arguments as the avatar tap.
        holder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getUser_id(),dataList.get(position).getTypeid());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the avatar and name views of one row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView itemFace;
        public TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemFace = (ImageView) itemView.findViewById(R.id.myfans_face);
            itemName = (TextView) itemView.findViewById(R.id.myfans_name);
        }
    }

}
