/*
 * Binds CommentItem records into rows of the adapter_commoncomment layout, each row with a like
 * control, a reply count and a delete action. The constructor reads the current user's id once
 * through UserFunction.getUseridSimple and keeps it beside the list and context. onBindViewHolder
 * resets each recycled row to its default look and fills it from the item. It then reveals the
 * reply count, the quoted comment, the liked style and the delete action only where the item's
 * fields call for them. Taps on the row, the like area, delete, the face and the name are each
 * forwarded to one method of the listener set through setOnItemClickListener.
 */
package dn.roc.fire114.adapter;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;

import java.util.List;

/********
 * 评论列表
 *******/
public class CommonCommentAdapter extends RecyclerView.Adapter<CommonCommentAdapter.ItemViewHolder> {

    private List<CommentItem> dataList;
    private OnItemClickListener mListener;

    private Context mcontext;
    /**
     * Overwritten in the constructor. It decides which rows show the delete action, by comparison
     * with each item's userid.
     */
    private int userid = -2;

    /**************************************************
     *	构造函数，data当前适配器要显示的数据
     **************************************************/
    public CommonCommentAdapter(List<CommentItem> data, Context context) {
        dataList = data;
        mcontext = context;
        userid = UserFunction.getUseridSimple(context);
    }

    /**************************************************
     * 自定义的用于事件回调的接口
     **************************************************/
    public interface OnItemClickListener {

        void onClickUser(int userid);
        /**
         * Called when the row itself is tapped, with the comment's id and the author's name.
         */
        void onClick(String id,String name);
        /**
         * Receives the count and icon views of the tapped row so the listener can change them
         * directly.
         */
        void setAgree(String id,TextView count,ImageView agreeIcon);
        /**
         * Receives the comment's id and the position it was bound at.
         */
        void onDele(String id,int position) ;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    /**************************************************
     *	创建ViewHolder实例
     **************************************************/
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_commoncomment, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**************************************************
     * 数据和view绑定
     **************************************************/
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // Recycled rows keep whatever they last showed. So the reply point and count, the quoted
        // comment and delete are hidden, the like count is set back to grey (0xff999999), and the
        // unliked icon is loaded before this item is read.
        holder.point.setVisibility(View.GONE);
        holder.count.setVisibility(View.GONE);
        holder.comment1.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        holder.dzcount.setTextColor(0xff999999);
        Glide.with(mcontext).load(R.mipmap.dz57).into(holder.dzicon);

        // The face is loaded through Glide with corners rounded by a radius of 80.
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new RoundedCorners(80)).into(holder.face);
        holder.name.setText(dataList.get(position).getName());
        holder.detail.setText(dataList.get(position).getMessage());
        // An empty comment leaves comment1 hidden. A null comment would throw at the length call.
        if(dataList.get(position).getComment().length()>0){
            holder.comment1.setText(dataList.get(position).getComment());
            holder.comment1.setVisibility(View.VISIBLE);
        }
        holder.time.setText(dataList.get(position).getRealtime());
        // The reply count shows whenever the count string differs from "0". For example, "5" shows
        // the point and the text "5" followed by the fixed suffix; an empty string also passes
        // this check.
        if(!dataList.get(position).getCommentcount().equals("0")){
            holder.point.setVisibility(View.VISIBLE);
            holder.count.setText(dataList.get(position).getCommentcount()+"回复");
            holder.count.setVisibility(View.VISIBLE);
        }
        holder.dzcount.setText(dataList.get(position).getAgreecount());
        // A positive isagree marks the item as liked: the count turns to colour 0xffffb04a and the
        // liked icon replaces the default loaded above.
        if(dataList.get(position).getIsagree()>0){
            holder.dzcount.setTextColor(0xffffb04a );
            Glide.with(mcontext).load(R.mipmap.dzd57).into(holder.dzicon);
        }

        // The delete action is visible only when the item's userid equals the current user's id.
        if(userid==dataList.get(position).getUserid()){
            holder.delete.setVisibility(View.VISIBLE);
        }

        //外面的布局 回复的话
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getName());
                }
            }
        });
        //点赞
        holder.dzwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.setAgree(dataList.get(position).getId(),holder.dzcount,holder.dzicon);
                }
            }
        });
        //删除
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onDele(dataList.get(position).getId(),position) ;
                }
            }
        });
        // 头像
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });
        //昵称
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });

    }

    /**************************************************
     * 当前显示项
     **************************************************/
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**************************************************
     * ViewHolder，布局中的控件声明
     **************************************************/
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout wrap ;
        public ImageView face ;
        public TextView name ,detail,time,delete,comment1 ;
        public TextView point,count ;//回复

        public LinearLayout dzwrap;
        public ImageView dzicon ;
        public TextView dzcount ;

        /**************************************************
         *	构造函数，参数是布局view
         **************************************************/
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once here and reused on every bind of this holder.
            wrap = itemView.findViewById(R.id.commoncomment_wrap);
            face = itemView.findViewById(R.id.commoncomment_face);
            name = itemView.findViewById(R.id.commoncomment_name);
            detail = itemView.findViewById(R.id.commoncomment_message);
            time = itemView.findViewById(R.id.commoncomment_time);
            point = itemView.findViewById(R.id.commoncomment_point);
            count = itemView.findViewById(R.id.commoncomment_count);

            dzwrap = itemView.findViewById(R.id.commoncomment_dzwrap);
            dzicon = itemView.findViewById(R.id.commoncomment_dzicon);
            dzcount = itemView.findViewById(R.id.commoncomment_dzcount);

            delete = itemView.findViewById(R.id.commoncomment_delete);
            comment1 = itemView.findViewById(R.id.commoncomment_comment);

        }
    }



}
