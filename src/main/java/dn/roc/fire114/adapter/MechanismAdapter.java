/*
 * Binds MechanismData rows from adapter_mechanism, each with a circular face, a name and a count
 * caption. onCreateViewHolder inflates each row and ItemViewHolder caches the three views.
 * onBindViewHolder reads one item, fills the views and attaches a click handler to the whole row.
 * The handler forwards that item's id to the listener given to setOnItemClickListener, and does
 * nothing while none is set. Images load through Glide with the constructor's context.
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
import dn.roc.fire114.data.MechanismData;

import java.util.List;

/**
 * Lists partner institutions with face, name and how many questions each provided. A tap reports
 * the institution's id.
 */
public class MechanismAdapter extends RecyclerView.Adapter<MechanismAdapter.ItemViewHolder>
{
    private List<MechanismData> dataList;
    private Context mcontext;

    //点击事件
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        void onClick(int id);
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public MechanismAdapter(List<MechanismData> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mechanism, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MechanismData item = dataList.get(position);
        Glide.with(mcontext).load(item.getFace()).transform(new CircleCrop()).into(holder.itemFace);
        holder.itemName.setText(item.getName());
        // A count of 25 shows as "已提供25道题". The int goes straight into the string, so a count of 0
        // shows as 0 and the line is not hidden.
        holder.itemCount.setText("已提供" + item.getCount() + "道题");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // item is captured per bind, so the id sent belongs to the row the user sees.
                    mListener.onClick(item.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView itemFace;
        public TextView itemName;
        public TextView itemCount;

        public ItemViewHolder(View view)
        {
            super(view);
            itemFace = (ImageView) view.findViewById(R.id.mechanism_item_face);
            itemName = (TextView) view.findViewById(R.id.mechanism_item_name);
            itemCount = (TextView) view.findViewById(R.id.mechanism_item_count);
        }
    }
}
