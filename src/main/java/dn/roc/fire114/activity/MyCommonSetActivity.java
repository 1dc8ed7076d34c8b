/*
 * Lets a signed-in user view and edit profile settings: avatar, nickname, masked mobile number,
 * real-name status and shipping addresses. onCreate reads the stored user id, auth code and token,
 * and only when they pass a basic check does it fetch the profile through request2, fill the views
 * and wire the edit handlers; otherwise it shows a toast and finishes. Changing the avatar takes
 * two trips through onActivityResult: the gallery pick starts a square crop into a new file whose
 * path is kept in newOutStr, and the crop result is recorded in faceSelected and previewed. The
 * save handler then uploads that cropped file and the nickname through request, with canApply
 * blocking overlapping submissions.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.Address;
import dn.roc.fire114.data.AuthenticationInfo;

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

public class MyCommonSetActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * These three defaults match the logged-out values that the logout handler writes to
     * preferences.
     */
    private int userid=-1;
    private String authcode="0";
    private String userToken="0";
    private ImageView face;
    private EditText name;
    private TextView mobile;
    private TextView shimingT;
    private LinearLayout shiming,address;
    private LinearLayout addressesWrap;
    /**
     * Stays null until the profile response arrives, so the save handler checks it before reading
     * the existing avatar URL.
     */
    private AuthenticationInfo userInfo;
    /**
     * Starts empty, so opening the address panel before the profile loads shows only the
     * add-address button.
     */
    private List<Address> addressList=new ArrayList<>();
    private int addid=0;
    /**
     * Emptied on every new gallery pick and filled only when a crop succeeds, so a non-empty list
     * means newOutStr points at a finished crop.
     */
    private List<Uri> faceSelected = new ArrayList<>();
    /**
     * Absolute path of the crop output file; set during the pick stage and read at upload time.
     */
    private String newOutStr="";
    /**
     * 1 means no save request is in flight. Set to 0 just before the request is sent, and back to
     * 1 in both onResponse and onFailure.
     */
    private int canApply=1;
    /**
     * Full unmasked number, kept so it can be passed to ChangeMobileActivity while the screen
     * shows only the masked form.
     */
    private String mobileCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycommonset);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        userid=UserFunction.getUseridSimple(this);
        authcode=UserFunction.getAuthCode(this);
        userToken=UserFunction.getUserToken(this);

        face=(ImageView) findViewById(R.id.mycommonset_face);
        name=(EditText) findViewById(R.id.mycommonset_name);
        mobile=(TextView) findViewById(R.id.mycommonset_mobile);
        shiming=(LinearLayout) findViewById(R.id.mycommonset_shiming);
        address=(LinearLayout) findViewById(R.id.mycommonset_address);
        shimingT=(TextView) findViewById(R.id.mycommonset_shiming_type);

        // Requires an auth code of at least 3 characters and a positive user id. The logout, back
        // and change-mobile handlers below are wired after this if/else, so they are set up in
        // both branches.
        if(authcode.length()>=3&&userid>=1){
            // Runs asynchronously. Any exception inside the try, such as a null body, is
            // swallowed, and every view after the failing step keeps its previous content.
            UserFunction.request2.appcommonset(userToken).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    try{
                        userInfo=response.body();

                        Glide.with(MyCommonSetActivity.this)
                            .load(userInfo.getRealface())
                            .transform(new CircleCrop())
                            .into(face);
                        name.setText(userInfo.getRealname());
                        mobileCode=userInfo.getMobile();
                        // Expects at least 11 characters and keeps the first 3 and the last 4; for
                        // example, 12345678901 is shown as 123****8901.
                        mobile.setText(mobileCode.substring(0, 3)+"****"+mobileCode.substring(7, 11));

                        // Status 3, 2 and 1 each get their own label, with blue for 3 and red for
                        // 2 and 1; any other value hides the row entirely.
                        if(userInfo.getShiming()==3){
                            shimingT.setText("已实名");
                            shimingT.setTextColor(0xFF3368E7);
                            shiming.setVisibility(View.VISIBLE);
                        }else if(userInfo.getShiming()==2){
                            shimingT.setText("旺财人脉信息待审核");
                            shimingT.setTextColor(0xFFE74943);
                            shiming.setVisibility(View.VISIBLE);
                        }else if(userInfo.getShiming()==1){
                            shimingT.setText("未实名");
                            shimingT.setTextColor(0xFFE74943);
                            shiming.setVisibility(View.VISIBLE);
                        }else{
                            shiming.setVisibility(View.GONE);
                        }
                        // The address panel is built at click time from this field, so it always
                        // reflects the latest response.
                        addressList=userInfo.getAddressList();
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                }
            });

            shiming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyCommonSetActivity.this,UpdateIdCardActivity.class);
                    // Request code 200 has no branch of its own in onActivityResult, so its result
                    // falls through to the final crop-error branch.
                    startActivityForResult(intent,200);
                }
            });

            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is cleared before rebuilding, so repeated clicks do not stack
                    // duplicate rows.
                    addressesWrap=(LinearLayout) findViewById(R.id.mycommonset_address_list);
                    addressesWrap.removeAllViews();

                    // Each address becomes a 1px top divider followed by a horizontal row: a text
                    // column, a 1px vertical divider and an edit link. item is final so the edit
                    // listener can capture it.
                    for (final Address item : addressList) {
                        TextView topLine=new TextView(MyCommonSetActivity.this);
                            topLine.setBackgroundColor(getResources().getColor(R.color.border));
                            topLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        addressesWrap.addView(topLine);
                        LinearLayout addressLayout=new LinearLayout(MyCommonSetActivity.this);

                        LinearLayout addressWrap=new LinearLayout(MyCommonSetActivity.this);
                        addressWrap.setOrientation(LinearLayout.VERTICAL);
                        // Width 0 with weight 1 makes the text column take all the width left over
                        // after the divider and the edit link.
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
                        addressWrap.setLayoutParams(lp);
                        addressWrap.setPadding(30,40,30,40);
                            LinearLayout nameWrap=new LinearLayout(MyCommonSetActivity.this);
                                // These are new local views that shadow the activity's name,
                                // mobile and address fields inside this loop.
                                TextView name=new TextView(MyCommonSetActivity.this);
                                name.setText("收货人："+item.getName());
                                name.setTextSize(16);
                                lp=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
                                name.setLayoutParams(lp);
                            nameWrap.addView(name);
                                TextView mobile=new TextView(MyCommonSetActivity.this);
                                mobile.setText(item.getMobile());
                            nameWrap.addView(mobile);
                        addressWrap.addView(nameWrap);
                            TextView address=new TextView(MyCommonSetActivity.this);
                            address.setText(item.getAddress());
                            address.setPadding(0,30,0,0);
                        addressWrap.addView(address);
                    addressLayout.addView(addressWrap);
                        TextView line=new TextView(MyCommonSetActivity.this);
                            line.setBackgroundColor(getResources().getColor(R.color.border));
                            line.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                    addressLayout.addView(line);
                        TextView edit=new TextView(MyCommonSetActivity.this);
                            edit.setText("编辑");
                            edit.setPadding(30,50,30,0);
                            edit.setTextColor(getResources().getColor(R.color.colorPrimary));
                            edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(MyCommonSetActivity.this,AddAddressActivity.class);
                                    // Passes the address id to edit an existing entry; the add
                                    // button below passes 0 instead.
                                    intent.putExtra("addid",item.getId());
                                    startActivityForResult(intent,200);
                                    MyCommonSetActivity.this.finish();
                                }
                            });
                    addressLayout.addView(edit);
                    addressesWrap.addView(addressLayout);
                    }

                        // Closing divider and add button are appended after the loop, so they
                        // appear even when the list is empty.
                        TextView line2=new TextView(MyCommonSetActivity.this);
                            line2.setBackgroundColor(getResources().getColor(R.color.border));
                            line2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    addressesWrap.addView(line2);
                        TextView addaddress=new TextView(MyCommonSetActivity.this);
                            addaddress.setText("添加新地址");
                            addaddress.setTextSize(18);
                            addaddress.setTextColor(getResources().getColor(R.color.colorPrimary));
                            addaddress.setGravity(Gravity.CENTER);
                            // Fixed height of 150 pixels.
                            addaddress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                            addaddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(MyCommonSetActivity.this,AddAddressActivity.class);
                                    intent.putExtra("addid",0);
                                    startActivityForResult(intent,200);
                                    MyCommonSetActivity.this.finish();
                                }
                            });
                    addressesWrap.addView(addaddress);
                    addressesWrap.setVisibility(View.VISIBLE);

                }
            });

            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick result is handled in onActivityResult under request code 1, which
                    // starts the crop stage.
                    UserFunction.diyMatisse(MyCommonSetActivity.this,1,1);
                }
            });

            TextView save=findViewById(R.id.mycommonset_save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks a second tap while an earlier save is still waiting for its response.
                    if(canApply!=1){
                        Toast.makeText(MyCommonSetActivity.this,"请勿重复提交",Toast.LENGTH_LONG).show();
                        return;
                    }
                    MultipartBody.Builder builder=new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                    Map<String,String> text=new HashMap<>();
                    // A non-empty faceSelected means a new image was picked and cropped this session. In that
                    // case the cropped file at newOutStr is uploaded rather than the original
                    // pick.
                    if(faceSelected.size()>0){
                        try{
                            // If building the part throws, only a toast is shown and submission
                            // continues without an image part.
                            builder.addFormDataPart("imgpath",
                                    "imgpath",
                                    RequestBody.create(MediaType.parse("multipart/form-data"),new File(newOutStr)));
                        }catch (Exception e){
                            Toast.makeText(MyCommonSetActivity.this,"请联系小助手解决",Toast.LENGTH_LONG).show();
                        }

                    }else if(userInfo==null||userInfo.getRealface()==null||userInfo.getRealface().length()<10){
                        Toast.makeText(MyCommonSetActivity.this,"请上传头像",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Only an empty nickname is rejected; whitespace-only text passes.
                    if(name.getText().toString().length()>0){
                        text.put("name",name.getText().toString());
                    }else{
                        Toast.makeText(MyCommonSetActivity.this,"请填写昵称",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // An empty placeholder part is always added, so build() never sees an empty
                    // part list. OkHttp rejects a multipart body with no parts, which would
                    // otherwise happen when no new avatar was chosen.
                    builder.addFormDataPart("holder",
                            "holder",
                            RequestBody.create(MediaType.parse("multipart/form-data"),""));
                    List<MultipartBody.Part> parts=builder.build().parts();
                    // Cleared before enqueueing, so a tap that arrives while the call is pending
                    // is rejected.
                    canApply=0;

                    // The save authenticates with the auth code and user id, while the profile
                    // fetch above uses the token.
                    UserFunction.request.updateCommonSet(parts,text,authcode,userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            canApply=1;
                            // A body of exactly "0" means success. Any other body is shown as the
                            // error text, and the HTTP status message is used when the body is
                            // null.
                            if("0".equals(response.body())){
                                Toast.makeText(MyCommonSetActivity.this,"设置成功",Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Toast.makeText(MyCommonSetActivity.this,response.body()!=null?response.body():response.message(),Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // 请求失败后允许重新提交
                            canApply=1;
                        }
                    });
                }
            });

        }else{
            Toast.makeText(this,"请重新登录同步信息",Toast.LENGTH_LONG).show();
            finish();
        }

        // Wired outside the login check, so logout is reachable regardless of the stored
        // credentials.
        TextView loginout=(TextView) findViewById(R.id.mycommonset_loginout);
        loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出登录，清除本地保存的登录状态
                SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("userid", "-1");
                editor.putString("authcode", "0");
                editor.putString("utoken", "0");
                // commit() writes synchronously, so the logged-out values are stored before the
                // activity finishes.
                editor.commit();
                finish();
            }
        });

        ImageView back=(ImageView) findViewById(R.id.mycommonset_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView changeMobile=(TextView) findViewById(R.id.mycommonset_changeMb);
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyCommonSetActivity.this,ChangeMobileActivity.class);
                intent.putExtra("mobile",mobileCode);
                // ChangeMobileActivity is expected to answer with result code 199 and a "mobile"
                // extra, which the 99 branch of onActivityResult reads.
                startActivityForResult(intent,99);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // First avatar stage: the gallery pick. faceSelected is emptied here, so if the crop is
        // later cancelled, the save falls back to requiring the existing avatar.
        if(requestCode==1&&resultCode==RESULT_OK){
            List<Uri> mSelected = Matisse.obtainResult(data);
            faceSelected=new ArrayList<>();

            try{
                String path=UserUri2File.getPath(this,mSelected.get(0));
                // Builds the crop target in the picked file's directory with a
                // millisecond-timestamp name; for example, /a/b/pic.png becomes /a/b/<millis>.jpg.
                // A null path or one without "/" throws, and the catch shows the exception as a
                // toast.
                newOutStr=path.substring(0,path.lastIndexOf("/"))+"/"+System.currentTimeMillis()+".jpg";

                Uri newOutUri=Uri.fromFile(new File(newOutStr));

                UCrop.Options options = new UCrop.Options();
                // JPEG quality on a 0 to 100 scale; 10 produces a small, heavily compressed file
                // for upload.
                options.setCompressionQuality(10);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite));
                options.setToolbarTitle("编辑照片");
                options.setHideBottomControls(true);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

                // Forces a square crop. UCrop reports back with UCrop.REQUEST_CROP, which the next
                // branch handles.
                UCrop.of(mSelected.get(0), newOutUri)
                    .withAspectRatio(1,1)
                    .withOptions(options)
                    .start(this);
            }catch (Exception e){
                Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
            }
        }else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            // The output URI points at newOutStr. Adding it makes faceSelected non-empty, so the
            // next save uploads that file.
            final Uri resultUri = UCrop.getOutput(data);
            faceSelected.add(resultUri);

            Glide.with(this)
                .load(resultUri)
                .transform(new CircleCrop())
                .into(face);

        }else if(requestCode==99&&resultCode==199&&data!=null){
            mobileCode=data.getStringExtra("mobile");
            // Applies the same 11-character masking as the profile load, but this call is not
            // wrapped in a try.
            mobile.setText(mobileCode.substring(0, 3)+"****"+mobileCode.substring(7, 11));
        }
        else{
            // Catches every other result, including cancelled picks and crops. When data is null
            // or carries no crop error, the lookup or toString throws, and the empty catch keeps
            // that silent.
            try{
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(this,cropError.toString(),Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }
}
