/*
 * Renders the provider entries for a password record. Each entry shows an avatar and name, or a
 * default avatar and "匿名用户" when anonymous is "1", followed by the password, the date, an agree
 * toggle with its count, and a report action. A tap on either the agree icon or its text calls
 * onClick with the record id, both agree views and a base count, so the listener can redraw the
 * icon and text itself without a rebind. A tap on either report view calls onReport with the id.
 * The listener is optional, and the caller owns the data list.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.data.PasswordToolData;

import java.util.List;

// 密码提供者 适配器
public class PasswordtoolProvideAdapter extends RecyclerView.Adapter<PasswordtoolProvideAdapter.ItemViewHolder> {

    private List<PasswordToolData>dataList;
    private Context mcontext;

    /**
     * Both onClick and onReport are always called with the record id of the tapped row. The views
     * let the handler update the toggle in place, and num is the count with the current user's own
     * mark removed.
     */
    public interface OnItemClickListener{
        void onClick(String id,ImageView imageView,TextView textView,int num);
        void onReport(String id);
    }
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    // 初始化数据
    public PasswordtoolProvideAdapter(List<PasswordToolData> setdata , Context ct){
        dataList = setdata;
        mcontext = ct;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ptprovide,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // -- 头像和用户名
        if(dataList.get(position).getAnonymous().equals("1")){
            // getAnonymous must be non-null, since equals is called on it. Only the exact value
            // "1" hides the identity; any other value shows the record's face and name.
            Glide.with(mcontext).load(R.mipmap.defaultface).transform(new CircleCrop()).into(holder.itemFace);
            holder.itemName.setText("匿名用户");
        }
        else{
            // CircleCrop crops the avatar to a circle, both for the record's face and for the
            // default image above.
            Glide.with(mcontext).load(dataList.get(position).getFace()).transform(new CircleCrop()).into(holder.itemFace);
            holder.itemName.setText(dataList.get(position).getName());
        }
        // -- 密码和时间
        holder.itemPassword.setText(dataList.get(position).getPassword());
        // The dateline is appended to a fixed prefix, so a dateline of "2小时前" renders as
        // "该条由网友提供·2小时前".
        holder.itemTime.setText("该条由网友提供·"+dataList.get(position).getDateline());
        // -- 有用按钮功能
        if(dataList.get(position).getAgree().equals("show")){
            // The value "show" means the current user has already marked this entry useful. Any
            // other value, including an empty one, shows the unmarked icon.
            Glide.with(mcontext).load(R.mipmap.pt_icon_liked).into(holder.itemAgreeI);
        }
        else{
            Glide.with(mcontext).load(R.mipmap.pt_icon_like).into(holder.itemAgreeI);
        }
        // For example, an agreec of "5" renders as "有用(5)".
        holder.itemAgreeT.setText("有用("+dataList.get(position).getAgreec()+")");
        // getAgreec must hold a decimal integer string. Otherwise parseInt throws
        // NumberFormatException when the row is tapped. The count passed leaves out the user's own
        // mark, so the toggle can add it back or drop it.
        holder.itemAgreeI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // Worked example: with agreec "5" and agree "show", num is 4; with any other
                    // agree value, num is 5.
                    mListener.onClick(dataList.get(position).getId(),holder.itemAgreeI,holder.itemAgreeT,
                            Integer.parseInt(dataList.get(position).getAgreec())-(dataList.get(position).getAgree().equals("show") ? 1 : 0));
                }
            }
        });
        // The text repeats the icon's handler and computation, so both views act as one tap
        // target.
        holder.itemAgreeT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getId(),holder.itemAgreeI,holder.itemAgreeT,
                            Integer.parseInt(dataList.get(position).getAgreec())-(dataList.get(position).getAgree().equals("show") ? 1 : 0));
                }
            }
        });
        // -- 举报按钮功能
        holder.itemReportI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // A report passes only the id. The handler decides what happens next.
                    mListener.onReport(dataList.get(position).getId());
                }
            }
        });
        // The report text gives a second tap target with the same effect as the icon.
        holder.itemReportT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onReport(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The field pairs (icon and text) match the two tap targets per action that onBindViewHolder
     * wires up.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        // 头像和用户名
        public ImageView itemFace;
        public TextView itemName;
        // 密码和时间
        public TextView itemPassword;
        public TextView itemTime;
        // 有用按钮
        public ImageView itemAgreeI;
        public TextView itemAgreeT;
        // 举报按钮
        public ImageView itemReportI;
        public TextView itemReportT;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemFace = (ImageView)itemView.findViewById(R.id.pt_detail_provide_face);
            itemName = (TextView)itemView.findViewById(R.id.pt_detail_provide_name);
            itemPassword = (TextView)itemView.findViewById(R.id.pt_detail_provide_password);
            itemTime = (TextView)itemView.findViewById(R.id.pt_detail_provide_time);
            itemAgreeI = (ImageView)itemView.findViewById(R.id.pt_detail_provide_agree_i);
            itemAgreeT = (TextView)itemView.findViewById(R.id.pt_detail_provide_agree_t);
            itemReportI = (ImageView)itemView.findViewById(R.id.pt_detail_provide_report_i);
            itemReportT = (TextView)itemView.findViewById(R.id.pt_detail_provide_report_t);
        }
    }

}
