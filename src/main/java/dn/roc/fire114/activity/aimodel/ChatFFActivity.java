/*
 * Runs a chat screen where the signed-in user sends questions, optionally with picked images, to a
 * streaming model endpoint and watches each answer grow inside a list of PrivateLetter rows.
 * onCreate loads the saved history into the list and wires the picker, send, back, help and
 * model-switch controls. Sending adds a user row and a placeholder reply row, then posts the whole
 * dialogueList as JSON; with images, the files are uploaded first and the returned names become
 * URLs on the user turn. processStream reads the reply line by line on a worker thread, and
 * processChunk appends each text delta to the placeholder on the UI thread. The canAsk flag keeps
 * one question in flight at a time.
 */
package dn.roc.fire114.activity.aimodel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.adapter.PrivateLetterAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.ChatffData;
import dn.roc.fire114.data.PrivateLetter;
import dn.roc.fire114.data.PrivateLetterListRes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two parallel histories live here: dataList is what the RecyclerView shows, including rows loaded
 * from the server, while dialogueList holds only the turns sent or received during this screen's
 * lifetime and is the only history sent to the model.
 */
public class ChatFFActivity extends AppCompatActivity {
    private RecyclerView listWrap;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;

    private QMUIFloatLayout imageSelectedWrap;
    private EditText questionWrap;
    private TextView chatffTitle;

    /**
     * Stays -1 until onCreate reads the stored user id; it marks user rows (oneid) and reply
     * placeholders (twoid).
     */
    private int userid = -1;
    /**
     * Replaced in onCreate; any token shorter than 10 characters makes the screen finish at once.
     */
    private String userToken = "0";
    private String userFace = "https://www.app.example/resources/imgs/default-head.jpg";
    /**
     * Kept in a field so the asynchronous callbacks can rebuild the user row and the dialogue
     * turn, and can put the text back into the input box when an upload fails.
     */
    private String question = "";
    private List<PrivateLetter> dataList = new ArrayList<>();

    /**
     * Set to false when a question is sent and set back to true once that request ends,
     * failures included. Image picking and sending are refused while it is false.
     */
    private boolean canAsk = true;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Each entry has "role" ("user" or "assistant") and "text"; user turns sent with images also
     * carry "image", a JSON array string of the uploaded URLs. The whole list is serialized with
     * Gson for every request.
     */
    private List<Map<String, String>> dialogueList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Uris chosen in the picker, in the order shown as thumbnails; send uploads all of them and
     * then clears the list.
     */
    private List<Uri> imageSelected = new ArrayList<>();
    /**
     * Read only when a request is built, so switching models affects the next question and keeps
     * the existing dialogueList.
     */
    private String modelName = "yuanqi";

