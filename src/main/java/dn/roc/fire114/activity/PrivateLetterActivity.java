/*
 * Shows and sends the private letters between the logged-in user and the user whose id arrives in
 * the "id" extra. Both ids are checked first, the login before the other id. The letters live in
 * one list shared with the adapter: getLetters refills it in place and scrolls to the end, and
 * every send, refusal or agreement to exchange reloads it through LetterCallback. The "more" sheet
 * reports or blocks the other user and only shows the server's reply.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PrivateLetterAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.PrivateLetter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The private letters between the logged-in user (oneid) and one other user (twoid, extra "id").
 * The extra "name" may be empty, then the title stays "私信".
 */
public class PrivateLetterActivity extends AppCompatActivity {

    /**
     * The logged-in user's id. It is read in onCreate, and zero or below ends the screen.
     */
    private int userid = -1;
    /**
     * The other user's id. It stays -2 until read, and zero or below is rejected.
     */
    private int id = -2;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    /**
     * This list is owned by the activity and handed to the adapter once. getLetters must clear and
     * refill this same list rather than replace it, or the adapter would keep showing the old one.
     */
    private List<PrivateLetter> dataList = new ArrayList<>();
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateletter);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.pletter_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userid = UserFunction.getUseridSimple(this);
        id = getIntent().getIntExtra("id", -2);
        String name = getIntent().getStringExtra("name");
        // The login is checked before the other id, so a logged-out user sees the login message
        // even when the id is also bad.
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (id <= 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // An empty name, which the conversation list sends, keeps the layout's default title.
        if (name != null && name.length() > 0) {
            ((TextView) findViewById(R.id.pletter_name)).setText(name);
        }

        listWrap = findViewById(R.id.pletter_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new PrivateLetterAdapter(dataList, this, this);
        listWrap.setAdapter(listAdapter);
        ((PrivateLetterAdapter) listAdapter).setOnItemClickListener(new PrivateLetterAdapter.OnItemClickListener() {
            @Override
            public void onClickR(int itemid, String letter) {
            }

            //拒绝交换微信
            @Override
            public void onClickD(int itemid) {
                // A refusal sends the letter's itemid, and LetterCallback handles the reply and
                // the reload.
                UserFunction.request.changePletter(userid, id, itemid).enqueue(new LetterCallback());
            }

            //同意交换微信
            @Override
            public void onClickY(int itemid) {
                // An agreement takes the same path as a refusal, only through a different request.
                UserFunction.request.exchangePletter(userid, id, itemid).enqueue(new LetterCallback());
            }

            @Override
            public void onClickU(int uid) {
                // A profile opens only for a positive user id.
                if (uid > 0) {
                    Intent intent = new Intent(PrivateLetterActivity.this, UserZoneActivity.class);
                    intent.putExtra("id", uid);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void previewImg(String url) {
                Intent intent = new Intent(PrivateLetterActivity.this, ImageShowActivity.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 200);
            }
        });

        input = findViewById(R.id.pletter_input);
        ((TextView) findViewById(R.id.pletter_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is kept final so the failure callback can put the text back.
                final String message = input.getText().toString();
                if (message.trim().length() == 0) {
                    Toast.makeText(PrivateLetterActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
                    return;
                }
                // The box is cleared before the reply arrives, so the user can keep typing.
                input.setText("");
                UserFunction.request.privateLetter(userid, id, message).enqueue(new LetterCallback() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        super.onFailure(call, t);
                        Toast.makeText(PrivateLetterActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                        // The message is restored only if the box is still empty, so anything
                        // typed since then is not overwritten.
                        if (input.getText().length() == 0) {
                            input.setText(message);
                        }
                    }
                });
            }
        });

        //举报、拉黑
        ((TextView) findViewById(R.id.pletter_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QMUIBottomSheet.BottomListSheetBuilder(PrivateLetterActivity.this)
                        .setGravityCenter(true)
                        .setSkinManager(QMUISkinManager.defaultInstance(PrivateLetterActivity.this))
                        .setAddCancelBtn(true)
                        .setNeedRightMark(false)
                        .addItem("举报")
                        .addItem("拉黑")
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                dialog.dismiss();
                                // Positions follow the addItem order: 0 is 举报 and 1 is 拉黑.
                                if (position == 0) {
                                    UserFunction.request.reportPletter(userid, id).enqueue(new ToastCallback());
                                } else if (position == 1) {
                                    UserFunction.request.blackAct(userid, id, 1).enqueue(new ToastCallback());
                                }
                            }
                        })
                        .build().show();
            }
        });

        // The conversation loads only after the list and the listeners are in place.
        getLetters();
    }

    /**
     * Fetches the whole conversation and replaces the list's contents with it.
     */
    private void getLetters() {
        UserFunction.request.getPrivateLetter(userid, id).enqueue(new Callback<List<PrivateLetter>>() {
            @Override
            public void onResponse(Call<List<PrivateLetter>> call, Response<List<PrivateLetter>> response) {
                try {
                    dataList.clear();
                    // The body is added as it stands, and any exception in this block is caught
                    // and ignored.
                    dataList.addAll(response.body());
                    listAdapter.notifyDataSetChanged();
                    if (dataList.size() > 0) {
                        // Jumps to the last letter. This is skipped for an empty list, where
                        // position -1 would not be valid.
                        listWrap.scrollToPosition(dataList.size() - 1);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<PrivateLetter>> call, Throwable t) {
            }
        });
    }

    /**
     * For sending and answering an exchange: "0" is success, any other reply is shown. The
     * conversation is loaded again either way.
     */
    private class LetterCallback implements Callback<String> {
        /**
         * The conversation reloads even after an error reply, so the list matches the server after
         * every exchange action.
         */
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response.body() != null && !response.body().equals("0")) {
                Toast.makeText(PrivateLetterActivity.this, response.body(), Toast.LENGTH_LONG).show();
            }
            getLetters();
        }

        /**
         * A network failure neither shows a message nor reloads. The send path adds its own
         * message by overriding this method.
         */
        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    }

    /**
     * Used for reporting and blocking: whatever text the server returns is shown as a toast.
     */
    private class ToastCallback implements Callback<String> {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Unlike LetterCallback, this has no "0" check and does not reload.
            Toast.makeText(PrivateLetterActivity.this, response.body(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    }
}
