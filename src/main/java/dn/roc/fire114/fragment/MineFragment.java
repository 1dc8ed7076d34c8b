/*
 * Builds the signed-in user's account page as a fragment of IndexActivity. onCreateView inflates
 * the layout once and wires each tile, icon and text link to an activity, an in-app web page, an
 * external viewer or a clipboard dialog. onResume runs on every return to the page: it re-reads
 * the stored user id and token, then either fetches the profile or resets the page to a logged-out
 * look. For a logged-in user it fills the counters, shows how each one changed since the values
 * kept in SharedPreferences, and asks the server whether to prompt for an annual review. Most
 * screens are opened with startActivityForResult and request code 200, so onActivityResult can
 * switch the host's bottom tab when a child returns 222. onCreateView must run before onResume,
 * because onResume uses the view, the display metrics and the advert view that it stores.
 */
package dn.roc.fire114.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AdverDnfireActivity;
import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.CommonSetActivity;
import dn.roc.fire114.activity.IndexActivity;
import dn.roc.fire114.activity.InviteActivity;
import dn.roc.fire114.activity.ItembankActivity;
import dn.roc.fire114.activity.LibdownloadlistActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.MyCollectActivity;
import dn.roc.fire114.activity.MyCommonSetActivity;
import dn.roc.fire114.activity.MyInfoActivity;
import dn.roc.fire114.activity.MyMicroActivity;
import dn.roc.fire114.activity.MyQuestionActivity;
import dn.roc.fire114.activity.MyRealFansActivity;
import dn.roc.fire114.activity.MyfansActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.PasswordToolActivity;
import dn.roc.fire114.activity.PrivateLetterListActivity;
import dn.roc.fire114.activity.RankingListActivity;
import dn.roc.fire114.activity.RecommendListActivity;
import dn.roc.fire114.activity.ScoreRecordActivity;
import dn.roc.fire114.activity.ServicerActActivity;
import dn.roc.fire114.activity.ShenheActivity;
import dn.roc.fire114.activity.ShopActivity;
import dn.roc.fire114.activity.SignActivity;
import dn.roc.fire114.activity.WapDetailActivity;
import dn.roc.fire114.activity.micro.ExamineActivity;
import dn.roc.fire114.activity.mine.ExamineCommentActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.UserInfo;
import dn.roc.fire114.data.UserInfoTotal;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the state that click handlers and network callbacks share: the root view, the current user
 * id and the tool-row scroll counters. Handlers read userid when they are tapped, not when they
 * are wired, so they follow whatever the latest onResume loaded.
 */
public class MineFragment extends Fragment {

    /**
     * Profile from the most recent successful page request. The advert click listener reads it at
     * tap time, so it reflects the last response that arrived.
     */
    private UserInfo userInfo;
    /**
     * Root of the inflated layout, kept so that onResume and the asynchronous callbacks can find
     * child views after onCreateView has returned.
     */
    private View view;
    /**
     * Stays -1 until onResume loads the stored id. Handlers treat any value above 0 as logged in.
     */
    private int userid=-1;
    /**
     * Login prompt text. onResume hides it for a logged-in user and shows it otherwise.
     */
    private TextView mlogin;
    /**
     * Screen metrics set in onCreateView. onResume divides widthPixels by density to get the width
     * in dp that it passes to the feed advert loader.
     */
    private DisplayMetrics dm;

    /**
     * The twelve tool-row icons. Each one gets a fixed mipmap image and a single fixed destination
     * in onCreateView.
     */
    private ImageView web1;
    private ImageView web2;
    private ImageView web3;
    private ImageView web4;
    private ImageView web5;
    private ImageView web6;
    private ImageView web7;
    private ImageView web8;
    private ImageView web9;
    private ImageView web10;
    private ImageView web11;
    private ImageView web12;
    /**
     * Shared builder that each of the three contact dialogs reassigns on every click. The handler
     * that builds it creates and shows the dialog straight away, so no other handler depends on
     * its previous contents.
     */
    private AlertDialog.Builder builder;

