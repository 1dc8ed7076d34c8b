/*
 * Binds a list of PrivateLetter messages to chat-style rows. Each row goes on the current user's
 * side or the other party's side, decided by comparing getOneid() with the user id read once in
 * the constructor. onBindViewHolder first hides every optional part of the recycled row, then
 * shows one of four blocks: a type-1 notice (oneWrap, or twoWrap with its two buttons) or a text
 * bubble with an optional image and a face. Other-party bubbles can also carry a recommendation
 * panel built in code from getRecommendData(). Taps go to the OnItemClickListener from
 * setOnItemClickListener, except recommendation entries, which start activities directly through
 * mactivity.
 */
package dn.roc.fire114.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.CompanyDetailActivity;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.SearchActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.common.GlideWatermark;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.PrivateLetter;
import dn.roc.fire114.data.SearchItem;

import java.util.List;

public class PrivateLetterAdapter extends RecyclerView.Adapter<PrivateLetterAdapter.ItemViewHolder> {

    /**
     * Kept by reference, not copied, and read again on every bind and every click, so changes to
     * the caller's list must be followed by a notify call to keep rows and positions in step.
     */
    private List<PrivateLetter> dataList;
    private Context mcontext;
    /**
     * Supplies colors for the recommendation views, the Glide context for recommended-user faces,
     * and the activity that every startActivityForResult call runs on.
     */
    private Activity mactivity;
    /**
     * Null until setOnItemClickListener is called. Every tap handler checks it, so taps before
     * then do nothing. That includes the copy dialog on own-side text, which opens only when a
     * listener is set.
     */
    private OnItemClickListener mListener;
    /**
     * userid is compared against each letter's getOneid() to choose the row side;
     * mCurrentDialogStyle is the theme passed to the copy dialog's create().
     */
    private int userid,mCurrentDialogStyle;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * onClickR gets the letter id and text of an other-party bubble; onClickD and onClickY get the
     * letter id from the two buttons of twoWrap; onClickU gets the letter's getOneid() from either
     * face; previewImg gets the letter's image URL from either bubble image.
     */
    public interface OnItemClickListener {
        void onClickR(int id,String letter);
        void onClickD(int id);
        void onClickY(int id);
        void onClickU(int id);
        void previewImg(String imgurl);
    }

    /**
     * The -1 set below is overwritten at once by UserFunction.getUseridSimple(context), so side
     * checks use whatever id that call returns.
     */
    public PrivateLetterAdapter(List<PrivateLetter> mainItemsList, Context context, Activity mActivity) {
        this.dataList = mainItemsList;
        this.mcontext = context;
        this.mactivity = mActivity;
        this.userid = -1;
        this.mCurrentDialogStyle = R.style.QMUI_Dialog;
        userid = UserFunction.getUseridSimple(context);
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     * comment, commentImg, myFace and commentWrap serve the own side. repeat, repeatImg,
     * repeatFace, repeatWrap and the guess views serve the other side. oneWrap, twoWrap, del and
     * ok serve type-1 notices.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView comment,repeat,time,oneWrap,del,ok;
        public ImageView commentImg,repeatImg,myFace,repeatFace;
        public LinearLayout commentWrap,repeatWrap,twoWrap,guessWrap,guessItemWrap;
        public TextView normalSearch;
        public ItemViewHolder(View itemView)
        {
            super(itemView);
            comment = (TextView) itemView.findViewById(R.id.pletter_mycomment);
            repeat = (TextView) itemView.findViewById(R.id.pletter_repeat);
            commentImg = (ImageView) itemView.findViewById(R.id.pletter_comment_img);
            repeatImg = (ImageView) itemView.findViewById(R.id.pletter_repeat_img);
            commentWrap = (LinearLayout) itemView.findViewById(R.id.pletter_commentWrap);
            repeatWrap = (LinearLayout) itemView.findViewById(R.id.pletter_repeatWrap);
            time = (TextView) itemView.findViewById(R.id.pletter_time);
            oneWrap = (TextView) itemView.findViewById(R.id.pletter_wxexchange_one);
            twoWrap = (LinearLayout) itemView.findViewById(R.id.pletter_wxexchange_two);
            del = (TextView) itemView.findViewById(R.id.pletter_wxexchange_delete);
            ok = (TextView) itemView.findViewById(R.id.pletter_wxexchange_ok);
            myFace = (ImageView) itemView.findViewById(R.id.pletter_myface);
            repeatFace = (ImageView) itemView.findViewById(R.id.pletter_repeatface);
            guessWrap = (LinearLayout) itemView.findViewById(R.id.pletter_repeat_guess);
            guessItemWrap = (LinearLayout) itemView.findViewById(R.id.pletter_repeat_guess_item_wrap);
            normalSearch = (TextView) itemView.findViewById(R.id.pletter_repeat_normal_search);
        }
    }

