/*
 * Fills a ranked list of users from UserInfo entries. onBindViewHolder picks a medal image for the
 * top three rows and a numeric rank for the rest, loads the face as a circle with Glide, and fills
 * the name and answer count. During each bind it also stores the row's user id on the holder. The
 * face and ask views use that id when they forward taps to the optional OnItemClickListener.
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
import dn.roc.fire114.data.UserInfo;

import java.util.List;

/**
 * 用户排行列表使用的Adapter
 */
public class UserRankAdapter extends RecyclerView.Adapter<UserRankAdapter.ItemViewHolder> {
    /**
     * Kept by reference, not copied, so getItemCount and binding always see the caller's current
     * list contents.
     */
    private List<UserInfo> dataList;
    private Context mcontext;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView userFace;
        public TextView userName;
        public TextView ansCount;
        public TextView askTo;
        /**
         * Written on every bind and read by the click listeners, so a tap reports the id of the
         * row the holder last displayed.
         */
        public int userid;

        public ItemViewHolder(View view) {
            super(view);
            rankIcon = (ImageView)view.findViewById(R.id.userrank_rankIcon);
            rankText = (TextView)view.findViewById(R.id.userrank_rankText);
            userFace = (ImageView)view.findViewById(R.id.userrank_userface);
            userName = (TextView)view.findViewById(R.id.userrank_username);
            ansCount = (TextView)view.findViewById(R.id.userrank_ansCount);
            askTo = (TextView)view.findViewById(R.id.userrank_askTo);
        }
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        void onClickUser(int userid);
        void onClickAsk(int userid);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * UserRankAdapter 构造函数.
     */
    public UserRankAdapter(List<UserInfo> list, Context context) {
        this.dataList = list;
        this.mcontext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_userrank, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Both rank views are hidden first because holders are recycled; without this a holder
        // reused from position 0 at position 5 would show the medal and the number together.
        holder.rankIcon.setVisibility(View.GONE);
        holder.rankText.setVisibility(View.GONE);
        if(position == 0){
            Glide.with(mcontext).load(R.mipmap.no1).into(holder.rankIcon);
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else if( position == 1){
            Glide.with(mcontext).load(R.mipmap.no2).into(holder.rankIcon);
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else if( position == 2){
            Glide.with(mcontext).load(R.mipmap.no3).into(holder.rankIcon);
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else {
            // Positions start at zero, so position 3 shows "4".
            holder.rankText.setText(String.valueOf(position+1));
            holder.rankText.setVisibility(View.VISIBLE);
        }

        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new CircleCrop()).into(holder.userFace);
        holder.userName.setText(dataList.get(position).getName());

        // UserInfo comes in two shapes: when count is set, it and userid are used; otherwise
        // ans_count is shown and the string id is parsed, so an id of "42" gives userid 42 and a
        // non-numeric id throws out of the bind.
        if(dataList.get(position).getCount() != null){
            holder.ansCount.setText("回答数：" + dataList.get(position).getCount());
            holder.userid = dataList.get(position).getUserid();
        } else {
            holder.ansCount.setText("回答数：" + dataList.get(position).getAns_count());
            holder.userid = Integer.parseInt(dataList.get(position).getId());
        }

        // Listeners are rebuilt on every bind and check mListener each time, so taps before
        // setOnItemClickListener is called are ignored.
        holder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClickUser(holder.userid);
            }
        });

        holder.askTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClickAsk(holder.userid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
