/*
 * Binds CommonListItem entries to private-letter list rows, each showing a face, a name, a time
 * and the item's title as the message preview. The face is sized to an eighth of the screen width,
 * measured once in the constructor. A tap on the face or on the row wrapper parses the item's
 * string id to an int and passes it to the listener, to onClickUser and onClick respectively.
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
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class PrivateLetterItemAdapter extends RecyclerView.Adapter<PrivateLetterItemAdapter.ItemViewHolder> {

    private List<CommonListItem> dataList;
    private Context mcontext;
    private OnItemClickListener mListener;
    /**
     * Screen width in pixels, read once at construction; a 1080 px wide display gives faces of
     * 1080 / 8 = 135 px.
     */
    private int dw;

    /**
     * Both callbacks receive the same parsed getId() value; only the tapped view differs.
     */
    public interface OnItemClickListener {
        void onClick(int id);
        void onClickUser(int uid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public PrivateLetterItemAdapter(List<CommonListItem> dataList, Context context) {
        this.dataList = dataList;
        this.mcontext = context;
        this.dw = UserFunction.getDisplay(context).widthPixels;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView itemFace;
        public TextView itemName,itemTime,itemMessage;
        public LinearLayout itemWrap;
        public ItemViewHolder(View itemView)
        {
            super(itemView);
            itemFace = (ImageView) itemView.findViewById(R.id.privateletteritem_face);
            itemName = (TextView) itemView.findViewById(R.id.privateletteritem_name);
            itemTime = (TextView) itemView.findViewById(R.id.privateletteritem_time);
            itemMessage = (TextView) itemView.findViewById(R.id.privateletteritem_message);
            itemWrap = (LinearLayout) itemView.findViewById(R.id.privateletteritem_wrap);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_privateletteritem,viewGroup,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i)
    {
        Glide.with(mcontext)
                .load(dataList.get(i).getFace())
                .transform(new RoundedCorners(20))
                .override(dw/8)
                .into(itemViewHolder.itemFace);
        itemViewHolder.itemName.setText(dataList.get(i).getName());
        itemViewHolder.itemTime.setText(dataList.get(i).getCreate_time());
        itemViewHolder.itemMessage.setText(dataList.get(i).getTitle());
        itemViewHolder.itemFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    // Integer.parseInt throws NumberFormatException when the id is not a plain
                    // integer string, and nothing here catches it. While no listener is set, taps
                    // do nothing.
                    mListener.onClickUser(Integer.parseInt(dataList.get(i).getId()));
                }
            }
        });
        itemViewHolder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClick(Integer.parseInt(dataList.get(i).getId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
