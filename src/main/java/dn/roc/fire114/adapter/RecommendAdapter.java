/*
 * Binds a mixed recommendation feed to RecyclerView rows, all inflated from one row layout whose
 * sub-views are shown or hidden per item. Each bind first resets every optional sub-view, then
 * branches on the item's content type (question_content, wenku_content, default_content, dynamic,
 * adver, sign). Inside those branches, fields such as hotCount/hotIndex, askCount/askIndex, modal
 * and type decide which parts appear and how a card's corners and spacing join its neighbours into
 * one visual group. Clicks go to an OnItemClickListener set by the host, and ad rows need the
 * Context to be an IndexActivity, which fills the row's ad container.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.IndexActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;
import java.util.Random;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ItemViewHolder> {
    /**
     * The caller's list itself, not a copy, so item count and content follow whatever the owner
     * puts in it.
     */
    private List<CommonListItem> dataList;
    private OnItemClickListener mListener;
    /**
     * Used for Glide, resources and asset loading, and cast to IndexActivity for ad rows, so ad
     * items require an IndexActivity here.
     */
    private Context mcontext;
    private DisplayMetrics dm;
    /**
     * Loaded once in the constructor and applied to every row's title on each bind, so the asset
     * is not reopened per row.
     */
    private Typeface typeface;
    /**
     * Pixel sizes converted from dp once at construction; px9 is the image corner radius, px10 the
     * side padding and card gap, px18 the vertical padding, px20 the recommender avatar size.
     */
    private int px9;
    private int px10;
    private int px18;
    private int px20;
    /**
     * Shared layout params reused by every bind: each bind sets a px10 bottom margin on it and
     * applies it. Grouped branches create a local instance with zero margins instead, so they do
     * not change this shared one.
     */
    private LinearLayout.LayoutParams lllp;
    /**
     * Callbacks the host implements; the adapter only forwards ids, positions and the views to
     * restyle, and does no navigation or network work itself.
     */
    public interface OnItemClickListener {
        /**
         * inWich receives the item's content type, so the host can route question, wenku, default
         * and dynamic items to different detail screens.
         */
        void onClickDetail(String id,String inWich,int type,String linkPath);
        void onClickUser(int uid);
        /**
         * Receives the follow TextView so the host can switch its text and colours after the
         * follow call, the same styling the bind applies from isguanzhu.
         */
        void onClickFollow(int uid,TextView targetView);
        void onClickAdver(String id);
        /**
         * Receives the like icon and count text so the host can update them in place without a
         * rebind.
         */
        void onClickAgree(String did,ImageView aicon,TextView atext);
        void onClickNews(String id);
        void onClickDynamic(String id);
        /**
         * Gets the adapter position captured when the row was bound.
         */
        void onCloseAdver(int pos);
        void indexSign(int pos);
        void tabQuestionF();
    }
    /**
     * Must be set for any forwarded click to have an effect; until then every callback is skipped
     * by the null checks, and only the full-text toggle still works.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    /**
     * Does the per-adapter setup once: display metrics for the ad width, the title font, the
     * dp-to-px sizes and the shared layout params.
     */
    public RecommendAdapter(List<CommonListItem> newsList,Context c){
        dataList = newsList;
        mcontext = c;
        // Only the width and density of these metrics are read, when an ad row computes its width
        // in dp.
        dm = UserFunction.getDisplay(mcontext);
        typeface = Typeface.createFromAsset(mcontext.getAssets(), "fonts/SourceHanSansCN-Normal.ttf");
        px9 = QMUIDisplayHelper.dp2px(mcontext, 9);
        px10 = QMUIDisplayHelper.dp2px(mcontext, 10);
        px18 = QMUIDisplayHelper.dp2px(mcontext, 18);
        px20 = QMUIDisplayHelper.dp2px(mcontext, 20);
        // MATCH_PARENT width and WRAP_CONTENT height; the margins are set on each bind before the
        // params are applied.
        lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout serves every content type, so getItemViewType is not overridden and all
        // holders are interchangeable.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recommend, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * Rows are recycled across content types, so every bind starts from a full reset and then
     * turns on only what the current item needs. The click listeners set at the end capture
     * position when the row is bound.
     */
    @Override
    public void onBindViewHolder( final ItemViewHolder holder, final int position) {
        // Default standalone card: full rounded background, px18 top and bottom padding, and a
        // px10 bottom margin that separates it from the next card.
        lllp.setMargins(0,0,0,px10);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,px18);holder.totalWrap.setBackgroundResource(R.drawable.ffffff_radius_background);
        // Hide every optional part so nothing from a previously bound item of another type stays
        // visible on this row.
        holder.title.setPadding(0,0,0,0);holder.author.setVisibility(View.GONE);holder.imgWrap.setVisibility(View.GONE);holder.adverImg.setVisibility(View.GONE);holder.linkWrap.setVisibility(View.GONE);
        holder.imgSingle.setVisibility(View.GONE);holder.createWrap.setVisibility(View.GONE);holder.videoWrap.setVisibility(View.GONE);holder.img1.setVisibility(View.GONE);holder.img2.setVisibility(View.GONE);
        holder.img3.setVisibility(View.GONE);holder.infoWrap.setVisibility(View.GONE);holder.hot.setVisibility(View.GONE);holder.userName.setVisibility(View.GONE);holder.userFace.setVisibility(View.GONE);
        holder.read.setVisibility(View.GONE);holder.rightThumb.setVisibility(View.GONE);holder.time.setVisibility(View.GONE);holder.title.setVisibility(View.GONE);holder.title.setMaxLines(2);holder.closeAdver.setVisibility(View.GONE);
        // The comment icon and text are set VISIBLE rather than GONE here because only the dynamic
        // link case hides them, and a recycled row must get them back.
        holder.toggle.setVisibility(View.GONE);holder.v1Wrap.setVisibility(View.GONE);holder.dyInfo.setVisibility(View.GONE);holder.dyCommentIcon.setVisibility(View.VISIBLE);
        holder.dyCommentText.setVisibility(View.VISIBLE);holder.signTip.setVisibility(View.GONE);holder.columnTitle.setVisibility(View.GONE);holder.toDetail.setVisibility(View.GONE);
        holder.recommendUserWrap.setVisibility(View.GONE);holder.adverWrap.setVisibility(View.GONE);
        // Question rows: a ranked hot list when hotCount is positive, a grouped question set when
        // askCount is positive, otherwise a single question with its author.
        if(dataList.get(position).getContent_type().equals("question_content")){////问答
            holder.title.setText(dataList.get(position).getTitle());holder.title.setVisibility(View.VISIBLE);
            // A positive hotCount marks this item as one entry of a ranked hot group. The title
            // drops to one line so the rank badge and the title fit in one row.
            if(dataList.get(position).getHotCount() > 0){
                holder.title.setMaxLines(1);
                // Rank badges exist only for indexes 1, 2 and 3; the hot view is still made
                // visible for higher indexes.
                if(dataList.get(position).getHotIndex() == 1){
                    Glide.with(mcontext).load(R.mipmap.hot1).into(holder.hot);
                }else if(dataList.get(position).getHotIndex() == 2){
                    Glide.with(mcontext).load(R.mipmap.hot2).into(holder.hot);
                }else if(dataList.get(position).getHotIndex() == 3){
                    Glide.with(mcontext).load(R.mipmap.hot3).into(holder.hot);
                }
                holder.hot.setVisibility(View.VISIBLE);
                // Groups consecutive hot items into one card. For hotCount 3: index 1 gets
                // top-rounded corners, top padding and no bottom margin, index 2 is a plain white
                // middle with no margin, and index 3 gets bottom-rounded corners.
                if(dataList.get(position).getHotIndex() == 1){
                    // A local params object shadows the shared field, so the zero margin does not
                    // carry over to later binds.
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,0);
                    holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_top_left_right_radius_background));
                }else if(dataList.get(position).getHotCount() == dataList.get(position).getHotIndex()){
                    holder.totalWrap.setPadding(px10,0,px10,0);holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                }else{
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,0,px10,0);
                    holder.totalWrap.setBackgroundColor(Color.WHITE);
                }
            }else{
                // Question set: askIndex and askCount join rows into one card the same way as the
                // hot group, and the first row also shows the column heading.
                if(dataList.get(position).getAskCount() > 0){//问答集
                    if(dataList.get(position).getAskIndex() == 1){
                        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,0);
                        holder.columnTitle.setVisibility(View.VISIBLE);holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_top_left_right_radius_background));
                    }else if(dataList.get(position).getAskCount() == dataList.get(position).getAskIndex()){
                        holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                    }else{
                        // Middle rows get zero margin and top padding but no bottom padding, so
                        // each row's spacing comes from its own top only.
                        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);
                        holder.totalWrap.setPadding(px10,px18,px10,0);
                        holder.totalWrap.setBackgroundColor(Color.WHITE);
                    }
                    // A positive money score shows a reward label with a gold icon in the user
                    // slot; otherwise the slot shows an invitation to be the first to answer.
                    if(dataList.get(position).getMoney_score() > 0){
                        holder.userName.setText(dataList.get(position).getMoney_score()+" 通宝悬赏");
                        Glide.with(mcontext).load(R.mipmap.gold).into(holder.userFace);holder.userFace.setVisibility(View.VISIBLE);
                    }else{
                        holder.userName.setText("成为首答者");
                    }holder.userName.setVisibility(View.VISIBLE);holder.toDetail.setVisibility(View.VISIBLE);
                }else{
                    // Anonymous posts show the default head and the fixed name 匿名; the user click
                    // handlers below check for that text and skip the profile callback.
                    if(dataList.get(position).getIs_anonymous() == 1){
                        holder.userName.setText("匿名");
                        Glide.with(mcontext).load(R.mipmap.defaulthead).into(holder.userFace);
                    }else{
                        holder.userName.setText(dataList.get(position).getName());
                        // CircleCrop turns the avatar into a round image at load time.
                        Glide.with(mcontext).load(dataList.get(position).getBface()).transform(new CircleCrop()).into(holder.userFace);
                    }
                    holder.time.setText(dataList.get(position).getCreate_time());
                    holder.time.setVisibility(View.VISIBLE);holder.userName.setVisibility(View.VISIBLE);holder.userFace.setVisibility(View.VISIBLE);
                }
                holder.infoWrap.setVisibility(View.VISIBLE);
            }
        }else if(dataList.get(position).getContent_type().equals("wenku_content")){////文库
            // Wenku rows always show a one-line title and always show the hot view, either as a
            // rank badge or as a file-type icon.
            holder.title.setText(dataList.get(position).getTitle());holder.title.setVisibility(View.VISIBLE);holder.title.setMaxLines(1);
            // Same grouping rules as the question hot list: index 1 top corners, last index bottom
            // corners, all others white with no margin.
            if(dataList.get(position).getHotCount() > 0){
                if(dataList.get(position).getHotIndex() == 1){
                    Glide.with(mcontext).load(R.mipmap.hot1).into(holder.hot);
                }else if(dataList.get(position).getHotIndex() == 2){
                    Glide.with(mcontext).load(R.mipmap.hot2).into(holder.hot);
                }else if(dataList.get(position).getHotIndex() == 3){
                    Glide.with(mcontext).load(R.mipmap.hot3).into(holder.hot);
                }
                if(dataList.get(position).getHotIndex() == 1){
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,0);
                    holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_top_left_right_radius_background));
                }else if(dataList.get(position).getHotCount() == dataList.get(position).getHotIndex()){
                    holder.totalWrap.setPadding(px10,0,px10,0);holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                }else{
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,0,px10,0);
                    holder.totalWrap.setBackgroundColor(Color.WHITE);
                }
            }else{
                // The file-type icon is picked from substrings of the title, and pdf is checked
                // first. For the title "plan.xlsx", pdf and doc are not found, xls is found at
                // index 5, so the excel icon is used. A title with no known extension falls back
                // to the pdf icon.
                if(dataList.get(position).getTitle().indexOf("pdf") > 0){
                    Glide.with(mcontext).load(R.mipmap.pdf123).into(holder.hot);
                }else if(dataList.get(position).getTitle().indexOf("doc") > 0 || dataList.get(position).getTitle().indexOf("docx") > 0){
                    Glide.with(mcontext).load(R.mipmap.word123).into(holder.hot);
                }else if(dataList.get(position).getTitle().indexOf("xls") > 0 || dataList.get(position).getTitle().indexOf("xlsx") > 0){
                    Glide.with(mcontext).load(R.mipmap.excel123).into(holder.hot);
                }else if(dataList.get(position).getTitle().indexOf("ppt") > 0 || dataList.get(position).getTitle().indexOf("pptx") > 0){
                    Glide.with(mcontext).load(R.mipmap.ppt123).into(holder.hot);
                }else{
                    Glide.with(mcontext).load(R.mipmap.pdf123).into(holder.hot);
                }
                // The count shown after the download label is read from getIs_del.
                holder.userName.setText("下载："+dataList.get(position).getIs_del());
                holder.time.setText(dataList.get(position).getCreate_time());
                holder.time.setVisibility(View.VISIBLE);holder.userName.setVisibility(View.VISIBLE);holder.infoWrap.setVisibility(View.VISIBLE);
            }
            holder.hot.setVisibility(View.VISIBLE);
        }else if(dataList.get(position).getContent_type().equals("default_content")){////文章 3连图文章 单图文章
            holder.title.setText(dataList.get(position).getTitle());holder.title.setVisibility(View.VISIBLE);
            // modal selects the layout for articles: single uses one right-hand thumbnail, sanlian
            // a row of images.
            if(dataList.get(position).getModal().equals("single")){
                // A positive cms_users_id means the article has a known author, so the author row
                // with avatar, name and signature is shown above the content.
                if(dataList.get(position).getCms_users_id() > 0){
                    Glide.with(mcontext).load(dataList.get(position).getBface()).transform(new CircleCrop()).into(holder.v1Face);
                    holder.v1Name.setText(dataList.get(position).getName());
                    // A signature of zero or one character is replaced by a fixed placeholder
                    // line.
                    if(dataList.get(position).getSign().length() > 1){
                        holder.v1Sign.setText(dataList.get(position).getSign());
                    }else{
                        holder.v1Sign.setText("这个人很神秘，啥也没留下");
                    }
                    holder.v1Wrap.setVisibility(View.VISIBLE);
                    // The thumbnail path is relative, so it is prefixed with the media host before
                    // loading, with px9 rounded corners.
                    Glide.with(mcontext).load("https://media.example/"+dataList.get(position).getSrc()).transform(new RoundedCorners(px9)).into(holder.rightThumb);
                    holder.rightThumb.setVisibility(View.VISIBLE);
                    // Inside a hot group an authored article only gets bottom padding and
                    // bottom-rounded corners, so it closes off the group above it.
                    if(dataList.get(position).getHotCount() > 0){
                        holder.totalWrap.setPadding(px10,0,px10,px18);
                        holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                    }else{
                        try{
                            // Recommender avatars are optional; when the list is null this block
                            // is skipped and the container stays hidden from the reset.
                            if(dataList.get(position).getRecommendface() != null){
                                // The container is only hidden at reset, not emptied, so old
                                // children are removed here before avatars are added again;
                                // otherwise a recycled row would pile up faces.
                                holder.recommendUserWrap.removeAllViews();
                                for(String f:dataList.get(position).getRecommendface()){
                                    ImageView tfiv = new ImageView(mcontext);
                                    tfiv.setPadding(0,0,10,0);
                                    // Each recommender face is loaded at px20 and cropped to a
                                    // circle, with 10 px right padding as spacing between faces.
                                    Glide.with(mcontext).load(f).override(px20).transform(new CircleCrop()).into(tfiv);
                                    holder.recommendUserWrap.addView(tfiv);
                                }
                                TextView tft = new TextView(mcontext);
                                // The closing text shows the total recommend count after the
                                // avatars, for example 等12人推荐 for a count of 12.
                                tft.setText("等"+dataList.get(position).getRecommend()+"人推荐");
                                tft.setTextColor(0xff999999);
                                holder.recommendUserWrap.addView(tft);
                                holder.recommendUserWrap.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){System.out.println(e.toString());}
                    }
                }else{
                    // An unauthored single article inside a hot group is laid out like the other
                    // hot entries: rank badge, one-line title and grouped corners.
                    if(dataList.get(position).getHotCount() > 0){
                        holder.title.setMaxLines(1);
                        if(dataList.get(position).getHotIndex() == 1){
                            Glide.with(mcontext).load(R.mipmap.hot1).into(holder.hot);
                        }else if(dataList.get(position).getHotIndex() == 2){
                            Glide.with(mcontext).load(R.mipmap.hot2).into(holder.hot);
                        }else if(dataList.get(position).getHotIndex() == 3){
                            Glide.with(mcontext).load(R.mipmap.hot3).into(holder.hot);
                        }
                        holder.hot.setVisibility(View.VISIBLE);
                        if(dataList.get(position).getHotIndex() == 1){
                            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,0);
                            holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_top_left_right_radius_background));
                        }else if(dataList.get(position).getHotCount() == dataList.get(position).getHotIndex()){
                            holder.totalWrap.setPadding(px10,0,px10,0);holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                        }else{
                            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,0,px10,0);
                            holder.totalWrap.setBackgroundColor(Color.WHITE);
                        }
                    }else{
                        // Outside a hot group the single article shows its thumbnail, time and
                        // view count in the info row, plus recommenders if any.
                        Glide.with(mcontext).load("https://media.example/"+dataList.get(position).getSrc()).transform(new RoundedCorners(px9)).into(holder.rightThumb);
                        holder.rightThumb.setVisibility(View.VISIBLE);holder.time.setText(dataList.get(position).getCreate_time());holder.time.setVisibility(View.VISIBLE);
                        holder.read.setText("浏览:"+dataList.get(position).getView_count());holder.read.setVisibility(View.VISIBLE);
                        holder.infoWrap.setVisibility(View.VISIBLE);
                        try{
                            if(dataList.get(position).getRecommendface() != null){
                                holder.recommendUserWrap.removeAllViews();
                                for(String f:dataList.get(position).getRecommendface()){
                                    ImageView tfiv = new ImageView(mcontext);
                                    tfiv.setPadding(0,0,10,0);
                                    Glide.with(mcontext).load(f).override(px20).transform(new CircleCrop()).into(tfiv);
                                    holder.recommendUserWrap.addView(tfiv);
                                }
                                TextView tft = new TextView(mcontext);
                                tft.setText("等"+dataList.get(position).getRecommend()+"人推荐");
                                tft.setTextColor(0xff999999);
                                holder.recommendUserWrap.addView(tft);
                                holder.recommendUserWrap.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){System.out.println(e.toString());}
                    }
                }
            }else if(dataList.get(position).getModal().equals("sanlian")){
                // Authored three-image article: same author row and signature fallback as single,
                // but with a different placeholder sentence.
                if(dataList.get(position).getCms_users_id() > 0){
                    Glide.with(mcontext).load(dataList.get(position).getBface()).transform(new CircleCrop()).into(holder.v1Face);
                    holder.v1Name.setText(dataList.get(position).getName());
                    if(dataList.get(position).getSign().length() > 1){
                        holder.v1Sign.setText(dataList.get(position).getSign());
                    }else{
                        holder.v1Sign.setText("这个人很懒，什么都没留下");
                    }
                    holder.v1Wrap.setVisibility(View.VISIBLE);
                    // Width 0 with weight 1 makes each image take an equal share of the row; with
                    // three sources each gets a third of the width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                    // Cleared first because the row may be recycled with images from another
                    // three-image item.
                    holder.createWrap.removeAllViews();
                    for(String en:dataList.get(position).getSrcs()){
                        ImageView fiv = new ImageView(mcontext);
                        fiv.setPadding(10,0,10,0);
                        Glide.with(mcontext).load("https://media.example/"+en).transform(new RoundedCorners(px9)).into(fiv);
                        holder.createWrap.addView(fiv,lp);
                    }
                    holder.createWrap.setVisibility(View.VISIBLE);
                    // Inside a hot group only the bottom padding changes; the background stays the
                    // default full rounded card.
                    if(dataList.get(position).getHotCount() > 0){
                        holder.totalWrap.setPadding(px10,0,px10,px18);
                    }else{
                        try{
                            if(dataList.get(position).getRecommendface() != null){
                                holder.recommendUserWrap.removeAllViews();
                                for(String f:dataList.get(position).getRecommendface()){
                                    ImageView tfiv = new ImageView(mcontext);
                                    tfiv.setPadding(0,0,10,0);
                                    Glide.with(mcontext).load(f).override(px20).transform(new CircleCrop()).into(tfiv);
                                    holder.recommendUserWrap.addView(tfiv);
                                }
                                TextView tft = new TextView(mcontext);
                                tft.setText("等"+dataList.get(position).getRecommend()+"人推荐");
                                tft.setTextColor(0xff999999);
                                holder.recommendUserWrap.addView(tft);
                                holder.recommendUserWrap.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){System.out.println(e.toString());}
                    }
                }else{
                    // Unauthored three-image article in a hot group shows only the ranked title
                    // and skips the image row.
                    if(dataList.get(position).getHotCount() > 0){
                        holder.title.setMaxLines(1);
                        if(dataList.get(position).getHotIndex() == 1){
                            Glide.with(mcontext).load(R.mipmap.hot1).into(holder.hot);
                        }else if(dataList.get(position).getHotIndex() == 2){
                            Glide.with(mcontext).load(R.mipmap.hot2).into(holder.hot);
                        }else if(dataList.get(position).getHotIndex() == 3){
                            Glide.with(mcontext).load(R.mipmap.hot3).into(holder.hot);
                        }
                        holder.hot.setVisibility(View.VISIBLE);
                        if(dataList.get(position).getHotIndex() == 1){
                            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,px18,px10,0);
                            holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_top_left_right_radius_background));
                        }else if(dataList.get(position).getHotCount() == dataList.get(position).getHotIndex()){
                            holder.totalWrap.setPadding(px10,0,px10,0);holder.totalWrap.setBackground(mcontext.getResources().getDrawable(R.drawable.ffffff_bottom_left_right_radius_background));
                        }else{
                            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);lllp.setMargins(0,0,0,0);holder.totalWrap.setLayoutParams(lllp);holder.totalWrap.setPadding(px10,0,px10,0);
                            holder.totalWrap.setBackgroundColor(Color.WHITE);
                        }
                    }else{
                        // Outside a hot group the images are rebuilt the same way as in the
                        // authored case, then the recommenders are added.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                        holder.createWrap.removeAllViews();
                        for(String en:dataList.get(position).getSrcs()){
                            ImageView fiv = new ImageView(mcontext);
                            fiv.setPadding(10,0,10,0);
                            Glide.with(mcontext).load("https://media.example/"+en).transform(new RoundedCorners(px9)).into(fiv);
                            holder.createWrap.addView(fiv,lp);
                        }
                        holder.createWrap.setVisibility(View.VISIBLE);
                        try{
                            if(dataList.get(position).getRecommendface() != null){
                                holder.recommendUserWrap.removeAllViews();
                                for(String f:dataList.get(position).getRecommendface()){
                                    ImageView tfiv = new ImageView(mcontext);
                                    tfiv.setPadding(0,0,10,0);
                                    Glide.with(mcontext).load(f).override(px20).transform(new CircleCrop()).into(tfiv);
                                    holder.recommendUserWrap.addView(tfiv);
                                }
                                TextView tft = new TextView(mcontext);
                                tft.setText("等"+dataList.get(position).getRecommend()+"人推荐");
                                tft.setTextColor(0xff999999);
                                holder.recommendUserWrap.addView(tft);
                                holder.recommendUserWrap.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){System.out.println(e.toString());}
                    }
                }
            }
        }else if(dataList.get(position).getContent_type().equals("dynamic")){////动态
            // Dynamic items use the author row, the follow button (afollow) and the like and comment
            // counters. isguanzhu and isagree equal to 1 select the active styling.
            Glide.with(mcontext).load(dataList.get(position).getBface()).transform(new CircleCrop()).into(holder.aface);
            holder.aname.setText(dataList.get(position).getName());holder.dyTime.setText(dataList.get(position).getCreate_time());
            holder.dyCommentText.setText(String.valueOf(dataList.get(position).getCommentcount()));holder.dyAgreeText.setText(String.valueOf(dataList.get(position).getAgreecount()));
            if(dataList.get(position).getIsguanzhu() == 1){
                holder.afollow.setText("已关注");holder.afollow.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                holder.afollow.setBackground(mcontext.getResources().getDrawable(R.drawable.fbe4e3_background_radius));
            }else{
                holder.afollow.setText("关注");holder.afollow.setTextColor(mcontext.getResources().getColor(R.color.diyWhite));
                holder.afollow.setBackground(mcontext.getResources().getDrawable(R.drawable.e64a43_background_radius));
            }
            if(dataList.get(position).getIsagree() == 1){
                holder.dyAgreeText.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));
                Glide.with(mcontext).load(R.mipmap.agreed61).into(holder.dyAgreeIcon);
            }else{
                holder.dyAgreeText.setTextColor(mcontext.getResources().getColor(R.color.tipColor));
                Glide.with(mcontext).load(R.mipmap.agree61).into(holder.dyAgreeIcon);
            }
            holder.author.setVisibility(View.VISIBLE);holder.title.setText(dataList.get(position).getDetail());holder.title.setVisibility(View.VISIBLE);holder.dyInfo.setVisibility(View.VISIBLE);
            // type 1 is a video item showing one cover image, type 2 is a shared link, and any
            // other type falls through to the image-count layouts.
            if(dataList.get(position).getType() == 1){
                Glide.with(mcontext).load(dataList.get(position).getImg1()).into(holder.imgVideo);holder.videoWrap.setVisibility(View.VISIBLE);
            }else if(dataList.get(position).getType() == 2){
                // An empty detail hides the title completely, so link items without text show only
                // the link card.
                if(dataList.get(position).getDetail().length() == 0){
                    holder.title.setVisibility(View.GONE);
                }
                // Detail longer than 38 characters shows the full-text toggle; the title starts at
                // the two lines set by the reset.
                if(dataList.get(position).getDetail().length() > 38){
                    holder.toggle.setText("全文");holder.toggle.setVisibility(View.VISIBLE);
                }
                holder.linkTitle.setText(dataList.get(position).getLinktitle());
                // The link icon is picked from substrings of the path, in order; a match at index
                // 0 does not count because the check is greater than zero.
                if(dataList.get(position).getLinkpath().indexOf("dnfire") > 0){
                    Glide.with(mcontext).load(R.mipmap.dnlogo).into(holder.linkIcon);
                }else if(dataList.get(position).getLinkpath().indexOf("fire114") > 0){
                    Glide.with(mcontext).load(R.mipmap.logo).into(holder.linkIcon);
                }else if(dataList.get(position).getLinkpath().indexOf("weixin") > 0){
                    Glide.with(mcontext).load(R.mipmap.wxlogo).into(holder.linkIcon);
                }else{
                    // Any other link gets one of four colour icons at random: nextInt(4) returns 0
                    // to 3, so 0 gives red, 1 green, 2 blue and 3 grey. The colour can change each
                    // time the row is rebound.
                    Random r = new Random();int i=r.nextInt(4);
                    if(i >= 0 && i < 1){
                        Glide.with(mcontext).load(R.mipmap.linkred).into(holder.linkIcon);
                    }else if(i >= 1 && i < 2){
                        Glide.with(mcontext).load(R.mipmap.linkgreen).into(holder.linkIcon);
                    }else if(i >= 2 && i < 3){
                        Glide.with(mcontext).load(R.mipmap.linkblue).into(holder.linkIcon);
                    }else{
                        Glide.with(mcontext).load(R.mipmap.linkgrey).into(holder.linkIcon);
                    }
                }
                // Link items hide the comment counter; the reset at the start of the next bind
                // shows it again.
                holder.linkWrap.setVisibility(View.VISIBLE);holder.dyCommentText.setVisibility(View.GONE);holder.dyCommentIcon.setVisibility(View.GONE);
            }else if(dataList.get(position).getImgcount() == 1){
                // One image is shown uncropped in the single slot; two or three images use the
                // grid slots with center crop and px9 corners.
                Glide.with(mcontext).load(dataList.get(position).getImg1()).into(holder.imgSingle);holder.imgSingle.setVisibility(View.VISIBLE);holder.imgWrap.setVisibility(View.VISIBLE);
            }else if(dataList.get(position).getImgcount() == 2){
                Glide.with(mcontext).load(dataList.get(position).getImg1()).transform(new CenterCrop(),new RoundedCorners(px9)).into(holder.img1);
                Glide.with(mcontext).load(dataList.get(position).getImg2()).transform(new CenterCrop(),new RoundedCorners(px9)).into(holder.img2);
                holder.img1.setVisibility(View.VISIBLE);holder.img2.setVisibility(View.VISIBLE);holder.imgWrap.setVisibility(View.VISIBLE);
            }else if(dataList.get(position).getImgcount() == 3){
                Glide.with(mcontext).load(dataList.get(position).getImg1()).transform(new CenterCrop(),new RoundedCorners(px9)).into(holder.img1);
                Glide.with(mcontext).load(dataList.get(position).getImg2()).transform(new CenterCrop(),new RoundedCorners(px9)).into(holder.img2);
                Glide.with(mcontext).load(dataList.get(position).getImg3()).transform(new CenterCrop(),new RoundedCorners(px9)).into(holder.img3);
                holder.img1.setVisibility(View.VISIBLE);holder.img2.setVisibility(View.VISIBLE);holder.img3.setVisibility(View.VISIBLE);holder.imgWrap.setVisibility(View.VISIBLE);
            }
        }else if(dataList.get(position).getContent_type().equals("adver")){////广告
            ((IndexActivity)mcontext).loadExpressFeedAd((IndexActivity)mcontext, "YOUR_AD_SLOT_ID", Math.round(dm.widthPixels / dm.density)-30, 0, holder.adverWrap);
            holder.adverWrap.setVisibility(View.VISIBLE);
        }else if(dataList.get(position).getContent_type().equals("sign")){////签到提示
            // The sign prompt is drawn without the card background or padding, so only the tip
            // image shows.
            holder.totalWrap.setPadding(0,0,0,0);holder.totalWrap.setBackground(null);
            holder.signTip.setVisibility(View.VISIBLE);
        }
        // Applied on every bind so each row's title uses the font loaded in the constructor.
        holder.title.setTypeface(typeface);
        // Listeners are attached on every bind, replacing those from the previous item, so each
        // row's clicks refer to the item bound last.
        holder.moreQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.tabQuestionF();
                }
            }
        });
        // Title, toDetail and link clicks all pass id, content type, type and link path, so the
        // host can tell a link item from the others.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetail(dataList.get(position).getId(),dataList.get(position).getContent_type(),dataList.get(position).getType(),dataList.get(position).getLinkpath());
                }
            }
        });
        holder.toDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetail(dataList.get(position).getId(),dataList.get(position).getContent_type(),dataList.get(position).getType(),dataList.get(position).getLinkpath());
                }
            }
        });
        holder.linkWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetail(dataList.get(position).getId(),dataList.get(position).getContent_type(),dataList.get(position).getType(),dataList.get(position).getLinkpath());
                }
            }
        });
        // The thumbnail passes type 0 and an empty path, so the host always treats it as an
        // ordinary detail open.
        holder.rightThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDetail(dataList.get(position).getId(),dataList.get(position).getContent_type(),0,"");
                }
            }
        });
        holder.adverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAdver(dataList.get(position).getId());
                }
            }
        });
        // The dynamic author row uses getUserid, while the article author row and the question
        // user slot below use getCms_users_id.
        holder.aface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });
        holder.aname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickUser(dataList.get(position).getUserid());
                }
            }
        });
        // Passes the follow TextView itself so the host can restyle it after the follow state
        // changes.
        holder.afollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickFollow(dataList.get(position).getUserid(),holder.afollow);
                }
            }
        });
        // The like text and icon make the same callback, so a tap on either one toggles the like.
        holder.dyAgreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAgree(dataList.get(position).getId(),holder.dyAgreeIcon,holder.dyAgreeText);
                }
            }
        });
        holder.dyAgreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAgree(dataList.get(position).getId(),holder.dyAgreeIcon,holder.dyAgreeText);
                }
            }
        });
        holder.v1Wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickUser(dataList.get(position).getCms_users_id());
                }
            }
        });
        // Skips the callback while the name reads 匿名, so anonymous question authors cannot be
        // opened; reward and first-answer labels still call with cms_users_id.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !holder.userName.getText().toString().equals("匿名")) {
                    mListener.onClickUser(dataList.get(position).getCms_users_id());
                }
            }
        });
        holder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !holder.userName.getText().toString().equals("匿名")) {
                    mListener.onClickUser(dataList.get(position).getCms_users_id());
                }
            }
        });
        // Video cover, images and comment counters all open the dynamic by id.
        holder.videoWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.imgSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.dyCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        holder.dyCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDynamic(dataList.get(position).getId());
                }
            }
        });
        // Tapping the three-image row opens the item through onClickNews.
        holder.createWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickNews(dataList.get(position).getId());
                }
            }
        });
        // Passes the position captured at bind time; after inserts or removals without a rebind it
        // can differ from the item's current adapter position.
        holder.closeAdver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseAdver(position);
                }
            }
        });
        // Works without a listener: switches the title between 10 lines with 折叠 and 2 lines with
        // 全文, deciding by the toggle's current text.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.toggle.getText().equals("全文")){
                    holder.title.setMaxLines(10);holder.toggle.setText("折叠");
                }else{
                    holder.title.setMaxLines(2);holder.toggle.setText("全文");
                }
            }
        });
        // Passes the bound position so the host can act on the sign row.
        holder.signTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.indexSign(position);
                }
            }
        });
    }

    /**
     * Reads the size live from the shared list, so the owner must call the notify methods after
     * changing it.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds every sub-view of the row layout, looked up once per holder so binds do not repeat
     * findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout totalWrap;
        public LinearLayout author,imgWrap,linkWrap,createWrap,infoWrap,v1Wrap,dyInfo,columnTitle,recommendUserWrap,adverWrap;
        public TextView aname,afollow,title,linkTitle,userName,time,read,toggle,v1Name,v1Sign,dyTime,dyCommentText,dyAgreeText,moreQues;
        public ImageView aface,adverImg,linkIcon,imgSingle,closeAdver,img1,img2,img3,hot,userFace,rightThumb,v1Face,v1V,dyCommentIcon,dyAgreeIcon,signTip,toDetail;
        public RelativeLayout videoWrap;
        public ImageView imgVideo;
        /**
         * Each field maps to one id in the row layout. The follow button is the view with id
         * recommend_time1, and the time shown for dynamic items is dyTime, not time.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            totalWrap = itemView.findViewById(R.id.recommend_wrap);author = itemView.findViewById(R.id.recommend_author_wrap);
            aname = itemView.findViewById(R.id.recommend_name);aface = itemView.findViewById(R.id.recommend_face);afollow = itemView.findViewById(R.id.recommend_time1);
            title = itemView.findViewById(R.id.recommend_title);createWrap = itemView.findViewById(R.id.recommend_create_wrap);hot = itemView.findViewById(R.id.recommend_hot);
            imgWrap = itemView.findViewById(R.id.recommend_img_wrap);adverImg = itemView.findViewById(R.id.recommend_adver);linkWrap = itemView.findViewById(R.id.recommend_link_wrap);
            linkIcon = itemView.findViewById(R.id.recommend_link_icon);linkTitle = itemView.findViewById(R.id.recommend_linktitle);imgSingle = itemView.findViewById(R.id.recommend_singleImg);
            videoWrap = itemView.findViewById(R.id.recommend_video_wrap);imgVideo = itemView.findViewById(R.id.recommend_video);img1 = itemView.findViewById(R.id.recommend_img1);
            img2 = itemView.findViewById(R.id.recommend_img2);img3 = itemView.findViewById(R.id.recommend_img3);infoWrap = itemView.findViewById(R.id.recommend_info);
            userFace = itemView.findViewById(R.id.recommend_userface); userName = itemView.findViewById(R.id.recommend_username);time = itemView.findViewById(R.id.recommend_time);
            read = itemView.findViewById(R.id.recommend_read);closeAdver = itemView.findViewById(R.id.recommend_closeadver);rightThumb = itemView.findViewById(R.id.recommend_right_thumb);
            toggle = itemView.findViewById(R.id.recommend_toggle);v1Wrap = itemView.findViewById(R.id.recommend_v1_wrap);v1Face = itemView.findViewById(R.id.recommend_v1_face);
            v1V = itemView.findViewById(R.id.recommend_v1_v);v1Name = itemView.findViewById(R.id.recommend_v1_name);v1Sign = itemView.findViewById(R.id.recommend_v1_sign);
            dyInfo = itemView.findViewById(R.id.recommend_dyinfo);dyTime = itemView.findViewById(R.id.recommend_dytime);dyCommentIcon = itemView.findViewById(R.id.recommend_dycomment_icon);
            dyCommentText = itemView.findViewById(R.id.recommend_dycomment_text);dyAgreeIcon = itemView.findViewById(R.id.recommend_dyagree_icon);dyAgreeText = itemView.findViewById(R.id.recommend_dyagree_text);
            signTip = itemView.findViewById(R.id.recommend_sign);columnTitle = itemView.findViewById(R.id.recommend_column);toDetail = itemView.findViewById(R.id.recommend_toDetail);
            recommendUserWrap = itemView.findViewById(R.id.recommend_recommend_userwrap);moreQues = itemView.findViewById(R.id.recommend_moreques);adverWrap = itemView.findViewById(R.id.recommend_adver_wrap);
        }
    }
}
