/*
 * Shows a sliding overlay for one comment and its replies. onCreateView reads the comment id, page
 * class name, article author and list position from the arguments, loads the signed-in user's id
 * and tokens, and wires the views. It then fetches the comment and its replies with getRepeats and
 * fades the overlay in. The comment header and the reply rows share agreeAction and
 * disagreeAction, told apart by a type string; only the "comment" type reports changes back
 * through the parent fragment manager, as "agree" or "disagree" results carrying position.
 * commentType, repeattoid and repeatComment decide whether a post answers the comment itself or a
 * chosen reply; repeatPrepare, closeRepeat and a successful repeatAction move between those
 * states. Closing removes the fragment and posts a "scroll" result with the same position.
 */
package dn.roc.fire114.fragment.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.adapter.comment.RepeatItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.RepeatTotal;
import dn.roc.fire114.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all of its state in fields that onCreateView sets and that Retrofit callbacks update on
 * the main thread. commentItem stays null until the first getRepeats answer sets it, so every
 * handler that reads it (closeRepeat, repeatPrepare, repeatAction and the header listeners)
 * depends on that load having succeeded.
 */
public class RepeatFragment extends Fragment {
    /**
     * The inflated layout. onCreateView returns it and looks up every widget in it, so all
     * listeners act on this one view tree.
     */
    private View view;
    // 点击的评论id
    private int commentid=0;
    // 评论所在页面的类名
    private String className="";
    // 评论所在文章的作者id
    private int author=0;
    // 用户id
    private int userid=-1;
    // 用户登录验证token
    private String authtoken="0";
    // 用户验证评论权限token
    private String userToken="0";
    // 第几个评论的回复
    private int position=0;
    // 回复列表
    private List<CommentItem> list=new ArrayList<CommentItem>();
    // 评论对象
    private CommentItem commentItem;
    // ui组件
    private LinearLayout outerAWrap,innerAWrap,agreeWrap;
    /**
     * repeatCount shows the reply total and nomore the footer text. agreeText must hold the bare
     * agree count as digits, because agreeAction parses it back with Integer.parseInt on each
     * toggle.
     */
    private TextView repeatCount,userName,follow,comment,formatTime,report,agreeExplain,agreeText,nomore,repeatBtn;
    /**
     * Header images for the comment author and its agree and disagree state; Glide swaps the
     * drawables when a toggle is answered.
     */
    private ImageView userFace,agreeIcon,disagreeIcon;
    // 列表
    private RecyclerView listWrap;
    /**
     * A vertical linear manager, set once in onCreateView.
     */
    private RecyclerView.LayoutManager listManager;
    /**
     * Typed as the base adapter but assigned only a RepeatItemAdapter over list. Every refresh
     * changes list in place with clear, addAll or remove and then calls notifyDataSetChanged,
     * rather than assigning a new list.
     */
    private RecyclerView.Adapter listAdapter;
    // 手机屏幕高度
    private int screenHeight=0;
    // 发布回复框类型
    private String commentType="repeat";
    // 发布回复目标用户id
    private int repeattoid=0;
    // 发布回复内容
    private String repeatComment="";
    /**
     * Dialog theme passed to create() for both the delete and the report confirmation.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Reply input box. repeatPrepare also reads its focus as a flag: focused means a targeted
     * reply is in progress, so a second tap on reply resets to the plain reply state.
     */
    private EditText repeatWrap;

