/*
 * Lists score change records, each row showing a message, a time and a change value as text. Only
 * the message view is clickable. It reports to the OnItemClickListener set through
 * setOnItemClickListener, and only when a listener is registered.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.ScoreDetail;

import java.util.List;

// 积分明细适配器
public class ScoreDetailAdapter extends RecyclerView.Adapter<ScoreDetailAdapter.ItemViewHolder> {

    // 定义监听接口
    public interface OnItemClickListener{
        void onClick(String value);
    }

    /**
     * Supplies the message, time and change value for each row by position.
     */
    private List<ScoreDetail> dataList;
    private Context mcontext;
    private OnItemClickListener mListener;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public ScoreDetailAdapter(List<ScoreDetail> dataList,Context context) {
        this.dataList = dataList;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView itemType;
        public TextView itemTime;
        public TextView itemScore;
        public ItemViewHolder(View itemView){
            super(itemView);
            itemType = itemView.findViewById(R.id.scorerecord_type);
            itemTime = itemView.findViewById(R.id.scorerecord_time);
            itemScore = itemView.findViewById(R.id.scorerecord_score);
        }
    }

    @Override
    public ScoreDetailAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scoredetail,parent,false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // All three fields are written on every bind, so nothing carries over when a holder is
        // reused.
        holder.itemType.setText(dataList.get(position).getMsg());
        holder.itemTime.setText(dataList.get(position).getRealtime());
        holder.itemScore.setText(dataList.get(position).getChange());
        // 类型点击效果
        holder.itemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Always sends an empty string, so the listener learns only that a message was
                    // tapped, not which row it was.
                    mListener.onClick("");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
