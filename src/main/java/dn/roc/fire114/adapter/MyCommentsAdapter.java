/*
 * Binds a list of items into rows that show message, title and creation time, along with a delete
 * control. Taps on the message or title report the item's id through onClick, while a tap on
 * delete reports the item's getIds value together with the row position through onDel. All three
 * handlers do nothing until setOnItemClickListener has supplied a listener.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class MyCommentsAdapter extends RecyclerView.Adapter<MyCommentsAdapter.ItemViewHolder> {

    /**
     * onClick receives the value of getId, while onDel receives getIds, a separate field, plus the
     * adapter position.
     */
    public interface OnItemClickListener {
        void onClick(String id);
        void onDel(String ids, int position);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    private List<CommonListItem> dataList;
    private Context mcontext;
    private int dw;

    public MyCommentsAdapter(List<CommonListItem> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
        dw = UserFunction.getDisplay(mcontext).widthPixels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mycomments, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // All three texts are set on every bind, so a recycled holder never keeps text from a
        // previous item.
        holder.message.setText(dataList.get(position).getMessage());
        holder.title.setText(dataList.get(position).getTitle());
        holder.time.setText(dataList.get(position).getCreate_time());

        // Message and title share the same action, and each reads the item at the captured
        // position when tapped.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
        // The position passed to onDel is the one captured at bind time, for example 3 for the
        // fourth row.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                if (mListener != null) {
                    mListener.onDel(dataList.get(position).getIds(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list produces no rows.
        return dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView title ;
        public TextView delete ;
        public TextView time ;

        public ItemViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.mycomments_message);
            title = (TextView) itemView.findViewById(R.id.mycomments_title);
            delete = (TextView) itemView.findViewById(R.id.mycomments_delete);
            time = (TextView) itemView.findViewById(R.id.mycomments_time);
         }
    }

}
