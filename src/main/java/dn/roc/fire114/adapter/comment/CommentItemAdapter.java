/*
 * Binds a list of CommentItem into comment rows and forwards every tap to an optional
 * OnItemClickListener. Each row shows a round face, name, author badge, agree and disagree state,
 * message, author-agreed mark, reply count, time and an optional quoted reply. The current user's
 * id is read once when the adapter is built. During binding it decides whether the row offers
 * delete (own comment) or report (anyone else's). The adapter does not change likes, replies or
 * deletions itself. It passes comment ids, positions and, for agree and disagree, the views to the
 * listener, which does the work and updates the views.
 */
package dn.roc.fire114.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;

import java.util.List;

/**
 * 评论列表使用的 Adapter
 */
public class CommentItemAdapter extends RecyclerView.Adapter<CommentItemAdapter.ItemViewHolder> {
    private List<CommentItem> dataList;
    private Context mcontext;
    /**
     * Starts at -1 and is replaced in the constructor; compared with each comment's userid to
     * choose between delete and report.
     */
    private int userid = -1;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView userFace;
        public TextView userName;
        public TextView authorBadge;
        public ImageView agreeIcon;
        public TextView agreeCount;
        public ImageView disagreeIcon;
        public TextView message;
        public TextView authorAgreed;
        public TextView repeatCount;
        public TextView formatTime;
        public TextView report;
        public TextView delete;
        public RelativeLayout repeatWrap;
        public TextView repeatAuthor;
        public TextView repeat;
        public TextView getRepeat;

