/*
 * Shows a three-tab invite screen: a banner tab with a shop link, a tab for sharing the caller's
 * invite code and listing the users they invited, and a tab for binding the user who invited them.
 * onCreate only finds views and wires click handlers. onResume reads the stored user id and
 * fetches invite info, which fills the shared fields earn_score and realCode, the invited-user
 * list and any existing binding. The bind button and share ticket read those fields, so they act
 * on the latest info response; before it arrives, realCode is null and earn_score is 0.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.InviteAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.InviteInfo;
import dn.roc.fire114.data.InviteItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends AppCompatActivity {

    private TextView inviteMine, inviteWill, inviteBelong;
    private LinearLayout mineWrap, willWrap, belongWrap;
    private ImageView nowInvite, goShop1;
    /**
     * Stays -1 until onResume reads the stored id, so click handlers treat a value below 1 as
     * logged out.
     */
    private int userid = -1;
    private String authcode = "0";
    private String realCode;
    private ImageView thumb, inviteBtn;
    private EditText inviteCode;
    private String bindUserid;
    /**
     * Set from each invite info response; the bind button refuses to send a request while it is
     * below 25.
     */
    private int earn_score = 0;
    private LinearLayout inviteWrap;

    private RecyclerView listWrap;
    private List<InviteItem> inviteUsers;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The three tab labels and their panels: mine and invite_1_wrap, will and invite_2_wrap,
        // belong and invite_3_wrap.
        inviteMine = (TextView) findViewById(R.id.invite_mine);
        inviteWill = (TextView) findViewById(R.id.invite_will);
        inviteBelong = (TextView) findViewById(R.id.invite_belong);
        mineWrap = (LinearLayout) findViewById(R.id.invite_1_wrap);
        willWrap = (LinearLayout) findViewById(R.id.invite_2_wrap);
        belongWrap = (LinearLayout) findViewById(R.id.invite_3_wrap);
        // Each tab handler colors its own label colorPrimary and the other two diyBlack, then
        // shows only its own panel. All three handlers must be edited together or two panels can
        // end up visible at once.
        inviteMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteBelong.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteWill.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteMine.setTextColor(getResources().getColor(R.color.colorPrimary));
                belongWrap.setVisibility(View.GONE);
                willWrap.setVisibility(View.GONE);
                mineWrap.setVisibility(View.VISIBLE);
            }
        });

        inviteWill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteBelong.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteMine.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteWill.setTextColor(getResources().getColor(R.color.colorPrimary));
                belongWrap.setVisibility(View.GONE);
                mineWrap.setVisibility(View.GONE);
                willWrap.setVisibility(View.VISIBLE);
            }
        });

        inviteBelong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteWill.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteMine.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteBelong.setTextColor(getResources().getColor(R.color.colorPrimary));
                willWrap.setVisibility(View.GONE);
                mineWrap.setVisibility(View.GONE);
                belongWrap.setVisibility(View.VISIBLE);
            }
        });

        Glide.with(this).load(R.mipmap.invite_1bac1).into((ImageView) findViewById(R.id.invite_1_top));
        nowInvite = (ImageView) findViewById(R.id.invite_nowinvite);
        goShop1 = (ImageView) findViewById(R.id.invite_1_toshop);
        Glide.with(this).load(R.mipmap.invite_1invite).into(nowInvite);
        Glide.with(this).load(R.mipmap.invite_1toshop).into(goShop1);

        goShop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InviteActivity.this, ShopActivity.class);
                // Request code 200 is used for every screen this class launches.
                startActivityForResult(intent, 200);
            }
        });

        // The invite-now banner switches to the same state as tapping the will tab, opening the
        // share panel.
        nowInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteBelong.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteMine.setTextColor(getResources().getColor(R.color.diyBlack));
                inviteWill.setTextColor(getResources().getColor(R.color.colorPrimary));
                belongWrap.setVisibility(View.GONE);
                mineWrap.setVisibility(View.GONE);
                willWrap.setVisibility(View.VISIBLE);
            }
        });

        ImageView backBtn = (ImageView) findViewById(R.id.invite_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Glide.with(this).load(R.mipmap.invite1221).into((ImageView) findViewById(R.id.invite_2_top));
        Glide.with(this).load(R.mipmap.invite1222).into((ImageView) findViewById(R.id.invite_2_ticket));
        Glide.with(this).load(R.mipmap.invite1223).into((ImageView) findViewById(R.id.invite_2_gift));
        Glide.with(this).load(R.mipmap.invite2info).into((ImageView) findViewById(R.id.invite_2_info));
        Glide.with(this).load(R.mipmap.invite_1toshop).into((ImageView) findViewById(R.id.invite_2_goshop));

        ((ImageView) findViewById(R.id.invite_2_goshop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InviteActivity.this, ShopActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        Glide.with(this).load(R.mipmap.invite301).into((ImageView) findViewById(R.id.invite_3_top));
        Glide.with(this).load(R.mipmap.invite302).into((ImageView) findViewById(R.id.invite_3_background));
        Glide.with(this).load(R.mipmap.invite3yes).into((ImageView) findViewById(R.id.invite_3_yes));

        // The bind panel: the typed code, the confirm button, and the card that replaces both once
        // an inviter is bound.
        inviteCode = (EditText) findViewById(R.id.invite_userid);
        inviteBtn = (ImageView) findViewById(R.id.invite_3_yes);
        inviteWrap = (LinearLayout) findViewById(R.id.invite_3_invited);

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The auth code is read fresh on each tap. A code shorter than 3 characters, or a
                // userid still below 1, counts as logged out and closes the screen.
                authcode = UserFunction.getAuthCode(InviteActivity.this);
                if (authcode.length() < 3 || userid < 1) {
                    Toast.makeText(InviteActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                    finish();
                } else if (earn_score < 25) {
                    // Binding an inviter requires a minimum earned score
                    Toast.makeText(InviteActivity.this, "请先使用App，并进行签到", Toast.LENGTH_LONG).show();
                } else {
                    // The text is used untrimmed. With userid 42, typing "42" is caught locally,
                    // but " 42" is sent to the server. While realCode is still null, equals(null)
                    // is false, so only the id comparison can catch a self-bind.
                    bindUserid = inviteCode.getText().toString();
                    // Input that equals the caller's own user id or invite code is refused as a
                    // self-bind, without any request.
                    if (String.valueOf(userid).equals(bindUserid) || bindUserid.equals(realCode)) {
                        Toast.makeText(InviteActivity.this, "不可以绑定自己", Toast.LENGTH_LONG).show();
                    } else {
                        UserFunction.request.bindInvite(authcode, bindUserid).enqueue(new Callback<InviteItem>() {
                            @Override
                            public void onResponse(Call<InviteItem> call, Response<InviteItem> response) {
                                // A response with no body is dropped with no feedback, leaving the
                                // input visible.
                                if (response.body() == null) {
                                    return;
                                }
                                // State 1 means the server refused the bind and the name field
                                // carries the message shown. Any other state is success, and name
                                // and face describe the bound inviter.
                                if (response.body().getState() == 1) {
                                    Toast.makeText(InviteActivity.this, response.body().getName(), Toast.LENGTH_LONG).show();
                                } else {
                                    // On success the inviter card is shown and the code field and
                                    // confirm button are hidden, the same swap onResume makes when
                                    // a binding already exists, so no second bind can be sent from
                                    // this screen.
                                    Glide.with(InviteActivity.this).load(response.body().getFace()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.invite_3_face));
                                    ((TextView) findViewById(R.id.invite_3_name)).setText(response.body().getName());
                                    ((LinearLayout) findViewById(R.id.invite_3_invited)).setVisibility(View.VISIBLE);
                                    ((EditText) findViewById(R.id.invite_userid)).setVisibility(View.GONE);
                                    ((ImageView) findViewById(R.id.invite_3_yes)).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<InviteItem> call, Throwable t) {

                            }
                        });

                    }
                }
            }
        });

        ((ImageView) findViewById(R.id.invite_2_ticket)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a user id above 0. realCode comes from the last info response and
                // is passed to the share sheet with the fixed texts, link and icon.
                if (userid > 0) {
                    thumb = (ImageView) findViewById(R.id.inviteshare);
                    Glide.with(InviteActivity.this).load(R.mipmap.inviteicon).into(thumb);
                    UserFunction.showSimpleBottomSheetGrid(InviteActivity.this, InviteActivity.this, thumb, realCode, "消防人实用APP推荐，赶紧下载体验吧！", "每成功邀请1人下载注册，即得200通宝，可以用于兑换通宝商城礼品。", "http://new.service-host.example/app/invite.php?invitecode=", "http://new.service-host.example/app/inviteicon.jpg");
                } else {
                    Toast.makeText(InviteActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id is re-read on every resume, so returning from the shop, user zone or share
        // screens refetches invite info and refreshes all three panels.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(InviteActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
        } else {
            UserFunction.request.getInviteInfo(userid).enqueue(new Callback<InviteInfo>() {
                @Override
                public void onResponse(Call<InviteInfo> call, Response<InviteInfo> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // These two fields feed the bind button's score and self-bind checks and the
                    // share sheet.
                    earn_score = response.body().getEarn_score();
                    realCode = response.body().getCode();
                    ((TextView) findViewById(R.id.invite_2_code)).setText("******");
                    // A count of 0 leaves the count label and list as the layout defines them.
                    if (response.body().getCount() > 0) {
                        ((TextView) findViewById(R.id.invite_count)).setText(String.valueOf(response.body().getCount()));
                        listWrap = (RecyclerView) findViewById(R.id.invite_list);
                        // A horizontal list gets a new manager and adapter on each resume,
                        // replacing the previous ones with the fresh invited-user list.
                        listManager = new LinearLayoutManager(InviteActivity.this, RecyclerView.HORIZONTAL, false);
                        listWrap.setLayoutManager(listManager);
                        listAdapter = new InviteAdapter(response.body().getInviteuser(), InviteActivity.this);
                        listWrap.setAdapter(listAdapter);
                        ((InviteAdapter) listAdapter).setOnItemClickListener(new InviteAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int id) {
                                Intent intent = new Intent(InviteActivity.this, UserZoneActivity.class);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 200);
                            }
                        });
                    }
                    // A non-empty bound-user name means the caller already has an inviter. The
                    // same card as a successful bind is shown, but the face uses
                    // RoundedCorners(500) instead of CircleCrop.
                    if (response.body().getBinduser().getName().length() > 0) {
                        Glide.with(InviteActivity.this).load(response.body().getBinduser().getFace()).transform(new RoundedCorners(500)).into((ImageView) findViewById(R.id.invite_3_face));
                        ((TextView) findViewById(R.id.invite_3_name)).setText(response.body().getBinduser().getName());
                        ((LinearLayout) findViewById(R.id.invite_3_invited)).setVisibility(View.VISIBLE);
                        ((EditText) findViewById(R.id.invite_userid)).setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.invite_3_yes)).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<InviteInfo> call, Throwable t) {

                }
            });
        }
    }
}
