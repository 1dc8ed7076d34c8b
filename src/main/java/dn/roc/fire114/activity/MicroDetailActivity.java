/*
 * Shows one posting, fetched by the id in the launching Intent, and lets the user comment on it,
 * reply to comments, like and report them, and confirm a charge to see the poster's phone number.
 * onCreate wires the fixed buttons and sends the detail request. Its callback fills every section,
 * chooses visibility by typeid, and installs the comment adapter, whose callbacks open the reply
 * overlay through serializeRepeatList. onResume reloads the user id and tokens that every login
 * check reads. Overlay taps set commentType, targetid, repeattoid and repeatComment, and
 * commentOrRepeat reads them to choose one of three post kinds.
 */
package dn.roc.fire114.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.CommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CodeAndMsg;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.MicroDetail;
import dn.roc.fire114.data.MicroMaininfo;
import dn.roc.fire114.data.MicroProject;
import dn.roc.fire114.data.ResCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All fields are read and written on the main thread: view listeners run there, and Retrofit's
 * Android callbacks are delivered there too. The detail callback, the adapter callbacks, the reply
 * overlay and commentOrRepeat all share the state below without any locking.
 */
public class MicroDetailActivity extends AppCompatActivity {
    /**
     * Signed-in user id, -1 until onResume loads it. The contact-permission loop only runs when it
     * is above 0. It is also sent with reply-list, comment-list, view-phone and report requests,
     * and compared as text against the digit runs in a reply's agree list.
     */
    private int userid=-1;
    /**
     * Auth code passed to reportComment. The "0" default is replaced in onResume before any report
     * dialog can be confirmed.
     */
    private String authtoken="0";
    /**
     * micid arrives as text and is parsed to int for several requests. shareTitle and shareDesc
     * stay null until the detail callback fills them. userToken's "0" default has length 1, so
     * every login check treats it as logged out. repeatComment holds the quoted reply text for a
     * "repeatto" post. typeid's default is overwritten by the server value before any branch reads
     * it.
     */
    private String micid,shareTitle,shareDesc,userToken="0",repeatComment,typeid="25",allowViewStr="";
    /**
     * Set once in the detail callback. The phone listener, the share text and commentOrRepeat all
     * read it, so a comment can only be posted after the detail response has arrived.
     */
    private MicroMaininfo microMaininfo;
    private RecyclerView commentWrap;
    /**
     * Backing list for the comment RecyclerView. It is filled from the detail response, replaced
     * wholesale after a new top-level comment, and shrunk after a successful report. Each change
     * is followed by notifyDataSetChanged.
     */
    private List<CommentItem> commentlist = new ArrayList<>();
    /**
     * Declared as the plain RecyclerView type, so it is cast to CommentAdapter whenever the click
     * listener interface is needed.
     */
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    private ImageView thumb;
    private EditText contentWrap,repeatWrap;
    /**
     * Selects the post kind in commentOrRepeat: "comment" posts to the posting, "repeat" replies
     * to the comment open in the overlay, and "repeatto" replies to one reply and quotes it. Any
     * other value makes the submit buttons send nothing.
     */
    private String commentType = "comment";
    /**
     * targetid is the id of the top-level comment being replied to, and repeattoid is the user id
     * of the person addressed. Both are set when the overlay opens and again by taps on reply
     * rows. displayWidth is measured only when images are laid out.
     */
    private int repeattoid=0,targetid=0,displayWidth;
    /**
     * outerAWrap is the dimmed full-screen layer of the reply overlay, and tapping it closes the
     * overlay. innerAWrap is the panel that slides up inside it. innerARepeatWrap receives one row
     * per reply and is emptied each time the overlay closes.
     */
    private LinearLayout outerAWrap,innerAWrap,innerARepeatWrap;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private Typeface typeface;
    /**
     * User ids allowed to see the phone number without paying, parsed from the posting's viewallow
     * text.
     */
    private String[] allowViewArr = new String[]{};
    /**
     * canCall becomes 1 once the user is known to have paid, either from the server list or after
     * a successful viewPhone request. displayHeight is the screen height in pixels and sets both
     * the overlay panel height and the slide-in distance.
     */
    private int canCall=0,displayHeight=0;
    /**
     * Replies currently shown in the overlay. It is replaced by the server list each time the
     * overlay opens and grows by one per successful reply, and its size drives the "N replies"
     * label.
     */
    private List<CommentItem> repeatAList = new ArrayList<>();
    /**
     * Runs before onResume, so the user id and tokens are still at their defaults here. Only the
     * asynchronous callbacks and click handlers read them, and those run after onResume has
     * refreshed them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microdetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        Intent intent = getIntent();
        // The posting id must be a decimal string: it is passed through Integer.parseInt for the
        // detail and refresh requests, and a missing extra makes that parse throw.
        micid = intent.getStringExtra("id");
        thumb = findViewById(R.id.microdetail_thumb);
        commentWrap = findViewById(R.id.microdetail_comment);
        // The comment list sits inside an outer scrolling page, so nested scrolling is turned off
        // and the page scrolls as one piece.
        commentWrap.setNestedScrollingEnabled(false);
        commentManager = new LinearLayoutManager(MicroDetailActivity.this);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) commentManager;
        commentWrap.setLayoutManager(linearLayoutManager);
        contentWrap = findViewById(R.id.microdetail_comment_content);
        repeatWrap = findViewById(R.id.microdetail_animation_inner_repeat_cont);
        // Loaded once and reused for detail paragraphs, project, job and education rows, and the
        // fee, distribution and join sections.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Normal.ttf");
        // Screen height in pixels. For example, 2340 gives a panel height of 2160 and makes the
        // panel slide in from 2340 pixels below its resting place.
        displayHeight = UserFunction.getDisplay(MicroDetailActivity.this).heightPixels;
        //回复弹窗
        outerAWrap = findViewById(R.id.microdetail_animation_outer_wrap);
        innerAWrap = findViewById(R.id.microdetail_animation_inner_wrap);
        // The panel leaves 180 pixels of the dimmed layer visible above it, which is the area a
        // user can tap to close the overlay.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight-180);
        innerAWrap.setLayoutParams(params);
        innerARepeatWrap = findViewById(R.id.microdetail_animation_inner_repeat_wrap);

        // The whole page is built inside this callback. Until it runs, shareTitle, shareDesc and
        // microMaininfo are null, and the dynamic sections stay in their layout state.
        UserFunction.request.getMicroDetail(Integer.parseInt(micid)).enqueue(new Callback<MicroDetail>() {
            @Override
            public void onResponse(Call<MicroDetail> call, Response<MicroDetail> response) {
                // getMaininfo is called on the body without a null check, so an error response
                // with no body makes this callback throw before anything is drawn.
                microMaininfo = response.body().getMaininfo();
                typeid = microMaininfo.getTypeid();
                //详情类型
                try {
                    // A null typeid makes a switch on a String throw NullPointerException. The
                    // catch below turns that into the deleted notice and stops filling the page.
                    // Codes from 141 to 251 ending in 1 load bgx2, and those ending in 2 load
                    // bgg2. Unlisted codes leave the type image empty.
                    switch (typeid) {
                        case "11":
                        case "13":
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.bgp2).into((ImageView) findViewById(R.id.microdetail_type));
                            break;
                        case "12":
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.bgz2).into((ImageView) findViewById(R.id.microdetail_type));
                            break;
                        case "141":
                        case "151":
                        case "161":
                        case "171":
                        case "181":
                        case "191":
                        case "201":
                        case "211":
                        case "221":
                        case "241":
                        case "251":
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.bgx2).into((ImageView) findViewById(R.id.microdetail_type));
                            break;
                        case "142":
                        case "152":
                        case "162":
                        case "172":
                        case "182":
                        case "192":
                        case "202":
                        case "212":
                        case "222":
                        case "242":
                        case "252":
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.bgg2).into((ImageView) findViewById(R.id.microdetail_type));
                            break;
                        case "23":
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.bgs2).into((ImageView) findViewById(R.id.microdetail_type));
                            break;
                    }
                }catch (Exception e){
                    ((TextView)findViewById(R.id.microdetail_title)).setText("该消息已删除");
                    // The early return leaves every later section hidden, installs no phone or
                    // comment listeners, and keeps the share fields null.
                    Toast.makeText(MicroDetailActivity.this,"该消息已删除",Toast.LENGTH_LONG).show();
                    return;
                }
                //详情标题
                ((TextView)findViewById(R.id.microdetail_title)).setText(microMaininfo.getTitle());

                //工作性质
                if (microMaininfo.getWorktype().equals("全职")){
                    // Only the two exact worktype strings "full-time" and "part-time" show the
                    // worktype row. Any other value keeps it hidden, but the same value still
                    // becomes a tag in the tag cloud further down.
                    Glide.with(MicroDetailActivity.this).load(R.mipmap.microfulltimejob).into((ImageView) findViewById(R.id.microdetail_worktypeicon));
                    ((TextView)findViewById(R.id.microdetail_worktype)).setText("全职");
                    ((LinearLayout)findViewById(R.id.microdetail_worktypewrap)).setVisibility(View.VISIBLE);
                }else if (microMaininfo.getWorktype().equals("兼职")){
                    Glide.with(MicroDetailActivity.this).load(R.mipmap.microparttimejob).into((ImageView) findViewById(R.id.microdetail_worktypeicon));
                    ((TextView)findViewById(R.id.microdetail_worktype)).setText("兼职");
                    ((LinearLayout)findViewById(R.id.microdetail_worktypewrap)).setVisibility(View.VISIBLE);
                }
                //福利待遇
                if(typeid.equals("13")){
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_wrapwrap)).setVisibility(View.GONE);
                }
                //区域
                if(typeid.equals("11")||typeid.equals("13")){
                    ((TextView)findViewById(R.id.microdetail_address2)).setText(microMaininfo.getRegion()+microMaininfo.getAddress());
                    ((LinearLayout)findViewById(R.id.microdetail_addresswrap2)).setVisibility(View.VISIBLE);
                }else{
                    // Codes 11 and 13 show region and address together in the second address row.
                    // Every other code uses the first row, where 221 and 222 add the address after
                    // a space and the rest show the region only. In the elided block just above,
                    // code 13 also hides the microdetail_wrapwrap layout.
                    if(typeid.equals("221")||typeid.equals("222")){
                        ((TextView)findViewById(R.id.microdetail_address1)).setText(microMaininfo.getRegion()+" "+microMaininfo.getAddress());
                    }else{
                        ((TextView)findViewById(R.id.microdetail_address1)).setText(microMaininfo.getRegion());
                    }
                    // Chooses one badge beside the address. The same two code groups as the type
                    // image pick microdetail_demand for codes ending in 1 and microdetail_supply
                    // for codes ending in 2, and 23 picks microdetail_merchant. Other codes show
                    // no badge.
                    switch (typeid) {
                        case "142":
                        case "152":
                        case "162":
                        case "172":
                        case "192":
                        case "212":
                        case "242":
                        case "252":
                        case "182":
                        case "202":
                        case "222":
                            ((ImageView) findViewById(R.id.microdetail_supply)).setVisibility(View.VISIBLE);
                            break;
                        case "141":
                        case "151":
                        case "161":
                        case "171":
                        case "191":
                        case "211":
                        case "241":
                        case "181":
                        case "201":
                        case "221":
                        case "251":
                            ((ImageView) findViewById(R.id.microdetail_demand)).setVisibility(View.VISIBLE);
                            break;
                        case "23":
                            ((ImageView) findViewById(R.id.microdetail_merchant)).setVisibility(View.VISIBLE);
                            break;
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_addresswrap)).setVisibility(View.VISIBLE);
                }
                //薪资
                if(typeid.equals("11")||typeid.equals("13")){
                    // For codes 11 and 13, the salary text is built into shareDesc so the share
                    // sheet can reuse it later. A range needs both ends non-empty. Otherwise a
                    // non-empty per-diem value is used, and if both are empty neither the salary
                    // line nor shareDesc is set.
                    if (microMaininfo.getSalarybegin().length()>0 && microMaininfo.getSalaryend().length()>0){
                        if(microMaininfo.getSalarybegin().equals("面议") || microMaininfo.getSalaryend().equals("面议")){
                            // If either end is the "negotiable" word, a fixed negotiable prefix
                            // replaces the numbers. For example, begin "3000", end "5000" and
                            // getSalarymouth "13" give "3000-5000 * 13" on the next branch, while
                            // begin "negotiable" gives the negotiable prefix followed by " * 13".
                            shareDesc = "工资面议 * "+microMaininfo.getSalarymouth();
                        }else{
                            shareDesc = microMaininfo.getSalarybegin()+"-"+microMaininfo.getSalaryend()+" * "+microMaininfo.getSalarymouth();
                        }
                        ((TextView)findViewById(R.id.microdetail_salary2)).setText(shareDesc);
                        ((TextView)findViewById(R.id.microdetail_salary2)).setVisibility(View.VISIBLE);
                    }else if (microMaininfo.getPerdiem().length()>0){
                        if (microMaininfo.getPerdiem().equals("面议")){
                            shareDesc = "工资"+microMaininfo.getPerdiem()+" * "+microMaininfo.getSalarymouth();
                        }else{
                            // A per-diem of "negotiable" falls back to the same month-count form
                            // as the range. Any other value is shown as a daily wage, for example
                            // "daily wage 300", with no month count.
                            shareDesc = "日薪 "+microMaininfo.getPerdiem();
                        }
                        ((TextView)findViewById(R.id.microdetail_salary2)).setText(shareDesc);
                        ((TextView)findViewById(R.id.microdetail_salary2)).setVisibility(View.VISIBLE);
                    }
                }else{
                    // Other posting types show only the range, without the month count, and do not
                    // touch shareDesc. A negotiable end replaces the whole range with the word
                    // alone.
                    if (microMaininfo.getSalarybegin().length()>0 && microMaininfo.getSalaryend().length()>0){
                        if(microMaininfo.getSalarybegin().equals("面议") || microMaininfo.getSalaryend().equals("面议")){
                            ((TextView)findViewById(R.id.microdetail_salary1)).setText("面议");
                        }else{
                            ((TextView)findViewById(R.id.microdetail_salary1)).setText(microMaininfo.getSalarybegin()+"-"+microMaininfo.getSalaryend());
                        }
                        ((LinearLayout)findViewById(R.id.microdetail_salarywrap)).setVisibility(View.VISIBLE);
                    }
                }
                //学历
                if (microMaininfo.getEducation().length()>0){
                    // The value "no requirement" on its own would be ambiguous, so it is prefixed
                    // with the field name, giving "education: no requirement". Any other value is
                    // shown as it is.
                    if(microMaininfo.getEducation().equals("不限")){
                        ((TextView)findViewById(R.id.microdetail_education)).setText("学历"+microMaininfo.getEducation());
                    }else{
                        ((TextView)findViewById(R.id.microdetail_education)).setText(microMaininfo.getEducation());
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_eduwrap)).setVisibility(View.VISIBLE);
                }
                //经验
                if (microMaininfo.getExperience().length()>0){
                    // The experience text set here can be replaced right after: when both validity
                    // times are longer than 5 characters, the same microdetail_experience view
                    // gets "begin - end" instead.
                    if(microMaininfo.getExperience().equals("不限")){
                        ((TextView)findViewById(R.id.microdetail_experience)).setText("经验"+microMaininfo.getExperience());
                    }else{
                        ((TextView)findViewById(R.id.microdetail_experience)).setText(microMaininfo.getExperience());
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_expwrap)).setVisibility(View.VISIBLE);
                }
                //有效期
                if (microMaininfo.getBegintime().length()>5 && microMaininfo.getEndtime().length()>5){
                    ((TextView)findViewById(R.id.microdetail_experience)).setText(microMaininfo.getBegintime()+" - "+microMaininfo.getEndtime());
                    ((LinearLayout)findViewById(R.id.microdetail_expwrap)).setVisibility(View.VISIBLE);
                }
                //关于公司 - 用户头像
                Glide.with(MicroDetailActivity.this).load(microMaininfo.getFace())
                        .transform(new CircleCrop()) .into((ImageView) findViewById(R.id.microdetail_userface));
                //点击用户区
                ((ImageView) findViewById(R.id.microdetail_userface)).setOnClickListener(new View.OnClickListener() {
                    // Tapping the avatar or the name opens the poster's user page with the
                    // poster's user id. Request code 200 is used for every activity started from
                    // this screen.
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MicroDetailActivity.this, UserZoneActivity.class);
                        intent.putExtra("id",microMaininfo.getUserid());
                        startActivityForResult(intent,200);
                    }
                });
                // Verification badge: "1" and "2" each load a different icon, and any other value
                // leaves the badge empty.
                if(microMaininfo.getPersonauth().equals("1")){
                    Glide.with(MicroDetailActivity.this).load(R.mipmap.microyellowv).into((ImageView) findViewById(R.id.microdetail_usertype));
                }else if(microMaininfo.getPersonauth().equals("2")){
                    Glide.with(MicroDetailActivity.this).load(R.mipmap.microbluev).into((ImageView) findViewById(R.id.microdetail_usertype));
                }
                //点击用户区 - 用户名
                ((TextView)findViewById(R.id.microdetail_username)).setText(microMaininfo.getName());
                ((TextView)findViewById(R.id.microdetail_username)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MicroDetailActivity.this, UserZoneActivity.class);
                        intent.putExtra("id",microMaininfo.getUserid());
                        startActivityForResult(intent,200);
                    }
                });
                //更新时间
                ((TextView)findViewById(R.id.microdetail_time)).setText("更新于 "+microMaininfo.getRealtime());
                //访问量
                ((TextView)findViewById(R.id.microdetail_viewcount)).setText(microMaininfo.getViewcount());

                //关于公司 - 公司名称
                if(microMaininfo.getCompanyname().length()>0){
                    ((TextView)findViewById(R.id.microdetail_companyname)).setText(microMaininfo.getCompanyname());
                    //认证通过
                    if(microMaininfo.getCompanyauth().equals("1")){
                        // Only a verified company, where companyauth is "1", gets the verified
                        // icon and a name that opens the company page. An unverified name is shown
                        // but cannot be tapped. An empty company name hides the whole company
                        // block.
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.microauth).into((ImageView) findViewById(R.id.microdetail_companystate));
                        //点击公司区 - 公司名称
                        ((TextView)findViewById(R.id.microdetail_companyname)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MicroDetailActivity.this, CompanyDetailActivity.class);
                                intent.putExtra("id",microMaininfo.getCompanyid());
                                startActivityForResult(intent,200);
                            }
                        });
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_companywrap)).setVisibility(View.VISIBLE);
                }
                //标签处理
                String msocialsecurity = microMaininfo.getSocialsecurity()+" "+microMaininfo.getTypenames()+" "+microMaininfo.getCommission()+" "+microMaininfo.getSubsidy()+" "+microMaininfo.getWorktype()+" "+microMaininfo.getWorkhour()+" "+microMaininfo.getWorkvacation();
                // The pay-day tag is added first so it appears at the head of the tag cloud,
                // before the space-separated tags and the head-count tag.
                if (microMaininfo.getSalaryday().length()>0){
                    LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                    linearLayout.setPadding(0, 0, 20, 15);
                    TextView textView = new TextView(MicroDetailActivity.this);
                    textView.setTextSize(12);
                    textView.setTextColor(getResources().getColor(R.color.wordColor));
                    textView.setBackgroundResource(R.color.backgroundIndex);
                    textView.setPadding(20, 6, 20, 6);
                    textView.setText(microMaininfo.getSalaryday()+"发薪");
                    linearLayout.addView(textView);
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).addView(linearLayout);
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).setVisibility(View.VISIBLE);
                }
                // Seven posting fields are joined with single spaces and split again, so each
                // field becomes one or more tags. The string always holds at least the six
                // separators, so this branch always runs. Empty fields become empty tokens and are
                // skipped. For example, "A", "", "B" joins to "A  B" and splits into "A", "" and
                // "B", which gives two tags.
                if (msocialsecurity.length()>0){
                    String[] msocialsecurityArr = msocialsecurity.split(" ");
                    for (String value : msocialsecurityArr) {
                        if(!value.equals(" ") && value.length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0, 0, 20, 15);
                            TextView textView = new TextView(MicroDetailActivity.this);
                            textView.setTextSize(12);
                            textView.setTextColor(getResources().getColor(R.color.wordColor));
                            textView.setBackgroundResource(R.color.backgroundIndex);
                            textView.setPadding(20, 6, 20, 6);
                            textView.setText(value);
                            linearLayout.addView(textView);
                            ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).addView(linearLayout);
                        }
                    }
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).setVisibility(View.VISIBLE);
                }
                // Head-count tag, shown as "hiring N people". It is added last, after the split
                // tags.
                if (microMaininfo.getPersoncount().length()>0){
                    LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                    linearLayout.setPadding(0, 0, 20, 15);
                    TextView textView = new TextView(MicroDetailActivity.this);
                    textView.setTextSize(12);
                    textView.setTextColor(getResources().getColor(R.color.wordColor));
                    textView.setBackgroundResource(R.color.backgroundIndex);
                    textView.setPadding(20, 6, 20, 6);
                    textView.setText("招"+microMaininfo.getPersoncount()+"人");
                    linearLayout.addView(textView);
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).addView(linearLayout);
                    ((QMUIFloatLayout)findViewById(R.id.microdetail_subsidywrap)).setVisibility(View.VISIBLE);
                }
                //详情标题
                if (typeid.equals("11")){
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("职位描述");
                }else if(typeid.equals("12")){
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("自我介绍");
                }else if(typeid.equals("13")){
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("招工详情");
                }else if (typeid.equals("191")||typeid.equals("192")||typeid.equals("221")||typeid.equals("222")){
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("详细介绍");
                }else if (typeid.equals("23")){
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("描述");
                }else{
                    ((TextView)findViewById(R.id.microdetail_detailtitle)).setText("详情");
                }
                //详情文字
                for(String i : microMaininfo.getPdetail()){
                    // Each entry of getPdetail becomes its own paragraph with 30 pixels of top
                    // padding and the loaded typeface. The heading above it depends on typeid: 11,
                    // 12, 13, 23 and the group 191/192/221/222 each have their own title, and
                    // every other code uses a generic "details".
                    TextView detailText = new TextView(MicroDetailActivity.this);
                    detailText.setTextSize(16);
                    detailText.setTextColor(getResources().getColor(R.color.microdetailback));
                    detailText.setLineSpacing(20,1);
                    detailText.setTypeface(typeface);
                    detailText.setIncludeFontPadding(false);
                    detailText.setPadding(0,30,0,0);
                    detailText.setText(i);
                    ((LinearLayout)findViewById(R.id.microdetail_detail)).addView(detailText);
                }
                // Any exception while adding images is printed and stops the remaining images. The
                // rest of the page is still built because the catch is local.
                try{
                    //获取设备宽度
                    displayWidth = UserFunction.getDisplay(MicroDetailActivity.this).widthPixels;
                    for (final String i : microMaininfo.getImgpathArr()) {
                        // Each thumbnail is decoded as a square of (displayWidth - 250) / 3 pixels
                        // and center-cropped. On a 1080-pixel-wide screen that is 830 / 3 = 276
                        // pixels, which lets three images and their 30-pixel right padding share a
                        // row.
                        ImageView imgitem = new ImageView(MicroDetailActivity.this);
                        Glide.with(MicroDetailActivity.this).load(i)
                                .override((displayWidth - 250)/3,(displayWidth - 250)/3).centerCrop()
                                .into(imgitem);
                        imgitem.setPadding(0,0,30,0);
                        // The loop variable is final, so each listener captures its own URL.
                        // Tapping a thumbnail opens it full-size in ImageShowActivity.
                        imgitem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MicroDetailActivity.this,ImageShowActivity.class);
                                intent.putExtra("url", i);
                                startActivityForResult(intent,200);
                            }
                        });
                        ((LinearLayout)findViewById(R.id.microdetail_imgarr)).addView(imgitem);
                    }
                }catch(Exception e){
                    System.out.println(e);
                }
                //技能+证书
                if (microMaininfo.getSkills().length()>1){
                    ((TextView)findViewById(R.id.microdetail_skill)).setText(microMaininfo.getSkills());
                    ((TextView)findViewById(R.id.microdetail_skill)).setPadding(20, 0, 0, 0);
                    ((LinearLayout)findViewById(R.id.microdetail_skillwrap)).setPadding(0, 30, 0, 0);
                    ((LinearLayout)findViewById(R.id.microdetail_skillwrap)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.microdetail_skill_cert)).setVisibility(View.VISIBLE);
                }
                // Skills need more than 1 character and certificates more than 2 to be shown.
                // Either one also makes the shared skill/certificate container visible, so it
                // appears if at least one of the two passes.
                if (microMaininfo.getCertificates().length()>2){
                    ((TextView)findViewById(R.id.microdetail_cert)).setText(microMaininfo.getCertificates());
                    ((TextView)findViewById(R.id.microdetail_cert)).setPadding(20, 0, 0, 0);
                    ((LinearLayout)findViewById(R.id.microdetail_certwrap)).setPadding(0, 30, 0, 0);
                    ((LinearLayout)findViewById(R.id.microdetail_certwrap)).setVisibility(View.VISIBLE);
                    ((LinearLayout)findViewById(R.id.microdetail_skill_cert)).setVisibility(View.VISIBLE);
                }
                //项目经历
                if(microMaininfo.getProjectlist()!=null&&microMaininfo.getProjectlist().size()>0){
                    // Every project starts with a 3-pixel divider line with a 30-pixel top margin.
                    // Each optional field then adds a label/value row only when it is non-null and
                    // non-empty, so a project with every field empty shows as a bare divider.
                    for(MicroProject microProject : microMaininfo.getProjectlist()){
                        TextView divide = new TextView(MicroDetailActivity.this);
                        divide.setBackgroundResource(R.color.border);
                        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
                        divideParams.setMargins(0,30,0,0);
                        divide.setLayoutParams(divideParams);
                        ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(divide);
                        if(microProject.getName()!=null && microProject.getName().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("项目名称");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getName());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getSystem()!=null && microProject.getSystem().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("涉及系统");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getSystem());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getBrand()!=null && microProject.getBrand().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("产品品牌");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getBrand());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getModel()!=null && microProject.getModel().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("产品型号");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getModel());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getPoint()!=null && microProject.getPoint().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("点位数量");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getPoint());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getBtime()!=null && microProject.getBtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("开始时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getBtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getEtime()!=null && microProject.getEtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("结束时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getEtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getRegion()!=null && microProject.getRegion().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("所在地区");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getRegion());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getIntroduction()!=null && microProject.getIntroduction().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("项目详情");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getIntroduction());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                        if(microProject.getArea()!=null && microProject.getArea().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("建筑面积");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            // The area value is shown with a square-metre unit appended. The other
                            // project rows display their values unchanged.
                            showContent.setText(microProject.getArea() + " 平方米");
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_projectlist)).addView(linearLayout);
                        }
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_projectswrap)).setVisibility(View.VISIBLE);
                }
                //工作经历
                if(microMaininfo.getJoblist()!=null&&microMaininfo.getJoblist().size()>0){
                    // Job entries use the same MicroProject type as projects, but only name, start
                    // time, end time and introduction are read. They are labelled as company name,
                    // start date, leave date and work content.
                    for(MicroProject microProject : microMaininfo.getJoblist()){
                        System.out.println("1111"+String.valueOf(microProject.getName()));
                        TextView divide = new TextView(MicroDetailActivity.this);
                        divide.setBackgroundResource(R.color.border);
                        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
                        divideParams.setMargins(0,30,0,0);
                        divide.setLayoutParams(divideParams);
                        ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).addView(divide);
                        if(microProject.getName()!=null && microProject.getName().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("公司名称");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getName());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).addView(linearLayout);
                        }
                        if(microProject.getBtime()!=null && microProject.getBtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("入职时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getBtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).addView(linearLayout);
                        }
                        if(microProject.getEtime()!=null && microProject.getEtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("离职时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getEtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).addView(linearLayout);
                        }
                        if(microProject.getIntroduction()!=null && microProject.getIntroduction().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("工作内容");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getIntroduction());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).addView(linearLayout);
                        }
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_jobswrap)).setVisibility(View.VISIBLE);
                }
                //教育经历
                if(microMaininfo.getEducationlist()!=null&&microMaininfo.getEducationlist().size()>0){
                    // Education entries reuse MicroProject too: stage and name become school rows,
                    // start and end times become enrolment and graduation dates, and the
                    // introduction field is shown under the "major" label.
                    for(MicroProject microProject : microMaininfo.getEducationlist()){
                        TextView divide = new TextView(MicroDetailActivity.this);
                        divide.setBackgroundResource(R.color.border);
                        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
                        divideParams.setMargins(0,30,0,0);
                        divide.setLayoutParams(divideParams);
                        ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(divide);
                        if(microProject.getStage()!=null && microProject.getStage().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("教育阶段");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getStage());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(linearLayout);
                        }
                        if(microProject.getName()!=null && microProject.getName().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("学校名称");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getName());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(linearLayout);
                        }
                        if(microProject.getBtime()!=null && microProject.getBtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("入学时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getBtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(linearLayout);
                        }
                        if(microProject.getEtime()!=null && microProject.getEtime().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("毕业时间");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getEtime());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(linearLayout);
                        }
                        if(microProject.getIntroduction()!=null && microProject.getIntroduction().length()>0){
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                            linearLayout.setPadding(0,30,0,0);
                            TextView show = new TextView(MicroDetailActivity.this);
                            show.setText("专业名称");
                            show.setTextColor(getResources().getColor(R.color.authgrey));
                            show.setTextSize(14);
                            TextView showContent = new TextView(MicroDetailActivity.this);
                            showContent.setText(microProject.getIntroduction());
                            showContent.setTextSize(14);
                            showContent.setPadding(20,0,0,20);
                            showContent.setLineSpacing(20,1);
                            showContent.setTypeface(typeface);
                            showContent.setIncludeFontPadding(false);
                            linearLayout.addView(show);
                            linearLayout.addView(showContent);
                            ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).addView(linearLayout);
                        }
                    }
                    ((LinearLayout)findViewById(R.id.microdetail_eduswrap)).setVisibility(View.VISIBLE);
                }
                //费用详情
                if(microMaininfo.getFee()!=null && microMaininfo.getFee().length()>0){
                    // Fee, distribution and join-in text each go into their own section. A section
                    // stays hidden when its value is null or empty.
                    TextView showContent = new TextView(MicroDetailActivity.this);
                    showContent.setText(microMaininfo.getFee());
                    showContent.setTextSize(14);
                    showContent.setPadding(20,30,0,0);
                    showContent.setLineSpacing(20,1);
                    showContent.setTypeface(typeface);
                    showContent.setIncludeFontPadding(false);
                    ((LinearLayout)findViewById(R.id.microdetail_feewrap)).addView(showContent);
                    ((LinearLayout)findViewById(R.id.microdetail_feewrap)).setVisibility(View.VISIBLE);
                }
                //分发渠道
                if(microMaininfo.getDistribution()!=null && microMaininfo.getDistribution().length()>0){
                    TextView showContent = new TextView(MicroDetailActivity.this);
                    showContent.setText(microMaininfo.getDistribution());
                    showContent.setTextSize(14);
                    showContent.setPadding(20,30,0,0);
                    showContent.setLineSpacing(20,1);
                    showContent.setTypeface(typeface);
                    showContent.setIncludeFontPadding(false);
                    ((LinearLayout)findViewById(R.id.microdetail_distributionwrap)).addView(showContent);
                    ((LinearLayout)findViewById(R.id.microdetail_distributionwrap)).setVisibility(View.VISIBLE);
                }
                //如何加入
                if(microMaininfo.getJoinin()!=null && microMaininfo.getJoinin().length()>0){
                    TextView showContent = new TextView(MicroDetailActivity.this);
                    showContent.setText(microMaininfo.getJoinin());
                    showContent.setTextSize(14);
                    showContent.setPadding(20,30,0,0);
                    showContent.setLineSpacing(20,1);
                    showContent.setTypeface(typeface);
                    showContent.setIncludeFontPadding(false);
                    ((LinearLayout)findViewById(R.id.microdetail_joininwrap)).addView(showContent);
                    ((LinearLayout)findViewById(R.id.microdetail_joininwrap)).setVisibility(View.VISIBLE);
                }
                //联系方式查看权限
                allowViewStr = microMaininfo.getViewallow().substring(1,microMaininfo.getViewallow().length()-1);
                // viewallow is expected to be a bracketed list. Its first and last characters are
                // cut off, quotes are removed, and the rest is split on commas. For example,
                // ["3","17"] becomes "3","17", then 3,17, then {"3","17"}. The value must be at
                // least two characters long or substring throws.
                allowViewArr = allowViewStr.replace("\"","").replace("'","").split(",");
                //如果已经登陆，打开看此用户是否已经查看
                if(userid>0){
                    // Marks the user as already paid when their id appears in the list. A user id
                    // of 17 matches "17" in the example above. A user still at -1 skips the loop,
                    // leaving canCall at 0.
                    for (String user : allowViewArr) {
                        if(user.equals(String.valueOf(userid))){
                            canCall=1;
                        }
                    }
                }
                //点击查看联系方式
                ((LinearLayout)findViewById(R.id.microdetail_phone)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A token of 10 or fewer characters counts as logged out, so the default
                        // "0" sends the user to LoginActivity instead of dialing.
                        if(userToken.length()<=10){
                            Intent intent1 = new Intent(MicroDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent1,200);
                        }else{
                            // Dialling needs no charge when this user has already paid (canCall)
                            // or when getQuality() returns 10. Otherwise the user must first
                            // confirm the charge.
                            if(canCall>0||microMaininfo.getQuality()==10){
                                UserFunction.callPhone(microMaininfo.getPhone(),MicroDetailActivity.this);//查看过了，不需要再查看了
                            }else{
                                // The dialog warns that a charge of 5 will be taken. Only the
                                // "view" action sends the request, and "cancel" just closes the
                                // dialog.
                                new QMUIDialog.MessageDialogBuilder(MicroDetailActivity.this)
                                        .setTitle("查看联系方式")
                                        .setMessage("此操作将扣除您5通宝，是否继续操作？")
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0,"查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                // The dialog stays open while the request runs. On
                                                // status 0 the number is dialled and canCall is set,
                                                // so later taps skip the dialog. Any other status
                                                // shows the server's message, and a network failure
                                                // shows a generic "try again later" toast.
                                                UserFunction.request.viewPhone(userid,micid).enqueue(new Callback<CodeAndMsg>() {
                                                    @Override
                                                    public void onResponse(Call<CodeAndMsg> call, Response<CodeAndMsg> response) {
                                                        if(response.body().getStatus()==0){
                                                            UserFunction.callPhone(microMaininfo.getPhone(),MicroDetailActivity.this);
                                                            canCall=1;
                                                        }else{
                                                            Toast.makeText(MicroDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                    @Override
                                                    public void onFailure(Call<CodeAndMsg> call, Throwable t) {
                                                        Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }
                        }
                    }
                });

                //浏览量超过3时显示认证入口
                if(Integer.parseInt(microMaininfo.getViewcount())>3){
                    // The viewcount text must parse as an int; when it is above 3, the
                    // verification banner is shown and opens AuthenticationActivity. The same
                    // viewcount string is also shown as it is in the view-count label above.
                    Glide.with(MicroDetailActivity.this).load(R.mipmap.microtoauth).into((ImageView) findViewById(R.id.microdetail_adver));
                    ((ImageView) findViewById(R.id.microdetail_adver)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MicroDetailActivity.this,AuthenticationActivity.class);
                            startActivityForResult(intent,200);
                        }
                    });
                    ((ImageView) findViewById(R.id.microdetail_adver)).setVisibility(View.VISIBLE);
                }

                // ==== 评论区 ====
                commentlist.addAll(response.body().getComment());
                // The "micro" argument marks this list as belonging to a posting. The same literal
                // is sent as the content type on every comment, reply, like and report request in
                // this file.
                commentAdapter = new CommentAdapter(commentlist,MicroDetailActivity.this,"micro");
                commentWrap.setAdapter(commentAdapter);
                ((CommentAdapter) commentAdapter).setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    // A tap on a comment fetches its replies and hands them, along with the
                    // comment's own author, text, avatar and time, to serializeRepeatList, which
                    // builds and opens the overlay. A failed fetch is only printed, and the
                    // overlay does not open.
                    @Override
                    public void onClick(final String commentid, final int commentuserid, final String commentusername, final int commenttargetid, final String commentcomment, final String commentuserface, final String commenttime) {
                        //获取回复列表
                        UserFunction.request2.getCommonRepeat(Integer.parseInt(commentid),"micro",userid).enqueue(new Callback<List<CommentItem>>() {
                            @Override
                            public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                //序列化
                                serializeRepeatList(commentid,commentuserid,commentusername,commenttargetid,commentcomment,commentuserface,commenttime,response.body());
                            }

                            @Override
                            public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                                System.out.println("t"+t);
                            }
                        });
                    }

                    // Same flow as onClick. The extra targetid parameter is not used, and the
                    // reply list is always looked up by the comment id.
                    @Override
                    public void getRepeat(final String commentid, final int targetid, final int commentuserid, final String commentusername, final int commenttargetid, final String commentcomment, final String commentuserface, final String commenttime) {
                        //获取回复列表
                        UserFunction.request2.getCommonRepeat(Integer.parseInt(commentid),"micro",userid).enqueue(new Callback<List<CommentItem>>() {
                            @Override
                            public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                //序列化
                                serializeRepeatList(commentid,commentuserid,commentusername,commenttargetid,commentcomment,commentuserface,commenttime,response.body());
                            }

                            @Override
                            public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                                System.out.println("t"+t);
                            }
                        });
                    }

                    // The server toggles the like and reports which way it went: "agree" fills the
                    // icon and adds 1 to the count shown in v, and "cancel" empties it and
                    // subtracts 1. Any other reply, a null body, or a count text that is not an
                    // integer ends in the same toast.
                    @Override
                    public void setAgree(String commentid, final String agreecount, final ImageView i, final TextView v) {
                        if(userToken.length()<=10){
                            Intent intent1 = new Intent(MicroDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent1,200);
                        }else{
                            UserFunction.request2.agreeComment(userToken,Integer.parseInt(commentid),"micro").enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try{
                                        if(response.body().equals("agree")){
                                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dzd57).into(i);
                                            v.setText(String.valueOf(Integer.parseInt(v.getText().toString())+1));
                                        }else if(response.body().equals("cancel")){
                                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dz57).into(i);
                                            v.setText(String.valueOf(Integer.parseInt(v.getText().toString())-1));
                                        }else{
                                            Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (Exception e){
                                        Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {}
                            });
                        }
                    }

                    @Override
                    public void onClickUser(int user) {
                        Intent intent1 = new Intent(MicroDetailActivity.this, UserZoneActivity.class);
                        intent1.putExtra("id",user);
                        startActivityForResult(intent1,200);
                    }

                    @Override
                    public void onReport(final String commentid, final int pos) {
                        // Reporting needs a token longer than 10 characters. Logged-out users go
                        // to LoginActivity without seeing the dialog.
                        if(userToken.length()>10){
                            new QMUIDialog.MessageDialogBuilder(MicroDetailActivity.this)
                                    .setMessage("您确定要对此内容进行举报吗？")
                                    .addAction("暂不举报", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0,"我要举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // The item is read when the user confirms, not when
                                            // the request returns, so the later remove deletes the
                                            // right object even if positions shift meanwhile. pos
                                            // must still be valid at this point.
                                            final CommentItem item = commentlist.get(pos);
                                            UserFunction.request2.reportComment("micro",commentid,userid,authtoken).enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> response) {
                                                    if(response.body().equals("ok")){
                                                        // Only an "ok" body removes the comment locally. Any
                                                        // other body is shown as a toast. The dialog is
                                                        // dismissed right away without waiting for the
                                                        // result.
                                                        commentlist.remove(item);
                                                        commentAdapter.notifyDataSetChanged();
                                                    }else{
                                                        Toast.makeText(MicroDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {}
                                            });
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }else{
                            Intent intent = new Intent(MicroDetailActivity.this,LoginActivity.class);
                            startActivityForResult(intent,200);
                        }
                    }

                    @Override
                    public void onDelete(String commentid, int pos) {

                    }
                });
                // The footer text only reflects the initial list: "no more comments" when there
                // are comments, and an invitation to post the first one when there are none. It is
                // not updated after later posts or reports.
                if (commentlist.size() >0 ){
                    ((TextView)findViewById(R.id.microdetail_info)).setText("暂无更多评论");
                }else{
                    ((TextView)findViewById(R.id.microdetail_info)).setText("暂无评论，赶紧抢个沙发吧！");
                }
                //分享信息
                switch (typeid) {
                    // Sets the share thumbnail and texts by typeid. Codes 11 and 13 keep the
                    // salary text built earlier as shareDesc and fall back to the detail text only
                    // when none was built. Codes without a case here, such as 251 and 252, use the
                    // default branch. In the owner check right after this switch, the poster
                    // viewing their own posting loses the report button and gets the refresh
                    // button.
                    case "11":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharezp2).into(thumb);
                        shareTitle = "推荐！"+microMaininfo.getCompanyname()+"正在招聘"+microMaininfo.getTitle()+"，建议你试试~ ";
                        // shareDesc is null or empty when the salary block set nothing, for
                        // example when both the range and the per-diem were empty.
                        if (shareDesc == null || shareDesc.isEmpty()){
                            shareDesc = microMaininfo.getDetail();
                        }
                        break;
                    case "12":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.shareqz).into(thumb);
                        shareTitle = "看看这个人才怎么样";
                        shareDesc = microMaininfo.getTitle()+"求职，"+microMaininfo.getWorktype();
                        break;
                    case "23":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharezs).into(thumb);
                        shareTitle = microMaininfo.getTitle();
                        shareDesc = "分享了一条优质项目给你";
                        break;
                    case "13":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharezg).into(thumb);
                        shareTitle = microMaininfo.getTitle() + " " + microMaininfo.getDetail();
                        if (shareDesc == null || shareDesc.isEmpty()){
                            shareDesc = microMaininfo.getDetail();
                        }
                        break;
                    case "141":
                    case "151":
                    case "161":
                    case "171":
                    case "181":
                    case "211":
                    case "241":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharehz).into(thumb);
                        shareTitle = "需 "+microMaininfo.getTitle()+"，请有资源的朋友联系";
                        shareDesc = "分享了一条优质项目给你";
                        break;
                    case "191":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.shareqg).into(thumb);
                        shareTitle = "需要采购"+microMaininfo.getTitle()+"，请有资源的朋友联系";
                        shareDesc = "分享了一条优质项目给你";
                        break;
                    case "192":
                    case "202":
                    case "222":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharegy).into(thumb);
                        shareTitle = "提供"+microMaininfo.getTitle()+"，有需要的朋友可直接联系";
                        shareDesc = "分享了一条优质项目给你";
                        break;
                    case "201":
                    case "221":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.shareqg).into(thumb);
                        shareTitle = "需要"+microMaininfo.getTitle()+"，请有资源的朋友联系";
                        shareDesc = "分享了一条优质项目给你";
                        break;


                    case "142":
                    case "152":
                    case "162":
                    case "172":
                    case "182":
                    case "212":
                    case "242":
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.sharehz).into(thumb);
                        shareTitle = "供 "+microMaininfo.getTitle()+"，有需要的朋友可直接联系";
                        shareDesc = "分享了一条优质项目给你";
                        break;
                    // The fallback uses the plain title and detail text with the generic share
                    // icon.
                    default:
                        Glide.with(MicroDetailActivity.this).load(R.mipmap.shareicon).into(thumb);
                        shareTitle = microMaininfo.getTitle();
                        shareDesc = microMaininfo.getDetail();
                }
                //去除举报
                if (microMaininfo.getUserid()==userid){
                    ((LinearLayout)findViewById(R.id.microdetail_report)).setVisibility(View.GONE);
                    ((LinearLayout)findViewById(R.id.microdetail_refresh)).setVisibility(View.VISIBLE);
                }


            }
            @Override
            public void onFailure(Call<MicroDetail> call, Throwable t) {
                // A network or parse failure is only printed, so the page keeps its layout
                // defaults and the share fields stay null.
                System.out.println(t.toString());
            }
        });

        //返回
        ((ImageView)findViewById(R.id.microdetail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**分享到第三方**/
        ((ImageView)findViewById(R.id.microdetail_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // thumb holds the image chosen in the share switch. Tapping before the detail
                // response arrives passes null title and description.
                UserFunction.showSimpleBottomSheetGrid(MicroDetailActivity.this,MicroDetailActivity.this,thumb,micid,shareTitle,shareDesc,"https://www.app-host.example/index/micro/mbdetail?i=","https://new.app-host.example/app/logo.jpg");
            }
        });
        //举报内容
        ((LinearLayout)findViewById(R.id.microdetail_report)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a report confirmation for the posting itself. Both actions dismiss the
                // dialog.
                new QMUIDialog.MessageDialogBuilder(MicroDetailActivity.this)
                        .setTitle("举报该供求")
                        .setMessage("举报后，管理员会审核，违规内容将被屏蔽。")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0,"举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        });
        //刷新微供
        ((LinearLayout)findViewById(R.id.microdetail_refresh)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable by the poster, because the detail callback shows the refresh
                // button only when the poster's id equals the current user id. The dialog title
                // says a posting can be refreshed once per day.
                new QMUIDialog.MessageDialogBuilder(MicroDetailActivity.this)
                        .setTitle("每日可刷新一次")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0,"刷新", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // On status 0 the server's msg is the new update time and replaces
                                // the time label. Any other status shows msg as a toast, a null
                                // body falls into the catch toast, and a network failure is
                                // silent.
                                UserFunction.request2.refreshMicro(userToken,Integer.parseInt(micid)).enqueue(new Callback<ResCommon>() {
                                    @Override
                                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                                        try{
                                            if(response.body().getStatus()==0){
                                                ((TextView)findViewById(R.id.microdetail_time)).setText("更新于 "+response.body().getMsg());
                                                Toast.makeText(MicroDetailActivity.this,"刷新成功",Toast.LENGTH_LONG).show();
                                            }else{
                                                Toast.makeText(MicroDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                            }
                                        }catch(Exception e){
                                            Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResCommon> call, Throwable t) {}
                                });
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        });
        //留下足迹
        ((TextView)findViewById(R.id.microdetail_will_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches submission back to a top-level comment, clears the input and opens the
                // keyboard on it. This is needed because closing the overlay is the only other
                // place that resets commentType.
                commentType = "comment";
                contentWrap.setText("");
                contentWrap.setHint("请在此编辑您的评论");
                contentWrap.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contentWrap, 0);
            }
        });

        //发送
        ((TextView)findViewById(R.id.microdetail_comment_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both submit buttons call the same method. commentType, not the button pressed,
                // decides whether the text comes from the comment box or the reply box.
                commentOrRepeat();
            }
        });
        //回复内容发送
        ((TextView)findViewById(R.id.microdetail_animation_inner_repeat_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentOrRepeat();
            }
        });

        //关闭回复弹窗
        ((ImageView)findViewById(R.id.microdetail_animation_inner_wrap_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the dimmed layer's click handler, so both ways of closing
                // run the same fade-out and reset.
                outerAWrap.callOnClick();
            }
        });
        //点击关闭回复
        outerAWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener replaces the listener left by the fade-in. Without this, the last
                // listener would stay attached to the view's animator and run on the next
                // animation.
                outerAWrap.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The reset waits for the fade to end so the overlay stays visible while
                        // it fades. Removing the rows is needed because serializeRepeatList only
                        // appends, so reopening without this would show the previous comment's
                        // replies as well.
                        commentType = "comment";
                        outerAWrap.setVisibility(View.GONE);
                        innerARepeatWrap.removeAllViews();//清空已存在的回复列表
                    }
                });
            }
        });
    }
    /**
     * 键盘控制
     */
    public void hideKeyBoard(int flag){
        // Flag 2 hides the keyboard attached to the reply box, and any other value hides the one
        // attached to the comment box. The two boxes have separate window tokens.
        if (flag == 2){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(repeatWrap.getWindowToken(), 0);
        }else{
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentWrap.getWindowToken(), 0);
        }

    }

    /**
     * Requesting focus both normally and from touch before showSoftInput makes the reply box the
     * view the keyboard types into. The reply-row handlers read its focus as their "keyboard is
     * open" test.
     */
    public void useKeyBoard(){
        repeatWrap.requestFocus();
        repeatWrap.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(repeatWrap, 0);
    }
    /**
     * Runs on every return to the screen, including after LoginActivity, so a user who signs in
     * there is recognised on the next tap without reloading the posting.
     */
    @Override
    protected  void onResume(){
        super.onResume();
        // userid, authtoken and userToken are only loaded here, so every login check reads the
        // values from the last resume.
        userid = UserFunction.getUseridSimple(MicroDetailActivity.this);
        authtoken = UserFunction.getAuthCode(MicroDetailActivity.this);
        userToken = UserFunction.getUserToken(MicroDetailActivity.this);
    }
    //序列化列表
    private void serializeRepeatList(final String commentid, final int commentuserid, final String commentusername, final int commenttargetid, final String commentcomment, final String commentuserface, final String commenttime, final List<CommentItem> arr){
        //顶部的评论正文
        Glide.with(MicroDetailActivity.this).load(commentuserface).transform(new CircleCrop()).into((ImageView) findViewById(R.id.microdetail_animation_inner_comment_face));
        ((TextView)findViewById(R.id.microdetail_animation_inner_comment_name)).setText(commentusername);
        ((TextView)findViewById(R.id.microdetail_animation_inner_comment_comment)).setText(commentcomment);
        ((TextView)findViewById(R.id.microdetail_animation_inner_comment_time)).setText(commenttime);
        //赋值到全局
        this.repeatAList = arr;
        // Fills the overlay header with the tapped comment and then adds one row per reply:
        // avatar, name, like control, text, an optional quoted line and a time. Rows are appended
        // to innerARepeatWrap, which the close handler empties. The list itself becomes
        // repeatAList, so later replies add to it and update the count.
        if(arr.size()>0){
            ((TextView)findViewById(R.id.microdetail_animation_inner_repeat_count)).setText(repeatAList.size()+"条回复");
            // Each row keeps its own final references to the reply and its like views, so its
            // listeners change only that row.
            for(final CommentItem i : arr) {
                LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);
                final LinearLayout thisRepeat = new LinearLayout(MicroDetailActivity.this);
                ImageView thisRepeatFace = new ImageView(MicroDetailActivity.this);
                TextView thisRepeatName = new TextView(MicroDetailActivity.this);
                TextView thisRepeatContent = new TextView(MicroDetailActivity.this);
                TextView thisRepeatTime = new TextView(MicroDetailActivity.this);
                final ImageView tmpImageA = new ImageView (MicroDetailActivity.this);
                final TextView tmpTextA = new TextView(MicroDetailActivity.this);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setPadding(30, 0, 15, 20);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams thisRepeatFromParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                thisRepeat.setLayoutParams(thisRepeatFromParams);
                thisRepeat.setGravity(Gravity.CENTER_VERTICAL);

                // Avatars are decoded at 60 by 60 pixels and cropped to a circle, matching the
                // size used for the like icon.
                Glide.with(MicroDetailActivity.this).load(i.getFace()).override(60,60).transform(new CircleCrop()).into(thisRepeatFace);
                LinearLayout.LayoutParams thisRepeatName2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
                thisRepeatName.setLayoutParams(thisRepeatName2Params);
                thisRepeatName.setTextColor(getResources().getColor(R.color.authgrey));
                thisRepeatName.setTextSize(12);
                thisRepeatName.setPadding(20,0,0,0);
                thisRepeatName.setText(i.getName());

                try{
                    if(i.getAgree().length()>0){
                        // The agree text is split on runs of non-digits, leaving the bare user
                        // ids. For example, "[3,17]" becomes "", "3" and "17", so user 17 sees the
                        // filled icon. An empty agree string loads no icon at all, leaving nothing
                        // to tap.
                        if(Arrays.asList(i.getAgree().split("\\D+")).contains(String.valueOf(userid))){
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dzd57).override(60,60).into(tmpImageA);
                        }else{
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dz57).override(60,60).into(tmpImageA);
                        }
                    }
                }catch (Exception e){
                    System.out.println(e);
                }
                tmpTextA.setTextColor(getResources().getColor(R.color.authgrey2));
                tmpTextA.setTextSize(12);
                tmpTextA.setPadding(10,0,0,0);
                tmpTextA.setText(i.getAgreecount());
                // Same toggle as the adapter's setAgree, but applied to this row's icon and count.
                // A count label that is not an integer makes parseInt throw, which shows the
                // toast.
                tmpImageA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(userToken.length()<=10){
                            Intent intent1 = new Intent(MicroDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent1,200);
                        }else{
                            // Reply ids must be decimal text because they are parsed to int before
                            // being sent.
                            UserFunction.request2.agreeComment(userToken,Integer.parseInt(i.getId()),"micro").enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try{
                                        if(response.body().equals("agree")){
                                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dzd57).into(tmpImageA);
                                            tmpTextA.setText(String.valueOf(Integer.parseInt(tmpTextA.getText().toString())+1));
                                        }else if(response.body().equals("cancel")){
                                            Glide.with(MicroDetailActivity.this).load(R.mipmap.dz57).into(tmpImageA);
                                            tmpTextA.setText(String.valueOf(Integer.parseInt(tmpTextA.getText().toString())-1));
                                        }else{
                                            Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (Exception e){
                                        Toast.makeText(MicroDetailActivity.this,"请稍后再操作",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {}
                            });
                        }
                    }
                });

                thisRepeat.addView(thisRepeatFace);
                thisRepeat.addView(thisRepeatName);
                thisRepeat.addView(tmpImageA);
                thisRepeat.addView(tmpTextA);
                //回复评论
                LinearLayout.LayoutParams thisRepeatContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                thisRepeatContent.setLayoutParams(thisRepeatContentParams);
                thisRepeatContent.setTextColor(getResources().getColor(R.color.authBlack));
                thisRepeatContent.setPadding(30,15,15,15);
                thisRepeatContent.setTextSize(16);
                thisRepeatContent.setText(i.getRealmessage());
                thisRepeatContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a reply's text toggles between two targets. If the reply box
                        // has focus, the reply goes back to the top-level comment and the keyboard
                        // is hidden. Otherwise the reply is aimed at this reply's author with its
                        // text quoted, and the keyboard opens.
                        if (repeatWrap.hasFocus()){//判断是否有键盘显示
                            commentType = "repeat";
                            targetid = Integer.parseInt(commentid);
                            repeatWrap.setText("");
                            repeatWrap.setHint("请回复有价值的信息");
                            repeattoid = commentuserid;
                            hideKeyBoard(2);
                            repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                        }else{
                            // In "repeatto" mode targetid still points at the top-level comment,
                            // while repeattoid and repeatComment identify the reply being
                            // answered.
                            commentType = "repeatto";
                            repeatComment = i.getRealmessage();
                            targetid = Integer.parseInt(commentid);
                            repeatWrap.setText("");
                            repeatWrap.setHint("回复 "+i.getName()+":");
                            repeattoid = i.getUserid();
                            useKeyBoard();
                        }
                    }
                });

                linearLayout.addView(thisRepeat);
                linearLayout.addView(thisRepeatContent);
                // The quoted line is added only when the comment text is longer than 1 character.
                // Single-character or empty values add no row.
                if(i.getComment().length()>1){
                    TextView thisRepeatComment = new TextView(MicroDetailActivity.this);
                    LinearLayout.LayoutParams thisRepeatCommentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    thisRepeatComment.setLayoutParams(thisRepeatCommentParams);
                    thisRepeatComment.setTextColor(getResources().getColor(R.color.authgrey));
                    thisRepeatComment.setPadding(40,0,15,15);
                    thisRepeatComment.setTextSize(12);
                    thisRepeatComment.setText(i.getComment());
                    linearLayout.addView(thisRepeatComment);
                }
                LinearLayout.LayoutParams thisRepeatTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                thisRepeatTime.setLayoutParams(thisRepeatTimeParams);
                thisRepeatTime.setTextColor(getResources().getColor(R.color.authgrey));
                thisRepeatTime.setPadding(0,0,15,0);
                thisRepeatTime.setGravity(Gravity.RIGHT);
                thisRepeatTime.setTextSize(12);
                thisRepeatTime.setText(i.getRealtime());
                linearLayout.addView(thisRepeatTime);
                // Tapping the row outside its text always switches back to replying to the
                // top-level comment and closes the keyboard.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentType = "repeat";
                        targetid = Integer.parseInt(commentid);
                        repeatWrap.setText("");
                        repeatWrap.setHint("请回复有价值的信息");
                        repeattoid = commentuserid;
                        hideKeyBoard(2);
                        repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                    }
                });
                //  拼接
                innerARepeatWrap.addView(linearLayout);
            }
        }else{//没有回复的情况
            ((TextView)findViewById(R.id.microdetail_animation_inner_repeat_count)).setText("0条回复");
            // An empty list shows "0 replies" and a placeholder row. The placeholder is not
            // removed when the first reply is posted; that reply's row is added above it.
            TextView thisRepeatContent = new TextView(MicroDetailActivity.this);
            thisRepeatContent.setPadding(30,15,15,15);
            thisRepeatContent.setTextColor(getResources().getColor(R.color.authgrey));
            thisRepeatContent.setTextSize(14);
            thisRepeatContent.setText("暂无回复");
            //  拼接
            innerARepeatWrap.addView(thisRepeatContent);
        }
        // Opening the overlay defaults to a plain reply to this comment, whatever mode was active
        // before.
        this.commentType = "repeat";
        this.targetid = Integer.parseInt(commentid);
        this.repeattoid = commentuserid;
        //显示整个元素
        // Animation
        // 淡入
        outerAWrap.setAlpha(0f);
        outerAWrap.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the view is shown, so the overlay fades in over 300 ms from
        // invisible instead of flashing at full opacity. This listener also replaces the close
        // handler's listener, so the hide-on-end step does not run at the end of the fade-in.
        outerAWrap.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 上滑
                ObjectAnimator animator = ObjectAnimator.ofFloat(innerAWrap,
                        "translationY", new float[] { displayHeight, 0f });
                // The panel slides from displayHeight pixels below its place up to 0 over the same
                // 300 ms, starting together with the fade.
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    /**
     * Sends the text for the current commentType. A top-level comment reloads the whole list on
     * success. The two reply kinds insert a locally built row at the top of the overlay and add
     * the returned item to repeatAList. Failures show the server message, and network errors are
     * silent.
     */
    private void commentOrRepeat(){
        // Here a token shorter than 10 characters counts as logged out. The other checks in this
        // file use "10 or fewer".
        if (userToken.length() < 10){
            Intent intent = new Intent(MicroDetailActivity.this,LoginActivity.class);
            startActivityForResult(intent,200);
        }else{
            // A top-level comment sends 0 for both the addressed user and the target, and an empty
            // quote.
            if (commentType.equals("comment")){
                UserFunction.request2.commonComment(userToken,"micro","comment",contentWrap.getText().toString(),microMaininfo.getId(),0,0,"").enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        // A success only gives "ok", so the full comment list is fetched again to
                        // include the new comment with its server-side fields. Any other msg is
                        // shown as a toast.
                        if(response.body().getMsg().equals("ok")){
                            UserFunction.request2.getCommonComment(microMaininfo.getId(),"micro",userid).enqueue(new Callback<List<CommentItem>>() {
                                @Override
                                public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                    // The list is cleared and refilled in place, then the adapter
                                    // is notified. The comment box is cleared and the keyboard
                                    // hidden only after the reload succeeds.
                                    commentlist.clear();
                                    commentlist.addAll(response.body());
                                    commentAdapter.notifyDataSetChanged();
                                    contentWrap.setText("");
                                    contentWrap.clearFocus();
                                    hideKeyBoard(1);
                                }
                                @Override
                                public void onFailure(Call<List<CommentItem>> call, Throwable t) { }
                            });
                        }else{
                            Toast.makeText(MicroDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) { }
                });
            }else if (commentType.equals("repeat")){
                // Sends the reply box text with repeattoid and targetid as the tapped rows left
                // them. On success the server returns the created reply in getData.
                UserFunction.request2.commonComment(userToken,"micro","repeat",repeatWrap.getText().toString(),microMaininfo.getId(),repeattoid,targetid,"").enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        // The new row uses the app logo and the label "me" instead of the user's
                        // own avatar and name, and shows a fixed "1 second ago" time.
                        if(response.body().getMsg().equals("ok")){
                            //更新成功
                            final CommentItem commentItem = response.body().getData();
                            //创建dom元素
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);//呈现单条回复
                            LinearLayout thisRepeat = new LinearLayout(MicroDetailActivity.this);//顶部的头像+用户名
                            ImageView thisRepeatFace = new ImageView(MicroDetailActivity.this);//回复头像
                            TextView thisRepeatName = new TextView(MicroDetailActivity.this);//回复用户名
                            TextView thisRepeatContent = new TextView(MicroDetailActivity.this);//回复评论
                            TextView thisRepeatTime = new TextView(MicroDetailActivity.this);//回复时间
                            //赋予属性
                            //外框
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(linearLayoutParams);
                            linearLayout.setPadding(30, 0, 15, 20);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            //头像+用户名
                            LinearLayout.LayoutParams thisRepeatFromParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeat.setLayoutParams(thisRepeatFromParams);
                            thisRepeat.setGravity(Gravity.CENTER_VERTICAL);

                            // The local row mirrors serializeRepeatList's layout, padding and
                            // sizes but has no like control, since it is added without the
                            // server's agree data.
                            Glide.with(MicroDetailActivity.this).load(R.mipmap.logo).override(60,60).transform(new CircleCrop()).into(thisRepeatFace);
                            thisRepeatName.setTextColor(getResources().getColor(R.color.authgrey));
                            thisRepeatName.setTextSize(12);
                            thisRepeatName.setPadding(20,0,0,0);
                            thisRepeatName.setText("我");
                            thisRepeat.addView(thisRepeatFace);
                            thisRepeat.addView(thisRepeatName);
                            //回复评论
                            LinearLayout.LayoutParams thisRepeatContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeatContent.setLayoutParams(thisRepeatContentParams);
                            thisRepeatContent.setTextColor(getResources().getColor(R.color.authBlack));
                            thisRepeatContent.setPadding(30,15,15,15);
                            thisRepeatContent.setTextSize(16);
                            thisRepeatContent.setText(commentItem.getRealmessage());
                            // Same focus toggle as the rows built in serializeRepeatList, but the
                            // target and addressed user come from the returned item. The hint says
                            // "reply to me:" because the row is the current user's own reply.
                            thisRepeatContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (repeatWrap.hasFocus()){//判断是否有键盘显示
                                        commentType = "repeat";
                                        targetid = commentItem.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("请回复有价值的信息");
                                        repeattoid = commentItem.getRepeattoid();
                                        hideKeyBoard(2);
                                        repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                                    }else{
                                        commentType = "repeatto";
                                        repeatComment = commentItem.getRealmessage();
                                        targetid = commentItem.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("回复 我:");
                                        repeattoid = commentItem.getUserid();
                                        useKeyBoard();
                                    }
                                }
                            });
                            linearLayout.addView(thisRepeat);
                            linearLayout.addView(thisRepeatContent);
                            //回复时间
                            LinearLayout.LayoutParams thisRepeatTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeatTime.setLayoutParams(thisRepeatTimeParams);
                            thisRepeatTime.setTextColor(getResources().getColor(R.color.authgrey));
                            thisRepeatTime.setPadding(0,0,15,0);
                            thisRepeatTime.setGravity(Gravity.RIGHT);
                            thisRepeatTime.setTextSize(12);
                            // The time is fixed text and does not change while the overlay stays
                            // open. Reopening the overlay reloads the server's time.
                            thisRepeatTime.setText("1 秒前");
                            linearLayout.addView(thisRepeatTime);
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentType = "repeat";
                                    targetid = commentItem.getTargetid();
                                    repeatWrap.setText("");
                                    repeatWrap.setHint("请回复有价值的信息");
                                    repeattoid = commentItem.getRepeattoid();
                                    hideKeyBoard(2);
                                    repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                                }
                            });
                            //  拼接
                            innerARepeatWrap.addView(linearLayout,0);
                            //回复数量
                            repeatAList.add(commentItem);
                            // The returned item is added to repeatAList and the label shows its
                            // new size. For example, two loaded replies plus one posted gives "3
                            // replies". An overlay that opened empty goes from "0 replies" to "1
                            // replies".
                            int repeatCount = repeatAList.size();
                            ((TextView) findViewById(R.id.microdetail_animation_inner_repeat_count)).setText(repeatCount + "条回复");
                            // The box is cleared and loses focus only on success, so after a
                            // failure the typed text stays ready to resend.
                            repeatWrap.setText("");
                            repeatWrap.clearFocus();
                            hideKeyBoard(2);
                        }else{
                            Toast.makeText(MicroDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) { }
                });
            }else if (commentType.equals("repeatto")){
                // The same as "repeat", but it also sends repeatComment, the text of the reply
                // being answered. The returned item's comment field may then carry a quoted line.
                UserFunction.request2.commonComment(userToken,"micro","repeatto",repeatWrap.getText().toString(),microMaininfo.getId(),repeattoid,targetid,repeatComment).enqueue(new Callback<CommonCommentRes>() {
                    @Override
                    public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                        // The success handling matches the "repeat" branch. The only addition is
                        // the quoted line shown under the text.
                        if(response.body().getMsg().equals("ok")){
                            final CommentItem commentItem = response.body().getData();
                            //创建dom元素
                            LinearLayout linearLayout = new LinearLayout(MicroDetailActivity.this);//呈现单条回复
                            LinearLayout thisRepeat = new LinearLayout(MicroDetailActivity.this);//顶部的头像+用户名
                            ImageView thisRepeatFace = new ImageView(MicroDetailActivity.this);//回复头像
                            TextView thisRepeatName = new TextView(MicroDetailActivity.this);//回复用户名
                            TextView thisRepeatContent = new TextView(MicroDetailActivity.this);//回复评论
                            TextView thisRepeatTime = new TextView(MicroDetailActivity.this);//回复时间
                            //赋予属性
                            //外框
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(linearLayoutParams);
                            linearLayout.setPadding(30, 0, 15, 20);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            //头像+用户名
                            LinearLayout.LayoutParams thisRepeatFromParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeat.setLayoutParams(thisRepeatFromParams);
                            thisRepeat.setGravity(Gravity.CENTER_VERTICAL);

                            Glide.with(MicroDetailActivity.this).load(R.mipmap.logo).override(60,60).transform(new CircleCrop()).into(thisRepeatFace);
                            thisRepeatName.setTextColor(getResources().getColor(R.color.authgrey));
                            thisRepeatName.setTextSize(12);
                            thisRepeatName.setPadding(20,0,0,0);
                            thisRepeatName.setText("我");
                            thisRepeat.addView(thisRepeatFace);
                            thisRepeat.addView(thisRepeatName);
                            //回复评论
                            LinearLayout.LayoutParams thisRepeatContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeatContent.setLayoutParams(thisRepeatContentParams);
                            thisRepeatContent.setTextColor(getResources().getColor(R.color.authBlack));
                            thisRepeatContent.setPadding(30,15,15,15);
                            thisRepeatContent.setTextSize(16);
                            thisRepeatContent.setText(commentItem.getRealmessage());
                            thisRepeatContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (repeatWrap.hasFocus()){//判断是否有键盘显示
                                        commentType = "repeat";
                                        targetid = commentItem.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("请回复有价值的信息");
                                        repeattoid = commentItem.getRepeattoid();
                                        hideKeyBoard(2);
                                        repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                                    }else{
                                        commentType = "repeatto";
                                        repeatComment = commentItem.getRealmessage();
                                        targetid = commentItem.getTargetid();
                                        repeatWrap.setText("");
                                        repeatWrap.setHint("回复 我:");
                                        repeattoid = commentItem.getUserid();
                                        useKeyBoard();
                                    }
                                }
                            });
                            linearLayout.addView(thisRepeat);
                            linearLayout.addView(thisRepeatContent);
                            //关于谁的回复
                            if(commentItem.getComment().length()>1){
                                // Applies the same rule as loaded rows: the quoted line is added
                                // only when the returned comment text is longer than 1 character.
                                TextView thisRepeatComment = new TextView(MicroDetailActivity.this);
                                LinearLayout.LayoutParams thisRepeatCommentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                thisRepeatComment.setLayoutParams(thisRepeatCommentParams);
                                thisRepeatComment.setTextColor(getResources().getColor(R.color.authgrey));
                                thisRepeatComment.setPadding(40,0,15,15);
                                thisRepeatComment.setTextSize(12);
                                thisRepeatComment.setText(commentItem.getComment());
                                linearLayout.addView(thisRepeatComment);
                            }
                            //回复时间
                            LinearLayout.LayoutParams thisRepeatTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            thisRepeatTime.setLayoutParams(thisRepeatTimeParams);
                            thisRepeatTime.setTextColor(getResources().getColor(R.color.authgrey));
                            thisRepeatTime.setPadding(0,0,15,0);
                            thisRepeatTime.setGravity(Gravity.RIGHT);
                            thisRepeatTime.setTextSize(12);
                            thisRepeatTime.setText("1 秒前");
                            linearLayout.addView(thisRepeatTime);
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentType = "repeat";
                                    targetid = commentItem.getTargetid();
                                    repeatWrap.setText("");
                                    repeatWrap.setHint("请回复有价值的信息");
                                    repeattoid = commentItem.getRepeattoid();
                                    hideKeyBoard(2);
                                    repeatWrap.clearFocus();//没键盘了，输入框失去焦点
                                }
                            });
                            //  拼接
                            innerARepeatWrap.addView(linearLayout,0);
                            //回复数量
                            repeatAList.add(commentItem);
                            // The count follows repeatAList exactly as in the "repeat" branch, so
                            // both reply kinds add to the same total.
                            int repeatCount = repeatAList.size();
                            ((TextView) findViewById(R.id.microdetail_animation_inner_repeat_count)).setText(repeatCount + "条回复");
                            repeatWrap.setText("");
                            repeatWrap.clearFocus();
                            hideKeyBoard(2);
                        }else{
                            Toast.makeText(MicroDetailActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<CommonCommentRes> call, Throwable t) { }
                });
            }

        }
    }
}
