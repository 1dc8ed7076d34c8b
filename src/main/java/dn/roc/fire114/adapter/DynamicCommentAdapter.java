/*
 * Binds CommentItem entries to recycled rows of the adapter_dynamiccomments layout and forwards
 * taps to an OnItemClickListener set through setOnItemClickListener. The constructor stores the
 * list and reads the user id once. onBindViewHolder resets the optional views, fills them from the
 * item at that position, and shows the delete control only on comments whose userid matches. Each
 * click handler looks the item up again in dataList by the position captured at bind time and
 * passes its id; delete and report also pass that position.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ItemViewHolder>  {
    private List<CommentItem> dataList;
    private Context mcontext;
    /**
     * User id read through UserFunction.getUseridSimple and compared with each comment's userid to
     * decide on delete; the -2 default is replaced in the constructor.
     */
    private int userid=-2;

    /**
     * Null until setOnItemClickListener runs; every handler checks it, so taps before then are
     * ignored.
     */
    private OnItemClickListener mListener;

    public DynamicCommentAdapter(List<CommentItem> data, Context context){
        dataList = data;
        this.mcontext = context;
        this.userid = UserFunction.getUseridSimple(mcontext);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout wrap;
        public ImageView face;
        public TextView name;
        public TextView detail;
        public TextView time;
        public TextView point;
        public TextView count;
        public LinearLayout dzwrap;
        public ImageView dzicon;
        public TextView dzcount;

        public TextView delete;
        public TextView reportc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = itemView.findViewById(R.id.dynamiccomment_wrap);
            face = itemView.findViewById(R.id.dynamiccomment_face);
            name = itemView.findViewById(R.id.dynamiccomment_name);
            detail = itemView.findViewById(R.id.dynamiccomment_message);
            time =  itemView.findViewById(R.id.dynamiccomment_time);
            point =  itemView.findViewById(R.id.dynamiccomment_point);
            count =  itemView.findViewById(R.id.dynamiccomment_count);
            dzwrap =  itemView.findViewById(R.id.dynamiccomment_dzwrap);
            dzicon =  itemView.findViewById(R.id.dynamiccomment_dzicon);
            dzcount = itemView.findViewById(R.id.dynamiccomment_dzcount);
            delete = itemView.findViewById(R.id.dynamiccomment_delete);
            reportc = itemView.findViewById(R.id.dynamiccomment_report);
        }
    }


    public interface OnItemClickListener{
        void onClickUser(int userid);

        void onClick(String id);

        /**
         * Receives the like count and icon views, so the listener can redraw the like state
         * itself.
         */
        void setAgree(String id,TextView count,ImageView icon);

        void onDele(String id,int position);

        void onReport(String id,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamiccomments,parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
    {
        // Rows are recycled, so the optional parts and the like state are reset first.
        holder.point.setVisibility(View.GONE);
        holder.count.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        holder.dzcount.setTextColor(Color.parseColor("#999999"));
        Glide.with(mcontext).load(R.mipmap.dz57).into(holder.dzicon);
        // The avatar is rounded with an 80px radius.
        Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new RoundedCorners(80)).into(holder.face);
        holder.name.setText(dataList.get(position).getName());
        holder.detail.setText(dataList.get(position).getRealmessage());
        holder.time.setText(dataList.get(position).getRealtime());

        // The reply count is a string compared with "0", so "3" shows the point view and the text
        // 3回复; exactly "0" keeps both hidden from the reset.
        if(!dataList.get(position).getCommentcount().equals("0"))
        {
            holder.point.setVisibility(View.VISIBLE);
            holder.count.setText(dataList.get(position).getCommentcount()+"回复");
            holder.count.setVisibility(View.VISIBLE);
        }

        // The count text is set as given; the highlight colour and dzd57 icon apply only when
        // isagree is above 0, otherwise the reset grey and dz57 remain.
        holder.dzcount.setText(dataList.get(position).getAgreecount());
        if(dataList.get(position).getIsagree()>0)
        {
            holder.dzcount.setTextColor(Color.parseColor("#ffb04a"));
            Glide.with(mcontext).load(R.mipmap.dzd57).into(holder.dzicon);
        }
        // Delete appears only when the comment's userid equals the stored user id.
        if(userid==dataList.get(position).getUserid())
        {
            holder.delete.setVisibility(View.VISIBLE);
        }

        // Reads dataList again at click time using the bind-time position, so the id comes from
        // whatever item is at that index when tapped.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });

        holder.dzwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.setAgree(dataList.get(position).getId(),holder.dzcount,holder.dzicon);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The position goes with the id, so the listener can locate the row in the
                    // list.
                    mListener.onDele(dataList.get(position).getId(),position);
                }
            }
        });

        holder.reportc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onReport(dataList.get(position).getId(),position);
                }
            }
        });

        // Avatar and name both call onClickUser with the comment author's numeric userid.
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows follow dataList's size; the caller has to notify the adapter after it changes that
        // list.
        return dataList.size();
    }

}
