/*
 * Binds AuthComment records to rows that show a circular avatar, a name, a message, a time and a
 * five-star rating with a text label. The score string decides how many stars are filled in: "1"
 * fills four, "0" three, "-1" two, "-2" one, and any other value fills all five. Glide loads both
 * the avatar URL and the star images, and tapping the avatar passes the record's user id to the
 * listener set through setOnItemClickListener.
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
import dn.roc.fire114.data.AuthComment;

import java.util.List;

public class AuthCommentItemAdapter extends RecyclerView.Adapter<AuthCommentItemAdapter.ItemViewHolder> {
    /**
     * The caller's list is kept by reference, so the caller changes that list and then notifies
     * the adapter.
     */
    private List<AuthComment> dataList;
    private Context mcontext;
    /**
     * May be null; avatar taps do nothing until a listener is set.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the user id of the comment whose avatar was tapped.
     */
    public interface OnItemClickListener{
        void onClick(int userId);
    }

    public AuthCommentItemAdapter(List<AuthComment> list, Context context) {
        dataList = list;
        this.mcontext=context;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_authcommentitem, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The avatar is loaded for every bind, so a recycled row gets the new record's image;
        // CircleCrop crops it to a circle.
        Glide.with(mcontext)
                      .load(dataList.get(position).getFace()).
                     transform(new CircleCrop())
                        .into(holder.face);
        holder.name.setText(dataList.get(position).getName());
        holder.message.setText(dataList.get(position).getMessage());
        holder.time.setText(dataList.get(position).getTime());
        // The score is compared with String.equals, so a null score throws here.
        String score = dataList.get(position).getScore();
        // By the counts below, starred is the image for filled positions and star for empty ones;
        // for example "非常满意" shows five starred images.
        int star  = R.mipmap.authscore;
        int starred = R.mipmap.authscored;
        // Score "1": the first four stars are filled and the fifth is empty.
        if(score.equals("1")){
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score1);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score2);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score3);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score4);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score5);
            holder.scoret.setText("满意");
        }else if(score.equals("0")){
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score1);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score2);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score3);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score4);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score5);
            holder.scoret.setText("一般");
        }else if(score.equals("-1")){
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score1);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score2);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score3);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score4);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score5);
            holder.scoret.setText("不满意");
        }else if(score.equals("-2")){
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score1);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score2);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score3);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score4);
            Glide.with(mcontext)
                    .load(star)
                    .into(holder.score5);
            holder.scoret.setText("非常不满意");
        }else{
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score1);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score2);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score3);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score4);
            Glide.with(mcontext)
                    .load(starred)
                    .into(holder.score5);
            holder.scoret.setText("非常满意");
        }
        // A new listener is set on each bind; it reads the record at the position this row was
        // bound to.
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getUserid());
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Looks up the row's child views once per created holder, so that binding does not search for
     * them each time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout wrap;
        public ImageView face;
        public TextView name;
        public ImageView score1,score2,score3,score4,score5;
        public TextView time;
        public TextView message;
        public TextView scoret;

        public ItemViewHolder(View itemView) {
            super(itemView);
            wrap = (LinearLayout) itemView
                    .findViewById(R.id.authcommentitem_wrap);
            face = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_face);
            name = (TextView) itemView
                    .findViewById(R.id.authcommentitem_name);
            score1 = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_score1);
            score2 = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_score2);
            score3 = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_score3);
            score4 = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_score4);
            score5 = (ImageView) itemView
                    .findViewById(R.id.authcommentitem_score5);
            time=itemView.findViewById(R.id.authcommentitem_time);
            message=itemView.findViewById(R.id.authcommentitem_message);
            scoret=itemView.findViewById(R.id.authcommentitem_scoret);
        }
    }
}
