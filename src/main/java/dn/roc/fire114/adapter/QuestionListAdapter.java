/*
 * Renders question items as rows that show a title, an optional description, the asker's face and
 * name (or an anonymous placeholder), an optional reward and an answered or unanswered status
 * icon. Each bind first hides the optional views and then shows only those the item's data calls
 * for. Tapping a row sends the item's id to the OnItemClickListener registered through
 * setOnItemClickListener. If no listener is set, taps do nothing.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

// 问题列表适配器
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ItemViewHolder> {

    // 定义监听接口
    public interface OnItemClickListener{
        void onClick(String id);
    }

    /**
     * Held by reference, and both bind and getItemCount index it directly.
     */
    private List<CommonListItem> dataList;
    private Context mcontext;
    /**
     * Null until a listener is registered, so row taps are checked for null.
     */
    private OnItemClickListener mListener;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public QuestionListAdapter(List<CommonListItem> dataList,Context context) {
        this.dataList = dataList;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout itemWrap;
        public TextView itemTitle;
        public TextView itemDesc;
        public ImageView userFace;
        public TextView userName;
        public ImageView goldIcon;
        public TextView goldText;
        public ImageView itemStatus;
        public ItemViewHolder(View itemView){
            super(itemView);
            itemWrap = itemView.findViewById(R.id.questionlist_itemWrap);
            itemTitle = itemView.findViewById(R.id.questionlist_title);
            itemDesc = itemView.findViewById(R.id.questionlist_description);
            userFace = itemView.findViewById(R.id.questionlist_userface);
            userName = itemView.findViewById(R.id.questionlist_username);
            goldIcon = itemView.findViewById(R.id.questionlist_goldIcon);
            goldText = itemView.findViewById(R.id.questionlist_goldText);
            itemStatus = itemView.findViewById(R.id.questionlist_status);
        }
    }

    @Override
    public QuestionListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_questionlist,parent,false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Resets the optional views on a recycled holder so that a description or reward from
        // another row does not stay visible.
        holder.itemDesc.setVisibility(View.GONE);
        holder.goldIcon.setVisibility(View.GONE);
        holder.goldText.setVisibility(View.GONE);
        holder.itemTitle.setText(dataList.get(position).getTitle());
        // 有描述则显示
        try{
            if(dataList.get(position).getContent().length()>0){
                holder.itemDesc.setText(dataList.get(position).getContent());
                holder.itemDesc.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e2){ }
        // An is_anonymous value of 1 shows the default face and the "匿名" label. Any other value
        // loads the user's face as a circle and shows their name.
        if(dataList.get(position).getIs_anonymous()==1){
            Glide.with(mcontext)
                    .load(R.mipmap.defaultface)
                    .into(holder.userFace);
            holder.userName.setText("匿名");
        }
        else{
            Glide.with(mcontext)
                    .load(dataList.get(position).getFace())
                    .transform(new CircleCrop())
                    .into(holder.userFace);
            holder.userName.setText(dataList.get(position).getName());
        }
        // 有悬赏则显示
        if(dataList.get(position).getMoney_score()>0){
            holder.goldText.setText(String.valueOf(dataList.get(position).getMoney_score()));
            holder.goldIcon.setVisibility(View.VISIBLE);
            holder.goldText.setVisibility(View.VISIBLE);
        }
        // 是否已经有采纳的回复
        if(dataList.get(position).getBest_ans()>0){
            Glide.with(mcontext)
                    .load(R.mipmap.answered)
                    .into(holder.itemStatus);
        }
        else{
            Glide.with(mcontext)
                    .load(R.mipmap.answer)
                    .into(holder.itemStatus);
        }
        // 点击效果
        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Sends the item's string id together with the position captured at bind time.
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
