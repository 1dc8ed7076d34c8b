/*
 * Binds a mixed feed of questions, library entries, adverts and default articles into one shared
 * row layout, choosing which sections to show from each item's content type and, for adverts and
 * default items, its type or modal. Every bind first hides all optional sections and resets
 * per-row state, then shows only the ones the item needs. Clicks on the two content wrappers pass
 * the item's id and content type to an optional listener, and the advert close icons pass the
 * bound position. For adverts, binding also writes an id back into the list item, and that id is
 * what a later click reports.
 */
package dn.roc.fire114.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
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
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied; binding changes the ids of advert items in this same list.
     */
    private List<CommonListItem> dataList;
    /**
     * May stay null; every click handler checks it, so clicks do nothing until a listener is set.
     */
    private OnItemClickListener mListener;
    private Context mcontext;
    /**
     * Read once at construction; only its pixel width is used, to size the three-image row.
     */
    private DisplayMetrics dm;
    /**
     * The handlers read the field at click time, so a listener set after rows are bound still
     * receives their clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public CommonListAdapter(List<CommonListItem> dataList, Context context) {
        this.dataList = dataList;
        mcontext = context;
        dm = UserFunction.getDisplay(mcontext);
    }

    /**
     * Looks up every section of the single row layout at once, so any holder can show any content
     * type.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        // 问答
        public LinearLayout qinfo;
        public LinearLayout qwrap;
        public TextView qname;
        public TextView qtime;
        public TextView hot;
        public TextView qtitle;
        public ImageView qface;

        // advertisement
        public ImageView closeadver1;
        public ImageView adverface1;

        public ImageView closeadver2;
        public ImageView adverface2;

        // articles or libraries
        public LinearLayout alwrap;
        public TextView altitle;
        public TextView altime;
        public TextView alnumber;
        public ImageView althumb;
        public LinearLayout sanlianwrap;
        /**
         * The title's colours as defined in the layout, kept so a bind can undo the highlight that
         * library items may apply.
         */
        public ColorStateList qtitleColor;








        public ItemViewHolder(View itemView) {
            super(itemView);
            // articles or libraries
            alwrap=(LinearLayout)itemView.findViewById(R.id.common_list_article_or_library);
            altitle=(TextView)itemView.findViewById(R.id.common_list_al_title);
            altime=(TextView)itemView.findViewById(R.id.common_list_al_time);
            alnumber=(TextView)itemView.findViewById(R.id.common_list_al_number);
            althumb=(ImageView)itemView.findViewById(R.id.common_list_al_thumb);
            // 问答
            qwrap=(LinearLayout)itemView.findViewById(R.id.common_list_question);
            qtitle=(TextView)itemView.findViewById(R.id.common_list_question_title);
            // Captured before any bind changes the colour, so it always holds the layout's own
            // colours.
            qtitleColor=qtitle.getTextColors();
            qface=(ImageView)itemView.findViewById(R.id.common_list_question_face);
            qname=(TextView)itemView.findViewById(R.id.common_list_question_name);
            qtime=(TextView)itemView.findViewById(R.id.common_list_question_time);
            hot=(TextView)itemView.findViewById(R.id.common_list_al_hot);
            // advertisement
            closeadver1=(ImageView)itemView.findViewById(R.id.common_list_adver_close_1);
            adverface1=(ImageView)itemView.findViewById(R.id.common_list_adver_face_1);
            closeadver2=(ImageView)itemView.findViewById(R.id.common_list_adver_close_2);
            adverface2=(ImageView)itemView.findViewById(R.id.common_list_adver_face_2);
            sanlianwrap=(LinearLayout)itemView.findViewById(R.id.common_list_al_sanlian);

            qinfo=(LinearLayout)itemView.findViewById(R.id.common_list_question_info);

        }
    }

    /**
     * 此方法在自定义Adapter继承RecyclerView.Adapter中需要重写，在创建ViewHolder时加载视图
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载item的Layout文件
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_common_list, parent, false);
        // viewType is not used here: every row inflates the same layout and differs only in which
        // sections are visible.
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The content type must not be null, since equals is called on it. A value matching none
        // of the four branches leaves every section hidden.
        String ct=dataList.get(position).getContent_type();
        // Holders are reused, so sections shown for an earlier item would stay visible without
        // this reset.
        holder.qinfo.setVisibility(View.GONE);
        holder.qtitle.setVisibility(View.GONE);
        holder.qwrap.setVisibility(View.GONE);
        holder.alwrap.setVisibility(View.GONE);
        holder.hot.setVisibility(View.GONE);
        holder.adverface2.setVisibility(View.GONE);
        holder.closeadver1.setVisibility(View.GONE);
        holder.closeadver2.setVisibility(View.GONE);
        // Undoes any highlight colour from an earlier library item bound to this holder.
        holder.qtitle.setTextColor(holder.qtitleColor);
        // Drops the images added by an earlier three-image bind, or they would pile up on reuse.
        holder.sanlianwrap.removeAllViews();
        if(ct.equals("question_content"))
        {
            holder.qtitle.setText(dataList.get(position).getTitle());
            // An anonymous flag of exactly 1 shows a fixed label and the bundled default head. Any
            // other value shows the poster's name and avatar, cropped with rounded corners of
            // radius 40.
            if(dataList.get(position).getIs_anonymous()==1)
            {
                holder.qname.setText("匿名");
                Glide.with(mcontext)
                        .load(R.mipmap.defaulthead)
                        .into(holder.qface);
            }
            else
            {
                holder.qname.setText(dataList.get(position).getName());
                Glide.with(mcontext)
                        .load(dataList.get(position).getBface())
                        .transform(new RoundedCorners(40))
                        .into(holder.qface);
            }
            holder.qtime.setText(dataList.get(position).getCreate_time());
            holder.qinfo.setVisibility(View.VISIBLE);
            holder.qtitle.setVisibility(View.VISIBLE);
            holder.qwrap.setVisibility(View.VISIBLE);
        }
        else if(ct.equals("wenku_content"))
        {
            holder.qtitle.setText(dataList.get(position).getTitle());
            holder.qname.setText(dataList.get(position).getName());
            Glide.with(mcontext)
                    .load(dataList.get(position).getBface())
                    .transform(new RoundedCorners(40))
                    .into(holder.qface);
            holder.qtime.setText(dataList.get(position).getCreate_time());
            holder.qinfo.setVisibility(View.VISIBLE);

            holder.qtitle.setVisibility(View.VISIBLE);
            // Only a hot count above zero highlights the title; zero or less keeps the colours
            // restored above.
            if(dataList.get(position).getHotCount()>0)
            {
                // The highlight colour is set here and reset at the start of every bind.
                holder.qtitle.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
            }
            holder.qwrap.setVisibility(View.VISIBLE);
        }
        else if(ct.equals("adver"))
        {
            // Type 2 uses the article section with a thumbnail, face image and its own close icon.
            // Type 1 uses the question section with an advert image and a close icon. Any other
            // type shows no section.
            if(dataList.get(position).getType()==2)
            {
                holder.altitle.setText(dataList.get(position).getTitle());
                holder.altime.setText(dataList.get(position).getName());
                Glide.with(mcontext)
                        .load("https://media.example/adver/"+dataList.get(position).getImgpath())
                        .transform(new RoundedCorners(20))
                        .into(holder.althumb);
                Glide.with(mcontext)
                        .load("https://media.example/adver/"+dataList.get(position).getFace())
                        .into(holder.adverface2);
                holder.adverface2.setVisibility(View.VISIBLE);
                holder.closeadver2.setVisibility(View.VISIBLE);
                holder.alwrap.setVisibility(View.VISIBLE);
            }
            else if(dataList.get(position).getType()==1)
            {

                Glide.with(mcontext)
                        .load("https://media.example/adver/"+dataList.get(position).getImgpath())
                        .into(holder.adverface1);
                Glide.with(mcontext)
                        .load("https://media.example/adver/"+dataList.get(position).getFace())
                        .into(holder.qface);
                holder.qname.setText(dataList.get(position).getName());
                holder.qinfo.setVisibility(View.VISIBLE);
                holder.closeadver1.setVisibility(View.VISIBLE);
                holder.qwrap.setVisibility(View.VISIBLE);
            }
            // Channel 0 extracts an id from the ids string. Any other channel sets the id to "0",
            // which is what a click then reports.
            if(dataList.get(position).getChannel()==0)
            {
                // take the id that follows the "newsdetail?" marker in the link
                if(dataList.get(position).getIds().indexOf("newsdetail?")>0)
                {
                    // The offset skips the 11-character marker plus three more characters. For
                    // "app/newsdetail?id=57" the marker is at 4, the substring starts at 18 and
                    // yields "57". If the marker is missing or at index 0, the id is left
                    // unchanged.
                    dataList.get(position).setId(dataList.get(position).getIds().substring(dataList.get(position).getIds().indexOf("newsdetail?")+14));
                }
            }
            else if(dataList.get(position).getChannel()==1)
            {
                dataList.get(position).setId("0");
            }
            else
            {
                dataList.get(position).setId("0");
            }
        }
        else if(ct.equals("default_content"))
        {
            // The modal must not be null. Modals other than "single" and "sanlian" show no
            // section.
            if(dataList.get(position).getModal().equals("single"))
            {
                holder.altitle.setText(dataList.get(position).getTitle());
                holder.altime.setText(dataList.get(position).getCreate_time());
                // Shows the view count after a fixed label, in the article section.
                holder.alnumber.setText("浏览:"+dataList.get(position).getView_count());
                Glide.with(mcontext)
                        .load("https://media.example/"+dataList.get(position).getSrc())
                        .transform(new RoundedCorners(19))
                        .into(holder.althumb);
                // The hot badge appears only for a positive hot count; the reset at the top hides
                // it otherwise.
                if(dataList.get(position).getHotCount()>0)
                {
                    holder.hot.setVisibility(View.VISIBLE);
                }
                holder.alwrap.setVisibility(View.VISIBLE);
            }
            else if(dataList.get(position).getModal().equals("sanlian"))
            {
                holder.qtitle.setText(dataList.get(position).getTitle());
                holder.sanlianwrap.removeAllViews();
                // Adds one image view per source. Each is loaded at a single override size, which
                // Glide applies to both width and height. For a 1080-pixel-wide screen that is
                // (1080-100)/3 = 326 pixels.
                for(String imurl:dataList.get(position).getSrcs())
                {
                    ImageView imgview=new ImageView(mcontext);
                    // Padding is in raw pixels, not density-independent units.
                    imgview.setPadding(5,20, 5, 10);
                    Glide.with(mcontext)
                            .load("https://media.example/"+imurl)
                            .override((dm.widthPixels-100)/3)
                            .into(imgview);
                    holder.sanlianwrap.addView(imgview);
                }
                holder.qtitle.setVisibility(View.VISIBLE);
                holder.qwrap.setVisibility(View.VISIBLE);
            }
        }


// 设置点击监听
        holder.alwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when the row is clicked, not when it is bound, so for adverts it
                // is the value the bind wrote back.
                if (mListener != null) {
                        mListener.onClick(dataList.get(position).getId(),ct);
                }
            }
        });
        // Question, library, type-1 advert and three-image rows are clicked through this wrapper.
        // Single articles and type-2 adverts use the article wrapper above.
        holder.qwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(dataList.get(position).getId(),ct);
                }
            }
        });


        // Passes only the position captured at bind time. The adapter itself does not remove the
        // item or notify any change.
        holder.closeadver1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose(position);
                }
            }
        });

        holder.closeadver2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose(position);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so items added to or removed from it show
        // up only after the owner notifies the adapter.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        // Binding still hides every section first, since the content at a position can change.
        return position;
    }

    /**
     * @description 点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * The id is the item's id after binding, so it can be "0" for adverts not on channel 0.
         * The content type is the item's raw type string.
         */
        void onClick(String id,String contenttype);

        /**
         * Receives the position the row had when it was last bound.
         */
        void onClose(int pos);
    }
}
