/*
 * Lists MicroMaininfo records as rows of adapter_mymicroitem, each with a title, a creation time
 * and action labels chosen by the item's status. Status 0 shows update, pause and end; status 2
 * shows continue and end; status 3 shows delete; any other status shows no action label. Each
 * label forwards the item's id to its own OnItemClickListener method, and update also passes the
 * title. Tapping the title reports the id as a string. The list and Context come from the
 * constructor, and the listener comes from setOnItemClickListener.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.MicroMaininfo;

import java.util.List;

public class MyMicroItemAdapter extends RecyclerView.Adapter<MyMicroItemAdapter.ItemViewHolder>
{

    /**
     * Rows are held by reference; getItemCount reads its size, so it must not be null.
     */
    private List<MicroMaininfo> dataList;
    private Context mcontext;
    private int dw;

    //点击事件
    private OnItemClickListener mListener;
    /**
     * There is one method per row action; onClick takes the id as a String while the others take
     * it as an int.
     */
    public interface OnItemClickListener
    {
        void onClick(String id);
        void onUpdate(int id,String title);
        void onGoon(int id);
        void onStop(int id);
        void onEnd(int id);
        void onDelete(int id);
    }

    /**
     * Every tap handler checks for null, so taps do nothing until a listener is set.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public MyMicroItemAdapter(List<MicroMaininfo> dataList, Context mcontext)
    {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mymicroitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // All five action labels start hidden on each bind, because recycled rows keep the
        // visibility set for their previous item.
        holder.itemUpdate.setVisibility(View.GONE);
        holder.itemGoon.setVisibility(View.GONE);
        holder.itemStop.setVisibility(View.GONE);
        holder.itemEnd.setVisibility(View.GONE);
        holder.itemDelete.setVisibility(View.GONE);

        // The title is set on every bind, so recycled rows need no reset for it.
        holder.itemTitle.setText(dataList.get(position).getTitle());
        //更新，暂停，终止
        if(dataList.get(position).getStatus()==0)
        {
            holder.itemUpdate.setVisibility(View.VISIBLE);
            holder.itemStop.setVisibility(View.VISIBLE);
            holder.itemEnd.setVisibility(View.VISIBLE);
        }
        else if(dataList.get(position).getStatus()==2)//继续，终止
        {
            holder.itemGoon.setVisibility(View.VISIBLE);
            holder.itemEnd.setVisibility(View.VISIBLE);
        }
        else if(dataList.get(position).getStatus()==3) //删除
        {
            holder.itemDelete.setVisibility(View.VISIBLE);
        }

        // The creation time goes into the info field exactly as getCreate_time returns it.
        holder.itemInfo.setText(dataList.get(position).getCreate_time());
        //详情
        holder.itemTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The id is turned into text for onClick, unlike the int ids passed by the
                    // other callbacks.
                    mListener.onClick(String.valueOf(dataList.get(position).getId()));
                }
            }
        });

        //更新
        holder.itemUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Update is the only action that also hands over the item's current title.
                    mListener.onUpdate(dataList.get(position).getId(),dataList.get(position).getTitle());
                }
            }
        });
        //继续
        holder.itemGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Continue is only visible for status 2, so this fires only for such items.
                    mListener.onGoon(dataList.get(position).getId());
                }
            }
        });
        //暂停
        holder.itemStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onStop(dataList.get(position).getId());
                }
            }
        });
        //终止
        holder.itemEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onEnd(dataList.get(position).getId());
                }
            }
        });
        //删除
        holder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Delete is only visible for status 3.
                    mListener.onDelete(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the title, info and five action label views of one inflated row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView itemTitle;
        public TextView itemInfo;
        public TextView itemUpdate;
        public TextView itemGoon;
        public TextView itemStop;
        public TextView itemEnd;
        public TextView itemDelete;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.mymicroitem_title);
            itemInfo = itemView.findViewById(R.id.mymicroitem_info);
            itemUpdate = itemView.findViewById(R.id.mymicroitem_update);
            itemGoon = itemView.findViewById(R.id.mymicroitem_goon);
            itemStop = itemView.findViewById(R.id.mymicroitem_stop);
            itemEnd = itemView.findViewById(R.id.mymicroitem_end);
            itemDelete = itemView.findViewById(R.id.mymicroitem_delete);
        }

    }
}
