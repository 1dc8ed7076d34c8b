/*
 * Binds InviteItem rows from adapter_invite, each showing a face cropped to a circle and a name.
 * onCreateViewHolder inflates a row, ItemViewHolder caches the two views, and onBindViewHolder
 * fills them and makes the whole row clickable. A click looks up the item at the bound position
 * and passes its id to the listener from setOnItemClickListener. Both the list and the context
 * come from the constructor, and the context drives the Glide image loads.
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
import dn.roc.fire114.data.InviteItem;

import java.util.List;

/**
 * The users the current user has invited, each as a face over a name. A tap reports the invited
 * user's id, which InviteActivity opens as a user zone.
 */
public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ItemViewHolder> {

    private List<InviteItem> dataList;
    private Context mcontext;
    /**
     * May stay null, and the click handler checks it before each call.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onClick(int id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public InviteAdapter(List<InviteItem> dataList, Context context) {
        this.dataList = dataList;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemFace;
        public TextView itemName;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemFace = (ImageView) itemView.findViewById(R.id.invite_item_face);
            itemName = (TextView) itemView.findViewById(R.id.invite_item_name);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_invite, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // CircleCrop turns the face into a round avatar. The load runs asynchronously, so it can
        // finish after the name text is already set.
        Glide.with(mcontext)
                .load(dataList.get(position).getFace())
                .transform(new CircleCrop())
                .into(holder.itemFace);
        holder.itemName.setText(dataList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // position is the parameter captured by the anonymous class, and the id is
                    // read from the list at tap time.
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
