/*
 * Renders a list of CommentItem replies as RecyclerView rows and turns taps on them into calls on
 * a single OnItemClickListener. The constructor stores the list and reads the current user id
 * once. onBindViewHolder then fills every view of a row from the item at that position, choosing
 * the badge, icons, colours and the report or delete button from the item's flag fields. Click
 * handlers are attached again on every bind and look up the row's live position at tap time before
 * reading the list. The listener can be set or replaced at any time through
 * setOnItemClickListener, and each tap checks it for null.
 */
package dn.roc.fire114.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;

import java.util.List;

public class RepeatItemAdapter extends RecyclerView.Adapter<RepeatItemAdapter.ItemViewHolder> {
    /**
     * This is the caller's own list, not a copy. getItemCount and every bind and click read it
     * directly, so a caller that changes it must notify the adapter before the next layout.
     */
    private List<CommentItem> dataList;
    /**
     * Null until setOnItemClickListener is called; every tap handler checks it and does nothing
     * while it is null.
     */
    private OnItemClickListener mListener;
    private Context mcontext;
    /**
     * Starts at -1 and is replaced in the constructor by UserFunction.getUseridSimple.
     * onBindViewHolder compares each item's userid with it to choose between the report and delete
     * buttons.
     */
    private int userid=-1;

