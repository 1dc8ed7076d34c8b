/*
 * Renders OrderDetail records into adapter_orderlist rows. Each row shows a type name, title,
 * optional color and remark lines, a score price, a status badge, an optional shipping line and a
 * product thumbnail. The status badge is the only tappable view. It passes the order id, its
 * status and the badge TextView itself to the listener, so the caller can change the badge in
 * place. Every optional line is shown or hidden on each bind, which keeps recycled rows
 * consistent.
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

import dn.roc.fire114.R;
import dn.roc.fire114.data.OrderDetail;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ItemViewHolder>
{
    /**
     * Rows are held by reference and read on each bind and on each status tap.
     */
    private List<OrderDetail> dataList;
    private Context mcontext;

    //点击事件
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        /**
         * txt is the tapped status view, handed over so the listener can update its text or
         * background directly.
         */
        void onClick(int id,int status,TextView txt);
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public OrderListAdapter(List<OrderDetail> dataList, Context mcontext)
    {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_orderlist, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.itemType.setText(dataList.get(position).getTypename());
        holder.itemTitle.setText(dataList.get(position).getTitle());
        // The color line appears only for a non-empty color, with its label prefixed; the else
        // branch hides it again for recycled rows.
        if(dataList.get(position).getColor().length()>0)
        {
            holder.itemColor.setText("颜色："+dataList.get(position).getColor());
            holder.itemColor.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemColor.setVisibility(View.GONE);
        }
        // The remark line follows the same rule as the color line.
        if(dataList.get(position).getBeizhu().length()>0)
        {
            holder.itemBeizhu.setText("备注："+dataList.get(position).getBeizhu());
            holder.itemBeizhu.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemBeizhu.setVisibility(View.GONE);
        }
        // Both lines use the same score, and the item count is fixed at one; for example, score
        // 300 gives 通宝支付 300 and 共1件商品 合计：300.
        holder.itemScore.setText("通宝支付 "+dataList.get(position).getScore());
        holder.itemSpace.setText("共1件商品 合计："+dataList.get(position).getScore());
        //快递状态,0未发货 1确认签收 其他已完成
        if(dataList.get(position).getStatus()==0) {
            holder.itemStatus.setText("待发货");
            holder.itemStatus.setBackgroundResource(R.drawable.unexchange_border_radius);
        }else if(dataList.get(position).getStatus()==1){
            holder.itemStatus.setText("确认签收");
            holder.itemStatus.setBackgroundResource(R.drawable.exchange_border_radius);
        }else{
            holder.itemStatus.setText("已完成");
            holder.itemStatus.setBackgroundResource(R.drawable.exchange_border_radius);
        }
        // The shipping line needs both postname and postcode to be non-empty and is shown as
        // name：code; if either one is empty, the line is hidden.
        if(dataList.get(position).getPostcode().length()>0 && dataList.get(position).getPostname().length()>0)
        {
            holder.itemPost.setText(dataList.get(position).getPostname()+"："+dataList.get(position).getPostcode());
            holder.itemPost.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemPost.setVisibility(View.GONE);
        }

        // The thumb value is a path appended to a fixed base address before Glide loads it.
        Glide.with(mcontext).load("https://cdn.shop.example/products/"+dataList.get(position).getThumb()).into(holder.itemThumb);

        //确认收货
        holder.itemStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // The view passed in is the status TextView this listener is attached to, so
                    // the cast holds.
                    mListener.onClick(dataList.get(position).getId(),dataList.get(position).getStatus(),(TextView)view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the nine child views of one inflated order row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView itemType;
        public ImageView itemThumb;
        public TextView itemTitle;
        public TextView itemColor;
        public TextView itemBeizhu;
        public TextView itemScore;
        public TextView itemSpace;
        public TextView itemStatus;
        public TextView itemPost;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            itemType = (TextView) itemView.findViewById(R.id.orderlist_type);
            itemThumb = (ImageView) itemView.findViewById(R.id.orderlist_thumb);
            itemTitle = (TextView) itemView.findViewById(R.id.orderlist_title);
            itemColor = (TextView) itemView.findViewById(R.id.orderlist_color);
            itemBeizhu = (TextView) itemView.findViewById(R.id.orderlist_beizhu);
            itemScore = (TextView) itemView.findViewById(R.id.orderlist_score);
            itemSpace = (TextView) itemView.findViewById(R.id.orderlist_space);
            itemStatus = (TextView) itemView.findViewById(R.id.orderlist_status);
            itemPost = (TextView) itemView.findViewById(R.id.orderlist_post);
        }

    }



}
