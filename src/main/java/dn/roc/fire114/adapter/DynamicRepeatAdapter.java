/*
 * Adapter for the replies under one comment of a dynamic, bound to a caller-owned CommentItem
 * list. Each bind first resets a row to its defaults, then fills in face, name, text, any quoted
 * text, time and the like count. The liked state and the user's own delete button are applied on
 * top. Taps are passed to OnItemClickListener: the row, the like area, delete, and face or name.
 * The listener does the work and must call notify on this adapter after changing the list.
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

/**
 * The replies under one comment of a dynamic: the reply, the text it answers, likes and delete
 * on the user's own replies.
 */
public class DynamicRepeatAdapter extends RecyclerView.Adapter<DynamicRepeatAdapter.ItemViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's changes show after a notify call.
     */
    private List<CommentItem> dataList;
    private Context mcontext;
    /**
     * Read once in the constructor; -2 is only the value before it is read. Rows whose author id
     * equals it get a delete button.
     */
    private int userid = -2;

    private OnItemClickListener mListener;

    public DynamicRepeatAdapter(List<CommentItem> data, Context context){
        dataList = data;
        this.mcontext = context;
        this.userid = UserFunction.getUseridSimple(mcontext);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wrap;
        public ImageView face;
        public TextView name;
        public TextView detail;
        public TextView comment;
        public TextView time;
        public LinearLayout dzwrap;
        public ImageView dzicon;
        public TextView dzcount;
        public TextView delete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = itemView.findViewById(R.id.dynamicrepeat_item_wrap);
            face = itemView.findViewById(R.id.dynamicrepeat_item_face);
            name = itemView.findViewById(R.id.dynamicrepeat_item_name);
            detail = itemView.findViewById(R.id.dynamicrepeat_item_message);
            comment = itemView.findViewById(R.id.dynamicrepeat_item_comment);
            time = itemView.findViewById(R.id.dynamicrepeat_item_time);
            dzwrap = itemView.findViewById(R.id.dynamicrepeat_item_dzwrap);
            dzicon = itemView.findViewById(R.id.dynamicrepeat_item_dzicon);
            dzcount = itemView.findViewById(R.id.dynamicrepeat_item_dzcount);
            delete = itemView.findViewById(R.id.dynamicrepeat_item_delete);
        }
    }

    /**
     * Callbacks for the four tap targets. setAgree receives the row's count and icon views so the
     * listener can update the like display itself. onDele receives the position so it can remove
     * that row.
     */
    public interface OnItemClickListener{
        void onClick(String commentid,String name);

        void onDele(String commentid,int pos);

        void setAgree(String id,TextView dzcount,ImageView dzicon);

        void onClickUser(int id);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamicrepeat,parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
    {
        // Holders are reused for other rows, so the quoted text, delete button, count colour and
        // like icon are reset first. Otherwise a reused row could keep a previous row's liked look
        // or delete button.
        holder.comment.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        holder.dzcount.setTextColor(0xff999999);
        Glide.with(mcontext).load(R.mipmap.dz57).into(holder.dzicon);

        // The face is loaded with a corner radius of 80 pixels.
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new RoundedCorners(80)).into(holder.face);
        holder.name.setText(dataList.get(position).getName());
        holder.detail.setText(dataList.get(position).getRealmessage());
        // The quoted text is shown only when it is non-null and not empty, and stays hidden
        // otherwise.
        if(dataList.get(position).getComment() != null && dataList.get(position).getComment().length() > 0)
        {
            holder.comment.setText(dataList.get(position).getComment());
            holder.comment.setVisibility(View.VISIBLE);
        }
        holder.time.setText(dataList.get(position).getRealtime());
        holder.dzcount.setText(dataList.get(position).getAgreecount());
        // Any isagree above 0 marks the reply as liked, shown with the orange 0xffffb04a count and
        // the filled like icon.
        if(dataList.get(position).getIsagree() > 0)
        {
            holder.dzcount.setTextColor(0xffffb04a);
            Glide.with(mcontext).load(R.mipmap.dzd57).into(holder.dzicon);
        }
        if(userid == dataList.get(position).getUserid())
        {
            holder.delete.setVisibility(View.VISIBLE);
        }

        // Each click listener reads dataList at the position this row was bound with, at the
        // moment of the click.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getName());
                }
            }
        });
        holder.dzwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The holder's own views are passed, so the listener changes the look of the
                    // tapped row directly, with no rebind.
                    mListener.setAgree(dataList.get(position).getId(),holder.dzcount,holder.dzicon);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onDele(dataList.get(position).getId(),position);
                }
            }
        });
        // One listener serves both the face and the name, so either tap opens the reply author's
        // page.
        View.OnClickListener toUser = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        };
        holder.face.setOnClickListener(toUser);
        holder.name.setOnClickListener(toUser);
    }

    @Override
    public int getItemCount() {
        // The count always follows the current list size, so it is correct only after the caller
        // notifies this adapter of changes.
        return dataList.size();
    }
}