    /**
     * Advert image. onResume replaces both its picture and its click target on each visit,
     * depending on the login state and the server response.
     */
    private ImageView adver;


    /**
     * Stored token that is sent with the annual-review check. It stays "0" until onResume reads
     * it.
     */
    private String userToken="0";

    /**
     * Value shown by the scroll indicator bar. The scroll listener keeps it within 15 to 30.
     */
    private int mProgress=15;
    /**
     * Finer counter behind mProgress. Each qualifying scroll event moves it by one, and mProgress
     * follows it divided by 8, so about eight events move the bar one step.
     */
    private int mProgressHolder=150;
    /**
     * Theme handed to the annual-review dialog when it is created.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private ProgressBar mPregressBar;

    /**
     * Inflates the page and attaches every listener. It loads only static icons; all
     * user-dependent text and images are left to onResume. The inflated root is also kept in the
     * view field for later lookups.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.out.println("mine fragment");
        view = inflater.inflate(R.layout.fragment_mine, container, false);

        mlogin = view.findViewById(R.id.mine_login);
        // Opens LoginActivity with request code 200, like the other screens, so a 222 result from
        // login also reaches the tab-switch branch in onActivityResult.
        mlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        LinearLayout mroc = view.findViewById(R.id.mine_roc);
        mroc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new dialog. Its positive button puts a fixed assistant id on
                // the clipboard as plain text with an empty label and confirms with a long toast.
                // The negative button only closes the dialog.
                builder = new AlertDialog.Builder(getContext()).setTitle("BUG反馈")
                        .setMessage("如果您在使用过程中发现问题，请第一时间联系小助手，可获得一定的通宝奖励。\n\n" +
                                "如果您有好的建议，欢迎加入交流群一起讨论，建议采纳也会奖励一定的通宝。\n\n" +
                                "一键复制小助手微信号，即可前往微信添加。\n\n" +
                                "添加时请注明来意。")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ClipData clip = ClipData.newPlainText("", "assistant_id_example");
                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(clip);
                                Toast.makeText(getContext(), "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
// 创建对应的AlertDialog
                AlertDialog alertDialog = builder.create();
// 显示对话框
                alertDialog.show();
            }
        });


        ImageView mface =view.findViewById(R.id.mine_userface);
        // An id below 0 sends the user to login and an id above 0 opens the settings screen. An id
        // of exactly 0 matches neither branch, so the tap does nothing.
        mface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid<0){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }else if(userid>0){
                    Intent intent = new Intent(getActivity(), MyCommonSetActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        TextView mname =view.findViewById(R.id.mine_username);
        // Same rule as the avatar, so a tap on the name and a tap on the face lead to the same
        // place.
        mname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid<0){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }else if(userid>0){
                    Intent intent = new Intent(getActivity(), MyCommonSetActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });



        // Read once per view creation. onResume later computes the advert width as
        // round(widthPixels / density) - 30; for example, 1080 px at density 3.0 gives 360 - 30 =
        // 330.
        dm= UserFunction.getDisplay(getContext());


        web1=(ImageView)view.findViewById(R.id.mine_itembank);
        web2=(ImageView)view.findViewById(R.id.mine_jiexian);
        web3=(ImageView)view.findViewById(R.id.mine_shuomingshu);
        web4 =(ImageView)view.findViewById(R.id.mine_guifan);
        web5=(ImageView)view.findViewById(R.id.mine_dangning);
        web6=(ImageView)view.findViewById(R.id.mine_password);
        web7=(ImageView)view.findViewById(R.id.mine_ccc);
        web8=(ImageView)view.findViewById(R.id.mine_zhengshu);
        web9=(ImageView)view.findViewById(R.id.mine_cooperation);
        web10=(ImageView)view.findViewById(R.id.mine_jigou);
        web11=(ImageView)view.findViewById(R.id.mine_yixiao);
        web12=(ImageView)view.findViewById(R.id.mine_caozuoyuan);
        // Icon images are set once here and do not change with the login state.
        Glide.with(getContext()).load(R.mipmap.tiku).into(web1);
        Glide.with(getContext()).load(R.mipmap.jiexian).into(web2);
        Glide.with(getContext()).load(R.mipmap.shuomingshu).into(web3);
        Glide.with(getContext()).load(R.mipmap.mine_vote).into(web4);
        Glide.with(getContext()).load(R.mipmap.dangning).into(web5);
        Glide.with(getContext()).load(R.mipmap.password).into(web6);
        Glide.with(getContext()).load(R.mipmap.ccc).into(web7);
        Glide.with(getContext()).load(R.mipmap.zhengshu).into(web8);
        Glide.with(getContext()).load(R.mipmap.cooperation).into(web9);
        Glide.with(getContext()).load(R.mipmap.mine_jigou).into(web10);
        Glide.with(getContext()).load(R.mipmap.mine_yixiao).into(web11);
        Glide.with(getContext()).load(R.mipmap.mine_caozuoyuan).into(web12);

        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ItembankActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens one fixed news article, identified by its id string, through the shared
                // helper. There is no login check.
                UserFunction.toNewsDetail(getActivity(),NewsDetailActivity.class,"79298");
            }
        });

        web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(),NewsDetailActivity.class,"79998");
            }
        });

        web4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current userid is appended to the query string, so this tile needs a
                // positive id; for example, userid 42 makes the link end with u=42.
                if(userid>0){
                    Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                    intent1.putExtra("linkpath","https://www.portal.example/index/vote/voteList?c=a&u="+userid);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        web5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                // Opens a partner page inside WapDetailActivity without a login check.
                intent1.putExtra("linkpath","http://www.partner.example/mobile/");
                startActivityForResult(intent1, 200);
            }
        });


        web6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), PasswordToolActivity.class);
                startActivityForResult(intent1, 200);
            }
        });

        web7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the link to whatever app handles ACTION_VIEW instead of WapDetailActivity.
                // It uses plain startActivity, so no result comes back to onActivityResult.
                Intent intent= new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("https://www.cccf.com.cn:8088/certSearch/page/qzxrzxxgb");
                intent.setData(url);
                startActivity(intent);
            }
        });


        web8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same external-viewer route as the previous icon, with a different fixed address.
                Intent intent= new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("http://jndj.osta.org.cn/");
                intent.setData(url);
                startActivity(intent);
            }
        });

        web9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the feedback dialogs, but it copies the contact number shown in
                // its own message. The confirmation toast text is shared with the other contact
                // dialogs.
                builder = new AlertDialog.Builder(getContext()).setMessage("第三方服务合作接入请联系师姐\n\n" +
                        "13800000000（微信同号）")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ClipData clip = ClipData.newPlainText("", "13800000000");
                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(clip);
                                Toast.makeText(getContext(), "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("稍后操作", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
// 创建对应的AlertDialog
                AlertDialog alertDialog = builder.create();
// 显示对话框
                alertDialog.show();
            }
        });

        web10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last three tool icons open pages on one public site inside
                // WapDetailActivity. The pName query value is already percent-encoded, so it is
                // passed through as written.
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath", "https://shhxf.119.gov.cn/templet/newServiceOrg2.jsp?province=&pName=%E5%85%A8%E5%9B%BD");
                startActivityForResult(intent1, 200);

            }
        });

        web11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath", "https://shhxf.119.gov.cn/templet/newServicePeo2.jsp?province=&pName=%E5%85%A8%E5%9B%BD");
                startActivityForResult(intent1, 200);
            }
        });

        web12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath", "https://shhxf.119.gov.cn/templet/operator_open.jsp");
                startActivityForResult(intent1, 200);
            }
        });


        // Kept in fields because onResume redraws the advert and the scroll listener updates the
        // bar long after this method returns.
        adver = (ImageView)view.findViewById(R.id.mine_mineadver);
        mPregressBar= (ProgressBar)view.findViewById(R.id.mine_progress);

        // Moves the scroll indicator between 15 and 30 as the tool row scrolls
        try{
            // The lookup and wiring sit inside the try, so an exception thrown here leaves the row
            // without indicator updates instead of aborting onCreateView.
            HorizontalScrollView mhod = view.findViewById(R.id.mine_HScroll);
            mhod.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The counter starts at 150 (150/8 = 18) while mProgress starts at 15, so the
                    // first rightward event jumps the bar straight to 151/8 = 18. Rightward events
                    // keep climbing until the counter reaches 240, where 240/8 = 30 stops further
                    // increments. Leftward events fall until 127, where 127/8 = 15 stops them. The
                    // counter counts events, not pixels, so a scroll that produces few events
                    // moves the bar less.
                    if(scrollX>oldScrollX&&mProgress<30){
                        ++mProgressHolder;
                        // Updates mProgress only while counter/8 stays at or below the 30 cap.
                        if(mProgressHolder/8<=30) {
                            mProgress = mProgressHolder / 8;
                        }
                        mPregressBar.setProgress(mProgress);
                    }else if(scrollX<oldScrollX&&mProgress>15){
                        --mProgressHolder;
                        // Mirror of the upper guard: mProgress is updated only while counter/8
                        // stays at or above the lower bound of 15.
                        if(mProgressHolder/8>=15) {
                            mProgress = mProgressHolder / 8;
                        }
                        mPregressBar.setProgress(mProgress);
                    }
                }

            });
        }catch (Exception e){

        }



        RelativeLayout mt1=view.findViewById(R.id.mine_t1);
        mt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, this opens the ranking screen and then blanks the score-change
                // label. Here `view` is the tapped tile, not the page root, so the label is
                // searched for only under that tile.
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RankingListActivity.class);
                    startActivityForResult(intent1, 200);

                    TextView msocrer=view.findViewById(R.id.mine_tscore);
                    msocrer.setText("");
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }

        });

        RelativeLayout mt2=view.findViewById(R.id.mine_t2);
        mt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile has no destination. A tap, whatever the login state, only blanks the
                // agree-change label found under it.
                TextView magree=view.findViewById(R.id.mine_tagree);
                magree.setText("");
            }
        });

        RelativeLayout mt3=view.findViewById(R.id.mine_t3);
        mt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    // Opens the fans list and then blanks the fans-change label under the tapped
                    // tile.
                    Intent intent1 = new Intent(getActivity(), MyRealFansActivity.class);
                    startActivityForResult(intent1, 200);

                    TextView mfans=view.findViewById(R.id.mine_tfans);
                    mfans.setText("");
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout mt4=view.findViewById(R.id.mine_t4);
        mt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the agree tile, this only blanks the guest-change label under it.
                TextView mguest=view.findViewById(R.id.mine_tguest);
                mguest.setText("");
            }
        });

        RelativeLayout mmyinfo=view.findViewById(R.id.mine_myinfo);
        mmyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login-gated entries that follow share one rule: a positive userid opens the
                // screen with request code 200, and any other value shows a short "please log in
                // first" toast and stays on the page.
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyInfoActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmycollect=view.findViewById(R.id.mine_mycollect);
        mmycollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyCollectActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmyfans=view.findViewById(R.id.mine_myfans);
        mmyfans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyfansActivity.class);
                    // MyfansActivity is the only entry here that receives the current id, as an
                    // int extra named "id".
                    intent1.putExtra("id",userid);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Opens the download list; it is gated on login like the entries around it.
        LinearLayout mmyweiwang=view.findViewById(R.id.mine_libdownload);
        mmyweiwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), LibdownloadlistActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mmysign=view.findViewById(R.id.mine_sign);
        mmysign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), SignActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mshop=view.findViewById(R.id.mine_shop);
        mshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), ShopActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout minvite=view.findViewById(R.id.mine_invite);
        minvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), InviteActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mg24=view.findViewById(R.id.mine_g24);
        mg24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), ScoreRecordActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mg31=view.findViewById(R.id.mine_g31);
        mg31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyMicroActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy32=view.findViewById(R.id.mine_mywenda);
        mmy32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyQuestionActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy33=view.findViewById(R.id.mine_g33);
        mmy33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RecommendListActivity.class);
                    // RecommendListActivity serves five entries. Only the "name" extra
                    // distinguishes them: the answers, library, comments, likes and
                    // recommendations lists.
                    intent1.putExtra("name","回答列表");
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy34=view.findViewById(R.id.mine_g34);
        mmy34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RecommendListActivity.class);
                    intent1.putExtra("name","文库列表");
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy35=view.findViewById(R.id.mine_g35);
        mmy35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RecommendListActivity.class);
                    intent1.putExtra("name","评论列表");
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy36=view.findViewById(R.id.mine_g36);
        mmy36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RecommendListActivity.class);
                    intent1.putExtra("name","点赞列表");
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mmy37=view.findViewById(R.id.mine_g37);
        mmy37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), RecommendListActivity.class);
                    intent1.putExtra("name","推荐列表");
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mmy38=view.findViewById(R.id.mine_g38);
        mmy38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    // Opens the private message list when logged in.
                    Intent intent = new Intent(getActivity(), PrivateLetterListActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mmy41=view.findViewById(R.id.mine_g41);
        mmy41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    // Opens the authentication screen when logged in.
                    Intent intent1 = new Intent(getActivity(), AuthenticationActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mmyset=view.findViewById(R.id.mine_myset);
        mmyset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), MyCommonSetActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });


        LinearLayout mfankui1 =view.findViewById(R.id.mine_g44);
        mfankui1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same clipboard action as the bug-report dialog. Only the title and the first
                // paragraph of the message differ.
                builder = new AlertDialog.Builder(getContext()).setTitle("意见反馈")
                        .setMessage("如果您在使用过程中有好的建议，请第一时间反馈给我们，可获得一定的通宝奖励。\n\n" +
                                "如果您有好的建议，欢迎加入交流群一起讨论，建议采纳也会奖励一定的通宝。\n\n" +
                                "一键复制小助手微信号，即可前往微信添加。\n\n" +
                                "添加时请注明来意。")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ClipData clip = ClipData.newPlainText("", "assistant_id_example");
                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(clip);
                                Toast.makeText(getContext(), "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
// 创建对应的AlertDialog
                AlertDialog alertDialog = builder.create();
// 显示对话框
                alertDialog.show();

            }
        });

        LinearLayout mset=view.findViewById(R.id.mine_g48);
        mset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent1 = new Intent(getActivity(), CommonSetActivity.class);
                    startActivityForResult(intent1, 200);
                }else{
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout mshenhe1=view.findViewById(R.id.mine_shenhe1);
        mshenhe1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens comment review only for the two listed ids. Every other id, including a
                // logged-out one, gets no response at all.
                if(userid == 13||userid == 56421){
                    Intent intent1 = new Intent(getActivity(), ExamineCommentActivity.class);
                    startActivityForResult(intent1, 200);
                }
            }
        });

        LinearLayout mshenhe2=view.findViewById(R.id.mine_shenhe2);
        mshenhe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts four listed ids. As with the other review entries, any other id gets no
                // response.
                if(userid == 13||userid == 56421||userid == 130980||userid == 47){
                    Intent intent1 = new Intent(getActivity(), ShenheActivity.class);
                    startActivityForResult(intent1, 200);
                }
            }
        });

        LinearLayout mshenhe3 = view.findViewById(R.id.mine_shenhe3);
        mshenhe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the post review screen for the same two ids as the comment review entry.
                if(userid == 13||userid == 56421){
                    Intent intent1 = new Intent(getActivity(), ExamineActivity.class);
                    startActivityForResult(intent1, 200);
                }
            }
        });

        ImageView mcloseadver=view.findViewById(R.id.mine_closeadver);
        mcloseadver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses MineFragment.this.view because the parameter named view is the close icon,
                // and a lookup on the icon would search only below it. GONE removes the wrapper
                // from the layout, and onResume does not bring it back.
                RelativeLayout madverwrap=MineFragment.this.view.findViewById(R.id.mine_adverwrap);
                madverwrap.setVisibility(View.GONE);
            }
        });

        TextView mbeta = (TextView)view.findViewById(R.id.mine_beta);
        mbeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These three text links open fixed pages inside WapDetailActivity; two of them
                // point straight at image files.
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath","https://new.portal.example/zt/appdetail?id=12");
                startActivityForResult(intent1, 200);
            }
        });

        TextView myyzz = (TextView)view.findViewById(R.id.mine_yyzz);
        myyzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath","https://new.portal.example/app/yyzz.jpg");
                startActivityForResult(intent1, 200);
            }
        });

        TextView mrlzy = (TextView)view.findViewById(R.id.mine_rlzy);
        mrlzy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getActivity(), WapDetailActivity.class);
                intent1.putExtra("linkpath","https://new.portal.example/app/rlzy.jpg");
                startActivityForResult(intent1, 200);
            }
        });

        return view;
    }



    /**
     * Every launch in this fragment uses request code 200. A child that finishes with result 222
     * makes the host's question tab fire its click listener through callOnClick, just as a tap
     * would. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==200&&resultCode==222){
            getActivity().findViewById(R.id.bottom_nav_question).callOnClick();
        }
    }

    /**
     * Parses both strings as ints and returns the difference, adding an explicit plus sign when it
     * is positive; for example, now "37" and old "40" give "-3". Callers compare the strings
     * first, but "07" and "7" differ as text, so they still reach this method and produce "0". A
     * string that is not an integer throws NumberFormatException.
     */
    private static String countDelta(String now, String old){
        int d=Integer.parseInt(now)-Integer.parseInt(old);
        return d>0?"+"+d:String.valueOf(d);
    }

