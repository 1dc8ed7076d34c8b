/*
 * Collects a merchant listing (company name, title, detail text, up to three images, optional
 * distribution and join-in notes, region and contact) and posts it as a multipart request, then
 * opens the detail screen for the id the server returns. The main form lives in the scroll view
 * `wrap`. Tapping detail, distribution or join-in hides it and shows an editor panel, and
 * `backWhere` records which panel is open so both back paths go through that panel's save handler.
 * Text watchers keep the submit button color in step through checkWrap and keep `quality` in step
 * through checkScore. realPublish then reads `quality`, `authList` and `imgSelected`, and
 * `canApply` blocks a second submit while a request is pending.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.ResCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishMicroMerchantActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    private ScrollView wrap;
    private LinearLayout distributionWrap,joininWrap,detailWrap;
    private ImageView back,changeCompany,score1,addImg;
    private EditText companyName,title,detailVal,distributionVal,joininVal,mobile;
    private TextView applyBtn,region,detail,distribution,joinin,saveDetail,saveDistribution,saveJoinin;
    private QMUIFloatLayout imgWrap;

    /**
     * Stays -1 until onCreate reads the stored id; any value of 0 or below means logged out, and
     * both onCreate and the submit handler then send the user to the login screen.
     */
    private int userid = -1;
    /**
     * Filled from the getAuth response. realPublish matches the typed company name against each
     * entry's realname to send that entry's id, and sends id "0" when nothing matches or the list
     * is empty.
     */
    private List<AuthenticationInfo> authList;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Row last picked in the company chooser, passed back as the checked index so the dialog
     * reopens with that row ticked; 0 matches the first entry written into companyName.
     */
    private int authIndex = 0;
    /**
     * Parallel to authList by index, so a row picked in the dialog maps straight back to authList.
     */
    private String[] authSimpleList;

    /**
     * Chosen image Uris in pick order. Its size caps picking at three in the add button handler
     * and also tells onActivityResult how many thumbnails sit at the end of imgWrap.
     */
    private List<Uri> imgSelected;

    /**
     * Set only when the detail panel opens, which is the only place the add button is reachable,
     * so it is filled before thumbnails are sized as (displayWidth-150)/4, e.g. 1080 px gives 232
     * px.
     */
    private int displayWidth;

    /**
     * Built with the activity but init(this) only runs in the logged-in branch of onCreate, before
     * its config and listener are set.
     */
    private CityPickerView mPicker=new CityPickerView();

    /**
     * One of "lastPage", "detailToWrap", "distributionToWrap" or "joininToWrap"; the back handler
     * reads it to decide between saving a panel and finishing.
     */
    private String backWhere = "lastPage";

    /**
     * 1 when idle, 0 while a publish request is pending; only realPublish and its callbacks change
     * it.
     */
    private int canApply = 1;//可以发布

    /**
     * Only changeScoreImage sets it, to 1, 5 or 10; it stays 0 until a distribution or join-in
     * edit runs checkScore, and it is sent to the server as "quality".
     */
    private int quality = 0;

    /**
     * Wires every view and listener. When logged out it opens login and returns early, so
     * everything after the if/else, including the title, detail, image, region and submit wiring,
     * only runs for a logged-in user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicromerchant);

        authList = new ArrayList<>();
        imgSelected = new ArrayList<>();
        authSimpleList = new String[0];

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The assignment inside the condition stores the id that getAuth and publishMerchant use
        // later.
        if((userid=UserFunction.getUseridSimple(this)) <= 0) {
            Intent intent = new Intent(PublishMicroMerchantActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
            // Closing at once means this screen does not wait for the login result; the user has
            // to open it again after logging in.
            PublishMicroMerchantActivity.this.finish();
            return;
        }else {
            wrap = (ScrollView)findViewById(R.id.publish_micromerchant_wrap);
            distributionWrap = (LinearLayout) findViewById(R.id.publish_micromerchant_distributionwrap);
            joininWrap = (LinearLayout) findViewById(R.id.publish_micromerchant_joininwrap);
            detailWrap = (LinearLayout) findViewById(R.id.publish_micromerchant_detailwrap);

            score1 = (ImageView) findViewById(R.id.publish_micromerchant_score1);
            companyName = (EditText) findViewById(R.id.publish_micromerchant_companyname);
            changeCompany = (ImageView) findViewById(R.id.publish_micromerchant_changecompany);

            region = (TextView) findViewById(R.id.publish_micromerchant_region);

            // Asynchronous. If the user typed a company name before the reply arrives, a non-empty
            // reply overwrites it with the first entry's realname.
            Call<List<AuthenticationInfo>> authCall = UserFunction.request.getAuth(userid);
            authCall.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    // A null or empty body leaves companyName free to type, authList empty and the
                    // change icon as the layout set it.
                    if (response.body() != null && response.body().size() > 0) {
                        authList = response.body();
                        companyName.setText(authList.get(0).getRealname());

                        authSimpleList = new String[authList.size()];
                        for (int i = 0; i < authList.size(); i++) {
                            authSimpleList[i] = authList.get(i).getRealname();
                        }

                        changeCompany.setVisibility(View.VISIBLE);
                        changeCompany.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 1 makes simpleDialog write the picked name into companyName
                                // and record its row in authIndex.
                                simpleDialog(authIndex,authSimpleList,1);
                            }
                        });
                    }
                }

                // Failure is ignored, so authList stays empty and realPublish sends companyid "0".
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {

                }
            });

            //初始化城市设置
            mPicker.init(this);
            //添加默认的配置，不需要自己定义
            CityConfig cityConfig = new CityConfig.Builder()
                    .confirTextColor("#e74943")
                    .cancelText("取消")
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                    .showBackground(true)
                    .cityCyclic(false)
                    .visibleItemsCount(12)
                    .setShowGAT(true)
                    .build();

            // Province/city wheel with the confirm color, cancel text and 12 visible rows set
            // above.
            mPicker.setConfig(cityConfig);

            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Names are joined with spaces; realPublish sends this text as the region only
                    // when it is longer than five characters.
                    region.setText(province.getName()+" "+city.getName()+" "+district.getName());
                    region.setTextColor(Color.BLACK);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // Reached only when logged in, because the logged-out branch returns.
        title = (EditText) findViewById(R.id.publish_micromerchant_title);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks only once the title passes 9 characters, which lines up with the
                // 10-character title rule in checkWrap.
                if(title.getText().toString().length()>9) {
                    checkWrap(0);
                }
            }
        });

        detail = (TextView) findViewById(R.id.publish_micromerchant_detail);
        imgWrap = (QMUIFloatLayout)findViewById(R.id.publish_micromerchant_imgwrap);
        addImg = (ImageView)findViewById(R.id.publish_micromerchant_addimg);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Measured on each opening of the panel; onActivityResult reuses it to size
                // thumbnails.
                displayWidth = UserFunction.getDisplay(PublishMicroMerchantActivity.this).widthPixels;

                // Shows the placeholder in the add button at the same size as the thumbnails.
                Glide.with(PublishMicroMerchantActivity.this)
                        .load(R.mipmap.authholder)
                        .override((displayWidth-150)/4)
                        .into(addImg);
                backWhere = "detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks left are 3 minus those already chosen: 0 chosen allows 3, 2 chosen allows
                // 1, and 3 chosen only shows a toast.
                if(imgSelected.size() == 3) {
                    Toast.makeText(PublishMicroMerchantActivity.this, "最多上传3张图", Toast.LENGTH_LONG).show();
                }else if(imgSelected.size() == 2) {
                    UserFunction.diyMatisse(PublishMicroMerchantActivity.this,1,1);
                }else if(imgSelected.size() == 1) {
                    UserFunction.diyMatisse(PublishMicroMerchantActivity.this,2,1);
                }else if(imgSelected.size() == 0) {
                    UserFunction.diyMatisse(PublishMicroMerchantActivity.this,3,1);
                }
            }
        });

        detailVal = (EditText) findViewById(R.id.publish_micromerchant_detailval);
        saveDetail = (TextView)findViewById(R.id.publish_micromerchant_saveDetail);
        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Colors the save button from 15 characters up, the same minimum checkWrap applies
                // to the detail label.
                if(detailVal.getText().toString().length()>14) {
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the label's previous text. checkWrap(0) then recolors submit
                // against the label, which is what checkWrap reads.
                if(detailVal.getText().toString().length() > 0) {
                    detail.setText(detailVal.getText().toString());
                    detail.setTextColor(Color.BLACK);
                }

                backWhere = "lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });

        distribution = (TextView) findViewById(R.id.publish_micromerchant_distribution);
        distribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backWhere = "distributionToWrap";
                wrap.setVisibility(View.GONE);
                distributionWrap.setVisibility(View.VISIBLE);
            }
        });
        distributionVal = (EditText)findViewById(R.id.publish_micromerchant_distributionval);
        saveDistribution = (TextView)findViewById(R.id.publish_micromerchant_saveDistribution);

        distributionVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // checkScore runs on every edit, so the score image and `quality` follow the raw
                // text even before the panel is saved.
                if(distributionVal.getText().toString().length()>0) {
                    saveDistribution.setBackgroundResource(R.color.colorPrimary);
                }
                checkScore();
            }
        });
        saveDistribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // realPublish reads distributionVal directly, not this label, so text typed here
                // is sent whether or not the label was updated.
                if(distributionVal.getText().toString().length() > 0) {
                    distribution.setText(distributionVal.getText().toString());
                    distribution.setTextColor(Color.BLACK);
                }

                backWhere = "lastPage";
                distributionWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });

        joinin = (TextView) findViewById(R.id.publish_micromerchant_joinin);
        joinin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backWhere = "joininToWrap";
                wrap.setVisibility(View.GONE);
                joininWrap.setVisibility(View.VISIBLE);
            }
        });
        joininVal = (EditText) findViewById(R.id.publish_micromerchant_joininval);
        saveJoinin = (TextView)findViewById(R.id.publish_micromerchant_saveJoinin);

        joininVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(joininVal.getText().toString().length()>0) {
                    saveJoinin.setBackgroundResource(R.color.colorPrimary);
                }
                checkScore();
            }
        });
        saveJoinin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with distribution, realPublish sends joininVal's own text, not this label.
                if(joininVal.getText().toString().length() > 0) {
                    joinin.setText(joininVal.getText().toString());
                    joinin.setTextColor(Color.BLACK);
                }

                backWhere = "lastPage";
                joininWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });

        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the wheel configured above; onSelected fills the label.
                mPicker.showCityPicker();
            }
        });

        mobile = (EditText) findViewById(R.id.publish_micromerchant_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks once the contact reaches 5 characters, the minimum checkWrap uses.
                if(mobile.getText().toString().length() > 4) {
                    checkWrap(0);
                }
            }
        });

        applyBtn = (TextView) findViewById(R.id.publish_micromerchant_submit);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a logged-out state, though onCreate only wires this listener
                // after a valid id was read.
                if (userid <= 0) {
                    Intent intent = new Intent(PublishMicroMerchantActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                    PublishMicroMerchantActivity.this.finish();
                } else {
                    // With 1, checkWrap toasts the first rule that fails and returns false, so
                    // nothing is sent.
                    if (checkWrap(1)) {
                        if(canApply == 1) {
                           // `quality` below 5 means neither optional field has text (score 1) or
                           // checkScore never ran (0). One filled field gives 5 and skips this
                           // prompt.
                           if(quality < 5) {
                               new QMUIDialog.MessageDialogBuilder(PublishMicroMerchantActivity.this)
                                       .setMessage("完善资料，会有更多人联系你")
                                       .addAction("就这样", new QMUIDialogAction.ActionListener() {
                                           @Override
                                           public void onClick(QMUIDialog dialog, int index) {
                                               dialog.dismiss();
                                               // "Keep as is" publishes without the optional
                                               // fields.
                                               realPublish();
                                           }
                                       })
                                       .addAction(0, "去补充", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                           @Override
                                           public void onClick(QMUIDialog dialog, int index) {
                                               dialog.dismiss();

                                               // Opens the first empty optional panel, distribution
                                               // before join-in, and sets backWhere so back saves
                                               // that panel.
                                               if(distributionVal.getText().toString().length() == 0) {
                                                   wrap.setVisibility(View.GONE);
                                                   distributionWrap.setVisibility(View.VISIBLE);
                                                   backWhere = "distributionToWrap";
                                               }else if(joininVal.getText().toString().length() == 0) {
                                                   wrap.setVisibility(View.GONE);
                                                   joininWrap.setVisibility(View.VISIBLE);
                                                   backWhere = "joininToWrap";
                                               }

                                           }
                                       })
                                       .create(R.style.QMUI_Dialog).show();
                           }else {
                               // At least one optional field is filled, so publish directly.
                               realPublish();
                           }
                       }else {
                           // A request is already in flight (canApply 0), so this tap only shows a
                           // notice.
                           Toast.makeText(PublishMicroMerchantActivity.this, "正在提交中", Toast.LENGTH_LONG).show();
                       }
                    }
                }
            }
        });

        back = (ImageView)findViewById(R.id.publish_micromerchant_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a panel is open, back runs its save handler, which returns to the form.
                // Only on the main form does back close the screen.
                if(backWhere.equals("distributionToWrap")) {
                    saveDistribution.callOnClick();
                }else if(backWhere.equals("joininToWrap")) {
                    saveJoinin.callOnClick();
                }else if(backWhere.equals("detailToWrap")) {
                    saveDetail.callOnClick();
                }else {
                    PublishMicroMerchantActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds a text parameter map plus multipart image parts and posts them with publishMerchant.
     * On success it opens the new listing and finishes; otherwise it shows the server message or a
     * failure toast.
     */
    private void realPublish() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//构建上传对象
        Map<String, String> params = new HashMap<>();

        // Same 2-character minimum that checkWrap enforces; failing it only shows the toast at the
        // end.
        if(companyName.getText().toString().length()>1) {

            if(authList.size()>0) {
                // Each mismatch writes the typed name with id "0", and the first exact match
                // overwrites both with that entry's name and id, then stops. E.g. list [A, B] with
                // B typed: A writes B/"0", then B writes B/B's id.
                for(AuthenticationInfo i : authList) {
                    if(i.getRealname().equals(companyName.getText().toString())) {
                        params.put("companyname",i.getRealname());
                        params.put("companyid",String.valueOf(i.getId()));
                        break;
                    }else {
                        params.put("companyname", companyName.getText().toString());
                        params.put("companyid", "0");
                    }
                }
            }else {
                params.put("companyname", companyName.getText().toString());
                params.put("companyid", "0");
            }

            params.put("title", title.getText().toString());
            params.put("detail", detail.getText().toString());

            if (imgSelected.size() > 0) {
                try {
                    for (int i = 0; i < imgSelected.size(); i++) {
                        // Each Uri is resolved to a file path and added as part "img0", "img1",
                        // and so on, with the index as filename. An exception ends the loop with a
                        // toast, leaves earlier parts in place, skips imgCount and publishing
                        // continues.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(this, imgSelected.get(i))));
                        builder.addFormDataPart("img" + i, String.valueOf(i), requestBody);
                    }

                    params.put("imgCount", String.valueOf(imgSelected.size()));
                } catch (Exception e) {
                    Toast.makeText(this, "请联系小助手帮助", Toast.LENGTH_LONG).show();
                }
            }
            //选填
            if(distributionVal.getText().toString().length()>0) {
                params.put("distribution",distributionVal.getText().toString());
            }
            if(joininVal.getText().toString().length() > 0) {
                params.put("joinin",joininVal.getText().toString());
            }
            // A region of five characters or fewer, such as the unset label, is replaced by the
            // fixed default region text.
            if(region.getText().toString().length() > 5) {
                params.put("region",region.getText().toString());
            }else {
                params.put("region","全国 不限");
            }

            params.put("quality",String.valueOf(quality));
            params.put("mobile",mobile.getText().toString());
            params.put("typeid","23");

            // An empty "holder" part is always appended, so the parts list has at least one
            // element even with no images.
            RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            builder.addFormDataPart("holder", "holder", requestBody2);

            List<MultipartBody.Part> parts = builder.build().parts();

            // Set to 0 before the call and back to 1 in both callbacks, so taps on submit in between
            // only show the "in progress" toast.
            canApply = 0;
            Call<ResCommon> publishCall = UserFunction.request.publishMerchant(params, userid, parts);
            publishCall.enqueue(new Callback<ResCommon>() {
                @Override
                public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                    // A null body counts as failure and frees the submit button again.
                    if (response.body() == null) {
                        Toast.makeText(PublishMicroMerchantActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                        canApply = 1;
                        return;
                    }
                    // Status 0 with a message other than "0" treats the message as the new
                    // listing's id and opens it. Status 0 with "0" is a failure, and any other
                    // status shows the server's message.
                    if (response.body().getStatus() == 0) {
                        if (!response.body().getMsg().equals("0")) {
                            UserFunction.toMicroDetail(PublishMicroMerchantActivity.this, MicroDetailActivity.class, response.body().getMsg());
                            PublishMicroMerchantActivity.this.finish();
                        } else {
                            Toast.makeText(PublishMicroMerchantActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PublishMicroMerchantActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    }

                    canApply = 1;
                }

                @Override
                public void onFailure(Call<ResCommon> call, Throwable t) {
                    Toast.makeText(PublishMicroMerchantActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                    canApply = 1;
                }
            });
        }else {
            Toast.makeText(this, "公司名不能少于2字", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Single-choice list over `items` with `checkedIndex` pre-ticked. Only type 1 acts on the
     * pick; any other type just dismisses.
     */
    private void simpleDialog(int checkedIndex, String[] items, int type) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(checkedIndex)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(type == 1) {
                            authIndex = which;
                            companyName.setText(items[which]);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Rules are checked in order: company name 2 or more, title 10 or more, detail 15 or more,
     * contact 5 or more characters. Only the first one that fails is reported. With showMsg 1 it
     * shows a toast; with 0 it only recolors the submit button.
     */
    private boolean checkWrap(int showMsg) {
        if(companyName.getText().toString().length()<2) {
            if(showMsg==1) {
                Toast.makeText(PublishMicroMerchantActivity.this,"公司名不能少于2字", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }

        if(title.getText().toString().length()<10) {
            if(showMsg==1) {
                Toast.makeText(PublishMicroMerchantActivity.this,"标题不能少于10字", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }

        if(detail.getText().toString().length()<15) {
            if(showMsg==1) {
                Toast.makeText(PublishMicroMerchantActivity.this,"描述不能少于15字", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }

        if(mobile.getText().toString().length()<5) {
            if(showMsg==1) {
                Toast.makeText(PublishMicroMerchantActivity.this,"请填写正确联系方式", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }

        applyBtn.setBackgroundResource(R.color.colorPrimary);
        return true;
    }

    /**
     * Asks for confirmation, then removes both the thumbnail and its Uri from the shared list.
     * Keeping the two in step is what lets onActivityResult count trailing thumbnails by list
     * size.
     */
    private void deleteImg(QMUIFloatLayout wrap, View view, List<Uri> imgSelected, Uri uriHolder) {
        new QMUIDialog.MessageDialogBuilder(this)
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
                        wrap.removeView(view);
                        // remove(Object) drops the first equal Uri, so the same image picked twice
                        // loses one copy per delete.
                        imgSelected.remove(uriHolder);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK adds images; any other result, including a cancelled
        // picker, shows the cancel toast.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            //在多次选中的情况下需要把重复的去掉
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));

            for(int i = 0; i < imgSelected.size(); i++) {
                ImageView img = new ImageView(this);
                img.setPadding(5,0,5,0);

                Glide.with(this)
                        .load(imgSelected.get(i))
                        .override((displayWidth-150)/4)
                        .into(img);

                // A per-iteration copy, so each thumbnail's click deletes its own Uri.
                final Uri uriHolder = imgSelected.get(i);
                //单击删除
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImg(imgWrap,view,imgSelected, uriHolder);
                    }
                });

                imgWrap.addView(img);
            }
        }else {
            try {
                Toast.makeText(PublishMicroMerchantActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(PublishMicroMerchantActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    //如果申请权限失败
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Acts only on permanent denial by pointing the user to the app settings; an ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the back button so the panel-saving rule applies;
        // returning true consumes the key.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            back.callOnClick();
            return true ;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Counts non-empty optional fields and maps them to a score: both filled gives 10, one gives
     * 5, none gives 1.
     */
    private void checkScore() {
        int filledCount = 0;
        if(distributionVal.getText().toString().length() > 0) {
            filledCount++;
        }

        if(joininVal.getText().toString().length() > 0) {
            filledCount++;
        }

        if(filledCount == 2) {
            changeScoreImage(10);
        }else if(filledCount >= 1) {
            changeScoreImage(5);
        }else {
            changeScoreImage(1);
        }
    }

    /**
     * Any score other than 10 or 5 is treated as 1; `quality` and the score image are always set
     * together.
     */
    private void changeScoreImage(int score) {
        if(score == 10) {
            quality = 10;
            Glide.with(this)
                    .load(R.mipmap.score10).into(score1);
        }else if(score == 5) {
            quality = 5;
            Glide.with(this)
                    .load(R.mipmap.score5).into(score1);
        }else {
            quality = 1;
            Glide.with(this)
                    .load(R.mipmap.score1).into(score1);
        }
    }
}
