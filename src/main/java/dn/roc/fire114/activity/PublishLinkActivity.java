/*
 * Publishes a web link as a dynamic, with a title and optional words. The parse button sends the
 * link to the server and puts the reply into the title box, which the user may then edit. The
 * apply button checks, in this order, the login, a submit already running, the link and the title,
 * and canApply blocks repeat submits until the request ends. userid is read in onResume, so it is
 * current again when the user returns from login.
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

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shares a web link as a dynamic: the server reads the link's title, the user may change it and
 * add a few words.
 */
public class PublishLinkActivity extends AppCompatActivity {
    /**
     * userid stays -1 until the first onResume, and canApply is 1 when a submit may start.
     */
    private int userid = -1, canApply = 1;
    private EditText link, title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishlink);

        link = findViewById(R.id.publishlink_link);
        title = findViewById(R.id.publishlink_title);
        content = findViewById(R.id.publishlink_content);

        ((TextView) findViewById(R.id.publishlink_parse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is only a prefix check: both http and https links pass, and so does any
                // text that starts with those letters.
                if (!link.getText().toString().startsWith("http")) {
                    Toast.makeText(PublishLinkActivity.this, "请填写正确的链接", Toast.LENGTH_LONG).show();
                    return;
                }
                // The current userid is sent along with the link, or -1 if nobody is logged in.
                UserFunction.request.linkPrama(link.getText().toString(), userid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Replaces whatever title the user typed with the server's text.
                        title.setText(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        });

        ((TextView) findViewById(R.id.publishlink_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login is checked first, so a logged-out user is sent to login before any
                // field is checked.
                if (userid < 1) {
                    Intent intent = new Intent(PublishLinkActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else if (canApply != 1) {
                    Toast.makeText(PublishLinkActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                } else if (!link.getText().toString().startsWith("http")) {
                    Toast.makeText(PublishLinkActivity.this, "请填写正确的链接", Toast.LENGTH_LONG).show();
                } else if (title.getText().toString().length() < 2) {
                    // Reached when the title has fewer than two characters, so a single letter or
                    // an empty box is refused.
                    Toast.makeText(PublishLinkActivity.this, "请填写标题", Toast.LENGTH_LONG).show();
                } else {
                    // Cleared before the request and set back in both callbacks.
                    canApply = 0;
                    UserFunction.request.publishLink(link.getText().toString(), title.getText().toString(), content.getText().toString(), userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            canApply = 1;
                            if ("0".equals(response.body())) {
                                Toast.makeText(PublishLinkActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                // Any reply other than "0" is shown as the error message, and the
                                // screen stays open.
                                Toast.makeText(PublishLinkActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // A failure resets the flag without a message, so the user can try
                            // again.
                            canApply = 1;
                        }
                    });
                }
            }
        });

        ((ImageView) findViewById(R.id.publishlink_back)).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login made in LoginActivity takes effect on return.
        userid = UserFunction.getUseridSimple(this);
    }
}