        public ItemViewHolder(View view) {
            super(view);
            userFace = (ImageView)view.findViewById(R.id.commentitem_userface);
            userName = (TextView)view.findViewById(R.id.commentitem_username);
            authorBadge = (TextView)view.findViewById(R.id.commentitem_author);
            agreeIcon = (ImageView)view.findViewById(R.id.commentitem_agreeicon);
            agreeCount = (TextView)view.findViewById(R.id.commentitem_agreecount);
            disagreeIcon = (ImageView)view.findViewById(R.id.commentitem_disagreeicon);
            message = (TextView)view.findViewById(R.id.commentitem_message);
            authorAgreed = (TextView)view.findViewById(R.id.commentitem_authoragreed);
            repeatCount = (TextView)view.findViewById(R.id.commentitem_repeatcount);
            formatTime = (TextView)view.findViewById(R.id.commentitem_formattime);
            report = (TextView)view.findViewById(R.id.commentitem_report);
            delete = (TextView)view.findViewById(R.id.commentitem_delete);

            repeatWrap = (RelativeLayout)view.findViewById(R.id.commentitem_repeatwrap);
            repeatAuthor = (TextView)view.findViewById(R.id.commentitem_repeatauthor);
            repeat = (TextView)view.findViewById(R.id.commentitem_repeat);
            getRepeat = (TextView)view.findViewById(R.id.commentitem_getrepeat);
        }
    }

    /**
     * 接口
     */
    public interface OnItemClickListener {
        void onClickUser(int userid);
        void setDisagree(String commentid, ImageView imageView);
        /**
         * Receives the current count text plus the icon and count views, so the listener can
         * redraw the agreed state in place without a rebind.
         */
        void setAgree(String commentid, String numtext, ImageView pictext, TextView textView);
        /**
         * getRepeat, onReport and onDelete also carry the adapter position so the caller can
         * locate the row in its list.
         */
        void getRepeat(String commentid, int position);
        void onReport(String commentid, int position);
        void onDelete(String commentid, int position);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * CommentItemAdapter 构造函数.
     */
    public CommentItemAdapter(List<CommentItem> list, Context context) {
        this.dataList = list;
        this.mcontext = context;
        // Read only here, so if the logged-in user changes afterwards this adapter keeps comparing
        // against the old id until a new adapter is made.
        userid = UserFunction.getUseridSimple(mcontext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commentitem, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new CircleCrop()).into(holder.userFace);
        holder.userName.setText(dataList.get(position).getName());

        // Every flag below is treated as set only when it equals 1, and each branch sets the view
        // both ways because recycled holders keep the previous row's state.
        if (dataList.get(position).getIsauthor() == 1){
            holder.authorBadge.setVisibility(View.VISIBLE);
        } else {
            holder.authorBadge.setVisibility(View.GONE);
        }
        
        // agreecount is a String (it is passed on as numtext), so setText shows it as text.
        holder.agreeCount.setText(dataList.get(position).getAgreecount());
        // An agreed comment gets the agreed icon and the primary colour on its count; otherwise
        // the plain icon and the comment_info colour restore the default look.
        if (dataList.get(position).getIsagree() == 1){
            Glide.with(mcontext).load(R.mipmap.agreed).into(holder.agreeIcon);
            holder.agreeCount.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
        } else {
            Glide.with(mcontext).load(R.mipmap.agree).into(holder.agreeIcon);
            holder.agreeCount.setTextColor(mcontext.getResources().getColor(R.color.comment_info));
        }

        if (dataList.get(position).getIsdisagree() == 1){
            Glide.with(mcontext).load(R.mipmap.disagreed).into(holder.disagreeIcon);
        } else {
            Glide.with(mcontext).load(R.mipmap.disagree).into(holder.disagreeIcon);
        }
        
        holder.message.setText(dataList.get(position).getRealmessage());

        if (dataList.get(position).getAuthoragreed() == 1){
            holder.authorAgreed.setVisibility(View.VISIBLE);
        } else {
            holder.authorAgreed.setVisibility(View.GONE);
        }

        // commentcount is a numeric string: "3" shows "3回复 >", while "0" shows only "回复 >"; text
        // that does not parse as an int throws NumberFormatException out of the bind.
        if (Integer.parseInt(dataList.get(position).getCommentcount()) > 0){
            holder.repeatCount.setText(dataList.get(position).getCommentcount() + "回复 >");
        } else {
            holder.repeatCount.setText("回复 >");
        }

        holder.formatTime.setText(dataList.get(position).getFormattime());

        // The author of the comment sees only delete and everyone else sees only report, so at
        // most one of onReport and onDelete is reachable per row.
        if(dataList.get(position).getUserid() == userid){
            holder.report.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.report.setVisibility(View.VISIBLE);
        }

        // Any exception while reading the quoted reply, such as a missing reply item or null
        // message, falls to the catch and hides the block, as does an empty message.
        try {
            if (dataList.get(position).getRepeatitem().getMessage().length() > 0){
                holder.repeatAuthor.setText(dataList.get(position).getRepeatitem().getName());
                holder.repeat.setText(dataList.get(position).getRepeatitem().getMessage());
                // This listener is set only when the quoted block is shown; it opens the profile
                // of the quoted reply's author, not the comment's author.
                holder.repeatAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       if(mListener != null) mListener.onClickUser(dataList.get(position).getRepeatitem().getUserid());
                    }
                });
                holder.repeatWrap.setVisibility(View.VISIBLE);
            } else {
                holder.repeatWrap.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.repeatWrap.setVisibility(View.GONE);
        }

        // The face and the name both open the comment author's profile through onClickUser.
        holder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClickUser(dataList.get(position).getUserid());
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onClickUser(dataList.get(position).getUserid());
            }
        });

        // The icon and the count both send the same setAgree call, so either is a tap target for
        // agreeing.
        holder.agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.setAgree(dataList.get(position).getId(), dataList.get(position).getAgreecount(), holder.agreeIcon, holder.agreeCount);
            }
        });

        holder.agreeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.setAgree(dataList.get(position).getId(), dataList.get(position).getAgreecount(), holder.agreeIcon, holder.agreeCount);
            }
        });

        holder.disagreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is holder.disagreeIcon itself, handed over so the listener can
                // swap its image.
                if(mListener != null) mListener.setDisagree(dataList.get(position).getId(), (ImageView) view);
            }
        });

        // The message, reply count, quoted reply and getRepeat view all call getRepeat with the
        // same comment id and position.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.getRepeat(dataList.get(position).getId(),position);
            }
        });

        holder.repeatCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.getRepeat(dataList.get(position).getId(),position);
            }
        });

        holder.repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.getRepeat(dataList.get(position).getId(),position);
            }
        });

        holder.getRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.getRepeat(dataList.get(position).getId(),position);
            }
        });

        // Report and delete pass the comment id and position; the row stays in the list until the
        // caller changes dataList and notifies the adapter.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onReport(dataList.get(position).getId(),position);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.onDelete(dataList.get(position).getId(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