    /**
     * Holds the most recent streaming call so onDestroy can cancel it; it is null until the first
     * question is sent.
     */
    private Call<ResponseBody> chatCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatff);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);
        // A short token is treated as expired: a toast is shown and the activity finishes without
        // building the chat list or the send controls.
        if (userToken.length() < 10) {
            Toast.makeText(this, "密钥过期，请重新登录", Toast.LENGTH_LONG).show();
            finish();
        } else {
            //聊天列表
            listWrap = findViewById(R.id.chatff_list);
            listManager = new LinearLayoutManager(this);
            listWrap.setLayoutManager(listManager);
            // The adapter gets the same dataList instance, so later adds to that list only appear
            // after notifyDataSetChanged.
            listAdapter = new PrivateLetterAdapter(dataList, this, this);
            listWrap.setAdapter(listAdapter);
            ((PrivateLetterAdapter) listAdapter).setOnItemClickListener(new PrivateLetterAdapter.OnItemClickListener() {
                @Override
                public void previewImg(String url) {
                    Intent intent = new Intent(ChatFFActivity.this, ImageShowActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("water", 1);
                    // Request code 200 is not handled in onActivityResult, which only reacts to
                    // code 1.
                    startActivityForResult(intent, 200);
                }

                @Override
                public void onClickY(int position) {

                }

                @Override
                public void onClickU(int position) {

                }

                @Override
                public void onClickD(int position) {

                }

                @Override
                public void onClickR(int itemid, String msg) {
                    // A long-press style action sheet for one row: item 0 copies the row text,
                    // item 1 reports the row's itemid to the server.
                    QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(ChatFFActivity.this);
                    builder
                            .setGravityCenter(true)
                            .setSkinManager(QMUISkinManager.defaultInstance(ChatFFActivity.this))
                            .setTitle(null)
                            .setAddCancelBtn(true)
                            .setAllowDrag(false)
                            .setNeedRightMark(false)
                            .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                @Override
                                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                    dialog.dismiss();

                                    // Positions follow the order items are added to ls below, so
                                    // reordering that list changes which action runs.
                                    if(position == 0) {
                                        ClipData cmbCD;
                                        cmbCD = ClipData.newPlainText("",msg);
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(cmbCD);
                                        Toast.makeText(ChatFFActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
                                    }else if(position == 1) {
                                        // The report result is only shown as a toast; the response
                                        // body is not inspected.
                                        UserFunction.request2.reportChatff(
                                            userToken,itemid
                                        ).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    Toast.makeText(ChatFFActivity.this,"报错成功", Toast.LENGTH_LONG).show();
                                                }catch (Exception e) {
                                                    Toast.makeText(ChatFFActivity.this, e.toString(), Toast.LENGTH_LONG).show();                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                                Toast.makeText(ChatFFActivity.this, t.toString(), Toast.LENGTH_LONG).show();                                            }
                                        });
                                    }
                                }
                            });
                    List<String> ls = new ArrayList<>();
                    ls.add("内容复制");
                    ls.add("内容报错");

                    for (int i = 0; i < ls.size(); i++) {
                        builder.addItem(ls.get(i));
                    }
                    builder.build().show();
                }
            });
            // Loads earlier conversation rows into the list. A body status of 1 means the token
            // was rejected, so the screen closes; any other status appends the list and scrolls to
            // the newest row. A null body throws inside the try and is only printed.
            UserFunction.request2.getChatffList(
                    userToken
            ).enqueue(new Callback<PrivateLetterListRes>() {
                @Override
                public void onResponse(Call<PrivateLetterListRes> call, Response<PrivateLetterListRes> response) {
                    try {
                        if(response.body().getStatus() == 1) {
                            Toast.makeText(ChatFFActivity.this, "密钥过期，请重新登录", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        dataList.addAll(response.body().getList());
                        listAdapter.notifyDataSetChanged();
                        listWrap.scrollToPosition(dataList.size() - 1);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                @Override
                public void onFailure(Call<PrivateLetterListRes> call, Throwable t) {
                    System.out.println(t.getMessage());
                }
            });

            imageSelectedWrap = findViewById(R.id.chatff_imgWrap);
            //图片添加按键
            ((ImageView)findViewById(R.id.chatff_addImg)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking is blocked while an answer is pending because the selection is
                    // consumed by the send path.
                    if (!canAsk) {
                        Toast.makeText(ChatFFActivity.this, "正在回答上一个问题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the image picker; its result comes back through onActivityResult with
                    // request code 1.
                    UserFunction.diyMatisse(ChatFFActivity.this, 1, 1);
                }
            });
            questionWrap = findViewById(R.id.chatff_question);
            //发送按键
            ((TextView)findViewById(R.id.chatff_ask)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canAsk) {
                        Toast.makeText(ChatFFActivity.this, "正在回答上一个问题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    question = questionWrap.getText().toString();
                    // At least 5 characters are required; length counts UTF-16 units, so "你好吗" (3)
                    // is rejected and "hello" (5) passes.
                    if (question.length() <= 4) {
                        Toast.makeText(ChatFFActivity.this, "对话不能少于5个字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //带图片加问
                    if (imageSelected.size() > 0) {
                        // canAsk is cleared before any network call so a second tap cannot start a
                        // parallel request; every exit path below sets it back.
                        canAsk = false;
                        questionWrap.setText("");
                        questionWrap.clearFocus();
                        hideKeyBoard();
                        // The thumbnails are removed here and the selection once the upload is
                        // built, so a later question does not send the same images again.
                        imageSelectedWrap.removeAllViews();
                        try {
                            // The form starts with a "holder" part carrying an empty body,
                            // followed by one part per image named img0, img1 and so on, each with
                            // its index as the file name.
                            MultipartBody.Builder bd = new MultipartBody.Builder().setType(MultipartBody.FORM);
                            Map<String, String> params = new HashMap<>();
                            bd.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                            for (int i = 0; i < imageSelected.size(); i++) {
                                // Each Uri is turned into a file path by UserUri2File.getPath; an
                                // exception here lands in the outer catch, which restores canAsk.
                                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(ChatFFActivity.this, imageSelected.get(i))));
                                bd.addFormDataPart("img" + i, String.valueOf(i), fileBody);
                            }
                            List<MultipartBody.Part> parts = bd.build().parts();
                            // imgCount tells the server how many img parts to expect, e.g. 2 for
                            // parts img0 and img1.
                            params.put("imgCount", String.valueOf(imageSelected.size()));
                            // The user row shows the first picked local Uri rather than an
                            // uploaded URL; it must be read before the clear on the next line.
                            String letterImg = imageSelected.get(0).toString();
                            imageSelected.clear();
                            UserFunction.request2.addTempFiles(
                                    parts,
                                    params,
                                    userToken
                            ).enqueue(new Callback<List<String>>() {
                                @Override
                                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                    try {
                                        List<String> imgUrls = new ArrayList<>();
                                        for(String it : response.body()) {
                                            imgUrls.add("https://www.app.example/uploads/aimodel/" + it);
                                        }
                                        PrivateLetter tmpLetter = new PrivateLetter();
                                        tmpLetter.setLetter(question);
                                        tmpLetter.setLetterImg(letterImg);
                                        tmpLetter.setOneid(userid);
                                        tmpLetter.setCreatetime(UserFunction.getFormatDate(UserFunction.getCurrentTimeSeconds()));
                                        tmpLetter.setFace(userFace);
                                        dataList.add(tmpLetter);

                                        // Placeholder reply row whose text is replaced in place as
                                        // the stream arrives; processStream receives this exact
                                        // object.
                                        PrivateLetter tmpLetter2 = new PrivateLetter();
                                        tmpLetter2.setLetter("图片解析中，请稍等...");
                                        tmpLetter2.setTwoid(userid);
                                        tmpLetter2.setCreatetime(UserFunction.getFormatDate(UserFunction.getCurrentTimeSeconds()));
                                        tmpLetter2.setFace("https://www.app.example/app/logo.png");
                                        dataList.add(tmpLetter2);

                                        listAdapter.notifyDataSetChanged();
                                        listWrap.scrollToPosition(dataList.size() - 1);
                                        // With two uploaded names, "image" holds a JSON array
                                        // string of two full URLs, nested as a string value inside
                                        // the turn map.
                                        Map<String, String> tmpMap = new HashMap<>();
                                        tmpMap.put("role", "user");
                                        tmpMap.put("text", question);
                                        tmpMap.put("image", gson.toJson(imgUrls));
                                        dialogueList.add(tmpMap);
                                        // The entire session history is sent, e.g. after one
                                        // finished exchange the JSON array holds the earlier user
                                        // turn, the assistant reply and this new user turn.
                                        chatCall = UserFunction.request3.streamChatMultipleMix(userToken, gson.toJson(dialogueList), modelName);
                                        chatCall.enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                if (response.isSuccessful() && response.body() != null) {
                                                    System.out.println("aaa : ok1");
                                                    processStream(response.body(), tmpLetter2);
                                                    System.out.println("aaa : ok3" + response.body().toString());
                                                }else {
                                                    System.out.println("aaa : err1"+response.code());
                                                    // On an HTTP error the placeholder keeps its waiting
                                                    // text; only asking is re-enabled.
                                                    canAsk = true;
                                                }
                                                // processStream returns as soon as its reader thread
                                                // is started, and that thread re-enables asking once
                                                // the answer has finished streaming.
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                                // The user turn stays in dialogueList after a
                                                // failure, so the next request sends it again ahead
                                                // of the new question.
                                                canAsk = true;
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Covers failures while handling the upload response; the
                                        // user row and placeholder are not added, since they are
                                        // built inside this try.
                                        Toast.makeText(ChatFFActivity.this, "图像识别失败", Toast.LENGTH_LONG).show();
                                        questionWrap.setText(question);
                                        canAsk = true;
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<String>> call, Throwable t) {
                                    Toast.makeText(ChatFFActivity.this, "图像识别失败", Toast.LENGTH_LONG).show();
                                    questionWrap.setText(question);
                                    canAsk = true;
                                }
                            });

                        } catch (Exception e) {
                            // Catches failures while building the upload, such as a Uri that
                            // cannot be resolved to a file.
                            Toast.makeText(ChatFFActivity.this, "图像识别失败", Toast.LENGTH_LONG).show();
                            canAsk = true;
                        }
                    //不带图片加问
                    } else {
                        // The text-only path follows the same order as the image path: lock, clear
                        // the input, add the two rows, record the turn, then stream.
                        canAsk = false;
                        questionWrap.setText("");
                        questionWrap.clearFocus();
                        hideKeyBoard();

                        PrivateLetter tmpLetter = new PrivateLetter();
                        tmpLetter.setLetter(question);
                        tmpLetter.setOneid(userid);
                        tmpLetter.setCreatetime(UserFunction.getFormatDate(UserFunction.getCurrentTimeSeconds()));
                        tmpLetter.setFace(userFace);
                        dataList.add(tmpLetter);

                        PrivateLetter tmpLetter2 = new PrivateLetter();
                        tmpLetter2.setLetter("正在组织语言，请稍等...");
                        tmpLetter2.setTwoid(userid);
                        tmpLetter2.setCreatetime(UserFunction.getFormatDate(UserFunction.getCurrentTimeSeconds()));
                        tmpLetter2.setFace("https://www.app.example/app/logo.png");
                        dataList.add(tmpLetter2);

                        listAdapter.notifyDataSetChanged();
                        listWrap.scrollToPosition(dataList.size() - 1);
                        // Text-only turns have no "image" key.
                        Map<String, String> tmpMap = new HashMap<>();
                        tmpMap.put("role", "user");
                        tmpMap.put("text", question);
                        dialogueList.add(tmpMap);
                        chatCall = UserFunction.request3.streamChatMultipleMix(userToken, gson.toJson(dialogueList), modelName);
                        chatCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    System.out.println("aaa : ok1");
                                    processStream(response.body(), tmpLetter2);
                                    System.out.println("aaa : ok3" + response.body().toString());
                                }else {
                                    System.out.println("aaa : err1"+response.code());
                                    canAsk = true;
                                }
                                // processStream returns as soon as its reader thread is started,
                                // and that thread re-enables asking once the answer has finished.
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                canAsk = true;
                            }
                        });
                    }
                }
            });
        }
        //退出按键
        ((ImageView)findViewById(R.id.chatff_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //助手微信号
        ((ImageView)findViewById(R.id.chatff_caozuo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QMUIDialog.MessageDialogBuilder(ChatFFActivity.this)
                        .setMessage("添加助手微信，增加次数").addAction("一键复制", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                ClipData cmbCD;
                                cmbCD = ClipData.newPlainText("","support_helper01");
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(cmbCD);
                                Toast.makeText(ChatFFActivity.this,"微信号复制成功，前往微信添加",Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }).addAction(0, "暂不添加", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).create(R.style.QMUI_Dialog).show();
            }
        });
        //模型切换
        chatffTitle = findViewById(R.id.chatff_title);
        // The sheet positions map to model names: 0 selects "yuanqi" and 1 the second model, and
        // the title text changes to match.
        chatffTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(ChatFFActivity.this);
                builder
                        .setGravityCenter(true)
                        .setSkinManager(QMUISkinManager.defaultInstance(ChatFFActivity.this))
                        .setTitle(null)
                        .setAddCancelBtn(true)
                        .setAllowDrag(false)
                        .setNeedRightMark(false)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                dialog.dismiss();

                                if(position == 0) {
                                    modelName = "yuanqi";
                                    chatffTitle.setText("旺财AI");
                                }else if(position == 1) {
                                    modelName = "deepseek";
                                    chatffTitle.setText("旺财AI(deepseek)");
                                }
                            }
                        });
                List<String> ls = new ArrayList<>();
                ls.add("旺财AI");
                ls.add("deepseek(满血版)");

                for (int i = 0; i < ls.size(); i++) {
                    builder.addItem(ls.get(i));
                }
                builder.build().show();
            }
        });
    }

    /**
     * Uses the list's window token, so it must only run after listWrap has been found, which holds
     * because only the send path calls it.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(listWrap.getWindowToken(), 0);
    }

    /**
     * Streams one reply into the placeholder row. The response is read on a background thread, and
     * every change to the row or to dialogueList is posted to the UI thread, which runs posted
     * actions in the order they were queued.
     */
    private void processStream(ResponseBody body, PrivateLetter placeholder) {
        // A new single-thread executor is created for each reply, so every stream has its own
        // reader thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            // try-with-resources closes the reader, and through it the body's byte stream, when
            // reading ends or fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(body.byteStream()))) {
                String line;
                StringBuilder sb = new StringBuilder();
                // Clears the waiting text and refreshes the timestamp before the first delta is
                // posted, so deltas append to an empty string.
                runOnUiThread(() -> {
                    placeholder.setCreatetime(UserFunction.getFormatDate(UserFunction.getCurrentTimeSeconds()));
                    placeholder.setLetter("");
                    listAdapter.notifyDataSetChanged();
                });
                // readLine strips line terminators, so each chunk is one event line and the blank
                // separators between server-sent events arrive as empty strings; sb is reset so it
                // only ever holds the current line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    processChunk(sb.toString(), placeholder);
                    sb.setLength(0);
                }
                System.out.println("aaa : ok2 over");
                // On the UI thread, after the queued text appends, so the saved answer is whole.
                runOnUiThread(() -> {
                    Map<String, String> tmpMap = new HashMap<>();
                    tmpMap.put("role", "assistant");
                    tmpMap.put("text", placeholder.getLetter().toString());
                    dialogueList.add(tmpMap);

                    // Saves the finished answer to the server tagged "ai"; the result only prints
                    // on success and is ignored on failure.
                    UserFunction.request2.addAiAns(
                            userToken,
                            placeholder.getLetter().toString(),
                            "ai"
                    ).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                System.out.println("addOk");
                            }catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                });
            } catch (IOException e) {
                // On a read error the placeholder keeps whatever text arrived, and the answer is
                // neither added to dialogueList nor saved.
                System.out.println("aaa : err3"+e.getMessage());

            } finally {
                // Runs after either outcome, and because it is queued last it re-enables asking
                // only after the save action has been posted.
                runOnUiThread(() -> canAsk = true);
            }
        });
    }

    /**
     * Handles one stream line. It either recognizes a closing summary object and attaches its
     * recommendations, or splits the line on "data: " and appends the content of each assistant
     * delta found in the resulting JSON pieces.
     */
    private void processChunk(String jsonChunk, PrivateLetter placeholder) {
        // A line containing "msg", "img" and "normal" that parses with Gson is taken as the
        // closing summary object, not as a text delta, and is never searched for deltas.
        if (jsonChunk.contains("msg") && jsonChunk.contains("img") && jsonChunk.contains("normal")) {
            ChatffData parsed = null;
            try {
                parsed = gson.fromJson(jsonChunk, ChatffData.class);
            } catch (JsonParseException e) {
                // 按普通片段处理
            }
            // An effectively final copy is needed because the lambda below captures it, and parsed
            // is assigned twice.
            ChatffData chatffData = parsed;
            // Only a non-empty normal list attaches recommendations to the reply. The reply is
            // recorded in dialogueList and saved by processStream when the stream ends.
            if (chatffData != null) {
                if(chatffData.getNormal() != null && chatffData.getNormal().size()>0) {
                    runOnUiThread(() -> {
                        placeholder.setRecommendData(chatffData.getNormal());
                        listAdapter.notifyDataSetChanged();
                    });
                }
                // Returns even when the normal list is empty, so a parsed summary line is never
                // searched for deltas.
                return;
            }
        }

        // For a line like data: {"choices":[{"delta":{"content":"Hi"}}]}, the split gives an empty
        // first piece, which is skipped, and the JSON object that follows.
        String[] parts = jsonChunk.split("data: ");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            try {
                // Pieces that are not JSON objects, such as an end marker, throw JSONException and
                // are skipped.
                JSONObject root = new JSONObject(trimmed);
                JSONArray choices = root.optJSONArray("choices");
                if (choices != null) {
                    for (int i = 0; i < choices.length(); i++) {
                        JSONObject delta = choices.getJSONObject(i).optJSONObject("delta");
                        if (delta != null) {
                            // Deltas with no role, or with role "assistant", contribute text;
                            // deltas with any other role are ignored.
                            if (!delta.has("role") || delta.optString("role", "").equals("assistant")) {
                                // A delta without content adds an empty string, which leaves the
                                // row unchanged apart from a refresh.
                                String content = delta.optString("content", "").replace("\n", "\n");
                                // Each append is posted separately, so the row grows piece by
                                // piece in arrival order.
                                runOnUiThread(() -> {
                                    // 打字机效果
                                    placeholder.setLetter(placeholder.getLetter() + content);
                                    listAdapter.notifyDataSetChanged();
                                });
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // 忽略非JSON片段
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels the latest streaming call; before any question chatCall is null, and the
            // resulting exception is swallowed.
            chatCall.cancel();
        }catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the picker's result; a new pick replaces the previous selection and its
        // thumbnails instead of adding to them.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageSelectedWrap.removeAllViews();
            imageSelected.clear();
            imageSelected.addAll(Matisse.obtainResult(data));
            for (int i = 0; i < imageSelected.size(); i++) {
                ImageView tmpImg = new ImageView(this);
                // Thumbnails are loaded by Glide at 300 by 300 pixels.
                Glide.with(this).load(imageSelected.get(i)).
                        override(300,300).into(tmpImg);
                // Each thumbnail keeps its own Uri so deleting it removes that exact entry from
                // imageSelected.
                Uri tmpUri = imageSelected.get(i);
                tmpImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(imageSelectedWrap, v, imageSelected, tmpUri);
                    }
                });
                imageSelectedWrap.addView(tmpImg);
            }
            // The thumbnail area is only shown when the pick returned at least one image.
            if (imageSelected.size() > 0) {
                imageSelectedWrap.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for confirmation before removing one picked image. On confirm it removes the thumbnail
     * view and the first equal Uri from the list, and hides the thumbnail area once the list is
     * empty.
     */
    private void deleteImg(QMUIFloatLayout wrap, View v, List<Uri> list, Uri uri) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        wrap.removeView(v);
                        list.remove(uri);
                        if (list.size() == 0) {
                            imageSelectedWrap.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
}