    /**
     * Builds the overlay: reads the arguments, sizes the inner panel, attaches the reply adapter
     * and its callbacks, starts the first getRepeats request, and wires the close and send
     * controls. The fade-in and slide-up are started only from the response to that first request.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Writes a trace line to standard output on each creation.
        System.out.println("create RepeatFragment");
        view=inflater.inflate(R.layout.fragment_repeat,container,false);
        // requireArguments throws IllegalStateException when the fragment was added without a
        // Bundle; missing keys fall back to 0 or the empty string.
        commentid=this.requireArguments().getInt("commentid",0);
        className=this.requireArguments().getString("className","");
        author=this.requireArguments().getInt("author",0);
        // Index of this comment in the parent list. It is echoed in every result sent back, so
        // each result refers to the same row.
        position=this.requireArguments().getInt("position",0);
        // Login state is read here and again in onResume; every action treats a userid that is not
        // above zero as signed out.
        userid= UserFunction.getUseridSimple(getContext());
        authtoken=UserFunction.getAuthCode(getContext());
        userToken=UserFunction.getUserToken(getContext());
        // 获取屏幕参数
        screenHeight= UserFunction.getDisplay(getContext()).heightPixels;
        // 获取组件
        outerAWrap=view.findViewById(R.id.fragment_repeat_animation_outer_wrap);
        innerAWrap=view.findViewById(R.id.fragment_repeat_animation_inner_wrap);
        // 设置内容窗口高度为手机高度-180
        LinearLayout.LayoutParams linearParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenHeight-180);
        innerAWrap.setLayoutParams(linearParams);
        repeatCount=view.findViewById(R.id.fragment_repeat_animation_inner_repeat_count);
        userFace=view.findViewById(R.id.fragment_repeat_animation_inner_comment_face);
        userName=view.findViewById(R.id.fragment_repeat_animation_inner_comment_name);
        follow=view.findViewById(R.id.fragment_repeat_animation_inner_comment_follow);
        comment=view.findViewById(R.id.fragment_repeat_animation_inner_comment_comment);
        formatTime=view.findViewById(R.id.fragment_repeat_animation_inner_comment_time);
        report=view.findViewById(R.id.fragment_repeat_animation_inner_comment_report);
        // 获取点赞组件
        agreeWrap=view.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_wrap);
        // 其他用户点赞文字说明
        agreeExplain=view.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_explain);
        agreeIcon=view.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_icon);
        agreeText=view.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_text);
        disagreeIcon=view.findViewById(R.id.fragment_repeat_animation_inner_comment_disagree);
        nomore=view.findViewById(R.id.fragment_repeat_nomore);
        // 发布回复框
        repeatWrap=view.findViewById(R.id.fragment_repeat_animation_inner_repeat_content);
        repeatBtn=view.findViewById(R.id.fragment_repeat_animation_inner_repeat_btn);
        // 获取列表
        listWrap=view.findViewById(R.id.fragment_repeat_list);
        // Row heights vary with their content, so fixed size is off. Nested scrolling is disabled,
        // so this list takes no part in nested scroll dispatch with a scrolling parent.
        listWrap.setHasFixedSize(false);
        listWrap.setNestedScrollingEnabled(false);
        listManager=new LinearLayoutManager(getContext());
        listWrap.setLayoutManager(listManager);
        // The adapter is built over list once; the data it shows is changed only through that same
        // list object.
        listAdapter=new RepeatItemAdapter(list,getContext());
        listWrap.setAdapter(listAdapter);
        ((RepeatItemAdapter)listAdapter).setOnItemClickListener(new RepeatItemAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(int user) {
                toUserZone(user);
            }
            // commentid：回复id
            // agreeCount：原始点赞数量
            // agreeIcon：回复点赞图标组件
            // agreeText：回复点赞数量组件
            @Override
            public void setAgree(String commentid, String agreeCount, ImageView agreeIcon, TextView agreeText) {
                // Reply rows pass type "repeat" and no explain text. agreeAction touches
                // explainText only for type "comment", so the null is never read, and no result
                // goes to the parent for reply rows.
                agreeAction("repeat",commentid,agreeIcon,agreeText,agreeCount,null);
            }
            @Override
            public void setDisagree(String commentid, ImageView disAgreeicon) {
                // As with agree, the "repeat" type keeps the toggle local to the row icon and does
                // not notify the parent list.
                disagreeAction("repeat",commentid,disAgreeicon);
            }
            // 回复某人
            @Override
            public void repeatTo(int index) {
                // index is the row's current position in list, so the reply target comes from
                // whatever row is there now.
                repeatPrepare(list.get(index));
            }
            // 删除回复
            @Override
            public void onDelete(String commentid,int pos) {
                // Deletion asks for confirmation first; the cancel action only dismisses, so
                // nothing is sent.
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle("删除回复")
                        .setMessage("回复删除后不可恢复，是否继续操作？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                final CommentItem item = list.get(pos);
                                // The server deletes by class name and comment id, authorised by
                                // userid and authtoken; the list changes only once it answers the
                                // exact string ok.
                                UserFunction.request2.deleteComment(className,commentid,userid,authtoken)
                                        .enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                // An error answer is ignored like a failure, and the reply stays.
                                                if(response.body() == null){
                                                    return;
                                                }
                                                if(response.body().equals("ok")){
                                                    // item is the row at pos when the delete was
                                                    // confirmed, removed by itself. The list is shared with the
                                                    // adapter, so the full refresh redraws from the same
                                                    // list.
                                                    list.remove(item);
                                                    listAdapter.notifyDataSetChanged();
                                                }else{
                                                    // Any other body text is shown as the server's own
                                                    // message, and the reply stays in the list.
                                                    Toast.makeText(getContext(),response.body(),Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {

                                            }
                                        });
                                // The dialog closes at once; the list update arrives later, in the
                                // callback.
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }

            @Override
            public void onReport(String commentid,int pos) {
                // Reporting needs a signed-in user; otherwise the login screen opens and no dialog
                // is shown.
                if(userid>0){
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setMessage("您确定要对此内容进行举报吗？")
                            .addAction("暂不举报", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "我要举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The row is captured while pos still points at the tapped
                                    // reply. An ok answer then removes that reply from this view
                                    // by identity, just as a delete does.
                                    final CommentItem item = list.get(pos);
                                    UserFunction.request2.reportComment(className,commentid,userid,authtoken)
                                            .enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> response) {
                                                    if(response.body() == null){
                                                        return;
                                                    }
                                                    if(response.body().equals("ok")){
                                                        list.remove(item);
                                                        listAdapter.notifyDataSetChanged();
                                                    }else{
                                                        Toast.makeText(getContext(),response.body(),Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {

                                                }
                                            });
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Intent intent=new Intent(getContext(), LoginActivity.class);
                    // Request code 200 is used for every screen this fragment opens. This class
                    // overrides no result handler; onResume re-reads the login after the screen
                    // returns.
                    startActivityForResult(intent,200);
                }
            }

            @Override
            public void closeRepeat() {
                // Resets the input to the plain reply state aimed at the comment's author. It
                // reads commentItem, so it relies on the first load having set it.
                commentType="repeat";
                repeatWrap.setText("");
                repeatWrap.setHint("请回复有价值的信息");
                repeattoid=commentItem.getUserid();
                repeatComment="";
                hideKeyBoard();
                repeatWrap.clearFocus();
            }
        });
        // 获取回复
        UserFunction.request2.getRepeats(commentid,className,author,userid).enqueue(new Callback<RepeatTotal>() {
            @Override
            public void onResponse(Call<RepeatTotal> call, Response<RepeatTotal> response) {
                // Header filling sits in its own try. A failure there, such as a null body or null
                // comment, skips the rest of the header while the list and animation code below
                // still runs.
                try {
                    // 赋值评论信息
                    commentItem=response.body().getComment();
                    // The author face is loaded into userFace cropped to a circle; tapping the
                    // face or the name opens the author's zone.
                    Glide.with(getActivity()).load(commentItem.getFace()).transform(new CircleCrop()).into(userFace);
                    userFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toUserZone(commentItem.getUserid());
                        }
                    });
                    userName.setText(commentItem.getName());
                    userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toUserZone(commentItem.getUserid());
                        }
                    });
                    // Only the followed state is drawn here; for any other value the follow label
                    // keeps the look set in the layout.
                    if(commentItem.getIsfollow()==1){
                        follow.setText("已关注");
                        follow.setTextColor(getResources().getColor(R.color.comment_info));
                        follow.setBackground(null);
                    }
                    follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // followAction toggles on the server and redraws from the answer, so
                            // the label follows whatever state the server reports.
                            followAction(commentItem.getUserid());
                        }
                    });
                    comment.setText(commentItem.getRealmessage());
                    formatTime.setText(commentItem.getFormattime());
                    // 判断是否已经点赞
                    if(commentItem.getIsagree()==1){
                        Glide.with(getContext()).load(R.mipmap.agreed).into(agreeIcon);
                        agreeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    agreeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The header passes type "comment" and agreeExplain, so a toggle also
                            // rewrites the "people agreed" line and informs the parent list.
                            // agreeAction works out the new count from the current text of
                            // agreeText.
                            agreeAction("comment",commentItem.getId(),agreeIcon,agreeText,commentItem.getAgreecount(),agreeExplain);
                        }
                    });
                    agreeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agreeAction("comment",commentItem.getId(),agreeIcon,agreeText,commentItem.getAgreecount(),agreeExplain);
                        }
                    });
                    // 判断是否已经不赞同
                    if(commentItem.getIsdisagree()==1){
                        Glide.with(getContext()).load(R.mipmap.disagreed).into(disagreeIcon);
                    }
                    disagreeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disagreeAction("comment",commentItem.getId(),disagreeIcon);
                        }
                    });
                    // 设置点赞用户信息
                    for (UserInfo item:commentItem.getAgreeusers()) {
                        ImageView userFace0=new ImageView(getContext());
                        Glide.with(getContext())
                                .load(item.getFace())
                                .override(60,60)
                                .transform(new CircleCrop())
                                .into(userFace0);
                        userFace0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toUserZone(Integer.parseInt(item.getId()));
                            }
                        });
                        agreeWrap.addView(userFace0);
                    }
                    // Both labels start from the server count: for example, 5 gives "5人赞过" and
                    // "5". Later toggles change the agreeText digits by one.
                    agreeExplain.setText(commentItem.getAgreecount()+"人赞过");
                    agreeText.setText(""+commentItem.getAgreecount());

                    // Until the user picks a specific reply, a new post is addressed to the
                    // comment's author.
                    repeattoid=commentItem.getUserid();
                } catch (Exception e) {

                }
                // Second try: the reply list. The count label shows the list size, so three
                // replies give "3条回复", and the footer text depends on whether any replies exist.
                try {
                    if (response.body().getRepeats().size()>0){
                        repeatCount.setText(response.body().getRepeats().size()+"条回复");
                        // The list is cleared before it is refilled, so a reload never duplicates
                        // rows.
                        list.clear();
                        list.addAll(response.body().getRepeats());
                        listAdapter.notifyDataSetChanged();
                        nomore.setText("暂无更多回复");
                    }else{
                        repeatCount.setText("0条回复");
                        list.clear();
                        listAdapter.notifyDataSetChanged();
                        nomore.setText("暂无评论，赶紧抢个沙发吧！");
                    }
                    // 设置淡入动画
                    outerAWrap.setAlpha(0f);
                    outerAWrap.setVisibility(View.VISIBLE);
                    outerAWrap.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    ObjectAnimator move = ObjectAnimator.ofFloat(innerAWrap,"translationY",screenHeight,0);
                                    move.setDuration(300);
                                    move.start();
                                }
                            });
                } catch (Exception e) {

                }
            }
            @Override
            public void onFailure(Call<RepeatTotal> call, Throwable t) {

            }
        });

        // 外层窗口点击关闭
        outerAWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置淡出动画
                outerAWrap.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The wrap is set to GONE only after the fade ends, so it stays
                                // laid out while it fades.
                                outerAWrap.setVisibility(View.GONE);
                            }
                        });
                // 移除fragment回到评论列表
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(false)
                        .remove(RepeatFragment.this)
                        .commit();
                // 评论列表组件滑动到此条评论位置
                Bundle bundle=new Bundle();
                bundle.putInt("position",position);
                // The result is sent on the parent fragment manager under the key "scroll" and
                // carries only position.
                getParentFragmentManager().setFragmentResult("scroll",bundle);
            }
        });
        // 点击关闭按钮
        view.findViewById(R.id.fragment_repeat_animation_inner_wrap_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses the outer wrap's click handler, so both paths share one
                // close sequence.
                outerAWrap.callOnClick();
            }
        });
        // 发布回复
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatAction();
            }
        });
        return view;
    }

    // 前往用户空间
    private void toUserZone(int user) {
        // Opens the user zone with the user id as the "id" extra, using the same request code 200
        // as login.
        Intent intent=new Intent(getContext(), UserZoneActivity.class);
        intent.putExtra("id",user);
        startActivityForResult(intent,200);
    }

    /**
     * Toggles following otheruser for the signed-in user. The server answers "follow" or "cancel"
     * and the label is redrawn to match; any other answer shows a retry toast. Signed-out users
     * are sent to login instead.
     */
    private void followAction(int otheruser) {
        if(userid>0){
            UserFunction.request2.follow(userid,otheruser)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> res) {
                            // The overlay may have been closed while the request was pending.
                            if(getContext() == null){
                                return;
                            }
                            // The literals are compared first, so a null body falls through to the
                            // toast branch instead of throwing.
                            if("follow".equals(res.body())){
                                follow.setText("已关注");
                                follow.setTextColor(getResources().getColor(R.color.comment_info));
                                follow.setBackground(null);
                            }else if("cancel".equals(res.body())){
                                follow.setText("关注");
                                follow.setTextColor(getResources().getColor(R.color.comment_text));
                                follow.setBackgroundResource(R.drawable.comment_follow_border_radius);
                            }else{
                                Toast.makeText(getContext(),"请稍后操作",Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
        }else{
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent,200);
        }
    }

    // type:评论类型（评论or回复）
    // commentid：评论id
    // agreeIcon：点赞图标组件
    // countText：点赞数量组件
    // agreeCount：原始点赞数量
    // explainText：评论说明文字组件
    private void agreeAction(String type,String commentid,ImageView agreeIcon, TextView countText,String agreeCount, @Nullable TextView explainText) {
        // Toggles an agree on a comment or reply using userToken; the server answers "agree" or
        // "cancel". The count is read from countText, changed by one and written back: "7" becomes
        // "8" on agree and "6" on cancel. Any exception, such as a null body or a count text that
        // is not a number, is swallowed and ends the update at that point.
        if(userid>0) {
            // commentid must be a numeric string, because it is parsed here before the request is
            // built.
            UserFunction.request2.agreeComment(userToken, Integer.parseInt(commentid), className)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                if (response.body().equals("agree")) {
                                    Glide.with(getActivity()).load(R.mipmap.agreed).into(agreeIcon);
                                    int count = Integer.parseInt(countText.getText().toString());
                                    countText.setText(count + 1 + "");
                                    countText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                    // Only the header comment has explainText and a parent row to
                                    // update. The parent receives the new flag, the new count text
                                    // and position under "agree".
                                    if(type.equals("comment")){
                                        explainText.setText(countText.getText().toString() + "人赞过");
                                        // 通知评论列表更新
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("isAgree",1);
                                        bundle.putString("agreeCount",countText.getText().toString());
                                        bundle.putInt("position",position);
                                        getParentFragmentManager().setFragmentResult("agree",bundle);
                                    }
                                } else if (response.body().equals("cancel")) {
                                    Glide.with(getActivity()).load(R.mipmap.agree).into(agreeIcon);
                                    int count = Integer.parseInt(countText.getText().toString());
                                    countText.setText((count - 1) + "");
                                    countText.setTextColor(getContext().getResources().getColor(R.color.comment_info));
                                    if(type.equals("comment")){
                                        explainText.setText(countText.getText().toString() + "人赞过");
                                        // 通知评论列表更新
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("isAgree",0);
                                        bundle.putString("agreeCount",countText.getText().toString());
                                        bundle.putInt("position",position);
                                        getParentFragmentManager().setFragmentResult("agree",bundle);
                                    }
                                } else {
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
        }else{
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent,200);
        }
    }

    /**
     * Same shape as agreeAction but without a count. "disagree" shows the filled icon and "cancel"
     * restores the empty one; for the header comment, the flag and position go to the parent under
     * "disagree".
     */
    private void disagreeAction(String type,String commentid,ImageView disagreeIcon) {
        if(userid>0){
            UserFunction.request2.disagreeComment(userid,Integer.parseInt(commentid),className)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try{
                                if(response.body().equals("disagree")){
                                    Glide.with(getActivity()).load(R.mipmap.disagreed).into(disagreeIcon);
                                    if(type.equals("comment")){
                                        // 通知评论列表更新
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("isDisagree",1);
                                        bundle.putInt("position",position);
                                        getParentFragmentManager().setFragmentResult("disagree",bundle);
                                    }
                                }else if(response.body().equals("cancel")){
                                    Glide.with(getActivity()).load(R.mipmap.disagree).into(disagreeIcon);
                                    if(type.equals("comment")){
                                        // 通知评论列表更新
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("isDisagree",0);
                                        bundle.putInt("position",position);
                                        getParentFragmentManager().setFragmentResult("disagree",bundle);
                                    }
                                }else{
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
        }else{
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent,200);
        }
    }

    // 点击回复弹出回复框
    private void repeatPrepare(CommentItem item) {
        // Acts as a toggle keyed on the input's focus. With focus, the input returns to the plain
        // reply state aimed at the comment author. Without focus, it targets the tapped reply's
        // author, keeps that reply's real message in repeatComment and opens the keyboard.
        if(userid>0){
            if(repeatWrap.hasFocus()){
                commentType="repeat";
                repeatWrap.setText("");
                repeatWrap.setHint("请回复有价值的信息");
                repeattoid= commentItem.getUserid();
                repeatComment="";
                hideKeyBoard();
                repeatWrap.clearFocus();
            }else{
                // The type "repeatto", together with repeattoid and repeatComment, tells the
                // server which reply is being answered and what it said.
                commentType="repeatto";
                repeatWrap.setText("");
                repeatWrap.setHint("回复 "+item.getName()+":");
                repeattoid=item.getUserid();
                repeatComment=item.getRealmessage();
                useKeyBoard();
            }
        }else{
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent,200);
        }
    }

    // 发布回复
    private void repeatAction() {
        // Signed-out users are sent to login and the typed text is kept.
        if(userid>0){
            // Sends the typed text with the current commentType, target user and quoted text. beid
            // and the numeric comment id come from commentItem, so sending needs the first load to
            // have succeeded.
            UserFunction.request2.commonComment(userToken,className,commentType,repeatWrap.getText().toString(),commentItem.getBeid(),repeattoid,Integer.parseInt(commentItem.getId()),repeatComment).enqueue(new Callback<CommonCommentRes>() {
                @Override
                public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                    // An error answer is ignored like a failure, and the typed reply stays.
                    if(response.body() == null){
                        return;
                    }
                    // Success reloads the whole reply list from the server rather than appending
                    // locally, so the rows and the count match the server.
                    if(response.body().getMsg().equals("ok")){
                        // 获取最新回复列表
                        UserFunction.request2.getRepeats(commentid,className,author,userid).enqueue(new Callback<RepeatTotal>() {
                            @Override
                            public void onResponse(Call<RepeatTotal> call, Response<RepeatTotal> response) {
                                try {
                                    if (response.body().getRepeats().size()>0){
                                        repeatCount.setText(response.body().getRepeats().size()+"条回复");
                                        list.clear();
                                        list.addAll(response.body().getRepeats());
                                        listAdapter.notifyDataSetChanged();
                                        nomore.setText("暂无更多回复");
                                    }else{
                                        repeatCount.setText("0条回复");
                                        list.clear();
                                        listAdapter.notifyDataSetChanged();
                                        nomore.setText("暂无评论，赶紧抢个沙发吧！");
                                    }

                                    // 通知评论列表更新回复数量
                                    Bundle bundle=new Bundle();
                                    // The parent receives the new reply total and position under
                                    // "repeat"; after a fourth reply, for example, repeatCount is
                                    // 4.
                                    bundle.putInt("repeatCount",response.body().getRepeats().size());
                                    bundle.putInt("position",position);
                                    getParentFragmentManager().setFragmentResult("repeat",bundle);
                                } catch (Exception e) {
                                }
                            }
                            @Override
                            public void onFailure(Call<RepeatTotal> call, Throwable t) {

                            }
                        });
                        // 初始化回复框状态
                        commentType="repeat";
                        // The input is reset at once, before the reload returns, to a plain reply
                        // to the comment's author with the keyboard hidden.
                        repeatWrap.setText("");
                        repeatWrap.setHint("请回复有价值的信息");
                        repeattoid=commentItem.getUserid();
                        repeatComment="";
                        hideKeyBoard();
                        repeatWrap.clearFocus();
                    }else{
                        // A msg other than ok is shown as given, and the typed text is kept for
                        // another try.
                        Toast.makeText(getContext(),response.body().getMsg(),Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<CommonCommentRes> call, Throwable t) {
                }
            });
        }else{
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent,200);
        }
    }

    // 从登录页面返回
    @Override
    public void onResume() {
        // Re-read on every resume, including a return from LoginActivity, so an action that failed
        // the userid check sees the new login on the next tap.
        super.onResume();
        userid= UserFunction.getUseridSimple(getContext());
        authtoken=UserFunction.getAuthCode(getContext());
        userToken=UserFunction.getUserToken(getContext());
    }

    // 调出键盘
    public void useKeyBoard(){
        // Focus is taken before the keyboard is shown. That focus also marks a targeted reply in
        // progress for repeatPrepare.
        repeatWrap.requestFocus();
        repeatWrap.requestFocusFromTouch();
        //调用对象，显示软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(repeatWrap, 0);
    }//调用键盘

    // 隐藏键盘
    public void hideKeyBoard(){
        // Hides the keyboard by the input's window token; every caller then clears the input's
        // focus, which ends a targeted reply for repeatPrepare.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(repeatWrap.getWindowToken(), 0); //隐藏键盘
    }

}
