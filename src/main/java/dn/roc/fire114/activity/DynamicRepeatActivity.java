/*
 * Shows one comment on a dynamic post with its replies, and lets the user reply, delete replies,
 * like comments and follow the author. onCreate reads the "id" extra and, only when it is
 * positive, fetches a DynamicRepeatTotal. A good response fills the header views and builds the
 * reply list with its listener; any failure finishes the activity. The fields commentid and type
 * are shared state: initParam points them at the top comment with type 3, tapping a reply points
 * them at that reply with type 2, and repeat() sends whatever they hold. userid is reread on every
 * resume, so a login made in LoginActivity takes effect on return.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.DynamicRepeatAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.DynamicRepeatTotal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicRepeatActivity extends AppCompatActivity {

    //DATA
    private int userid = -1;
    /**
     * The -2 default matches the getIntExtra fallback; any value of 0 or less makes onCreate toast
     * and finish instead of loading.
     */
    private int id = -2;
    /**
     * This list is the same object the adapter is built on, so adds and removes here followed by
     * notifyDataSetChanged are what update the visible replies.
     */
    private List<CommentItem> commentlist = new ArrayList<CommentItem>();
    /**
     * Target id of the next submitted reply; it stays "0" until the response sets it to the top
     * comment's id.
     */
    private String commentid = "0";
    /**
     * Reply kind sent with dynamicComment: 3 while the top comment is the target, 2 after a reply
     * item has been tapped.
     */
    private int type = 3;

    //EDIT
    private EditText contentWrap;

    //RECYCLEVIEW
    private RecyclerView commentWrap;
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;

    //COMPONENT
    private AlertDialog.Builder builder;
    private TextView title;
    private ImageView face;
    private TextView name;
    private TextView message;
    private TextView time;
    /**
     * Stays null until the fetch succeeds; initParam checks this before reading it.
     */
    private CommentItem comment;
    private LinearLayout dzwrap;
    private ImageView dzicon;
    private TextView dzcount;
    private TextView follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicrepeat);

        //登录
        userid = UserFunction.getUseridSimple(DynamicRepeatActivity.this);

        id = getIntent().getIntExtra("id",-2);

        contentWrap = (EditText) findViewById(R.id.dynamicrepeat_content);
        title = (TextView) findViewById(R.id.dynamicrepeat_title);
        face = (ImageView) findViewById(R.id.dynamicrepeat_face);
        name = (TextView) findViewById(R.id.dynamicrepeat_name);
        message = (TextView) findViewById(R.id.dynamicrepeat_message);
        time = (TextView) findViewById(R.id.dynamicrepeat_time);
        dzwrap = (LinearLayout) findViewById(R.id.dynamicrepeat_dzwrap);
        dzicon = (ImageView) findViewById(R.id.dynamicrepeat_dzicon);
        dzcount = (TextView) findViewById(R.id.dynamicrepeat_dzcount);
        follow = (TextView) findViewById(R.id.dynamicrepeat_follow);

        //加载动态评论
        if(id > 0){
            // The call is asynchronous, so all header listeners and the list adapter are attached
            // only inside onResponse; until then commentAdapter stays null.
            UserFunction.request.getDynamicRepeats(id,userid).enqueue(new Callback<DynamicRepeatTotal>() {
                @Override
                public void onResponse(Call<DynamicRepeatTotal> call, Response<DynamicRepeatTotal> response) {
                    // A missing body or a positive status counts as an error and closes the
                    // screen, the same as a network failure.
                    if(response.body() == null || response.body().getStatus() > 0){
                        Toast.makeText(DynamicRepeatActivity.this,"内容错误2",Toast.LENGTH_SHORT).show();
                        DynamicRepeatActivity.this.finish();
                    }
                    else{
                        comment = response.body().getComment();

                        // Makes the top comment the default reply target before any reply is
                        // tapped.
                        commentid = comment.getId();

                        //显示动态评论
                        title.setText(comment.getCommentcount()+"条回复");
                        Glide.with(DynamicRepeatActivity.this).load(comment.getFace())
                                .transform(new RoundedCorners(80))
                                .into(face);
                        name.setText(comment.getName());
                        message.setText(comment.getRealmessage());
                        time.setText(comment.getRealtime());
                        // Only the followed state is styled here; otherwise the layout's own text
                        // and colour stay.
                        if(comment.getIsfollow() == 1){
                            follow.setText("已关注");
                            follow.setTextColor(0xFF999999);
                        }

                        //点击姓名-查看用户空间
                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickUserF(comment.getUserid());
                            }
                        });
                        //点击头像-查看用户空间
                        face.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickUserF(comment.getUserid());
                            }
                        });

                        //点击关注-关注/取消关注
                        follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickFollow(comment.getUserid(), follow);
                            }
                        });

                        //点赞
                        dzcount.setText(comment.getAgreecount());
                        // A value of 1 means the current user already liked it, shown by the
                        // highlighted icon and orange count.
                        if(comment.getIsagree() == 1){
                            Glide.with(DynamicRepeatActivity.this)
                                    .load(R.mipmap.dzd57)
                                    .into(dzicon);
                            dzcount.setTextColor(0xFFFFB04A);
                        }
                        dzcount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The count and the icon both send the same toggle request, and
                                // the response decides the new look.
                                onClickAgree(comment.getId(),dzcount,dzicon);
                            }
                        });
                        dzicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickAgree(comment.getId(),dzcount,dzicon);
                            }
                        });

                        // The list is built only once data has arrived; repeat() relies on
                        // commentAdapter being non-null to know the page has loaded.
                        commentWrap = (RecyclerView) findViewById(R.id.dynamicrepeat_repeat);
                        commentManager = new LinearLayoutManager(DynamicRepeatActivity.this);
                        commentWrap.setLayoutManager(commentManager);
                        commentlist.addAll(response.body().getRepeats());
                        commentAdapter = new DynamicRepeatAdapter(commentlist,DynamicRepeatActivity.this);
                        commentWrap.setAdapter(commentAdapter);

                        ((DynamicRepeatAdapter) commentAdapter).setOnItemClickListener(new DynamicRepeatAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String commentid, String name) {
                                // Retargets the reply box at the tapped reply with type 2 and puts
                                // its author in the hint; initParam undoes this.
                                try{
                                    DynamicRepeatActivity.this.commentid = commentid;
                                    type = 2;
                                    contentWrap.setText("");
                                    contentWrap.setHint("回复 @"+name+":");
                                }
                                catch (Exception e){
                                    Toast.makeText(DynamicRepeatActivity.this,"请先刷新再操作",Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onDele(String commentid, int pos) {
                                // Deleting needs a login; otherwise LoginActivity opens with
                                // request code 200, and onResume rereads userid after it returns.
                                if(userid > 0){
                                    builder = new AlertDialog.Builder(DynamicRepeatActivity.this).setTitle("确定要删除评论吗？")
                                            .setMessage("一旦删除不可恢复")
                                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    final CommentItem item = commentlist.get(pos);
                                                    // The server answers "0" for success; any other body
                                                    // is shown as the toast text and the list is left as
                                                    // is.
                                                    UserFunction.request.deleteComment(commentid,userid).enqueue(new Callback<String>() {
                                                        @Override
                                                        public void onResponse(Call<String> call, Response<String> response) {
                                                            if(response.body().equals("0")){
                                                                // item is the comment at pos when the delete was
                                                                // confirmed, so an earlier removal does not shift it.
                                                                commentlist.remove(item);
                                                                commentAdapter.notifyDataSetChanged();
                                                            }
                                                            else{
                                                                Toast.makeText(DynamicRepeatActivity.this,response.body(),Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<String> call, Throwable t) {
                                                            Toast.makeText(DynamicRepeatActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("暂不删除", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    builder.create().show();
                                }
                                else{
                                    Intent intent = new Intent(DynamicRepeatActivity.this,LoginActivity.class);
                                    startActivityForResult(intent,200);
                                }
                            }

                            @Override
                            public void setAgree(String id, TextView dzcount, ImageView dzicon) {
                                if(userid > 0){
                                    // Integer.parseInt throws on a non-numeric id, and the catch
                                    // turns that into a toast; errors inside onResponse run later,
                                    // outside this try.
                                    try{
                                        UserFunction.request.dynamicCAgree(Integer.parseInt(id),userid).enqueue(new Callback<List<String>>() {
                                            @Override
                                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                                // Response layout: element 0 equal to "0" means
                                                // failure with the message at index 2; otherwise
                                                // element 1 is "1" when the comment is now liked,
                                                // and element 2 holds the new count.
                                                if(response.body().get(0).equals("0")){
                                                    Toast.makeText(DynamicRepeatActivity.this,response.body().get(2),Toast.LENGTH_LONG).show();
                                                }
                                                else{
                                                    if(response.body().get(1).equals("1")){
                                                        dzcount.setTextColor(0xFFFFB04A);
                                                        dzcount.setText(response.body().get(2));
                                                        Glide.with(DynamicRepeatActivity.this)
                                                                .load(R.mipmap.dzd57)
                                                                .into(dzicon);
                                                    }
                                                    else{
                                                        dzcount.setTextColor(0xFF999999);
                                                        dzcount.setText(response.body().get(2));
                                                        Glide.with(DynamicRepeatActivity.this)
                                                                .load(R.mipmap.dz57)
                                                                .into(dzicon);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<String>> call, Throwable t) {
                                            }
                                        });
                                    }
                                    catch (Exception e){
                                        Toast.makeText(DynamicRepeatActivity.this,"请先刷新再点赞",Toast.LENGTH_LONG).show();
                                    }
                                }
                                else{
                                    Toast.makeText(DynamicRepeatActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onClickUser(int id) {
                                onClickUserF(id);
                            }
                        });

                        // The info text changes only when at least one reply came back; with an
                        // empty list the layout's text stays.
                        if(response.body().getRepeats().size() > 0){
                            TextView info = (TextView) findViewById(R.id.dynamicrepeat_info);
                            info.setText("暂无更多评论");
                        }
                    }
                }

                @Override
                public void onFailure(Call<DynamicRepeatTotal> call, Throwable t) {
                    Toast.makeText(DynamicRepeatActivity.this,"内容错误",Toast.LENGTH_SHORT).show();
                    DynamicRepeatActivity.this.finish();
                }
            });
        }
        else{
            // Reached when the "id" extra is missing or not positive; nothing is requested.
            Toast.makeText(DynamicRepeatActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
            DynamicRepeatActivity.this.finish();
        }

        //提交评论
        TextView submit = (TextView) findViewById(R.id.dynamicrepeat_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeat();
            }
        });

        //返回上一级
        ImageView back = (ImageView) findViewById(R.id.dynamicrepeat_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicRepeatActivity.this.finish();
            }
        });

        // This button points the reply back at the top comment and opens the keyboard for it.
        ImageView lz = (ImageView) findViewById(R.id.dynamicrepeat_lz);
        lz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initParam();
                useKeyBoard();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading here picks up a login made in LoginActivity or another screen while this one
        // was paused.
        userid = UserFunction.getUseridSimple(DynamicRepeatActivity.this);
    }

    //动态评论回复
    public void hideKeyBoard(){
        // After hiding the keyboard it resets the reply target, so after a successful reply the
        // next one goes to the top comment again.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentWrap.getWindowToken(),0);
        initParam();
    }

    public void useKeyBoard(){
        // The field must have focus for showSoftInput to open the keyboard on it.
        contentWrap.requestFocus();
        contentWrap.requestFocusFromTouch();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(contentWrap,0);
    }

    public void initParam(){
        // Before the fetch completes there is no comment to point at, so commentid and type are
        // left unchanged.
        if(comment == null){
            return;
        }
        commentid = comment.getId();
        type = 3;
        contentWrap.setText("");
        contentWrap.setHint("请在此编辑您的回复");
    }

    public void repeat(){
        // Checks run in order: not logged in opens login, page not yet loaded shows a toast, and
        // only then is the reply sent.
        if(userid < 0){
            Intent intent = new Intent(DynamicRepeatActivity.this, LoginActivity.class);
            startActivityForResult(intent,200);
        }
        else if(commentAdapter == null){
            Toast.makeText(DynamicRepeatActivity.this,"请先刷新再操作",Toast.LENGTH_LONG).show();
        }
        else{
            // Sends the current text with whatever commentid and type hold at the moment of the
            // tap; empty text is not checked here.
            UserFunction.request.dynamicComment(commentid,contentWrap.getText().toString(),userid,type).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.body().equals("0")){
                        // Adds a local placeholder row for the new reply instead of reloading the
                        // list.
                        CommentItem item = new CommentItem();
                        item.setFace("https://app.example/resources/imgs/default-head.jpg");
                        item.setName("我");
                        item.setComment("");
                        // The text is read from the field here, before it is cleared a few steps
                        // later; reversing that order would add an empty message.
                        item.setRealmessage(contentWrap.getText().toString());
                        commentlist.add(item);
                        commentAdapter.notifyDataSetChanged();
                        //清空输入框
                        contentWrap.setText("");
                        contentWrap.clearFocus();
                        hideKeyBoard();
                        String info = title.getText().toString();
                        // Drops the last three characters and parses the rest, e.g. "12条回复"
                        // (length 5) gives substring(0,2) = "12", and the title becomes "13条回复".
                        int word_num = Integer.parseInt(info.substring(0,info.length()-3));
                        title.setText((word_num+1)+"条回复");
                    }
                    else{
                        Toast.makeText(DynamicRepeatActivity.this,response.body(),Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }

    //关注/取消关注
    private void onClickFollow(int userid, TextView follow){
        // this.userid is the logged-in user and the parameter userid is the author being followed
        // or unfollowed.
        if(this.userid > 0){
            UserFunction.request.guanzhuUser(this.userid,userid).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Codes 3 and 4 change the button; 1 and 2 only show a toast, and any other
                    // body does nothing.
                    if(response.body().equals("1")){
                        Toast.makeText(DynamicRepeatActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                    }
                    else if(response.body().equals("2")){
                        Toast.makeText(DynamicRepeatActivity.this,"关注信息有误",Toast.LENGTH_LONG).show();
                    }
                    else if(response.body().equals("3")){
                        Toast.makeText(DynamicRepeatActivity.this,"关注成功",Toast.LENGTH_LONG).show();
                        follow.setText("已关注");
                        follow.setTextColor(0xFF999999);
                    }
                    else if(response.body().equals("4")){
                        Toast.makeText(DynamicRepeatActivity.this,"取消关注",Toast.LENGTH_LONG).show();
                        follow.setText("关注");
                        follow.setTextColor(0xFFB60000);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
        else{
            Toast.makeText(DynamicRepeatActivity.this,"请先登录",Toast.LENGTH_LONG).show();
        }
    }

    //点赞/取消点赞
    private void onClickAgree(String id, TextView dzcount, ImageView dzicon){
        if(userid > 0){
            // Same toggle and response layout as setAgree in the reply list, applied to the
            // header's count and icon.
            UserFunction.request.dynamicCAgree(Integer.parseInt(id),userid).enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    if(response.body().get(0).equals("0")){
                        Toast.makeText(DynamicRepeatActivity.this,response.body().get(2),Toast.LENGTH_LONG).show();
                    }
                    else{
                        if(response.body().get(1).equals("1")){
                            dzcount.setTextColor(0xFFFFB04A);
                            dzcount.setText(response.body().get(2));
                            Glide.with(DynamicRepeatActivity.this)
                                    .load(R.mipmap.dzd57)
                                    .into(dzicon);
                        }
                        else{
                            dzcount.setTextColor(0xFF999999);
                            dzcount.setText(response.body().get(2));
                            Glide.with(DynamicRepeatActivity.this)
                                    .load(R.mipmap.dz57)
                                    .into(dzicon);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                }
            });
        }
        else{
            Toast.makeText(DynamicRepeatActivity.this,"请先登录",Toast.LENGTH_LONG).show();
        }
    }

    //查看用户空间
    private void onClickUserF(int userid){
        // The target user's id goes in the "id" extra; request code 200 is passed, but this class
        // has no onActivityResult.
        Intent intent = new Intent(DynamicRepeatActivity.this,UserZoneActivity.class);
        intent.putExtra("id",userid);
        startActivityForResult(intent, 200);
    }
}