    /**
     * Runs each time the page returns to the foreground, for example after LoginActivity or the
     * settings screen closes. The user id and token are re-read from storage so that a login or
     * logout is picked up without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        userid = UserFunction.getUseridSimple(getContext());
        userToken = UserFunction.getUserToken(getContext());


        // Two independent asynchronous requests follow. Either may finish first, and neither holds
        // up the rest of onResume.
        if(userid>0) {
            Call<UserInfoTotal> call = UserFunction.request2.getAppMypage(userid);
            call.enqueue(new Callback<UserInfoTotal>() {
                @Override
                public void onResponse(Call<UserInfoTotal> call, Response<UserInfoTotal> response) {
                    // Retrofit leaves body() null for an unsuccessful HTTP response. The
                    // getActivity check stops the callback when the fragment has detached, because
                    // later lines need a host for Glide, the preferences and the resources.
                    if(response.body()==null||getActivity()==null){
                        return;
                    }
                    userInfo=response.body().getMsg();
                    ImageView mface = (ImageView)view.findViewById(R.id.mine_userface);
                    // The avatar is rounded with a corner radius of 160 px.
                    Glide.with(getActivity()).load(userInfo.getFace()).transform(new RoundedCorners(160)).into
                            (mface);
                    TextView mname=(TextView)view.findViewById(R.id.mine_username);
                    mname.setText(userInfo.getName());
                    TextView mscore = (TextView)view.findViewById(R.id.mine_totalscore);
                    // The server's count strings are shown exactly as sent; the same strings are
                    // compared with the stored ones below.
                    mscore.setText(userInfo.getEarn_score());
                    TextView magree=(TextView)view.findViewById(R.id.mine_agreecount);
                    magree.setText(userInfo.getSumagree());
                    TextView mfans=(TextView)view.findViewById(R.id.mine_fanscount);
                    mfans.setText(userInfo.getFanscount());
                    TextView mguest=(TextView)view.findViewById(R.id.mine_guestcount);
                    mguest.setText(userInfo.getGuestcount());

                    // The advert image and its click target are replaced on every successful
                    // response.
                    Glide.with(getContext()).load(userInfo.getAdver()).into(adver);

                    adver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An advert id of "0" opens the in-app advert screen. Any other value
                            // is passed on as a news article id.
                            if(userInfo.getAdverid().equals("0")){
                                Intent intent1 = new Intent(getActivity(), AdverDnfireActivity.class);
                                startActivityForResult(intent1, 200);
                            }else{
                                UserFunction.toNewsDetail(getActivity(),NewsDetailActivity.class,userInfo.getAdverid());
                            }

                        }
                    });

                    // Stored counts from the last visit: score, agree, fans, guest
                    List<String> mineZone = UserFunction.getMineZone(getContext());

                    // Shows the change since the last stored value, then stores the new value so
                    // the next visit measures from here. For example, stored "120" and server
                    // "135" show "+15". Both values must be integer strings, because
                    // Integer.parseInt throws on anything else inside this callback.
                    if(!userInfo.getEarn_score().equals(mineZone.get(0))){
                        // A change label is written only when the count differs. When the count is
                        // unchanged, the label keeps whatever text this view last gave it.
                        TextView msocrer=view.findViewById(R.id.mine_tscore);
                        msocrer.setText(countDelta(userInfo.getEarn_score(), mineZone.get(0)));
                        // commit writes synchronously, so the new baseline is already stored if
                        // onResume runs again right away.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("mscore", userInfo.getEarn_score());
                        editor.commit();
                    }

                    if(!userInfo.getSumagree().equals(mineZone.get(1))){
                        // Reuses the earlier local variable names to point at the change labels;
                        // the counters above have already been filled.
                        magree=view.findViewById(R.id.mine_tagree);
                        magree.setText(countDelta(userInfo.getSumagree(), mineZone.get(1)));
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("magree", userInfo.getSumagree());
                        editor.commit();
                    }

                    if(!userInfo.getFanscount().equals(mineZone.get(2))){
                        mfans=view.findViewById(R.id.mine_tfans);
                        mfans.setText(countDelta(userInfo.getFanscount(), mineZone.get(2)));
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("mfans", userInfo.getFanscount());
                        editor.commit();
                    }

                    if(!userInfo.getGuestcount().equals(mineZone.get(3))){
                        mguest = view.findViewById(R.id.mine_tguest);
                        mguest.setText(countDelta(userInfo.getGuestcount(), mineZone.get(3)));
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("mguest", userInfo.getGuestcount());
                        editor.commit();
                    }

                    // A sign value of "0" selects the g21d icon and the primary colour. Any other
                    // value selects the g21 icon and dynamicblack.
                    if(userInfo.getSign().equals("0")){
                        Glide.with(getActivity()).load(R.mipmap.g21d).into((ImageView) view.findViewById(R.id
                                .mine_g21_icon));
                        TextView mg21=view.findViewById(R.id.mine_g21_text);
                        mg21.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else{
                        Glide.with(getActivity()).load(R.mipmap.g21).into((ImageView) view.findViewById(R.id
                                .mine_g21_icon));
                        TextView mg21=view.findViewById(R.id.mine_g21_text);
                        mg21.setTextColor(getResources().getColor(R.color.dynamicblack));
                    }


                    // A positive count appears as a visible badge. Otherwise the badge is hidden
                    // and its text reset to "0".
                    if(userInfo.getInfos()>0){
                        TextView minfos = view.findViewById(R.id.mine_myinfo_tips);
                        minfos.setText(String.valueOf(userInfo.getInfos()));
                        minfos.setVisibility(View.VISIBLE);
                    }else {

                        TextView minfos = view.findViewById(R.id.mine_myinfo_tips);
                        minfos.setVisibility(View.GONE);
                        minfos.setText("0");
                    }
                }

                // On failure the page keeps whatever it last displayed.
                @Override
                public void onFailure(Call<UserInfoTotal> call, Throwable t) {

                }
            });

            // Sends the token with argument 1. A response body of 1 triggers a two-action prompt
            // about an annual review.
            Call<Integer> call2leijizengjiao = UserFunction.request2.checkAnnualReview(userToken,1);
            call2leijizengjiao.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, final Response<Integer> response) {
                    // body() returns an Integer and `== 1` unboxes it, so a null body throws
                    // NullPointerException. The catch absorbs that, along with any exception from
                    // building the dialog.
                    try {
                        if (response.body() == 1) {
                            new QMUIDialog.MessageDialogBuilder(getContext())

                                    .setTitle("重要提示")
                                    .setMessage("您的旺财人脉信息需要年审")
                                    .addAction("暂不年审", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // The first action only closes the prompt.
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "前往年审", QMUIDialogAction.ACTION_PROP_NEGATIVE, new
                                            QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick
                                                        (QMUIDialog dialog,
                                                         int index) {
                                                    // The second action, styled with
                                                    // ACTION_PROP_NEGATIVE, opens ServicerActActivity
                                                    // with request code 200 and then dismisses the
                                                    // prompt.
                                                    Intent intent = new Intent(getActivity(), ServicerActActivity.class);
                                                    startActivityForResult(intent, 200);
                                                    dialog.dismiss();
                                                }
                                            }).create(mCurrentDialogStyle).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                }
            });


            // Hides the login prompt immediately, before either request has answered.
            mlogin.setVisibility(View.GONE);
        }else {
            // Logged-out look: a default avatar, zeroed counters, blank change labels and a hidden
            // badge. This undoes anything an earlier logged-in resume painted on this same view.
            Glide.with(getActivity()).load(R.mipmap.defaulthead).transform(new RoundedCorners(160)).into
                    ((ImageView) view.findViewById(R.id.mine_userface));
            TextView mname=(TextView)view.findViewById(R.id.mine_username);
            mname.setText("未登录");
            mlogin.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.mine_totalscore)).setText("0");
            ((TextView)view.findViewById(R.id.mine_agreecount)).setText("0");
            ((TextView)view.findViewById(R.id.mine_fanscount)).setText("0");
            ((TextView)view.findViewById(R.id.mine_guestcount)).setText("0");
            ((TextView)view.findViewById(R.id.mine_tscore)).setText("");
            ((TextView)view.findViewById(R.id.mine_tagree)).setText("");
            ((TextView)view.findViewById(R.id.mine_tfans)).setText("");
            ((TextView)view.findViewById(R.id.mine_tguest)).setText("");
            view.findViewById(R.id.mine_myinfo_tips).setVisibility(View.GONE);

            // The logged-out advert uses a bundled image rounded with an 80 px radius. Tapping it
            // fires the host's micro tab through callOnClick.
            Glide.with(getContext()).load(R.mipmap.mineadver).transform(new RoundedCorners(80)).into(adver);
            adver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().findViewById(R.id.bottom_nav_micro).callOnClick();
                }
            });

        }
        ((IndexActivity)getActivity()).loadExpressFeedAd((IndexActivity)getActivity(),"YOUR_AD_POSITION_ID",
                Math.round(dm.widthPixels/dm.density)-30,0,((ViewGroup)view.findViewById(R.id.mine_youtuiAdver)));

        // Makes the first and third review entries visible for three listed ids.
        if(userid == 13||userid == 56421||userid == 47){
            ((LinearLayout) view.findViewById(R.id.mine_shenhe1)).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.mine_shenhe3)).setVisibility(View.VISIBLE);
        }
        // Makes the second review entry visible for four listed ids.
        if(userid == 13||userid == 56421||userid == 130980||userid == 47){
            ((LinearLayout) view.findViewById(R.id.mine_shenhe2)).setVisibility(View.VISIBLE);
        }
    }
}