    /**
     * The view type argument is not used, so every position inflates the same layout; attachToRoot
     * is false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_privateletter,viewGroup,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i)
    {
        // Rows are recycled, so every optional part is hidden first. Without this a reused row
        // would still show the wraps and images of the letter it held before.
        itemViewHolder.commentWrap.setVisibility(View.GONE);
        itemViewHolder.repeatWrap.setVisibility(View.GONE);
        itemViewHolder.oneWrap.setVisibility(View.GONE);
        itemViewHolder.twoWrap.setVisibility(View.GONE);
        itemViewHolder.commentImg.setVisibility(View.GONE);
        itemViewHolder.repeatImg.setVisibility(View.GONE);
        itemViewHolder.guessWrap.setVisibility(View.GONE);
        // Recommendation entries are added as new child views on each bind, so earlier ones are
        // removed here or they would pile up across rebinds.
        itemViewHolder.guessItemWrap.removeAllViews();
        itemViewHolder.guessItemWrap.setVisibility(View.GONE);

        itemViewHolder.time.setText(dataList.get(i).getCreatetime());
        // Made visible again on every bind because the del and ok handlers hide it on the view
        // itself.
        itemViewHolder.time.setVisibility(View.VISIBLE);
        // A letter whose oneid equals the current user's id is drawn on the own side; any other
        // oneid goes to the other party's side.
        if(dataList.get(i).getOneid()==userid)
        {
            // Type 1 shows only the fixed notice block and no text; any other type shows the text
            // bubble.
            if(dataList.get(i).getType()==1)
            {
                itemViewHolder.oneWrap.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.comment.setText(dataList.get(i).getLetter());
                // An empty image URL means a text-only letter, and the image view stays hidden
                // from the reset above.
                if(dataList.get(i).getLetterImg().length()>0)
                {
                    // The attached image gets rounded corners of 20 and is sized to 250 px through
                    // Glide's override.
                    Glide.with(mcontext)
                            .load(dataList.get(i).getLetterImg())
                            .transform(new RoundedCorners(20))
                            .override(250)
                            .into(itemViewHolder.commentImg);
                    itemViewHolder.commentImg.setVisibility(View.VISIBLE);
                }
                Glide.with(mcontext)
                        .load(dataList.get(i).getFace())
                        .transform(new RoundedCorners(20))
                        .into(itemViewHolder.myFace);
                itemViewHolder.commentWrap.setVisibility(View.VISIBLE);
            }
        }else {
            if(dataList.get(i).getType()==1)
            {
                // On the other party's side the type-1 block is twoWrap, which holds the del and
                // ok buttons wired further down.
                itemViewHolder.twoWrap.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.repeat.setText(dataList.get(i).getLetter());
                if(dataList.get(i).getLetterImg().length()>0)
                {
                    // Other-party images also get GlideWatermark through apply(); own-side images
                    // are loaded without it.
                    RequestOptions options = new RequestOptions().transform( new GlideWatermark() );
                    Glide.with(mcontext)
                            .load(dataList.get(i).getLetterImg())
                            .transform(new RoundedCorners(20))
                            .override(250)
                            .apply(options)
                            .into(itemViewHolder.repeatImg);
                    itemViewHolder.repeatImg.setVisibility(View.VISIBLE);
                }
                // Any exception while building the panel is swallowed, such as one thrown because
                // the recommendation map or a category list is null. The face and bubble below
                // still appear. Entries added before the failure stay, but guessWrap stays hidden
                // because it is shown only after the loop ends.
                try
                {
                    // Recommended items per category, at most two of each
                    if(dataList.get(i).getRecommendData().size()>0)
                    {
                        // Each map key picks a category, and keys matched by no case are skipped.
                        // Categories appear in the map's own iteration order.
                        for (String key : dataList.get(i).getRecommendData().keySet())
                        {
                            switch (key.toString())
                            {
                                // Only the first two library entries get a row. With five entries,
                                // for example, items 0 and 1 are added and the loop runs on
                                // through 2 to 4 without adding anything.
                                case "lib":
                                    if(dataList.get(i).getRecommendData().get("lib").size()>0)
                                    {
                                        for (int g=0;g<dataList.get(i).getRecommendData().get("lib").size();g++)
                                        {
                                            if(g<2)
                                            {
                                                // Each entry is a one-line TextView built in code,
                                                // ellipsized at the end, with a top border and fixed
                                                // pixel padding.
                                                TextView tv = new TextView(mcontext);
                                                tv.setText(dataList.get(i).getRecommendData().get("lib").get(g).getTitle());
                                                tv.setTextColor(mactivity.getResources().getColor(R.color.wordColor));
                                                tv.setTextSize(16);
                                                tv.setPadding(50,25,0,25);
                                                tv.setLines(1);
                                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                                tv.setBackgroundResource(R.drawable.common_list_top_border);
                                                // Final copies of the loop and bind indexes for the
                                                // click handler, which looks the entry up again in
                                                // dataList when tapped instead of holding the item.
                                                final int finalG = g;
                                                final int finalI = i;
                                                tv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens library detail with the entry id turned into
                                                        // a String.
                                                        UserFunction.toLibraryDetail(mactivity,LibraryDetailActivity.class
                                                                ,String.valueOf(dataList.get(finalI).getRecommendData().get("lib").get(finalG).getId()));
                                                    }
                                                });
                                                itemViewHolder.guessItemWrap.addView(tv);
                                            }
                                        }
                                        // Shown only when this category has entries; an empty list
                                        // adds nothing and leaves the item area hidden unless
                                        // another category shows it.
                                        itemViewHolder.guessItemWrap.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Question, news and micro entries repeat the lib pattern,
                                // differing only in their key and the UserFunction navigation
                                // method.
                                case "question":
                                    if(dataList.get(i).getRecommendData().get("question").size()>0)
                                    {
                                        for (int g=0;g<dataList.get(i).getRecommendData().get("question").size();g++)
                                        {
                                            if(g<2)
                                            {
                                                TextView tv = new TextView(mcontext);
                                                tv.setText(dataList.get(i).getRecommendData().get("question").get(g).getTitle());
                                                tv.setTextColor(mactivity.getResources().getColor(R.color.wordColor));
                                                tv.setTextSize(16);
                                                tv.setPadding(50,25,0,25);
                                                tv.setLines(1);
                                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                                tv.setBackgroundResource(R.drawable.common_list_top_border);
                                                final int finalG = g;
                                                final int finalI = i;
                                                tv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens question detail with the entry id as a
                                                        // String.
                                                        UserFunction.toQuestionDetail(mactivity,QuestionDetailWapActivity.class
                                                                ,String.valueOf(dataList.get(finalI).getRecommendData().get("question").get(finalG).getId()));
                                                    }
                                                });
                                                itemViewHolder.guessItemWrap.addView(tv);
                                            }
                                        }
                                        itemViewHolder.guessItemWrap.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "news":
                                    if(dataList.get(i).getRecommendData().get("news").size()>0)
                                    {
                                        for (int g=0;g<dataList.get(i).getRecommendData().get("news").size();g++)
                                        {
                                            if(g<2)
                                            {
                                                TextView tv = new TextView(mcontext);
                                                tv.setText(dataList.get(i).getRecommendData().get("news").get(g).getTitle());
                                                tv.setTextColor(mactivity.getResources().getColor(R.color.wordColor));
                                                tv.setTextSize(16);
                                                tv.setPadding(50,25,0,25);
                                                tv.setLines(1);
                                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                                tv.setBackgroundResource(R.drawable.common_list_top_border);
                                                final int finalG = g;
                                                final int finalI = i;
                                                tv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens news detail with the entry id as a String.
                                                        UserFunction.toNewsDetail(mactivity,NewsDetailActivity.class
                                                                ,String.valueOf(dataList.get(finalI).getRecommendData().get("news").get(finalG).getId()));
                                                    }
                                                });
                                                itemViewHolder.guessItemWrap.addView(tv);
                                            }
                                        }
                                        itemViewHolder.guessItemWrap.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "micro":
                                    if(dataList.get(i).getRecommendData().get("micro").size()>0)
                                    {
                                        for (int g=0;g<dataList.get(i).getRecommendData().get("micro").size();g++)
                                        {
                                            if(g<2)
                                            {
                                                TextView tv = new TextView(mcontext);
                                                tv.setText(dataList.get(i).getRecommendData().get("micro").get(g).getTitle());
                                                tv.setTextColor(mactivity.getResources().getColor(R.color.wordColor));
                                                tv.setTextSize(16);
                                                tv.setPadding(50,25,0,25);
                                                tv.setLines(1);
                                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                                tv.setBackgroundResource(R.drawable.common_list_top_border);
                                                final int finalG = g;
                                                final int finalI = i;
                                                tv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens micro detail with the entry id as a String.
                                                        UserFunction.toMicroDetail(mactivity,MicroDetailActivity.class
                                                                ,String.valueOf(dataList.get(finalI).getRecommendData().get("micro").get(finalG).getId()));
                                                    }
                                                });
                                                itemViewHolder.guessItemWrap.addView(tv);
                                            }
                                        }
                                        itemViewHolder.guessItemWrap.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Recommended users become a LinearLayout, horizontal by default,
                                // that holds a circle-cropped face loaded at 80 px and the user's
                                // name. As with the other categories, only the first two are
                                // shown.
                                case "users":
                                    if(dataList.get(i).getRecommendData().get("users").size()>0)
                                    {
                                        for (int g=0;g<dataList.get(i).getRecommendData().get("users").size();g++)
                                        {
                                            if(g<2)
                                            {
                                                LinearLayout ll = new LinearLayout(mcontext);
                                                ImageView face = new ImageView(mcontext);
                                                Glide.with(mactivity)
                                                        .load(dataList.get(i).getRecommendData().get("users").get(g).getFace())
                                                        .override(80)
                                                        .transform(new CircleCrop())
                                                        .into(face);
                                                // Right padding leaves a gap between the face and
                                                // the name.
                                                face.setPadding(0,0,50,0);
                                                TextView name = new TextView(mcontext);
                                                name.setText(dataList.get(i).getRecommendData().get("users").get(g).getName());
                                                name.setTextColor(mactivity.getResources().getColor(R.color.wordColor));
                                                name.setTextSize(16);
                                                final int finalG = g;
                                                final int finalI = i;
                                                ll.setPadding(50,25,0,25);
                                                ll.setBackgroundResource(R.drawable.common_list_top_border);
                                                ll.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // typeid 1 opens ServicerDetailActivity, 2 opens
                                                        // CompanyDetailActivity, and any other value opens
                                                        // UserZoneActivity. Each passes the user id as extra
                                                        // "id" and uses request code 200, so the hosting
                                                        // activity's onActivityResult receives the return.
                                                        if(dataList.get(finalI).getRecommendData().get("users").get(finalG).getTypeid()==1)
                                                        {
                                                            Intent intent = new Intent(mcontext, ServicerDetailActivity.class);
                                                            intent.putExtra("id", dataList.get(finalI).getRecommendData().get("users").get(finalG).getId());
                                                            mactivity.startActivityForResult(intent, 200);
                                                        }else if(dataList.get(finalI).getRecommendData().get("users").get(finalG).getTypeid()==2)
                                                        {
                                                            Intent intent = new Intent(mcontext, CompanyDetailActivity.class);
                                                            intent.putExtra("id", dataList.get(finalI).getRecommendData().get("users").get(finalG).getId());
                                                            mactivity.startActivityForResult(intent, 200);
                                                        }else{
                                                            Intent intent = new Intent(mcontext, UserZoneActivity.class);
                                                            intent.putExtra("id", dataList.get(finalI).getRecommendData().get("users").get(finalG).getId());
                                                            mactivity.startActivityForResult(intent, 200);
                                                        }
                                                    }
                                                });
                                                ll.addView(face);
                                                ll.addView(name);
                                                itemViewHolder.guessItemWrap.addView(ll);
                                            }
                                        }
                                        itemViewHolder.guessItemWrap.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                        // Wired only when the map is non-empty; it opens SearchActivity with the
                        // same request code 200.
                        itemViewHolder.normalSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mcontext,SearchActivity.class);
                                mactivity.startActivityForResult(intent,200);
                            }
                        });
                        // Shown whenever the map has any key, even when no category added an
                        // entry.
                        itemViewHolder.guessWrap.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ex){}
                // Loaded outside the try, so the other party's face appears even when the
                // recommendation panel fails.
                Glide.with(mcontext)
                        .load(dataList.get(i).getFace())
                        .transform(new RoundedCorners(20))
                        .into(itemViewHolder.repeatFace);
                itemViewHolder.repeatWrap.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are set on every bind for every row type, replacing those left on the recycled
        // views; the captured i is the position at bind time.
        itemViewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickD(dataList.get(i).getId());
                }
                // Hides the time and the button block at once, without waiting for the list to
                // change. The next bind makes the time visible again and decides twoWrap from the
                // data.
                itemViewHolder.time.setVisibility(View.GONE);
                itemViewHolder.twoWrap.setVisibility(View.GONE);
            }
        });
        itemViewHolder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickY(dataList.get(i).getId());
                }
                // Same immediate hiding as the del button, after reporting the letter id through
                // onClickY.
                itemViewHolder.time.setVisibility(View.GONE);
                itemViewHolder.twoWrap.setVisibility(View.GONE);
            }
        });
        // Both faces report the letter's getOneid(), the same value the side check uses.
        itemViewHolder.myFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickU(dataList.get(i).getOneid());
                }
            }
        });
        itemViewHolder.repeatFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickU(dataList.get(i).getOneid());
                }
            }
        });
        // The copy action puts the letter text on the clipboard as plain text with an empty label,
        // then dismisses. The negative action only dismisses.
        itemViewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    new QMUIDialog.MessageDialogBuilder(mcontext)
                            .setMessage("一键复制")
                            .addAction("复制", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    ClipData myClip = ClipData.newPlainText("", dataList.get(i).getLetter());
                                    ClipboardManager myClipboard = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    myClipboard.setPrimaryClip(myClip);
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }
            }
        });
        // Other-party text is not copied here; the listener gets both the letter id and its text.
        itemViewHolder.repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickR(dataList.get(i).getId(),dataList.get(i).getLetter());
                }
            }
        });
        // Both images report the same getLetterImg() URL, and a tap can happen only on a row where
        // that image was made visible.
        itemViewHolder.commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.previewImg(dataList.get(i).getLetterImg());
                }
            }
        });
        itemViewHolder.repeatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.previewImg(dataList.get(i).getLetterImg());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per letter in the shared list.
        return dataList.size();
    }
}
