/*
 * Shows one company's profile page. onCreate takes the company id from the intent and fetches the
 * company record once. Its reply fills the header, contact and website links, staff avatars,
 * certificates, photos, products, custom tools, posts and review tags. The record is kept in the
 * shared detail field, which the share, call and comment buttons check for null before use. When
 * the viewer's id equals the record's owner id, the page also offers editing: an add-photo tile
 * that runs pick, crop and upload through onActivityResult, an add-tool button, and edit dialogs
 * for products and tools. Edit screens opened with request code 144 that return 2144 close this
 * page, so the next visit loads fresh data.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import dn.roc.fire114.activity.micro.AddAuthDiytoolActivity;
import dn.roc.fire114.adapter.AuthCommentItemAdapter;
import dn.roc.fire114.adapter.AuthDynamicAdapter;
import dn.roc.fire114.adapter.ProductAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthComment;
import dn.roc.fire114.data.AuthDynamicExamine;
import dn.roc.fire114.data.AuthenticationInfo;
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
 * Implements the EasyPermissions callbacks so that onRequestPermissionsResult can pass the
 * system's permission answers on to onPermissionsGranted or onPermissionsDenied below.
 */
public class CompanyDetailActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Screen metrics from UserFunction.getDisplay. Only widthPixels is read, to work out the photo
     * tile size in onCreate.
     */
    private DisplayMetrics dm;
    /**
     * Stays -2 unless the intent carries an "id" extra. onCreate loads the page only when the id
     * is above zero, so the default and any non-positive id both end in the error toast and
     * finish().
     */
    private int companyid = -2;
    /**
     * Viewer's id. It is compared with detail.getUserid() to decide which owner-only controls
     * appear, and it is sent with the detail, upload and delete requests.
     */
    private int userid = -1;
    /**
     * Viewer's auth code. Editing actions count a length of more than two characters as logged in,
     * so the default "0" fails that check.
     */
    private String authcode = "0";
    /**
     * Float layout that holds the photo tiles in the order they are added: existing photos from
     * getPhotosO, then the owner's add tile, then tiles for uploads made in this session.
     */
    private QMUIFloatLayout photoWrap;
    /**
     * Product list, filled from detail by getProducts without a further request.
     */
    private RecyclerView plistWrap;
    /**
     * Review-tag list, filled by the getImpression request.
     */
    private RecyclerView ilistWrap;
    /**
     * Posts list, filled by the getDynamic request.
     */
    private RecyclerView dlistWrap;
    /**
     * Each adapter is created only when its data arrives. It is then cast to its concrete type so
     * that the item click listener can be attached.
     */
    private RecyclerView.Adapter plistAdapter;
    private RecyclerView.Adapter ilistAdapter;
    private RecyclerView.Adapter dlistAdapter;
    private RecyclerView.LayoutManager plistManager;
    private RecyclerView.LayoutManager ilistManager;
    private RecyclerView.LayoutManager dlistManager;
    /**
     * "More posts" link. getDynamic makes it visible only when posts came back, and by then detail
     * is already set for its click handler.
     */
    private LinearLayout dlistMore;
    /**
     * Row that receives one avatar per staff user listed in detail.getBelongusers().
     */
    private LinearLayout belongWrap;
    /**
     * Image view filled with the company avatar on each share tap, then handed to the share sheet.
     */
    private ImageView thumb;
    /**
     * Three fixed slots for custom tools. getDiytools fills slot n from tool n, and the child at
     * index 1 of each slot must be a TextView, because the tool name is written there through a
     * cast.
     */
    private LinearLayout tool1Wrap;
    private LinearLayout tool2Wrap;
    private LinearLayout tool3Wrap;
    /**
     * Copied from detail.getCanCall(). A value above zero selects the first call branch, and the
     * second branch sets it to 1 after dialing, so later taps in this session take the first
     * branch.
     */
    private int canCall = 0;
    /**
     * Upload lock: 1 lets the add tile open the picker, 0 means a pick, crop or upload is in
     * progress. Every exit path in onActivityResult for the picker or the crop sets it back to 1,
     * except the crop-success path, which waits for the upload callback.
     */
    private int canApply = 1;
    /**
     * Side of a square photo tile in pixels. The 300 holds only until onCreate derives the real
     * size from the screen width.
     */
    private int tmpWidth = 300;
    /**
     * Dialog theme passed to create() for every QMUIDialog on this page.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Replaced by the body of the review-tag reply and passed to its adapter.
     */
    private List<AuthComment> impressionList = new ArrayList<>();
    /**
     * Replaced by detail.getProducts(). The edit and view dialogs index into it with the adapter
     * position they receive.
     */
    private List<AuthDynamicExamine> productList = new ArrayList<>();
    //服务动态库
    private List<CommonListItem> dynamicList = new ArrayList<>();
    /**
     * Company record from getCompanyDetail. It is null until the reply arrives, and every get*
     * helper below reads it, so they run only from inside that reply.
     */
    private AuthenticationInfo detail;
    //相册
    private List<AuthDynamicExamine> photoRes = new ArrayList<>();
    /**
     * Full URLs of approved photos, gathered only when the viewer is not the owner. Each tile's
     * click turns the whole list into an array for the banner viewer.
     */
    private List<String> photoPrama = new ArrayList<>();
    /**
     * Set from the photo list size in getPhotosO and then moved by the upload and delete
     * callbacks. Only the add tile's limit check reads it.
     */
    private int photoCount = 0;
    /**
     * 100dp converted to pixels and rounded by adding 0.5 before the int cast: density 2.75 gives
     * 275.5, which becomes 275.
     */
    private int wpx = 0;
    //图片选择
    private List<Uri> albumSelected = new ArrayList<>();
    /**
     * Output path of the crop. It is set when cropping starts and read again when the cropped file
     * is uploaded, so the crop branch of onActivityResult depends on the picker branch having run
     * first.
     */
    private String newOutStr = "";

    //自定义工具
    private List<AuthDynamicExamine> diyTools = new ArrayList<>();

    /**
     * Reads the id and login data, sizes the photo tiles, binds views, then starts the detail
     * request. Everything that depends on data is filled inside that request's callback, while the
     * buttons further down are wired at once and guard against detail being null where they need
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_companydetail);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A missing extra yields -2, which the check below rejects.
        companyid = getIntent().getIntExtra("id", -2);

        //登陆者基本信息
        userid = UserFunction.getUseridSimple(this);
        // userid and authcode are read once here and are not refreshed while the page is open.
        authcode = UserFunction.getAuthCode(this);

        dm = UserFunction.getDisplay(this);

        // Worked example: density 3.0 gives 300.5, cast to 300 px.
        wpx = (int) (this.getResources().getDisplayMetrics().density * 100 + 0.5f);
        // Example: widthPixels 1080 with wpx 300 gives (1080 - 300) / 3 = 260, so each photo tile
        // is 260 px square, three to a row of the remaining width.
        tmpWidth = (dm.widthPixels - wpx)/3;

        // The photo views are bound before the request so that getPhotosO and the add tile, which
        // run in the reply, find them ready.
        photoWrap = (QMUIFloatLayout) findViewById(R.id.companydetail_photos);

        plistWrap = (RecyclerView) findViewById(R.id.companydetail_plist);
        ilistWrap = (RecyclerView) findViewById(R.id.companydetail_ilist);
        dlistWrap = (RecyclerView) findViewById(R.id.companydetail_dlist);
        dlistMore = (LinearLayout) findViewById(R.id.companydetail_dlist_more);

        tool1Wrap = (LinearLayout) findViewById(R.id.companydetail_tool1);
        tool2Wrap = (LinearLayout) findViewById(R.id.companydetail_tool2);
        tool3Wrap = (LinearLayout) findViewById(R.id.companydetail_tool3);

        // Only positive ids are requested. Anything else shows "参数错误" and closes the page without
        // any request.
        if(companyid > 0) {

            //获取企业详情
            UserFunction.request.getCompanyDetail(companyid, userid).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    // A reply with no body, such as an error status, leaves detail null and takes
                    // the else branch below, which closes the page.
                    detail = response.body();
                    if(detail != null) {

                        // Any exception while filling the page lands in the catch below, which
                        // shows a toast and closes the page. Examples are a null address, website
                        // or list read with .length() or .size().
                        try {
                            // Loads the company avatar cropped to a circle.
                            Glide.with(CompanyDetailActivity.this).load(detail.getRealface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.companydetail_userface));
                            ((TextView) findViewById(R.id.companydetail_name)).setText(detail.getRealname());

                            //声望值_访客
                            ((TextView) findViewById(R.id.companydetail_score_guest)).setText(detail.getScore() + "声望值    " + detail.getGuest() + "访客");
                            // An address longer than 11 characters is cut to its first 10 plus
                            // "...": a 15-character address shows 10 characters and the ellipsis,
                            // while one of exactly 11 is shown whole. The full address is also
                            // written to the address field further down.
                            if(detail.getAddress().length() > 11) {
                                ((TextView) findViewById(R.id.companydetail_address_top)).setText(detail.getAddress().substring(0, 10) + "...");
                            }else {
                                ((TextView) findViewById(R.id.companydetail_address_top)).setText(detail.getAddress());
                            }

                            //签名
                            ((TextView) findViewById(R.id.companydetail_sign)).setText(detail.getJob());

                            //简介
                            ((TextView) findViewById(R.id.companydetail_intro)).setText(detail.getIntro());

                            //法人 注资 企业类型 信用代码 成立日期 企业状态
                            ((TextView) findViewById(R.id.companydetail_legalperson)).setText(detail.getLegalperson());
                            ((TextView) findViewById(R.id.companydetail_capital)).setText(detail.getCapital() + " 万元");
                            ((TextView) findViewById(R.id.companydetail_companytype)).setText(detail.getCompanytype());
                            ((TextView) findViewById(R.id.companydetail_socialcode)).setText(detail.getSocialcode());
                            ((TextView) findViewById(R.id.companydetail_birthday)).setText(detail.getBirthday());
                            ((TextView) findViewById(R.id.companydetail_companystate)).setText(detail.getCompanystate());

                            //经营范围 住所
                            ((TextView) findViewById(R.id.companydetail_business)).setText(detail.getBusiness());
                            ((TextView) findViewById(R.id.companydetail_address)).setText(detail.getAddress());

                            //是否可打电话评论
                            canCall = detail.getCanCall();

                            //有无网址
                            if(detail.getWebsite().length() > 0) {
                                ((LinearLayout) findViewById(R.id.companydetail_website)).setOnClickListener(new View.OnClickListener() {
                                    // Tapping the website row first shows a confirm dialog. Only
                                    // "继续前往" opens the link in the in-app web page.
                                    @Override
                                    public void onClick(View view) {
                                        // Built and shown anew on every tap, so no dialog state is
                                        // kept between taps.
                                        new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                                .setMessage("您即将跳转进入第三方网站，请注意您的账号和财产安全。")
                                                .addAction("继续前往", new QMUIDialogAction.ActionListener() {
                                                    @Override
                                                    public void onClick(QMUIDialog dialog, int index) {
                                                        // The website string from detail goes through as
                                                        // "linkpath" unchanged.
                                                        Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                        intent.putExtra("linkpath", detail.getWebsite());
                                                        // Request code 200 is not handled in
                                                        // onActivityResult, so returning from this screen
                                                        // changes nothing here.
                                                        startActivityForResult(intent, 200);
                                                        // The dialog is dismissed after the web page has
                                                        // been started.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .addAction(0, "关闭弹窗", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                    @Override
                                                    public void onClick(QMUIDialog dialog, int i) {
                                                        // Only closes the dialog.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create(mCurrentDialogStyle).show();
                                    }
                                });
                                ((LinearLayout) findViewById(R.id.companydetail_website)).setVisibility(View.VISIBLE);
                            }

                            //无所属用户时可认领
                            if(detail.getUserid() == 0) {
                                ((TextView) findViewById(R.id.companydetail_renling)).setOnClickListener(new View.OnClickListener() {
                                    // Opens the claim screen for this company and hides the claim
                                    // button right away, whatever that screen later returns.
                                    @Override
                                    public void onClick(View view) {
                                        // A company whose owner id is 0 is the only case that
                                        // shows this button.
                                        Intent intent = new Intent(CompanyDetailActivity.this, CompanyActSimpleActivity.class);
                                        intent.putExtra("companyid", detail.getId());
                                        startActivityForResult(intent, 200);
                                        ((TextView) findViewById(R.id.companydetail_renling)).setVisibility(View.GONE);
                                    }
                                });
                                ((TextView) findViewById(R.id.companydetail_renling)).setVisibility(View.VISIBLE);
                            }

                            //隶属员工
                            if(detail.getBelongusers().size() > 0) {
                                // Looked up only when there are staff users to show.
                                belongWrap = (LinearLayout) findViewById(R.id.companydetail_belong);
                                // Each staff user gets one avatar view, added in list order.
                                for (AuthenticationInfo user : detail.getBelongusers()) {
                                    ImageView im = new ImageView(CompanyDetailActivity.this);
                                    // Avatars are circle-cropped and loaded at 100 by 100 px.
                                    Glide.with(CompanyDetailActivity.this).load(user.getRealface()).transform(new CircleCrop()).override(100,100).into(im);
                                    im.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Tapping an avatar opens that staff user's detail
                                            // page with their own id, not the company id.
                                            Intent intent = new Intent(CompanyDetailActivity.this, ServicerDetailActivity.class);
                                            // user is the loop variable of the enhanced for, so
                                            // each listener keeps its own user.
                                            intent.putExtra("id", user.getId());
                                            startActivityForResult(intent, 200);
                                        }
                                    });
                                    belongWrap.addView(im);
                                }
                                ((HorizontalScrollView) findViewById(R.id.companydetail_belong_wrap)).setVisibility(View.VISIBLE);
                            }

                            //获取证书
                            if(detail.getZhengshu().size() > 0) {
                                // Each certificate string becomes one bordered text chip in the
                                // float layout, which wraps chips onto new lines.
                                int zslength = detail.getZhengshu().size();
                                QMUIFloatLayout zs_wrap = (QMUIFloatLayout) findViewById(R.id.companydetail_zs_wrap);
                                for (int i = 0; i < zslength; i++) {
                                    TextView zstv = new TextView(CompanyDetailActivity.this);
                                    // Opaque dark gray text.
                                    zstv.setTextColor(0xff333333);
                                    zstv.setTextSize(14);
                                    zstv.setText(detail.getZhengshu().get(i));
                                    // Padding is in raw pixels, not dp.
                                    zstv.setPadding(40, 10, 40, 10);
                                    zstv.setBackgroundResource(R.drawable.authentication_zs_border_radius);
                                    zs_wrap.addView(zstv);
                                }
                                ((LinearLayout) findViewById(R.id.companydetail_zs_block)).setVisibility(View.VISIBLE);
                            }

                            // Runs before the owner's add tile is appended below, so that tile
                            // comes after the existing photos.
                            getPhotosO();

                            // getProducts and getDiytools build their sections from detail at
                            // once, while getDynamic and getImpression start their own requests
                            // and fill in later.
                            getProducts();

                            //自定义工具
                            getDiytools();

                            //动态
                            getDynamic();

                            //获取印象标签
                            getImpression();

                            //当前用户是否是照片所属用户
                            if(userid == detail.getUserid()) {
                                // Owner only: an add tile in the same square size as the photo
                                // tiles.
                                ImageView im = new ImageView(CompanyDetailActivity.this);
                                Glide.with(CompanyDetailActivity.this)
                                        .load(R.mipmap.authholder)
                                        .override(tmpWidth)
                                        .into(im);

                                // The add tile checks login, then the upload lock, then the photo
                                // limit, in that order.
                                im.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Logged in here means a positive id and an auth code
                                        // longer than two characters.
                                        if(userid > 0 && authcode.length() > 2) {
                                            if(canApply == 1) {
                                                // photoCount is the server's photo count, pending
                                                // photos included, plus one for each upload answered
                                                // and minus one for each deletion in this session.
                                                // So the cap of 8 counts photos
                                                // still awaiting approval.
                                                if(photoCount >= 8) {
                                                    Toast.makeText(CompanyDetailActivity.this, "图片数量达到上限", Toast.LENGTH_LONG).show();
                                                }else {
                                                    // The lock is taken before the picker opens, so a
                                                    // second tap during pick, crop or upload shows
                                                    // "已经有照片在上传中".
                                                    canApply=0;
                                                    // The picker result comes back to onActivityResult
                                                    // with request code 1.
                                                    UserFunction.diyMatisse(CompanyDetailActivity.this, 1, 1);
                                                }
                                            }else {
                                                Toast.makeText(CompanyDetailActivity.this, "已经有照片在上传中", Toast.LENGTH_LONG).show();
                                            }
                                        }else {
                                            Toast.makeText(CompanyDetailActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Added after the existing photos that getPhotosO put in the
                                // layout.
                                photoWrap.addView(im);

                                ((LinearLayout) findViewById(R.id.companydetail_photos_block)).setVisibility(View.VISIBLE);

                                //自定义工具
                                ((ImageView) findViewById(R.id.companydetail_diytool)).setOnClickListener(new View.OnClickListener() {
                                    // diyTools holds the tools loaded from detail, and there are
                                    // three slots, so a fourth tool is refused.
                                    @Override
                                    public void onClick(View view) {
                                        if(diyTools.size() >=3) {
                                            Toast.makeText(CompanyDetailActivity.this, "自定义工具最多3个", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // Login is checked only after the limit check.
                                            if (userid > 0 && authcode.length() > 2) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, AddAuthDiytoolActivity.class);
                                                intent.putExtra("companyid", companyid);
                                                // Request code 144: a 2144 result from this screen
                                                // closes the page in onActivityResult.
                                                startActivityForResult(intent, 144);
                                            } else {
                                                Toast.makeText(CompanyDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                                ((LinearLayout) findViewById(R.id.companydetail_diytool_wrap)).setVisibility(View.VISIBLE);
                            }

                        }catch (Exception e){
                            // The catch wraps the whole fill step, so one bad field closes the
                            // page even when the other sections were already drawn.
                            Toast.makeText(CompanyDetailActivity.this, "该用户修改信息，需重新审核", Toast.LENGTH_LONG).show();
                            // finish() runs straight after the toast.
                            finish();
                        }
                    }else {
                        // A null body ends the page the same way as a bad id.
                        Toast.makeText(CompanyDetailActivity.this, "参数错误", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                // A network failure shows a notice and closes the page.
                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                    Toast.makeText(CompanyDetailActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        }else {
            // Reached when the intent id is not positive; the detail request is never sent.
            Toast.makeText(CompanyDetailActivity.this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
        }

        //分享
        ((ImageView) findViewById(R.id.companydetail_share)).setOnClickListener(new View.OnClickListener() {
            // Share needs the loaded record for its id, name, job line and avatar.
            @Override
            public void onClick(View view) {
                // The share button is wired before the reply arrives, so a tap can come while
                // detail is still null.
                if (detail == null) {
                    Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The thumb view is filled with the avatar just before it is passed to the share
                // sheet.
                thumb = (ImageView) findViewById(R.id.companydetail_thumb);
                Glide.with(CompanyDetailActivity.this).load(detail.getRealface()).into(thumb);

                // Passes the company id as text, a title made of the name in quotes plus a suffix,
                // the job line as the subtitle, a base link, and the avatar URL.
                UserFunction.showSimpleBottomSheetGrid(CompanyDetailActivity.this, CompanyDetailActivity.this, thumb, String.valueOf(detail.getId()), "“" + detail.getRealname() + "” 的名片", detail.getJob(), "https://www.company.example/index/connection/mbdetail?i=", detail.getRealface());
            }
        });

        //打电话 增加点击量
        ((LinearLayout) findViewById(R.id.companydetail_call)).setOnClickListener(new View.OnClickListener() {
            // The call button records a click, checks the record and login, dials the company,
            // then offers to write a review.
            @Override
            public void onClick(View view) {
                //增加点击量
                UserFunction.request.addCallCount(companyid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

                // Same loading guard as the share button.
                if (detail == null) {
                    Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a logged-in viewer (positive id) can dial.
                if (userid > 0) {
                    // Both branches dial the same number and show the same review prompt. The
                    // second branch also sets canCall to 1, so later taps in this session take the
                    // first branch.
                    if (canCall > 0) {
                        // The number comes from detail.getMobile().
                        UserFunction.callPhone(detail.getMobile(), CompanyDetailActivity.this);

                        //打完电话，推荐去点评
                        new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                .setMessage("快来给他一个好评吧")
                                .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // "暂不点评" only closes the prompt.
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int i) {
                                        // The review screen gets the company name, company id and
                                        // owner id, the same three extras as the comment link
                                        // below.
                                        Intent intent = new Intent(CompanyDetailActivity.this, AuthCommentActivity.class);
                                        intent.putExtra("name", detail.getRealname());
                                        intent.putExtra("id", detail.getId());
                                        intent.putExtra("userid", detail.getUserid());
                                        startActivityForResult(intent, 200);
                                        dialog.dismiss();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();

                    } else {
                        UserFunction.callPhone(detail.getMobile(), CompanyDetailActivity.this);
                        // Marks that a call was made in this session.
                        canCall = 1;

                        //打完电话，推荐去点评
                        new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                .setMessage("快来给他一个好评吧")
                                .addAction("暂不点评", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "我要点评", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int i) {
                                        // Same review screen and extras as in the first branch.
                                        Intent intent = new Intent(CompanyDetailActivity.this, AuthCommentActivity.class);
                                        intent.putExtra("name", detail.getRealname());
                                        intent.putExtra("id", detail.getId());
                                        intent.putExtra("userid", detail.getUserid());
                                        startActivityForResult(intent, 200);
                                        dialog.dismiss();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();
                    }
                } else {
                    // Logged-out viewers get a login prompt and no call is made.
                    Toast.makeText(CompanyDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });

        //返回
        ((ImageView) findViewById(R.id.companydetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the page. No result is set for the screen that opened it.
                finish();
            }
        });

        //评论跳转
        ((TextView) findViewById(R.id.companydetail_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comment link guard, since it is wired before detail loads.
                if (detail == null) {
                    Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the review screen for this company with the same three extras as the call
                // prompt.
                Intent intent = new Intent(CompanyDetailActivity.this, AuthCommentActivity.class);
                intent.putExtra("name", detail.getRealname());
                intent.putExtra("id", detail.getId());
                intent.putExtra("userid", detail.getUserid());
                startActivityForResult(intent, 200);
            }
        });

        //服务商动态更多
        dlistMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the owner's full post list with the owner id, name and avatar from detail.
                Intent intent = new Intent(CompanyDetailActivity.this, AuthDynamicListActivity.class);
                intent.putExtra("serviceruserid", detail.getUserid());
                intent.putExtra("username", detail.getRealname());
                intent.putExtra("userface", detail.getRealface());
                startActivityForResult(intent, 200);
            }
        });

        //印象评价更多
        ((TextView) findViewById(R.id.companydetail_ilist_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full review-tag list. It passes companyid from the intent together
                // with the owner id and name from detail.
                Intent intent = new Intent(CompanyDetailActivity.this, ImpressionListActivity.class);
                // servicerid is the company id from the intent, not detail.getId().
                intent.putExtra("servicerid", companyid);
                // This link is made visible only in getImpression after tags load, and by then
                // detail is already set.
                intent.putExtra("serviceruserid", detail.getUserid());
                intent.putExtra("servicerusername", detail.getRealname());
                startActivityForResult(intent, 200);
            }
        });
    }

    //获取动态
    private void getDynamic() {
        // The try guards only the building of the request, where detail is read. The reply arrives
        // later and is handled inside the callback.
        try {
            // Fetches posts for the owner user id. The leading 3 is passed through unchanged.
            UserFunction.request.getAuthDynamic(3, detail.getUserid()).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    // A reply with no body leaves dynamicList null, so the empty-state text is
                    // shown.
                    dynamicList = response.body();
                    if(dynamicList != null && dynamicList.size() > 0) {
                        // Turns off the list's own nested scrolling so it scrolls along with the
                        // page.
                        dlistWrap.setNestedScrollingEnabled(false);
                        dlistManager = new LinearLayoutManager(CompanyDetailActivity.this);
                        dlistWrap.setLayoutManager(dlistManager);
                        // Every row gets the owner's avatar and name from detail.
                        dlistAdapter = new AuthDynamicAdapter(dynamicList, CompanyDetailActivity.this, detail.getRealface(), detail.getRealname());
                        dlistWrap.setAdapter(dlistAdapter);

                        ((AuthDynamicAdapter) dlistAdapter).setOnItemClickListener(new AuthDynamicAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, String type) {
                                // Routes a tapped post by its type string. An unknown type does
                                // nothing.
                                if (type.equals("question_content")) {
                                    UserFunction.toQuestionDetail(CompanyDetailActivity.this, QuestionDetailWapActivity.class, id);
                                } else if (type.equals("default_content")) {
                                    UserFunction.toNewsDetail(CompanyDetailActivity.this, NewsDetailActivity.class, id);
                                } else if (type.equals("wenku_content")) {
                                    UserFunction.toLibraryDetail(CompanyDetailActivity.this, LibraryDetailActivity.class, id);
                                } else if(type.equals("password")) {
                                    // Password items open their detail screen directly with the
                                    // id, under request code 200.
                                    Intent intent = new Intent(CompanyDetailActivity.this, PasswordtoolDetailActivity.class);
                                    intent.putExtra("id", id);
                                    startActivityForResult(intent, 200);
                                } else if(type.equals("micro")){
                                    // Micro items go through UserFunction like the other content
                                    // types.
                                    UserFunction.toMicroDetail(CompanyDetailActivity.this,MicroDetailActivity.class,id);
                                }

                            }
                        });

                        ((TextView) findViewById(R.id.companydetail_nodlist)).setVisibility(View.GONE);
                        // The list and its "more" link are shown only when at least one post came
                        // back.
                        dlistWrap.setVisibility(View.VISIBLE);
                        dlistMore.setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) findViewById(R.id.companydetail_nodlist)).setVisibility(View.VISIBLE);
                    }
                }

                // On failure neither the list nor the empty notice is shown, so the section stays
                // as the layout left it.
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

                }
            });
        }catch (Exception e) {
            // Reached when detail cannot be read at call time.
            Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }
    }

    //评论标签
    private void getImpression() {
        // Review tags are fetched for this company and its owner. The last argument, 0, is passed
        // through unchanged.
        try {
            // Uses companyid from the intent together with the owner id from detail.
            UserFunction.request.getAuthComment(companyid, detail.getUserid(), 0).enqueue(new Callback<List<AuthComment>>() {
                @Override
                public void onResponse(Call<List<AuthComment>> call, Response<List<AuthComment>> response) {
                    // A reply with no body leaves the list null, which shows the empty-state text.
                    impressionList = response.body();
                    if (impressionList != null && impressionList.size() > 0) {
                        // Same non-scrolling list setup as the posts list.
                        ilistWrap.setNestedScrollingEnabled(false);
                        ilistManager = new LinearLayoutManager(CompanyDetailActivity.this);
                        ilistWrap.setLayoutManager(ilistManager);
                        ilistAdapter = new AuthCommentItemAdapter(impressionList, CompanyDetailActivity.this);
                        ilistWrap.setAdapter(ilistAdapter);

                        ((AuthCommentItemAdapter) ilistAdapter).setOnItemClickListener(new AuthCommentItemAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int userId) {
                                // A tapped tag opens the zone of the user who wrote it, using the
                                // id the adapter hands back.
                                Intent intent = new Intent(CompanyDetailActivity.this, UserZoneActivity.class);
                                intent.putExtra("id", userId);
                                startActivityForResult(intent, 200);
                            }
                        });

                        ((TextView) findViewById(R.id.companydetail_noilist)).setVisibility(View.GONE);
                        // The list and its "more" link appear together, only when tags exist.
                        ilistWrap.setVisibility(View.VISIBLE);

                        ((TextView) findViewById(R.id.companydetail_ilist_more)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) findViewById(R.id.companydetail_noilist)).setVisibility(View.VISIBLE);
                    }
                }

                // On failure neither the list nor the empty notice changes.
                @Override
                public void onFailure(Call<List<AuthComment>> call, Throwable t) {

                }
            });
        }catch (Exception e) {
            Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }
    }

    //获取产品
    private void getProducts() {
        // Products come with detail, so the list is built at once without a request. A null
        // product list throws inside the try and shows the toast.
        try {
            productList = detail.getProducts();
            // An empty list leaves the product block hidden.
            if(productList.size() > 0) {
                plistWrap.setNestedScrollingEnabled(false);
                plistManager = new LinearLayoutManager(CompanyDetailActivity.this);
                plistWrap.setLayoutManager(plistManager);
                // The adapter reports plain taps, the add action and item choices through the
                // listener below.
                plistAdapter = new ProductAdapter(productList, CompanyDetailActivity.this);
                plistWrap.setAdapter(plistAdapter);

                ((ProductAdapter) plistAdapter).setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String url) {
                        // A plain item tap shows the image URL the adapter passes.
                        Intent intent = new Intent(CompanyDetailActivity.this, ImageShowActivity.class);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 200);
                    }

                    @Override
                    public void onClickAdd() {
                        // Adding a product needs the same login test as the photo tile.
                        if(userid > 0 && authcode.length() > 2) {
                            Intent intent = new Intent(CompanyDetailActivity.this, AddAuthProductActivity.class);
                            intent.putExtra("companyid", companyid);
                            // Request code 144, so a 2144 result closes the page.
                            startActivityForResult(intent, 144);
                        }else {
                            Toast.makeText(CompanyDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onClickChoose(int pos) {
                        // The owner gets an edit-or-view dialog, while other viewers go straight
                        // to the product link.
                        if(userid == detail.getUserid()) {
                            //当前用户是否是所属用户
                            new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                    .setMessage("操作产品")
                                    .addAction("编辑", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int i) {
                                            // The edit screen is opened under request code 144
                                            // with the product's current fields, so it opens
                                            // pre-filled.
                                            Intent intent = new Intent(CompanyDetailActivity.this, AddAuthProductActivity.class);
                                            intent.putExtra("companyid", companyid);
                                            // Product image paths are relative, so the image host
                                            // prefix is added before passing the path on.
                                            intent.putExtra("imgpath", "https://new.company.example" + productList.get(pos).getImgpath());
                                            intent.putExtra("name", productList.get(pos).getName());
                                            intent.putExtra("sloger", productList.get(pos).getSloger());
                                            intent.putExtra("sp", productList.get(pos).getSp());
                                            intent.putExtra("website", productList.get(pos).getWebsite());
                                            // The list position is passed so the edit screen can
                                            // refer to this product.
                                            intent.putExtra("position", pos);
                                            startActivityForResult(intent, 144);
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int i) {
                                            // An empty website shows a toast instead of opening
                                            // the web page.
                                            if(productList.get(pos).getWebsite().length() > 0) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", productList.get(pos).getWebsite());
                                                startActivityForResult(intent, 200);
                                            }else {
                                                Toast.makeText(CompanyDetailActivity.this, "您还没有添加网址", Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }else {
                            // Non-owners open the product link directly, or see a toast when it is
                            // empty.
                            if(productList.get(pos).getWebsite().length() > 0) {
                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                intent.putExtra("linkpath", productList.get(pos).getWebsite());
                                startActivityForResult(intent, 200);
                            }else {
                                Toast.makeText(CompanyDetailActivity.this, "该产品无外链", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                ((RelativeLayout) findViewById(R.id.companydetail_products_block)).setVisibility(View.VISIBLE);
            }
        }catch (Exception e) {
            // Reached when detail or its product list cannot be read.
            Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }
    }

    //自定义工具
    private void getDiytools() {

        // Fills up to three fixed tool slots from detail.getDiytools(). Entries past the third are
        // not shown.
        try {
            diyTools = detail.getDiytools();
            // The index picks the slot: 0 uses tool1Wrap, 1 uses tool2Wrap, 2 uses tool3Wrap.
            for (int i=0; i<diyTools.size(); i++) {
                if(i==0) {
                    ((TextView) tool1Wrap.getChildAt(1)).setText(diyTools.get(i).getName());
                    // Slot 0 click: the owner gets an edit-or-view dialog, while other viewers get
                    // a confirm dialog before the link opens.
                    tool1Wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ownership is checked at tap time against the id read at onCreate.
                            if(userid == detail.getUserid()) {
                                //当前用户是否是所属用户
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("操作工具")
                                        .addAction("编辑", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                // Editing sends the slot index as "toolindex" along
                                                // with the current name and link, under request code
                                                // 144.
                                                Intent intent = new Intent(CompanyDetailActivity.this, AddAuthDiytoolActivity.class);
                                                intent.putExtra("companyid", companyid);
                                                intent.putExtra("toolindex", 0);
                                                intent.putExtra("name", diyTools.get(0).getName());
                                                intent.putExtra("link", diyTools.get(0).getLink());
                                                startActivityForResult(intent, 144);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                // View opens the tool's link in the in-app web page.
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(0).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }else {
                                // Non-owners must confirm with "继续前往" before the link opens.
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("您即将跳转进入第三方工具，请注意您的账号和财产安全。")
                                        .addAction("继续前往", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(0).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "关闭弹窗", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }
                        }
                    });
                    // A slot becomes visible when its tool has check 1, or always for the owner,
                    // so the owner also sees unapproved tools.
                    if(diyTools.get(i).getCheck() == 1 || userid == detail.getUserid()) {
                        tool1Wrap.setVisibility(View.VISIBLE);
                    }
                } else if(i == 1) {
                    ((TextView) tool2Wrap.getChildAt(1)).setText(diyTools.get(i).getName());
                    // Slot 1 works as slot 0 but reads diyTools.get(1) and sends toolindex 1.
                    tool2Wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(userid == detail.getUserid()) {
                                //当前用户是否是所属用户
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("操作工具")
                                        .addAction("编辑", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, AddAuthDiytoolActivity.class);
                                                intent.putExtra("companyid", companyid);
                                                intent.putExtra("toolindex", 1);
                                                intent.putExtra("name", diyTools.get(1).getName());
                                                intent.putExtra("link", diyTools.get(1).getLink());
                                                startActivityForResult(intent, 144);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(1).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }else {
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("您即将跳转进入第三方工具，请注意您的账号和财产安全。")
                                        .addAction("继续前往", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(1).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "关闭弹窗", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }
                        }
                    });
                    // Same visibility rule as slot 0.
                    if(diyTools.get(i).getCheck() == 1 || userid == detail.getUserid()) {
                        tool2Wrap.setVisibility(View.VISIBLE);
                    }
                } else if(i == 2) {
                    ((TextView) tool3Wrap.getChildAt(1)).setText(diyTools.get(i).getName());
                    // Slot 2 works as slot 0 but reads diyTools.get(2) and sends toolindex 2.
                    tool3Wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(userid == detail.getUserid()) {
                                //当前用户是否是所属用户
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("操作工具")
                                        .addAction("编辑", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, AddAuthDiytoolActivity.class);
                                                intent.putExtra("companyid", companyid);
                                                intent.putExtra("toolindex", 2);
                                                intent.putExtra("name", diyTools.get(2).getName());
                                                intent.putExtra("link", diyTools.get(2).getLink());
                                                startActivityForResult(intent, 144);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(2).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }else {
                                new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                                        .setMessage("您即将跳转进入第三方工具，请注意您的账号和财产安全。")
                                        .addAction("继续前往", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, WapDetailActivity.class);
                                                intent.putExtra("linkpath", diyTools.get(2).getLink());
                                                startActivityForResult(intent, 200);
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "关闭弹窗", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int i) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }
                        }
                    });
                    // Same visibility rule as slot 0.
                    if(diyTools.get(i).getCheck() == 1 || userid == detail.getUserid()) {
                        tool3Wrap.setVisibility(View.VISIBLE);
                    }
                }

            }
        }catch (Exception e) {
            // Reached when detail or its tool list cannot be read.
            Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_SHORT).show();
        }
    }

    //获取相册
    private void getPhotosO() {
        // Builds photo tiles from detail.getPhotos(). The owner sees every photo and can delete
        // it, while other viewers see only approved ones and open them in a banner viewer.
        try {
            // With no photos nothing is drawn here. The owner's block is still made visible later
            // in onCreate.
            if (detail.getPhotos().size() > 0) {
                photoRes = detail.getPhotos();
                // Counts every photo, pending or not, because it is the full list size.
                photoCount = photoRes.size();
                for (int i = 0; i < photoCount; i++) {
                    //当前用户是否是照片所属用户
                    if (userid == detail.getUserid()) {
                        // Owner tile: a square of side tmpWidth holding a center-cropped image.
                        RelativeLayout rl = new RelativeLayout(this);
                        rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
                        ImageView im = new ImageView(this);
                        // The relative path is kept for delOrView, which sends it unchanged to the
                        // delete request, while viewImg adds the host prefix itself.
                        final String imgUrl = photoRes.get(i).getImgpath();
                        Glide.with(this).load("https://new.company.example" + imgUrl).into(im);
                        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        rl.addView(im);
                        // Photos whose check is not 1 get a centered "审核中" label over the image.
                        if(photoRes.get(i).getCheck() != 1) {
                            TextView tv = new TextView(this);
                            tv.setText("审核中");
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            tv.setLayoutParams(lp);

                            rl.addView(tv);
                        }

                        // Tapping an owner tile opens the delete-or-view dialog for that tile.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                delOrView(imgUrl, photoWrap, view);
                            }
                        });

                        photoWrap.addView(rl);
                    } else {
                        // Non-owners see only approved photos, so the order of tiles follows the
                        // order of the approved entries.
                        if(photoRes.get(i).getCheck() == 1) {
                            RelativeLayout rl = new RelativeLayout(this);
                            rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
                            ImageView im = new ImageView(this);
                            final String imgpath = photoRes.get(i).getImgpath();
                            Glide.with(this).load("https://new.company.example" + imgpath).into(im);
                            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            rl.addView(im);

                            // Each shown URL is added to photoPrama in tile order.
                            photoPrama.add("https://new.company.example" + imgpath);
                            rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The array is built at tap time from the whole list, so every
                                    // tile opens the same full set of approved photos.
                                    String[] ph = photoPrama.toArray(new String[photoPrama.size()]);
                                    Intent intent = new Intent(CompanyDetailActivity.this, ImageShowBannerActivity.class);
                                    intent.putExtra("photo", ph);
                                    startActivityForResult(intent, 200);
                                }
                            });
                            photoWrap.addView(rl);
                        }
                    }
                }
                ((LinearLayout) findViewById(R.id.companydetail_photos_block)).setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // Reached when detail or its photo list cannot be read.
            Toast.makeText(CompanyDetailActivity.this, "数据加载中", Toast.LENGTH_LONG).show();
        }
    }

    //查看具体某个图片
    private void viewImg(String path) {
        // Shows one photo full screen. path is relative and gets the image host prefix.
        Intent intent = new Intent(CompanyDetailActivity.this, ImageShowActivity.class);
        intent.putExtra("url", "https://new.company.example" + path);
        startActivityForResult(intent, 200);
    }

    //查看或删除图片
    private void delOrView(String url, QMUIFloatLayout wrap, View v) {
        // Owner-only dialog for one photo tile: delete sends a request and removes the tile on
        // success, while view opens it full screen.
        new QMUIDialog.MessageDialogBuilder(CompanyDetailActivity.this)
                .setMessage("操作相册")
                .addAction("删除", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int i) {
                        // The relative path, auth code, viewer id and company id go to the delete
                        // request with the type "album".
                        UserFunction.request.deleteAlbum(url, authcode, userid, companyid, "album").enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // The tile is removed and photoCount lowered on a successful reply,
                                // and the reply text is shown as is.
                                if (response.isSuccessful()) {
                                    // v is the tapped tile, so only that tile leaves the layout.
                                    wrap.removeView(v);
                                    photoCount -= 1;
                                }
                                Toast.makeText(CompanyDetailActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                        // The dialog closes at once, without waiting for the delete reply.
                        dialog.dismiss();
                    }
                })
                .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int i) {
                        // Opens the photo full screen and closes the dialog.
                        viewImg(url);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Handles four cases in order: picker result, crop result, 2144 from an edit screen, and any
     * other result of the picker or the crop. Other request codes, such as 200, fall through with
     * no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker success: the first picked image is handed to the cropper.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            // Only element 0 is used, since the picker is opened for one image.
            albumSelected = Matisse.obtainResult(data);

            try {
                // Resolves the picked Uri to a file path, so the crop output can sit in the same
                // folder.
                String path = UserUri2File.getPath(CompanyDetailActivity.this, albumSelected.get(0));
                // Keeps the folder part of the path: "/storage/Pictures/a.jpg" gives
                // "/storage/Pictures/<millis>.jpg", a new file named after the current time in
                // milliseconds.
                int indexDian = path.lastIndexOf("/");
                newOutStr = path.substring(0, indexDian) + "/" + System.currentTimeMillis() + ".jpg";

                // The crop writes its output to this file, which the upload branch reads back
                // through newOutStr.
                Uri destinationUri = Uri.fromFile(new File(newOutStr));
                UCrop.Options options = new UCrop.Options();
                // JPEG quality 10 out of 100, so the upload is small.
                options.setCompressionQuality(10);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite));
                options.setToolbarTitle("编辑照片");
                // Hides the crop screen's bottom controls and allows free-form crop boxes.
                options.setHideBottomControls(true);
                options.setFreeStyleCropEnabled(true);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                // The crop result comes back here with UCrop.REQUEST_CROP.
                UCrop.of(albumSelected.get(0), destinationUri).withOptions(options).start(CompanyDetailActivity.this);
            }catch (Exception e) {
                // A failure before the crop starts releases the lock and shows the exception text.
                canApply=1;
                Toast.makeText(CompanyDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }else if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped Uri is only displayed. The upload reads the same file through newOutStr.
            final Uri resultUri = UCrop.getOutput(data);

            //先显示审核中的新图片
            RelativeLayout rl = new RelativeLayout(this);
            // Builds a tile in the same square size with a "审核中" label so the new photo shows
            // before the upload finishes.
            rl.setLayoutParams(new ViewGroup.LayoutParams(tmpWidth, tmpWidth));
            // Padding in pixels, set only on tiles for new uploads.
            rl.setPadding(20,10,0,10);
            ImageView im = new ImageView(this);
            Glide.with(this).load(resultUri).into(im);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rl.addView(im);
            TextView tv = new TextView(this);
            tv.setText("审核中");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(lp);
            rl.addView(tv);

            // New tiles have no delete option. Tapping them asks the user to leave the page first.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(CompanyDetailActivity.this, "新上传的图片请先退出再操作", Toast.LENGTH_LONG).show();
                }
            });

            // Appended after the add tile, so new uploads appear at the end.
            photoWrap.addView(rl);

            try {
                // Sends the cropped file as one multipart form part named "albumphoto".
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                File file1 = new File(newOutStr);
                builder.addFormDataPart("albumphoto", "albumphoto", RequestBody.create(MediaType.parse("multipart/form-data"), file1));
                List<MultipartBody.Part> list = builder.build().parts();
                // The upload also carries the auth code, viewer id and company id.
                UserFunction.request.uploadAlbum(list, authcode, userid, companyid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Any reply, whatever its status, releases the lock, raises photoCount and
                        // shows the server's text.
                        canApply=1;
                        photoCount += 1;
                        Toast.makeText(CompanyDetailActivity.this, response.body(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure releases the lock and removes the tile that was shown
                        // in advance.
                        canApply=1;
                        photoWrap.removeView(rl);
                        Toast.makeText(CompanyDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                });
            }catch (Exception e) {
                // Building the request failed, so the lock is released. The tile added above stays
                // in the layout.
                canApply=1;
                Toast.makeText(CompanyDetailActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == 144 && resultCode == 2144) {
            // An edit screen opened with request 144 returned 2144. The page closes so that the
            // next visit shows the changed data.
            Toast.makeText(CompanyDetailActivity.this, "操作成功，请重新进入！", Toast.LENGTH_SHORT).show();
            finish();
        }else if(requestCode == 1 || requestCode == UCrop.REQUEST_CROP) {
            // A cancelled picker or crop lands here. The upload lock is released.
            canApply=1;
            // A cancelled pick or crop often has no data or no error in it. getError or toString
            // then throws, and the catch shows "返回" instead of an error.
            try {
                Throwable cropError = UCrop.getError(data);
                Toast.makeText(this, cropError.toString(), Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission answer goes to the platform first, then to EasyPermissions, which calls
        // one of the two methods below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, CompanyDetailActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A granted permission only writes a line to standard output.
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog is shown only when at least one denied permission was denied
        // permanently, so the system prompt can no longer ask.
        if (EasyPermissions.somePermissionPermanentlyDenied(CompanyDetailActivity.this, perms)) {
            new AppSettingsDialog.Builder(CompanyDetailActivity.this).setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }
}
