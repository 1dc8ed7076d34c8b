/*
 * Renders CommentItem records as rows of the adapter_comment layout and sends taps on each row
 * back through one OnItemClickListener. The constructor stores the list and context, reads the
 * current user's id once through UserFunction.getUseridSimple, and keeps fromType.
 * onBindViewHolder compares each item against that id to pick the liked icon and, when fromType is
 * "news", to show the delete action. Each bind first resets the optional views, then shows them
 * only for items that qualify. Taps on report, delete, the text, the reply count, the reply icon,
 * the like icon, the face and the name each call a listener method with the item's fields.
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

import java.util.Arrays;
import java.util.List;

/********
 * 评论列表
 *******/
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ItemViewHolder> {

    private List<CommentItem> dataList;
    private OnItemClickListener mListener;

    private Context mcontext;
    /**
     * Replaced in the constructor by the value from UserFunction.getUseridSimple. It is then
     * compared with each item's userid and with the entries in each item's agree list.
     */
    private int userid =-1;
    /**
     * Only the value "news" is checked. With it, the delete action appears on the current user's
     * own comments; with any other value, delete stays hidden. A null value would throw at that
     * check.
     */
    private String fromType ;//news

    /**************************************************
     *	构造函数，data当前适配器要显示的数据
     **************************************************/
    public CommentAdapter(List<CommentItem> data, Context context,String fromtype) {
        dataList = data;
        mcontext = context;
        userid = UserFunction.getUseridSimple(context);
        fromType = fromtype;
    }

    // 自定义的用于事件回调的接口
    public interface OnItemClickListener {

        void onClickUser(int userid);
        /**
         * Receives the fields that describe the comment being answered, along with its position in
         * the list.
         */
        void getRepeat(String id,int position,int userId,String username,int targetId,String targetComment,String targetFace,String targettime);
        /**
         * Receives the item's id and its agree count as bound, plus the tapped icon and the count
         * TextView, so the listener can update both views in place.
         */
        void setAgree(String id,String agreeCount,ImageView agreeIcon,TextView agreeCount_text);
        void onClick(String id,int fromUserid,String fromUser,int targetId,String targetComment,String targetFace,String targettime);
        void onDelete(String id,int position);
        void onReport(String id,int position);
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
        View view = inflater.inflate(R.layout.adapter_comment, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**************************************************
     * 数据和view绑定
     **************************************************/
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // The face is loaded through Glide with corners rounded by a radius of 40.
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new RoundedCorners(40)).into(holder.userface);
        holder.username.setText(dataList.get(position).getName());
        holder.commentcont.setText(dataList.get(position).getRealmessage());
        holder.formattime.setText(dataList.get(position).getRealtime());
        holder.commentcount.setText(dataList.get(position).getCommentcount());
        holder.agreecount.setText(dataList.get(position).getAgreecount());
        // Rows are recycled, so the delete action, the quoted comment and both flag layouts are
        // hidden, and the unliked icon is loaded, before any item-specific choice is made. Without
        // this, state from a previously bound item could remain on the row.
        holder.deletecomment.setVisibility(View.GONE);
        holder.repeatcont.setVisibility(View.GONE);
        holder.commentCn.setVisibility(View.GONE);
        holder.commentTj.setVisibility(View.GONE);
        // This default is set before the try block, so an empty agree value, or an exception while
        // reading it, still leaves the unliked icon in place.
        Glide.with(mcontext).load(R.mipmap.dz57).into(holder.agreeicon);
        try{
            if (dataList.get(position).getAgree().length() > 0) {
                // The liked icon is chosen when the user's id is one of the ids listed in agree.
                if(Arrays.asList(dataList.get(position).getAgree().split("\\D+")).contains(String.valueOf(userid))){
                    Glide.with(mcontext).load(R.mipmap.dzd57).into(holder.agreeicon);
                }else {
                    Glide.with(mcontext).load(R.mipmap.dz57).into(holder.agreeicon);
                }
            }
        }catch(Exception e){
            System.out.println(e);
        }
        // Items with a positive target id get a left padding of 80 instead of 20, which sets them
        // in from the other rows.
        if(dataList.get(position).getTargetid()>0){
            holder.wrap.setPadding(80,20,20,0);
        }else {
            holder.wrap.setPadding(20,20,20,0);
        }
        // Each try block catches what a getter or length call throws, for example on a null
        // string, and prints it. The view involved then keeps the hidden state set at the top of
        // this method.
        try{
            if(dataList.get(position).getComment().length()>0){
                holder.repeatcont.setText(dataList.get(position).getComment());
                holder.repeatcont.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            System.out.println(e);
        }
        try{
            // A positive best value shows commentCn; the block below shows commentTj for a
            // positive recommend value in the same way.
            if (dataList.get(position).getBest() > 0) {
                holder.commentCn.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            System.out.println(e);
        }
        try{
            if (dataList.get(position).getRecommend() > 0) {
                holder.commentTj.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            System.out.println(e);
        }
        // Both conditions must hold: fromType must be "news", and the item's userid must equal the
        // current user's id.
        if(fromType.equals("news") &&  dataList.get(position).getUserid() ==userid ) { //如果是文章页。
            holder.deletecomment.setVisibility(View.VISIBLE);
        }
// ===========================================================点击事件======================================================
        //举报
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onReport(dataList.get(position).getId(),position);
                }
            }
        });
        //删除
        holder.deletecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onDelete(dataList.get(position).getId(),position);
                }
            }
        });

        // 回复评论
        holder.commentcont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text calls onClick with the item's id, author id and name, target
                // id, message, face and time, but not its position.
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getUserid(),dataList.get(position).getName(),dataList.get(position).getTargetid(),dataList.get(position).getRealmessage(),dataList.get(position).getFace(),dataList.get(position).getRealtime());
                }
            }
        });

        //回复数量
        holder.commentcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply count and the reply icon below both call getRepeat with the same
                // arguments, which include the position.
                if(mListener != null){
                    mListener.getRepeat(dataList.get(position).getId(),position,dataList.get(position).getUserid(),dataList.get(position).getName(),dataList.get(position).getTargetid(),dataList.get(position).getRealmessage(),dataList.get(position).getFace(),dataList.get(position).getRealtime());
                }
            }
        });

        // 回复 小图标
        holder.commenticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.getRepeat(dataList.get(position).getId(),position,dataList.get(position).getUserid(),dataList.get(position).getName(),dataList.get(position).getTargetid(),dataList.get(position).getRealmessage(),dataList.get(position).getFace(),dataList.get(position).getRealtime());
            }
        });
        // 赞评论
        holder.agreeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agree count passed on is the item's stored value, not whatever agreecount
                // currently displays.
                if(mListener != null){
                    mListener.setAgree(dataList.get(position).getId(),dataList.get(position).getAgreecount(), (ImageView)view, holder.agreecount);
                }
            }
        });
        // 头像
        holder.userface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickUser(dataList.get(position).getUserid());
            }
        });
        //昵称
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickUser(dataList.get(position).getUserid());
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
        public ImageView userface ;
        public TextView username,commentcont,formattime,commentcount,agreecount,repeatcont,report,deletecomment ;
        public ImageView commenticon,agreeicon;
        public LinearLayout commentTj,commentCn;

        /**************************************************
         *	构造函数，参数是布局view
         **************************************************/
        public ItemViewHolder(View itemView) {
            super(itemView);

            // These lookups run once per holder, and every bind reuses the found views.
            wrap = itemView.findViewById(R.id.comment_total_wrap);
            userface = itemView.findViewById(R.id.comment_face);
            username = itemView.findViewById(R.id.comment_username);
            commentcont = itemView.findViewById(R.id.comment_content);
            formattime = itemView.findViewById(R.id.comment_formattime);
            commenticon = itemView.findViewById(R.id.comment_commenticon);
            commentcount = itemView.findViewById(R.id.comment_commentcount);

            agreeicon = itemView.findViewById(R.id.comment_agreeicon);
            agreecount = itemView.findViewById(R.id.comment_agreecount);

            repeatcont = itemView.findViewById(R.id.comment_repeat);
            commentTj = itemView.findViewById(R.id.comment_tj);
            commentCn = itemView.findViewById(R.id.comment_cn);
            deletecomment = itemView.findViewById(R.id.comment_delete);
            report = itemView.findViewById(R.id.comment_report);
        }
    }



}
