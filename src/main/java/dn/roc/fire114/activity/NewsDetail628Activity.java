/*
 * Shows one news article. The body loads into a WebView whose script can call back through the
 * "Blink" bridge, while Retrofit requests fill the title, author block, counters and a
 * RecyclerView of top-level comments. Tapping a comment opens a sliding reply panel built by
 * serializeRepeatList, which also sets the shared fields commentType, targetid and repeattoid.
 * commentOrRepeat reads those fields when either submit button is pressed, so the same buttons
 * post a top-level comment, a reply to a comment, or a reply to a reply. onResume refreshes the
 * login state and the collect, agree and recommend icons, and schedules a read report after 15
 * seconds, which onPause cancels.
 */
package dn.roc.fire114.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.CommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AgreeTotal;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.NewsDetail;
import dn.roc.fire114.data.NewsDetailTotal;
import dn.roc.fire114.data.RealRead;
import dn.roc.fire114.data.ResCommon;
import dn.roc.fire114.data.UserAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 新闻详情页
 * */
public class NewsDetail628Activity extends AppCompatActivity {

    private ImageView thumb;//缩略图
    private RecyclerView commentWrap;//评论容器
    /**
     * Stays null until the detail response arrives, because it is created inside that callback
     * with commentlist as its backing list.
     */
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    private EditText contentWrap;//评论内容
    /**
     * Text field inside the sliding reply panel; it supplies the text for both the "repeat" and
     * "repeatto" modes, while contentWrap supplies the text for top-level comments.
     */
    private EditText repeatWrap;//动画评论内容
    private TextView repeatBtn;//回复按钮
    private TextView acount;//点赞数量
    private TextView rcount;//推荐数量
    private TextView ccount;//收藏数量
    private TextView guanzhu;
    private TextView submit;//提交评论
    private WebView detail;//详情容器
    private ImageView collect;
    private ImageView agree;
    private ImageView recommend;
    private LinearLayout cwrap;
    private LinearLayout awrap;
    private LinearLayout rwrap;
    /**
     * Null until the detail request succeeds; the share button and commentOrRepeat check for null
     * before reading it, and the follow, profile and toggle handlers that read it are only
     * attached or reachable after it is set.
     */
    private NewsDetail newsDetail;
    /**
     * -1 means logged out; it is read again in onCreate and onResume, so a login completed in
     * LoginActivity takes effect on return.
     */
    private int userid=-1;
    /**
     * Sent only with comment reports; it is refreshed together with userid.
     */
    private String authtoken="0";
    /**
     * commentlist is the same instance the adapter holds, so later code changes it in place
     * (clear, addAll, remove) and then notifies the adapter instead of replacing it. repeatAList
     * is replaced each time the reply panel opens.
     */
    private List<CommentItem> commentlist=new ArrayList<CommentItem>(),repeatAList=new ArrayList<CommentItem>();
    /**
     * commentType takes the values "comment", "repeat" or "repeatto" and selects the branch in
     * commentOrRepeat. repeatComment holds the text of the reply being answered and is sent only
     * in "repeatto" mode.
     */
    private String commentType="comment",repeatComment;
    /**
     * outerAWrap is the dimmed overlay that hosts the reply panel and closes it when tapped.
     * innerARepeatWrap holds the reply rows built in code, and the close animation empties it.
     */
    private LinearLayout outerAWrap,innerARepeatWrap;
    /**
     * targetid is the top-level comment id a reply attaches to, and repeattoid is the user being
     * answered; both are reset whenever the panel opens. guanzhuholder starts at the follower
     * count and moves by one with each follow or unfollow reply.
     */
    private int repeattoid=0,targetid=0,guanzhuholder=0;
    private String newsid;
    /**
     * Rebuilt on every resume of a logged-in user and posted on scoreHandle; onPause removes it,
     * so only an uninterrupted 15-second stay sends the read report.
     */
    private Runnable scoreRunnable;
    /**
     * Created during field initialisation on the main thread, so it posts to the main looper and
     * the runnable's toasts run on the UI thread.
     */
    private Handler scoreHandle = new Handler();

    private ScrollView ascroll;
    /**
     * Screen height in pixels. It sizes the reply panel and is also the starting offset of its
     * slide-in animation.
     */
    private int screenHeight=0;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * The panel that slides up inside outerAWrap; its height is set in onCreate.
     */
    private LinearLayout innerAWrap;

