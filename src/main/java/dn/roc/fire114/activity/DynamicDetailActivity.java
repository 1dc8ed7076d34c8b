/*
 * Shows one dynamic post in detail and lets the signed-in user comment on it, like it, follow its
 * author and share it, and delete, report or like single comments. onCreate first binds views.
 * Then, only for a positive "id" extra, it asks UserFunction.request for the post and its
 * comments. Everything that depends on the loaded post is wired inside that callback, so the
 * shared fields dynamic, commentlist and commentAdapter stay null or empty until it succeeds. Each
 * action reads userid when clicked, and onResume reloads userid and authtoken so a login made in
 * another screen takes effect when the user returns; server replies are plain strings or string
 * lists whose codes pick the UI state to show.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.DynamicCommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.Dynamic;
import dn.roc.fire114.data.DynamicDetail;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicDetailActivity extends AppCompatActivity {
    /**
     * userid -1 and id -2 are starting values: onCreate overwrites userid from UserFunction and id
     * from the intent, and id keeps -2 when no "id" extra is present, which the id > 0 check then
     * rejects.
     */
    private int userid = -1;private String authtoken = "0";private int id = -2;
    /**
     * dynamic is set only in a successful detail response; until then it is null, which the share
     * and comment-submit handlers test before using it.
     */
    private Typeface typeface;private Dynamic dynamic;
    private ImageView face;private TextView name;private TextView time;
    private TextView follw;private TextView detail;private ImageView singleImg;
    private LinearLayout moreImg;private ImageView img1;private ImageView img2;
    private ImageView img3;private VideoView videoView;
    private ImageView dzcountImg;private TextView dzcount;private TextView plcount;
    /**
     * commentAdapter is declared with the base adapter type, so registering its listener needs a
     * cast to DynamicCommentAdapter; it and commentWrap are created only after the detail loads.
     */
    private RecyclerView commentWrap;private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    /**
     * The adapter is given this same list instance, so every add or remove here must be followed
     * by notifyDataSetChanged for the RecyclerView to show the change.
     */
    private List<CommentItem> commentlist = new ArrayList<>();
    private EditText contentWrap;
    private ImageView thumb;
    /**
     * One builder field is shared by the delete and report dialogs; each use replaces it with a
     * new builder before showing.
     */
    private AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicdetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before the request because the detail call sends the user id alongside the post id.
        userid = UserFunction.getUseridSimple(this);
        authtoken = UserFunction.getAuthCode(this);
        id = getIntent().getIntExtra("id",-2);
        face = findViewById(R.id.dynamicdetail_face);
        name = findViewById(R.id.dynamicdetail_name);
        time = findViewById(R.id.dynamicdetail_time);
        follw = findViewById(R.id.dynamicdetail_follow);
        detail = findViewById(R.id.dynamicdetail_detail);
        singleImg = findViewById(R.id.dynamicdetail_singleImg);
        moreImg = findViewById(R.id.dynamicdetail_moreImg);
        img1 = findViewById(R.id.dynamicdetail_img1);
        img2 = findViewById(R.id.dynamicdetail_img2);
        img3 = findViewById(R.id.dynamicdetail_img3);
        videoView = findViewById(R.id.dynamicdetail_video);
        dzcount = findViewById(R.id.dynamicdetail_dzcount);
        dzcountImg = findViewById(R.id.dynamicdetail_dzcountImg);
        plcount = findViewById(R.id.dynamicdetail_plcount);
        contentWrap = findViewById(R.id.dynamicdetail_comment_content);
        thumb = findViewById(R.id.dynamicdetail_thumb);
        // Only a positive id starts the load; zero, a negative value or the missing-extra default
        // of -2 shows a toast and closes the screen.
        if(id > 0){
            UserFunction.request.getDynamicDetail(id,userid).enqueue(new Callback<DynamicDetail>() {
                @Override
                public void onResponse(Call<DynamicDetail> call, Response<DynamicDetail> response) {
                    // A null body or any positive status counts as failure: the user gets an error
                    // toast and the screen finishes with nothing bound.
                    if(response.body() == null || response.body().getStatus() > 0){
                        Toast.makeText(DynamicDetailActivity.this,"内容错误",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        dynamic = response.body().getDynamic();
                        // Glide's RoundedCorners(80) rounds the avatar with an 80-pixel corner
                        // radius.
                        Glide.with(DynamicDetailActivity.this).load(dynamic.getFace()).transform(new RoundedCorners(80)).into(face);
                        // The avatar and the name both open the author's profile through the
                        // activity's onClickUser(String), which parses the id string into an int.
                        face.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickUser(dynamic.getUserid());
                            }
                        });
                        name.setText(dynamic.getName());
                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickUser(dynamic.getUserid());
                            }
                        });
                        time.setText(dynamic.getTime());
                        // The font asset is loaded on each successful response and applied only to
                        // the post body.
                        typeface= Typeface.createFromAsset(getAssets(),"fonts/SourceHanSansCN-Normal.ttf");
                        detail.setTypeface(typeface);
                        detail.setText(dynamic.getDetail());
                        // The post type chooses the media area: type 1 plays a video, type 2 hands
                        // off to WapDetailActivity with the post's link, and any other type falls
                        // through to the image checks, where imgcount 1 uses the single large
                        // image and a larger count uses the three-thumbnail row.
                        if(dynamic.getType()==1){
                            MediaController mediaController = new MediaController(DynamicDetailActivity.this);
                            videoView.setMediaController(mediaController);
                            videoView.setVideoPath(dynamic.getVideopath());
                            // Playback is requested right after the path is set; the loading image
                            // stays visible until the prepared listener below hides it.
                            videoView.start();
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    ImageView loading = findViewById(R.id.dynamicdetail_loading);
                                    loading.setVisibility(View.GONE);
                                }
                            });
                            // The video container is made visible only for type 1, so other posts
                            // never show the player.
                            RelativeLayout VideoWrap = findViewById(R.id.dynamicdetail_video_wrap);
                            VideoWrap.setVisibility(View.VISIBLE);
                        }else if(dynamic.getType()==2){
                            Intent intent = new Intent(DynamicDetailActivity.this, WapDetailActivity.class);
                            intent.putExtra("linkpath",dynamic.getLinkpath());
                            // The link screen replaces this one: finish() closes this activity,
                            // but the rest of this callback still runs and binds the remaining
                            // views first.
                            startActivityForResult(intent,200);
                            finish();
                        }else if(dynamic.getImgcount()==1){
                            // An empty first image path leaves singleImg hidden and without a
                            // click listener.
                            if(dynamic.getImg1().length() > 0) {
                                Glide.with(DynamicDetailActivity.this).load(dynamic.getImg1()).into(singleImg);
                                singleImg.setVisibility(View.VISIBLE);
                                singleImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onClickImg(dynamic.getImg1());
                                    }
                                });
                            }
                        }else if(dynamic.getImgcount() > 1){
                            // Each thumbnail opens the full imgpath list in the banner viewer
                            // rather than its own image alone, so tapping any of them starts the
                            // same gallery.
                            if(dynamic.getImg1().length() > 0) {
                                Glide.with(DynamicDetailActivity.this).load(dynamic.getImg1()).into(img1);
                                img1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onClickImgs(dynamic.getImgpath());
                                    }
                                });
                            }
                            if(dynamic.getImg2().length() > 0) {
                                Glide.with(DynamicDetailActivity.this).load(dynamic.getImg2()).into(img2);
                                img2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onClickImgs(dynamic.getImgpath());
                                    }
                                });
                            }
                            // The third thumbnail is bound inside a try, so an exception here is
                            // printed and the row is still made visible below.
                            try{
                                if(dynamic.getImg3().length() > 0) {
                                    Glide.with(DynamicDetailActivity.this).load(dynamic.getImg3()).into(img3);
                                    img3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onClickImgs(dynamic.getImgpath());
                                        }
                                    });
                                }
                            }catch (Exception e){
                                System.out.println(e);
                            }
                            moreImg.setVisibility(View.VISIBLE);
                        }
                        // Only the followed state is applied here; otherwise the button keeps its
                        // layout look until onClickFollow changes it.
                        if(dynamic.getIsguanzhu()==1){
                            follw.setText("已关注");
                            follw.setTextColor(getResources().getColor(R.color.colorPrimary));
                            follw.setBackground(getResources().getDrawable(R.drawable.fbe4e3_background_radius));
                        }
                        follw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickFollow(dynamic.getUserid(),follw);
                            }
                        });
                        // The count carries a leading space, and onClickAgree writes counts with
                        // the same space, so the label looks the same before and after a toggle.
                        dzcount.setText(" "+dynamic.getAgreecount());
                        if(dynamic.getIsagree()==1){
                            dzcount.setTextColor(getResources().getColor(R.color.colorPrimary));
                            Glide.with(DynamicDetailActivity.this).load(R.mipmap.agreed61).into(dzcountImg);
                        }
                        // The count text and its icon both trigger the same like toggle, passing
                        // the views so the reply can update them directly.
                        dzcount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickAgree(dynamic.getId(),dzcount,dzcountImg);
                            }
                        });
                        dzcountImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickAgree(dynamic.getId(),dzcount,dzcountImg);
                            }
                        });
                        // The submit handler strips the "评论 " prefix written here with
                        // substring(3) to read and increment the count, so changing this label
                        // format breaks that parse.
                        plcount.setText("评论 "+dynamic.getCommentcount());
                        commentWrap = findViewById(R.id.dynamicdetail_comment);
                        commentManager = new LinearLayoutManager(DynamicDetailActivity.this);
                        commentWrap.setLayoutManager(commentManager);
                        // The server's comments are appended to the still-empty list, so the
                        // adapter built next starts with exactly those comments.
                        commentlist.addAll(response.body().getComment());
                        commentAdapter = new DynamicCommentAdapter(commentlist,DynamicDetailActivity.this);
                        commentWrap.setAdapter(commentAdapter);
                        ((DynamicCommentAdapter)commentAdapter).setOnItemClickListener(new DynamicCommentAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id) {
                                try{
                                    Intent intent = new Intent(DynamicDetailActivity.this, DynamicRepeatActivity.class);
                                    intent.putExtra("id", Integer.parseInt(id));
                                    startActivityForResult(intent, 200);
                                }catch (Exception e){
                                    Toast.makeText(DynamicDetailActivity.this, "请先刷新再查看", Toast.LENGTH_LONG) .show();
                                }
                            }

                            @Override
                            public void onClickUser(int id) {
                                Intent intent = new Intent(DynamicDetailActivity.this, UserZoneActivity.class);
                                intent.putExtra("id",id);
                                startActivityForResult(intent,200);
                            }

                            @Override
                            public void onDele(final String id, final int pos) {
                                // Signed-out users go to LoginActivity instead of seeing the
                                // confirm dialog.
                                if(userid >0 ){
                                    builder = new AlertDialog.Builder(DynamicDetailActivity.this)
                                            .setTitle("确定要删除评论吗？")
                                            .setMessage("一旦删除不可恢复")
                                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The item is captured before the request, so
                                                    // removal goes by object: if the list shifts while
                                                    // the call is pending, pos could point at another
                                                    // row, but the captured item is still the one
                                                    // removed.
                                                    final CommentItem item = commentlist.get(pos);
                                                    UserFunction.request.deleteComment(id,userid).enqueue(new Callback<String>() {
                                                        @Override
                                                        public void onResponse(Call<String> call, Response<String> response) {
                                                            // A body of "0" means deleted; any other body is
                                                            // shown as-is in a toast.
                                                            if(response.body().equals("0")){
                                                                commentlist.remove(item);
                                                                commentAdapter.notifyDataSetChanged();
                                                            }else{
                                                                Toast.makeText(DynamicDetailActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<String> call, Throwable t) {

                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("暂不删除", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            });
                                    builder.create().show();
                                }else{
                                    Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
                                    startActivityForResult(intent,200);
                                }
                            }

                            @Override
                            public void onReport(final String id, final int pos) {
                                if(userid >0 ){
                                    builder = new AlertDialog.Builder(DynamicDetailActivity.this)
                                            .setMessage("您确定要对此内容进行举报吗？")
                                            .setPositiveButton("我要举报", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    final CommentItem item = commentlist.get(pos);
                                                    // Reporting goes through request2 and also sends
                                                    // authtoken, unlike deletion; an "ok" reply removes
                                                    // the reported comment from commentlist so this
                                                    // screen stops showing it.
                                                    UserFunction.request2.reportComment("dynamic",id,userid,authtoken).enqueue(new Callback<String>() {
                                                        @Override
                                                        public void onResponse(Call<String> call, Response<String> response) {
                                                            if(response.body().equals("ok")){
                                                                commentlist.remove(item);
                                                                commentAdapter.notifyDataSetChanged();
                                                            }else{
                                                                Toast.makeText(DynamicDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<String> call, Throwable t) {

                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("暂不举报", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    // Same pattern as deletion: the dialog only starts the request
                                    // once the user confirms, and the negative button just
                                    // dismisses.
                                    builder.create().show();
                                }else{
                                    Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
                                    startActivityForResult(intent,200);
                                }
                            }

                            @Override
                            public void setAgree(String id, final TextView dzcount, final ImageView dzdic) {
                                if(userid > 0){
                                    try{
                                        // Comment ids are parsed here too; a parse failure lands
                                        // in the catch below and asks for a refresh.
                                        UserFunction.request.dynamicCAgree(Integer.parseInt(id),userid).enqueue(new Callback<List<String>>() {
                                            @Override
                                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                                // The reply is read by position: "0" at index 0
                                                // means failure with the message at index 2;
                                                // otherwise "1" at index 1 means now liked and index
                                                // 2 holds the new count, so ["1","1","8"] shows 8
                                                // with the liked icon and ["1","0","7"] shows 7 with
                                                // the plain one.
                                                if(response.body().get(0).equals("0")){
                                                    Toast.makeText(DynamicDetailActivity.this, response.body().get(2), Toast.LENGTH_LONG).show();
                                                }else{
                                                    if(response.body().get(1).equals("1")){
                                                        // Comment likes use fixed color values and different
                                                        // icons from the post like, and write the count
                                                        // without a leading space.
                                                        dzcount.setTextColor(0XFFFFB04A);
                                                        dzcount.setText(response.body().get(2));
                                                        Glide.with(DynamicDetailActivity.this).load(R.mipmap.dzd57).into(dzdic);
                                                    }else{
                                                        dzcount.setTextColor(0XFF999999);
                                                        dzcount.setText(response.body().get(2));
                                                        Glide.with(DynamicDetailActivity.this).load(R.mipmap.dz57).into(dzdic);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<String>> call, Throwable t) {

                                            }
                                        });
                                    }catch (Exception e){
                                        Toast.makeText(DynamicDetailActivity.this,"请先刷新再点赞", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(DynamicDetailActivity.this,"请先登录", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // When at least one comment came back, the footer text is replaced; with
                        // an empty list it keeps its layout text.
                        if(response.body().getComment().size()>0){
                            TextView info = findViewById(R.id.dynamicdetail_info);
                            info.setText("暂无更多评论");
                        }
                    }
                }
                @Override
                public void onFailure(Call<DynamicDetail> call, Throwable t) {
                    // A network failure is handled like a bad response: a toast, then the screen
                    // closes.
                    Toast.makeText(DynamicDetailActivity.this,"内容错误",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }else{
            Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
            finish();
        }
        // The submit, back and share listeners are attached whether or not the load succeeded, so
        // they must cope with dynamic still being null.
        TextView addComment = findViewById(R.id.dynamicdetail_comment_submit);
        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative userid goes to login; otherwise nothing is sent until the post has
                // loaded and dynamic is set.
                if(userid < 0){
                    Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent,200);
                }else if(dynamic != null){
                    // The comment text is read when the request is sent; the last argument 1 is
                    // passed unchanged.
                    UserFunction.request.dynamicComment(dynamic.getId(),contentWrap.getText().toString(),userid,1).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // On "0" the new comment shows at once as a local item with a default
                            // avatar and the name "我"; only count, face, name and message are set
                            // on it, and nothing is reloaded from the server.
                            if(response.body().equals("0")){
                                CommentItem newItem = new CommentItem();
                                newItem.setCommentcount("0");
                                newItem.setFace("https://www.app.example/resources/imgs/default-head.jpg");
                                newItem.setName("我");
                                // This must run before setText("") below, otherwise the local item
                                // would get an empty message.
                                newItem.setRealmessage(contentWrap.getText().toString());
                                commentlist.add(newItem);
                                commentAdapter.notifyDataSetChanged();
                                contentWrap.setText("");
                                // Focus is cleared and the keyboard hidden after the box is
                                // emptied, so the input collapses once the comment is posted.
                                contentWrap.clearFocus();
                                hideKeyBoard();
                                // skip the three-character "评论 " prefix to read the current count
                                int commentCount = Integer.parseInt(plcount.getText().toString().substring(3))+1;
                                // For example a label of "评论 5" gives the substring "5", so
                                // commentCount is 6 and the label becomes "评论 6".
                                plcount.setText("评论 "+commentCount);
                            }else{
                                Toast.makeText(DynamicDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }
        });
        ImageView back = findViewById(R.id.dynamicdetail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back just finishes the activity; any request still pending keeps its callback.
                finish();
            }
        });
        // The share icon is loaded into thumb up front, so the view already has an image when it
        // is passed to the bottom sheet.
        Glide.with(DynamicDetailActivity.this).load(R.mipmap.shareicon).into(thumb);
        ImageView share = findViewById(R.id.dynamicdetail_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the post has loaded does nothing, since the share text needs the
                // author name and body.
                if(dynamic == null){
                    return;
                }
                // The share passes the intent id as a string, a title built from the author name,
                // the post body as description, a base page URL and a logo URL.
                UserFunction.showSimpleBottomSheetGrid(DynamicDetailActivity.this, DynamicDetailActivity.this,thumb,
                        String.valueOf(id),
                        "快来看看 "+dynamic.getName()+" 刚发的动态吧~",
                        dynamic.getDetail(),
                        "https://www.app.example/dynamic/detail?id=",
                        "https://www.app.example/app/logo.jpg"
                        );
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshing here keeps the click-time checks current after LoginActivity or another
        // screen changes the signed-in user; onCreate already read them once.
        super.onResume();
        userid = UserFunction.getUseridSimple(this);
        authtoken = UserFunction.getAuthCode(this);
    }

    /**
     * The parameter hides the userid field; it is the author's id as a string, and a non-numeric
     * value makes parseInt throw.
     */
    private void onClickUser(String userid){
        Intent intent = new Intent(DynamicDetailActivity.this, UserZoneActivity.class);
        intent.putExtra("id",Integer.parseInt(userid));
        startActivityForResult(intent,200);
    }

    /**
     * The follow button toggles: "3" switches it to the followed style and "4" back to the
     * unfollowed style, "1" and "2" only show a toast, and any other reply changes nothing.
     */
    private void onClickFollow(String followid, final TextView follw){
        // Signed-out users get a toast here rather than being sent to login as the comment actions
        // do.
        if(userid>0){
            UserFunction.request.guanzhuUser(userid, Integer.parseInt(followid)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.body().equals("1")){
                        Toast.makeText(DynamicDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                    }else if(response.body().equals("2")){
                        Toast.makeText(DynamicDetailActivity.this, "关注信息有误", Toast.LENGTH_LONG).show();
                    }else if(response.body().equals("3")){
                        Toast.makeText(DynamicDetailActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                        follw.setText("已关注");
                        follw.setTextColor(getResources().getColor(R.color.colorPrimary));
                        follw.setBackground(getResources().getDrawable(R.drawable.fbe4e3_background_radius));
                    }else if(response.body().equals("4")){
                        Toast.makeText(DynamicDetailActivity.this, "取消关注", Toast.LENGTH_LONG).show();
                        follw.setText("关注");
                        follw.setTextColor(getResources().getColor(R.color.diyWhite));
                        follw.setBackground(getResources().getDrawable(R.drawable.e64a43_background_radius));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }else{
            Toast.makeText(DynamicDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens one image full screen by its URL under the "url" extra.
     */
    private void onClickImg(String img){
        Intent intent = new Intent(DynamicDetailActivity.this,ImageShowActivity.class);
        intent.putExtra("url",img);
        startActivityForResult(intent,200);
    }

    /**
     * The viewer takes a String array under "photo", so the path list is copied into one; an empty
     * list gives an empty array.
     */
    private void onClickImgs(ArrayList<String> imgpath){
        Intent intent = new Intent(DynamicDetailActivity.this,ImageShowBannerActivity.class);
        intent.putExtra("photo",imgpath.toArray(new String[0]));
        startActivityForResult(intent,200);
    }

    /**
     * Uses the same reply layout as the comment like: "0" at index 0 shows the message at index 2;
     * otherwise index 1 chooses liked or unliked styling and index 2 is the count, written with
     * the leading space used at load.
     */
    private void onClickAgree(String dynamicid, final TextView agreetext, final ImageView agreeicon){
        if(userid > 0){
            UserFunction.request.dynamicAgree(Integer.parseInt(dynamicid),userid).enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    if(response.body().get(0).equals("0")){
                        Toast.makeText(DynamicDetailActivity.this, response.body().get(2), Toast.LENGTH_LONG).show();
                    }else{
                        if(response.body().get(1).equals("1")){
                            agreetext.setTextColor(getResources().getColor(R.color.colorPrimary));
                            agreetext.setText(" "+response.body().get(2));
                            Glide.with(DynamicDetailActivity.this).load(R.mipmap.agreed61).into(agreeicon);
                        }else{
                            agreetext.setTextColor(getResources().getColor(R.color.tipColor));
                            agreetext.setText(" "+response.body().get(2));
                            Glide.with(DynamicDetailActivity.this).load(R.mipmap.agree61).into(agreeicon);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {

                }
            });
        }else{
            Toast.makeText(DynamicDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the soft keyboard using the comment box's window token; called once a comment posts.
     */
    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentWrap.getWindowToken(), 0);
    }
}
