/*
 * Lets a logged-in user rate and review a servicer. Three rows of five stars give scores from 1 to
 * 5, and a text of at least 15 characters goes with them in one Retrofit call. The server's reply
 * code decides which toast appears and whether the screen closes. onCreate reads the target ids
 * from the launching Intent and the user's id and auth code through UserFunction. It then wires
 * fifteen star images and the submit and back buttons. Star taps store values in score1, score2
 * and score3, which the submit handler reads when it builds the request, and canApply is shared
 * between that handler and its callbacks to block a second send.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all rating state in fields so the anonymous click listeners created in onCreate can read
 * and write it; a new instance starts again from these initial values and from its Intent.
 */
public class AuthCommentActivity extends AppCompatActivity {
    /**
     * Id of the logged-in user, loaded from UserFunction in onCreate; -1 until then, and it must
     * be positive for the form to stay open.
     */
    private int userid = -1;
    /**
     * Session auth code; the initial "0" has one character, so it would fail the length > 2 test
     * in onCreate.
     */
    private String authcode = "0";

    /**
     * Target read from the Intent extra "id"; -2 is the fallback when the extra is absent, and it
     * fails the positive check.
     */
    private int servicerid = -2;
    /**
     * Display name from the Intent; when it is null the title and tip keep whatever text the
     * layout gives them.
     */
    private String username;
    /**
     * Read from the Intent extra "userid" and sent to the server together with servicerid; -1 when
     * absent.
     */
    private int userrealid = -1;

    /**
     * Scores for the three star rows (stars 1–5, 6–10 and 11–15), each kept in 1..5; they start at
     * 5, so a row the user never taps is sent as 5.
     */
    private int score1 = 5;
    private int score2 = 5;
    private int score3 = 5;

    /**
     * Submit guard: 1 means a request may be sent, 0 means one is in flight. It is set to 0 just
     * before enqueue and back to 1 in both callbacks.
     */
    private int canApply = 1;
    private TextView apply;
    private EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below, since each result is cast and
        // given a listener straight away.
        setContentView(R.layout.activity_authcomment);