    /**
     * Binds the views, starts the WebView load and the detail request in parallel, and attaches
     * every click and focus handler. Handlers that need article data either check newsDetail or
     * are created inside the detail callback.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newsdetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before the detail request is built, because that request sends userid to the
        // server.
        userid= UserFunction.getUseridSimple(this);
        authtoken=UserFunction.getAuthCode(this);

        // Must be a decimal integer string, because it is parsed with Integer.parseInt for the
        // detail request. The collect, agree, recommend and read calls send it unparsed.
        newsid=getIntent().getStringExtra("id");

        detail=(WebView)findViewById(R.id.newsdetail_detail);
        // Mixed-content compatibility lets the secure page load some insecure subresources;
        // JavaScript and DOM storage are enabled for the page's scripts.
        detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        detail.getSettings().setJavaScriptEnabled(true);
        detail.getSettings().setDomStorageEnabled(true);
        // Exposes ToOther to page script under the name "Blink", so the page calls Blink.blink(id,
        // type) to navigate or scroll natively.
        detail.addJavascriptInterface(new ToOther(),"Blink");
        // Loads the app version of the article page, with newsid appended as the id query
        // parameter.
        detail.loadUrl("https://new.fire114.cn/zx/appdetail?id="+newsid);

        thumb=(ImageView)findViewById(R.id.newsdetail_thumb);
        commentWrap=(RecyclerView)findViewById(R.id.newsdetail_comment);
        // The list sits inside the page's ScrollView; turning nested scrolling off lets the outer
        // view do all the scrolling.
        commentWrap.setNestedScrollingEnabled(false);
        commentManager=new LinearLayoutManager(this);
        commentWrap.setLayoutManager(commentManager);
        contentWrap=(EditText) findViewById(R.id.newsdetail_comment_content);
        repeatWrap=(EditText) findViewById(R.id.newsdetail_animation_inner_repeat_cont);
        repeatBtn=(TextView) findViewById(R.id.newsdetail_animation_inner_repeat_btn);
        submit=(TextView) findViewById(R.id.newsdetail_comment_submit);
        collect=(ImageView) findViewById(R.id.newsdetail_collect);
        // All three action icons start in their "not set" state. onResume swaps in the filled
        // versions for a logged-in user according to the server flags.
        Glide.with(this).load(R.mipmap.collect).into(collect);
        recommend=(ImageView) findViewById(R.id.newsdetail_recommend);
        Glide.with(this).load(R.mipmap.recommend).into(recommend);
        agree=(ImageView) findViewById(R.id.newsdetail_agree);
        Glide.with(this).load(R.mipmap.agree).into(agree);
        ccount=(TextView)findViewById(R.id.newsdetail_collect_count);
        acount=(TextView)findViewById(R.id.newsdetail_agree_count);
        rcount=(TextView)findViewById(R.id.newsdetail_recommend_count);
        cwrap=(LinearLayout) findViewById(R.id.newsdetail_collect_wrap);
        awrap=(LinearLayout) findViewById(R.id.newsdetail_agree_wrap);
        rwrap=(LinearLayout) findViewById(R.id.newsdetail_recommend_wrap);
        // Used below, e.g. a 1920-pixel screen gives the panel a height of 1920 - 180 = 1740,
        // leaving a 180-pixel strip of the overlay visible above it.
        screenHeight=UserFunction.getDisplay(this).heightPixels;
        outerAWrap=(LinearLayout)findViewById(R.id.newsdetail_animation_outer_wrap);
        innerAWrap=(LinearLayout)findViewById(R.id.newsdetail_animation_inner_wrap);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenHeight-180);
        innerAWrap.setLayoutParams(layoutParams);
        innerARepeatWrap=(LinearLayout)findViewById(R.id.newsdetail_animation_inner_repeat_wrap);

        // Runs asynchronously, and Retrofit delivers its callbacks on the main thread, so the view
        // updates inside are made on the UI thread.
        UserFunction.request.getNewsDetail(Integer.parseInt(newsid),userid).enqueue(new Callback<NewsDetailTotal>() {
            @Override
            public void onResponse(Call<NewsDetailTotal> call, Response<NewsDetailTotal> response) {
                // A missing body (for example, an error status) leaves only the WebView content
                // and the static views on screen.
                if(response.body() == null){
                    return;
                }
                newsDetail=response.body().getNews();
                System.out.println("jumpurl"+newsDetail.getJump_url());
                // A non-empty jump address means the article is an external link: it opens
                // WapDetailActivity with that address and closes this screen.
                if(newsDetail.getJump_url().length()>0){
                    Intent tintent = new Intent(NewsDetail628Activity.this, WapDetailActivity.class);
                    tintent.putExtra("linkpath",newsDetail.getJump_url());
                    startActivityForResult(tintent, 200);
                    finish();
                }
                ((TextView)findViewById(R.id.newsdetail_title)).setText(newsDetail.getTitle());

                ((TextView)findViewById(R.id.newsdetail_addtime)).setText(newsDetail.getCreate_time());

                // The author label is filled only when the author string is non-empty; otherwise
                // it keeps its layout text.
                if(newsDetail.getAuthor().length()>0){
                    ((TextView)findViewById(R.id.newsdetail_author)).setText("作者:"+newsDetail.getAuthor());
                }
                ((TextView)findViewById(R.id.newsdetail_look)).setText("浏览:"+newsDetail.getView_count());
                // The user block with face, name and follow button appears only when is_user is 1
                // and the author id is positive. Otherwise the newsdetail_gf_wrap block is shown
                // instead.
                if(newsDetail.getIs_user()==1&&newsDetail.getCms_users_id()>0){
                    //是否是用户
                    ((LinearLayout)findViewById(R.id.newsdetail_isuser_wrap)).setVisibility(View.VISIBLE);
                    // Decodes the avatar at 75x75 pixels before rounding its corners with a
                    // 40-pixel radius.
                    Glide.with(NewsDetail628Activity.this).load(newsDetail.getBface()).override(75,75).transform(new RoundedCorners(40)).into((ImageView)findViewById(R.id.newsdetail_isuser_face));

                    ((TextView)findViewById(R.id.newsdetail_isuser_name)).setText(newsDetail.getName());
                    ((TextView)findViewById(R.id.newsdetail_createtime)).setText(newsDetail.getCreate_time());
                    // Starting follower count; the follow callback below adjusts it by one.
                    guanzhuholder=newsDetail.getGuanzhucount();
                    guanzhu=(TextView)findViewById(R.id.newsdetail_isuser_guanzhu);
                    // An isguanzhu value of 1 shows the "followed" style, and any other value
                    // shows the "follow" style.
                    if(newsDetail.getIsguanzhu()==1){
                        guanzhu.setBackgroundResource(R.drawable.unexchange_border_radius);
                        guanzhu.setText("已关注");
                    }else{
                        guanzhu.setBackgroundResource(R.drawable.exchange_border_radius);
                        guanzhu.setText("关注");
                    }
                    // A logged-out tap opens LoginActivity. Otherwise guanzhuUser toggles the
                    // follow on the server, and its one-character reply decides the feedback.
                    guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(userid<=0){
                                Intent loginIntent=new Intent(NewsDetail628Activity.this, LoginActivity.class);
                                startActivityForResult(loginIntent,200);
                            }else{
                                UserFunction.request.guanzhuUser(userid,newsDetail.getCms_users_id()).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // Reply codes: "1" means not logged in and "2" means bad
                                        // follow data (toast only), "3" means now followed and "4"
                                        // means unfollowed (button and count change). Any other
                                        // reply is ignored.
                                        if(response.body().equals("1")){
                                            Toast.makeText(NewsDetail628Activity.this,"请先登录",Toast.LENGTH_LONG).show();
                                        }else if(response.body().equals("2")){
                                            Toast.makeText(NewsDetail628Activity.this,"关注信息有误",Toast.LENGTH_LONG).show();
                                        }else if(response.body().equals("3")){
                                            Toast.makeText(NewsDetail628Activity.this,"关注成功",Toast.LENGTH_LONG).show();
                                            guanzhu.setBackgroundResource(R.drawable.unexchange_border_radius);
                                            guanzhu.setText("已关注");
                                            guanzhuholder=guanzhuholder+1;
                                        }else if(response.body().equals("4")){
                                            Toast.makeText(NewsDetail628Activity.this,"取消关注",Toast.LENGTH_LONG).show();
                                            guanzhu.setBackgroundResource(R.drawable.exchange_border_radius);
                                            guanzhu.setText("关注");
                                            guanzhuholder=guanzhuholder-1;
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    });
                    (findViewById(R.id.newsdetail_isuser_face)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent tintent = new Intent(NewsDetail628Activity.this, UserZoneActivity.class);
                            tintent.putExtra("id",newsDetail.getCms_users_id());
                            startActivityForResult(tintent, 200);
                        }
                    });
                    (findViewById(R.id.newsdetail_isuser_name)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent tintent = new Intent(NewsDetail628Activity.this, UserZoneActivity.class);
                            tintent.putExtra("id",newsDetail.getCms_users_id());
                            startActivityForResult(tintent, 200);
                        }
                    });
                }else{
                    ((LinearLayout)findViewById(R.id.newsdetail_gf_wrap)).setVisibility(View.VISIBLE);
                }
                // The banner appears only above 300 views: "301" shows it and "300" does not. The
                // count must be an integer string.
                if(Integer.parseInt(newsDetail.getView_count())>300){
                    Glide.with(NewsDetail628Activity.this).load("https://new.fire114.cn/app/questiondetailadver.jpg").into((ImageView)findViewById(R.id.newsdetail_adverdnfire));
                    ((RelativeLayout)findViewById(R.id.newsdetail_adver)).setVisibility(View.VISIBLE);
                }

                // These counters must stay plain integers, because the collect, agree and
                // recommend handlers parse their text and add or subtract one.
                acount.setText(String.valueOf(newsDetail.getAgree()));
                ccount.setText(String.valueOf(newsDetail.getCollect()));
                rcount.setText(String.valueOf(newsDetail.getRecommend()));
                // The face path is relative and gets the site host prefixed. The same thumb view
                // is handed to the share sheet.
                Glide.with(NewsDetail628Activity.this).load("https://new.fire114.cn"+newsDetail.getRealface()).into(thumb);

                // The list is filled before the adapter is created, so the first layout already
                // shows the loaded comments.
                commentlist.addAll(response.body().getComments());
                commentAdapter=new CommentAdapter(commentlist,NewsDetail628Activity.this,"news");
                commentWrap.setAdapter(commentAdapter);

                ((CommentAdapter)commentAdapter).setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(final String commentid, final int commentuserid, final String username, final int commenttargetid, final  String comment, final String face, final String time) {
                        // Both the tap and the "show replies" callback load this comment's replies
                        // with type "article" and pass them to serializeRepeatList with the tapped
                        // comment's author, text, face and time for the panel header.
                        UserFunction.request2.getCommonRepeat(Integer.parseInt(commentid),"article",userid).enqueue(new Callback<List<CommentItem>>() {
                            @Override
                            public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                serializeRepeatList(commentid,commentuserid,username,commenttargetid,comment,face,time,response.body());
                            }

                            @Override
                            public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                                System.out.println("t"+t);
                            }
                        });
                    }

                    @Override
                    public void getRepeat(final  String commentid, int pos, final int commentuserid, final String username, final int commenttargetid, final  String comment, final String face, final String time) {
                        UserFunction.request2.getCommonRepeat(Integer.parseInt(commentid),"article",userid).enqueue(new Callback<List<CommentItem>>() {
                            @Override
                            public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                serializeRepeatList(commentid,commentuserid,username,commenttargetid,comment,face,time,response.body());
                            }

                            @Override
                            public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                                System.out.println("t"+t);
                            }
                        });
                    }

                    @Override
                    public void setAgree(final String commentId, final String agreecount, final ImageView agreeIcon, final TextView agreeCountView) {
                        if(userid<=0){
                            Intent loginIntent=new Intent(NewsDetail628Activity.this, LoginActivity.class);
                            startActivityForResult(loginIntent,200);
                        }else{
                            UserFunction.request.setAgree(commentId,userid,"cms_comments_copy").enqueue(new Callback<AgreeTotal>() {
                                @Override
                                public void onResponse(Call<AgreeTotal> call, Response<AgreeTotal> response) {
                                    // Status 0 means liked: filled icon and count + 1. Status 2
                                    // means unliked: plain icon and the original count. With
                                    // agreecount "5", status 0 shows 6 and status 2 shows 5; other
                                    // statuses change nothing.
                                    if(response.body().getStatus()==0){
                                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.dzd57).into(agreeIcon);
                                        agreeCountView.setText(String.valueOf(Integer.parseInt(agreecount)+1));
                                    }else if(response.body().getStatus()==2){
                                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.dz57).into(agreeIcon);
                                        agreeCountView.setText(String.valueOf(Integer.parseInt(agreecount)));
                                    }
                                }

                                @Override
                                public void onFailure(Call<AgreeTotal> call, Throwable t) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onClickUser(int userId) {
                        Intent tintent = new Intent(NewsDetail628Activity.this, UserZoneActivity.class);
                        tintent.putExtra("id",userId);
                        startActivityForResult(tintent, 200);
                    }

                    @Override
                    public void onDelete(final String commentid, final int pos) {
                        QMUIDialog.MessageDialogBuilder builder=new QMUIDialog.MessageDialogBuilder(NewsDetail628Activity.this)
                                .setTitle("删除评论")
                                .setMessage("评论删除后不可恢复，是否继续操作？")
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The item is captured by reference before the request, so the
                                // removal after the response drops that comment even if the list
                                // has been changed in the meantime.
                                final CommentItem item = commentlist.get(pos);
                                UserFunction.request.deleteNewsComment(userid,commentid).enqueue(new Callback<ResCommon>() {
                                    @Override
                                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                                        Toast.makeText(NewsDetail628Activity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                        // Only status 0 removes the row; the server message is
                                        // shown as a toast in every case.
                                        if(response.body().getStatus()==0){
                                            commentlist.remove(item);
                                            commentAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResCommon> call, Throwable t) {

                                    }
                                });
                                // The dialog closes right away rather than waiting for the server
                                // reply.
                                dialog.dismiss();
                            }
                        });
                        builder.create(mCurrentDialogStyle).show();
                    }

                    @Override
                    public void onReport(final String commentid, final int pos) {
                        // Reporting needs a logged-in user; otherwise LoginActivity opens.
                        if(userid>0){
                            new QMUIDialog.MessageDialogBuilder(NewsDetail628Activity.this).setMessage("您确定要对此内容进行举报吗？")
                                    .addAction("暂不举报", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    }).addAction(0, "我要举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    final CommentItem item = commentlist.get(pos);
                                    UserFunction.request2.reportComment("article",commentid,userid,authtoken).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            // An "ok" reply hides the reported comment from this
                                            // list. Any other reply is shown as a toast.
                                            if(response.body().equals("ok")){
                                                commentlist.remove(item);
                                                commentAdapter.notifyDataSetChanged();
                                            }else{
                                                Toast.makeText(NewsDetail628Activity.this,response.body(),Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }).create(mCurrentDialogStyle).show();
                        }else{
                            Intent loginIntent=new Intent(NewsDetail628Activity.this, LoginActivity.class);
                            startActivityForResult(loginIntent,200);
                        }
                    }
                });

                // After loading, a non-empty list shows "no more comments" under it, and an empty
                // list shows an invitation to post the first one.
                if(commentlist.size()>0){
                    ((TextView)findViewById(R.id.newsdetail_info)).setText("暂无更多评论");
                }else{
                    ((TextView)findViewById(R.id.newsdetail_info)).setText("暂无评论，赶紧抢个沙发吧！");
                }
            }

            @Override
            public void onFailure(Call<NewsDetailTotal> call, Throwable t) {

            }
        });

        (findViewById(R.id.newsdetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        (findViewById(R.id.newsdetail_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share sheet needs the title, summary and face, so it waits for the detail
                // response.
                if(newsDetail == null){
                    Toast.makeText(NewsDetail628Activity.this, "数据加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the article id with a share-page base address and the absolute thumbnail
                // address, from which the helper builds the shared content.
                UserFunction.showSimpleBottomSheetGrid(NewsDetail628Activity.this,NewsDetail628Activity.this,thumb,newsid,newsDetail.getTitle(),newsDetail.getSummary(),"https://new.fire114.cn/zx/detail?id=","https://new.fire114.cn"+newsDetail.getRealface());
            }
        });

        (findViewById(R.id.newsdetail_adverdnfire)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner opens AdverDnfireActivity; the close button below only hides the
                // banner for this visit.
                Intent tintent = new Intent(NewsDetail628Activity.this, AdverDnfireActivity.class);
                startActivityForResult(tintent, 200);
            }
        });

        (findViewById(R.id.newsdetail_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RelativeLayout)findViewById(R.id.newsdetail_adver)).setVisibility(View.GONE);
            }
        });

        (findViewById(R.id.newsdetail_animation_inner_wrap_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel's close button reuses the overlay's click handler, so both paths run
                // the same fade-out and state reset.
                outerAWrap.callOnClick();
            }
        });

        outerAWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades out over 300 ms. When the fade ends, commentType goes back to "comment",
                // the overlay is hidden and the reply rows are removed, so the bottom submit posts
                // top-level comments again and the next panel opens empty.
                outerAWrap.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                commentType="comment";
                                outerAWrap.setVisibility(View.GONE);
                                innerARepeatWrap.removeAllViews();
                            }
                        });
            }
        });

        // Both buttons call the same method; which text field is read depends on commentType, not
        // on which button was pressed.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentOrRepeat();
            }
        });

        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentOrRepeat();
            }
        });

        // While the comment field has focus, the three action counters are hidden and the submit
        // button takes their place. Losing focus swaps them back.
        contentWrap.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    //隐藏
                    cwrap.setVisibility(View.GONE);
                    awrap.setVisibility(View.GONE);
                    rwrap.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                }else{
                    submit.setVisibility(View.GONE);
                    cwrap.setVisibility(View.VISIBLE);
                    awrap.setVisibility(View.VISIBLE);
                    rwrap.setVisibility(View.VISIBLE);
                }
            }
        });

        // The collect reply text decides the direction: "取消收藏" means removed (count - 1, plain
        // icon), and any other reply counts as added (count + 1, filled icon). For example, "12"
        // becomes "11" or "13", and the server text is shown as a toast.
        cwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid>0){
                    UserFunction.request.collect(newsid,userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if(response.body().equals("取消收藏")){
                                ccount.setText(String.valueOf(Integer.parseInt(ccount.getText().toString())-1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.collect).into(collect);
                            }else{
                                ccount.setText(String.valueOf(Integer.parseInt(ccount.getText().toString())+1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.collected).into(collect);
                            }
                            Toast.makeText(NewsDetail628Activity.this,response.body(),Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    // Unlike the follow button, a logged-out tap here only shows a toast and does
                    // not open login.
                    Toast.makeText(NewsDetail628Activity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same pattern as collect: "取消点赞" means the like was removed and lowers the count by one.
        // Any other reply raises it by one and shows the filled icon.
        awrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid>0){
                    UserFunction.request.agree(newsid,userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if(response.body().equals("取消点赞")){
                                acount.setText(String.valueOf(Integer.parseInt(acount.getText().toString())-1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.agree).into(agree);
                            }else{
                                acount.setText(String.valueOf(Integer.parseInt(acount.getText().toString())+1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.agreed).into(agree);
                            }
                            Toast.makeText(NewsDetail628Activity.this,response.body(),Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(NewsDetail628Activity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same pattern again: "取消推荐" lowers the recommend count and shows the plain icon. Any
        // other reply raises it and shows the filled icon.
        rwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid>0){
                    UserFunction.request.recommend(newsid,userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if(response.body().equals("取消推荐")){
                                rcount.setText(String.valueOf(Integer.parseInt(rcount.getText().toString())-1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.recommend).into(recommend);
                            }else{
                                rcount.setText(String.valueOf(Integer.parseInt(rcount.getText().toString())+1));
                                Glide.with(NewsDetail628Activity.this).load(R.mipmap.recommended).into(recommend);
                            }
                            Toast.makeText(NewsDetail628Activity.this,response.body(),Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(NewsDetail628Activity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });

        (findViewById(R.id.newsdetail_top)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the whole page, including the WebView and comments, back to the top.
                ascroll=(ScrollView)findViewById(R.id.newsdetail_content);
                ascroll.smoothScrollTo(0,0);
            }
        });

    }

    /*
     * 清空WebView内容与缓存
     * */
    @Override
    protected void onDestroy() {
        // Loading a blank page and clearing the cache before destroy() releases the article
        // content held by the WebView.
        super.onDestroy();
        detail.loadUrl("about:blank");
        detail.clearCache(true);
        detail.destroy();
    }


