/*
 * Shows MyInfoItem entries as rows of name, message, target text and time, and forwards three
 * kinds of tap to an optional OnItemClickListener. Tapping the name reports the user id. Tapping
 * the target text reports the type and target ids. Tapping access sends the type id, the part of
 * the target text before the first colon, the row position and the item id. The list is used as
 * passed, so the caller updates it and notifies the adapter.
 */
package dn.roc.fire114.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.MyInfoItem;

import java.util.List;

public class ExamineCommentAdapter extends RecyclerView.Adapter<ExamineCommentAdapter.ItemViewHolder> {
    /**
     * Held by reference; getItemCount and binding read the caller's current list.
     */
    private List<MyInfoItem> dataList;
    private Context mcontext;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView message;
        public TextView targetmsg;
        public TextView time;
        public TextView access;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.examinecomment_name);
            message = (TextView)view.findViewById(R.id.examinecomment_message);
            targetmsg = (TextView)view.findViewById(R.id.examinecomment_targetmsg);
            time = (TextView)view.findViewById(R.id.examinecomment_time);
            access = (TextView)view.findViewById(R.id.examinecomment_access);
        }
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        void onClickUser(int userid);
        /**
         * Identifies the target by its type id together with its target id.
         */
        void onClick(int typeid, int targetid);
        /**
         * The message argument is the prefix of targetmsg, not the item's own message field.
         */
        void onClickAccess(int typeid, String message, int position, int id);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * ExamineCommentAdapter 构造函数.
     */
    public ExamineCommentAdapter(List<MyInfoItem> list, Context context) {
        this.dataList = list;
        this.mcontext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_examinecomment, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.name.setText(dataList.get(position).getName());
        holder.message.setText(dataList.get(position).getMessage());
        holder.targetmsg.setText(dataList.get(position).getTargetmsg());
        holder.time.setText(dataList.get(position).getRealtime());

        // Listeners are rebuilt on each bind and skip silently while no listener is set.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClickUser(dataList.get(position).getUserid());
            }
        });

        holder.targetmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClick(dataList.get(position).getTypeid(), dataList.get(position).getTargetid());
            }
        });

        holder.access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // split(":") with ss[0] keeps the text before the first colon: "abc:def:g"
                    // gives "abc", and text with no colon is passed whole.
                    String[] ss = dataList.get(position).getTargetmsg().split(":");
                    // Passing both position and id lets the caller find the row to refresh and the
                    // item the server knows.
                    mListener.onClickAccess(dataList.get(position).getTypeid(), ss[0], position, dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
