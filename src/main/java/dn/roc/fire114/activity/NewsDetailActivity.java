/*
 * Shows one news article: a WebView renders the article page by id, while the title, author block
 * and counters come from a separate API call. The loaded NewsDetail and the login state (userid,
 * userToken) are shared by all click handlers. Actions that need a user check userid > 0, and
 * share and comment also wait for the detail. The comment fragment is built only after the detail
 * arrives, because its arguments need the author id. onResume refreshes the user's action icons
 * and schedules a delayed read-credit call that onPause cancels, and page script calls back
 * through the "Blink" bridge.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.NewsDetail;
import dn.roc.fire114.data.NewsDetailTotal;
import dn.roc.fire114.data.RealRead;
import dn.roc.fire114.data.UserAction;
import dn.roc.fire114.fragment.comment.CommentFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailActivity extends AppCompatActivity{

    /**
     * Login state, with -1 and "0" as the logged-out defaults; onCreate reads both, and onResume
     * reads them again so a login made in LoginActivity is picked up on return.
     */
    private int userid = -1;
    private String userToken = "0";
    /**
     * Set only by the detail response and null until then, so the share and comment paths check it
     * before use.
     */
    private NewsDetail newsDetail;
    private String newsid;
    public WebView detail;
    public ScrollView mainScroll;
    private TextView acount,rcount,ccount,submit,guanzhu;

    private ImageView thumb,agree,recommend,collect;
    private LinearLayout awrap,rwrap,cwrap;
    private LinearLayout newsdetail_h1,newsdetail_h2;
    private EditText contentWrap;
    private String commentType = "comment";
    private CommentFragment commentFragment;
    /**
     * Comment id passed to the comment fragment as "commentid"; a successful post resets it to "0"
     * so the rebuilt list is not tied to that comment.
     */
    private String outCommentid = "0";
    /**
     * Follower count of the author, taken from the detail and moved by one on each follow or
     * unfollow reply.
     */
    private int guanzhuholder = 0;
    private Runnable scoreRunnable;
    /**
     * The Handler is created with the activity on the main thread, so scoreRunnable runs there;
     * the runnable is kept in a field so onPause can remove the pending post.
     */
    private Handler scoreHandle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);

        QMUIStatusBarHelper.setStatusBarLightMode(this);



        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);

        // The "id" extra must be a numeric string: it is appended to the page URL and parsed with
        // Integer.parseInt for both the detail request and the comment fragment.
        newsid = getIntent().getStringExtra("id");

        try{
            outCommentid = getIntent().getStringExtra("cid");

        }catch(Exception e){
            outCommentid="0";
        }

        detail = findViewById(R.id.newsdetail_detail);
        // JavaScript and DOM storage are enabled because the page script both runs and calls back
        // into the app; compatibility mode lets the page load some insecure sub-resources.
        detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        detail.getSettings().setJavaScriptEnabled(true);
        detail.getSettings().setDomStorageEnabled(true);
        // Exposes a ToOther instance to page script as the global "Blink", so the page can call
        // Blink.blink(url, type).
        detail.addJavascriptInterface(new ToOther(),"Blink");
        detail.loadUrl("https://www.portal.example/index/article/appdetail?i="+newsid);

        mainScroll = findViewById(R.id.newsdetail_content);
        newsdetail_h1 = findViewById(R.id.newsdetail_h1);
        newsdetail_h2 = findViewById(R.id.newsdetail_h2);

        thumb = findViewById(R.id.newsdetail_thumb);
        contentWrap = findViewById(R.id.newsdetail_comment_content);
        submit = findViewById(R.id.newsdetail_comment_submit);

        collect = findViewById(R.id.newsdetail_collect);
        Glide.with(this).load(R.mipmap.collect).into(collect);

        recommend = findViewById(R.id.newsdetail_recommend);
        Glide.with(this).load(R.mipmap.recommend).into(recommend);

        agree = findViewById(R.id.newsdetail_agree);
        Glide.with(this).load(R.mipmap.agree).into(agree);

        ccount = findViewById(R.id.newsdetail_collect_count);
        acount = findViewById(R.id.newsdetail_agree_count);
        rcount = findViewById(R.id.newsdetail_recommend_count);


        cwrap = findViewById(R.id.newsdetail_collect_wrap);
        awrap = findViewById(R.id.newsdetail_agree_wrap);
        rwrap = findViewById(R.id.newsdetail_recommend_wrap);

        // The detail is fetched with the current userid, which is -1 when logged out, so per-user
        // fields such as isguanzhu come back for the reader.
        Call<NewsDetailTotal> call = UserFunction.request.getNewsDetail(Integer.parseInt(newsid),userid);
        call.enqueue(new Callback<NewsDetailTotal>() {
            @Override
            public void onResponse(Call<NewsDetailTotal> call, Response<NewsDetailTotal> response) {
                if (response.body() == null) {
                    return;
                }
                newsDetail = response.body().getNews();
                System.out.println("jumpurl"+newsDetail.getJump_url());
                // A non-empty jump URL means the article is an external link, so it opens in
                // WapDetailActivity and this screen finishes; finish() does not return from the
                // callback, so the view setup below still runs before the activity closes.
                if(newsDetail.getJump_url().length()>0){
                    Intent intent2 = new Intent(NewsDetailActivity.this,WapDetailActivity.class);
                    intent2.putExtra("linkpath",newsDetail.getJump_url());
                    startActivityForResult(intent2,200);
                    finish();
                }
                TextView article_title = findViewById(R.id.newsdetail_title);
                article_title.setText(newsDetail.getTitle());

                TextView article_addtime = findViewById(R.id.newsdetail_addtime);
                article_addtime.setText(newsDetail.getCreate_time());

                // The author line is filled only when an author is given; otherwise the layout's
                // own text stays.
                if(newsDetail.getAuthor().length()>0){
                    TextView news_author = findViewById(R.id.newsdetail_author);
                    news_author.setText("作者:"+newsDetail.getAuthor());

                }
                TextView news_look = findViewById(R.id.newsdetail_look);
                news_look.setText("浏览:"+newsDetail.getView_count());


                // A user-posted article (is_user 1 and a positive author id) shows the avatar,
                // name and follow button; any other article shows the newsdetail_gf_wrap block
                // instead.
                if(newsDetail.getIs_user()==1&&newsDetail.getCms_users_id()>0){

                    LinearLayout isuserwrap = findViewById(R.id.newsdetail_isuser_wrap);
                    isuserwrap.setVisibility(View.VISIBLE);

                    // The avatar is scaled to 75x75 pixels and given 40-pixel rounded corners.
                    Glide.with(NewsDetailActivity.this).load(newsDetail.getBface())
                            .override(75,75)
                            .transform(new RoundedCorners(40)).into((ImageView)findViewById(R.id.newsdetail_isuser_face));

                    TextView newsdetail_isuser_name = findViewById(R.id.newsdetail_isuser_name);
                    newsdetail_isuser_name.setText(newsDetail.getName());

                    TextView newsdetail_createtime = findViewById(R.id.newsdetail_createtime);
                    newsdetail_createtime.setText(newsDetail.getCreate_time());

                    guanzhuholder = newsDetail.getGuanzhucount();

                    guanzhu = findViewById(R.id.newsdetail_isuser_guanzhu);
                    // isguanzhu 1 means the reader already follows the author, which selects the
                    // filled button style and text.
                    if(newsDetail.getIsguanzhu()==1){
                        guanzhu.setBackgroundResource(R.drawable.unexchange_border_radius);
                        guanzhu.setText("已关注");
                    }else{
                        guanzhu.setBackgroundResource(R.drawable.exchange_border_radius);
                        guanzhu.setText("关注");
                    }

                    guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out readers are sent to LoginActivity; onResume reads the new
                            // userid when they come back, so the next tap can follow.
                            if(userid<=0){
                                Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
                                startActivityForResult(intent,200);
                            }else{
                                Call<String> call = UserFunction.request.guanzhuUser(userid,newsDetail.getCms_users_id());
                                call.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        if (response.body() == null) {
                                            return;
                                        }

                                        // The reply is a bare code string: "1" asks for login, "2"
                                        // reports bad follow data, "3" means now followed and "4"
                                        // means unfollowed; any other body changes nothing.
                                        if(response.body().equals("1")){
                                            Toast.makeText(NewsDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                                        }else if(response.body().equals("2")){
                                            Toast.makeText(NewsDetailActivity.this,"关注信息有误",Toast.LENGTH_LONG).show();
                                        }else if(response.body().equals("3")){
                                            Toast.makeText(NewsDetailActivity.this,"关注成功",Toast.LENGTH_LONG).show();
                                            guanzhu.setBackgroundResource(R.drawable.unexchange_border_radius);
                                            guanzhu.setText("已关注");
                                            // Only codes "3" and "4" change guanzhuholder, so a
                                            // failed or empty reply leaves the count as it was.
                                            guanzhuholder++;
                                        }else if(response.body().equals("4")){
                                            Toast.makeText(NewsDetailActivity.this,"取消关注",Toast.LENGTH_LONG).show();
                                            guanzhu.setBackgroundResource(R.drawable.exchange_border_radius);
                                            guanzhu.setText("关注");
                                            guanzhuholder--;
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    });

                    ((ImageView)findViewById(R.id.newsdetail_isuser_face)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar and the name both open the author's zone, keyed by the
                            // same cms user id.
                            Intent intent = new Intent(NewsDetailActivity.this,UserZoneActivity.class);
                            intent.putExtra("id",newsDetail.getCms_users_id());
                            startActivityForResult(intent,200);
                        }
                    });
                    ((TextView)findViewById(R.id.newsdetail_isuser_name)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewsDetailActivity.this,UserZoneActivity.class);
                            intent.putExtra("id",newsDetail.getCms_users_id());
                            startActivityForResult(intent,200);
                        }
                    });
                }else{
                    ((LinearLayout)findViewById(R.id.newsdetail_gf_wrap)).setVisibility(View.VISIBLE);
                }

                // The view count arrives as a string and is parsed here; a value above 300 shows
                // the banner, so "301" shows it and "300" does not.
                if(Integer.parseInt(newsDetail.getView_count())>300){
                    Glide.with(NewsDetailActivity.this).load("https://new.portal.example/app/questiondetailadver.jpg").into((ImageView)findViewById(R.id.newsdetail_adverdnfire));
                    ((RelativeLayout)findViewById(R.id.newsdetail_adver)).setVisibility(View.VISIBLE);
                }


                // These texts must stay plain integers, because the toggle handlers below parse
                // them back to add or subtract one.
                acount.setText(String.valueOf(newsDetail.getAgree()));
                ccount.setText(String.valueOf(newsDetail.getCollect()));
                rcount.setText(String.valueOf(newsDetail.getRecommend()));

                // realface is a path, so the image host is prefixed before loading it into the
                // bottom-bar thumbnail.
                Glide.with(NewsDetailActivity.this).load("https://new.portal.example"+newsDetail.getRealface()).into(thumb);

                //获取数据后完成评论加载
                showCommentFragment();
            }

            // On failure nothing is shown: the header keeps its layout defaults, newsDetail stays
            // null and no comment fragment is added.
            @Override
            public void onFailure(Call<NewsDetailTotal> call, Throwable t) {

            }
        });

        ((ImageView)findViewById(R.id.newsdetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView)findViewById(R.id.newsdetail_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Sharing needs the title, summary and image from the detail, so it is refused
                // with a loading message until the response has arrived.
                if (newsDetail == null) {
                    Toast.makeText(NewsDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the article id, title, summary, the mobile page base URL and the full
                // image URL to the shared bottom-sheet helper.
                UserFunction.showSimpleBottomSheetGrid(NewsDetailActivity.this,NewsDetailActivity.this,thumb,newsid,newsDetail.getTitle(),newsDetail.getSummary(),"https://www.portal.example/index/article/mbdetail?i=","https://new.portal.example"+newsDetail.getRealface());
            }
        });
        ((ImageView)findViewById(R.id.newsdetail_adverdnfire)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailActivity.this,AdverDnfireActivity.class);
                startActivityForResult(intent,200);
            }
        });
        ((ImageView)findViewById(R.id.newsdetail_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout)findViewById(R.id.newsdetail_adver)).setVisibility(View.GONE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentOrRepeat();
            }
        });


        // While the input has focus, the three counters are hidden and the submit button takes
        // their place; losing focus, as after a successful post, reverses this.
        contentWrap.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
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

        cwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server toggles the collect state and replies with a message; only the exact
                // cancel text counts as removal, and any other body counts as an addition.
                if(userid>0){
                    Call<String> call = UserFunction.request.collect(newsid,userid);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body() == null) {
                                return;
                            }

                            if(response.body().equals("取消收藏")){
                                // Example: if ccount reads "5", a cancel reply sets it to "4" with
                                // the plain icon, and any other reply sets it to "6" with the
                                // filled icon.
                                ccount.setText(String.valueOf(Integer.parseInt(ccount.getText().toString())-1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.collect).into(collect);
                            }else{
                                ccount.setText(String.valueOf(Integer.parseInt(ccount.getText().toString())+1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.collected).into(collect);
                            }
                            Toast.makeText(NewsDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(NewsDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });
        awrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid>0){
                    // Same toggle pattern as collect, for agree: the exact cancel text lowers
                    // acount by one, and anything else raises it by one.
                    Call<String> call = UserFunction.request.agree(newsid,userid);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body() == null) {
                                return;
                            }
                            if(response.body().equals("取消点赞")){
                                acount.setText(String.valueOf(Integer.parseInt(acount.getText().toString())-1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.agree).into(agree);
                            }else {
                                acount.setText(String.valueOf(Integer.parseInt(acount.getText().toString())+1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.agreed).into(agree);
                            }
                            Toast.makeText(NewsDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(NewsDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });
        rwrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid>0){
                    // Same toggle pattern for recommend, keyed on its own cancel text.
                    Call<String> call = UserFunction.request.recommend(newsid,userid);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body() == null) {
                                return;
                            }

                            if(response.body().equals("取消推荐")){
                                rcount.setText(String.valueOf(Integer.parseInt(rcount.getText().toString())-1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.recommend).into(recommend);
                            }else{
                                rcount.setText(String.valueOf(Integer.parseInt(rcount.getText().toString())+1));
                                Glide.with(NewsDetailActivity.this).load(R.mipmap.recommended).into(recommend);
                            }
                            Toast.makeText(NewsDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(NewsDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });



        ((ImageView)findViewById(R.id.newsdetail_top)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the outer ScrollView, not the WebView, back to the top.
                mainScroll.smoothScrollTo(0,0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads a blank page and clears the cache before destroy(), so the page stops its work
        // before the WebView is torn down.
        detail.loadUrl("about:blank");
        detail.clearCache( true );
        detail.destroy();
    }

    public void hideKeyBoard(){
        // Hides the soft keyboard by the input field's window token, so it works whichever view
        // now has focus.
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentWrap.getWindowToken(), 0);
    }

    public void useKeyBoard(){
        // Requesting focus fires the focus listener, which swaps the counters for the submit
        // button before the keyboard is shown.
        contentWrap.requestFocus();//获取焦点
        contentWrap.requestFocusFromTouch();
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentWrap,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, because this screen may return from LoginActivity with a new
        // login.
        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);
        if(userid>0){
            Call<UserAction> c = UserFunction.request.isCollect(newsid,userid);
            c.enqueue(new Callback<UserAction>() {
                @Override
                public void onResponse(Call<UserAction> call, Response<UserAction> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // For each action, "2" means the reader has already done it, which shows the
                    // filled icon; any other value shows the plain one.
                    if(response.body().getIsCollect().equals("2")){
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.collected).into(collect);
                    }else{
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.collect).into(collect);
                    }

                    if(response.body().getIsAgree().equals("2")){
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.agreed).into(agree);
                    }else{
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.agree).into(agree);
                    }

                    if(response.body().getIsRecommend().equals("2")){
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.recommended).into(recommend);
                    }else{
                        Glide.with(NewsDetailActivity.this).load(R.mipmap.recommend).into(recommend);
                    }
                }

                @Override
                public void onFailure(Call<UserAction> call, Throwable t) {

                }
            });

            // Built fresh on each logged-in resume; when run, it asks the server to credit the
            // read and shows the returned message.
            scoreRunnable = new Runnable() {
                @Override
                public void run() {
                    try{
                        Call<RealRead> c = UserFunction.request.realRead(userid,newsid);
                        c.enqueue(new Callback<RealRead>() {
                            @Override
                            public void onResponse(Call<RealRead> call, Response<RealRead> response) {
                                if (response.body() == null) {
                                    return;
                                }
                                Toast.makeText(NewsDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(Call<RealRead> call, Throwable t) {

                            }
                        });
                    }catch(Exception e){
                        // Any exception thrown while building or enqueueing the call is shown as a
                        // short toast and not rethrown.
                        Toast.makeText(NewsDetailActivity.this,String.valueOf(e),Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The read credit fires only after 15000 ms, which is 15 seconds, in the foreground;
            // leaving earlier triggers onPause, which removes the pending post.
            scoreHandle.postDelayed(scoreRunnable,15000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the runnable from the latest resume, which is the only one that can still
        // be pending, since each pause cancels the one before it.
        scoreHandle.removeCallbacks(scoreRunnable);
        System.out.println("op");
    }

    private void commentOrRepeat(){
        // Checks run in order: login first, then loaded detail, so a logged-out reader is sent to
        // log in even while the detail is still loading.
        if(userid<=0){
            startActivityForResult(new Intent(NewsDetailActivity.this,LoginActivity.class), 200);
        }else if(newsDetail == null){
            Toast.makeText(NewsDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }else{
            if(commentType.equals("comment")){//发布新评论,给新闻
                // Posts a top-level comment on this article with the typed text and the detail's
                // id; the zero values and empty string fill the reply-target arguments.
                Call<CommonCommentRes> call = UserFunction.request2.commonComment(userToken,"article","comment",contentWrap.getText().toString(),newsDetail.getId(),0,0,"");

                call.enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        if (response.body() == null) {
                            return;
                        }
                        if(response.body().getMsg().equals("ok")){
                            outCommentid = "0";
                            // The old fragment must be removed before showCommentFragment adds a
                            // new one to the same container, otherwise both lists would stack
                            // there.
                            getSupportFragmentManager().beginTransaction().setReorderingAllowed(false).remove(commentFragment).commit();
                            showCommentFragment();
                            contentWrap.setText("");
                            contentWrap.clearFocus();
                            hideKeyBoard();
                            // Scrolls to the sum of the two header tops, where the rebuilt comment
                            // list begins.
                            mainScroll.smoothScrollTo(0,newsdetail_h1.getTop()+newsdetail_h2.getTop());

                        }else{
                            Toast.makeText(NewsDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) {
                        Toast.makeText(NewsDetailActivity.this,t.toString(),Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                // Any type other than "comment" posts nothing and only resets the type to
                // "comment".
                commentType = "comment";
            }
        }
    }

    private void showCommentFragment(){
        // Needs newsDetail to be loaded (for the author id) and newsid to be numeric; each call
        // adds a new fragment, so callers remove the old one first.
        commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        // Arguments: the numeric article id as the commented object, the author id, the "article"
        // kind, and the comment id from outCommentid.
        bundle.putInt("beid",Integer.parseInt(newsid));//被评论的对象
        bundle.putInt("author",newsDetail.getCms_users_id());//作者id
        bundle.putString("className","article");
        bundle.putString("commentid",outCommentid);
        commentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(false).add(R.id.newsdetail_comment_fragment,commentFragment).commit();
    }

    /**
     * 咨询详情跳转处理
     * */
    private final class ToOther{
        /**
         * Called from page script, which WebView runs on a background thread; the type string
         * picks the target screen, and an unknown type does nothing.
         */
        @JavascriptInterface
        public void blink(String url,String type){
            if(type.equals("dnarticle")){//专栏文章
                UserFunction.toDnArticleDetail(NewsDetailActivity.this, DnArticleActivity.class,url);
            }else if(type.equals("article")){//新闻，资讯
                UserFunction.toNewsDetail(NewsDetailActivity.this, NewsDetailActivity.class,url);
            }else if(type.equals("question")){//知识问答
                UserFunction.toQuestionDetail(NewsDetailActivity.this, QuestionDetailWapActivity.class,url);
            }else if(type.equals("micro")){//微课堂
                UserFunction.toMicroDetail(NewsDetailActivity.this,MicroDetailActivity.class,url);
            }else if(type.equals("library")){//文库
                UserFunction.toLibraryDetail(NewsDetailActivity.this,LibraryDetailActivity.class,url);
            }else if(type.equals("image")){//点击图片
                Intent intent = new Intent(NewsDetailActivity.this,ImageShowActivity.class);
                // Any url containing "http" is used as it is; otherwise it is treated as a site
                // path, so "/a.jpg" becomes the image host followed by "/a.jpg".
                if(url.indexOf("http")>=0){
                    intent.putExtra("url", url);
                }else{
                    intent.putExtra("url", "https://new.portal.example"+url);
                }
                startActivityForResult(intent, 200);
            }else if(type.equals("firelib")||type.equals("web")){
                Intent intent2 = new Intent(NewsDetailActivity.this,WapDetailActivity.class);
                intent2.putExtra("linkpath",url);
                startActivityForResult(intent2,200);
            }else if(type.equals("scroll")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For "scroll" the url holds a fraction of the WebView height; for example
                        // "0.5" with a measured height of 2000 gives h = 1000, and the view
                        // scrolls to 1000 plus newsdetail_h1's top, on the UI thread.
                        int h = (int)(detail.getMeasuredHeight()*Double.parseDouble(url));
                        mainScroll.smoothScrollTo(0,h+newsdetail_h1.getTop());
                    }
                });

            }
        }
    }
}