    /**
     * Hiding the keyboard needs the window token of a view; type 2 uses the reply panel's field,
     * and any other value uses the bottom comment field.
     */
    public void hideKeyBoard(int type){
        if(type==2){
            InputMethodManager imm=(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(repeatWrap.getWindowToken(),0);
        }else{
            InputMethodManager imm=(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentWrap.getWindowToken(),0);
        }
    }

    /**
     * The soft keyboard is only shown for a focused view, so focus is requested (also in touch
     * mode) before showSoftInput.
     */
    public void useKeyBoard(){
        repeatWrap.requestFocus();
        repeatWrap.requestFocusFromTouch();
        InputMethodManager imm=(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(repeatWrap,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userid=UserFunction.getUseridSimple(this);
        authtoken=UserFunction.getAuthCode(this);
        // 获取登录信息
        // 查询用户收藏点赞信息
        if(userid>0){
            // For each flag, "2" means the user has already collected, agreed or recommended and
            // shows the filled icon; any other value shows the plain one.
            UserFunction.request.isCollect(newsid,userid).enqueue(new Callback<UserAction>() {
                @Override
                public void onResponse(Call<UserAction> call, Response<UserAction> response) {
                    if(response.body().getIsCollect().equals("2")){
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.collected).into(collect);
                    }else {
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.collect).into(collect);
                    }
                    if(response.body().getIsAgree().equals("2")){
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.agreed).into(agree);
                    }else {
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.agree).into(agree);
                    }
                    if(response.body().getIsRecommend().equals("2")){
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.recommended).into(recommend);
                    }else {
                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.recommend).into(recommend);
                    }
                }

                @Override
                public void onFailure(Call<UserAction> call, Throwable t) {

                }
            });
            // Each resume builds a new runnable that, after 15000 ms, calls realRead and toasts
            // the server message. Leaving earlier cancels it in onPause, and coming back restarts
            // the full 15 seconds.
            scoreRunnable = new Runnable() {
                @Override
                public void run() {
                    // The try covers only exceptions raised while building or enqueuing the call;
                    // errors inside the callback are not caught here.
                    try {
                        UserFunction.request.realRead(userid,newsid).enqueue(new Callback<RealRead>() {
                            @Override
                            public void onResponse(Call<RealRead> call, Response<RealRead> response) {
                                Toast.makeText(NewsDetail628Activity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(Call<RealRead> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(NewsDetail628Activity.this,String.valueOf(e),Toast.LENGTH_SHORT).show();
                    }
                }
            };
            scoreHandle.postDelayed(scoreRunnable,15000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending read report so that time spent away from the screen does not count.
        scoreHandle.removeCallbacks(scoreRunnable);
        System.out.println("op");
    }

    /**
     * Fills the panel header with the tapped comment, stores the replies and builds one row per
     * reply into innerARepeatWrap. It then sets the default reply target to that comment and
     * animates the overlay in.
     */
    private void serializeRepeatList(final String commentid, final int commentuserid, final  String username, final int commenttargetid, final String comment, final String face, final  String time, final List<CommentItem> repeatAList){
        Glide.with(NewsDetail628Activity.this).load(face).transform(new CircleCrop()).into((ImageView)findViewById(R.id.newsdetail_animation_inner_comment_face));
        ((TextView)findViewById(R.id.newsdetail_animation_inner_comment_name)).setText(username);
        ((TextView)findViewById(R.id.newsdetail_animation_inner_comment_comment)).setText(comment);
        ((TextView)findViewById(R.id.newsdetail_animation_inner_comment_time)).setText(time);
        // Replaces the list shared with commentOrRepeat, which uses its size to compute the reply
        // count after posting.
        this.repeatAList=repeatAList;
        if(this.repeatAList.size()>0){
            ((TextView)findViewById(R.id.newsdetail_animation_inner_repeat_count)).setText(this.repeatAList.size()+"条回复");
            // Each row is a vertical wrap holding a top line (face, name, like icon, like count),
            // the message, an optional quoted text and the time.
            for(final CommentItem item:this.repeatAList){
                final LinearLayout wrap=new LinearLayout(NewsDetail628Activity.this);//回复项容器
                final LinearLayout top=new LinearLayout(NewsDetail628Activity.this);
                final ImageView tface=new ImageView(NewsDetail628Activity.this);
                final TextView tname=new TextView(NewsDetail628Activity.this);
                final TextView tcomment=new TextView(NewsDetail628Activity.this);
                final TextView ttime=new TextView(NewsDetail628Activity.this);
                final ImageView tmpImageA=new ImageView(NewsDetail628Activity.this);
                final TextView tmpTextA=new TextView(NewsDetail628Activity.this);

                wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                wrap.setPadding(30, 0, 15, 20);
                wrap.setOrientation(LinearLayout.VERTICAL);

                top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                top.setGravity(Gravity.CENTER_VERTICAL);
                Glide.with(NewsDetail628Activity.this).load(item.getFace()).override(60,60).transform(new CircleCrop()).into(tface);

                // A weight of 1 lets the name take the spare width, which pushes the like icon and
                // count to the right edge.
                tname.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                tname.setTextColor(getResources().getColor(R.color.authgrey));
                tname.setTextSize(12);
                tname.setPadding(20,0,0,0);
                tname.setText(item.getName());
                try{
                    // The agree field lists the ids of users who liked the reply. Splitting on
                    // non-digit runs turns "3,15,27" into 3, 15 and 27, so user 15 sees the filled
                    // icon. A logged-out "-1" never matches, and an empty field leaves the icon
                    // without an image.
                    if(item.getAgree().length()>0){
                        if(Arrays.asList(item.getAgree().split("\\D+")).contains(String.valueOf(userid))){
                            Glide.with(NewsDetail628Activity.this).load(R.mipmap.dzd57).override(60,60).into(tmpImageA);
                        }else{
                            Glide.with(NewsDetail628Activity.this).load(R.mipmap.dz57).override(60,60).into(tmpImageA);
                        }
                    }
                }catch (Exception e){
                    System.out.println(e);
                }

                tmpTextA.setTextColor(getResources().getColor(R.color.authgrey2));
                tmpTextA.setTextSize(12);
                tmpTextA.setPadding(10,0,0,0);
                tmpTextA.setText(item.getAgreecount());
                tmpImageA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(userid<=0){
                            Intent loginIntent=new Intent(NewsDetail628Activity.this, LoginActivity.class);
                            startActivityForResult(loginIntent,200);
                        }else{
                            // Status 0 shows count + 1 and status 2 shows the count, both based on
                            // the count loaded with the reply. Repeated toggles therefore move
                            // between n and n + 1 instead of drifting.
                            UserFunction.request.setAgree(item.getId(),userid,"cms_comments_copy").enqueue(new Callback<AgreeTotal>() {
                                @Override
                                public void onResponse(Call<AgreeTotal> call, Response<AgreeTotal> response) {
                                    if(response.body().getStatus()==0){
                                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.dzd57).into(tmpImageA);
                                        tmpTextA.setText(String.valueOf(Integer.parseInt(item.getAgreecount())+1));
                                    }else if(response.body().getStatus()==2){
                                        Glide.with(NewsDetail628Activity.this).load(R.mipmap.dz57).into(tmpImageA);
                                        tmpTextA.setText(item.getAgreecount());
                                    }
                                }

                                @Override
                                public void onFailure(Call<AgreeTotal> call, Throwable t) {

                                }
                            });
                        }
                    }
                });

                top.addView(tface);
                top.addView(tname);
                top.addView(tmpImageA);
                top.addView(tmpTextA);

                tcomment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                tcomment.setTextColor(getResources().getColor(R.color.authBlack));
                tcomment.setPadding(30,15,15,15);
                tcomment.setTextSize(16);
                tcomment.setText(item.getRealmessage());
                // Tapping the message toggles between two targets. With the reply field focused it
                // switches back to answering the top-level comment and hides the keyboard.
                // Otherwise it prepares a "repeatto" reply quoting this reply, addressed to its
                // author, and opens the keyboard.
                tcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(repeatWrap.hasFocus()){
                            commentType="repeat";
                            targetid=Integer.parseInt(commentid);
                            repeatWrap.setText("");
                            repeatWrap.setHint("请回复有价值的信息");
                            repeattoid=commentuserid;
                            hideKeyBoard(2);
                            repeatWrap.clearFocus();
                        }else{
                            commentType="repeatto";
                            repeatComment=item.getRealmessage();
                            targetid=Integer.parseInt(commentid);
                            repeatWrap.setText("");
                            repeatWrap.setHint("回复 "+item.getName()+":");
                            repeattoid=item.getUserid();
                            useKeyBoard();
                        }
                    }
                });
                wrap.addView(top);
                wrap.addView(tcomment);

                // The quoted text is shown only when it is longer than one character, so "" or a
                // single character adds no line.
                if(item.getComment().length()>1){
                    final TextView rcomment=new TextView(NewsDetail628Activity.this);
                    rcomment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    rcomment.setTextColor(getResources().getColor(R.color.authgrey));
                    rcomment.setPadding(40,0,15,15);
                    rcomment.setTextSize(12);
                    rcomment.setText(item.getComment());
                    wrap.addView(rcomment);
                }

                ttime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                ttime.setTextColor(getResources().getColor(R.color.authgrey));
                ttime.setPadding(0,0,15,0);
                ttime.setGravity(Gravity.RIGHT);
                ttime.setTextSize(12);
                ttime.setText(item.getRealtime());
                wrap.addView(ttime);

                // Tapping the rest of a row always resets the target to the top-level comment, its
                // author and the plain hint.
                wrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentType="repeat";
                        targetid=Integer.parseInt(commentid);
                        repeatWrap.setText("");
                        repeatWrap.setHint("请回复有价值的信息");
                        repeattoid=commentuserid;
                        hideKeyBoard(2);
                        repeatWrap.clearFocus();
                    }
                });

                // Rows are appended in the order the server returned them.
                innerARepeatWrap.addView(wrap);
            }
        }else{
            ((TextView)findViewById(R.id.newsdetail_animation_inner_repeat_count)).setText("0条回复");
            // A placeholder row for a comment with no replies; the close animation removes it
            // together with any other rows.
            TextView empty=new TextView(NewsDetail628Activity.this);
            empty.setPadding(30, 15, 15, 15);
            empty.setTextColor(getResources().getColor(R.color.authgrey));
            empty.setTextSize(14);
            empty.setText("暂无回复");
            innerARepeatWrap.addView(empty);
        }
        // Set after the rows are built, so every newly opened panel starts in "repeat" mode aimed
        // at the tapped comment and its author, whatever an earlier panel left behind.
        commentType="repeat";
        targetid=Integer.parseInt(commentid);
        repeattoid=commentuserid;

        // Starting from alpha 0 and then making the overlay visible avoids a one-frame flash at
        // full opacity before the fade begins.
        outerAWrap.setAlpha(0f);
        outerAWrap.setVisibility(View.VISIBLE);
        // The overlay's ViewPropertyAnimator is shared with the close handler. Setting this
        // listener replaces the closing one, which would otherwise hide the overlay again at the
        // end of this fade-in.
        outerAWrap.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // When the fade starts, a separate animator slides the panel from a screen
                        // height below up to its place over the same 300 ms, so fade and slide run
                        // together.
                        ObjectAnimator animator=ObjectAnimator.ofFloat(innerAWrap,"translationY",new float[]{screenHeight,0});
                        animator.setDuration(300);
                        animator.start();
                    }
                });
    }

    /**
     * Posts whatever the input fields hold, with the target chosen by commentType. A top-level
     * comment reloads the whole list, while replies are inserted locally at the top of the panel.
     */
    private void commentOrRepeat(){
        if(userid<0){
            startActivityForResult(new Intent(NewsDetail628Activity.this, LoginActivity.class), 200);
        }else if(newsDetail == null){
            Toast.makeText(NewsDetail628Activity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }else{
            if(commentType.equals("comment")){
                // The arguments are an empty string, "article", the mode, the text, the article
                // id, repeattoid, targetid and the quoted text. A top-level comment sends 0, 0 and
                // "" for the last three.
                UserFunction.request2.commonComment("", "article", "comment", contentWrap.getText().toString(), newsDetail.getId(),0,0,"").enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        // On "ok" the full comment list is fetched again rather than inserting the
                        // new comment locally, so ordering and fields come from the server.
                        if(response.body().getMsg().equals("ok")){
                            UserFunction.request2.getCommonComment(newsDetail.getId(), "article", userid).enqueue(new Callback<List<CommentItem>>() {
                                @Override
                                public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                    // Clearing and refilling the same list instance keeps the
                                    // adapter bound to it, so notifyDataSetChanged shows the new
                                    // contents.
                                    commentlist.clear();
                                    commentlist.addAll(response.body());
                                    commentAdapter.notifyDataSetChanged();
                                    contentWrap.setText("");
                                    contentWrap.clearFocus();
                                    hideKeyBoard(1);
                                    ascroll=(ScrollView)findViewById(R.id.newsdetail_content);
                                    // The scroll target is the sum of the two heading tops, e.g.
                                    // 1200 + 40 scrolls to 1240, which places the comment section
                                    // at the top of the page.
                                    ascroll.smoothScrollTo(0,((LinearLayout) findViewById(R.id.newsdetail_h1)).getTop()+((LinearLayout) findViewById(R.id.newsdetail_h2)).getTop());
                                }

                                @Override
                                public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                                }
                            });
                        }else{
                            Toast.makeText(NewsDetail628Activity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) {
                        // Network failures of a top-level post show the throwable's text; failures
                        // in the reply modes below are silent.
                        Toast.makeText(NewsDetail628Activity.this,t.toString(),Toast.LENGTH_LONG).show();
                    }
                });
            }else if(commentType.equals("repeat")){
                // Replies to a top-level comment read the panel's field and send the current
                // repeattoid and targetid without quoted text.
                UserFunction.request2.commonComment("", "article", "repeat", repeatWrap.getText().toString(), newsDetail.getId(),repeattoid,targetid,"").enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        if(response.body().getMsg().equals("ok")){
                            // The server returns the created reply. The row is built locally with
                            // the app logo, the name "我" and the time "1 秒前", and without the like
                            // control that loaded rows have.
                            final CommentItem item=response.body().getData();
                            LinearLayout wrap=new LinearLayout(NewsDetail628Activity.this);//回复项容器
                            LinearLayout top=new LinearLayout(NewsDetail628Activity.this);
                            ImageView tface=new ImageView(NewsDetail628Activity.this);
                            TextView tname=new TextView(NewsDetail628Activity.this);
                            TextView tcomment=new TextView(NewsDetail628Activity.this);
                            TextView ttime=new TextView(NewsDetail628Activity.this);

                            wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            wrap.setPadding(30, 0, 15, 20);
                            wrap.setOrientation(LinearLayout.VERTICAL);

                            top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            top.setGravity(Gravity.CENTER_VERTICAL);
                            Glide.with(NewsDetail628Activity.this).load(R.mipmap.logo).override(60,60).transform(new CircleCrop()).into(tface);

                            tname.setTextColor(getResources().getColor(R.color.authgrey));
                            tname.setTextSize(12);
                            tname.setPadding(20,0,0,0);
                            tname.setText("我");

                            top.addView(tface);
                            top.addView(tname);

                            tcomment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            tcomment.setTextColor(getResources().getColor(R.color.authBlack));
                            tcomment.setPadding(30,15,15,15);
                            tcomment.setTextSize(16);
                            tcomment.setText(item.getRealmessage());
                            tcomment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(repeatWrap.hasFocus()){
                                        commentType="repeat";
                                        // Taps on a newly posted row take their target and
                                        // recipient from the returned item rather than from the
                                        // panel's current state.
                                        targetid=item.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("请回复有价值的信息");
                                        repeattoid=item.getRepeattoid();
                                        hideKeyBoard(2);
                                        repeatWrap.clearFocus();
                                    }else{
                                        commentType="repeatto";
                                        repeatComment=item.getRealmessage();
                                        targetid=item.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("回复 我:");
                                        repeattoid=item.getUserid();
                                        useKeyBoard();
                                    }
                                }
                            });
                            wrap.addView(top);
                            wrap.addView(tcomment);

                            ttime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttime.setTextColor(getResources().getColor(R.color.authgrey));
                            ttime.setPadding(0,0,15,0);
                            ttime.setGravity(Gravity.RIGHT);
                            ttime.setTextSize(12);
                            ttime.setText("1 秒前");
                            wrap.addView(ttime);

                            wrap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    commentType="repeat";
                                    targetid=item.getTargetid();
                                    repeatWrap.setText("");
                                    repeatWrap.setHint("请回复有价值的信息");
                                    repeattoid=item.getRepeattoid();
                                    hideKeyBoard(2);
                                    repeatWrap.clearFocus();
                                }
                            });

                            // Index 0 puts the user's new reply at the top of the panel, above the
                            // loaded replies.
                            innerARepeatWrap.addView(wrap,0);

                            // The count adds one to the size of the list loaded when the panel
                            // opened, e.g. three loaded replies give "4条回复".
                            int repeatlength=repeatAList.size()+1;
                            ((TextView)findViewById(R.id.newsdetail_animation_inner_repeat_count)).setText(repeatlength+"条回复");

                            // Clears and unfocuses the field, hides the keyboard, then scrolls the
                            // panel to the heading above the rows so the new reply is visible.
                            repeatWrap.setText("");
                            repeatWrap.clearFocus();
                            hideKeyBoard(2);
                            ScrollView swarp=(ScrollView)findViewById(R.id.newsdetail_animation_inner_wrap_s);
                            swarp.smoothScrollTo(0,((LinearLayout)findViewById(R.id.newsdetail_animation_inner_h1)).getTop());

                        }else{
                            Toast.makeText(NewsDetail628Activity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) {

                    }
                });
            }else if(commentType.equals("repeatto")){
                // "repeatto" also sends repeatComment, the text of the reply being answered, which
                // the returned item carries as its quoted comment.
                UserFunction.request2.commonComment("", "article", "repeatto", repeatWrap.getText().toString(), newsDetail.getId(),repeattoid,targetid,repeatComment).enqueue(new Callback<CommonCommentRes>(){
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        if(response.body().getMsg().equals("ok")){
                            final CommentItem item=response.body().getData();
                            LinearLayout wrap=new LinearLayout(NewsDetail628Activity.this);//回复项容器
                            LinearLayout top=new LinearLayout(NewsDetail628Activity.this);
                            ImageView tface=new ImageView(NewsDetail628Activity.this);
                            TextView tname=new TextView(NewsDetail628Activity.this);
                            TextView tcomment=new TextView(NewsDetail628Activity.this);
                            TextView ttime=new TextView(NewsDetail628Activity.this);

                            wrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            wrap.setPadding(30, 0, 15, 20);
                            wrap.setOrientation(LinearLayout.VERTICAL);

                            top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            top.setGravity(Gravity.CENTER_VERTICAL);
                            Glide.with(NewsDetail628Activity.this).load(R.mipmap.logo).override(60,60).transform(new CircleCrop()).into(tface);

                            tname.setTextColor(getResources().getColor(R.color.authgrey));
                            tname.setTextSize(12);
                            tname.setPadding(20,0,0,0);
                            tname.setText("我");

                            top.addView(tface);
                            top.addView(tname);

                            tcomment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            tcomment.setTextColor(getResources().getColor(R.color.authBlack));
                            tcomment.setPadding(30,15,15,15);
                            tcomment.setTextSize(16);
                            tcomment.setText(item.getRealmessage());
                            tcomment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(repeatWrap.hasFocus()){
                                        commentType="repeat";
                                        targetid=item.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("请回复有价值的信息");
                                        repeattoid=item.getRepeattoid();
                                        hideKeyBoard(2);
                                        repeatWrap.clearFocus();
                                    }else{
                                        commentType="repeatto";
                                        repeatComment=item.getRealmessage();
                                        targetid=item.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("回复 我:");
                                        repeattoid=item.getUserid();
                                        useKeyBoard();
                                    }
                                }
                            });
                            wrap.addView(top);
                            wrap.addView(tcomment);

                            // As with loaded rows, the quoted text is added only when it is longer
                            // than one character.
                            if(item.getComment().length()>1){
                                final TextView rcomment=new TextView(NewsDetail628Activity.this);
                                rcomment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                rcomment.setTextColor(getResources().getColor(R.color.authgrey));
                                rcomment.setPadding(40,0,15,15);
                                rcomment.setTextSize(12);
                                rcomment.setText(item.getComment());
                                wrap.addView(rcomment);
                            }

                            ttime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttime.setTextColor(getResources().getColor(R.color.authgrey));
                            ttime.setPadding(0,0,15,0);
                            ttime.setGravity(Gravity.RIGHT);
                            ttime.setTextSize(12);
                            ttime.setText("1 秒前");
                            wrap.addView(ttime);

                            wrap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    commentType="repeat";
                                    targetid=item.getTargetid();
                                    repeatWrap.setText("");
                                    repeatWrap.setHint("请回复有价值的信息");
                                    repeattoid=item.getRepeattoid();
                                    hideKeyBoard(2);
                                    repeatWrap.clearFocus();
                                }
                            });

                            // Inserted at the top of the panel, like the plain reply branch; the
                            // count shown below is again based on the list loaded at open time.
                            innerARepeatWrap.addView(wrap,0);

                            int repeatlength=repeatAList.size()+1;
                            ((TextView)findViewById(R.id.newsdetail_animation_inner_repeat_count)).setText(repeatlength+"条回复");

                            repeatWrap.setText("");
                            repeatWrap.clearFocus();
                            hideKeyBoard(2);
                            ScrollView swarp=(ScrollView)findViewById(R.id.newsdetail_animation_inner_wrap_s);
                            swarp.smoothScrollTo(0,((LinearLayout)findViewById(R.id.newsdetail_animation_inner_h1)).getTop());

                        }else{
                            Toast.makeText(NewsDetail628Activity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) {

                    }
                });
            }
        }
    }

    /*
     * 供H5页面调用的跳转接口
     * */
    private final class ToOther {

        /**
         * Called from page script as Blink.blink(id, type), on a background thread as
         * JavascriptInterface methods are. The type picks a native screen for the id, and types
         * not listed do nothing. Only the "scroll" case touches views, so it switches to the UI
         * thread.
         */
        @JavascriptInterface
        public void blink(String id,String type){
            if(type.equals("dnarticle")){
                UserFunction.toDnArticleDetail(NewsDetail628Activity.this,DnArticleActivity.class,id);
            }else if(type.equals("article")){
                UserFunction.toNewsDetail(NewsDetail628Activity.this,NewsDetail628Activity.class,id);
            }else if(type.equals("question")){
                UserFunction.toQuestionDetail(NewsDetail628Activity.this,QuestionDetailWapActivity.class,id);
            }else if(type.equals("micro")){
                UserFunction.toMicroDetail(NewsDetail628Activity.this,MicroDetailActivity.class,id);
            }else if(type.equals("library")){
                UserFunction.toLibraryDetail(NewsDetail628Activity.this,LibraryDetailActivity.class,id);
            }else if(type.equals("image")){
                Intent tintent = new Intent(NewsDetail628Activity.this, ImageShowActivity.class);
                // An id containing "http" is taken as a full image address; any other id is
                // treated as a site-relative path and given the host prefix.
                if(id.indexOf("http")>=0){
                    tintent.putExtra("url", id);
                }else{
                    tintent.putExtra("url", "https://new.fire114.cn"+id);
                }
                startActivityForResult(tintent, 200);
            }else if(type.equals("firelib")||type.equals("web")){
                Intent tintent = new Intent(NewsDetail628Activity.this, WapDetailActivity.class);
                tintent.putExtra("linkpath",id);
                startActivityForResult(tintent, 200);
            }else if(type.equals("scroll")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id is a fraction of the WebView's measured height. For example, a
                        // 5000-pixel WebView and "0.4" give 2000, and the heading's top is added
                        // to reach that point in the outer ScrollView.
                        int height=(int) (detail.getMeasuredHeight()*Double.parseDouble(id));
                        ScrollView scrollView=(ScrollView)findViewById(R.id.newsdetail_content);
                        scrollView.smoothScrollTo(0,height+((LinearLayout)findViewById(R.id.newsdetail_h1)).getTop());
                    }
                });
            }
        }
    }

}
