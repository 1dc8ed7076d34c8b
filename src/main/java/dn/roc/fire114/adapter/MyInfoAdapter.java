/*
 * Binds a list of MyInfoItem records to rows of the adapter_myinfo layout. Each row shows a time
 * plus whichever of the message, target-message and answer/reply texts are non-empty. Depending on
 * the item's type and content type, a row may also show a circular avatar with a name and a
 * thumbnail. The caller supplies the list and a Context at construction and may register an
 * OnItemClickListener. The adapter reads the list on every bind and every tap but never changes
 * it. Taps on the three texts report through onClick, while taps on the avatar or name report
 * through onClickUser.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.data.MyInfoItem;

import java.util.List;

public class MyInfoAdapter extends RecyclerView.Adapter<MyInfoAdapter.ItemViewHolder>
{
    /**
     * Rows are held by reference, not copied; getItemCount reads its size, so the list must not be
     * null.
     */
    private List<MyInfoItem> dataList;
    /**
     * Context given to Glide for the avatar and thumbnail loads in onBindViewHolder.
     */
    private Context mcontext;

    //点击事件
    private OnItemClickListener mListener;
    /**
     * onClick serves the message, target-message and answer/reply texts; onClickUser serves the
     * avatar and the name.
     */
    public interface OnItemClickListener
    {
        void onClick(int typeid, int targetid, int userid, String ctype);
        void onClickUser(int typeid, int userid);
    }
    /**
     * Can be set at any time; until a listener is set, or if it is set to null, every tap is
     * ignored because each handler checks for null first.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }


    public MyInfoAdapter(List<MyInfoItem> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_myinfo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows are recycled, so every optional view is hidden first and re-shown below only when
        // this item has data for it; otherwise a row would keep text or images from the item bound
        // before it.
        holder.face.setVisibility(View.GONE);
        holder.name.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.ansorrep.setVisibility(View.GONE);
        holder.targetmsg.setVisibility(View.GONE);
        holder.thumb.setVisibility(View.GONE);

        holder.time.setText(dataList.get(position).getRealtime());
        // The text is expected to be non-null; an empty string leaves the view hidden.
        if(dataList.get(position).getMessage().length()>0)
        {
            holder.message.setText(dataList.get(position).getMessage());
            holder.message.setVisibility(View.VISIBLE);
        }

        if(dataList.get(position).getTargetmsg().length()>0)
        {
            holder.targetmsg.setText(dataList.get(position).getTargetmsg());
            holder.targetmsg.setVisibility(View.VISIBLE);
        }

        if(dataList.get(position).getAnsorrep().length()>0)
        {
            holder.ansorrep.setText(dataList.get(position).getAnsorrep());
            holder.ansorrep.setVisibility(View.VISIBLE);
        }

        //这些类型不显示用户头像和名称
        if(dataList.get(position).getTypeid()!=7 && dataList.get(position).getTypeid()!=8 && dataList.get(position).getTypeid()!=9
        && dataList.get(position).getTypeid()!=15 && dataList.get(position).getTypeid()!=17 && dataList.get(position).getTypeid()!=21
        && dataList.get(position).getTypeid()!=22 && dataList.get(position).getTypeid()!=23) {
            // Shown for every other typeid: for example typeid 7 skips this block and the row has
            // no avatar or name, while typeid 1 shows both.
            holder.name.setText(dataList.get(position).getName());
            holder.name.setVisibility(View.VISIBLE);
            // The avatar URL from getBface is cropped to a circle by Glide before it is displayed.
            Glide.with(mcontext).load(dataList.get(position).getBface()).transform(new CircleCrop()).into(holder.face);
            holder.face.setVisibility(View.VISIBLE);
        }

        try
        {
            // Only content type "default_content" gets a thumbnail, loaded from getCface with
            // corners rounded to a 160-pixel radius; any exception here, such as from a null
            // content type, is caught and the thumbnail simply stays hidden.
            if(dataList.get(position).getContent_type().equals("default_content"))
            {
                Glide.with(mcontext).load(dataList.get(position).getCface()).transform(new RoundedCorners(160)).into(holder.thumb);
                holder.thumb.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {

        }

        //回答评论点击事件
        holder.ansorrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Sends the type, target, user and content type of the bound item; the same
                    // four values go out for any of the three text views.
                    mListener.onClick(dataList.get(position).getTypeid(),dataList.get(position).getTargetid(),dataList.get(position).getUserid(),dataList.get(position).getContent_type());
                }
            }
        });

        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getTypeid(), dataList.get(position).getTargetid(), dataList.get(position).getUserid(), dataList.get(position).getContent_type());
                }
            }
        });

        holder.targetmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getTypeid(),dataList.get(position).getTargetid(),dataList.get(position).getUserid(),dataList.get(position).getContent_type());
                }
            }
        });

        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The avatar and the name both send only the type and the user id.
                    mListener.onClickUser(dataList.get(position).getTypeid(),dataList.get(position).getUserid());
                }
            }
        });

        //点击用户
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickUser(dataList.get(position).getTypeid(),dataList.get(position).getUserid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the seven child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView face;
        public ImageView thumb;
        public TextView name;
        public TextView message;
        public TextView ansorrep;
        public TextView targetmsg;
        public TextView time;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            face = (ImageView) itemView.findViewById(R.id.myinfo_item_face);
            name = (TextView) itemView.findViewById(R.id.myinfo_item_name);
            message = (TextView) itemView.findViewById(R.id.myinfo_item_message);
            ansorrep = (TextView) itemView.findViewById(R.id.myinfo_item_ansorrep);
            targetmsg = (TextView) itemView.findViewById(R.id.myinfo_item_targetmsg);
            time = (TextView) itemView.findViewById(R.id.myinfo_item_time);
            thumb = (ImageView) itemView.findViewById(R.id.myinfo_item_thumb);
        }

    }
}
