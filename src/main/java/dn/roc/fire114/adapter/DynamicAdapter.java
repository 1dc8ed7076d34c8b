/*
 * Binds a list of Dynamic feed entries to recycled rows of the adapter_dynamic layout, and
 * forwards every tap on a row to one OnItemClickListener set from outside. The constructor reads
 * the user id, loads a font from assets and converts 9dp to pixels once, and onBindViewHolder
 * reuses these values for each row. Each bind first hides every optional part, then shows only the
 * parts the entry's type calls for: a video thumbnail for type 1, a link card for type 2, and one
 * image or a strip of up to three images for any other type. The shown code never changes
 * dataList; taps pass ids, positions and views to the listener, which does the work.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.Dynamic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * RecyclerView adapter whose rows are ItemViewHolder instances; getItemCount follows dataList's
 * size, so the caller has to notify the adapter after it changes that list.
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ItemViewHolder>  {
    /**
     * Holds the caller's list by reference, so rows read whatever that list contains at bind time.
     */
    private List<Dynamic> dataList;
    private Context mcontext;
    /**
     * User id read through UserFunction.getUseridSimple; the -1 default is replaced in the
     * constructor, and the value decides whether the pingbi control is shown.
     */
    private int userid=-1;
    /**
     * Stays null until setOnItemClickListener is called; every click handler checks for null, so
     * taps before then do nothing.
     */
    private OnItemClickListener mListener;
    private Typeface typeface;
    /**
     * Corner radius in pixels for the multi-image thumbnails; the constructor overwrites the 20
     * default with 9dp in pixels, for example 18px at density 2.0.
     */
    private int px9=20;

    public DynamicAdapter(List<Dynamic> data, Context context){
        dataList = data;
        this.mcontext = context;
        this.userid = UserFunction.getUseridSimple(mcontext);

        // Loaded once here instead of on every bind, and shared by all rows; a missing font asset
        // makes construction throw.
        typeface = Typeface.createFromAsset(mcontext.getAssets(),"fonts/SourceHanSansCN-Normal.ttf");
        px9 = QMUIDisplayHelper.dp2px(mcontext,9);
    }

    /**
     * Looks up each child view of the row once, by its id in adapter_dynamic, so binding does not
     * search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView itemDetail;
        public ImageView itemFace;
        public TextView itemName;
        public TextView itemTime;
        public ImageView singleImg;
        public LinearLayout moreImg;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public LinearLayout linkWrap;
        public TextView linkTitle;
        public ImageView linkIcon;
        public TextView guanzhu;
        public ImageView dzaction;
        public TextView dzcount;
        public ImageView plicon;
        public TextView plcount;
        public RelativeLayout videoWrap;
        public ImageView videoThumb;
        public ImageView videoPlay;

        public ImageView jubao;
        public TextView report;
        public TextView pingbi;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemDetail = itemView.findViewById(R.id.dynamic_detail);
            itemFace = itemView.findViewById(R.id.dynamic_face);
            itemName = itemView.findViewById(R.id.dynamic_name);
            itemTime = itemView.findViewById(R.id.dynamic_time);
            singleImg = itemView.findViewById(R.id.dynamic_singleImg);
            moreImg = itemView.findViewById(R.id.dynamic_moreImg);
            img1 = itemView.findViewById(R.id.dynamic_img1);
            img2 = itemView.findViewById(R.id.dynamic_img2);
            img3 = itemView.findViewById(R.id.dynamic_img3);
            linkWrap = itemView.findViewById(R.id.dynamic_linkwrap);
            linkTitle = itemView.findViewById(R.id.dynamic_linktitle);
            linkIcon = itemView.findViewById(R.id.dynamic_linkicon);
            guanzhu = itemView.findViewById(R.id.dynamic_follow);
            dzaction = itemView.findViewById(R.id.dynamic_dz);
            dzcount = itemView.findViewById(R.id.dynamic_dzcount);
            plicon = itemView.findViewById(R.id.dynamic_pl);
            plcount = itemView.findViewById(R.id.dynamic_plcount);
            videoWrap = itemView.findViewById(R.id.dynamic_wrap);
            videoThumb = itemView.findViewById(R.id.dynamic_thumb);
            videoPlay = itemView.findViewById(R.id.dynamic_play);
            jubao = itemView.findViewById(R.id.dynamic_jb);
            report = itemView.findViewById(R.id.dynamic_report);
            pingbi = itemView.findViewById(R.id.dynamic_pingbi);
        }
    }


    /**
     * Callbacks for row taps; the views passed to onClickFollow and onClickAgree let the receiver
     * update that row's follow label or like icon and count directly.
     */
    public interface OnItemClickListener{
        void onClickUser(String touserid);

        void onClickFollow(String touserid,TextView action);

        void onClickDetail(String id,int type,String linkpath);

        void onClickImg(String path);
        void onClickImgs(ArrayList<String> imgs);

        void onClickAgree(String did,ImageView action,TextView count);

        void onClickReport(String id);
        /**
         * Receives the adapter position captured when the row was bound, together with the entry
         * id.
         */
        void  onClickPingbi(String id,int position);
    }


    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still applies its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic,parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        //批量初始化
        holder.itemDetail.setVisibility(View.GONE);
        // Rows are reused, so each optional part starts hidden and the comment controls start
        // visible; the branches below turn back on only what this entry needs.
        holder.linkWrap.setVisibility(View.GONE);
        holder.videoWrap.setVisibility(View.GONE);
        holder.singleImg.setVisibility(View.GONE);
        holder.moreImg.setVisibility(View.GONE);
        holder.img1.setVisibility(View.GONE);
        holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);
        holder.plicon.setVisibility(View.VISIBLE);
        holder.plcount.setVisibility(View.VISIBLE);
        holder.pingbi.setVisibility(View.GONE);

        // The block control is shown only when the stored user id equals one of these four values;
        // for any other id it stays hidden from the reset above.
        if(userid==13||userid==56421||userid==130980||userid==47)
        {
            holder.pingbi.setVisibility(View.VISIBLE);
        }

        // Declared final so the click handlers created below read this entry; position is captured
        // the same way.
        final Dynamic dynamic = dataList.get(position);
        holder.itemDetail.setText(dynamic.getDetail());
        holder.itemDetail.setTypeface(typeface);
        holder.itemDetail.setVisibility(View.VISIBLE);
        // RoundedCorners(80) rounds the avatar with an 80px radius, which does not scale with
        // screen density.
        Glide.with(mcontext).load(dynamic.getFace()).transform(new RoundedCorners(80)).into(holder.itemFace);
        holder.itemName.setText(dynamic.getName());
        holder.itemTime.setText(dynamic.getTime());
        holder.dzcount.setText(String.valueOf(dynamic.getAgreecount()));
        holder.plcount.setText(String.valueOf(dynamic.getCommentcount()));
        // Only an isguanzhu of 1 shows the followed label with the colorPrimary text; any other
        // value, 0 included, shows the follow label in diyWhite on the other background.
        if(dynamic.getIsguanzhu()==1)
        {
            holder.guanzhu.setText("已关注");
            holder.guanzhu.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
            holder.guanzhu.setBackground(mcontext.getResources().getDrawable(R.drawable.fbe4e3_background_radius));
        }
        else
        {
            holder.guanzhu.setText("关注");
            holder.guanzhu.setTextColor(mcontext.getResources().getColor(R.color.diyWhite));
            holder.guanzhu.setBackground(mcontext.getResources().getDrawable(R.drawable.e64a43_background_radius));
        }
        // Only 1 counts as liked; the icon is loaded on both branches because a recycled row would
        // otherwise keep the previous entry's icon.
        if(dynamic.getIsagree()==1)
        {
            holder.dzcount.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
            Glide.with(mcontext).load(R.mipmap.agreed61).into(holder.dzaction);
        }
        else
        {
            holder.dzcount.setTextColor(mcontext.getResources().getColor(R.color.tipColor));
            Glide.with(mcontext).load(R.mipmap.agree61).into(holder.dzaction);
        }
        // The type picks the body: 1 uses img1 as the video thumbnail with a play overlay, 2 shows
        // a link card, and every other value falls to the image layout.
        if(dynamic.getType()==1)
        {
            Glide.with(mcontext).load(dynamic.getImg1()).into(holder.videoThumb);
            Glide.with(mcontext).load(R.mipmap.play1).into(holder.videoPlay);
            holder.videoWrap.setVisibility(View.VISIBLE);
        }
        else if(dynamic.getType()==2)
        {
            // For a link entry with empty detail text, the detail view is hidden again; for video
            // and image entries it stays visible even when empty.
            if(dynamic.getDetail().length()==0)
                holder.itemDetail.setVisibility(View.GONE);
            holder.linkTitle.setText(dynamic.getLinktitle());

            // indexOf > 0 requires the text to be found after the first character, so a path that
            // begins with it gives 0 and falls to the next test; the tests run in order, so a path
            // containing both dnfire and weixin gets the dnlogo icon.
            if(dynamic.getLinkpath().indexOf("dnfire")>0)
            {
                Glide.with(mcontext).load(R.mipmap.dnlogo).into(holder.linkIcon);
            }
            else if(dynamic.getLinkpath().indexOf("fire114")>0)
            {
                Glide.with(mcontext).load(R.mipmap.logo).into(holder.linkIcon);
            }
            else if(dynamic.getLinkpath().indexOf("weixin")>0)
            {
                Glide.with(mcontext).load(R.mipmap.wxlogo).into(holder.linkIcon);
            }
            else
            {
                // nextInt(4) returns 0 to 3, so each of the four colour icons has an equal chance
                // (for example, 2 picks linkblue); the pick is repeated on every bind, so a row
                // scrolled back into view may show a different colour.
                Random ra =new Random();
                int rand  =ra.nextInt(4);
                if(rand>=0&&rand<1)
                    Glide.with(mcontext).load(R.mipmap.linkred).into(holder.linkIcon);
                else if(rand>=1&&rand<2)
                    Glide.with(mcontext).load(R.mipmap.linkgreen).into(holder.linkIcon);
                else if(rand>=2&&rand<3)
                    Glide.with(mcontext).load(R.mipmap.linkblue).into(holder.linkIcon);
                else
                    Glide.with(mcontext).load(R.mipmap.linkgrey).into(holder.linkIcon);
            }

            // Link entries hide the comment icon and count, so their detail taps are not reachable
            // for type 2.
            holder.plicon.setVisibility(View.GONE);
            holder.plcount.setVisibility(View.GONE);
            holder.linkWrap.setVisibility(View.VISIBLE);
        }
        else
        {
            // An imgcount of 1 shows img1 at full size in singleImg; a count of 0 or below leaves
            // every image hidden from the reset.
            if(dynamic.getImgcount()==1)
            {
                // An empty img1 keeps singleImg hidden even though the entry claims one image.
                if(dynamic.getImg1().length() > 0)
                {
                    Glide.with(mcontext).load(dynamic.getImg1()).into(holder.singleImg);
                    holder.singleImg.setVisibility(View.VISIBLE);
                }

            }
            else if(dynamic.getImgcount()>1)
            {
                // Each thumbnail shows only when its path is non-empty, so imgcount 2 with an
                // empty img3 shows two; the strip container is shown even if all three are empty.
                if(dynamic.getImg1().length() > 0)
                {
                    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped
                    // bitmap with the px9 radius.
                    Glide.with(mcontext)
                            .load(dynamic.getImg1())
                            .transform(new CenterCrop(), new RoundedCorners(px9))
                            .into(holder.img1);
                    holder.img1.setVisibility(View.VISIBLE);
                }

                if(dynamic.getImg2().length() > 0)
                {
                    Glide.with(mcontext)
                            .load(dynamic.getImg2())
                            .transform(new CenterCrop(), new RoundedCorners(px9))
                            .into(holder.img2);
                    holder.img2.setVisibility(View.VISIBLE);
                }

                // Only the third image is guarded: an exception while reading or loading it is
                // printed to standard output, and the strip still appears with the first two.
                try{
                    if(dynamic.getImg3().length() > 0)
                    {
                        Glide.with(mcontext)
                                .load(dynamic.getImg3())
                                .transform(new CenterCrop(), new RoundedCorners(px9))
                                .into(holder.img3);
                        holder.img3.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }

                holder.moreImg.setVisibility(View.VISIBLE);
            }
        }

        //监听事件
        holder.itemFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avatar and name taps both open the author through onClickUser with the entry's
                // userid.
                if(mListener!=null)
                {
                    mListener.onClickUser(dynamic.getUserid());
                }
            }
        });
        holder.itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickUser(dynamic.getUserid());
                }
            }
        });
        // Passes the follow view itself so the listener can change its text and style; the adapter
        // does not update isguanzhu.
        holder.guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickFollow(dynamic.getUserid(),holder.guanzhu);
                }
            }
        });
        // The link title, video area, detail text and both comment controls all call onClickDetail
        // with the same id, type and linkpath.
        holder.linkTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickDetail(dynamic.getId(),dynamic.getType(),dynamic.getLinkpath());
                }
            }
        });
        holder.videoWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickDetail(dynamic.getId(),dynamic.getType(),dynamic.getLinkpath());
                }
            }
        });
        holder.itemDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickDetail(dynamic.getId(),dynamic.getType(),dynamic.getLinkpath());
                }
            }
        });
        holder.plcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickDetail(dynamic.getId(),dynamic.getType(),dynamic.getLinkpath());
                }
            }
        });
        holder.plicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickDetail(dynamic.getId(),dynamic.getType(),dynamic.getLinkpath());
                }
            }
        });
        // A single image opens by its img1 path, while any thumbnail in the strip passes the whole
        // getImgpath list.
        holder.singleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickImg(dynamic.getImg1());
                }
            }
        });
        //多图-----------------------------------------------------------
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickImgs(dynamic.getImgpath());
                }
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickImgs(dynamic.getImgpath());
                }
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickImgs(dynamic.getImgpath());
                }
            }
        });
        //点赞
        holder.dzaction.setOnClickListener(new View.OnClickListener() {
            // Both the like icon and the count send the entry id with both views, so the listener
            // can update the icon and number in place.
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickAgree(dynamic.getId(),holder.dzaction,holder.dzcount);
                }
            }
        });
        holder.dzcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickAgree(dynamic.getId(),holder.dzaction,holder.dzcount);
                }
            }
        });
        //举报
        holder.jubao.setOnClickListener(new View.OnClickListener() {
            // The jubao icon and the report text both call onClickReport with the same entry id.
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickReport(dynamic.getId());
                }
            }
        });
        //举报
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClickReport(dynamic.getId());
                }
            }
        });
        //屏蔽
        holder.pingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // Passes the id together with the position captured when this row was last
                    // bound.
                    mListener.onClickPingbi(dynamic.getId(),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows dataList directly, so an empty list shows no rows.
        return dataList.size();
    }

}