    /**
     * 创建OnItemClickListener接口（回调）
     */
    public interface OnItemClickListener {
        void onClickUser(int userid);  //打开用户
        void setAgree(String id,String agree,ImageView view1,TextView view2);  //设置赞同
        void setDisagree(String id,ImageView view1);  //设置不赞同
        void onReport(String id,int position);  //举报评论
        void onDelete(String id,int position);  //删除评论
        void repeatTo(int position);  //评论互相回复
        void closeRepeat();  //关闭评论框
    }
    /**
     * 给RecyclerView设置点击回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    //ViewHolder
    public static class ItemViewHolder extends RecyclerView.ViewHolder  {
        public ImageView userFace;
        public TextView userName;
        public TextView authorBadge;
        public ImageView agreeIcon;
        public TextView agreeCount;
        public ImageView disagreeIcon;
        public TextView comment;
        public TextView message;
        public TextView authorAgreed;
        public TextView repeatCount;
        public TextView formatTime;
        public TextView report;
        public TextView delete;
        public ConstraintLayout repeatWrap;

        public ItemViewHolder(View view) {
            super(view);
            userFace = view.findViewById(R.id.repeatitem_userface);
            userName = view.findViewById(R.id.repeatitem_username);
            authorBadge = view.findViewById(R.id.repeatitem_author);
            agreeIcon = view.findViewById(R.id.repeatitem_agreeicon);
            agreeCount = view.findViewById(R.id.repeatitem_agreecount);
            disagreeIcon = view.findViewById(R.id.repeatitem_disagreeicon);
            comment = view.findViewById(R.id.repeatitem_comment);
            message = view.findViewById(R.id.repeatitem_message);
            authorAgreed = view.findViewById(R.id.repeatitem_authoragreed);
            repeatCount = view.findViewById(R.id.repeatitem_repeatcount);
            formatTime = view.findViewById(R.id.repeatitem_formattime);
            report = view.findViewById(R.id.repeatitem_report);
            delete = view.findViewById(R.id.repeatitem_delete);
            repeatWrap = view.findViewById(R.id.repeatitem_wrap);
        }
    }

    public RepeatItemAdapter(List<CommentItem> items,Context c) {
        this.dataList=items;
        this.mcontext=c;
        userid= UserFunction.getUseridSimple(mcontext);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_repeatitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder,int position) {
        // CircleCrop crops the avatar to a circle before it is shown.
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new CircleCrop()).into(holder.userFace);
        holder.userName.setText(dataList.get(position).getName());
        // The author flag is checked first, so an item with both isauthor and islandlord set to 1
        // shows only 作者. With neither flag the badge is hidden, which also clears a badge left on
        // a recycled row.
        if(dataList.get(position).getIsauthor()==1){
            holder.authorBadge.setText("作者");
            holder.authorBadge.setVisibility(View.VISIBLE);
        }else if(dataList.get(position).getIslandlord()==1){
            holder.authorBadge.setText("楼主");
            holder.authorBadge.setVisibility(View.VISIBLE);
        }else{
            holder.authorBadge.setVisibility(View.GONE);
        }
        // The agree count is shown as text; the same value is later passed to setAgree when the
        // row is tapped.
        holder.agreeCount.setText(dataList.get(position).getAgreecount());
        // Both branches set the icon and the count colour, so a recycled row never keeps the
        // agreed look of an earlier item.
        if(dataList.get(position).getIsagree()==1){
            Glide.with(mcontext).load(R.mipmap.agreed).into(holder.agreeIcon);
            holder.agreeCount.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
        }else{
            Glide.with(mcontext).load(R.mipmap.agree).into(holder.agreeIcon);
            holder.agreeCount.setTextColor(mcontext.getResources().getColor(R.color.comment_info));
        }
        if(dataList.get(position).getIsdisagree()==1){
            Glide.with(mcontext).load(R.mipmap.disagreed).into(holder.disagreeIcon);
        }else{
            Glide.with(mcontext).load(R.mipmap.disagree).into(holder.disagreeIcon);
        }
        // Only comments longer than one character are shown: "ab" is displayed, while "a" or an
        // empty string hides the view.
        if(dataList.get(position).getComment().length()>1){
            holder.comment.setText(dataList.get(position).getComment());
            holder.comment.setVisibility(View.VISIBLE);
        }else{
            holder.comment.setVisibility(View.GONE);
        }
        holder.message.setText(dataList.get(position).getRealmessage());
        // The authorAgreed label is visible only when the flag is exactly 1, and it is hidden
        // explicitly otherwise so that recycled rows reset.
        if(dataList.get(position).getAuthoragreed()==1){
            holder.authorAgreed.setVisibility(View.VISIBLE);
        }else{
            holder.authorAgreed.setVisibility(View.GONE);
        }
        holder.formatTime.setText(dataList.get(position).getFormattime());
        // The current user's own replies get the delete button and all others get report. Each
        // branch sets both views, so exactly one of the two is visible.
        if(dataList.get(position).getUserid()==userid){
            holder.report.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.GONE);
            holder.report.setVisibility(View.VISIBLE);
        }

        // Every listener below reads the holder's current adapter position when tapped and reads
        // dataList with it, so it stays correct after items are inserted or removed.
        holder.userFace.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.onClickUser(dataList.get(pos).getUserid());
                }
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.onClickUser(dataList.get(pos).getUserid());
                }
            }
        });

        holder.agreeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    // The icon and count views are passed so the callback can update this row in
                    // place. The count passed is the value in dataList, not what the view now
                    // shows.
                    mListener.setAgree(dataList.get(pos).getId(), dataList.get(pos).getAgreecount(),holder.agreeIcon,holder.agreeCount);
                }
            }
        });
        // Tapping the count acts exactly like tapping the agree icon.
        holder.agreeCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.setAgree(dataList.get(pos).getId(), dataList.get(pos).getAgreecount(),holder.agreeIcon,holder.agreeCount);
                }
            }
        });

        holder.disagreeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    // The clicked view is the disagree icon, because this handler is only attached
                    // to holder.disagreeIcon, so the callback gets that icon to update.
                    mListener.setDisagree(dataList.get(pos).getId(),(ImageView)view);
                }
            }
        });

        // The comment, message and reply-count views all open a reply to this row by passing only
        // its live position.
        holder.comment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.repeatTo(pos);
                }
            }
        });

        holder.message.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.repeatTo(pos);
                }
            }
        });

        holder.repeatCount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.repeatTo(pos);
                }
            }
        });

        holder.report.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    // Passes the item id together with the row's live position at tap time.
                    mListener.onReport(dataList.get(pos).getId(),pos);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                int pos = holder.getAdapterPosition();
                if(mListener !=null && pos != RecyclerView.NO_POSITION){
                    mListener.onDelete(dataList.get(pos).getId(),pos);
                }
            }
        });

        // Closing the reply box needs no item data, so unlike the other handlers this one skips
        // the position check.
        holder.repeatWrap.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(mListener !=null){
                    mListener.closeRepeat();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is always the current size of the shared list.
        return dataList.size();
    }
}
