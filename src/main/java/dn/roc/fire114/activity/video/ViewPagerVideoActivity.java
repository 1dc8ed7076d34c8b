/*
 * Shows a vertical, paged feed of videos in which the page in view plays, with a comment card that
 * slides up over the current video. resolveData fetches the video list, then fetches like records
 * for those ids and merges them into dataList. It then refreshes the adapter and starts page 0
 * through playPosition, which finds the page's view holder after a 50 ms delay. When the page
 * changes, the player is released and the new page is started the same way. toggleCard, called
 * with a card type, loads comments and animates a card in or out, and records the open card in
 * toggleState. Comment actions call the shared request2 service, and RepeatFragment reports back
 * through fragment results that update commentlist.
 */
package dn.roc.fire114.activity.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.adapter.comment.CommentItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.VideoModel;
import dn.roc.fire114.fragment.comment.RepeatFragment;
import dn.roc.fire114.video.RecyclerItemNormalHolder;
import dn.roc.fire114.video.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerVideoActivity extends AppCompatActivity {

    private ViewPager2 videoViewWrap;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * This same list object is handed to ViewPagerAdapter in onCreate. It is filled only in
     * resolveData's callbacks, so the adapter sees new videos once notifyDataSetChanged runs.
     */
    List<VideoModel> dataList = new ArrayList<>();
    private LinearLayout animationOuterWrap, commentActWrap, repeatActWrap ;
    /**
     * toggleState is -1 when no card is open, 2 when the comment card is open and 4 when the reply
     * card is open. screamHeight is the usable screen height in pixels and viewHeight is the gap
     * left above a card. Example: a 2000 px display with an 80 px status bar gives screamHeight
     * 1920, so a card is 1740 px tall and rests at translationY 180.
     */
    private int toggleState = -1, screamHeight = 0, viewHeight=180 ;
    private EditText commentValue, repeatValue;
    private RecyclerView commentWrap, repeatWrap;
    /**
     * commentlist is the comment card's data. Its indices are also the positions sent to
     * RepeatFragment and read back from its fragment results.
     */
    private List<CommentItem> commentlist = new ArrayList<>();
    private List<CommentItem> repeatlist = new ArrayList<>();
    private RecyclerView.Adapter commentAdapter, repeatAdapter;
    private RepeatFragment repeatFragment;
    /**
     * A userid of 0 or less counts as not logged in. Every action here checks for userid <= 0 or
     * userid > 0.
     */
    private int userid = -1;
    private String authtoken = "0";
    private String userToken = "0";
    /**
     * Set only by toggleCard type 1. New comments are posted against videoId, and authorId is
     * passed to RepeatFragment as "author".
     */
    private int videoId = 0, authorId = 0;
    /**
     * Set only by toggleCard type 3. commentId takes the id that was passed in the videoId slot.
     */
    private int commentId = 0, repeatType=3;
    private RecyclerView.LayoutManager commentManager, repeatManager;
    /**
     * 1 allows a RepeatFragment to be opened. It becomes 0 when one is added and returns to 1 only
     * when the "scroll" fragment result arrives.
     */
    private int canOpenRepeat = 1;
    private AlertDialog.Builder builder;
    /**
     * Sent to every comment endpoint and to RepeatFragment as the kind of content being commented
     * on.
     */
    private String className = "video";
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private int topid=0, typeid=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagervideo);
        // Login values are read before the adapter is built, because the adapter receives userid.
        userid = UserFunction.getUseridSimple(this);
        authtoken = UserFunction.getAuthCode(this);
        userToken = UserFunction.getUserToken(this);
        // Both extras default to 0 and are passed on to getVideoSourceList in resolveData.
        topid = getIntent().getIntExtra("id", 0);
        typeid = getIntent().getIntExtra("typeid", 0);
        videoViewWrap = findViewById(R.id.view_pager2);

        // This only enqueues requests, so dataList is still empty when the adapter is created
        // below. The callbacks run later on the main thread, by which point viewPagerAdapter has
        // been assigned.
        resolveData();
        viewPagerAdapter = new ViewPagerAdapter(this, dataList, userid);
        videoViewWrap.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        videoViewWrap.setAdapter(viewPagerAdapter);
        videoViewWrap.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The callback acts only when the manager reports a playing position. It checks
                // the player's tag and skips the case where the selected page is already the one
                // playing.
                int playPosition = GSYVideoManager.instance().getPlayPosition();
                if(playPosition >= 0) {
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("RecyclerView2List") && (position != playPosition)) {
                        // The release comes first so the old page stops before the new page's
                        // player starts.
                        GSYVideoManager.releaseAllVideos();
                        playPosition(position);
                    }
                }
            }
        });
        // post waits for the first layout pass. playPosition then waits another 50 ms. If the
        // videos have not arrived by then, no holder is found, and the list's arrival starts it.
        videoViewWrap.post(new Runnable() {
            @Override
            public void run() {
                playPosition(0);
            }
        });

        animationOuterWrap = findViewById(R.id.viewpagervideo_animation_outer_wrap);
        commentActWrap = findViewById(R.id.viewpagervideo_comment_actwrap);
        // The status bar height is subtracted so that the card sizes computed in toggleCard fit
        // below it.
        screamHeight = UserFunction.getDisplay(this).heightPixels-QMUIStatusBarHelper.getStatusbarHeight(this);
        animationOuterWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed backdrop passes the current state as the card type. State 2
                // closes the comment card, state 4 closes the reply card, and -1 matches no
                // branch, so nothing happens.
                toggleCard(toggleState, 0,0);
            }
        });

        commentValue = findViewById(R.id.viewpagervideo_comment_value);
        commentWrap = findViewById(R.id.viewpagervideo_comment_list);
        commentManager = new LinearLayoutManager(this);
        commentWrap.setLayoutManager(commentManager);
        commentAdapter = new CommentItemAdapter(commentlist, this);
        commentWrap.setAdapter(commentAdapter);

        ((CommentItemAdapter) commentAdapter).setOnItemClickListener(new CommentItemAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(int userId) {
                Intent intent = new Intent(ViewPagerVideoActivity.this, UserZoneActivity.class);
                intent.putExtra("id", userId);
                // LoginActivity is opened the same way below. onResume re-reads the login values,
                // so actions work once the user returns logged in.
                startActivityForResult(intent, 200);
            }

            @Override
            public void setAgree(String commentid, String agreecount, ImageView image, TextView countView) {
                if(userid <= 0){
                    Intent intent = new Intent(ViewPagerVideoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    // Agreeing sends userToken, while disagreeing below sends userid.
                    UserFunction.request2.agreeComment(userToken, Integer.parseInt(commentid), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Example with agreecount "5": an "agree" answer shows 6 in the
                            // primary colour and a "cancel" answer shows 5 again. Any other body,
                            // including null, only shows a toast.
                            if ("agree".equals(response.body())) {
                                Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.agreed).into(image);
                                countView.setText(String.valueOf(Integer.parseInt(agreecount) + 1));
                                countView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else if ("cancel".equals(response.body())) {
                                Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.agree).into(image);
                                countView.setText(agreecount);
                                countView.setTextColor(getResources().getColor(R.color.comment_info));
                            } else {
                                Toast.makeText(ViewPagerVideoActivity.this, "请稍后再操作", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }

            @Override
            public void setDisagree(String commentid, ImageView image) {
                if(userid <= 0){
                    Intent intent = new Intent(ViewPagerVideoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }else {
                    UserFunction.request2.disagreeComment(userid, Integer.parseInt(commentid), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The icon alone changes. No count is kept for disagreement.
                            if (response.body().equals("disagree")) {
                                Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.disagreed).into(image);
                            } else if (response.body().equals("cancel")) {
                                Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.disagree).into(image);
                            } else {
                                Toast.makeText(ViewPagerVideoActivity.this, "请稍后再操作", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }

            @Override
            public void getRepeat(String commentid, int position) {
                // This gate stops a second RepeatFragment from being added while one is opening.
                // Further taps show a toast until "scroll" resets the flag.
                if(canOpenRepeat == 1){
                    canOpenRepeat = 0;
                    repeatFragment = new RepeatFragment();
                    Bundle bd = new Bundle();
                    bd.putInt("commentid", Integer.parseInt(commentid));
                    bd.putString("className", className);
                    bd.putInt("author",authorId);
                    // The position travels with the fragment so that its results can address the
                    // matching commentlist entry.
                    bd.putInt("position", position);
                    repeatFragment.setArguments(bd);
                    // The fragment is added into the activity's container and is not placed on the
                    // back stack.
                    getSupportFragmentManager().beginTransaction()
                            .setReorderingAllowed(false)
                            .add(R.id.viewpagervideo_repeat_fragment, repeatFragment)
                            .commit();
                }else{
                    Toast.makeText(ViewPagerVideoActivity.this, "正在打开回复列表", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDelete(String commentid, int pos){
                // Only the "删除" action sends the delete request. The other action just closes the
                // dialog.
                new QMUIDialog.MessageDialogBuilder(ViewPagerVideoActivity.this)
                        .setTitle("删除评论")
                        .setMessage("评论删除后会扣除通宝，是否继续操作？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The dialog closes as soon as the request is enqueued, without
                                // waiting for the answer. A failed request shows the exception
                                // text in a toast.
                                final CommentItem target = commentlist.get(pos);
                                UserFunction.request2.deleteComment(className, commentid, userid, authtoken).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        if(response.body().equals("ok")){
                                            // target is the item at pos when the dialog was
                                            // confirmed. It is removed once the server answers
                                            // "ok", and not at all if the list was reloaded.
                                            commentlist.remove(target);
                                            commentAdapter.notifyDataSetChanged();
                                        }else{
                                            Toast.makeText(ViewPagerVideoActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Toast.makeText(ViewPagerVideoActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }

            @Override
            public void onReport(String commentid, int pos) {
                if(userid > 0){
                    new QMUIDialog.MessageDialogBuilder(ViewPagerVideoActivity.this)
                            .setMessage("您确定要对此内容进行举报吗？")
                            .addAction("暂不举报", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "我要举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The item is captured at confirmation and removed from the
                                    // list only when the server answers "ok". A network failure
                                    // gives no feedback.
                                    final CommentItem item = commentlist.get(pos);
                                    UserFunction.request2.reportComment(className, commentid, userid, authtoken).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if(response.body().equals("ok")){
                                                commentlist.remove(item);
                                                commentAdapter.notifyDataSetChanged();
                                            }else{
                                                Toast.makeText(ViewPagerVideoActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Intent intent = new Intent(ViewPagerVideoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        TextView commentButton =findViewById(R.id.viewpagervideo_comment_button);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid > 0){
                    //发表评论
                    UserFunction.request2.commonComment(userToken, "video", "comment", commentValue.getText().toString(), videoId, 0, 0, "").enqueue(new Callback<CommonCommentRes>() {
                        @Override
                        public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                            if(response.body() == null){
                                Toast.makeText(ViewPagerVideoActivity.this, "请稍后再操作", Toast.LENGTH_SHORT).show();
                            }else if(response.body().getMsg().equals("ok")){
                                // After a successful post the whole comment list is fetched again
                                // and replaces commentlist. The input is cleared straight away,
                                // without waiting for that reload.
                                UserFunction.request2.getComments(videoId, "video", authorId, userid).enqueue(new Callback<List<CommentItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                        commentlist.clear();
                                        commentlist.addAll(response.body());
                                        commentAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                                    }
                                });
                                commentValue.setText("");
                                commentValue.clearFocus();
                                hideKeyBoard();
                            }else{
                                Toast.makeText(ViewPagerVideoActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonCommentRes> call, Throwable t) {
                            Toast.makeText(ViewPagerVideoActivity.this,t.toString(),Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Toast.makeText(ViewPagerVideoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView backView = findViewById(R.id.viewpagervideo_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each listener is tied to this activity's lifecycle. The "position" in the result bundle
        // indexes commentlist, as sent in getRepeat.
        getSupportFragmentManager().setFragmentResultListener("agree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                commentlist.get(result.getInt("position")).setIsagree(result.getInt("isAgree"));
                commentlist.get(result.getInt("position")).setAgreecount(result.getString("agreeCount"));
                commentAdapter.notifyDataSetChanged();
            }
        });

        getSupportFragmentManager().setFragmentResultListener("disagree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // Only the flag is updated, because no disagree count is shown.
                commentlist.get(result.getInt("position")).setIsdisagree(result.getInt("isDisagree"));
                commentAdapter.notifyDataSetChanged();
            }
        });

        getSupportFragmentManager().setFragmentResultListener("repeat", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The reply count arrives as an int and is stored as a string on the comment.
                commentlist.get(result.getInt("position")).setCommentcount(""+result.getInt("repeatCount"));
                commentAdapter.notifyDataSetChanged();
            }
        });

        getSupportFragmentManager().setFragmentResultListener("scroll", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // This is the only place that re-enables opening a reply list after getRepeat has
                // cleared the flag.
                canOpenRepeat = 1;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When the player leaves full screen, the back press is used up there and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses and resumes with the activity's lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
        // Login values are refreshed on every resume, which also picks up a login made in
        // LoginActivity.
        userid = UserFunction.getUseridSimple(this);
        authtoken = UserFunction.getAuthCode(this);
        userToken = UserFunction.getUserToken(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released when the activity is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    private void resolveData(){
        // The first argument is passed as the constant 1. topid and typeid come from the intent.
        UserFunction.request2.getVideoSourceList(1, topid, typeid).enqueue(new Callback<List<VideoModel>>() {
            @Override
            public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                // The try covers only the work done here. A null body makes the loop throw and
                // shows the toast, but exceptions inside the nested callback are not caught by it.
                try{
                    List<VideoModel> listTemp =response.body();
                    List<String> temp = new ArrayList<>();
                    for (VideoModel item: response.body()
                    ) {
                        temp.add(item.getId());
                    }
                    // Example: ids "3", "7" and "9" are joined as "3,7,9" for the like-list
                    // request.
                    String idstr = String.join(",", temp);
                    UserFunction.request2.getLikeList(idstr).enqueue(new Callback<List<VideoModel>>() {
                        @Override
                        public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> resp) {
                            // Like records are keyed by getBeid and matched to getId of each
                            // video. If two records share a beid, the later one wins.
                            Map<String, VideoModel> map = new HashMap<>();
                            for(int a = 0; a < resp.body().size(); a++){
                                VideoModel item =resp.body().get(a);
                                map.put(item.getBeid(),item);
                            }

                            for(int i = 0; i < listTemp.size(); i++){
                                // This copies the agree flag and count from the like record onto
                                // the video with the same id. A video without a record keeps its
                                // own values.
                                VideoModel like = map.get(listTemp.get(i).getId());
                                if (like != null) {
                                    listTemp.get(i).setAgree(like.getAgree());
                                    listTemp.get(i).setAgreecount(like.getAgreecount());
                                }
                            }

                            // The list is filled only after both the video list and the like list
                            // have answered. If the like list fails, the videos are added without like data.
                            dataList.addAll(listTemp);
                            viewPagerAdapter.notifyDataSetChanged();
                            // This call, together with the one posted from onCreate, makes sure
                            // page 0 starts whichever runs after the holders exist.
                            playPosition(0);
                        }

                        @Override
                        public void onFailure(Call<List<VideoModel>> call, Throwable t) {
                            dataList.addAll(listTemp);
                            viewPagerAdapter.notifyDataSetChanged();
                            playPosition(0);
                        }
                    });

                }catch (Exception ex){
                    Toast.makeText(ViewPagerVideoActivity.this, "请稍后再操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<VideoModel>> call, Throwable t) {

            }
        });
    }

    /**
     * 播放指定位置的vodeo
     * @param position video所在位置
     */
    private void playPosition(int position) {
        /**
         * 由于onPageSelected调用时视图可能没有加载出来，所以需要延时查找视图
         */
        videoViewWrap.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A ViewPager2's first child is its internal RecyclerView, which is how the page's
                // holder is reached. findViewHolderForAdapterPosition returns null for a page that
                // is not laid out yet, and in that case nothing starts.
                RecyclerView rv = (RecyclerView) videoViewWrap.getChildAt(0);
                RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    /**
                     * 如果播放视图对应了缓存中的ViewHolder则播放
                     */
                    RecyclerItemNormalHolder holder = (RecyclerItemNormalHolder) viewHolder;
                    holder.getPlayer().startPlayLogic();
                }
            }
        }, 50);
    }

    /**
     * Builds an image view loaded with the default head image and passes it, with fixed title and
     * description strings, to the shared bottom-sheet share grid.
     */
    public void shareVideo(){
        ImageView imageView = new ImageView(this);
        Glide.with(this).load(R.mipmap.defaulthead).into(imageView);
        UserFunction.showSimpleBottomSheetGrid(this, this, imageView, "", "测试视频", "测试视频", "https://video.example/", "https://video.example/app/logo.jpg");
    }

    /**
     * Type 1 opens the comment card for the given video and author, and type 2 closes it. Type 3
     * opens the reply list, reading videoId as the comment id, and type 4 closes it. Any other
     * value does nothing.
     */
    public void toggleCard(int cardType, int videoId, int authorId){
        if(cardType == 1){
            this.videoId = videoId;
            this.authorId = authorId;
            // The request is started before the card animates in. A null body leaves commentlist
            // as it was.
            UserFunction.request2.getComments(videoId, "video", this.authorId, userid).enqueue(new Callback<List<CommentItem>>() {
                @Override
                public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                    if (response.body() != null) {
                        commentlist.clear();
                        commentlist.addAll(response.body());
                        commentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                }
            });
            // Alpha is reset to 0 before the view becomes visible, so the backdrop fades in rather
            // than flashing at full opacity.
            animationOuterWrap.setAlpha(0);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // State is set when the fade starts, so a tap on the backdrop during
                            // the animation already closes the card.
                            toggleState = 2;
                            commentActWrap.setVisibility(View.VISIBLE);
                            // The card slides from screamHeight-viewHeight up to viewHeight, 1740
                            // to 180 in the example above, over the same 300 ms as the fade.
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(commentActWrap, "translationY", screamHeight-viewHeight,viewHeight);
                            translationY.setDuration(300);
                            translationY.start();
                            // The height is screamHeight-viewHeight, so when the card rests at
                            // viewHeight its bottom lines up with the bottom of the usable screen.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight-viewHeight);
                            commentActWrap.setLayoutParams(lp);
                        }
                    });
        }else if(cardType == 2){
            animationOuterWrap.animate().alpha(0).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // State returns to -1 at the start of the close, so a backdrop tap
                            // while the card is closing does nothing.
                            toggleState = -1;
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(commentActWrap, "translationY", viewHeight, screamHeight-viewHeight);
                            translationY.setDuration(300);
                            translationY.start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Both views become GONE once the fade ends, so the transparent
                            // backdrop stops catching taps.
                            animationOuterWrap.setVisibility(View.GONE);
                            commentActWrap.setVisibility(View.GONE);
                        }
                    });
        }else if(cardType == 3){
            commentId = videoId;
            repeatType = 3;
            // repeatlist is cleared and refilled with the reply list for that id.
            UserFunction.request2.getRepeatList(videoId).enqueue(new Callback<List<CommentItem>>() {
                @Override
                public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                    repeatlist.clear();
                    repeatlist.addAll(response.body());
                    repeatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                }
            });
            animationOuterWrap.setAlpha(0);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // State 4 makes the next backdrop tap close the reply card and not the
                            // comment card.
                            toggleState = 4;
                            repeatActWrap.setVisibility(View.VISIBLE);
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(repeatActWrap, "translationY", screamHeight-viewHeight,viewHeight);
                            translationY.setDuration(300);
                            translationY.start();
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight-viewHeight);
                            repeatActWrap.setLayoutParams(lp);
                        }
                    });
        }else if(cardType == 4){
            animationOuterWrap.animate().alpha(0).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // State goes back to 2 because the comment card is still open under
                            // the reply card. The backdrop's fade to 0 is set up here as well.
                            toggleState = 2;
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(repeatActWrap, "translationY", viewHeight, screamHeight-viewHeight);
                            translationY.setDuration(300);
                            translationY.start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the reply card is hidden at the end. The backdrop's visibility
                            // is left unchanged.
                            repeatActWrap.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Uses the comment input's window token to close the soft keyboard after a comment is posted.
     */
    public void hideKeyBoard(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(commentValue.getWindowToken(),0);
    }
}
