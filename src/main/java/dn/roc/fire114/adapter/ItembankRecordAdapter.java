/*
 * Lists ItembankRecordItem rows from adapter_itembankrecord, each with a name, a dateline and a
 * kind label chosen from typeid. ItemViewHolder finds the three text views once, and
 * onBindViewHolder fills them and sets a row click handler. The handler sends the item's typeid,
 * cateid and level to the listener from setOnItemClickListener, with typeid filling both the mode
 * and the typeid argument. The constructor keeps only the list.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.ItembankRecordItem;

import java.util.List;

/**
 * Lists the local exam records (name, time, kind). A tap reports the record's typeid as the mode:
 * 1 chapter practice, 3 past paper.
 */
public class ItembankRecordAdapter extends RecyclerView.Adapter<ItembankRecordAdapter.ItemViewHolder>
{
    private List<ItembankRecordItem> dataList;

    //点击事件
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        /**
         * The arguments are passed by position: mode, id, typeid, level. The id argument carries
         * the record's cateid.
         */
        void onClick(int mode, int id, int typeid, int level);
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public ItembankRecordAdapter(List<ItembankRecordItem> dataList, Context mcontext) {
        this.dataList = dataList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_itembankrecord, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItembankRecordItem item = dataList.get(position);
        holder.itemName.setText(item.getName());
        // The dateline is set as text exactly as the item gives it, with no formatting here.
        holder.itemDateline.setText(item.getDateline());
        // Only typeid 3 gets the past-paper label. A typeid of 1, or any other value, gets the
        // chapter-practice label.
        holder.itemType.setText(item.getTypeid() == 3 ? "历年真题" : "章节练习");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // id is the record's cateid, and typeid is passed both as mode and as typeid.
                    mListener.onClick(item.getTypeid(), item.getCateid(), item.getTypeid(), item.getLevel());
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
        public TextView itemName;
        public TextView itemDateline;
        public TextView itemType;

        public ItemViewHolder(View view)
        {
            super(view);
            itemName = (TextView) view.findViewById(R.id.itembankrecord_name);
            itemDateline = (TextView) view.findViewById(R.id.itembankrecord_dateline);
            itemType = (TextView) view.findViewById(R.id.itembankrecord_type);
        }
    }
}
