/*
 * Builds a brand selection screen from a mixed list of PasswordtoolLayout entries. Type 1 yields
 * one header row with back and share buttons, three shortcut areas and a float layout of hot brand
 * tiles. Any other type yields a brand row with an optional initial-letter heading, a logo and a
 * name. Every tap goes through the single method onClick(brand_id, option_name): brand taps pass
 * the brand's id and name, while the header controls pass the fixed pairs "0"/"back",
 * "-4"/"share", and "-3", "-1" and "-2" with empty names. The screen width is read once in the
 * constructor and sizes the hot tiles.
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
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.BrandItem;
import dn.roc.fire114.data.PasswordToolHotBrand;
import dn.roc.fire114.data.PasswordtoolLayout;

import java.util.List;

/**
 * 选择页面数据适配器
 */
public class PasswordtoolSelectAdapter extends RecyclerView.Adapter<PasswordtoolSelectAdapter.ItemViewHolder> {

    // 数据和数据变量类型
    private List<PasswordtoolLayout> dataList;
    // 上下文
    private Context mcontext;
    // 屏幕宽度
    private int dw;

    // 操作接口
    public interface OnItemClickListener{
        /**
         * The listener must tell brand selections apart from the header codes by brand_id, because
         * both arrive through this one method.
         */
        void onClick(String brand_id,String option_name);
    }
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    // 初始化数据
    public PasswordtoolSelectAdapter(List<PasswordtoolLayout>setdata , Context ct){
        dataList = setdata;
        mcontext = ct;
        // Read once here; every hot tile bound later uses this width.
        dw = UserFunction.getDisplay(ct).widthPixels;
    }

    /**
     * The value returned here is passed to onCreateViewHolder as viewType, which selects the
     * holder class.
     */
    @Override
    public int getItemViewType(int position) {
        // 获取数据的类型
        return dataList.get(position).getType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 1 maps to SingleItem. Every other value, including 0 or negatives, gets RepeatItem.
        if(viewType == 1){
            // 单一类型
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ptssingle,parent,false);
            return new SingleItem(v);
        }
        else{
            // 重复类型
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ptsrepeat,parent,false);
            return new RepeatItem(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        if(holder instanceof SingleItem){
            SingleItem thisHolder = (SingleItem)holder;
            // 热门品牌添加
            if(thisHolder.hotWrap.getChildCount() == 0){
                // Integer arithmetic: with dw = 1080 each tile is (1080+60)/4 = 285 px wide and
                // (1080+60)/10 = 114 px high. All tiles share this one params object.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dw+60)/4,(dw+60)/10);
                for(PasswordToolHotBrand item:dataList.get(position).getHotList()){
                    LinearLayout l1 = new LinearLayout(mcontext);
                    l1.setLayoutParams(params);
                    ImageView fi = new ImageView(mcontext);
                    Glide.with(mcontext).load(item.getUrl()).into(fi);
                    // The id and name are stored in hidden TextViews inside the tile. The click
                    // handler does not read them; it uses item directly.
                    TextView id = new TextView(mcontext);
                    id.setText(item.getId());
                    id.setVisibility(View.GONE);
                    TextView name = new TextView(mcontext);
                    name.setText(item.getName());
                    name.setVisibility(View.GONE);
                    l1.addView(fi);
                    l1.addView(id);
                    l1.addView(name);
                    // 选择点击
                    l1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                // item is the loop variable, so each tile reports the brand it was
                                // built from.
                                mListener.onClick(item.getId(),item.getName());
                            }
                        }
                    });
                    // Tiles are added in hot-list order, and QMUIFloatLayout wraps them into rows.
                    thisHolder.hotWrap.addView(l1);
                }
                // 返回
                thisHolder.itemBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClick("0","back");
                        }
                    }
                });
                // 分享
                thisHolder.itemShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClick("-4","share");
                        }
                    }
                });
                // 全部列表
                thisHolder.toList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClick("-3","");
                        }
                    }
                });
                // 短信识别
                thisHolder.toSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClick("-1","");
                        }
                    }
                });
                // Reports "-2" with an empty name, alongside the "-3" and "-1" shortcuts above.
                thisHolder.toJx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClick("-2","");
                        }
                    }
                });
            }
        }
        else if(holder instanceof RepeatItem){
            RepeatItem thisHolder = (RepeatItem)holder;
            // 数据获取
            thisHolder.itemInitial.setVisibility(View.GONE);
            final BrandItem brandItem = dataList.get(position).getBrand();
            // getShow must be non-null, because equals is called on it.
            if(brandItem.getShow().equals("block")){
                thisHolder.itemInitial.setText(brandItem.getInitials());
                thisHolder.itemInitial.setVisibility(View.VISIBLE);
            }
            Glide.with(mcontext).load(brandItem.getLogo()).into(thisHolder.itemLogo);
            thisHolder.itemName.setText(brandItem.getName());
            // ITEM 点击
            thisHolder.itemWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // String.valueOf turns the brand id into the same string form that the hot
                        // tiles pass.
                        mListener.onClick(String.valueOf(brandItem.getId()),brandItem.getName());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 数据类型一致
    public class ItemViewHolder extends  RecyclerView.ViewHolder{
        // 添加相同的构造函数

        public ItemViewHolder(View v){
            // The base holder adds nothing. It only lets one adapter type hold both SingleItem and
            // RepeatItem.
            super(v);
        }
    }

    // 数据类型不同
    public class SingleItem extends ItemViewHolder{
        // 返回和分享按钮
        public ImageView itemBack;
        public ImageView itemShare;
        // 全部列表
        public LinearLayout toList;
        // 短信识别
        public LinearLayout toSms;
        public LinearLayout toJx;
        // 热门品牌
        public QMUIFloatLayout hotWrap;

        /**
         * These ids must exist in adapter_ptssingle. A missing one leaves its field null, and the
         * first bind would then fail.
         */
        public SingleItem(View itemView) {
            super(itemView);
            itemBack = (ImageView)itemView.findViewById(R.id.pt_select_back);
            itemShare = (ImageView)itemView.findViewById(R.id.pt_select_share);
            toList = (LinearLayout)itemView.findViewById(R.id.pt_select_to_list);
            toSms = (LinearLayout)itemView.findViewById(R.id.pt_select_to_sms);
            toJx = (LinearLayout)itemView.findViewById(R.id.pt_select_to_jx);
            hotWrap = (QMUIFloatLayout)itemView.findViewById(R.id.pt_select_hotbrand);
        }
    }

    // 数据类型相同
    public class RepeatItem extends ItemViewHolder{
        // 字母首字母
        public TextView itemInitial;
        // 数据区域
        public LinearLayout itemWrap;
        public ImageView itemLogo;
        public TextView itemName;

        /**
         * These ids must exist in adapter_ptsrepeat. itemWrap is the tap target, and itemInitial
         * is toggled on every bind.
         */
        public RepeatItem(View itemView) {
            super(itemView);
            itemInitial = (TextView)itemView.findViewById(R.id.pt_select_brandinitial);
            itemWrap = (LinearLayout)itemView.findViewById(R.id.pt_select_brandwrap);
            itemLogo = (ImageView)itemView.findViewById(R.id.pt_select_brandlogo);
            itemName = (TextView)itemView.findViewById(R.id.pt_select_brandname);
        }
    }

}
