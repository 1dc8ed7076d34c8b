/*
 * Shows one service provider's profile, picked by the integer "id" extra, and lets the viewer like
 * it, share it, send a private message, ask for a WeChat exchange, call or save the number, and
 * recommend it. onCreate wires every click handler at once and then fires an async
 * getServicerDetail request. Its callback fills the shared `detail` field, builds the badge, brand
 * and certificate views, and only then calls getPhotosO, getDynamic and getImpression, which all
 * read `detail`. For the profile's owner, album upload runs as a chain: the add tile opens the
 * picker, onActivityResult passes the chosen image to uCrop, and the cropped file is shown as a
 * pending tile and uploaded as a multipart form. The canApply and photoCount fields guard that
 * chain across calls, and handlers that read `detail` without a null check assume the profile
 * request has already answered.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.AuthCommentItemAdapter;
import dn.roc.fire114.adapter.AuthDynamicAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthComment;
import dn.roc.fire114.data.AuthDynamicExamine;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.BrandItem;
import dn.roc.fire114.data.CodeAndMsg;
import dn.roc.fire114.data.CommonData;
import dn.roc.fire114.data.CommonListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EasyPermissions.PermissionCallbacks is implemented so that the results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied below.
 */
public class ServicerDetailActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Same value as the getIntExtra fallback in onCreate, so a missing "id" extra stays at -2 and
     * fails the servicerid > 0 check, which toasts and finishes the activity.
     */
    private int servicerid = -2;
    /**
     * Viewer's user id; handlers treat only values above 0 as logged in, and comparing it with
     * detail.getUserid() decides whether the viewer owns this profile.
     */
    private int userid = -1;
    /**
     * The length() > 2 checks on this value gate album upload and the recommend button, so the
     * default "0" (length 1) never passes them.
     */
    private String authcode = "0";
    /**
     * Null until the profile response arrives; it is assigned from response.body() and read by
     * nearly every click handler, by the three loader methods and by the album dialogs.
     */
    private AuthenticationInfo detail;
    /**
     * Looked up again on each share tap and given to the share sheet after the avatar is loaded
     * into it.
     */
    private ImageView thumb;
    /**
     * Icon and counter of the like button; onCreate styles them from getIsAgree, and the agree
     * handler restyles them after each toggle.
     */
    private ImageView agreeI;
    private TextView agreeT;
    /**
     * Copied from detail.getCanCall(). When it is above 0, the non-owner call and save handlers
     * act at once instead of showing the paid confirmation, and it is set to 1 after getPhone
     * reports status 0.
     */
    private int canCall = 0;
    /**
     * 1 means no album upload is in progress. It is set to 0 when the picker opens and back to 1
     * on each way out of the chain: path error, cancel or crop error, upload response, upload
     * failure or build exception.
     */
    private int canApply = 1;
    /**
     * Side length in pixels of each square album tile. onCreate recomputes it from the screen
     * width; 300 is only the value before that.
     */
    private int tmpWidth = 300;
    private DisplayMetrics dm;
    /**
     * QMUI dialog theme passed to create() for every dialog built here.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Replaced by the server's list in getImpression, so the initial empty list is never shown.
     */
    private List<AuthComment> impressionList = new ArrayList<>();
    private RecyclerView ilistWrap;
    private LinearLayout ilistMore;
    /**
     * Built anew on each getImpression response and cast back to AuthCommentItemAdapter to attach
     * the item click listener.
     */
    private RecyclerView.Adapter ilistAdapter;
    private RecyclerView.LayoutManager ilistManager;
    /**
     * Replaced by the server's list in getDynamic; it is handed to AuthDynamicAdapter together
     * with the owner's avatar and nickname.
     */
    private List<CommonListItem> dynamicList = new ArrayList<>();
    private RecyclerView dlistWrap;
    private LinearLayout dlistMore;
    private RecyclerView.Adapter dlistAdapter;
    private RecyclerView.LayoutManager dlistManager;
    /**
     * Photo records taken from detail.getPhotos(); each gives an image path and a check value,
     * where 1 marks an approved photo.
     */
    private List<AuthDynamicExamine> photoRes = new ArrayList<>();
    /**
     * Full image URLs of the approved photos, in list order, filled only on the non-owner path of
     * getPhotosO. The whole list is sent to the banner viewer on any tile tap.
     */
    private List<String> photoPrama = new ArrayList<>();
    /**
     * Number of album photos the add tile counts against its limit of 8. getPhotosO sets it to the
     * full list size, approved or not. It rises by 1 on each upload response and falls by 1 on
     * each successful delete.
     */
    private int photoCount = 0;
    /**
     * Float layout holding the album tiles. For the owner, the add tile is appended after the
     * existing photos, and new uploads are appended after the add tile.
     */
    private QMUIFloatLayout photoWrap;
    /**
     * 100 dp in pixels, subtracted from the screen width before splitting it into three tiles.
     */
    private int wpx = 0;

    /**
     * Picker result; only the first Uri is cropped and uploaded.
     */
    private List<Uri> albumSelected = new ArrayList<>();
    /**
     * Path of the cropped output file. It is written in the picker branch of onActivityResult and
     * read again in the crop branch for the upload, so both steps must see the same value.
     */
    private String newOutStr = "";

    /**
     * Share description: the company when one is set, otherwise the job title.
     */
    private String shareDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the findViewById calls below, and the status bar
        // helper then sets light mode so status bar icons are drawn dark.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicerdetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // A missing extra yields -2, which is rejected by the servicerid > 0 guard below.
        servicerid = getIntent().getIntExtra("id",-2);
        // Read once here; a login made in another screen is not seen until this activity is
        // recreated.
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        dm = UserFunction.getDisplay(this);
        // Converts 100 dp to pixels, rounded to the nearest pixel: at density 3.0 that is 300.5,
        // cast down to 300.
        wpx = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
        // Splits the width left after wpx into three tiles: a 1080 px wide screen with wpx 300
        // gives (1080 - 300) / 3 = 260 px per tile.
        tmpWidth = (dm.widthPixels - wpx) / 3;

        // These views are kept in fields because the async callbacks and the loader methods use
        // them after onCreate has returned.
        photoWrap = findViewById(R.id.servicerdetail_photos);
        agreeI = findViewById(R.id.servicerdetail_agree_i);
        agreeT = findViewById(R.id.servicerdetail_agree_t);
        ilistWrap = findViewById(R.id.servicerdetail_ilist);
        ilistMore = findViewById(R.id.servicerdetail_ilist_more);
        dlistWrap = findViewById(R.id.servicerdetail_dlist);
        dlistMore = findViewById(R.id.servicerdetail_dlist_more);


        // Only a positive id leads to a request; otherwise the activity closes at once with a
        // parameter-error toast, though the handlers below are still wired first.
        if(servicerid > 0){

            // Sends the viewer's userid along with the profile id, so the getIsAgree value in the
            // reply can drive the like button.
            UserFunction.request.getServicerDetail(servicerid,userid).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    // response.body() is null when the call gives no parsed body, which leads to
                    // the parameter-error branch and closes the screen.
                    detail = response.body();
                    if(detail != null){

                        // Any exception thrown while filling the page, for example length() called
                        // on a null string field, is caught below, where it shows a message that
                        // the profile awaits re-review and closes the activity.
                        try {
                            // The avatar is circle-cropped by Glide before it is placed in the
                            // view.
                            Glide.with(ServicerDetailActivity.this).load(detail.getRealface()).transform(new CircleCrop()).into((ImageView)findViewById(R.id.servicerdetail_userface));
                            ((TextView)findViewById(R.id.servicerdetail_name)).setText(detail.getNickname());
                            ((TextView)findViewById(R.id.servicerdetail_address)).setText(detail.getProvince() + detail.getCity());
                            ((TextView)findViewById(R.id.servicerdetail_job)).setText(detail.getJob());
                            // An empty company hides its whole row instead of showing a blank
                            // value.
                            if(detail.getCompany().length() > 0){
                                ((TextView)findViewById(R.id.servicerdetail_company)).setText(detail.getCompany());
                            }else{
                                ((LinearLayout)findViewById(R.id.servicerdetail_company_wrap)).setVisibility(View.GONE);
                            }
                            ((TextView)findViewById(R.id.servicerdetail_score_guest)).setText(detail.getScore() + "声望值    " + detail.getGuest() + "访客");
                            // Only isAgree == 1 switches to the filled icon and primary colour;
                            // any other value keeps the layout's default look.
                            if(detail.getIsAgree() == 1){
                                Glide.with(ServicerDetailActivity.this).load(R.mipmap.kpd).into(agreeI);
                                agreeT.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                            // The counter comes straight from the server, with the viewer's own
                            // like already included.
                            agreeT.setText("靠谱 "+ detail.getAgreec());
                            ((TextView)findViewById(R.id.servicerdetail_intro)).setText(detail.getIntro());
                            // Only when both sfzz and sfzf are non-empty do the badge and the
                            // direct call and save rows appear. Otherwise the "sm" rows appear,
                            // and their handlers go through the getInfoCountBlack, canCall and
                            // getPhone checks.
                            if(detail.getSfzz().length() > 0 && detail.getSfzf().length() > 0){
                                ((ImageView)findViewById(R.id.servicerdetail_shiming)).setVisibility(View.VISIBLE);
                                ((LinearLayout)findViewById(R.id.servicerdetail_call)).setVisibility(View.VISIBLE);
                                ((LinearLayout)findViewById(R.id.servicerdetail_save_mobile)).setVisibility(View.VISIBLE);
                            }else{
                                ((LinearLayout)findViewById(R.id.servicerdetail_sm)).setVisibility(View.VISIBLE);
                                ((LinearLayout)findViewById(R.id.servicerdetail_save_mobile_sm)).setVisibility(View.VISIBLE);
                            }
                            // Any dnauth other than "0" shows the badge, including values other
                            // than "1".
                            if(!detail.getDnauth().equals("0")){
                                ((ImageView)findViewById(R.id.servicerdetail_dnauth)).setVisibility(View.VISIBLE);
                            }
                            // Taken from the profile here and read later by the "sm" call and save
                            // handlers.
                            canCall = detail.getCanCall();
                            // As with dnauth, only the exact string "0" hides this badge.
                            if(!detail.getBelong().equals("0")){
                                ((ImageView)findViewById(R.id.servicerdetail_comauth)).setVisibility(View.VISIBLE);
                            }
                            // The recommend button needs all three: the profile has no dnauth yet,
                            // its dnadmin field is exactly "yes" (null is checked first), and the
                            // viewer's authcode is longer than 2 characters.
                            if(detail.getDnauth().equals("0") && detail.getDnadmin() != null && detail.getDnadmin().equals("yes") && authcode.length() > 2){
                                ((TextView)findViewById(R.id.servicerdetail_dangning)).setVisibility(View.VISIBLE);
                            }

                            // One logo view per brand is added to the float layout, and the block
                            // is shown only when there is at least one brand.
                            if(detail.getAbrands().size() > 0){
                                for(int i=0;i<detail.getAbrands().size();i++){
                                    ImageView iv = new ImageView(ServicerDetailActivity.this);
                                    // Logo paths are relative, so the image host prefix is
                                    // prepended before loading.
                                    Glide.with(ServicerDetailActivity.this).load("https://new.appsite.example" + detail.getAbrands().get(i).getLogo()).into(iv);
                                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ((QMUIFloatLayout)findViewById(R.id.servicerdetail_abrands)).addView(iv);
                                    // Layout params are read only after addView, because addView
                                    // gives a child without params the parent's default params;
                                    // read before it, getLayoutParams would return null.
                                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                                    // The height is a fixed 150 pixels, not dp, and the width
                                    // follows the image's aspect.
                                    layoutParams.height=150;
                                    layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                                    iv.setLayoutParams(layoutParams);
                                }
                                ((LinearLayout)findViewById(R.id.servicerdetail_brand_block)).setVisibility(View.VISIBLE);
                            }

                            // Each certificate string becomes a bordered chip, and each is tested
                            // by a separate contains check, so one string can show more than one
                            // badge. Badges are only ever turned on, never hidden again.
                            if(detail.getZhengshu().size() > 0){ // 资质证书
                                int zsnum = detail.getZhengshu().size();
                                QMUIFloatLayout qf = findViewById(R.id.servicerdetail_zs_wrap);
                                for(int i=0;i<zsnum;i++){
                                    String spzs = detail.getZhengshu().get(i);
                                    TextView tmpTv = new TextView(ServicerDetailActivity.this);
                                    // Opaque dark grey in ARGB form; the alpha byte 0xFF keeps it
                                    // fully opaque.
                                    tmpTv.setTextColor(0xFF333333);
                                    // setTextSize with one argument takes scaled pixels, so the
                                    // chips follow the system font scale.
                                    tmpTv.setTextSize(14);
                                    tmpTv.setText(spzs);
                                    // Padding is in raw pixels: 40 left and right, 10 top and
                                    // bottom.
                                    tmpTv.setPadding(40,10,40,10);
                                    tmpTv.setBackgroundResource(R.drawable.authentication_zs_border_radius);
                                    qf.addView(tmpTv);
                                    if(spzs.contains("一级注册消防工程师")){
                                        ((ImageView)findViewById(R.id.servicerdetail_yixiao)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("消防设施操作员")){
                                        ((ImageView)findViewById(R.id.servicerdetail_caozuoyuan)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("注册安全工程师")){
                                        ((ImageView)findViewById(R.id.servicerdetail_zhuan)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("一级建造师")){
                                        ((ImageView)findViewById(R.id.servicerdetail_yijian)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("二级建造师")){
                                        ((ImageView)findViewById(R.id.servicerdetail_erjian)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("监理工程师")){
                                        ((ImageView)findViewById(R.id.servicerdetail_jianli)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("电工作业操作证")){
                                        ((ImageView)findViewById(R.id.servicerdetail_diangong)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("高空作业操作证")){
                                        ((ImageView)findViewById(R.id.servicerdetail_gaokong)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("专家库专家")){
                                        ((ImageView)findViewById(R.id.servicerdetail_zhuanjia)).setVisibility(View.VISIBLE);
                                    }
                                    if(spzs.contains("大华")){
                                        ((ImageView)findViewById(R.id.servicerdetail_dahua)).setVisibility(View.VISIBLE);
                                    }
                                }
                                ((LinearLayout)findViewById(R.id.servicerdetail_zs_block)).setVisibility(View.VISIBLE);
                            }
                            // All three must run after `detail` is set, because they read it.
                            // getPhotosO adds its tiles right away, which is why the owner's add
                            // tile appended below ends up after the existing photos. The other two
                            // load asynchronously.
                            getPhotosO(); // 获取相册
                            getDynamic(); // 获取动态
                            getImpression(); // 获取评论

                            // Only the profile's owner gets the add tile, and the photo block is
                            // shown for them even with no photos yet.
                            if(userid == detail.getUserid()){
                                ImageView addPhotoIv = new ImageView(ServicerDetailActivity.this);
                                // The placeholder is sized to the tile width so it lines up with
                                // the photo tiles.
                                Glide.with(ServicerDetailActivity.this).load(R.mipmap.authholder).override(tmpWidth).into(addPhotoIv);
                                addPhotoIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Three gates in order: logged in with a usable authcode,
                                        // no upload in progress, and fewer than 8 photos. For
                                        // example, with photoCount 8 the tap only shows the limit
                                        // toast.
                                        if(userid > 0 && authcode.length() > 2){
                                            if(canApply == 1){
                                                if(photoCount < 8){
                                                    // Cleared before the picker opens, so a second tap
                                                    // shows the "upload in progress" toast until some
                                                    // step of the chain sets it back to 1.
                                                    canApply = 0;
                                                    // The picker's result comes back to onActivityResult
                                                    // under request code 1.
                                                    UserFunction.diyMatisse(ServicerDetailActivity.this,1,1);
                                                }else{
                                                    Toast.makeText(ServicerDetailActivity.this, "图片数量达到上限", Toast.LENGTH_LONG).show();
                                                }
                                            }else{
                                                Toast.makeText(ServicerDetailActivity.this, "已经有照片在上传中", Toast.LENGTH_LONG).show();
                                            }
                                        }else{
                                            Toast.makeText(ServicerDetailActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Appended after getPhotosO's tiles, so uploads added later land
                                // after this tile.
                                photoWrap.addView(addPhotoIv);
                                ((LinearLayout)findViewById(R.id.servicerdetail_photos_block)).setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            // The error text is printed to standard output only; the user sees the
                            // fixed toast below.
                            System.out.println("errrrr"+e.toString());
                            Toast.makeText(ServicerDetailActivity.this, "该用户修改信息，需重新审核", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else{
                        // A null body is treated as a bad parameter and the screen is closed.
                        Toast.makeText(ServicerDetailActivity.this, "参数错误", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                    // Any transport failure closes the screen, so there is no retry here.
                    Toast.makeText(ServicerDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }else{
            // Reached when the "id" extra is missing or not positive. The listeners below are
            // still attached before the finish takes effect.
            Toast.makeText(ServicerDetailActivity.this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
        }



        // 按钮逻辑
        ((LinearLayout)findViewById(R.id.servicerdetail_agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a logged-in viewer; otherwise only a login toast appears.
                if(userid > 0){
                    // The server toggles the like and answers with the plain string "success" or
                    // "cancel".
                    UserFunction.request.agreeAuth(servicerid,userid).enqueue( new Callback<String>(){
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // "success".equals(...) is written this way so a null body falls
                            // through to the error toast instead of throwing.
                            if("success".equals(response.body())){
                                Glide.with(ServicerDetailActivity.this).load(R.mipmap.kpd).into(agreeI);
                                // The count is rebuilt from the values loaded with the page, never
                                // from the label, so repeated toggles stay consistent. agreec
                                // minus isAgree is the count without the viewer: with agreec 10
                                // and isAgree 1 that is 9, and a like shows 10; with isAgree 0 a
                                // like shows 11.
                                int agreecNum = detail.getAgreec() - detail.getIsAgree();
                                int newAgreeCount = agreecNum + 1;
                                agreeT.setText("靠谱 "+ newAgreeCount);
                                agreeT.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }else if("cancel".equals(response.body())){
                                Glide.with(ServicerDetailActivity.this).load(R.mipmap.kp).into(agreeI);
                                // Cancelling shows the count without the viewer, e.g. agreec 10
                                // and isAgree 1 gives 9.
                                agreeT.setText("靠谱 "+ (detail.getAgreec() - detail.getIsAgree()));
                                agreeT.setTextColor(getResources().getColor(R.color.authgrey));
                            }else{
                                // Any other reply, including a null body, is reported as an
                                // operation error.
                                Toast.makeText(ServicerDetailActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) { }
                    });
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }

            }
        });

        ((ImageView)findViewById(R.id.servicerdetail_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the profile has loaded.
                if(detail == null){ return; }
                thumb = findViewById(R.id.servicerdetail_thumb);

                // The avatar is loaded into the thumb view, which is then passed to the share
                // sheet together with the URL of the same avatar.
                Glide.with(ServicerDetailActivity.this).load(detail.getRealface()).into(thumb);

                // The company is preferred as the share description, and the job title is the
                // fallback when the company is empty.
                if(detail.getCompany().length()>0){
                    shareDesc = detail.getCompany();
                }else{
                    shareDesc = detail.getJob();
                }

                // The share sheet gets the profile id as a string, a title built from the
                // nickname, the description, a base link and the avatar URL.
                UserFunction.showSimpleBottomSheetGrid(ServicerDetailActivity.this,ServicerDetailActivity.this,thumb,
                        String.valueOf(detail.getId()),
                        "“"+detail.getNickname()+"” 的名片",
                        shareDesc,
                        "https://www.appsite.example/index/connection/mbdetail?i=",
                        detail.getRealface());
            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_share_mp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share flow as the share icon above, started from a second button; the
                // duplicated code must be kept in step.
                if(detail == null){ return; }
                thumb = findViewById(R.id.servicerdetail_thumb);

                Glide.with(ServicerDetailActivity.this).load(detail.getRealface()).into(thumb);

                if(detail.getCompany().length()>0){
                    shareDesc = detail.getCompany();
                }else{
                    shareDesc = detail.getJob();
                }

                UserFunction.showSimpleBottomSheetGrid(ServicerDetailActivity.this,ServicerDetailActivity.this,thumb,
                        String.valueOf(detail.getId()),
                        "“"+detail.getNickname()+"” 的名片",
                        shareDesc,
                        "https://www.appsite.example/index/connection/mbdetail?i=",
                        detail.getRealface());
            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_send_letter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the loaded profile for the recipient, and a logged-in viewer to send.
                if(detail == null){ return; }
                if(userid > 0){
                    Intent intent = new Intent(ServicerDetailActivity.this, PrivateLetterActivity.class);
                    // The message goes to the profile owner's user id, not to the servicer id.
                    intent.putExtra("id",detail.getUserid());
                    intent.putExtra("name",detail.getNickname());
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }

            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_addwx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detail == null){ return; }
                if(userid > 0){
                    // A WeChat value of 2 characters or fewer counts as not provided.
                    if(detail.getWechat().length() > 2){
                        // The server decides the exchange, and its reply text is shown to the user
                        // as is.
                        UserFunction.request.checkWxAndExchange(detail.getUserid(),userid).enqueue( new Callback<String>(){
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Toast.makeText(ServicerDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onFailure(Call<String> call, Throwable t) { }
                        });
                    }else{
                        Toast.makeText(ServicerDetailActivity.this, "该用户未提供微信", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }

            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_sm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handler for the call row shown when the sfzz/sfzf check failed. An owner is
                // urged to verify; anyone else goes through the charge checks below.
                if(userid > 0){
                    // Tapping one's own number here only offers identity verification and never
                    // places a call.
                    if(userid == detail.getUserid()){
                        new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                .setMessage("请先完成实名认证，其他用户联系您将不扣通宝！")
                                .addAction("暂不实名", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "我要实名", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // Opens the verification screen and closes this one, so
                                        // the profile is loaded afresh when opened again.
                                        Intent intent = new Intent(ServicerDetailActivity.this, UpdateIdCardActivity.class);
                                        startActivityForResult(intent, 200);
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();
                    }else{
                        // The viewer's getCreatere value decides the path: 1 calls at once with no
                        // counting or prompt. Any other value records a call, then calls directly
                        // when canCall is above 0, or first asks the viewer to confirm a charge of
                        // 10 Tongbao.
                        UserFunction.request2.getInfoCountBlack(userid).enqueue( new Callback<CommonData>(){
                            @Override
                            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                                // Any exception in this callback, including a null body from
                                // getInfoCountBlack, is swallowed, so the tap then does nothing
                                // visible.
                                try {
                                    if(response.body().getCreatere()==1){
                                        UserFunction.callPhone(detail.getMobile(),ServicerDetailActivity.this);
                                    }else{
                                        // The call count is sent before the canCall branch, so it
                                        // is recorded even if the viewer later cancels the charge
                                        // dialog. Its reply is ignored.
                                        UserFunction.request.addCallCount(servicerid).enqueue( new Callback<String>(){
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) { }
                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) { }
                                        });
                                        // canCall above 0 means this viewer may already call the
                                        // profile without another charge.
                                        if(canCall > 0){
                                            // 可以拨打电话
                                            UserFunction.callPhone(detail.getMobile(),ServicerDetailActivity.this);
                                            // A review prompt follows the call, and choosing to
                                            // review opens AuthCommentActivity for this profile.
                                            new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                    .setMessage("快来给他一个好评吧")
                                                    .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                                            intent.putExtra("name",detail.getNickname());
                                                            intent.putExtra("id",detail.getId());
                                                            intent.putExtra("userid",detail.getUserid());
                                                            startActivityForResult(intent, 200);
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create(mCurrentDialogStyle).show();
                                        }else{
                                            // 未实名认证的用户
                                            new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                    .setMessage("未实名认证用户，请谨慎联系。第一次拨打电话需花费10通宝~")
                                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            // getPhone is asked only after the viewer confirms;
                                                            // status 0 allows the call, and any other status
                                                            // shows the server's message.
                                                            UserFunction.request.getPhone(userid,servicerid).enqueue( new Callback<CodeAndMsg>(){
                                                                @Override
                                                                public void onResponse(Call<CodeAndMsg> call, Response<CodeAndMsg> response) {
                                                                    // A null body here throws inside the Retrofit
                                                                    // callback, outside the surrounding try.
                                                                    if(response.body().getStatus() == 0){
                                                                        UserFunction.callPhone(detail.getMobile(),ServicerDetailActivity.this);
                                                                        // Set after a successful charge so further taps in
                                                                        // this activity call directly without asking again.
                                                                        canCall = 1;
                                                                        new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                                                .setMessage("快来给他一个好评吧")
                                                                                .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                                                                    @Override
                                                                                    public void onClick(QMUIDialog dialog, int index) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                })
                                                                                .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                                                    @Override
                                                                                    public void onClick(QMUIDialog dialog, int index) {
                                                                                        Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                                                                        intent.putExtra("name",detail.getNickname());
                                                                                        intent.putExtra("id",detail.getId());
                                                                                        intent.putExtra("userid",detail.getUserid());
                                                                                        startActivityForResult(intent, 200);
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                })
                                                                                .create(mCurrentDialogStyle).show();
                                                                    }else{
                                                                        Toast.makeText(ServicerDetailActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                                @Override
                                                                public void onFailure(Call<CodeAndMsg> call, Throwable t) { }
                                                            });
                                                            // The dialog closes at once, before the getPhone
                                                            // reply arrives.
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create(mCurrentDialogStyle).show();
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }
                            // A failed getInfoCountBlack request is ignored and the tap has no
                            // effect.
                            @Override public void onFailure(Call<CommonData> call, Throwable t) { }
                        });
                    }
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_save_mobile_sm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the "sm" call handler, but inserts a contact instead of calling, does
                // not send addCallCount, and shows an error toast when an exception is caught.
                if(userid > 0){
                    // The owner is again offered identity verification rather than saving their
                    // own number.
                    if(userid == detail.getUserid()){
                        new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                .setMessage("请先完成实名认证，其他用户联系您将不扣通宝！")
                                .addAction("暂不实名", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "我要实名", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        Intent intent = new Intent(ServicerDetailActivity.this, UpdateIdCardActivity.class);
                                        startActivityForResult(intent, 200);
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();
                    }else{
                        // Same getCreatere check as the call path: 1 opens the contact editor at
                        // once.
                        UserFunction.request2.getInfoCountBlack(userid).enqueue( new Callback<CommonData>(){
                            @Override
                            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                                try {
                                    if(response.body().getCreatere()==1){
                                        // ACTION_INSERT with the RawContacts content type opens
                                        // the contacts app's new-contact editor, prefilled with
                                        // the nickname and mobile number.
                                        Intent intent = new Intent(Intent.ACTION_INSERT);
                                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                        intent.putExtra(ContactsContract.Intents.Insert.NAME,detail.getNickname())
                                                .putExtra(ContactsContract.Intents.Insert.PHONE,detail.getMobile());
                                        startActivity(intent);
                                    }else{
                                        // canCall above 0 skips the charge confirmation, as in the
                                        // call path.
                                        if(canCall > 0){
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME,detail.getNickname())
                                                    .putExtra(ContactsContract.Intents.Insert.PHONE,detail.getMobile());
                                            startActivity(intent);
                                            // 可以拨打电话
                                            new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                    .setMessage("快来给他一个好评吧")
                                                    .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                                            intent.putExtra("name",detail.getNickname());
                                                            intent.putExtra("id",detail.getId());
                                                            intent.putExtra("userid",detail.getUserid());
                                                            startActivityForResult(intent, 200);
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create(mCurrentDialogStyle).show();
                                        }else{
                                            // 未实名认证的用户
                                            new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                    .setMessage("未实名认证用户，请谨慎联系。第一次保存电话需花费10通宝~")
                                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                        @Override
                                                        public void onClick(QMUIDialog dialog, int index) {
                                                            // The same getPhone charge as the call path; status
                                                            // 0 opens the contact editor.
                                                            UserFunction.request.getPhone(userid,servicerid).enqueue( new Callback<CodeAndMsg>(){
                                                                @Override
                                                                public void onResponse(Call<CodeAndMsg> call, Response<CodeAndMsg> response) {
                                                                    if(response.body().getStatus() == 0){
                                                                        Intent intent = new Intent(Intent.ACTION_INSERT);
                                                                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                                                        intent.putExtra(ContactsContract.Intents.Insert.NAME,detail.getNickname())
                                                                                .putExtra(ContactsContract.Intents.Insert.PHONE,detail.getMobile());
                                                                        startActivity(intent);
                                                                        // Marks the number as paid for, so the next tap in
                                                                        // either "sm" row goes straight through.
                                                                        canCall = 1;
                                                                        new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                                                                                .setMessage("快来给他一个好评吧")
                                                                                .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                                                                    @Override
                                                                                    public void onClick(QMUIDialog dialog, int index) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                })
                                                                                .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                                                    @Override
                                                                                    public void onClick(QMUIDialog dialog, int index) {
                                                                                        Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                                                                        intent.putExtra("name",detail.getNickname());
                                                                                        intent.putExtra("id",detail.getId());
                                                                                        intent.putExtra("userid",detail.getUserid());
                                                                                        startActivityForResult(intent, 200);
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                })
                                                                                .create(mCurrentDialogStyle).show();
                                                                    }else{
                                                                        Toast.makeText(ServicerDetailActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                                @Override
                                                                public void onFailure(Call<CodeAndMsg> call, Throwable t) { }
                                                            });
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create(mCurrentDialogStyle).show();
                                        }
                                    }
                                }catch (Exception e){

                                    // Any exception in the check, such as a null body, shows an
                                    // operation-error toast.
                                    Toast.makeText(ServicerDetailActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override public void onFailure(Call<CommonData> call, Throwable t) { }
                        });
                    }
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call count is sent before the login check, so taps from logged-out viewers
                // are counted too.
                UserFunction.request.addCallCount(servicerid).enqueue( new Callback<String>(){
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) { }
                });
                // Handler for the row shown to profiles that passed the sfzz/sfzf check: no charge
                // checks, only a login check.
                if(userid > 0){
                    // 可以拨打电话
                    UserFunction.callPhone(detail.getMobile(),ServicerDetailActivity.this);
                    // The review prompt is shown right after the call is started.
                    new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                            .setMessage("快来给他一个好评吧")
                            .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                    intent.putExtra("name",detail.getNickname());
                                    intent.putExtra("id",detail.getId());
                                    intent.putExtra("userid",detail.getUserid());
                                    startActivityForResult(intent, 200);
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }

            }
        });

        ((LinearLayout)findViewById(R.id.servicerdetail_save_mobile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the direct call row, saving needs only a login, with no charge or count
                // request.
                if(userid > 0){
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME,detail.getNickname())
                            .putExtra(ContactsContract.Intents.Insert.PHONE,detail.getMobile());
                    // The review prompt is built right after the contacts editor is launched.
                    startActivity(intent);

                    new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                            .setMessage("快来给他一个好评吧")
                            .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                                    intent.putExtra("name",detail.getNickname());
                                    intent.putExtra("id",detail.getId());
                                    intent.putExtra("userid",detail.getUserid());
                                    startActivityForResult(intent, 200);
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Toast.makeText(ServicerDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });

        ((ImageView)findViewById(R.id.servicerdetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the profile without a result.
                finish();
            }
        });

        ((TextView)findViewById(R.id.servicerdetail_dangning)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommend button is visible only under the dnauth, dnadmin and authcode
                // check in the profile callback.
                new QMUIDialog.MessageDialogBuilder(ServicerDetailActivity.this)
                        .setMessage("确定推荐吗？获得推荐后期可分享他的旺财主页！")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Sends the viewer's authcode and id, the servicer id and the
                                // profile owner's user id, and shows whatever text the server
                                // returns.
                                UserFunction.request.dnAuthentication(authcode,userid,servicerid,detail.getUserid()).enqueue( new Callback<String>(){
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        Toast.makeText(ServicerDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                    }
                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) { }
                                });
                                // The dialog closes without waiting for the reply.
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        });


        ilistMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this profile, giving the servicer id, the
                // owner's user id and the nickname.
                Intent intent = new Intent(ServicerDetailActivity.this, ImpressionListActivity.class);
                intent.putExtra("servicerid",servicerid);
                intent.putExtra("serviceruserid",detail.getUserid());
                intent.putExtra("servicerusername",detail.getNickname());
                startActivityForResult(intent, 200);
            }
        });
        ((TextView)findViewById(R.id.servicerdetail_noilist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-comments label doubles as a link to write the first comment.
                Intent intent = new Intent(ServicerDetailActivity.this, AuthCommentActivity.class);
                intent.putExtra("name",detail.getNickname());
                intent.putExtra("id",detail.getId());
                intent.putExtra("userid",detail.getUserid());
                startActivityForResult(intent, 200);
            }
        });
        dlistMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full activity list for the profile owner, with the owner's name and
                // avatar for display.
                Intent intent = new Intent(ServicerDetailActivity.this, AuthDynamicListActivity.class);
                intent.putExtra("serviceruserid",detail.getUserid());
                intent.putExtra("username",detail.getNickname());
                intent.putExtra("userface",detail.getRealface());
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Fetches this profile's comments and either fills the list and its "more" link or shows the
     * empty label. The try only catches errors thrown before the request is queued, for example a
     * null `detail`, which shows a loading toast.
     */
    private void getImpression(){
        try{
            UserFunction.request.getAuthComment(servicerid,detail.getUserid(),5).enqueue( new Callback<List<AuthComment>>(){
                @Override
                public void onResponse(Call<List<AuthComment>> call, Response<List<AuthComment>> response) {
                    // The server's list replaces the field, and a null body is treated as zero
                    // results, which shows the empty label.
                    impressionList = response.body();
                    int resultCount = impressionList == null ? 0 : impressionList.size();
                    if(resultCount > 0){
                        // Nested scrolling is turned off so drags on this list are not dispatched
                        // as nested scrolls to its parent.
                        ilistWrap.setNestedScrollingEnabled(false);
                        // A new layout manager and adapter are built for each response instead of
                        // updating an existing adapter.
                        ilistManager = new LinearLayoutManager(ServicerDetailActivity.this);
                        ilistWrap.setLayoutManager(ilistManager);
                        ilistAdapter = new AuthCommentItemAdapter(impressionList,ServicerDetailActivity.this);
                        ilistWrap.setAdapter(ilistAdapter);
                        ((AuthCommentItemAdapter) ilistAdapter).setOnItemClickListener(new AuthCommentItemAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int userId) {
                                Intent intent =new Intent(ServicerDetailActivity.this, UserZoneActivity.class);
                                intent.putExtra("id",userId);
                                startActivityForResult(intent, 200);
                            }
                        });
                        ((TextView)findViewById(R.id.servicerdetail_noilist)).setVisibility(View.GONE);
                        // The list and its "more" link stay hidden until at least one comment
                        // arrives.
                        ilistWrap.setVisibility(View.VISIBLE);
                        ilistMore.setVisibility(View.VISIBLE);
                    }else{
                        ((TextView)findViewById(R.id.servicerdetail_noilist)).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<AuthComment>> call, Throwable t) { }
            });
        }catch (Exception e){
            Toast.makeText(ServicerDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the profile owner's recent activity and fills the activity list the same way
     * getImpression fills the comments. A null `detail` thrown before queueing leads to the
     * loading toast.
     */
    private void getDynamic(){
        try{
            UserFunction.request.getAuthDynamic(3,detail.getUserid()).enqueue( new Callback<List<CommonListItem>>(){
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    dynamicList = response.body();
                    // A null body counts as zero results and shows the empty label.
                    int resultCount = dynamicList == null ? 0 : dynamicList.size();
                    if(resultCount > 0){
                        dlistWrap.setNestedScrollingEnabled(false);
                        dlistManager = new LinearLayoutManager(ServicerDetailActivity.this);
                        dlistWrap.setLayoutManager(dlistManager);
                        // The adapter also gets the owner's avatar and nickname, so each item can
                        // show its author without another request.
                        dlistAdapter = new AuthDynamicAdapter(dynamicList,ServicerDetailActivity.this,detail.getRealface(),detail.getNickname());
                        dlistWrap.setAdapter(dlistAdapter);
                        ((AuthDynamicAdapter) dlistAdapter).setOnItemClickListener(new AuthDynamicAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id,String type) {
                                // The item type string picks the detail screen; any type other
                                // than these five is ignored on tap.
                                if(type.equals("question_content")){
                                    UserFunction.toQuestionDetail(ServicerDetailActivity.this,QuestionDetailWapActivity.class,id);
                                }else if(type.equals("default_content")){
                                    UserFunction.toNewsDetail(ServicerDetailActivity.this,NewsDetailActivity.class,id);
                                }else if(type.equals("wenku_content")){
                                    UserFunction.toLibraryDetail(ServicerDetailActivity.this,LibraryDetailActivity.class,id);
                                }else if(type.equals("password")){
                                    // Unlike the other types, this one is opened directly with the
                                    // id as an extra and not through a UserFunction helper.
                                    Intent intent = new Intent(ServicerDetailActivity.this, PasswordtoolDetailActivity.class);
                                    intent.putExtra("id",id);
                                    startActivityForResult(intent, 200);
                                }else if (type.equals("micro")){
                                    UserFunction.toMicroDetail(ServicerDetailActivity.this,MicroDetailActivity.class,id);
                                }
                            }
                        });
                        ((TextView)findViewById(R.id.servicerdetail_nodlist)).setVisibility(View.GONE);
                        dlistWrap.setVisibility(View.VISIBLE);
                        dlistMore.setVisibility(View.VISIBLE);
                    }else{
                        ((TextView)findViewById(R.id.servicerdetail_nodlist)).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) { }
            });
        }catch (Exception e){
            Toast.makeText(ServicerDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the album tiles from detail.getPhotos() right away, without a request. The owner sees
     * every photo, with "审核中" over unapproved ones and a delete/view dialog on tap. Other viewers
     * see only approved photos and open a banner of them. With 5 photos of which 2 have check !=
     * 1, the owner sees 5 tiles, a visitor sees 3, and photoCount is 5 either way.
     */
    private void getPhotosO(){
        try{
            // A null photo list throws and is caught below, showing the loading toast; an empty
            // list adds nothing and leaves the block hidden.
            if(detail.getPhotos().size() >0){
                photoRes = detail.getPhotos();
                // The count includes unapproved photos, so the owner's limit of 8 counts pending
                // ones too.
                photoCount = photoRes.size();
                for(int i=0;i<photoCount;i++){
                    if(userid == detail.getUserid()){
                        RelativeLayout rl = new RelativeLayout(this);
                        // Each tile is a square of tmpWidth pixels, with the image cropped to fill
                        // it.
                        rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
                        ImageView iv = new ImageView(this);

                        // Made final so the click listener below can capture this photo's path.
                        final String imgUrl = photoRes.get(i).getImgpath();

                        Glide.with(this).load("https://new.appsite.example" + imgUrl).into(iv);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        rl.addView(iv);

                        // Any check other than 1 counts as pending review and gets the centred
                        // label.
                        if(photoRes.get(i).getCheck() != 1){
                            TextView tv = new TextView(this);
                            tv.setText("审核中");
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            tv.setLayoutParams(lp);
                            rl.addView(tv);
                        }
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tile itself is passed along so a successful delete can
                                // remove exactly this view from the float layout.
                                delOrView(imgUrl,photoWrap,v);
                            }
                        });
                        photoWrap.addView(rl);
                    }else{
                        // Non-owners only see photos whose check is 1; other photos are skipped
                        // and leave no tile.
                        if(photoRes.get(i).getCheck() == 1){
                            RelativeLayout rl = new RelativeLayout(this);
                            rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
                            ImageView iv = new ImageView(this);
                            final String imgUrl = photoRes.get(i).getImgpath();
                            Glide.with(this).load("https://new.appsite.example" + imgUrl).into(iv);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            rl.addView(iv);

                            // Each approved URL is added in the order the tiles are built, so the
                            // banner receives them in display order.
                            photoPrama.add("https://new.appsite.example" + imgUrl);
                            rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 预览
                                    String[] photo = photoPrama.toArray(new String[photoPrama.size()]);
                                    Intent intent = new Intent(ServicerDetailActivity.this, ImageShowBannerActivity.class);
                                    intent.putExtra("photo",photo);
                                    startActivityForResult(intent, 200);
                                }
                            });
                            photoWrap.addView(rl);
                        }
                    }

                }
                ((LinearLayout)findViewById(R.id.servicerdetail_photos_block)).setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // Reached when `detail` or its photo list is unusable.
            Toast.makeText(ServicerDetailActivity.this, "数据加载中", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens one image full screen; the stored path is relative, so the host prefix is added.
     */
    private void viewImg(String imagePath){
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putExtra("url","https://new.appsite.example" + imagePath);
        startActivityForResult(intent, 200);
    }

    /**
     * Offers delete or view for one of the owner's tiles. The url is the relative path, which
     * serves both as the delete key and, through viewImg, as the image to show.
     */
    private void delOrView(final String url, final QMUIFloatLayout wrap, final View v){
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("操作相册")
                .addAction("删除", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Sends the relative path, the owner's authcode and ids, and the literal
                        // "album" as the category of the item to delete.
                        UserFunction.request.deleteAlbum(url,authcode,userid,servicerid,"album").enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // isSuccessful means an HTTP 2xx status. Only then is the tile
                                // removed and the count reduced, which can let the add tile accept
                                // another photo under the limit of 8.
                                if(response.isSuccessful()){
                                    wrap.removeView(v);
                                    photoCount = photoCount - 1;
                                }
                                // The server's reply text is shown whether or not the status was
                                // 2xx.
                                Toast.makeText(ServicerDetailActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                            }
                            // A failed delete request is ignored: the tile stays and the count is
                            // unchanged.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                            }
                        });
                        // The dialog closes before the delete reply arrives.
                        dialog.dismiss();
                    }
                })
                .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Viewing opens the single-image screen, not the banner used for visitors.
                        viewImg(url);
                        dialog.dismiss();

                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Handles the three steps of the upload chain: the picker result (request 1) starts uCrop, a
     * successful crop is shown and uploaded, and any cancelled or failed step resets canApply so
     * the add tile works again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker branch: the first selected image is copied through uCrop into a new file next to
        // the original.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            albumSelected = Matisse.obtainResult(data);
            try{
                // Turns the content Uri into a filesystem path; the new file name is built from
                // it.
                String normalPath = UserUri2File.getPath(ServicerDetailActivity.this,albumSelected.get(0));
                // Keeps the directory part of the path: "/sdcard/Pictures/a.jpg" becomes
                // "/sdcard/Pictures", and the output is "/sdcard/Pictures/<current millis>.jpg". A
                // path without "/" makes substring(0, -1) throw, and that is caught below.
                String dir = normalPath.substring(0,normalPath.lastIndexOf("/"));
                newOutStr = dir+"/"+System.currentTimeMillis()+".jpg";
                // uCrop writes its output to this file Uri, and the crop branch later reads the
                // same newOutStr path.
                Uri destinationUri = Uri.fromFile(new File(newOutStr));
                UCrop.Options options = new UCrop.Options();
                // Quality is on the 0–100 JPEG scale, so 10 gives heavily compressed output.
                options.setCompressionQuality(10);  // 设置剪切的图片的质量
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));    // 设置顶部标题栏的背景颜色
                options.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite));  // 设置顶部标题栏的字体颜色
                options.setToolbarTitle("编辑照片");  // 设置标题栏标题
                options.setHideBottomControls(true);  // 隐藏底部工具栏
                options.setFreeStyleCropEnabled(true);   // 剪切框是否可以自由调整
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));  //状态栏的颜色
                // The crop result comes back to this method under UCrop.REQUEST_CROP.
                UCrop.of(albumSelected.get(0),destinationUri)
                        .withOptions(options)
                        .start(this);
            }catch (Exception e){
                // Reset so the owner can try again after a path or uCrop setup error; the
                // exception text is shown as is.
                canApply = 1;
                Toast.makeText(ServicerDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The output Uri is only used to show the preview; the upload reads the file from
            // newOutStr.
            final Uri resultUri = UCrop.getOutput(data);

            // The tile gets the same square size and "审核中" label as pending photos in getPhotosO.
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
            final ImageView iv = new ImageView(this);
            Glide.with(ServicerDetailActivity.this).load(resultUri).into(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rl.addView(iv);

            TextView tv = new TextView(ServicerDetailActivity.this);
            tv.setText("审核中");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(lp);
            rl.addView(tv);

            // A newly added tile has no delete/view dialog; tapping it only asks the user to
            // reopen the page first.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ServicerDetailActivity.this, "新上传的图片请先返回上页再操作", Toast.LENGTH_LONG).show();
                }
            });
            photoWrap.addView(rl);

            try{
                // Builds a multipart form with one file part named "albumphoto" and passes its
                // parts list to uploadAlbum.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                builder.addFormDataPart("albumphoto","albumphoto", RequestBody.create(MediaType.parse("multipart/form-data"),new File(newOutStr)));
                List<MultipartBody.Part> parts = builder.build().parts();

                // The upload is tagged with the owner's authcode, user id and servicer id.
                UserFunction.request.uploadAlbum(parts,authcode,userid,servicerid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Any HTTP reply, whatever its status, ends the upload: canApply returns
                        // to 1, the count goes up by one and the server's text is shown.
                        canApply = 1;
                        photoCount = photoCount + 1;
                        Toast.makeText(ServicerDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        canApply = 1;
                        // A transport failure removes the preview tile and leaves photoCount
                        // unchanged.
                        photoWrap.removeView(rl);
                        Toast.makeText(ServicerDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                });
            }catch (Exception e){
                // Reset when building the request throws, so the add tile can be used again.
                canApply = 1;
                Toast.makeText(ServicerDetailActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();
            }


        } else if (requestCode == 1 || requestCode == UCrop.REQUEST_CROP) {
            canApply = 1;
            try{
                // UCrop.getError reads the error extra from data; a null data or a null error
                // throws and the plain back toast is shown instead.
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(ServicerDetailActivity.this, cropError.toString(), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(ServicerDetailActivity.this, "返回", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 权限申请封装
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The result is forwarded to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granting only logs a line; no pending action is resumed here.
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Only a permanent denial of some permission opens the settings dialog; an ordinary denial
        // does nothing.
        if(EasyPermissions.somePermissionPermanentlyDenied(ServicerDetailActivity.this, perms)){
                new AppSettingsDialog.Builder(this)
                        .setTitle("授权通知")
                        .setRationale("上传照片必须获取您的相册权限，请前往设置")
                        .build()
                        .show();

        }
    }
}
