/*
 * Shows one question with its answers, loaded by the id in the launching intent, and lets the
 * signed-in user post an answer or a reply. onCreate binds the views and sends an async detail
 * request; its callback fills the header, images and author, then builds a CommentAdapter over the
 * shared commentlist. Taps relayed by the adapter set commentType, targetid, repeattoid and
 * repeatComment, and the submit button reads them to pick which of three commentAction requests to
 * send. userid is re-read on every onResume, and -1 sends the user to login instead. Share and
 * submit ignore taps until questionInfo has arrived.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.CommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentActionRes;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.QuestionDetail;
import dn.roc.fire114.data.QuestionInfo;
import dn.roc.fire114.data.RepeatTotal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the reply-target state between an adapter tap and the submit tap, so both handlers must
 * run on this same instance.
 */
public class QuestionDetailActivity extends AppCompatActivity {
    private EditText contentWrap;
    private RecyclerView commentWrap;
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    private LinearLayout gradeWrap;
    private LinearLayout imgarrWrap;
    /**
     * -1 stands for no signed-in user; onResume overwrites it from UserFunction.getUseridSimple
     * and submit checks for a value below zero.
     */
    private int userid=-1;
    private ImageView thumb;
    /**
     * Kept as the raw intent string: parsed to int for the detail request, but passed unparsed to
     * the share sheet.
     */
    private String quesid;
    /**
     * Null until the detail response arrives; the share and submit handlers return early while it
     * is null.
     */
    private QuestionInfo questionInfo;
    /**
     * The adapter's backing list: it is only mutated in place (addAll, positional insert, append),
     * each followed by notifyDataSetChanged.
     */
    private List<CommentItem> commentlist=new ArrayList<>();
    /**
     * Takes one of "comment", "repeat" or "repeattocomment" and selects the submit branch; a tap
     * on the will-comment label resets it to "comment".
     */
    private String commentType="comment";
    /**
     * Copied from the last adapter reply tap and sent with both reply request types; it keeps its
     * old value until the next tap.
     */
    private int repeattoid=0;
    /**
     * Either the adapter's targetid when that is positive, or the tapped comment's own id parsed
     * to int.
     */
    private int targetid=0;
    /**
     * Set only on the reply-to-a-reply path and sent only by the "repeattocomment" request.
     */
    private  String repeatComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questiondetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        quesid=getIntent().getStringExtra("id");

        thumb=(ImageView)findViewById(R.id.questiondetail_thumb);

        commentWrap=(RecyclerView)findViewById(R.id.questiondetail_comment);
        commentManager=new LinearLayoutManager(this);
        // The cast holds because commentManager was created as a LinearLayoutManager just above.
        commentWrap.setLayoutManager((LinearLayoutManager) commentManager);

        contentWrap=(EditText)findViewById(R.id.questiondetail_comment_content);

        // Retrofit's enqueue runs asynchronously, and on Android it delivers callbacks on the main
        // thread, so the views can be touched directly inside them.
        UserFunction.request.getQuesDetail(Integer.parseInt(quesid)).enqueue(new Callback<QuestionDetail>() {
            @Override
            public void onResponse(Call<QuestionDetail> call, Response<QuestionDetail> response) {
                questionInfo=response.body().getQuestion();
                ((TextView)findViewById(R.id.questiondetail_title)).setText(questionInfo.getTitle());
                // A positive best_ans marks the question as closed: the end label is shown instead
                // of the go label, and the same check rejects new answers on submit.
                if(questionInfo.getBest_ans()>0){
                    ((TextView)findViewById(R.id.questiondetail_end)).setVisibility(View.VISIBLE);
                }else {
                    ((TextView)findViewById(R.id.questiondetail_go)).setVisibility(View.VISIBLE);
                }
                // The score goes into the grade container's second child, and the container stays
                // hidden unless the score is positive.
                if(questionInfo.getMoney_score()>0){
                    gradeWrap=(LinearLayout)findViewById(R.id.questiondetail_grade);
                    ((TextView)gradeWrap.getChildAt(1)).setText(String.valueOf(questionInfo.getMoney_score()));
                    gradeWrap.setVisibility(View.VISIBLE);
                }
                ((TextView)findViewById(R.id.questiondetail_detail)).setText(questionInfo.getContent());
                imgarrWrap=(LinearLayout)findViewById(R.id.questiondetail_imgarr);
                // One try wraps the whole loop, so an exception skips the remaining images, is
                // printed, and the rest of onResponse still runs.
                try{
                    for(String item:questionInfo.getRealimg()){
                        ImageView imgv=new ImageView(QuestionDetailActivity.this);
                        // Each thumbnail is requested at 300 by 300 pixels.
                        Glide.with(QuestionDetailActivity.this).load(item).override(300,300).into(imgv);
                        imgv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(QuestionDetailActivity.this,ImageShowActivity.class);
                                // The enhanced-for variable is effectively final, so each listener
                                // captures its own image URL.
                                intent.putExtra("url",item);
                                // Request code 200 is used for every activity this class launches.
                                startActivityForResult(intent,200);
                            }
                        });
                        imgarrWrap.addView(imgv);
                    }
                }catch (Exception ex){
                    System.out.println(ex);
                }

