/*
 * Drives a five-step form for publishing a service request or re-editing an existing one: a short
 * title with service types, a device list, a detailed description with budget and images, then
 * visit date, region, address and phone, ending in one multipart upload. Each step is a layout
 * section; showStepN reveals it after initState hides them all, and its forward button moves on
 * only when that step's fields pass their checks. Values live in instance fields fed by text
 * watchers, pickers and dialogs, and submit checks them again before sending. A positive
 * dispatchid prefills the form from the server; otherwise the user's identities are fetched so one
 * can be chosen as expandid.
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
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.DeviceInfo;
import dn.roc.fire114.data.DispatchResInfo;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishActivity extends AppCompatActivity {

    //限制在短时间内重复提交
    private int canApply = 1;

    /**
     * Replaced in onCreate by the stored token. A value shorter than 10 characters counts as not
     * logged in, and the token is passed as the first argument of the detail, identity and publish
     * requests.
     */
    private String userToken = "0";

    //文本描述
    private LinearLayout step1;
    /**
     * Forward button of step 1. Its background switches between the grey and the coloured drawable
     * as the title and service become valid, and showStep1 sets its click listener.
     */
    private TextView label1;

    //设备信息
    private LinearLayout step2;
    /**
     * Back button of step 2, which reopens step 1; the back arrow also triggers it through
     * callOnClick while step 2 is visible.
     */
    private TextView label21;
    /**
     * Forward button of step 2. It turns grey when the last device row is removed and coloured
     * when a device is added or loaded.
     */
    private TextView label22;


    //附件上传
    private LinearLayout step3;
    /**
     * Back button of step 3, which reopens step 2.
     */
    private TextView label31;
    /**
     * Forward button of step 3. The description and budget watchers, the image picker result and
     * both image delete dialogs all recolour it.
     */
    private TextView label32;

    //地址时间
    private LinearLayout step4;
    /**
     * Back button of step 4, which reopens step 3.
     */
    private TextView label41;
    /**
     * Forward button of step 4, which runs submit. Its colour follows only the address field, but
     * its click also checks the date and the region.
     */
    private TextView label42;

    //发布完成
    private LinearLayout step5;
    /**
     * Back button of step 5, which reopens step 4.
     */
    private TextView label51;
    /**
     * Forward button of step 5, which swaps the form for the waiting screen.
     */
    private TextView label52;

    //提示框
    private AlertDialog.Builder builder;

    //日期选择数据
    private List<CustomCityData> ymdData = new ArrayList<>();
    //时间选择
    private CustomCityPicker customCityPicker = null;
    //地址选择
    private JDCityPicker cityPicker = null;
    //已选身份的下标
    private int authIndex = 0;
    //认证机构列表
    private ArrayList<Integer> authids = new ArrayList<>();

    //第一阶段，20个字以内一句话描述
    private String title = "";
    //第一阶段，服务项目
    private String[] serviceList = new String[]{"编程调试", "故障维修", "工程安装", "消防检查"};
    /**
     * Service types from the multi-select dialog, each followed by a space. For example, picking
     * the second and fourth entries gives "故障维修 消防检查 ". It is also set from the server when
     * editing.
     */
    private String service = "";


    /**
     * Index last picked in the category dialog, passed back as the checked item when the dialog
     * reopens; brandIndex and modelIndex work the same way for their dialogs.
     */
    private int cateIndex = 0;
    /**
     * Filled by getDevideType with both filters empty. It stays an empty array until that response
     * arrives, so a category dialog opened earlier has no items.
     */
    private String[] cateList = new String[0];

    /**
     * Index last picked in the brand dialog, reused as its checked mark.
     */
    private int brandIndex = 0;
    /**
     * Replaced by getDevideType whenever a category is picked; it holds the brands of that
     * category.
     */
    private String[] brandList = new String[0];

    private int modelIndex = 0;
    /**
     * Replaced by getDevideType whenever a brand is picked; it holds the models of the chosen
     * category and brand.
     */
    private String[] modelList = new String[0];

    /**
     * Devices entered in step 2 or loaded for editing. Each row in the devices container pairs
     * with one entry here, and the row's close icon removes both together. submit sends the list
     * as JSON under devicesList.
     */
    private List<DeviceInfo> devicesList = new ArrayList<>();

    /**
     * Kept in step with the description field by its watcher; submit needs 1 to 1000 characters.
     */
    private String describe = "";
    /**
     * Free text from the budget field; it is never parsed, and only emptiness is checked.
     */
    private String budget = "";
    /**
     * Local image URIs from the gallery picker. onActivityResult appends to it, and submit uploads
     * each entry as one multipart file.
     */
    private List<Uri> imageSelected = new ArrayList<>();
    /**
     * Server file names of images already attached to an edited request. Removing one through
     * deleteImgOnline drops it from this list, and submit sends what remains as JSON under
     * lastImageStr.
     */
    private List<String> lastImage = new ArrayList<>();
    /**
     * Thumbnails currently shown for imageSelected. onActivityResult keeps them here so it can
     * remove them all and redraw, leaving the thumbnails of loaded images untouched.
     */
    private List<View> localImageViews = new ArrayList<>();

    /**
     * Set by the date picker or loaded when editing. An empty year blocks step 4, and submit
     * requires more than two characters.
     */
    private String year = "";
    private String month = "";
    private String day = "";
    /**
     * Region names from the region picker or the loaded request. Step 4 checks only that
     * provincestr is non-empty, and submit requires more than one character.
     */
    private String provincestr = "";
    private String citystr = "";
    private String districtstr = "";

    /**
     * Kept in step with the address field by its watcher; it must be non-empty at step 4 and in
     * submit.
     */
    private String address = "";
    /**
     * Assigned only inside submit, from the phone field, and only when that field has more than
     * one character.
     */
    private String mobile = "";

    /**
     * Identity to publish under. It comes from the single identity, from the identity dialog, or
     * from the loaded request, and is sent only when positive.
     */
    private int expandid = 0;

    /**
     * Positive when editing an existing request, read from the launch intent. It switches onCreate
     * to prefill mode and is sent back by submit.
     */
    private int dispatchid = 0;

    /**
     * Dialog style passed to every QMUI dialog built here.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Builds everything only when a token is present: the text watchers, the prefill or identity
     * request, the step views, the back and help buttons and both pickers, then it shows step 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //加载页面布局
        setContentView(R.layout.activity_dispatch_publish);

        //同时设置状态栏字体颜色及图标为黑色
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //调度大厅点击重新编辑
        dispatchid = getIntent().getIntExtra("dispatchid", 0);

        //取出缓存中用来登录的值
        userToken = UserFunction.getUserToken(this);
        //查询用户是否已经登陆
        if (userToken.length() < 10) {
            //跳转到登录页面
            startActivityForResult(new Intent(this, LoginActivity.class), 200);
            // The page closes at once, so nothing below runs without a token of at least 10
            // characters.
            finish();
        } else {

            ((EditText) findViewById(R.id.dispatch_publish_title_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the whole field rather than s, then shows the count; 5 characters
                    // gives "5/20字". The count turns the primary colour only above 20, and label1
                    // is coloured only for 1 to 20 characters with a service chosen. complexDialog
                    // repeats these checks, so a change to either the title or the service updates
                    // the button.
                    title = ((EditText) findViewById(R.id.dispatch_publish_title_input)).getText().toString();
                    ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setText(title.length() + "/20字");
                    if (title.length() > 20) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.colorPrimary));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (title.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (service.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }


                }
            });

            ((EditText) findViewById(R.id.dispatch_publish_describe_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the same order as label32's click checks: over 1000 characters, empty
                    // description, empty budget, or no image in either list keeps label32 grey.
                    // For example, 120 characters with a budget and one loaded image colour it.
                    describe = ((EditText) findViewById(R.id.dispatch_publish_describe_input)).getText().toString();
                    ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setText(describe.length() + "/1000字");
                    if (describe.length() > 1000) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.colorPrimary));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (describe.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (budget.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (imageSelected.size() < 1 && lastImage.size() < 1) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }


                }
            });

            ((EditText) findViewById(R.id.dispatch_publish_budget_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Repeats the description checks after a budget change because label32 depends
                    // on both. The count text keeps its earlier value; only its colour is set
                    // here.
                    budget = ((EditText) findViewById(R.id.dispatch_publish_budget_input)).getText().toString();

                    if (describe.length() > 1000) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.colorPrimary));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (describe.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (budget.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (imageSelected.size() < 1 && lastImage.size() < 1) {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else {
                        ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                        label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }
                }
            });

            ((EditText) findViewById(R.id.dispatch_publish_address_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // label42's colour reflects only the address here; the date and region are
                    // checked when label42 is clicked.
                    address = ((EditText) findViewById(R.id.dispatch_publish_address_input)).getText().toString();

                    if (address.length() == 0) {
                        label42.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else {
                        label42.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }
                }
            });

            //如果是从调度大厅点击编辑过来的，优先使用编辑的参数
            if (dispatchid > 0) {
                //调用接口获取派单内容
                UserFunction.request2.getMydispatchInfo(userToken, dispatchid).enqueue(
                        new Callback<DispatchResInfo>() {
                            @Override
                            public void onResponse(Call<DispatchResInfo> call, Response<DispatchResInfo> response) {
                                // A missing body, which Retrofit gives for a non-success status,
                                // shows a generic error and leaves the form empty.
                                if (response.body() == null) {
                                    Toast.makeText(PublishActivity.this, "错误，请联系客服小助手", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // A msg of "0" marks success, and any other msg is shown as the
                                // error text. An exception inside the try, such as a non-numeric
                                // day, stops filling at that point; fields set before it keep
                                // their values and a format error is shown.
                                if (response.body().getMsg().equals("0")) {
                                    try {

                                        // Publishing under the same identity as the loaded
                                        // request; the identity dialog is not shown in edit mode.
                                        expandid = response.body().getDispatch().getExpandid();

                                        //var service value
                                        service = response.body().getDispatch().getService();
                                        ((TextView) findViewById(R.id.dispatch_publish_service_input)).setText(response.body().getDispatch().getService());

                                        //var title value
                                        ((EditText) findViewById(R.id.dispatch_publish_title_input)).setText(response.body().getDispatch().getTitle());

                                        // The loaded list replaces devicesList itself, so the
                                        // close icons below remove entries from the same list that
                                        // submit serializes.
                                        devicesList = response.body().getDispatch().getDeviceslistarray();
                                        // Builds the same row as the add-device button in step 2:
                                        // category, brand with model, count with installed state,
                                        // and a close icon.
                                        for (int i = 0; i < devicesList.size(); i++) {

                                            //设置设备信息的容器
                                            TextView txt;
                                            TextView txt2;
                                            TextView txt4;
                                            ImageView imgclose;

                                            // QMUIFloatLayout places the row's views side by side
                                            // and wraps them onto a new line when they do not fit.
                                            QMUIFloatLayout tmpLinear = new QMUIFloatLayout(PublishActivity.this);

                                            txt = new TextView(PublishActivity.this);
                                            txt2 = new TextView(PublishActivity.this);
                                            txt4 = new TextView(PublishActivity.this);
                                            imgclose = new ImageView(PublishActivity.this);

                                            DeviceInfo tmpdeviceinfo = new DeviceInfo();

                                            txt.setText(devicesList.get(i).getCate() + " ");
                                            tmpdeviceinfo.setCate(devicesList.get(i).getCate());
                                            txt2.setText(" " + devicesList.get(i).getBrand() + " " + devicesList.get(i).getModel() + " ");
                                            tmpdeviceinfo.setBrand(devicesList.get(i).getBrand());
                                            tmpdeviceinfo.setModel(devicesList.get(i).getModel());
                                            // A complete value of 1 shows the installed text; any
                                            // other value shows the not-installed text.
                                            txt4.setText(" " + devicesList.get(i).getCount() + "个 " + (devicesList.get(i).getComplete() == 1 ? "已安装" : "未安装"));
                                            tmpdeviceinfo.setCount(devicesList.get(i).getCount());
                                            tmpdeviceinfo.setComplete(devicesList.get(i).getComplete());
                                            // Close icon scaled to 60 by 60 pixels, with left
                                            // padding to separate it from the count text.
                                            Glide.with(PublishActivity.this).load(R.mipmap.closeadvan).override(60, 60).into(imgclose);//设置图标
                                            imgclose.setPadding(20, 0, 0, 0);

                                            tmpLinear.addView(txt);
                                            tmpLinear.addView(txt2);


                                            tmpLinear.addView(txt4);
                                            tmpLinear.addView(imgclose);

                                            //按对象删除，避免删除后下标错位
                                            DeviceInfo currentDevice = devicesList.get(i);
                                            // Each close icon removes its own row and its own
                                            // captured entry by object, so earlier removals do not
                                            // shift which entry a later icon deletes. When the
                                            // list becomes empty, label22 turns grey.
                                            imgclose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((LinearLayout) findViewById(R.id.dispatch_publish_devices_wrap)).removeView(tmpLinear);
                                                    devicesList.remove(currentDevice);
                                                    if (devicesList.size() == 0) {
                                                        label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                                                    }
                                                }
                                            });
                                            ((LinearLayout) findViewById(R.id.dispatch_publish_devices_wrap)).addView(tmpLinear);
                                        }
                                        // Coloured after loading even if the loaded list is empty;
                                        // the click on label22 still requires at least one device.
                                        label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));

                                        // The server list replaces lastImage. Each name is shown
                                        // as a 300-pixel thumbnail from the upload host.
                                        lastImage = response.body().getDispatch().getImgpatharray();
                                        for (String imgpath : lastImage) {
                                            //设置上传图片信息的容器
                                            ImageView imgTmp = new ImageView(PublishActivity.this);
                                            Glide.with(PublishActivity.this).load("https://images.example/uploads/dispatch/" + imgpath).override(300, 300).into(imgTmp);
                                            // Tapping a loaded thumbnail asks for confirmation
                                            // before removing both the view and its name from
                                            // lastImage.
                                            imgTmp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    deleteImgOnline((QMUIFloatLayout) findViewById(R.id.dispatch_publish_upload_image_wrap), v, lastImage, imgpath);
                                                }
                                            });
                                            ((QMUIFloatLayout) findViewById(R.id.dispatch_publish_upload_image_wrap)).addView(imgTmp);
                                        }

                                        //var describe value
                                        ((EditText) findViewById(R.id.dispatch_publish_describe_input)).setText(response.body().getDispatch().getDescribe());
                                        ((EditText) findViewById(R.id.dispatch_publish_budget_input)).setText(response.body().getDispatch().getBudget());

                                        // The date parts arrive as strings. parseInt on day throws
                                        // for empty or non-numeric text, which the catch turns
                                        // into the format-error toast, and a day of "0" shows only
                                        // year and month.
                                        year = response.body().getDispatch().getYear();
                                        month = response.body().getDispatch().getMonth();
                                        day = response.body().getDispatch().getDay();
                                        if (Integer.parseInt(day) > 0) {
                                            ((TextView) findViewById(R.id.dispatch_publish_time_input)).setText(year + " - " + month + " - " + day);
                                        } else {
                                            ((TextView) findViewById(R.id.dispatch_publish_time_input)).setText(year + " - " + month);
                                        }
                                        ((EditText) findViewById(R.id.dispatch_publish_comecount_input)).setText(response.body().getDispatch().getComecount());
                                        // Storing the names lets step 4 and submit pass their
                                        // region checks without reopening the picker.
                                        provincestr = response.body().getDispatch().getProvince();
                                        citystr = response.body().getDispatch().getCity();
                                        districtstr = response.body().getDispatch().getCounty();
                                        ((TextView) findViewById(R.id.dispatch_publish_region_input)).setText(provincestr + " " + citystr + " " + districtstr);
                                        ((EditText) findViewById(R.id.dispatch_publish_address_input)).setText(response.body().getDispatch().getAddress());
                                        ((EditText) findViewById(R.id.dispatch_publish_mobile_input)).setText(response.body().getDispatch().getMobile());
                                    } catch (Exception e) {
                                        // Prints the exception to standard output and keeps
                                        // whatever fields were filled before it.
                                        System.out.println(e.toString());
                                        Toast.makeText(PublishActivity.this, "编辑格式错误", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(PublishActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<DispatchResInfo> call, Throwable t) {
                                // Shows the exception text; the form stays empty but usable.
                                Toast.makeText(PublishActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                );
            } else {
                // For a new request, fetches the user's identities. None leaves expandid at 0, so
                // submit omits it; one is used directly; two or more open a picker.
                UserFunction.request2.getSelfUsersexpands(userToken).enqueue(new Callback<List<AuthenticationInfo>>() {
                    @Override
                    public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                        try {
                            // A null body throws here, and the catch treats it like having no
                            // identity: it shows a toast and closes the page.
                            if (response.body().size() == 0) {

                            } else if (response.body().size() == 1) {
                                expandid = response.body().get(0).getId();
                            } else {
                                // items and authids are filled in the same order, so a dialog
                                // index maps straight to an identity id; picking the second name
                                // sets expandid to authids.get(1).
                                String[] items = new String[response.body().size()];
                                for (int i = 0; i < response.body().size(); i++) {
                                    authids.add(response.body().get(i).getId());
                                    items[i] = response.body().get(i).getRealname();
                                }
                                // Type 4 selects the identity branch of simpleDialog, with
                                // authIndex as the preselected entry.
                                simpleDialog(authIndex, items, 4);
                            }
                        } catch (Exception e) {
                            // Leaving the page here means no request can be written without a
                            // readable identity response.
                            Toast.makeText(PublishActivity.this, "请先入驻旺财人脉", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                        Toast.makeText(PublishActivity.this, "请先入驻旺财人脉", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }

            // Loads the category list at start with both filters empty. Brand and model lists are
            // loaded later from simpleDialog as choices are made.
            getDevideType("", "");

            // These lookups run after the requests above are queued. Retrofit on Android delivers
            // callbacks on the main thread, after onCreate returns, so those callbacks find the
            // labels already assigned.
            step1 = findViewById(R.id.dispatch_publish_1step);
            label1 = findViewById(R.id.dispatch_publish_label1);

            step2 = findViewById(R.id.dispatch_publish_2step);
            label21 = findViewById(R.id.dispatch_publish_label21);
            label22 = findViewById(R.id.dispatch_publish_label22);

            step3 = findViewById(R.id.dispatch_publish_3step);
            label31 = findViewById(R.id.dispatch_publish_label31);
            label32 = findViewById(R.id.dispatch_publish_label32);

            step4 = findViewById(R.id.dispatch_publish_4step);
            label41 = findViewById(R.id.dispatch_publish_label41);
            label42 = findViewById(R.id.dispatch_publish_label42);

            step5 = findViewById(R.id.dispatch_publish_5step);
            label51 = findViewById(R.id.dispatch_publish_label51);
            label52 = findViewById(R.id.dispatch_publish_label52);

            //调用显示第一步内容
            showStep1();


            //左上角返回事件触发，根据需要，杀掉页面，或者返回上一个步骤
            ((ImageView) findViewById(R.id.dispatch_publish_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes back one step at a time by clicking the visible step's back label; from
                    // step 3, for example, label31 reopens step 2. From step 1, or when no step is
                    // visible, the page closes.
                    if (step1.getVisibility() == View.VISIBLE) {
                        finish();
                    } else if (step2.getVisibility() == View.VISIBLE) {
                        label21.callOnClick();
                    } else if (step3.getVisibility() == View.VISIBLE) {
                        label31.callOnClick();
                    } else if (step4.getVisibility() == View.VISIBLE) {
                        label41.callOnClick();
                    } else if (step5.getVisibility() == View.VISIBLE) {
                        label51.callOnClick();
                    } else {
                        finish();
                    }
                }
            });


            //服务项目客服点击弹出窗口联系客服
            ((ImageView) findViewById(R.id.dispatch_publish_service)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new builder is created on each tap, replacing the builder field.
                    builder = new AlertDialog.Builder(PublishActivity.this)
                            .setTitle("联系客服")
                            .setMessage("不会发布？请第一时间联系小助手。\n\n" +
                                    "一键复制小助手微信号，即可前往微信添加。\n\n" +
                                    "添加时请写明来意。"
                            )
                            .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                                // Copies a fixed identifier to the clipboard under an empty label
                                // and confirms with a toast; the negative button only closes the
                                // dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipData myClip;
                                    myClip = ClipData.newPlainText("", "support_helper");
                                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    myClipboard.setPrimaryClip(myClip);
                                    Toast.makeText(PublishActivity.this, "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // Built and shown from the builder just configured, so each tap opens a fresh
                    // dialog.
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // The date picker reuses the city picker's three wheels for year, month and day, fed
            // by YmdData. The defaults come from today's date, and Calendar.MONTH counts from 0,
            // so the sixth month is 5 there and is shown as 6 after the +1 below.
            Calendar ca = Calendar.getInstance();
            YmdData ymdDatatt = new YmdData();
            ymdData = ymdDatatt.getYmdhisData();
            //配置对象
            CustomConfig customConfig2 = new CustomConfig.Builder()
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
                    .province(String.valueOf(ca.get(Calendar.YEAR)))
                    .city(String.valueOf(ca.get(Calendar.MONTH) + 1))
                    .district(String.valueOf(ca.get(Calendar.DAY_OF_MONTH)))
                    .provinceCyclic(true)
                    .cityCyclic(true)
                    .districtCyclic(true)
                    .setCustomItemLayout(R.layout.citypicker_ymd)
                    .setCustomItemTextViewId(R.id.citypicker_ymd)
                    .drawShadows(true)
                    .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)//显示城市类型
                    .build();

            // The configured date picker is kept in a field so step 4's time field can open it.
            customCityPicker = new CustomCityPicker(PublishActivity.this);
            customCityPicker.setCustomConfig(customConfig2);//设置属性
            customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                @Override
                public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {

                    // Builds the text for the time field and fills a missing wheel with a
                    // placeholder; no day, for instance, gives "Y - M - 00". The matching field
                    // keeps its previous value in that case, so only non-null wheels change year,
                    // month and day.
                    String tip = "";
                    if (province != null) {
                        tip = tip + province.getName();
                        year = province.getName();
                    } else {
                        tip = tip + "0000";
                    }
                    if (city != null) {
                        tip = tip + " - " + city.getName();
                        month = city.getName();
                    } else {
                        tip = tip + " - 00";
                    }

                    if (district != null) {
                        tip = tip + " - " + district.getName();
                        day = district.getName();
                    } else {
                        tip = tip + " - 00";
                    }

                    ((TextView) findViewById(R.id.dispatch_publish_time_input)).setText(tip);
                }
            });


            // Region picker set to three levels, province, city and district, and shown from step
            // 4's region field.
            cityPicker = new JDCityPicker();
            JDCityConfig cityConfig = new JDCityConfig.Builder().build();
            cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
            cityPicker.init(PublishActivity.this);
            cityPicker.setConfig(cityConfig);

            cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    super.onSelected(province, city, district);

                    // Stores the names that submit sends as province, city and district, then
                    // shows them space-joined in the region field.
                    provincestr = province.getName();
                    citystr = city.getName();
                    districtstr = district.getName();

                    String tmpstr = province.getName() + " " + city.getName() + " " + district.getName();
                    ((TextView) findViewById(R.id.dispatch_publish_region_input)).setText(tmpstr);

                }

                @Override
                public void onCancel() {

                    super.onCancel();
                }
            });


        }

    }


    //initial state
    private void initState() {
        // Hides every step container and every step button. Each showStepN calls this first and
        // then reveals only its own, so a single step shows at a time. The progress indicators are
        // not reset here, so any coloured earlier keep their colour.
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        step3.setVisibility(View.GONE);
        step4.setVisibility(View.GONE);
        step5.setVisibility(View.GONE);

        label1.setVisibility(View.GONE);

        label21.setVisibility(View.GONE);
        label22.setVisibility(View.GONE);

        label31.setVisibility(View.GONE);
        label32.setVisibility(View.GONE);

        label41.setVisibility(View.GONE);
        label42.setVisibility(View.GONE);

        label51.setVisibility(View.GONE);
        label52.setVisibility(View.GONE);
    }

    //第一步，填写20个字以内的描述，选择服务类型
    private void showStep1() {
        initState();

        // Colours this step's progress indicator; the other steps do the same with their own
        // indicators.
        final TextView txtPublishstep1 = findViewById(R.id.dispatch_publish_schedule1);
        txtPublishstep1.setBackgroundColor(getColor(R.color.colorPrimary));

        ((TextView) findViewById(R.id.dispatch_publish_service_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the multi-select service dialog. Type 1 makes it also write both service
                // text views and refresh label1.
                complexDialog(serviceList, 1);
            }

        });


        // Listeners are set again each time the step is shown, but setOnClickListener replaces the
        // previous one, so a click is handled once.
        label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the same order as in submit: longer than 20, empty, then no
                // service. The first failure shows a toast and keeps step 1.
                if (title.length() > 20) {
                    Toast.makeText(PublishActivity.this, "一句话描述不能超过20字", Toast.LENGTH_SHORT).show();
                    return;
                } else if (title.length() == 0) {
                    Toast.makeText(PublishActivity.this, "一句话描述不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (service.length() == 0) {
                    Toast.makeText(PublishActivity.this, "服务类型必选", Toast.LENGTH_SHORT).show();
                    return;
                }

                ((TextView) findViewById(R.id.dispatch_publish_title_value)).setText(title);

                // The confirmed title is copied into the summary view before step 2 shows.
                showStep2();
            }
        });

        step1.setVisibility(View.VISIBLE);
        label1.setVisibility(View.VISIBLE);


    }

    //第二步，可以填写多个设备信息，包含，设备品牌、型号
    private void showStep2() {
        initState();


        final TextView txtPublishstep2 = findViewById(R.id.dispatch_publish_schedule2);
        txtPublishstep2.setBackgroundColor(getColor(R.color.colorPrimary));

        ((TextView) findViewById(R.id.dispatch_publish_device_cate_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each device field opens a single-choice dialog over the current list. Types 1, 2
                // and 3 tell simpleDialog which field to fill and which list to load next.
                simpleDialog(cateIndex, cateList, 1);
            }
        });

        ((TextView) findViewById(R.id.dispatch_publish_device_brand_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(brandIndex, brandList, 2);
            }
        });


        ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(modelIndex, modelList, 3);
            }

        });

        //点击添加设备的按钮时的事件
        ((TextView) findViewById(R.id.dispatch_publish_add_device)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reads the four fields and the installed switch. The checks need non-empty
                // category, brand and model and a count that parses to a positive number; "3"
                // passes, while "0" or "x" fail.
                String txtdeviceCate = ((TextView) findViewById(R.id.dispatch_publish_device_cate_input)).getText().toString();
                String txtdeviceBrand = ((TextView) findViewById(R.id.dispatch_publish_device_brand_input)).getText().toString();
                String txtdeviceModel = ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).getText().toString();
                String txtdeviceCount = ((TextView) findViewById(R.id.dispatch_publish_device_count_input)).getText().toString();
                Boolean deviceComplete = ((Switch) findViewById(R.id.dispatch_publish_device_complete_input)).isChecked();

                if (txtdeviceCate.length() == 0) {
                    Toast.makeText(PublishActivity.this, "设备类型必选", Toast.LENGTH_SHORT).show();
                    return;
                } else if (txtdeviceBrand.length() == 0) {
                    Toast.makeText(PublishActivity.this, "设备品牌必选", Toast.LENGTH_SHORT).show();
                    return;
                } else if (txtdeviceModel.length() == 0) {
                    Toast.makeText(PublishActivity.this, "设备型号必选", Toast.LENGTH_SHORT).show();
                    return;
                } else if (txtdeviceCount.length() == 0 || parseIntOrZero(txtdeviceCount) <= 0) {
                    Toast.makeText(PublishActivity.this, "设备数量必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                }

                //设置设备信息的容器
                TextView txt;
                TextView txt2;
                TextView txt4;
                ImageView imgclose;

                // Same row layout as the prefill in onCreate, so loaded and new devices look
                // alike.
                QMUIFloatLayout tmpLinear = new QMUIFloatLayout(PublishActivity.this);

                txt = new TextView(PublishActivity.this);
                txt2 = new TextView(PublishActivity.this);
                txt4 = new TextView(PublishActivity.this);
                imgclose = new ImageView(PublishActivity.this);

                DeviceInfo tmpdeviceinfo = new DeviceInfo();

                txt.setText(txtdeviceCate + " ");
                tmpdeviceinfo.setCate(txtdeviceCate);
                txt2.setText(" " + txtdeviceBrand + " " + txtdeviceModel + " ");
                tmpdeviceinfo.setBrand(txtdeviceBrand);
                tmpdeviceinfo.setModel(txtdeviceModel);
                txt4.setText(" " + txtdeviceCount + "个 " + (deviceComplete ? "已安装" : "未安装"));
                // This parse cannot throw, because the check above already parsed the same text to
                // a positive number.
                tmpdeviceinfo.setCount(Integer.parseInt(txtdeviceCount));
                tmpdeviceinfo.setComplete(deviceComplete ? 1 : 0);
                Glide.with(PublishActivity.this).load(R.mipmap.closeadvan).override(60, 60).into(imgclose);//设置图标
                imgclose.setPadding(20, 0, 0, 0);

                tmpLinear.addView(txt);
                tmpLinear.addView(txt2);


                tmpLinear.addView(txt4);
                tmpLinear.addView(imgclose);

                // Removes the exact object added below, so other rows with equal text are not
                // affected by this icon.
                imgclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinearLayout) findViewById(R.id.dispatch_publish_devices_wrap)).removeView(tmpLinear);
                        devicesList.remove(tmpdeviceinfo);
                        if (devicesList.size() == 0) {
                            label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }
                    }
                });
                ((LinearLayout) findViewById(R.id.dispatch_publish_devices_wrap)).addView(tmpLinear);

                // The entry joins the list after its row is attached. The inputs are then cleared
                // for the next device, and label22 turns coloured because the list now has at
                // least one item.
                devicesList.add(tmpdeviceinfo);


                ((TextView) findViewById(R.id.dispatch_publish_device_cate_input)).setText("");
                ((TextView) findViewById(R.id.dispatch_publish_device_brand_input)).setText("");
                ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                ((TextView) findViewById(R.id.dispatch_publish_device_count_input)).setText("");
                ((Switch) findViewById(R.id.dispatch_publish_device_complete_input)).setChecked(false);

                label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
            }
        });


        // Returns to step 1 without clearing anything, so the step 2 devices stay for when the
        // user comes back.
        label21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep1();
            }
        });

        label22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one device is required to move on; the same rule is checked again in
                // submit.
                if (devicesList.size() > 0) {
                    showStep3();

                } else {
                    Toast.makeText(PublishActivity.this, "至少需要添加一个设备", Toast.LENGTH_SHORT).show();
                }


            }
        });

        step2.setVisibility(View.VISIBLE);
        label21.setVisibility(View.VISIBLE);
        label22.setVisibility(View.VISIBLE);
    }

    //第三步，填写使用详细描述，上传使用图片
    private void showStep3() {
        initState();

        final TextView txtPublishstep3 = findViewById(R.id.dispatch_publish_schedule3);
        txtPublishstep3.setBackgroundColor(getColor(R.color.colorPrimary));

        ((LinearLayout) findViewById(R.id.dispatch_publish_upload_image)).setOnClickListener(new View.OnClickListener() {
            // Opens the image picker with a limit of 9. Its result comes back through
            // onActivityResult, which handles request code 1.
            @Override
            public void onClick(View view) {
                //选择图片，最多9张
                UserFunction.diyMatisse(PublishActivity.this, 9, 1);
            }
        });

        label31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep2();
            }
        });
        label32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a 1 to 1000 character description, a budget, and at least one image from
                // either the new or the loaded list; the first failure shows a toast.
                if (describe.length() > 1000) {
                    Toast.makeText(PublishActivity.this, "详细描述不能超过1000字", Toast.LENGTH_SHORT).show();
                    return;
                } else if (describe.length() == 0) {
                    Toast.makeText(PublishActivity.this, "详细描述不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (budget.length() == 0) {
                    Toast.makeText(PublishActivity.this, "请先填写一个预算", Toast.LENGTH_SHORT).show();
                    return;
                } else if (imageSelected.size() < 1 && lastImage.size() < 1) {
                    Toast.makeText(PublishActivity.this, "附件至少一张图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                ((TextView) findViewById(R.id.dispatch_publish_describe_value)).setText(describe);

                // The description is copied to its summary view before step 4 shows.
                showStep4();
            }
        });

        step3.setVisibility(View.VISIBLE);
        label31.setVisibility(View.VISIBLE);
        label32.setVisibility(View.VISIBLE);
    }


    //第四步，选择上门时间，填写本人地址
    private void showStep4() {
        initState();

        final TextView txtPublishstep4 = findViewById(R.id.dispatch_publish_schedule4);
        txtPublishstep4.setBackgroundColor(getColor(R.color.colorPrimary));

        ((TextView) findViewById(R.id.dispatch_publish_region_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers were built in onCreate; their selections write the fields that the
                // step 4 checks read.
                cityPicker.showCityPicker();
            }
        });
        ((TextView) findViewById(R.id.dispatch_publish_time_input)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the date picker, whose onSelected sets year, month and day.
                customCityPicker.showCityPicker();
            }
        });


        label41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep3();
            }
        });

        label42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 4 checks only that a year, a province and an address are set before calling
                // submit, which then checks every field from all steps.
                if (year.length() == 0) {
                    Toast.makeText(PublishActivity.this, "预估上门时间必选", Toast.LENGTH_SHORT).show();
                    return;
                } else if (provincestr.length() == 0) {
                    Toast.makeText(PublishActivity.this, "服务地址必选", Toast.LENGTH_SHORT).show();
                    return;
                } else if (address.length() == 0) {
                    Toast.makeText(PublishActivity.this, "详细地址必填", Toast.LENGTH_SHORT).show();
                    return;
                }

                // submit shows its own toasts on failure and keeps step 4 on screen.
                submit();


            }
        });

        step4.setVisibility(View.VISIBLE);
        label41.setVisibility(View.VISIBLE);
        label42.setVisibility(View.VISIBLE);
    }


    //第五步，提交需求，等待匹配信息
    private void showStep5() {
        // Step 5 swaps in the waiting screen when label52 is clicked, and that screen's button
        // opens the hall page. submit's success path shows the same waiting screen but points the
        // button to the user's own requests.
        initState();

        final TextView txtPublishstep5 = findViewById(R.id.dispatch_publish_schedule5);
        txtPublishstep5.setBackgroundColor(getColor(R.color.colorPrimary));

        label51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep4();
            }
        });

        label52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //隐藏原布局
                findViewById(R.id.dispatch_publish_actwrap).setVisibility(View.GONE);
                //显示等待信息布局
                findViewById(R.id.dispatch_publish_waitwrap).setVisibility(View.VISIBLE);
                //跳转到调度大厅
                ((TextView) findViewById(R.id.dispatch_publish_iknow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing before starting the hall page means back from there does not
                        // return to this form.
                        PublishActivity.this.finish();
                        Intent intent = new Intent(PublishActivity.this, HallActivity.class);
                        startActivityForResult(intent, 200);
                    }
                });
            }
        });

        step5.setVisibility(View.VISIBLE);
        label51.setVisibility(View.VISIBLE);
        label52.setVisibility(View.VISIBLE);
    }


    /**
     * Checks every field in form order and stops at the first failure with a toast. It collects
     * the text values in a map and the images as multipart parts, then posts them once. canApply
     * is set to 0 only after all checks pass, so a failed check never blocks a later attempt.
     */
    private void submit() {

        String token = userToken;
        List<Uri> imageList = imageSelected;
        int mans = 0;
        List<String> oldimgArr = lastImage;

        // A submission still waiting for its response is refused here until a callback sets
        // canApply back to 1.
        if (canApply != 1) {
            Toast.makeText(PublishActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //取得参数
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        // expandid and dispatchid are sent only when positive, so a new request with no identity
        // sends neither.
        if (expandid > 0) {
            map.put("expandid", String.valueOf(expandid));
        }
        if (dispatchid > 0) {
            map.put("dispatchid", String.valueOf(dispatchid));
        }
        if (title.length() > 0 && title.length() <= 20) {
            map.put("title", title);
        } else {
            Toast.makeText(PublishActivity.this, "一句话描述需要在1-20字之间", Toast.LENGTH_LONG).show();
            return;
        }
        // service needs more than one character. Every picked item ends with a space, so a single
        // pick is long enough.
        if (service.length() > 1) {
            map.put("service", service);
        } else {
            Toast.makeText(PublishActivity.this, "服务类型必选", Toast.LENGTH_LONG).show();
            return;
        }

        if (devicesList.size() > 0) {
            // Gson turns the device list into one JSON array text value.
            map.put("devicesList", gson.toJson(devicesList));
        } else {
            Toast.makeText(PublishActivity.this, "设备清单至少需要一项", Toast.LENGTH_LONG).show();
            return;
        }
        if (describe.length() > 0 && describe.length() <= 1000) {
            map.put("describe", describe);
        } else {
            Toast.makeText(PublishActivity.this, "详细的描述需要在1-1000字之间", Toast.LENGTH_LONG).show();
            return;
        }

        // Any non-empty budget text is accepted and sent unchanged.
        if (budget.length() > 0) {
            map.put("budget", budget);
        } else {
            Toast.makeText(PublishActivity.this, "请填写一个大概预算", Toast.LENGTH_LONG).show();
            return;
        }

        // A year needs more than two characters; month and day are sent unchecked.
        if (year.length() > 2) {
            map.put("year", year);
            map.put("month", month);
            map.put("day", day);
        } else {
            Toast.makeText(PublishActivity.this, "预估上门时间必选", Toast.LENGTH_LONG).show();
            return;
        }

        // The visitor count is optional. Text that parses to 0 or below, or fails to parse, such
        // as "abc", leaves comecount out of the map.
        if (((TextView) findViewById(R.id.dispatch_publish_comecount_input)).getText().toString().length() > 0) {
            mans = parseIntOrZero(((TextView) findViewById(R.id.dispatch_publish_comecount_input)).getText().toString());
            if (mans > 0) {
                map.put("comecount", String.valueOf(mans));
            }
        }

        if (provincestr.length() > 1) {
            map.put("province", provincestr);
            map.put("city", citystr);
            map.put("district", districtstr);
        } else {

            Toast.makeText(PublishActivity.this, "服务地址必选", Toast.LENGTH_LONG).show();
            return;
        }

        if (address.length() > 0) {
            map.put("address", address);
        } else {

            Toast.makeText(PublishActivity.this, "详细地址必填", Toast.LENGTH_LONG).show();
            return;
        }
        // The phone is optional. With more than one character it must pass
        // UserFunction.checkMobile, or submit stops; an empty field sends no mobile key.
        if (((EditText) findViewById(R.id.dispatch_publish_mobile_input)).getText().toString().length() > 1) {
            if (UserFunction.checkMobile(mobile = ((EditText) findViewById(R.id.dispatch_publish_mobile_input)).getText().toString())) {
                map.put("mobile", mobile);
            } else {
                Toast.makeText(PublishActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Loaded images the user kept are sent back as a JSON array of file names.
        if (oldimgArr.size() >= 1) {
            //已上传过的图片列表
            map.put("lastImageStr", gson.toJson(oldimgArr));
        }

        if (imageList.size() >= 1) {
            //进行图片转换
            try {
                // Each local image becomes a part named by its position, with the index as its
                // file name. Two images give img0 with file name 0 and img1 with file name 1, plus
                // imgCount "2". Any exception while building these parts stops submit before
                // canApply changes.
                for (int i = 0; i < imageList.size(); i++) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(this, imageList.get(i))));
                    builder.addFormDataPart("img" + i, String.valueOf(i), fileBody);
                }

                map.put("imgCount", String.valueOf(imageList.size()));

            } catch (Exception e) {
                Toast.makeText(PublishActivity.this, "请联系小助手帮助", Toast.LENGTH_LONG).show();
                return;
            }

        } else {
            // With no new images, at least one kept server image is needed.
            if (oldimgArr.size() < 1) {
                Toast.makeText(PublishActivity.this, "至少上传一张说明图", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // An empty part named holder is always added, so the part list is never empty even without
        // new images.
        builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));

        //通过build对象构造一个List<MultipartBody.Part>传递到接口
        List<MultipartBody.Part> part_list = builder.build().parts();

        // Set only now, after every check has passed; each callback path below sets it back to 1.
        canApply = 0;
        UserFunction.request2.publishDispatch(
                token,
                map,
                part_list).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    // A body of "0" means success, and the form is replaced by the waiting screen
                    // whose button closes this page and opens the user's own requests. Any other
                    // body is shown as the message, and the form stays for another try.
                    if (response.body().equals("0")) {
                        //隐藏原布局
                        findViewById(R.id.dispatch_publish_actwrap).setVisibility(View.GONE);
                        //显示等待信息布局
                        findViewById(R.id.dispatch_publish_waitwrap).setVisibility(View.VISIBLE);
                        //跳转到我的发布页面
                        ((TextView) findViewById(R.id.dispatch_publish_iknow)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //跳转到我的派单
                                PublishActivity.this.finish();
                                Intent intent = new Intent(PublishActivity.this, MypublishActivity.class);
                                startActivityForResult(intent, 200);
                            }
                        });

                    } else {
                        // The server's reply text is the message shown to the user.
                        Toast.makeText(PublishActivity.this, response.body(), Toast.LENGTH_LONG).show();
                    }
                    canApply = 1;
                } catch (Exception ee) {
                    // A null body throws on equals and lands here; submission is re-enabled below.
                    Toast.makeText(PublishActivity.this, "错误，请联系客服小助手", Toast.LENGTH_LONG).show();

                    canApply = 1;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure re-enables submission and shows the error.
                Toast.makeText(PublishActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                canApply = 1;
            }
        });
    }

    /**
     * Returns the parsed value, or 0 for any text Integer.parseInt rejects, such as "", "abc" or a
     * number beyond int range. Callers treat 0 and below as missing.
     */
    private int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //simpleDialog根据不同type创建不同的选项列表
    private void simpleDialog(int checkedIndex, String[] items, final int type) {

        //<editor-fold desc="选择框">
        if (type == 4) {
            // Identity choice sets expandid from authids at the chosen index and keeps the index
            // so the same entry is checked if the dialog opens again.
            new QMUIDialog.CheckableDialogBuilder(PublishActivity.this)
                    .setCheckedIndex(checkedIndex)
                    .setTitle("请选择以下那个身份发布")
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            authIndex = index;

                            expandid = authids.get(index);

                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        } else {
            new QMUIDialog.CheckableDialogBuilder(PublishActivity.this)
                    .setCheckedIndex(checkedIndex)
                    .addItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            // A category pick clears brand and model and loads that category's
                            // brands. A brand pick clears the model and loads models for the
                            // category and brand. A model pick only fills its field. Each stores
                            // its index for the checked mark.
                            if (type == 1) {
                                cateIndex = index;
                                ((TextView) findViewById(R.id.dispatch_publish_device_cate_input)).setText(items[index]);
                                //clear brand when change Cate
                                ((TextView) findViewById(R.id.dispatch_publish_device_brand_input)).setText("");
                                //clear model when change Cate
                                ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                                //根据已选的Cate获取Brand
                                getDevideType(items[index], "");
                            } else if (type == 2) {
                                brandIndex = index;
                                ((TextView) findViewById(R.id.dispatch_publish_device_brand_input)).setText(items[index]);
                                //clear model when change brand
                                ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                                //根据已选的Cate和Brand获取Model
                                getDevideType(((TextView) findViewById(R.id.dispatch_publish_device_cate_input)).getText().toString(), items[index]);

                            } else if (type == 3) {
                                modelIndex = index;
                                ((TextView) findViewById(R.id.dispatch_publish_device_model_input)).setText(items[index]);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }
        //</editor-fold>
    }

    //complexDialog--多选的选项列表
    private void complexDialog(final String[] tt, final int type) {

        //<editor-fold desc="选择框">
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(PublishActivity.this)
                .addItems(tt, new DialogInterface.OnClickListener() {
                    // Item taps do nothing here; the checked indexes are read when the confirm
                    // action runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Cancel closes the dialog and leaves service unchanged.
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                //拼接选中的字符串

                String value = "";
                // Joins the checked items in index order, each followed by a space, so checks on 0
                // and 2 give "编程调试 工程安装 ". With nothing checked, service becomes empty.
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    value = value + tt[builder.getCheckedItemIndexes()[i]] + " ";
                }

                // service is overwritten for any type, while only type 1 updates the views and
                // label1.
                service = value;

                if (type == 1) {
                    ((TextView) findViewById(R.id.dispatch_publish_service_input)).setText(service);
                    ((TextView) findViewById(R.id.dispatch_publish_service_value)).setText(service);


                    // Repeats the title watcher's checks so label1 reflects a service change
                    // without any typing.
                    if (title.length() > 20) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.colorPrimary));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (title.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else if (service.length() == 0) {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    } else {
                        ((TextView) findViewById(R.id.dispatch_publish_title_input_count)).setTextColor(getColor(R.color.tipColor));
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }
                }
                dialog.dismiss();
            }
        });

        builder.create(mCurrentDialogStyle).show();
        //</editor-fold>
    }

    //通过接口获取设备的Cate，Brand或者Model
    private void getDevideType(String parentstr, String brandstr) {
        //先进行接口请求
        UserFunction.request2.getDeviceType(parentstr, brandstr).enqueue(
                new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        // A missing body leaves all three lists as they were.
                        if (response.body() == null) {
                            return;
                        }
                        // The arguments choose which list to replace: both empty fills cateList, a
                        // category alone fills brandList, and both fill modelList. The response
                        // arrives after the dialog that triggered it, so a dialog opened before
                        // then still shows the previous list.
                        if (parentstr.length() == 0) {
                            cateList = new String[response.body().size()];
                            for (int i = 0; i < response.body().size(); i++) {
                                cateList[i] = response.body().get(i);
                            }
                        } else if (brandstr.length() == 0) {
                            brandList = new String[response.body().size()];
                            for (int i = 0; i < response.body().size(); i++) {
                                brandList[i] = response.body().get(i);
                            }
                        } else {
                            modelList = new String[response.body().size()];
                            for (int i = 0; i < response.body().size(); i++) {
                                modelList[i] = response.body().get(i);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        // Shows the error; the list keeps its previous contents.
                        Toast.makeText(PublishActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );

    }

    /**
     * Asks for confirmation, then removes the thumbnail and its URI from the given list, which
     * callers pass as imageSelected. label32 turns grey only when neither local nor loaded images
     * remain.
     */
    private void deleteImg(final QMUIFloatLayout wrap, final View v, final List<Uri> list, final Uri uri) {
        new QMUIDialog.MessageDialogBuilder(PublishActivity.this)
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
                if (list.size() < 1 && lastImage.size() < 1) {
                    label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                }
                dialog.dismiss();
            }
        }).create(mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the image picker; other codes and cancelled picks change nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {


            // All local thumbnails are removed and then rebuilt from imageSelected after the new
            // picks are appended. Earlier picks are therefore shown once, and loaded server
            // thumbnails stay in place.
            for (View localView : localImageViews) {
                ((QMUIFloatLayout) findViewById(R.id.dispatch_publish_upload_image_wrap)).removeView(localView);
            }
            localImageViews.clear();
            imageSelected.addAll(Matisse.obtainResult(data));
            for (int i = 0; i < imageSelected.size(); i++) {

                //设置上传图片信息的容器
                ImageView imgTmp = new ImageView(PublishActivity.this);
                Glide.with(PublishActivity.this).load(imageSelected.get(i)).override(300, 300).into(imgTmp);
                // Each thumbnail captures its own URI, so deleting it removes that URI rather than
                // whatever later sits at its old index.
                final Uri uriHolder = imageSelected.get(i);
                imgTmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteImg((QMUIFloatLayout) findViewById(R.id.dispatch_publish_upload_image_wrap), v, imageSelected, uriHolder);
                    }
                });
                localImageViews.add(imgTmp);
                ((QMUIFloatLayout) findViewById(R.id.dispatch_publish_upload_image_wrap)).addView(imgTmp);
            }
            // Repeats the step 3 checks because new images may be the last missing condition for
            // label32.
            if (describe.length() > 1000) {
                ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.colorPrimary));
                label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            } else if (describe.length() == 0) {
                ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            } else if (budget.length() == 0) {
                ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            } else if (imageSelected.size() < 1 && lastImage.size() < 1) {
                ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            } else {
                ((TextView) findViewById(R.id.dispatch_publish_describe_input_count)).setTextColor(getColor(R.color.tipColor));
                label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
            }
        }
    }

    /**
     * Same confirmation as deleteImg, for loaded images. It removes the view and the file name
     * from the given list, which the prefill passes as lastImage, so the name is no longer sent in
     * lastImageStr.
     */
    private void deleteImgOnline(final QMUIFloatLayout wrap, final View v, final List<String> list, final String imgUrl) {
        new QMUIDialog.MessageDialogBuilder(PublishActivity.this)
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
                list.remove(imgUrl);
                if (imageSelected.size() < 1 && list.size() < 1) {
                    label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                }
                dialog.dismiss();
            }
        }).create(mCurrentDialogStyle).show();
    }
}
