/*
 * Shows a vertically paged feed of videos played through GSYVideoManager, plus two slide-up cards:
 * one lists a video's comments and one lists a comment's replies. resolveData fetches the feed and
 * merges like data into it. It then fills dataList, which ViewPagerAdapter shares, and starts the
 * first page; each page change releases the playing video and starts the selected one through
 * playPosition. toggleCard moves the cards through toggleState: -1 means nothing is shown, 2 means
 * the comment card is shown, and 4 means the reply card is shown on top of it; tapping the dim
 * layer steps back one level. Both cards use CommonCommentAdapter with listeners for replying,
 * liking, deleting and opening a user's page, and every write first checks userid, which onResume
 * re-reads so a login made on another screen takes effect on return.
 */
package dn.roc.fire114.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.CommonCommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.VideoModel;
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

    /**
     * The ViewPager2 that holds one video per page; playPosition reaches its internal RecyclerView
     * as child 0.
     */
    private ViewPager2 binding;
    /**
     * The backing list is handed to ViewPagerAdapter by reference, and resolveData appends to this
     * same instance and then notifies the adapter, so the field must not be replaced with a new
     * list.
     */
    List<VideoModel> dataList = new ArrayList<>();
    ViewPagerAdapter viewPagerAdapter;

    /**
     * A full-screen dim layer behind both cards; its click listener closes the topmost card, and
     * toggleCard fades its alpha between 0 and 1 over 300 ms.
     */
    private LinearLayout animationOuterWrap;
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    private LinearLayout commentActWrap;
    private EditText commentValue;
    // -1 隐藏 2弹出评论 4弹出回复
    private int toggleState = -1,screamHeight = 0,viewHeight = 180;
    /**
     * Comments of the video whose card is open; the whole list is replaced when toggleCard case 1
     * gets a non-null response, and a local entry is appended after each successful post.
     */
    private List<CommentItem> commentlist = new ArrayList<>();
    private AlertDialog.Builder builder;
    /**
     * Every write action treats userid > 0 as logged in. videoId is where new comments go and is
     * set by toggleCard case 1. commentId is where new replies go, and repeatType is sent with
     * each reply: 3 when replying to the comment whose card is open, 2 after a reply item was
     * tapped to answer that reply.
     */
    private int userid = -1,videoId = 0, commentId = 0,repeatType = 3;

    private LinearLayout repeatActWrap;
    private RecyclerView.Adapter repeatAdapter;
    private RecyclerView.LayoutManager repeatManager;
    private RecyclerView commentWrap;
    private EditText repeatValue;
    private RecyclerView repeatWrap;
    /**
     * Replies of the comment whose card is open; toggleCard case 3 fills it, and successful reply
     * posts append to it.
     */
    private List<CommentItem> repeatlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagervideo);
        // Read here once for ViewPagerAdapter; onResume refreshes this field later, but the
        // adapter keeps the int it was built with.
        userid = UserFunction.getUseridSimple(this);
        binding = findViewById(R.id.view_pager2);
        // Starts the feed request before the adapter exists; Retrofit delivers its callbacks later
        // on the main thread, by which time viewPagerAdapter has been assigned below.
        resolveData();
        viewPagerAdapter = new ViewPagerAdapter(this,dataList,userid);
        binding.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        binding.setAdapter(viewPagerAdapter);

        binding.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Adapter position of the video GSYVideoManager is playing now; negative when
                // nothing is playing.
                int index = GSYVideoManager.instance().getPlayPosition();
                //对应的播放列表TAG
                if (index >= 0 && GSYVideoManager.instance().getPlayTag().equals("RecyclerView2List") && (position != index)) {
                    //切换到新页面时释放正在播放的视频并播放当前页
                    GSYVideoManager.releaseAllVideos();
                    // For example, swiping from page 2 to page 3 while page 2 plays gives index 2
                    // != position 3, so page 2 is released and page 3 starts; reselecting the page
                    // that is playing does nothing.
                    playPosition(position);
                }
            }
        });
        // Waits until the first layout pass so the pager's RecyclerView exists; if the feed has
        // not loaded yet, no holder is found for position 0, and resolveData's callback makes the
        // same call again.
        binding.post(new Runnable() {
            @Override
            public void run() {
                playPosition(0);
            }
        });
        animationOuterWrap = findViewById(R.id.viewpagervideo_animation_outer_wrap);
        commentActWrap = findViewById(R.id.viewpagervideo_comment_actwrap);
        repeatActWrap = findViewById(R.id.viewpagervideo_repeat_actwrap);
        // Usable height below the status bar: a 2400 px display with an 80 px status bar gives
        // 2320, and the cards are sized and slid by this value.
        screamHeight = UserFunction.getDisplay(this).heightPixels - QMUIStatusBarHelper.getStatusbarHeight(this);
        animationOuterWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state as the case to run: 2 hides the comment card, 4 hides
                // the reply card and returns to the comment card, and -1 matches no case, so a tap
                // with nothing shown does nothing.
                toggleCard(toggleState,0);
            }
        });
        // 初始化评论区
        commentValue = findViewById(R.id.viewpagervideo_comment_value);
        commentWrap = findViewById(R.id.viewpagervideo_comment_list);
        commentManager = new LinearLayoutManager(this);
        commentWrap.setLayoutManager(commentManager);
        // The reply list uses the same adapter type; the two lists differ only in the listener set
        // on each.
        commentAdapter = new CommonCommentAdapter(commentlist,this);
        commentWrap.setAdapter(commentAdapter);
        ((CommonCommentAdapter) commentAdapter).setOnItemClickListener(new CommonCommentAdapter.OnItemClickListener() {
            @Override
            public void onClick(String commentid,String userName) {
                try {
                    // Tapping a comment opens its reply card with that comment's id; an id that is
                    // not a number is dropped by the empty catch and no card opens.
                    toggleCard(3,Integer.parseInt(commentid));
                }catch (Exception e){
                }
            }

            @Override
            public void setAgree(String commentid, TextView dzcount, ImageView dzicon) {
                if (userid > 0) {
                    try {
                        // The id is parsed inside the try, so an id that is not a number lands in
                        // the catch and shows the refresh prompt instead of sending a request.
                        UserFunction.request.dynamicCAgree(Integer.parseInt(commentid),userid).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                // The response list is read by position: if element 0 is "0" the
                                // like was rejected and element 2 is the message; otherwise
                                // element 1 equal to "1" means the item is now liked, and element
                                // 2 is the new count.
                                if (response.body().get(0).equals("0")) {
                                    Toast.makeText(ViewPagerVideoActivity.this, response.body().get(2),Toast.LENGTH_LONG).show();
                                } else {
                                    if (response.body().get(1).equals("1")) {
                                        // Liked state shows orange count text and the dzd57 icon;
                                        // the else branch restores grey text and the dz57 icon.
                                        dzcount.setTextColor(0xffffb04a);
                                        dzcount.setText(response.body().get(2));
                                        Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.dzd57).into(dzicon);
                                    } else {
                                        dzcount.setTextColor(0xff999999);
                                        dzcount.setText(response.body().get(2));
                                        Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.dz57).into(dzicon);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<String>> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(ViewPagerVideoActivity.this, "请先刷新再点赞", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ViewPagerVideoActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDele(String commentid,int pos) {
                // 删除评论(请提示用户后再发出删除请求)
                if (userid > 0){
                    final CommentItem target = commentlist.get(pos);
                    // Nothing is sent until the user confirms; the negative button only closes the
                    // dialog.
                    builder = new AlertDialog.Builder(ViewPagerVideoActivity.this)
                            .setTitle("确定要删除评论吗？")
                            .setMessage("一旦删除不可恢复")
                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    UserFunction.request2.deleteComment2(commentid,userid).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if (response.body().equals("0")){
                                                // target is the item captured when delete was
                                                // tapped. If the list has been reloaded since, it is
                                                // no longer present and nothing is removed. "0"
                                                // means the server deleted it; any other body is
                                                // shown as the error text.
                                                commentlist.remove(target);
                                                commentAdapter.notifyDataSetChanged();
                                            }else {
                                                Toast.makeText(ViewPagerVideoActivity.this,response.body(),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("暂不删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }else {
                    // When not logged in, this opens the login screen; onResume re-reads userid
                    // when this activity comes back.
                    Intent ud = new Intent(ViewPagerVideoActivity.this, LoginActivity.class);
                    startActivityForResult(ud, 200);
                }
            }

            @Override
            public void onClickUser(int id) {
                // Opens the tapped user's page, passing their id as the "id" extra.
                Intent ud = new Intent(ViewPagerVideoActivity.this,UserZoneActivity.class);
                ud.putExtra("id",id);
                startActivityForResult(ud, 200);
            }
        });

        TextView commentButton = findViewById(R.id.viewpagervideo_comment_button);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击发表评论
                if (userid > 0) {
                    // Posts with type 1 to videoId, the video whose comment card toggleCard case 1
                    // last opened; before any card has opened, videoId is still 0.
                    UserFunction.request2.videoComment(String.valueOf(videoId),userid, commentValue.getText().toString(),1).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                // On success, a local entry with the default avatar, the name 我
                                // and the typed text is appended instead of reloading the list;
                                // the text is read from the field at response time, so it has to
                                // be taken before setText clears it a few lines below.
                                CommentItem ci = new CommentItem();
                                ci.setFace("https://app.example/resources/imgs/default-head.jpg");
                                ci.setName("我");
                                ci.setMessage(commentValue.getText().toString());
                                commentlist.add(ci);
                                commentAdapter.notifyDataSetChanged();
                                commentValue.setText("");
                                commentValue.clearFocus();
                                // Clearing focus and then hiding the soft keyboard leaves the
                                // input closed after a successful post.
                                hideKeyBoard();
                            } else {
                                Toast.makeText(ViewPagerVideoActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(ViewPagerVideoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 初始化回复区
        repeatValue = findViewById(R.id.viewpagervideo_repeat_value);
        repeatWrap = findViewById(R.id.viewpagervideo_repeat_list);
        repeatManager = new LinearLayoutManager(this);
        repeatWrap.setLayoutManager(repeatManager);
        repeatAdapter = new CommonCommentAdapter(repeatlist,this);
        repeatWrap.setAdapter(repeatAdapter);
        ((CommonCommentAdapter) repeatAdapter).setOnItemClickListener(new CommonCommentAdapter.OnItemClickListener() {
            @Override
            public void onClick(String commentid,String userName) {
                try {
                    // Tapping a reply opens no new card; it points the reply box at that reply by
                    // storing its id and setting repeatType to 2, then puts the replied user's
                    // name in the hint. If the id is not a number, the previous target stays as it
                    // was.
                    commentId = Integer.parseInt(commentid);
                    repeatType = 2;
                    repeatValue.setText("");
                    repeatValue.setHint("回复 @"+userName+":");
                }catch (Exception e){
                }
            }

            @Override
            public void setAgree(String bid, TextView dzcount, ImageView dzicon) {
                if (userid > 0) {
                    try {
                        // The same like toggle as in the comment list, but keyed by the reply's
                        // id.
                        UserFunction.request.dynamicCAgree(Integer.parseInt(bid),userid).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                if (response.body().get(0).equals("0")) {
                                    Toast.makeText(ViewPagerVideoActivity.this, response.body().get(2),Toast.LENGTH_LONG).show();
                                } else {
                                    if (response.body().get(1).equals("1")) {
                                        dzcount.setTextColor(0xffffb04a);
                                        dzcount.setText(response.body().get(2));
                                        Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.dzd57).into(dzicon);
                                    } else {
                                        dzcount.setTextColor(0xff999999);
                                        dzcount.setText(response.body().get(2));
                                        Glide.with(ViewPagerVideoActivity.this).load(R.mipmap.dz57).into(dzicon);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<String>> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(ViewPagerVideoActivity.this, "请先刷新再点赞", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ViewPagerVideoActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDele(String repeatid,int pos) {
                // 删除回复(请提示用户后再发出删除请求)
                if (userid > 0){
                    builder = new AlertDialog.Builder(ViewPagerVideoActivity.this)
                            .setTitle("确定要删除回复吗？")
                            .setMessage("一旦删除不可恢复")
                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    UserFunction.request2.deleteComment2(repeatid,userid).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if (response.body().equals("0")){
                                                // Removes by the position captured when delete was
                                                // tapped, not by the item object as the comment list
                                                // does.
                                                repeatlist.remove(pos);
                                                repeatAdapter.notifyDataSetChanged();
                                            }else {
                                                Toast.makeText(ViewPagerVideoActivity.this,response.body(),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("暂不删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }else {
                    Intent ud = new Intent(ViewPagerVideoActivity.this, LoginActivity.class);
                    startActivityForResult(ud, 200);
                }
            }

            @Override
            public void onClickUser(int id) {
                Intent ud = new Intent(ViewPagerVideoActivity.this,UserZoneActivity.class);
                ud.putExtra("id",id);
                startActivityForResult(ud, 200);
            }
        });

        TextView repeatButton = findViewById(R.id.viewpagervideo_repeat_button);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击发表回复
                if (userid > 0) {
                    // Sends to commentId with the current repeatType: after toggleCard case 3 that
                    // is the comment itself with type 3, and after a reply is tapped it is that
                    // reply with type 2. Both stay in effect until the next card opens or another
                    // reply is tapped.
                    UserFunction.request2.videoComment(String.valueOf(commentId),userid, repeatValue.getText().toString(),repeatType).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("0")) {
                                // As with comments, success appends a local entry instead of
                                // reloading the reply list.
                                CommentItem ci = new CommentItem();
                                ci.setFace("https://app.example/resources/imgs/default-head.jpg");
                                ci.setName("我");
                                ci.setMessage(repeatValue.getText().toString());
                                repeatlist.add(ci);
                                repeatAdapter.notifyDataSetChanged();
                                repeatValue.setText("");
                                repeatValue.clearFocus();
                                hideKeyBoard();
                            } else {
                                Toast.makeText(ViewPagerVideoActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(ViewPagerVideoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView backButton = findViewById(R.id.viewpagervideo_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page; onDestroy then releases all players.
                ViewPagerVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //用户退出全屏或者关闭页面
        if (GSYVideoManager.backFromWindowFull(this)) {
            // backFromWindowFull returns true when it left full-screen playback, so that back
            // press is used up and the page stays open.
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player while the activity is hidden; onResume resumes it.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
        // userid is re-read because the login and user screens opened with startActivityForResult
        // may change who is signed in.
        userid = UserFunction.getUseridSimple(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player when the page is destroyed, so no playback outlives the activity.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 获取 json 数据
     */
    private void resolveData() {
        // Two chained requests run here: the first page of videos, then like data for exactly
        // those ids. dataList is filled only after the second succeeds, so if either fails, or the
        // first callback throws into the empty catch, the pager stays empty.
        UserFunction.request2.getVideoList(1).enqueue(new Callback<List<VideoModel>>() {
            @Override
            public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                try {
                    final List<VideoModel> listTemp = response.body();
                    List<String> tempids = new ArrayList<>();
                    for (VideoModel item : response.body()){
                        tempids.add(item.getId());
                    }
                    // The ids are joined with commas; videos 12, 15 and 20 give "12,15,20".
                    String videoids = String.join(",",tempids);
                    UserFunction.request2.getLikeList(videoids).enqueue(new Callback<List<VideoModel>>() {
                        @Override
                        public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                            Map<String,VideoModel> tempids = new HashMap<>();
                            for (int i=0;i<response.body().size();i++){
                                // Like entries are indexed by beid; if two entries share a beid,
                                // the later one wins because HashMap.put replaces the value.
                                tempids.put(response.body().get(i).getBeid(),response.body().get(i));
                            }
                            for (int i=0;i<listTemp.size();i++){
                                // Like entries are matched by beid against each video's id. A
                                // video without a matching entry keeps its own like values.
                                VideoModel like = tempids.get(listTemp.get(i).getId());
                                if (like != null) {
                                    listTemp.get(i).setAgree(like.getAgree());
                                    listTemp.get(i).setAgreecount(like.getAgreecount());
                                }
                            }
                            // The merged videos are appended to the list the adapter already
                            // holds, and page 0 is started now that there is data to play.
                            dataList.addAll(listTemp);
                            viewPagerAdapter.notifyDataSetChanged();
                            playPosition(0);
                        }

                        @Override
                        public void onFailure(Call<List<VideoModel>> call, Throwable t) {

                        }
                    });

                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Call<List<VideoModel>> call, Throwable t) {

            }
        });
    }
    /**
     * 播放视频
     */
    private void playPosition(int position) {
        // Delayed by 50 ms so the pager can lay out the selected page; position is captured per
        // call, so each delayed run targets the page it was scheduled for.
        binding.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果滑动太快，可能会出现空指针
                RecyclerView.ViewHolder viewHolder = ((RecyclerView) binding.getChildAt(0)).findViewHolderForAdapterPosition(position);
                // No holder means the page is not laid out yet, for example after a very fast
                // swipe, and nothing plays; any holder found is cast to RecyclerItemNormalHolder.
                if (viewHolder != null) {
                    ((RecyclerItemNormalHolder) viewHolder).getPlayer().startPlayLogic();
                }
            }
        }, 50);
    }

    public void shareVideo(){
        // Builds a temporary ImageView loaded with the default head image and passes it to the
        // bottom sheet together with fixed share titles and links.
        ImageView icon = new ImageView(this);
        Glide.with(this).load(R.mipmap.defaulthead).into(icon);
        UserFunction.showSimpleBottomSheetGrid(this, this, icon,"","测试视频","测试视频","https://app.example/","https://app.example/app/logo.jpg");
    }

    /**
     * The toggleState parameter picks the action and hides the field of the same name, so the
     * listeners below write this.toggleState explicitly. The videoId parameter is a video id in
     * case 1 and a comment id in case 3, and cases 2 and 4 ignore it; any other state value
     * matches no case.
     */
    public void toggleCard(int toggleState,int videoId){
        switch (toggleState){
            case 1:
                // 弹出评论
                this.videoId = videoId;
                // 先加载数据
                UserFunction.request2.getCommentList(videoId).enqueue(new Callback<List<CommentItem>>() {
                    @Override
                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                        // The list is replaced only on a non-null body; a failure or null body
                        // leaves the previously loaded comments on the card.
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
                // 外侧透明度动画
                animationOuterWrap.setAlpha(0f);
                // The dim layer is made visible at alpha 0 and then fades in over 300 ms; the
                // state change and the card slide start when that fade starts.
                animationOuterWrap.setVisibility(View.VISIBLE);
                animationOuterWrap.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ViewPagerVideoActivity.this.toggleState = 2;
                        // 显示评论列表容器
                        commentActWrap.setVisibility(View.VISIBLE);
                        // Slides the card from screamHeight-viewHeight to viewHeight; with
                        // screamHeight 2320 and viewHeight 180, it moves from 2140 to 180 and
                        // leaves a 180 px strip of video above it.
                        ObjectAnimator translator = ObjectAnimator.ofFloat(commentActWrap,"translationY",new float[]{screamHeight-viewHeight,viewHeight});
                        translator.setDuration(300);
                        translator.start();
                        // Gives the card a height of screamHeight-viewHeight (2140 in that
                        // example), so at offset 180 its bottom lands at screamHeight.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screamHeight-viewHeight);
                        commentActWrap.setLayoutParams(lp);
                    }
                });
                break;
            case 2:
                // 隐藏
                animationOuterWrap.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The state drops to -1 as soon as the fade starts, while the card slides
                        // back down from viewHeight to screamHeight-viewHeight.
                        ViewPagerVideoActivity.this.toggleState = -1;
                        ObjectAnimator translator = ObjectAnimator.ofFloat(commentActWrap,"translationY",new float[]{viewHeight,screamHeight-viewHeight});
                        translator.setDuration(300);
                        translator.start();
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both the dim layer and the comment card are set GONE only when the 300
                        // ms fade ends.
                        animationOuterWrap.setVisibility(View.GONE);
                        commentActWrap.setVisibility(View.GONE);
                    }
                });

                break;
            case 3:
                // Stores the comment id as the reply target and resets repeatType to 3, so replies
                // go to the comment itself until a reply item is tapped.
                this.commentId = videoId;
                this.repeatType = 3;
                // 先加载数据
                UserFunction.request2.getRepeatList(videoId).enqueue(new Callback<List<CommentItem>>() {
                    @Override
                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                        // Clearing before refilling keeps replies from a previously opened comment
                        // out of this list.
                        repeatlist.clear();
                        repeatlist.addAll(response.body());
                        repeatAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                    }
                });
                // 外侧透明度动画
                animationOuterWrap.setAlpha(0f);
                animationOuterWrap.setVisibility(View.VISIBLE);
                animationOuterWrap.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // State 4 means the reply card covers the comment card; it uses the same
                        // slide distances and height as the comment card.
                        ViewPagerVideoActivity.this.toggleState = 4;
                        // 显示回复列表容器
                        repeatActWrap.setVisibility(View.VISIBLE);
                        ObjectAnimator translator = ObjectAnimator.ofFloat(repeatActWrap,"translationY",new float[]{screamHeight-viewHeight,viewHeight});
                        translator.setDuration(300);
                        translator.start();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screamHeight-viewHeight);
                        repeatActWrap.setLayoutParams(lp);
                    }
                });
                break;
            case 4:
                // 隐藏
                animationOuterWrap.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Closing replies returns the state to 2, not -1, because the comment card
                        // underneath is still shown; the next tap on the dim layer runs case 2 and
                        // closes that card.
                        ViewPagerVideoActivity.this.toggleState = 2;
                        ObjectAnimator translator = ObjectAnimator.ofFloat(repeatActWrap,"translationY",new float[]{viewHeight,screamHeight-viewHeight});
                        translator.setDuration(300);
                        translator.start();
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the reply card is set GONE here; the dim layer is faded to
                        // transparent but stays visible, so it still catches the next tap.
                        repeatActWrap.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The comment field's window token is used after both comment and reply posts; flag 0
        // hides the keyboard without the implicit-only restriction.
        imm.hideSoftInputFromWindow(commentValue.getWindowToken(), 0);
    }
}