                // Anonymous questions show the bundled default head and a fixed label instead of
                // the author's face and name.
                if(questionInfo.getIs_anonymous()>0){
                    Glide.with(QuestionDetailActivity.this).load(R.mipmap.defaulthead).into((ImageView)findViewById(R.id.questiondetail_userface));
                    ((TextView)findViewById(R.id.questiondetail_username)).setText("匿名用户");
                }else {
                    // RoundedCorners takes a corner radius in pixels, here 40.
                    Glide.with(QuestionDetailActivity.this).load(questionInfo.getBface()).transform(new RoundedCorners(40)).into((ImageView)findViewById(R.id.questiondetail_userface));
                    ((TextView)findViewById(R.id.questiondetail_username)).setText(questionInfo.getName());
                }
                ((TextView)findViewById(R.id.questiondetail_time)).setText(" | "+questionInfo.getCreate_time());
                ((TextView)findViewById(R.id.questiondetail_viewcount)).setText(questionInfo.getView_count());

                Glide.with(QuestionDetailActivity.this).load("https://www.qa-site.example/uploads/banner-a82454aeb6946d99c0fbf3369efa23c20.jpg").into((ImageView)findViewById(R.id.questiondetail_adver));
                // The comments are appended before the adapter is built, so it starts with them
                // already in its list.
                commentlist.addAll(response.body().getComments());
                commentAdapter=new CommentAdapter(commentlist, QuestionDetailActivity.this,"question");

                commentWrap.setAdapter(commentAdapter);

