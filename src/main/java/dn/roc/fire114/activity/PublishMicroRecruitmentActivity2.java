/*
 * Lets a logged-in user publish a short recruitment post. Free text can be sent to an AI request,
 * and its reply, one "label：value" line per field, fills the job title, head count, address,
 * region, phone and detail. The user can also pick a job from a fixed list and a province, city
 * and district from a wheel picker. The main ScrollView and a region panel share one screen,
 * switched by visibility and tracked in backWhere so the back button knows which is open.
 * realPublish validates the fields into a string map and posts it, while canAsk and canApply stop
 * a second AI request or submit from starting while one is in flight.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ChatffData;
import dn.roc.fire114.data.ResCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishMicroRecruitmentActivity2 extends AppCompatActivity {
    private TextView applyBtn;
    /**
     * "lastPage" while the main form is shown and "regionToWrap" while the region panel is open;
     * the back button handler reads it to decide between saving the region and closing the screen.
     */
    private String backWhere = "lastPage";
    private int userid=-1;
    /**
     * 1 means a submit may start, 0 while a publish request is pending; every response path and
     * the failure callback set it back to 1.
     */
    private int canApply=1;
    /**
     * Index into positionList of the last chosen job, used as the checked item when the dialog
     * reopens; it starts at 0, so the first entry shows as checked before any choice.
     */
    private int positionIndex=0;
    private ScrollView wrap;
    private TextView selectRegion,saveRegion;
    private EditText title,detail,address;
    private ImageView selectPosition;
    private LinearLayout regionWrap;
    private TextView regionVal;
    private String[] positionList={"施工班组","消防水施工员","消防电施工员","暖通空调施工员","零工","产品研发专员","产品研发工程师","产品研发设计师","产品研发经理"};
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private CityPickerView mPicker=new CityPickerView();
    /**
     * provinceVal, cityVal and countyVal are written only by the AI reply parser, which uses them
     * to rebuild the region text one part at a time.
     */
    private String provinceVal="";
    private String cityVal="";
    private String countyVal="";
    /**
     * False from the moment an AI request is sent until its callback runs, so repeated taps only
     * show a toast.
     */
    private boolean canAsk=true;
    /**
     * Serialized with Gson into a JSON array of role/type/text maps for the AI request body.
     */
    private List<Map<String,String>> dialogueList=new ArrayList<>();
    /**
     * Starts as "0", which is shorter than the 10 characters the login checks require.
     */
    private String userToken="0";
    private Gson gson=new Gson();
    /**
     * Filled only from the AI reply's phone line, and sent only when longer than 10 characters.
     */
    private String mobileVal="";
    /**
     * Starts as "1" and is only ever replaced by a non-empty trimmed value, so the post always
     * carries a count.
     */
    private String personcount="1";





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicrorecruitment2);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        userid=UserFunction.getUseridSimple(this);
        userToken=UserFunction.getUserToken(this);
        // The user counts as logged in only with a positive id and a token of at least 10
        // characters; otherwise the login screen opens and this one closes.
        if (userid<=0||userToken.length()<10){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivityForResult(intent, 200);
            finish();
        }
        wrap=findViewById(R.id.publish_microrecruitment2_wrap);
        title=findViewById(R.id.publish_microrecruitment2_positionname);
        selectPosition=findViewById(R.id.publish_microrecruitment2_selectposition);
        selectRegion=findViewById(R.id.publish_microrecruitment2_region);
        detail=findViewById(R.id.publish_microrecruitment2_detailval);
        applyBtn=findViewById(R.id.publish_microrecruitment2_apply);
        regionWrap=findViewById(R.id.publish_microrecruitment2_regionwrap);
        regionVal=findViewById(R.id.publish_microrecruitment2_regionval);
        address=findViewById(R.id.publish_microrecruitment2_address);
        saveRegion=findViewById(R.id.publish_microrecruitment2_saveAddress);
        findViewById(R.id.publish_microrecruitment2_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canAsk){
                    Toast.makeText(PublishMicroRecruitmentActivity2.this,"正在识别...",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The free text comes from a separate input field and is read fresh on every tap.
                String mainContent=((EditText)findViewById(R.id.publish_microrecruitment2_content)).getText().toString();
                if (!TextUtils.isEmpty(mainContent)){
                    // the user's text followed by the extraction instructions for the AI
                    String content=mainContent+"请提取出上述文本中的“职位工种”、“人数”、“详细地址”、“省”、“市”、“区”、“电话”、“总结”，以“职位工种：，人数：，详细地址：，省：，市：，区：，电话：，总结：，”的格式每项一行返还给我。省市区有其中一项的话帮我自动补充省市区其他项；总结里面不要显示电话号码、QQ、微信等联系方式；人数直接提取数字，不要带单位；提取不出内容的项目置空。";
                    Map<String,String> dialogue=new HashMap<>();
                    dialogue.put("role","user");
                    dialogue.put("type","text");
                    dialogue.put("text",content);
                    // dialogueList is cleared first, so each detection sends only the new user
                    // message.
                    dialogueList.clear();
                    dialogueList.add(dialogue);
                    // Set before enqueue so a second tap during the request hits the guard above.
                    canAsk=false;
                    UserFunction.request3.publishDispatchByAi(userToken,gson.toJson(dialogueList)).enqueue(new Callback<ChatffData>() {
                        @Override
                        public void onResponse(Call<ChatffData> call, Response<ChatffData> response) {
                            try{
                                // A null body or null msg throws here; the catch below still
                                // resets canAsk, so the button stays usable.
                                String str=response.body().getMsg();
                                System.out.println("fanhui"+ str);
                                String[] strings = str.split("\n");
                                // Each line is split on a label. "人数：3" splits into "" and "3", so
                                // length 2 matches. "人数：" with no value splits into one element,
                                // because trailing empty strings are dropped, so it matches
                                // nothing and changes no field.
                                for(String str1:strings){
                                    // Labels are tried in a fixed order, and continue stops at the
                                    // first label found in a line, so each line sets at most one
                                    // field.
                                    if (str1.split("职位工种：").length>1){
                                        String[] reg=str1.split("职位工种：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            title.setText(reg[1].trim());
                                        }
                                        continue;
                                    }if (str1.split("人数：").length>1){
                                        String[] reg=str1.split("人数：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            personcount=reg[1].trim();
                                        }
                                        continue;
                                    }
                                    if (str1.split("详细地址：").length>1){
                                        String[] reg=str1.split("详细地址：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            address.setText(reg[1].trim());
                                        }
                                        continue;
                                    }
                                    // Province, city and district arrive on separate lines, and
                                    // each rewrites the region text from the current values. In
                                    // the requested order, "省：广东省" then "市：广州市" gives "广东省 广州市".
                                    if (str1.split("省：").length>1){
                                        String[] reg=str1.split("省：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            provinceVal=reg[1].trim();
                                            selectRegion.setText(provinceVal);
                                            regionVal.setText(provinceVal);
                                        }
                                        continue;
                                    }
                                    if (str1.split("市：").length>1){
                                        String[] reg=str1.split("市：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            cityVal=reg[1].trim();
                                            selectRegion.setText(provinceVal+" "+cityVal);
                                            regionVal.setText(provinceVal+" "+cityVal);
                                        }
                                        continue;
                                    }
                                    if (str1.split("区：").length>1){
                                        String[] reg=str1.split("区：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            countyVal=reg[1].trim();
                                            selectRegion.setText(provinceVal+" "+cityVal+" "+countyVal);
                                            regionVal.setText(provinceVal+" "+cityVal+" "+countyVal);
                                        }
                                        continue;
                                    }
                                    // Only the phone is kept in a field rather than a view;
                                    // realPublish later decides by its length whether to send it.
                                    if (str1.split("电话：").length>1){
                                        String[] reg=str1.split("电话：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            mobileVal=reg[1].trim();
                                        }
                                        continue;
                                    }
                                    if (str1.split("总结：").length>1){
                                        String[] reg=str1.split("总结：");
                                        if (!TextUtils.isEmpty(reg[1].trim())){
                                            detail.setText(reg[1].trim());
                                        }
                                        continue;
                                    }
                                }
                                canAsk=true;
                            }catch (Exception e){
                                canAsk=true;
                            }
                        }

                        @Override
                        public void onFailure(Call<ChatffData> call, Throwable t) {
                            canAsk=true;
                        }
                    });
                }else {
                    // An empty input sends nothing and leaves canAsk untouched.
                    Toast.makeText(PublishMicroRecruitmentActivity2.this,"请用一句话概述您的需求",Toast.LENGTH_LONG).show();;
                }

            }
        });
        selectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single-choice dialog over positionList with the previous choice preselected.
                new QMUIDialog.CheckableDialogBuilder(PublishMicroRecruitmentActivity2.this)
                        .setCheckedIndex(positionIndex)
                        .addItems(positionList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                positionIndex=which;
                                // setText here already runs the title TextWatcher, which applies
                                // the same auto-detail rule as the next line.
                                title.setText(positionList[which]);
                                dialog.dismiss();
                                // The detail is auto-filled only when it is empty, the title has
                                // at least 2 characters and the region text more than 2. With
                                // region "广东省 广州市 天河区" and title "零工" the detail becomes "广东省 广州市
                                // 天河区正在招零工". Text the user typed is never overwritten.
                                if (detail.getText().toString().length()==0&&title.getText().toString().length()>1&&regionVal.getText().length()>2){detail.setText(regionVal.getText().toString()+"正在招"+title.getText().toString());}
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        });
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing and for programmatic setText from the dialog or the AI parser
                // alike, so any title change can trigger the auto-detail.
                if (detail.getText().toString().length()==0&&title.getText().toString().length()>1&&regionVal.getText().length()>2){detail.setText(regionVal.getText().toString()+"正在招"+title.getText().toString());}
            }
        });
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the form and shows the region panel; backWhere records this so the back
                // button returns through saveRegion.
                backWhere="regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });
        // The picker is initialised with this activity before it is configured or shown.
        mPicker.init(this);
        // Province-city-district wheel, the only configuration passed to setConfig below.
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("取消")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        CityConfig cityConfig2 = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        CityConfig cityConfig3 = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO)
                .showBackground(true)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A picked region becomes "province city district" separated by spaces, replacing
                // any AI-derived text in regionVal; provinceVal, cityVal and countyVal keep their
                // old values.
                regionVal.setText(province.getName()+" "+city.getName()+" "+district.getName());
                regionVal.setTextColor(Color.BLACK);
                // Highlights the save button once a region has been picked.
                saveRegion.setBackgroundResource(R.color.colorPrimary);
                if (detail.getText().toString().length()==0&&title.getText().toString().length()>1&&regionVal.getText().length()>2){detail.setText(regionVal.getText().toString()+"正在招"+title.getText().toString());}
            }

            @Override
            public void onCancel() {

            }
        });
        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPicker.showCityPicker();
            }
        });
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires more than 5 characters of region text. "广东省 广州市" (7) passes and "北京市"
                // (3) fails. The form summary then shows the region followed by the detailed
                // address.
                if (regionVal.getText().toString().length()>5){
                    selectRegion.setText(regionVal.getText().toString()+" "+address.getText().toString());
                    selectRegion.setTextColor(Color.BLACK);
                    backWhere="lastPage";
                    regionWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(PublishMicroRecruitmentActivity2.this,"省市区必选",Toast.LENGTH_SHORT).show();
                }
            }
        });
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked again at submit time with the same rule as onCreate.
                if (userid>0&&userToken.length()>=10){
                    if (canApply==1){
                        realPublish();
                    }else{
                        Toast.makeText(PublishMicroRecruitmentActivity2.this,"正在提交中",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Intent intent=new Intent(PublishMicroRecruitmentActivity2.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                    finish();
                }
            }
        });
        findViewById(R.id.publish_microrecruitment2_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back while the region panel is open acts as save. It leaves the panel only if
                // the region passes the length check; otherwise it shows the toast and stays.
                if (backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
                }else{
                    finish();
                }
            }
        });
        TextView changeType=findViewById(R.id.publish_microrecruitment2_change);
        changeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the other publish form and closes this one.
                Intent intent=new Intent(PublishMicroRecruitmentActivity2.this,PublishMicroRecruitmentActivity.class);
                startActivityForResult(intent, 200);
                finish();
            }
        });
    }
    /**
     * Checks run in order: a title of at least 2 characters, then region text over 5 characters,
     * then a detail over 5 characters. Each failure shows a toast and returns before any request,
     * leaving canApply unchanged. Address, mobile and personcount are added only when present.
     */
    private void realPublish(){
        Map<String,String> postData=new HashMap<>();
        if (title.getText().toString().length()>1){
            postData.put("title",title.getText().toString());
            if (regionVal.getText().toString().length()>5){
                postData.put("region",regionVal.getText().toString());
                if (address.getText().toString().length()>1){
                    postData.put("address",address.getText().toString());
                }
                // Over 10 characters, so an 11-digit number is sent and a shorter value is left
                // out.
                if (mobileVal.length()>10){
                    postData.put("mobile",mobileVal);
                }
                if (personcount.length()>0){
                    postData.put("personcount",personcount);
                }
                if (detail.getText().toString().length()>5){
                    postData.put("detail",detail.getText().toString());
                }else{
                    Toast.makeText(this,"招工详情不能少于5个字",Toast.LENGTH_LONG).show();
                    return;
                }
                // Every post from this screen carries typeid "13".
                postData.put("typeid","13");
                // Set just before enqueue; the callbacks below reset it.
                canApply=0;
                UserFunction.request.publishRecruitment2(postData,userid).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        // Retrofit gives a null body for non-2xx responses, which ends up here as
                        // a failed publish.
                        if (response.body()==null){
                            Toast.makeText(PublishMicroRecruitmentActivity2.this,"发布未成功",Toast.LENGTH_LONG).show();
                            canApply=1;
                            return;
                        }
                        // Status 0 with a msg other than "0" counts as success: that msg is passed
                        // to UserFunction.toMicroDetail to open MicroDetailActivity, then this
                        // screen closes. A msg of "0" is reported as a failed publish.
                        if (response.body().getStatus()==0){
                            if (!response.body().getMsg().equals("0")){
                                UserFunction.toMicroDetail(PublishMicroRecruitmentActivity2.this, MicroDetailActivity.class, response.body().getMsg());
                                finish();
                            }else{
                                Toast.makeText(PublishMicroRecruitmentActivity2.this,"发布未成功",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // On a non-zero status the server's msg is shown to the user as is.
                            Toast.makeText(PublishMicroRecruitmentActivity2.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                        canApply=1;
                    }

                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        // allow the user to submit again after a failed request
                        canApply=1;
                    }
                });

            }else{
                Toast.makeText(this,"省市区为必选项",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,"工种名称不能少于2个字",Toast.LENGTH_LONG).show();
        }

    }
}
