/*
 * Renders one shared row layout in several ways, chosen by each item's content_type. The types
 * are: null (a user post), question_content, wenku_content (a document with a type icon), dynamic0
 * and dynamic2 (with a rejection reason), default_content, micro (an address) and password. Every
 * title gets a font loaded from the app assets, and a tap on it sends the id, the type and the
 * position to the listener. Taps on the face or name send a user id only for null-typed items and
 * for non-anonymous questions. getItemViewType returns the position, so each row is given its own
 * holder.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

// 简单列表适配器
public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ItemViewHolder> {

    // 定义监听接口
    public interface OnItemClickListener{
        /**
         * Receives the item id, its content_type (which may be null) and the bound position.
         */
        void onClick(String id,String contentType,int position);// 内容点击
        /**
         * Receives the numeric user id, which comes from userid for null-typed items and from
         * cms_users_id for questions.
         */
        void onClickUser(int userId); // 用户信息点击
    }

    private List<CommonListItem> dataList;
    private Context mcontext;
    /**
     * Created once in the constructor and applied to every title during bind.
     * Typeface.createFromAsset throws if the font asset cannot be found.
     */
    private Typeface typeface;
    private OnItemClickListener mListener;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public SimpleListAdapter(List<CommonListItem> dataList,Context context) {
        this.dataList = dataList;
        this.mcontext = context;
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/SourceHanSansCN-Normal.ttf");
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView text;
        public TextView title;
        public ImageView face;
        public TextView name;
        public TextView time;
        public TextView caina;
        public ItemViewHolder(View itemView){
            super(itemView);
            icon = itemView.findViewById(R.id.simple_list_icon);
            text = itemView.findViewById(R.id.simple_list_text);
            title = itemView.findViewById(R.id.simple_list_title);
            face = itemView.findViewById(R.id.simple_list_face);
            name = itemView.findViewById(R.id.simple_list_name);
            time = itemView.findViewById(R.id.simple_list_time);
            caina = itemView.findViewById(R.id.simple_list_caina);
        }
    }

    @Override
    public SimpleListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_simple_list,parent,false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Final so that the click listeners can capture it. It may be null, so each equals call is
        // made only after the null check.
        final String contenttype = dataList.get(position).getContent_type();
        // A null type shows the title, a circular face, the name and the creation time. Face and
        // name taps then use getUserid.
        if(contenttype==null){ // 没有内容类型
            holder.title.setText(dataList.get(position).getTitle());
            Glide.with(mcontext)
                    .load(dataList.get(position).getFace())
                    .transform(new CircleCrop())
                    .into(holder.face);
            holder.name.setText(dataList.get(position).getName());
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        else if(contenttype.equals("question_content")){ // 如果是问题(包括被采纳)
            holder.title.setText(dataList.get(position).getTitle());
            if(dataList.get(position).getIs_anonymous()==1){
                holder.name.setText("匿名");
                Glide.with(mcontext)
                        .load(R.mipmap.defaulthead)
                        .into(holder.face);
            }
            else{
                holder.name.setText(dataList.get(position).getName());
                Glide.with(mcontext)
                        .load(dataList.get(position).getFace())
                        .transform(new CircleCrop())
                        .into(holder.face);
            }
            // The reward icon and text are only ever made visible and never hidden again. This
            // works because each position has its own view type, as set in getItemViewType.
            if(dataList.get(position).getMoney_score()>0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.text.setText(String.valueOf(dataList.get(position).getMoney_score()));
                holder.text.setVisibility(View.VISIBLE);
            }
            // A positive best_ans reveals the accepted marker.
            if(dataList.get(position).getBest_ans()>0){
                holder.caina.setVisibility(View.VISIBLE);
            }
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        // 文库
        else if(contenttype.equals("wenku_content")){
            // Picks an icon from typeicon, which can be excel, ppt, word, pdf or img. Any other
            // value hides the face. A null typeicon throws inside the try, and the catch also
            // hides the face.
            try{
                if(dataList.get(position).getTypeicon().equals("excel")){
                    Glide.with(mcontext)
                            .load(R.mipmap.excel)
                            .into(holder.face);
                }
                else if(dataList.get(position).getTypeicon().equals("ppt")){
                    Glide.with(mcontext)
                            .load(R.mipmap.ppt)
                            .into(holder.face);
                }
                else if(dataList.get(position).getTypeicon().equals("word")){
                    Glide.with(mcontext)
                            .load(R.mipmap.word)
                            .into(holder.face);
                }
                else if(dataList.get(position).getTypeicon().equals("pdf")){
                    Glide.with(mcontext)
                            .load(R.mipmap.pdf)
                            .into(holder.face);
                }
                else if(dataList.get(position).getTypeicon().equals("img")){
                    Glide.with(mcontext)
                            .load(R.mipmap.img)
                            .into(holder.face);
                }
                else{
                    holder.face.setVisibility(View.GONE);
                }
            }
            catch(Exception e){
                holder.face.setVisibility(View.GONE);
            }
            holder.title.setText(dataList.get(position).getTitle());
            // The name slot shows "下载:" followed by the is_del value, for example "下载:12".
            holder.name.setText("下载:"+dataList.get(position).getIs_del());
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        else if(contenttype.equals("dynamic0") || contenttype.equals("dynamic2")){ // 未通过时显示原因
            // Status 0 with a non-empty reason turns title "A" and reason "B" into "A 【未通过：B】" in
            // tipFont colour. Status 0 without a reason uses colorPrimary, and any other status
            // keeps the current colour.
            if(dataList.get(position).getStatus()==0){
                if(dataList.get(position).getReason().length()>0){
                    holder.title.setText(dataList.get(position).getTitle()+" 【未通过："+dataList.get(position).getReason()+"】");
                    holder.title.setTextColor(mcontext.getResources().getColor(R.color.tipFont));
                }
                else{
                    holder.title.setText(dataList.get(position).getTitle());
                    holder.title.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                }

            }
            else{
                holder.title.setText(dataList.get(position).getTitle());
            }
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        else if(contenttype.equals("default_content")){
            holder.title.setText(dataList.get(position).getTitle());
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        else if(contenttype.equals("micro")){ // 显示地址
            holder.title.setText(dataList.get(position).getTitle());
            Glide.with(mcontext)
                    .load(R.mipmap.addressicon)
                    .transform(new CircleCrop())
                    .into(holder.face);
            holder.name.setText(dataList.get(position).getAddress());
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        else if(contenttype.equals("password")){
            // Puts "提供了 " in front of the title.
            holder.title.setText("提供了 "+dataList.get(position).getTitle());
            holder.time.setText(dataList.get(position).getCreate_time());
        }
        // 设置字体格式
        holder.title.setTypeface(typeface);
        // 点击效果
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标题
                if(mListener != null){ // 传递到调用处实现
                    mListener.onClick(dataList.get(position).getId(),contenttype,position);
                }
            }
        });
        // 用户头像
        holder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null type sends getUserid, while questions send getCms_users_id. All other
                // types ignore the tap.
                if(contenttype == null){
                    if(mListener != null){ // 传递到调用处实现
                        mListener.onClickUser(dataList.get(position).getUserid());
                    }
                }
                else if (contenttype.equals("question_content")){
                    // Anonymity is checked against the name text that bind wrote, so an anonymous
                    // question's face tap is dropped.
                    if(mListener != null && !holder.name.getText().toString().equals("匿名")){ // 传递到调用处实现
                        mListener.onClickUser(dataList.get(position).getCms_users_id());
                    }
                }
            }
        });
        // 用户名
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contenttype == null){
                    if(mListener != null){ // 传递到调用处实现
                        mListener.onClickUser(dataList.get(position).getUserid());
                    }
                }
                else if (contenttype.equals("question_content")){
                    if(mListener != null && !holder.name.getText().toString().equals("匿名")){ // 传递到调用处实现
                        mListener.onClickUser(dataList.get(position).getCms_users_id());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 以位置作为视图类型返回
    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means RecyclerView only reuses a holder for that
        // same position. Because of this, views shown in one row's bind never appear in a
        // different row.
        return position;
    }

}
