/*
 * Binds VideoModel rows from adapter_videolist, each with a thumbnail, a title and a name.
 * onCreateViewHolder inflates a row, ItemViewHolder casts and caches its four views, and
 * onBindViewHolder fills them and hooks a click on the wrap layout. A click passes the video's
 * String id to the listener set through setOnItemClickListener, and clicks are ignored before one
 * is set.
 */
package dn.roc.fire114.adapter.video;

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
import dn.roc.fire114.data.VideoModel;

import java.util.List;

// 视频列表 适配器
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemViewHolder> {

    private List<VideoModel> dataList;
    private Context mcontext;

    public interface OnItemClickListener{
        void onClick(String id);
    }
    /**
     * There is a single listener slot, so a later setOnItemClickListener call replaces the earlier
     * listener.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    // 初始化数据
    public VideoListAdapter(List<VideoModel> setdata, Context ct){
        dataList = setdata;
        mcontext = ct;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videolist,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoListAdapter.ItemViewHolder holder, final int position) {
        // The thumbnail loads with no transform, so it keeps its own shape within what the layout
        // allows.
        Glide.with(mcontext).load(dataList.get(position).getThumb()).into(holder.itemThumb);
        holder.itemTitle.setText(dataList.get(position).getTitle());
        holder.itemName.setText(dataList.get(position).getName());
        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // The id is read from the list at the position captured when the row was
                    // bound.
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemWrap;
        public ImageView itemThumb;
        public TextView itemTitle;
        public TextView itemName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The casts assume the layout's widget types. A different widget under these ids would
            // throw ClassCastException when the holder is created.
            itemWrap = (LinearLayout) itemView.findViewById(R.id.videolist_item_wrap);
            itemThumb = (ImageView) itemView.findViewById(R.id.videolist_item_thumb);
            itemTitle = (TextView) itemView.findViewById(R.id.videolist_item_title);
            itemName = (TextView) itemView.findViewById(R.id.videolist_item_name);
        }
    }

}
