/*
 * Binds CommonListItem records to rows of one profile's activity feed. Every row shows the avatar
 * URL and nickname given to the constructor, then the item's creation time, an action label chosen
 * from its content type, and its title. Tapping a row passes the item's id and its raw content
 * type to the listener set through setOnItemClickListener.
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
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class AuthDynamicAdapter extends RecyclerView.Adapter<AuthDynamicAdapter.ItemViewHolder> {
    private List<CommonListItem> dataList;
    private Context mcontext;
    /**
     * realface and nickname are shared by all rows and are not read from the items.
     */
    private String realface;
    private String nickname;
    /**
     * May be null; row taps are ignored until a listener is set.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the item's id and its unchanged content_type, so the caller can pick a screen
         * for each type.
         */
        void onClick(String id,String type);
    }

    public AuthDynamicAdapter(List<CommonListItem> list, Context context, String realface, String nickname) {
        dataList = list;
        this.mcontext=context;
        this.realface=realface;
        this.nickname=nickname;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_authdynamic, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final  int position) {
        // The same avatar URL is loaded on each bind and cropped to a circle.
        Glide.with(mcontext)
                .load(realface).
                transform(new CircleCrop())
                .into(holder.itemFace);
        holder.itemName.setText(nickname);
        holder.itemTime.setText(dataList.get(position).getCreate_time());
        // Handled types are question_content, wenku_content, password, micro and default_content.
        // Any other type clears the label, and a null type throws.
        if(dataList.get(position).getContent_type().equals("question_content")){
            holder.itemInfo.setText("回答了问题");
        }else if(dataList.get(position).getContent_type().equals("wenku_content")){
            holder.itemInfo.setText("上传了文档");
        }else if(dataList.get(position).getContent_type().equals("password")){
            // For the password type the item's model string is placed inside the label.
            holder.itemInfo.setText("提供了"+dataList.get(position).getModel()+"设备密码");
        }else if(dataList.get(position).getContent_type().equals("micro")){
            holder.itemInfo.setText("发布了供求");
        }else if(dataList.get(position).getContent_type().equals("default_content")){
            holder.itemInfo.setText("发布了文章");
        }else{
            holder.itemInfo.setText("");
        }
        // The title is set whatever the content type, including types that get an empty label.
        holder.itemTitle.setText(dataList.get(position).getTitle());

        // The whole row is the click target, and the click reads the item at the position bound
        // here.
        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getContent_type());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's six child views once per holder, so onBindViewHolder only sets their
     * content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemWrap;
        public ImageView itemFace;
        public TextView itemName;
        public TextView itemTime;
        public TextView itemInfo;
        public TextView itemTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemWrap = (LinearLayout) itemView
                    .findViewById(R.id.authdynamic_wrap);
            itemFace = (ImageView) itemView
                    .findViewById(R.id.authdynamic_face);
            itemName = (TextView) itemView
                    .findViewById(R.id.authdynamic_name);
            itemTime = (TextView) itemView
                    .findViewById(R.id.authdynamic_time);
            itemInfo= (TextView) itemView
                    .findViewById(R.id.authdynamic_info);
            itemTitle= (TextView) itemView
                    .findViewById(R.id.authdynamic_title);
        }
    }
}