        // A missing extra yields its default; for example, an Intent without "id" gives -2, and
        // the check below then closes the screen with the parameter-error toast.
        servicerid = getIntent().getIntExtra("id", -2);
        username = getIntent().getStringExtra("name");
        userrealid = getIntent().getIntExtra("userid", -1);
        // Both values come from UserFunction with this activity as context; they are needed for
        // the check below and again for the request.
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);

        // All three ids must be positive and the auth code longer than two characters. For
        // example, id=7, userid=3, a logged-in id of 12 and a 32-character code pass, while an id
        // of 0 or a 2-character code takes the else branch.
        if(servicerid > 0 && userrealid > 0 && userid > 0 && authcode.length() > 2){
            // The title shows the name, and the tip builds it into a prompt for an overall rating
            // with concrete examples.
            if(username != null){
                ((TextView) findViewById(R.id.authcomment_title)).setText(username);
                ((TextView) findViewById(R.id.authcomment_tip)).setText("综合评价"+" “" + username + "” (建议"+"结合具体事例点评)");
            }
        } else {
            // A short auth code takes priority over bad ids and opens the login screen. Otherwise
            // the code is long enough but an id is not positive, so only a toast saying the
            // parameters are wrong or not yet claimed is shown.
            if(authcode.length() < 3) {
                Toast.makeText(this, "请重新登录...", Toast.LENGTH_LONG).show();
                // finish() only schedules the close, so onCreate keeps running and still wires
                // every listener below even on this path.
                startActivityForResult(new Intent(AuthCommentActivity.this, LoginActivity.class), 200);
                finish();
            } else {
                Toast.makeText(this, "参数错误 或 还未认领", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // Stars 1–5 form the first row. Tapping star n fills stars 1..n with the authscored image
        // and empties the rest with authscore, so the row always shows a prefix matching score1.
        // For example, tapping star 3 fills 1–3, empties 4–5 and sets score1 = 3.
        ImageView button = (ImageView) findViewById(R.id.authcomment_score_1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap repaints all five images of its row, so the display is right whatever
                // the earlier score was.
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_1));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_2));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_3));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_4));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_5));
                // Only stored here; nothing is sent until the submit button is pressed.
                score1 = 1;
            }
        });

        // Star 2 fills stars 1–2 and sets score1 = 2; stars 3 to 5 below follow the same pattern.
        button = (ImageView) findViewById(R.id.authcomment_score_2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_1));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_2));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_3));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_4));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_5));
                score1 = 2;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_1));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_2));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_3));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_4));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_5));
                score1 = 3;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_1));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_2));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_3));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_4));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_5));
                score1 = 4;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_1));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_2));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_3));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_4));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_5));
                score1 = 5;
            }
        });

        // Stars 6–10 form the second row and write score2 with the same prefix rule, offset by
        // five: tapping star 8 fills 6–8, empties 9–10 and sets score2 = 3.
        button = (ImageView) findViewById(R.id.authcomment_score_6);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_6));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_7));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_8));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_9));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_10));
                score2 = 1;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_7);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_6));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_7));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_8));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_9));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_10));
                score2 = 2;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_8);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_6));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_7));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_8));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_9));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_10));
                score2 = 3;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_9);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_6));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_7));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_8));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_9));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_10));
                score2 = 4;
            }
        });

        // Star 10 fills the whole second row; because score2 already starts at 5, tapping it
        // changes the value only after a lower star was chosen.
        button = (ImageView) findViewById(R.id.authcomment_score_10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_6));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_7));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_8));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_9));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_10));
                score2 = 5;
            }
        });

        // Stars 11–15 form the third row and write score3; tapping star 11 leaves only the first
        // star filled and sets score3 = 1.
        button = (ImageView) findViewById(R.id.authcomment_score_11);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_11));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_12));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_13));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_14));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_15));
                score3 = 1;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_12);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_11));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_12));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_13));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_14));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_15));
                score3 = 2;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_13);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_11));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_12));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_13));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_14));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_15));
                score3 = 3;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_14);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_11));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_12));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_13));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_14));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscore).into((ImageView) findViewById(R.id.authcomment_score_15));
                score3 = 4;
            }
        });

        button = (ImageView) findViewById(R.id.authcomment_score_15);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_11));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_12));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_13));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_14));
                Glide.with(AuthCommentActivity.this).load(R.mipmap.authscored).into((ImageView) findViewById(R.id.authcomment_score_15));
                score3 = 5;
            }
        });

        // Kept in fields so the submit listener reads the text when it is clicked, not when it is
        // set up.
        message = (EditText) findViewById(R.id.authcomment_message);
        apply = (TextView) findViewById(R.id.authcomment_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While canApply is 0 a request is already out, so a second tap only shows a
                // do-not-resubmit toast and enqueues nothing.
                if(canApply != 1){
                    Toast.makeText(AuthCommentActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                } else {
                    // length() counts UTF-16 units, so 15 Chinese characters meet the limit, and
                    // since the text is not trimmed, 15 spaces do too.
                    String messageStr = message.getText().toString();
                    // The text must have at least 15 characters, as the message below says. A
                    // shorter text leaves canApply at 1 and sends nothing.
                    if(messageStr.length() >= 15){
                        // Closed before enqueue so that any tap arriving before a callback sees 0
                        // and is refused.
                        canApply = 0;
                        // Arguments go in this order: auth code, logged-in user id, servicer id,
                        // target user id, text, then the three row scores. On Android, Retrofit
                        // runs enqueue off the main thread and delivers the callbacks back on it,
                        // so they can show toasts and call finish().
                        Call<String> commentCall = UserFunction.request.authCommentAction(authcode, userid, servicerid, userrealid, messageStr, score1, score2, score3);
                        commentCall.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Reopened for every reply, so any reply that leaves the screen
                                // open lets the user send again.
                                canApply = 1;
                                // The body is a short status code compared as text. "0" means
                                // success and closes the screen, and "1", "2", "4" and "5" also
                                // close after their toast. Any other body, including a null one
                                // from an unsuccessful response, matches no branch: no toast is
                                // shown and the screen stays open.
                                if("0".equals(response.body())){
                                    Toast.makeText(AuthCommentActivity.this, "点评成功，稍后放出评论", Toast.LENGTH_LONG).show();
                                    finish();
                                } else if("2".equals(response.body())){
                                    Toast.makeText(AuthCommentActivity.this, "评论参数有误2", Toast.LENGTH_LONG).show();
                                    finish();
                                } else if("3".equals(response.body())){
                                    // Unlike code 2, code 3 does not call finish(), so the text
                                    // and scores stay in place and the user can edit and resend.
                                    Toast.makeText(AuthCommentActivity.this, "评论参数有误3", Toast.LENGTH_LONG).show();
                                } else if("4".equals(response.body())){
                                    Toast.makeText(AuthCommentActivity.this, "此人状态有变动，请刷新", Toast.LENGTH_LONG).show();
                                    finish();
                                } else if("1".equals(response.body())){
                                    Toast.makeText(AuthCommentActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                                    finish();
                                } else if("5".equals(response.body())){
                                    Toast.makeText(AuthCommentActivity.this, "请不要在24小时内重复点评", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }

                            // A toast is shown; the guard is reset so the user can submit again.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                canApply = 1;
                                Toast.makeText(AuthCommentActivity.this, "网络错误，提交失败，请稍后重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(AuthCommentActivity.this, "评价不能少于15字", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Back closes the screen without sending anything; a request that is already enqueued is
        // not cancelled here.
        ImageView back = (ImageView) findViewById(R.id.authcomment_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
