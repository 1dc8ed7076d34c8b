/*
 * Displays a ranking of UserInfo entries, with a rank marker, a rounded face, a name and an earned
 * score on each row. Ranks 1 to 3 are drawn as medal images, and every other rank is shown as text
 * from the same count field. Tapping a row sends the user's id to the OnItemClickListener set
 * through setOnItemClickListener, if one is set.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.data.UserInfo;

import java.util.List;

// 排行列表适配器
public class RankingItemAdapter extends RecyclerView.Adapter<RankingItemAdapter.ItemViewHolder> {

    // 定义监听接口
    public interface OnItemClickListener{
        void onClick(String id);
    }

    /**
     * Every row reads its rank, face, name, score and id from this list.
     */
    private List<UserInfo> dataList;
    private Context mcontext;
    private OnItemClickListener mListener;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public RankingItemAdapter(List<UserInfo> dataList,Context context) {
        this.dataList = dataList;
        this.mcontext = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wrap;
        public ImageView itemNoI;
        public TextView itemNoT;
        public ImageView itemFace;
        public TextView itemName;
        public TextView itemScore;
        public ItemViewHolder(View itemView){
            super(itemView);
            wrap = itemView.findViewById(R.id.rankingitem_wrap);
            // Image slot used for the top-three medals.
            itemNoI = itemView.findViewById(R.id.rankingitem_no3);
            // Text slot used for ranks below the top three.
            itemNoT = itemView.findViewById(R.id.rankingitem_no4);
            itemFace = itemView.findViewById(R.id.rankingitem_face);
            itemName = itemView.findViewById(R.id.rankingitem_name);
            itemScore = itemView.findViewById(R.id.rankingitem_score);
        }
    }

    @Override
    public RankingItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rankingitem,parent,false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Both rank views are hidden first, and exactly one is shown by the branches below.
        holder.itemNoI.setVisibility(View.GONE);
        holder.itemNoT.setVisibility(View.GONE);
        // The count string is parsed as the rank, so it must hold a decimal integer, because
        // parseInt throws otherwise. It is parsed again in each branch, and a value of 1, 2 or 3
        // selects the matching medal.
        if(Integer.parseInt(dataList.get(position).getCount())==1){
            Glide.with(mcontext).load(R.mipmap.no1).into(holder.itemNoI);
            holder.itemNoI.setVisibility(View.VISIBLE);
        }
        else if(Integer.parseInt(dataList.get(position).getCount())==2){
            Glide.with(mcontext).load(R.mipmap.no2).into(holder.itemNoI);
            holder.itemNoI.setVisibility(View.VISIBLE);
        }
        else if(Integer.parseInt(dataList.get(position).getCount())==3){
            Glide.with(mcontext).load(R.mipmap.no3).into(holder.itemNoI);
            holder.itemNoI.setVisibility(View.VISIBLE);
        }
        else{
            // For any other rank the raw string is shown, so a count of "7" appears as "7".
            holder.itemNoT.setText(dataList.get(position).getCount());
            holder.itemNoT.setVisibility(View.VISIBLE);
        }
        // A 500 px corner radius rounds the face image.
        Glide.with(mcontext)
                .load(dataList.get(position).getFace())
                .transform(new RoundedCorners(500))
                .into(holder.itemFace);
        holder.itemName.setText(dataList.get(position).getName());
        holder.itemScore.setText(dataList.get(position).getEarn_score());

        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Sends the user's id and reads the list at the position fixed when the row
                    // was bound.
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