                ((CommentAdapter)commentAdapter).setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String commentid, int repeattoid, String commentName, int targetid,String repeatComment,String extra1,String extra2) {
                        // If parseInt fails, the exception is printed and the draft, hint and
                        // repeattoid steps after it are skipped.
                        try{
                            if(targetid>0){
                                commentType="repeattocomment";
                                QuestionDetailActivity.this.repeatComment=repeatComment;
                                QuestionDetailActivity.this.targetid=targetid;
                            }else {
                                commentType="repeat";
                                QuestionDetailActivity.this.targetid=Integer.parseInt(commentid);

                            }
                            // The draft is cleared so the reply starts empty, and the hint names
                            // the person being replied to.
                            contentWrap.setText("");
                            contentWrap.setHint("回复 "+commentName+":");
                            QuestionDetailActivity.this.repeattoid=repeattoid;
                        }catch (Exception e){
                            System.out.println(e);
                        }
                    }
                    // Delete, report and agree taps are received but do nothing here.
                    @Override
                    public void onDelete(String commentid, int position) { }
                    @Override
                    public void onReport(String commentid, int reporttype) { }
                    @Override
                    public void onClickUser(int userid) {
                        // The user id goes as an int extra under "id", unlike this activity's own
                        // string id.
                        Intent intent=new Intent(QuestionDetailActivity.this,UserZoneActivity.class);
                        intent.putExtra("id",userid);
                        startActivityForResult(intent,200);
                    }
                    @Override
                    public void setAgree(String commentid, String causeTable, ImageView thumb, TextView count) { }
                    @Override
                    public void getRepeat(String commentid,int position,int beid,String addTime,int target,String beName,String target_name,String content) {
                        System.out.println(commentid);
                        UserFunction.request.getRepeat(commentid,"cms_comments_question").enqueue(new Callback<RepeatTotal>() {
                            @Override
                            public void onResponse(Call<RepeatTotal> call, Response<RepeatTotal> response) {
                                List<CommentItem> repeatlist=response.body().getMsg();

                                int at=position+1;
                                for (CommentItem item:repeatlist){
                                    // The fetched replies go below the tapped comment, in the
                                    // server's order. For example, with the comment at position 2
                                    // and replies A, B, the list gets A at 3 and B at 4.
                                    commentlist.add(at++,item);
                                }
                                // Redraws the whole list rather than notifying the inserted range.
                                commentAdapter.notifyDataSetChanged();

                            }

                            // A failed reply fetch leaves the list unchanged without telling the
                            // user.
                            @Override
                            public void onFailure(Call<RepeatTotal> call, Throwable t) {

                            }
                        });
                    }
                });

                // The footer text is chosen by whether any comments came back with the question.
                if(commentlist.size()>0){
                    ((TextView)findViewById(R.id.questiondetail_info)).setText("暂无更多回答");
                }else {
                    ((TextView)findViewById(R.id.questiondetail_info)).setText("暂无回答，赶紧抢个沙发吧！");
                }
            }

            @Override
            public void onFailure(Call<QuestionDetail> call, Throwable t) {
                // On failure only a toast is shown; questionInfo stays null, so share and submit
                // keep doing nothing.
                Toast.makeText(QuestionDetailActivity.this,"加载失败，请检查网络",Toast.LENGTH_LONG).show();

            }
        });

        ((ImageView)findViewById(R.id.questiondetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionDetailActivity.this.finish();
            }
        });
        ((ImageView)findViewById(R.id.questiondetail_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questionInfo==null){
                    return;
                }
                // The share sheet gets the question id, title and content, a base page address
                // with the id to append, a logo address, and the thumb view.
                UserFunction.showSimpleBottomSheetGrid(QuestionDetailActivity.this,QuestionDetailActivity.this,thumb,quesid,questionInfo.getTitle(),questionInfo.getContent(),"https://www.qa-site.example/question/questiondetail?question_id=","https://www.qa-site.example/images/logo_filter.png");
            }
        });

        ((TextView)findViewById(R.id.questiondetail_will_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to a plain answer, so the next submit uses the comment branch
                // whatever reply was chosen before.
                commentType="comment";
                contentWrap.setText("");
                contentWrap.setHint("请在此编辑您的回答");
            }
        });
        ((TextView)findViewById(R.id.questiondetail_comment_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After returning from login, onResume refreshes userid, so the next tap can
                // submit.
                if(userid<0){
                    Intent intent=new Intent(QuestionDetailActivity.this,LoginActivity.class);
                    startActivityForResult(intent,200);
                }else {
                    if(questionInfo==null){
                        return;
                    }
                    // A plain answer is refused for the asker's own question and for a closed
                    // question before any request is sent.
                    if(commentType.equals("comment")){
                        if(userid==questionInfo.getCms_users_id()){
                            Toast.makeText(QuestionDetailActivity.this,"不能回答自己的提问",Toast.LENGTH_LONG).show();
                        }else {
                            if(questionInfo.getBest_ans()>0){
                                Toast.makeText(QuestionDetailActivity.this,"该问题已完结",Toast.LENGTH_LONG).show();
                            }else {
                                // A plain answer sends zeros for the reply ids and an empty quote,
                                // along with the question-comment table name and "beid".
                                UserFunction.request.commentAction("comment",contentWrap.getText().toString(),questionInfo.getId(),userid,0,0,"","cms_comments_question","beid",0,0).enqueue(new Callback<CommentActionRes>() {
                                    @Override
                                    public void onResponse(Call<CommentActionRes> call, Response<CommentActionRes> response) {
                                        // A missing body ends the callback silently, with no
                                        // toast.
                                        if(response.body()==null){
                                            return;
                                        }
                                        Toast.makeText(QuestionDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                        // Status 0 means success: a local placeholder item with a
                                        // count of "0", the default face and a fixed name is
                                        // appended to the end of the list.
                                        if(response.body().getStatus()==0){
                                            CommentItem r=new CommentItem();
                                            r.setCommentcount("0");
                                            r.setFace("https://www.qa-site.example/resources/imgs/default-head.jpg");
                                            r.setName("我");
                                            // The text is read here, before the field is cleared a
                                            // few lines below, so this order matters.
                                            r.setRealmessage(contentWrap.getText().toString());
                                            commentlist.add(r);
                                            commentAdapter.notifyDataSetChanged();
                                            contentWrap.setText("");
                                            // Focus is dropped and the keyboard hidden so the
                                            // input returns to its idle state.
                                            contentWrap.clearFocus();
                                            hideKeyBoard();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CommentActionRes> call, Throwable t) {
                                        Toast.makeText(QuestionDetailActivity.this,"网络错误，回答未提交",Toast.LENGTH_LONG).show();

                                    }
                                });
                            }
                        }
                    }else if(commentType.equals("repeat")){
                        // The reply branches skip the own-question and closed checks and send
                        // repeattoid and targetid from the last adapter tap.
                        UserFunction.request.commentAction("repeat",contentWrap.getText().toString(),questionInfo.getId(),userid,repeattoid,targetid,"","cms_comments_question","beid",0,0).enqueue(new Callback<CommentActionRes>() {
                            @Override
                            public void onResponse(Call<CommentActionRes> call, Response<CommentActionRes> response) {
                                // The new reply is appended to the end of the list, not under the
                                // comment it answers.
                                Toast.makeText(QuestionDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                if(response.body().getStatus()==0){
                                    CommentItem r=new CommentItem();
                                    r.setCommentcount("0");
                                    r.setFace("https://www.qa-site.example/resources/imgs/default-head.jpg");
                                    r.setName("我");
                                    r.setRealmessage(contentWrap.getText().toString());
                                    commentlist.add(r);
                                    commentAdapter.notifyDataSetChanged();
                                    contentWrap.setText("");
                                    contentWrap.clearFocus();
                                    hideKeyBoard();
                                }
                            }

                            @Override
                            public void onFailure(Call<CommentActionRes> call, Throwable t) {

                            }
                        });
                    }else if(commentType.equals("repeattocomment")){
                        // Same as the reply request but also sends the quoted repeatComment.
                        UserFunction.request.commentAction("repeattocomment",contentWrap.getText().toString(),questionInfo.getId(),userid,repeattoid,targetid,repeatComment,"cms_comments_question","beid",0,0).enqueue(new Callback<CommentActionRes>() {
                            @Override
                            public void onResponse(Call<CommentActionRes> call, Response<CommentActionRes> response) {
                                Toast.makeText(QuestionDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                if(response.body().getStatus()==0){
                                    CommentItem r=new CommentItem();
                                    r.setCommentcount("0");
                                    r.setFace("https://www.qa-site.example/resources/imgs/default-head.jpg");
                                    r.setName("我");
                                    r.setRealmessage(contentWrap.getText().toString());
                                    commentlist.add(r);
                                    commentAdapter.notifyDataSetChanged();
                                    contentWrap.setText("");
                                    contentWrap.clearFocus();
                                    hideKeyBoard();
                                }
                            }
                            @Override
                            public void onFailure(Call<CommentActionRes> call, Throwable t) {

                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Hides the soft keyboard using the window token of the input field, with flags 0.
     */
    public void hideKeyBoard(){
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentWrap.getWindowToken(),0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        userid= UserFunction.getUseridSimple(this);
    }
}
