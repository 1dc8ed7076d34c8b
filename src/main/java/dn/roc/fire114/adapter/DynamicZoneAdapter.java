/*
 * Binds a list of DynamicZone items into rows inflated from adapter_dynamiczone, one row per list
 * element. onCreateViewHolder inflates a row and ItemViewHolder looks up its six views once.
 * onBindViewHolder fills those views and wires two taps, the edit button and the wrap view, to the
 * single listener set through setOnItemClickListener. Both taps report only the zone id. The
 * constructor keeps the caller's list reference, so the caller changes the list and notifies the
 * adapter itself.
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
 * The circles a user manages: cover, name, introduction, the review advice when there is one,
 * and an edit button.
 */
public class DynamicZoneAdapter extends RecyclerView.Adapter<DynamicZoneAdapter.ItemViewHolder> {
    /**
     * Shared with the caller, and getItemCount and every bind read it live, so an item added
     * elsewhere shows only after a RecyclerView notify call.
     */
    private List<DynamicZone> dataList;
    private Context mcontext;

    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private OnItemClickListener mListener;

    public DynamicZoneAdapter(List<DynamicZone> data, Context context){
        dataList = data;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wrap;
        public ImageView face;
        public TextView name;
        public TextView intro;
        public TextView reason;
        public TextView edit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = itemView.findViewById(R.id.dynamiczone_wrap);
            face = itemView.findViewById(R.id.dynamiczone_face);
            name = itemView.findViewById(R.id.dynamiczone_name);
            intro = itemView.findViewById(R.id.dynamiczone_intro);
            reason = itemView.findViewById(R.id.dynamiczone_reason);
            edit = itemView.findViewById(R.id.dynamiczone_edit);
        }
    }

    public interface OnItemClickListener{
        void onClickEdit(int zoneid);

        void onClickDetail(int zoneid);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamiczone,parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
    {
        // Glide loads the cover URL asynchronously and rounds its corners with a radius of 20 px.
        Glide.with(mcontext).load(dataList.get(position).getRealface()).transform(new RoundedCorners(20)).into(holder.face);
        holder.name.setText(dataList.get(position).getRealname());
        holder.intro.setText(dataList.get(position).getIntro());
        // The label is hidden first because holders are recycled, and a row that earlier showed
        // advice would otherwise keep it. Only a non-null, non-empty reason makes the label
        // visible, with the advice caption in front of it.
        holder.reason.setVisibility(View.GONE);
        if(dataList.get(position).getReason() != null && dataList.get(position).getReason().length() > 0)
        {
            holder.reason.setText("审核建议："+dataList.get(position).getReason());
            holder.reason.setVisibility(View.VISIBLE);
        }

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // position is the value captured at bind time, and the zone id is looked up in
                    // the list only when the tap happens.
                    mListener.onClickEdit(dataList.get(position).getZoneid());
                }
            }
        });

        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The wrap view reports the same zone id, but through onClickDetail instead of
                    // onClickEdit.
                    mListener.onClickDetail(dataList.get(position).getZoneid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
