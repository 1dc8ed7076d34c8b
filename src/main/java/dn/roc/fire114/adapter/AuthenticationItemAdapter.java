/*
 * Binds a list of AuthenticationInfo records into rows of the adapter_authenticationitem layout
 * for a RecyclerView. onCreateViewHolder inflates a row, and ItemViewHolder looks up its views
 * once. onBindViewHolder then fills those views for one position, choosing the badges and the v
 * image from the record's fields. The list, context and firstBrandStr given to the constructor are
 * shared by every bind. A tap on a row's outer layout sends the record's id and typeid to the
 * listener set through setOnItemClickListener, and does nothing while no listener is set.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.data.AuthenticationInfo;

import java.util.List;

public class AuthenticationItemAdapter  extends RecyclerView.Adapter<AuthenticationItemAdapter.ItemViewHolder> {

    /**
     * This is the caller's list, stored by reference. getItemCount reads its current size, so the
     * adapter must be notified after the caller changes the list.
     */
    private List<AuthenticationInfo> dataList;
    private OnItemClickListener mListener;
    private Context mcontext;
    /**
     * The same label is used on every row. An empty string keeps the firstBrand view hidden on all
     * rows, and a null value would throw at the length check in onBindViewHolder.
     */
    private String firstBrandStr;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**************************************************
     *	构造函数，data当前适配器要显示的数据
     **************************************************/
    public AuthenticationItemAdapter(List<AuthenticationInfo> data, Context context, String firstbrand) {
        dataList = data;
        mcontext = context;
        firstBrandStr=firstbrand;
    }

    /**************************************************
     *	创建ViewHolder实例
     **************************************************/
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_authenticationitem, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**************************************************
     * 数据和view绑定
     **************************************************/
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // Rows are recycled, so every optional view is hidden first and shown again below only
        // when this record qualifies. Without this reset, a badge or address from an earlier
        // record could stay visible on this row.
        holder.firstBrand.setVisibility(View.GONE);
        holder.shiming.setVisibility(View.GONE);
        holder.dnauth.setVisibility(View.GONE);
        holder.comauth.setVisibility(View.GONE);
        holder.addressIcon.setVisibility(View.GONE);
        holder.address.setVisibility(View.GONE);
        // The face image is loaded through Glide and cropped to a circle.
        Glide.with(mcontext).load(dataList.get(position).getRealface()).transform(new CircleCrop()).into(holder.face);
        holder.name.setText(dataList.get(position).getRealname());
        if(firstBrandStr.length()>0){
            holder.firstBrand.setText(firstBrandStr);
            holder.firstBrand.setVisibility(View.VISIBLE);
        }
        // Brand and job are joined with no separator; for example, "AB" and "CD" give "ABCD".
        holder.intro.setText(dataList.get(position).getBrand()+dataList.get(position).getJob());
        holder.score.setText(dataList.get(position).getScore());
        // A typeid of 1 loads the yellowv image and also shows the city and its icon. A typeid of
        // 2 loads bluev but leaves the address hidden.
        if(dataList.get(position).getTypeid() ==1){
            Glide.with(mcontext).load(R.mipmap.yellowv).into(holder.facev);
            holder.address.setText(dataList.get(position).getCity());
            holder.address.setVisibility(View.VISIBLE);
            holder.addressIcon.setVisibility(View.VISIBLE);
        }else if(dataList.get(position).getTypeid() ==2){
            Glide.with(mcontext).load(R.mipmap.bluev).into(holder.facev);
        }

        //是否实名认证
        if(dataList.get(position).getSfzz().length() >0 && dataList.get(position).getSfzf().length()>0){
            holder.shiming.setVisibility(View.VISIBLE);
        }
        //是否 通过dnlogin认证了
        if(!dataList.get(position).getDnauth().equals("0")){
            holder.dnauth.setVisibility(View.VISIBLE);
        }
        if(!dataList.get(position).getBelong().equals("0")){
            holder.comauth.setVisibility(View.VISIBLE);
        }

        //========================================== 点击事件
        // 外面的布局
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getTypeid());
                }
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


    /**
     * Callback for row taps; it receives the tapped record's id and typeid.
     */
    public interface OnItemClickListener {
        void onClick(int id,int typeid);
    }

    /**************************************************
     * ViewHolder，布局中的控件声明
     **************************************************/
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout wrap;
        public ImageView face,facev;
        public TextView name;
        public TextView firstBrand;
        public TextView intro;
        public TextView score;
        public ImageView shiming ,dnauth,comauth;
        public TextView address;
        public ImageView addressIcon;


        /**************************************************
         *	构造函数，参数是布局view
         **************************************************/
        public ItemViewHolder(View itemView) {
            super(itemView);

            // The views are found once here so that every later bind of this holder can reuse them
            // without searching the layout again.
            wrap = itemView.findViewById(R.id.authenticationitem_wrap);
            face = itemView.findViewById(R.id.authenticationitem_face);
            facev = itemView.findViewById(R.id.authenticationitem_v);
            name = itemView.findViewById(R.id.authenticationitem_name);
            firstBrand = itemView.findViewById(R.id.authenticationitem_firstbrand);
            intro = itemView.findViewById(R.id.authenticationitem_intro);

            score = itemView.findViewById(R.id.authenticationitem_score);
            shiming = itemView.findViewById(R.id.authenticationitem_shiming);
            dnauth = itemView.findViewById(R.id.authenticationitem_dnauth);
            comauth = itemView.findViewById(R.id.authenticationitem_comauth);
            address = itemView.findViewById(R.id.authenticationitem_address);
            addressIcon = itemView.findViewById(R.id.authenticationitem_addressicon);

        }
    }

}
