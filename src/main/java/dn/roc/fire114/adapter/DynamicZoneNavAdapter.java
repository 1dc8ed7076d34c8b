/*
 * Binds DynamicZone items into rows from adapter_dynamiczonenav, each showing only a rounded cover
 * and a name. onCreateViewHolder inflates a row, ItemViewHolder caches its three views, and
 * onBindViewHolder fills them and attaches a tap handler to the wrap view. The handler forwards
 * the zone id to the one listener given by setOnItemClickListener, and taps do nothing while none
 * is set. The constructor's list is used directly, so its size is the item count.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.data.DynamicZone;

import java.util.List;

/**
 * The horizontal strip of circles at the top of the dynamic feed: cover and name of each circle.
 */
public class DynamicZoneNavAdapter extends RecyclerView.Adapter<DynamicZoneNavAdapter.ItemViewHolder> {
    private List<DynamicZone> dataList;
    private Context mcontext;

    /**
     * Optional, and checked for null on every tap.
     */
    private OnItemClickListener mListener;

    public DynamicZoneNavAdapter(List<DynamicZone> data, Context context){
        dataList = data;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wrap;
        public ImageView face;
        public TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = itemView.findViewById(R.id.dynamiczonenav_wrap);
            face = itemView.findViewById(R.id.dynamiczonenav_face);
            name = itemView.findViewById(R.id.dynamiczonenav_name);
        }
    }

    public interface OnItemClickListener{
        void onClick(int id);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamiczonenav,parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
    {
        // Uses the same 20 px corner radius as DynamicZoneAdapter, so a cover looks the same in
        // both lists.
        Glide.with(mcontext).load(dataList.get(position).getRealface()).transform(new RoundedCorners(20)).into(holder.face);
        holder.name.setText(dataList.get(position).getRealname());

        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Reads the item at the bind-time position when the tap fires and reports only
                    // its zone id.
                    mListener.onClick(dataList.get(position).getZoneid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
