/*
 * Static helpers that the app's screens share. They read the logged-in user's fields from the
 * "userInfo" preferences and launch detail screens for a result with request code 200. They also
 * hold three Retrofit clients, show the share grid and the collection/error list sheets, and build
 * image uploads. Image upload runs in order: diyMatisse opens the picker, addPicked is called with
 * the picker result to fill a Uri list and its thumbnails, and imageParts turns that same list
 * into multipart parts. Time helpers work in whole epoch seconds, which getItembankAuth uses to
 * allow item-bank download and upload only once per 24 hours.
 */
package dn.roc.fire114.common;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.MultiExampaperActivity;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserFunction {

    /**
     * The id is stored as a string and parsed, so a missing key gives -1; a stored value that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int getUseridSimple(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        int userid = Integer.parseInt(sp.getString("userid", "-1"));
        return userid;
    }

    /**
     * Returns the saved authcode, or "0" when none has been written; getUserToken and
     * getUserRecommend below follow the same pattern with the keys utoken and recommend.
     */
    public static String getAuthCode(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        String authcode = sp.getString("authcode","0");
        return authcode;
    }

    public static String getUserToken(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        String utoken = sp.getString("utoken","0");
        return utoken;
    }

    public static String getUserRecommend(Context mContext){
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        String recommend = sp.getString("recommend","0");
        return recommend;
    }

    /**
     * The list order is fixed as mscore, magree, mfans, mguest, so callers read the values by
     * position. Each missing key gives "-1".
     */
    public static List<String> getMineZone(Context mContext){
        List<String> mineZoneList = new ArrayList<>();
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        mineZoneList.add(sp.getString("mscore","-1"));
        mineZoneList.add(sp.getString("magree","-1"));
        mineZoneList.add(sp.getString("mfans","-1"));
        mineZoneList.add(sp.getString("mguest","-1"));
        return mineZoneList;
    }

    /**
     * Starts clz for a result with request code 200 and passes the item id under the "id" extra;
     * the caller's onActivityResult sees 200 when the screen returns.
     */
    public static void toNewsDetail(Activity mActivity, Class<?> clz,String dataid){
        Intent intent2newsdetai = new Intent(mActivity,clz);
        intent2newsdetai.putExtra("id",dataid);
        mActivity.startActivityForResult(intent2newsdetai,200);
    }

    /**
     * Same as the overload above, plus adid under the "cid" extra.
     */
    public static void toNewsDetail(Activity mActivity, Class<?> clz,String dataid,String adid){
        Intent intent2newsdetai = new Intent(mActivity,clz);
        intent2newsdetai.putExtra("id",dataid);
        intent2newsdetai.putExtra("cid",adid);
        mActivity.startActivityForResult(intent2newsdetai,200);
    }

    /**
     * toDnArticleDetail, toLibraryDetail, toMicroDetail and toQuestionDetail all repeat this
     * shape: only the target class differs, the key is always "id" and the request code always
     * 200.
     */
    public static void toDnArticleDetail(Activity mActivity, Class<?> clz,String dataid){
        Intent intent2newsdetai = new Intent(mActivity,clz);
        intent2newsdetai.putExtra("id",dataid);
        mActivity.startActivityForResult(intent2newsdetai,200);
    }

    public static void toLibraryDetail(Activity mActivity, Class<?> clz,String pdfid){
        Intent library2pdf = new Intent(mActivity,clz);
        library2pdf.putExtra("id",pdfid);
        mActivity.startActivityForResult(library2pdf,200);
    }

    public static void toMicroDetail(Activity mActivity, Class<?> clz,String videoid){
        Intent intent2micro = new Intent(mActivity,clz);
        intent2micro.putExtra("id",videoid);
        mActivity.startActivityForResult(intent2micro,200);
    }

    public static void toQuestionDetail(Activity mActivity, Class<?> clz,String articleid){
        Intent intent2qadetail = new Intent(mActivity,clz);
        intent2qadetail.putExtra("id",articleid);
        mActivity.startActivityForResult(intent2qadetail,200);
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call, so no call permission is involved.
     */
    public static void callPhone(String mobile, Activity mActivity){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:"+mobile));
        mActivity.startActivity(intent);
    }

    /**
     * An Activity supplies its own window manager, and any other context falls back to the system
     * service. The result is null when no manager is found or anything throws, so callers must
     * check for null.
     */
    public static DisplayMetrics getDisplay(Context mContext){
        try {
            WindowManager win = null;
            if (mContext instanceof Activity){
                Activity mActivity =  (Activity) mContext;
                win = mActivity.getWindowManager();
            }else{
                win = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            if(win != null){
                DisplayMetrics dm = new DisplayMetrics();
                win.getDefaultDisplay().getMetrics(dm);
                return dm;
            }
            return null;
        }catch (Exception ex){
            System.out.println(ex);
            return null;
        }
    }

    /**
     * Retrofit client for HttpMethod whose base URL is read from the system property
     * fire114.api.new, with the built-in default used when the property is unset. Retrofit
     * requires the base URL to end with "/".
     */
    public static HttpMethod request = new Retrofit.Builder()
            .baseUrl(System.getProperty("fire114.api.new", "https://new.quizapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HttpMethod.class);

    /**
     * Same interface against the host from fire114.api.www, using OkHttp's default timeouts.
     */
    public static HttpMethod request2 = new Retrofit.Builder()
            .baseUrl(System.getProperty("fire114.api.www", "https://www.quizapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HttpMethod.class);

    // 30 秒连接和读取超时
    private static OkHttpClient client30s = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    /**
     * Same host as request2. It differs only in using client30s, so its calls wait up to 30
     * seconds to connect and 30 seconds per read.
     */
    public static HttpMethod request3 = new Retrofit.Builder()
            .baseUrl(System.getProperty("fire114.api.www", "https://www.quizapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client30s)
            .build()
            .create(HttpMethod.class);

    /**
     * Share grid with five items tagged 0 to 4. Each target receives link + dataid joined as plain
     * text: link "a/" and dataid "42" share "a/42". Because logocustom is passed to both WeChat
     * calls and img to both QQ calls, each platform gets its own picture source.
     */
    public static void showSimpleBottomSheetGrid(Context mContext, final Activity mActivity, ImageView logocustom,final String dataid, final String title,final String keyword,final String link,final String img) {
        new QMUIBottomSheet.BottomGridSheetBuilder(mContext)
                .addItem(R.mipmap.wx, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.pyq, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.qq, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.qzone, "QZone", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.fuzhi, "复制链接", 4, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is the int given as the third argument of addItem above, which
                        // is why the cast to int lines up with the switch cases.
                        int tag = (int) itemView.getTag();
                        // A fresh WxApi and QqApi are made on every click, even though only one of
                        // them is used per tag.
                        WxApi wx = new WxApi();
                        QqApi qqa = new QqApi();
                        switch (tag){
                            case 0:
                                // The last argument is the WeChat scene: chat for the 微信 item and
                                // moments for the 朋友圈 item. The QQ items below pass 2 for QQ and 1 for QZone.
                                wx.WxShare(mContext,logocustom,link + dataid,title,keyword,SendMessageToWX.Req.WXSceneSession);
                                break;
                            case 1:
                                wx.WxShare(mContext,logocustom,link + dataid,title,keyword,SendMessageToWX.Req.WXSceneTimeline);
                                break;
                            case 2:
                                qqa.QqShare(mContext,mActivity,link + dataid,title,keyword,2,img);
                                break;
                            case 3:
                                qqa.QqShare(mContext,mActivity,link + dataid,title,keyword,1,img);
                                break;
                            case 4:
                                // Tag 4 is the last case, so the missing break cannot fall
                                // through. The link is copied and a long toast confirms the copy.
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(link + dataid);
                                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * List sheet over a chapter's collected or wrong questions, chosen by type ("collect" or
     * "error"); any other type only dismisses the sheet on click. Positions 0 and 1 open
     * MultiExampaperActivity in review or redo mode with chapterid. Position 2 asks for
     * confirmation and then empties the stored list in db for userid.
     */
    public static void showSimpleBottomSheetList(final Activity mActivity,final Context mContext,final int userid, boolean gravityCenter,boolean isSimple,boolean haveIcon,CharSequence title, final List<String> list,boolean allowDrag,boolean set_need_matched,final int chapterid,final String type,final SQLiteDatabase db) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mActivity);
        builder.setGravityCenter(gravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .setTitle(title)
                .setAddCancelBtn(isSimple)
                .setAllowDrag(allowDrag)
                .setNeedRightMark(set_need_matched)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        if (type.equals("collect")){
                            Intent exercise2multi = new Intent(mActivity, MultiExampaperActivity.class);
                            exercise2multi.putExtra("chapterid",chapterid);
                            // Positions from 3 up set no examtype, yet the activity is still
                            // started with only chapterid.
                            if (position == 0){
                                exercise2multi.putExtra("examtype","reviewcollect");
                            }else if(position == 1){
                                exercise2multi.putExtra("examtype","redocollect");
                            }else if(position == 2){
                                new QMUIDialog.MessageDialogBuilder(mContext)
                                        .setMessage("清空后不可恢复")
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "清空",QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {

                                                // Writes "[]" to the collection column of every
                                                // itembank_user_data row whose userid matches. There
                                                // is no undo, which is why the dialog warns first.
                                                ContentValues cv = new ContentValues();
                                                cv.put("collection","[]");
                                                db.update("itembank_user_data",cv,"userid=?",new String[]{String.valueOf(userid)});

                                                Toast.makeText(mContext, "已清除", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                                // The return keeps the exercise screen from starting. Clearing
                                // happens later, and only if the user confirms.
                                return;
                            }
                            mActivity.startActivityForResult(exercise2multi,200);
                        }else if(type.equals("error")){
                            Intent exercise2multi = new Intent(mActivity, MultiExampaperActivity.class);
                            exercise2multi.putExtra("chapterid",chapterid);
                            if (position == 0){
                                exercise2multi.putExtra("examtype","reviewerror");
                            }else if(position == 1){
                                exercise2multi.putExtra("examtype","redoerror");
                            }else if(position == 2){
                                new QMUIDialog.MessageDialogBuilder(mContext)
                                        .setMessage("清空后不可恢复")
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "清空",QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {

                                                ContentValues cv = new ContentValues();
                                                cv.put("erroranswer","[]");
                                                db.update("itembank_user_data",cv,"userid=?",new String[]{String.valueOf(userid)});

                                                Toast.makeText(mContext, "已清除", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                                return;
                            }
                            mActivity.startActivityForResult(exercise2multi,200);
                        }
                    }
                });

        // The checked index is set only when right marks are turned on; otherwise the builder
        // keeps its default.
        if (set_need_matched){
            builder.setCheckedIndex(40);
        }
        // Items are added in list order, so the position reported to onClick equals the index in
        // list. With haveIcon, every row gets the same itembankcollected drawable.
        for (int i = 0; i<list.size(); i++) {
            if(haveIcon){
                builder.addItem(ContextCompat.getDrawable(mContext, R.mipmap.itembankcollected), list.get(i));
            }else{
                builder.addItem(list.get(i));
            }
        }
        builder.build().show();
    }

    /**
     * The pattern needs the whole string to be 1 followed by exactly ten digits. "13912345678"
     * matches, while a ten-digit string or one with a "+86" prefix does not. A null mobile throws
     * from matcher.
     */
    public static boolean checkMobile(String mobile) {
        String re = "^1[0123456789]\\d{9}$";
        Pattern p = Pattern.compile(re);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public static void commonToast(Context mContext,String message){
        Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the image picker only when both storage permissions are held. Otherwise it explains
     * why and requests them with request code 99. The picker is not reopened after the permissions
     * are granted. requestCode is passed on as the picker's request code.
     */
    public static void diyMatisse(Activity mActivity ,int max_num,int requestCode){
        // Any exception, from permissions or from the picker, is printed and swallowed, so the
        // caller gets no signal that nothing opened.
        try{
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Both read and write storage must be held. If only one has been granted, the
            // explanation dialog is shown again.
            if (EasyPermissions.hasPermissions(mActivity,perms)){
                Matisse.from(mActivity)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(max_num)
                        .theme(R.style.Matisse_Diy)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCode);
            }else {
                // "不授权" just closes the dialog. "授权操作" starts the system request, and its result
                // goes to the activity's permission callback under code 99.
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle("授权相册信息")
                        .setMessage("上传您相册照片时需要获取您的相册权限");
                builder.addAction("授权操作", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        String rationale = "上传您相册照片时需要获取您的相册权限";
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        EasyPermissions.requestPermissions(mActivity, rationale, 99, perms);
                    }
                }).addAction(0, "不授权",QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                        .create(R.style.QMUI_Dialog).show();
            }
        }catch (Exception e){
            System.out.println(e);
        }
    }

    /** Adds the images picked through diyMatisse to selected, and a thumbnail of each to wrap. */
    public static void addPicked(Context mContext, Intent data, List<Uri> selected, ViewGroup wrap) {
        // URIs are appended to selected in picker order, so the thumbnail order in wrap matches
        // the later img0, img1… numbering in imageParts. Each thumbnail is a fixed 200×200 pixels
        // with 5 pixels of horizontal padding.
        for (Uri uri : Matisse.obtainResult(data)) {
            selected.add(uri);
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
            img.setPadding(5, 0, 5, 0);
            Glide.with(mContext).load(uri).into(img);
            wrap.addView(img);
        }
    }

    /**
     * The images as parts img0, img1, … with imgCount put in params, and the empty "holder" part that
     * keeps the body valid without images, as the publish forms send them.
     */
    public static List<MultipartBody.Part> imageParts(Context mContext, List<Uri> images, Map<String, String> params) {
        // Only the parts of this body are returned. The caller sends them next to params, which is
        // why imgCount is written into the map rather than into the body.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            for (int i = 0; i < images.size(); i++) {
                // Each Uri is resolved to a file path by UserUri2File.getPath. The part name is
                // "img" plus the index, and the file name is the index, so two images give
                // img0/"0" and img1/"1" with imgCount "2".
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(mContext, images.get(i))));
                builder.addFormDataPart("img" + i, String.valueOf(i), body);
            }
            params.put("imgCount", String.valueOf(images.size()));
        } catch (Exception e) {
            Toast.makeText(mContext, "请联系小助手帮助", Toast.LENGTH_LONG).show();
        }
        // The holder part is always added last, after success or failure, so the form has at least
        // one part even when images is empty.
        builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        return builder.build().parts();
    }

    /**
     * Sends count through ContentResolver.call to the launcher badge provider, naming this package
     * and its index activity as the badge owner. Any failure, such as the provider not existing on
     * the device, is printed and ignored.
     */
    public static void huaweiSetBadgeNum(int count,Context mContext){
      try {
          Bundle bunlde = new Bundle();
          bunlde.putString("package", "dn.roc.fire114");
          bunlde.putString("class", "dn.roc.fire114.activity.IndexActivity");
          bunlde.putInt("badgenumber",count);
          mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),"change_badge",null,bunlde);
      }catch (Exception ex){
          System.out.println(ex);
      }
    }

    /**
     * Returns the digest as 32 lowercase hex characters, and "" for null or empty input or if MD5
     * is unavailable. The bytes come from getBytes() in the platform default charset.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) { //判空
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder(); //用来接摘要值
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0–255 before conversion; the
                // padding below then keeps two digits per byte, so 0x0a gives "0a" rather than
                // "a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Asks the media scanner to index mFile so the file shows up in gallery apps. The scan runs
     * asynchronously with no callback, and only a synchronous exception leads to the toast.
     */
    public static void refreshDir(Context mContext,String mFile) {
        try{
            String[] paths = new String[]{mFile};
            MediaScannerConnection.scanFile(mContext, paths, null, null);
        }catch (Exception ex){
            Toast.makeText(mContext, "裁剪失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a removable chip to mFloatLayout: a rounded label with a 30-pixel close icon beside it.
     * A tap anywhere on the chip, not just on the icon, removes it from the layout.
     */
    public static void addPramaToView(Context mContext, final QMUIFloatLayout mFloatLayout,String pramaName,String chapterid){
        final LinearLayout tmpLinear = new LinearLayout(mContext);
        tmpLinear.setPadding(0,10,40,0);
        TextView textView = new TextView(mContext);
        textView.setPadding(10,5,10,5);
        textView.setBackgroundResource(R.drawable.authmodule_brand_background_radius);
        textView.setText(pramaName);
        ImageView imageView = new ImageView(mContext);
        Glide.with(mContext)
                .load(R.mipmap.closeadvan)
                .override(30)
                .into(imageView);
        tmpLinear.addView(textView);
        tmpLinear.addView(imageView);
        tmpLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatLayout.removeView(tmpLinear);
            }
        });
       mFloatLayout.addView(tmpLinear);
    }

    /**
     * Whole seconds since the epoch.
     */
    public static int getCurrentTimeSeconds(){
        return (int) (System.currentTimeMillis()/1000);
    }

    /**
     * The seconds are widened to long before multiplying by 1000 so the millisecond value cannot
     * overflow int. The date is formatted in the device's default time zone, so 0 gives
     * "1970-01-01 00:00:00" only where the zone is UTC.
     */
    public static String getFormatDate(int currentTimeStap){
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
        Long timestamp = Long.valueOf(currentTimeStap) * 1000L;
        String date = dtFormat.format(timestamp);
        return date;
    }

    /**
     * Each of the n characters is drawn independently from the 62 digits and ASCII letters. An n
     * of 0 or less gives "".
     */
    public static String getRandomStr(int n) {
        Random random = new Random();
        String sources = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String ranStr = "";
        for (int i = 0; i < n; i++) {
            ranStr += sources.charAt(random.nextInt(sources.length()));
        }
        return ranStr;
    }

    /**
     * t picks the timestamp kept in the "itembank" preferences: 1 for download, 2 for upload, and
     * any other value returns "none". The result is "ok" only when more than 86400 seconds have
     * passed since the saved time. A missing key reads as 0, so the first use is always "ok".
     */
    public static String getItembankAuth(Context mContext,int t,int saveFlag) {
        SharedPreferences itembankTimes = mContext.getSharedPreferences("itembank", Context.MODE_PRIVATE); //私有数据
        if (t == 1) {
            // The old time is read before saveFlag 1 stores now, so this call still answers for
            // the previous action. A call that returns "ok" and saves makes every call within the
            // next 24 hours return "none". commit writes synchronously.
            int downloadT = itembankTimes.getInt("download", 0);
            if (saveFlag == 1){
                SharedPreferences.Editor editor = itembankTimes.edit();
                editor.putInt("download", getCurrentTimeSeconds());
                editor.commit();
            }
            if(getCurrentTimeSeconds() - downloadT > 60 * 60 * 24){
                return "ok";
            }else{
                return "none";
            }
        } else if (t == 2) {
            int uploadT = itembankTimes.getInt("upload", 0);
            if (saveFlag == 1){
                SharedPreferences.Editor editor = itembankTimes.edit();
                editor.putInt("upload", getCurrentTimeSeconds());
                editor.commit();
            }
            if(getCurrentTimeSeconds() - uploadT > 60 * 60 * 24){
                return "ok";
            }else{
                return "none";
            }
        } else{
            return "none";
        }
    }

}
