/*
 * Lets a logged-in user publish a work order in two steps, with a remote AI service filling in
 * most of the form. In step one the user types a free-text request, and the detection button sends
 * it with a fixed extraction prompt. Each "label：value" line of the reply is copied into the
 * matching product, budget, visit-count, address and region box. Every edit to those boxes, the
 * install switch or the region picker runs checkStep1, which copies the boxes into shared fields
 * and either lists what is missing or swaps the detection button for the next-step button. Next
 * step sends those fields back to the service for a title and description, and in step two the
 * user also picks a visit date and at least one photo. The publish button then validates
 * everything and uploads it as a multipart form, with canAsk and canApply blocking a second
 * extraction or submission while one is pending.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.ChatffData;
import dn.roc.fire114.data.DeviceInfo;
import dn.roc.fire114.data.YmdData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//AI发单
public class PublishByAiActivity extends AppCompatActivity {

    /**
     * QMUI dialog style passed to create() in deleteImg, so the delete confirmation uses the
     * library's standard dialog look.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;

    /**
     * One Gson instance serializes both the dialogue list sent to the AI service and the one-item
     * device list sent with the order.
     */
    private Gson gson = new Gson();
    /**
     * Defaults to "0", which is one character long, so it fails the ten-character login check
     * until UserFunction supplies a real token.
     */
    private String userToken = "0";

    /**
     * Builds the whole screen. It closes on a missing service extra and sends users without a
     * token to login, and it wires every step-one and step-two control only when a token exists.
     * The back button, help button and both pickers are set up after that branch, whichever way it
     * went.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishbyai);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The service extra comes from the screen that opened this one, and it is added to the
        // order later when it is longer than one character.
        service = getIntent().getStringExtra("service");
        // A null or whitespace-only extra counts as missing, so the user is told to come in from
        // the main menu and the activity is closed.
        if(service == null || TextUtils.isEmpty(service.trim())){
            Toast.makeText(PublishByAiActivity.this, "请从主目录进入", Toast.LENGTH_LONG).show();
            finish();
        }

        userToken = UserFunction.getUserToken(PublishByAiActivity.this);
        // Tokens shorter than ten characters are treated as not logged in: the login screen is
        // started and this one closes, and none of the form listeners in the else branch are
        // attached.
        if (userToken.length() < 10) {
            startActivityForResult(new Intent(PublishByAiActivity.this, LoginActivity.class), 200);
            finish();
        } else {
            //智能识别
            infoText = (TextView) findViewById(R.id.dispatch_aipublish_info);
            ((EditText) findViewById(R.id.dispatch_aipublish_content)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Any change to the free-text box brings back the detection button and hides next
                // step, so the user must run detection again before moving on. checkStep1 relies
                // on this when it clears the box.
                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) findViewById(R.id.dispatch_aipublish_nextstep)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.dispatch_aipublish_detection)).setVisibility(View.VISIBLE);
                }
            });

            ((TextView) findViewById(R.id.dispatch_aipublish_detection)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // canAsk is false from the moment a request is sent until its callback runs,
                    // so a second press only shows a toast and sends no parallel request.
                    if (!canAsk) {
                        Toast.makeText(PublishByAiActivity.this, "正在检测中...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String content = ((EditText) findViewById(R.id.dispatch_aipublish_content)).getText().toString();
                    // Empty text stops here with a prompt to describe the order in one sentence.
                    // Whitespace alone is not empty and is sent.
                    if (!TextUtils.isEmpty(content)) {
                        // The instruction asks the model to answer one item per line as
                        // "label：value", with count, budget and visits as bare numbers and unknown
                        // items left empty. The parser in onResponse splits on these exact
                        // full-width-colon labels, so changing a label here means changing the
                        // matching split below.
                        content += "请提取出上述文本中的“产品类型”、“产品品牌”、“产品型号”、“产品数量”、“是否已经安装”、“预算”、“上门次数”、“详细地址”、“省”、“市”、“区”，以“产品类型：，产品品牌：，产品型号：，产品数量：，是否已经安装：，预算：，上门次数：，详细地址：，省：，市：，区：，”的格式每项一行返还给我。省市区有其中一项的话帮我自动补充省市区其他项；产品数量、预算和上门次数直接提取数字；提取不出内容的项目置空。";
                        Map<String, String> dialogue = new HashMap<>();
                        dialogue.put("role", "user");
                        dialogue.put("type", "text");
                        dialogue.put("text", content);
                        // The list is cleared first, so each press sends only the new user
                        // message.
                        dialogueList.clear();
                        dialogueList.add(dialogue);
                        canAsk = false;
                        // The body is the dialogue list as JSON, for example
                        // [{"role":"user","type":"text","text":"..."}], with key order left to
                        // HashMap. The msg of the reply is read as the model's answer.
                        UserFunction.request3.publishDispatchByAi(userToken, gson.toJson(dialogueList)).enqueue(new Callback<ChatffData>() {
                            @Override
                            public void onResponse(Call<ChatffData> call, Response<ChatffData> response) {
                                try {
                                    // A missing body throws here, and the catch only reopens the
                                    // lock.
                                    String s = response.body().getMsg();
                                    System.out.println("fanhui" + s);
                                    // The answer is parsed line by line. Each line is tested
                                    // against the labels in a fixed order, and only the first
                                    // label found on it is used.
                                    String[] split = s.split("\n");
                                    for (String s1 : split) {
                                        // split treats the label as a regex, which works here
                                        // because the labels hold no special characters. For
                                        // "产品类型：烟感探测器" the split gives ["", "烟感探测器"], length 2, so
                                        // index 1 is the value. A line holding only the label
                                        // splits into fewer than two parts and is skipped, so
                                        // empty answers never overwrite a box.
                                        if (s1.split("产品类型：").length > 1) {
                                            String[] split1 = s1.split("产品类型：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_goodscate)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("产品品牌：").length > 1) {
                                            String[] split1 = s1.split("产品品牌：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_goodsbrand)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("产品型号：").length > 1) {
                                            String[] split1 = s1.split("产品型号：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_goodsmodel)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("产品数量：").length > 1) {
                                            String[] split1 = s1.split("产品数量：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_goodscount)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("是否已经安装：").length > 1) {
                                            String[] split1 = s1.split("是否已经安装：");
                                            // A value containing 是 or 已 turns the switch on, and
                                            // any other value, such as 否, turns it off. The switch
                                            // listener reruns checkStep1 only when this changes
                                            // its state.
                                            if (split1[1].trim().contains("是") || split1[1].trim().contains("已")) {
                                                ((Switch) findViewById(R.id.dispatch_aipublish_goodscomplete)).setChecked(true);
                                            } else {
                                                ((Switch) findViewById(R.id.dispatch_aipublish_goodscomplete)).setChecked(false);
                                            }
                                        } else if (s1.split("预算：").length > 1) {
                                            String[] split1 = s1.split("预算：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_budget)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("上门次数：").length > 1) {
                                            String[] split1 = s1.split("上门次数：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_comecount)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("详细地址：").length > 1) {
                                            String[] split1 = s1.split("详细地址：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                ((EditText) findViewById(R.id.dispatch_aipublish_address)).setText(split1[1].trim());
                                            }
                                        } else if (s1.split("省：").length > 1) {
                                            // The region text is built up across three lines. The
                                            // province line shows just the province, the city line
                                            // appends to whatever provinceVal holds, and the
                                            // district line appends to both. If the province line
                                            // is missing, the city is joined to the earlier
                                            // provinceVal.
                                            String[] split1 = s1.split("省：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                provinceVal = split1[1].trim();
                                                ((TextView) findViewById(R.id.dispatch_aipublish_region)).setText(provinceVal);
                                            }
                                        } else if (s1.split("市：").length > 1) {
                                            String[] split1 = s1.split("市：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                cityVal = split1[1].trim();
                                                ((TextView) findViewById(R.id.dispatch_aipublish_region)).setText(provinceVal + " " + cityVal);
                                            }
                                        } else if (s1.split("区：").length > 1) {
                                            String[] split1 = s1.split("区：");
                                            if (!TextUtils.isEmpty(split1[1].trim())) {
                                                countyVal = split1[1].trim();
                                                ((TextView) findViewById(R.id.dispatch_aipublish_region)).setText(provinceVal + " " + cityVal + " " + countyVal);
                                            }
                                        }
                                    }
                                    // checkStep1 is called here because boxes whose text did not
                                    // change fire no watcher, yet the missing-field hint and the
                                    // next-step button must reflect the new values.
                                    canAsk = true;
                                    checkStep1();
                                } catch (Exception e) {
                                    // After a parse error the lock is reopened without a final
                                    // checkStep1, and boxes already filled before the error keep
                                    // their values.
                                    canAsk = true;
                                }
                            }

                            @Override
                            public void onFailure(Call<ChatffData> call, Throwable t) {
                                // A network failure only reopens the lock and shows no message.
                                canAsk = true;
                            }
                        });
                    } else {
                        Toast.makeText(PublishByAiActivity.this, "请用一句话描述您的工单需求", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //下一步
            ((TextView) findViewById(R.id.dispatch_aipublish_nextstep)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ScrollView) findViewById(R.id.dispatch_aipublish_step1)).setVisibility(View.GONE);
                    ((ScrollView) findViewById(R.id.dispatch_aipublish_step2)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.dispatch_aipublish_progress)).setVisibility(View.VISIBLE);
                    // Clearing makes this second request carry only the summary below, not the
                    // extraction prompt from step one.
                    dialogueList.clear();
                    // Builds a one-line summary from the fields that checkStep1 last copied from
                    // the boxes. For example, type 烟感, brand A, model B, count 2, switch on,
                    // budget 500, visits 1, region 广东省/深圳市/南山区 and address X give " 产品类型：烟感 产品品牌：A
                    // 产品型号：B 产品数量：2 已安装 预算：500 上门次数：1 省市区：广东省深圳市南山区 详细地址：X。".
                    String dialogue = " 产品类型：" + goodsCate + " 产品品牌：" + goodsBrand + " 产品型号：" + goodsModel + " 产品数量：" + goodsCount + " " + (goodsComplete.equals("1") ? "已安装" : "未安装") + " 预算：" + budget + " 上门次数：" + comeCount + " 省市区：" + provinceVal + cityVal + countyVal + " 详细地址：" + address + "。";
                    Map<String, String> dialogue1 = new HashMap<>();
                    dialogue1.put("role", "user");
                    dialogue1.put("type", "text");
                    // The reply is expected as two lines, "标题：..." and "描述：...", which onResponse
                    // splits the same way as in step one.
                    dialogue1.put("text", dialogue + "请将上述内容整理成“标题”和“描述”，以“标题：，描述：”的格式返回给我。");
                    dialogueList.add(dialogue1);
                    // This request is not guarded by canAsk, so each press of next step sends one,
                    // and each reply that arrives rewrites the title and description boxes.
                    UserFunction.request3.publishDispatchByAi(userToken, gson.toJson(dialogueList)).enqueue(new Callback<ChatffData>() {
                        @Override
                        public void onResponse(Call<ChatffData> call, Response<ChatffData> response) {
                            try {
                                String s = response.body().getMsg();
                                System.out.println("fanhui2" + s);
                                String[] split = s.split("\n");
                                for (String s1 : split) {
                                    // Only non-empty values are written, so a reply missing either
                                    // line leaves that box as it was. A missing body throws and is
                                    // swallowed.
                                    if (s1.split("标题：").length > 1) {
                                        String[] split1 = s1.split("标题：");
                                        if (!TextUtils.isEmpty(split1[1].trim())) {
                                            title = split1[1].trim();
                                            ((EditText) findViewById(R.id.dispatch_aipublish_title)).setText(title);
                                        }
                                    } else if (s1.split("描述：").length > 1) {
                                        String[] split1 = s1.split("描述：");
                                        if (!TextUtils.isEmpty(split1[1].trim())) {
                                            describe = split1[1].trim();
                                            ((EditText) findViewById(R.id.dispatch_aipublish_describe)).setText(describe);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        // On failure the title and describe boxes stay as they were, for the user
                        // to fill in.
                        @Override
                        public void onFailure(Call<ChatffData> call, Throwable t) {

                        }
                    });
                }
            });

            //返回上一步
            ((TextView) findViewById(R.id.dispatch_aipublish_laststep)).setOnClickListener(new View.OnClickListener() {
                // Returns to step one without clearing anything, so the step-two title,
                // description, date and photos survive a round trip.
                @Override
                public void onClick(View view) {
                    ((ScrollView) findViewById(R.id.dispatch_aipublish_step2)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.dispatch_aipublish_progress)).setVisibility(View.GONE);
                    ((ScrollView) findViewById(R.id.dispatch_aipublish_step1)).setVisibility(View.VISIBLE);
                }
            });

            //监听器
            //产品类型
            addTextChangeListener(R.id.dispatch_aipublish_goodscate);
            //产品品牌
            addTextChangeListener(R.id.dispatch_aipublish_goodsbrand);
            //产品型号
            addTextChangeListener(R.id.dispatch_aipublish_goodsmodel);
            //产品数量
            addTextChangeListener(R.id.dispatch_aipublish_goodscount);
            //是否已经安装
            ((Switch) findViewById(R.id.dispatch_aipublish_goodscomplete)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The switch is not an EditText, so it needs its own listener to rerun
                    // checkStep1, which also refreshes goodsComplete.
                    checkStep1();
                }
            });
            //预算
            addTextChangeListener(R.id.dispatch_aipublish_budget);
            //上门次数
            addTextChangeListener(R.id.dispatch_aipublish_comecount);
            //省市区
            ((TextView) findViewById(R.id.dispatch_aipublish_region)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The region can only be set by the AI reply or by this picker, whose callback
                    // stores all three names and reruns checkStep1.
                    cityPicker.showCityPicker();
                }
            });
            //详细地址
            addTextChangeListener(R.id.dispatch_aipublish_address);
            ///预计上门
            ((TextView) findViewById(R.id.dispatch_aipublish_time)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visit date uses the custom wheel picker built at the end of onCreate,
                    // fed with year, month and day data in place of places.
                    customCityPicker.showCityPicker();
                }
            });
            //上传照片
            ((LinearLayout) findViewById(R.id.dispatch_aipublish_upload)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the Matisse-based picker from UserFunction, and the chosen images come
                    // back through onActivityResult.
                    UserFunction.diyMatisse(PublishByAiActivity.this, 9, 1);
                }
            });
            //发布订单
            ((TextView) findViewById(R.id.dispatch_aipublish_publish)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // canApply is false only while an order request is in flight, and every
                    // callback path sets it back.
                    if (!canApply) {
                        Toast.makeText(PublishByAiActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The boxes hold the AI's title and description, as the user may have edited them.
                    title = ((EditText) findViewById(R.id.dispatch_aipublish_title)).getText().toString().trim();
                    describe = ((EditText) findViewById(R.id.dispatch_aipublish_describe)).getText().toString().trim();
                    // Images go into this multipart builder as parts, while every text value goes
                    // into map. Both are passed to publishDispatch separately.
                    MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    Map<String, String> map = new HashMap<>();
                    // Checks run in a fixed order: a title of 1 to 20 characters, a description of
                    // 1 to 1000, a chosen date, at least one image, readable image files, an
                    // integer count, then a valid mobile if one was given. The first failure shows
                    // its toast and returns before canApply changes, so the user can correct it
                    // and press again.
                    if (title.length() > 0 && title.length() <= 20) {
                        map.put("title", title);
                        if (describe.length() > 0 && describe.length() <= 1000) {
                            map.put("describe", describe);
                            // year stays empty until the date picker reports a non-null year, so a
                            // length over two means a date was picked. The placeholder 0000 is
                            // only displayed and never stored.
                            if (year.length() > 2) {
                                map.put("year", year);
                                map.put("month", month);
                                map.put("day", day);
                                if (imageSelected.size() >= 1) {
                                    try {
                                        for (int i = 0; i < imageSelected.size(); i++) {
                                            // Each Uri is turned into a file path by UserUri2File.
                                            // Any failure aborts with a help toast and sends
                                            // nothing. Parts are named img0, img1 and so on, with
                                            // the index as the file name, and imgCount carries how
                                            // many were added.
                                            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(PublishByAiActivity.this, imageSelected.get(i))));
                                            builder1.addFormDataPart("img" + i, String.valueOf(i), fileBody);
                                        }
                                        map.put("imgCount", String.valueOf(imageSelected.size()));
                                    } catch (Exception e) {
                                        Toast.makeText(PublishByAiActivity.this, "请联系小助手帮助", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Only a service value longer than one character is sent.
                                    if (service.length() > 1) {
                                        map.put("service", service);
                                    }
                                    // The order carries a one-item device list built from the
                                    // step-one fields. devicesList is cleared first so that a
                                    // repeated submit does not send duplicates.
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setCate(goodsCate);
                                    deviceInfo.setBrand(goodsBrand);
                                    deviceInfo.setModel(goodsModel);
                                    try {
                                        // A count that the AI or the user left non-numeric, such
                                        // as "两台", stops the submit here with a prompt to enter an
                                        // integer.
                                        deviceInfo.setCount(Integer.parseInt(goodsCount));
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(PublishByAiActivity.this, "产品数量请填写整数", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // goodsComplete is "1" or "0" as set by checkStep1, which must
                                    // have passed for the next-step button, and so step two, to be
                                    // reachable.
                                    deviceInfo.setComplete(Integer.parseInt(goodsComplete));
                                    devicesList.clear();
                                    devicesList.add(deviceInfo);
                                    map.put("devicesList", gson.toJson(devicesList));
                                    // Budget, visit count, region names and address are sent only
                                    // when non-empty, and each region name needs at least two
                                    // characters.
                                    if (budget.length() > 0) {
                                        map.put("budget", budget);
                                    }
                                    if (comeCount.length() > 0) {
                                        map.put("comecount", comeCount);
                                    }
                                    if (provinceVal.length() > 1) {
                                        map.put("province", provinceVal);
                                    }
                                    if (cityVal.length() > 1) {
                                        map.put("city", cityVal);
                                    }
                                    if (countyVal.length() > 1) {
                                        map.put("district", countyVal);
                                    }
                                    if (address.length() > 0) {
                                        map.put("address", address);
                                    }
                                    //手机号
                                    if (((EditText) findViewById(R.id.dispatch_aipublish_mobile)).getText().toString().length() > 1) {
                                        mobile = ((EditText) findViewById(R.id.dispatch_aipublish_mobile)).getText().toString();
                                        if (!UserFunction.checkMobile(mobile)) {
                                            Toast.makeText(PublishByAiActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        map.put("mobile", mobile);
                                    }
                                    //占位表单项
                                    RequestBody holderBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                                    // The empty holder part is always added last, after the image
                                    // parts.
                                    builder1.addFormDataPart("holder", "holder", holderBody);
                                    List<MultipartBody.Part> parts = builder1.build().parts();
                                    // The lock is set only after every local check has passed,
                                    // right before the request is queued.
                                    canApply = false;
                                    UserFunction.request2.publishDispatch(userToken, map, parts).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call1, Response<String> response) {
                                            try {
                                                // The reply is plain text, and the code treats "0"
                                                // as success: the waiting panel replaces step two
                                                // and the progress bar. Any other text is shown to
                                                // the user as the message.
                                                if (response.body().equals("0")) {
                                                    ((ScrollView) findViewById(R.id.dispatch_aipublish_step2)).setVisibility(View.GONE);
                                                    ((LinearLayout) findViewById(R.id.dispatch_aipublish_progress)).setVisibility(View.GONE);
                                                    ((LinearLayout) findViewById(R.id.dispatch_aipublish_wait_wrap)).setVisibility(View.VISIBLE);
                                                    ((TextView) findViewById(R.id.dispatch_aipublish_iknow)).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Closes this screen and opens MypublishActivity.
                                                            finish();
                                                            Intent intent = new Intent(PublishByAiActivity.this, MypublishActivity.class);
                                                            startActivityForResult(intent, 200);
                                                        }
                                                    });
                                                } else {
                                                    Toast.makeText(PublishByAiActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                                }
                                                canApply = true;
                                            } catch (Exception e) {
                                                // A null body lands here and is reported with a
                                                // toast pointing to support.
                                                Toast.makeText(PublishByAiActivity.this, "错误，请联系客服小助手", Toast.LENGTH_LONG).show();
                                                canApply = true;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call1, Throwable t) {
                                            // A network failure only reopens the lock, with no
                                            // message.
                                            canApply = true;
                                        }
                                    });
                                } else {
                                    Toast.makeText(PublishByAiActivity.this, "至少上传一张说明图", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(PublishByAiActivity.this, "预估上门时间必选", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            Toast.makeText(PublishByAiActivity.this, "详细的描述需要在1-1000字之间", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(PublishByAiActivity.this, "一句话标题需要在1-20字之间", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            });
        }

        ((ImageView) findViewById(R.id.dispatch_aipublish_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While step two is showing, the back arrow acts as the previous-step button. From
                // step one or the waiting panel it leaves the screen.
                if (((ScrollView) findViewById(R.id.dispatch_aipublish_step2)).getVisibility() == View.VISIBLE) {
                    ((TextView) findViewById(R.id.dispatch_aipublish_laststep)).callOnClick();
                } else {
                    finish();
                }
            }
        });

        ((ImageView) findViewById(R.id.dispatch_aipublish_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new builder is made and stored on each press.
                builder = new AlertDialog.Builder(PublishByAiActivity.this)
                        .setTitle("联系客服")
                        .setMessage("不会发布？请第一时间联系小助手。\n\n一键复制小助手微信号，即可前往微信添加。\n\n添加时请写明来意。")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Copies the fixed support account text to the clipboard, with an
                                // empty label.
                                ClipData mClipData = ClipData.newPlainText("", "support_example");
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(mClipData);
                                Toast.makeText(PublishByAiActivity.this, "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        });

        //省市区初始化
        cityPicker = new JDCityPicker();
        // PRO_CITY_DIS makes the picker ask for province, city and district, so the callback
        // receives all three levels.
        JDCityConfig cityConfig = new JDCityConfig.Builder().build();
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.init(this);
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A picker choice replaces any region the AI filled in. checkStep1 must be called
                // by hand because the region view has no text watcher.
                super.onSelected(province, city, district);
                provinceVal = province.getName();
                cityVal = city.getName();
                countyVal = district.getName();
                String regionText = province.getName() + " " + city.getName() + " " + district.getName();
                ((TextView) findViewById(R.id.dispatch_aipublish_region)).setText(regionText);
                checkStep1();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

        });

        //年月日（上门）
        Calendar c;
        //赋值
        c = Calendar.getInstance();
        // YmdData supplies the year, month and day tree that the city-style wheel shows in place
        // of places.
        ymdData = new YmdData().getYmdhisData();
        // The wheels open on today's date. Calendar.MONTH counts from zero, so for March it
        // returns 2 and the +1 makes the default "3". Each wheel wraps around.
        CustomConfig customConfig = new CustomConfig.Builder()
                .title("选择日期")
                .setCityData(ymdData)
                .titleTextSize(14)
                .titleTextColor("#222222")
                .confirTextColor("#e74943")
                .confirmText("确定")
                .confirmTextSize(14)
                .cancelTextColor("#606060")
                .cancelText("取消")
                .cancelTextSize(14)
                .showBackground(true)
                .visibleItemsCount(5)
                .province(String.valueOf(c.get(Calendar.YEAR)))
                .city(String.valueOf(c.get(Calendar.MONTH) + 1))//滚轮默认月份
                .district(String.valueOf(c.get(Calendar.DATE)))//滚轮默认显示当前日期
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .setCustomItemLayout(R.layout.citypicker_ymd)
                .setCustomItemTextViewId(R.id.citypicker_ymd)
                .drawShadows(true)
                .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)
                .build();
        customCityPicker = new CustomCityPicker(this);
        customCityPicker.setCustomConfig(customConfig);
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData year, CustomCityData month, CustomCityData day) {
                // A null wheel value is shown as 0000 or 00 but leaves the stored year, month or
                // day unchanged, so publish sees the last real pick or an empty string.
                String YmdResultShow = "";
                if (year != null) {
                    YmdResultShow += year.getName();
                    PublishByAiActivity.this.year = year.getName();
                } else {
                    YmdResultShow += "0000";
                }
                if (month != null) {
                    YmdResultShow += " - " + month.getName();
                    PublishByAiActivity.this.month = month.getName();
                } else {
                    YmdResultShow += " - 00";
                }
                if (day != null) {
                    YmdResultShow += " - " + day.getName();
                    PublishByAiActivity.this.day = day.getName();
                } else {
                    YmdResultShow += " - 00";
                }
                ((TextView) findViewById(R.id.dispatch_aipublish_time)).setText(YmdResultShow);
            }
        });

    }

    /**
     * Shows the "please add" list of missing step-one items built by checkStep1.
     */
    private TextView infoText;
    private CustomCityPicker customCityPicker = null;
    private JDCityPicker cityPicker = null;
    private List<CustomCityData> ymdData = new ArrayList<>();
    /**
     * Shared state: checkStep1 copies the step-one boxes into these fields, the AI replies and
     * both pickers write the rest, and the next-step and publish handlers read them.
     */
    private String title = "";
    private String service = "";
    private String goodsCate = "";
    private String goodsBrand = "";
    private String goodsModel = "";
    private String goodsCount = "";
    private String goodsComplete = "";
    private List<DeviceInfo> devicesList = new ArrayList<>();
    private String describe = "";
    private String budget = "";
    private String comeCount = "";
    /**
     * Set only from non-null date-picker values, and publish requires year to be longer than two
     * characters.
     */
    private String year = "", month = "", day = "";
    /**
     * provinceVal, cityVal and countyVal come from the AI reply or the region picker, whichever
     * wrote last.
     */
    private String provinceVal = "";
    private String cityVal = "";
    private String countyVal = "";
    private String address = "";
    private String mobile = "";//手机
    /**
     * Picked image Uris in thumbnail order. onActivityResult appends to the list and deleteImg
     * removes from it, so its size is the number of images uploaded.
     */
    private List<Uri> imageSelected = new ArrayList<>();

    /**
     * Copies every step-one box into its field, trimmed, and collects a label for each empty one.
     * Province and city are required, but an empty district is accepted. If anything is missing it
     * shows "please add" plus the labels, for example " 预算  详细地址 " for an empty budget and
     * address. If nothing is missing it hides the hint and swaps the detection button for next
     * step.
     */
    private void checkStep1() {
        String miss = "";
        goodsCate = ((EditText) findViewById(R.id.dispatch_aipublish_goodscate)).getText().toString().trim();
        if (TextUtils.isEmpty(goodsCate)) {
            miss += " 产品类型 ";
        }
        goodsBrand = ((EditText) findViewById(R.id.dispatch_aipublish_goodsbrand)).getText().toString().trim();
        if (TextUtils.isEmpty(goodsBrand)) {
            miss += " 产品品牌 ";
        }
        goodsModel = ((EditText) findViewById(R.id.dispatch_aipublish_goodsmodel)).getText().toString().trim();
        if (TextUtils.isEmpty(goodsModel)) {
            miss += " 产品型号 ";
        }
        goodsCount = ((EditText) findViewById(R.id.dispatch_aipublish_goodscount)).getText().toString().trim();
        if (TextUtils.isEmpty(goodsCount)) {
            miss += " 产品数量 ";
        }
        boolean isComplete = ((Switch) findViewById(R.id.dispatch_aipublish_goodscomplete)).isChecked();
        if (isComplete) {
            goodsComplete = "1";
        } else {
            goodsComplete = "0";
        }
        budget = ((EditText) findViewById(R.id.dispatch_aipublish_budget)).getText().toString().trim();
        if (TextUtils.isEmpty(budget)) {
            miss += " 预算 ";
        }
        comeCount = ((EditText) findViewById(R.id.dispatch_aipublish_comecount)).getText().toString().trim();
        if (TextUtils.isEmpty(comeCount)) {
            miss += " 上门次数 ";
        }
        address = ((EditText) findViewById(R.id.dispatch_aipublish_address)).getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            miss += " 详细地址 ";
        }
        if (TextUtils.isEmpty(provinceVal) || TextUtils.isEmpty(cityVal)) {
            miss += " 省市区 ";
        }
        // Both branches empty the free-text box, whose watcher resets the buttons to detection. In
        // the success branch that happens before the buttons are switched, so next step stays
        // visible. Because every check clears the box, editing any step-one field also empties it.
        if (miss.length() > 0) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText("请补充 " + miss);
            ((EditText) findViewById(R.id.dispatch_aipublish_content)).setText("");
        } else {
            //步骤1满足条件
            infoText.setText("");
            infoText.setVisibility(View.GONE);
            ((EditText) findViewById(R.id.dispatch_aipublish_content)).setText("");
            ((TextView) findViewById(R.id.dispatch_aipublish_detection)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.dispatch_aipublish_nextstep)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches a watcher that reruns checkStep1 after every change, so the hint and the next-step
     * button track the boxes, including text set by the AI reply.
     */
    private void addTextChangeListener(int id) {
        ((EditText) findViewById(id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkStep1();
            }
        });
    }

    // 以JsonArray格式提交的消息数组
    private List<Map<String, String>> dialogueList = new ArrayList<>();
    // 请求锁，回复之前不能发送新消息
    private boolean canAsk = true;


    /**
     * Asks before deleting. On confirm it removes both the thumbnail view and its Uri, keeping the
     * upload list and the thumbnails in step. Cancel only dismisses the dialog.
     */
    private void deleteImg(QMUIFloatLayout imgs, View view, List<Uri> list, Uri uridata) {
        new QMUIDialog.MessageDialogBuilder(PublishByAiActivity.this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        imgs.removeView(view);
                        list.remove(uridata);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private boolean canApply = true;//防重复提交

    /**
     * Holds the most recent support dialog builder.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matisse results arrive with request code 1. The new Uris are appended to the ones
        // already picked, and then every thumbnail is rebuilt from the full list, so picking twice
        // keeps the earlier images.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((QMUIFloatLayout) findViewById(R.id.dispatch_aipublish_upload_wrap)).removeAllViews();
            imageSelected.addAll(Matisse.obtainResult(data));
            for (int i = 0; i < imageSelected.size(); i++) {
                ImageView imageView = new ImageView(this);
                // Glide loads each image at 300 by 300 pixels, keeping the thumbnails small in
                // memory.
                Glide.with(this).load(imageSelected.get(i)).override(300, 300).into(imageView);
                // Each thumbnail captures its own Uri, so a tap deletes exactly that image.
                final Uri uridata = imageSelected.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImg(((QMUIFloatLayout) findViewById(R.id.dispatch_aipublish_upload_wrap)), view, imageSelected, uridata);
                    }
                });
                ((QMUIFloatLayout) findViewById(R.id.dispatch_aipublish_upload_wrap)).addView(imageView);
            }
        }
    }

    private Call<ResponseBody> call;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from cancelling, including when no call is stored, is ignored so that
        // teardown completes.
        try {
            call.cancel();
        } catch (Exception e) {
        }
    }

}
