/*
 * Shows the comment list for one item, identified by the "beid" and "className" arguments, and
 * handles every action a user can take on a comment. onCreateView wires CommentItemAdapter to the
 * shared list, installs the click callbacks and starts the getComments request, whose reply fills
 * the list and may open a RepeatFragment for the "commentid" argument. The agree, disagree, delete
 * and report callbacks call the server and patch the visible row instead of reloading.
 * RepeatFragment receives the row position and sends results back under "agree", "disagree",
 * "repeat" and "scroll", which the listeners set up in onCreate apply to the list. The
 * canOpenRepeat flag lets only one reply view open at a time until a "scroll" result arrives.
 */
package dn.roc.fire114.fragment.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.adapter.comment.CommentItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommentItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 评论列表
public class CommentFragment extends Fragment {

    private View view;
    /**
     * Id of the item whose comments are listed, read from the "beid" argument; 0 when the argument
     * is absent.
     */
    private int beid = 0;
    /**
     * Starts at -1; the agree, disagree and report callbacks treat any value at or below 0 as
     * logged out and open LoginActivity instead.
     */
    private int userid = -1;
    private String authtoken = "0";
    /**
     * authtoken goes with delete and report calls and userToken with agree calls; both are read
     * again in onResume.
     */
    private String userToken = "0";
    private int author = 0;
    /**
     * Sent with every request and handed to RepeatFragment; the value "article" also turns on the
     * scrolling in the "scroll" listener.
     */
    private String className = "";
    /**
     * Comment whose reply list is opened once the list loads; "0" means none.
     */
    private String outCommentId = "0";
    private TextView nomore;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * The same instance is held by CommentItemAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CommentItem> list = new ArrayList<CommentItem>();
    private List<CommentItem> originalList = new ArrayList<CommentItem>();
    /**
     * 1 lets getRepeat open a RepeatFragment; it drops to 0 when one opens and returns to 1 only
     * when a "scroll" result arrives, so taps in between just show a toast.
     */
    private int canOpenRepeat = 1; // 回复列表是否可以打开
    private RepeatFragment repeatFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);

        beid = requireArguments().getInt("beid", 0);
        // Login state is read here so the initial getComments call can pass userid.
        userid = UserFunction.getUseridSimple(getContext());

        authtoken = UserFunction.getAuthCode(getContext());
        userToken = UserFunction.getUserToken(getContext());
        author = requireArguments().getInt("author", 0);
        className = requireArguments().getString("className", "");
        outCommentId = requireArguments().getString("commentid", "0");

        nomore = view.findViewById(R.id.fragment_comment_nomore);

        listWrap = view.findViewById(R.id.fragment_comment_list);
        listWrap.setHasFixedSize(false);
        // Scrolling is left to the activity's outer scroll view, which the "scroll" listener moves
        // to a row.
        listWrap.setNestedScrollingEnabled(false);

        listManager = new LinearLayoutManager(getContext());
        listWrap.setLayoutManager(((LinearLayoutManager) listManager));

        // The adapter gets the list reference itself, so later changes to list show up after a
        // notify call.
        listAdapter = new CommentItemAdapter(list, getContext());
        listWrap.setAdapter(listAdapter);

        // 给适配器设置点击回调事件
        ((CommentItemAdapter) listAdapter).setOnItemClickListener(new CommentItemAdapter.OnItemClickListener() {
            // 查看用户空间
            @Override
            public void onClickUser(int uid) {
                Intent intent = new Intent(getContext(), UserZoneActivity.class);
                intent.putExtra("id", uid);
                startActivityForResult(intent, 200);
            }

            // 同意
            @Override
            public void setAgree(String id, String count, ImageView i, TextView v) {
                if (userid <= 0) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    // The server answers with a plain string: "agree" means the vote was recorded
                    // and "cancel" that it was withdrawn; icon, count and color are updated
                    // locally instead of reloading the list.
                    UserFunction.request2.agreeComment(userToken, Integer.parseInt(id), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // 执行同意
                            try {
                                // A null body throws here and lands in the catch, which shows the
                                // same toast as an unknown reply.
                                if (response.body().equals("agree")) {
                                    // 图标改变
                                    Glide.with(getActivity()).load(R.mipmap.agreed).into(i);
                                    // 数字改变
                                    v.setText(String.valueOf(Integer.parseInt(v.getText().toString()) + 1));
                                    // 颜色变成主题色
                                    v.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                } else if (response.body().equals("cancel")) {
                                    // 图标改变
                                    Glide.with(getActivity()).load(R.mipmap.agree).into(i);
                                    // 数字改变
                                    v.setText(String.valueOf(Integer.parseInt(v.getText().toString()) - 1));
                                    // 颜色恢复默认
                                    v.setTextColor(getContext().getResources().getColor(R.color.comment_info));
                                } else {
                                    // 操作失败
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }

            // 反对
            @Override
            public void setDisagree(String id, ImageView i) {
                if (userid <= 0) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    // Uses the same string protocol as agree, with "disagree" for a recorded vote;
                    // only the icon changes because no count is shown.
                    UserFunction.request2.disagreeComment(userid, Integer.parseInt(id), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // 执行反对
                            try {
                                if (response.body().equals("disagree")) {
                                    // 图标改变
                                    Glide.with(getActivity()).load(R.mipmap.disagreed).into(i);
                                } else if (response.body().equals("cancel")) {
                                    // 图标改变
                                    Glide.with(getActivity()).load(R.mipmap.disagree).into(i);
                                } else {
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }

            // 跳转回复
            @Override
            public void getRepeat(String id, int position) {
                // Only one reply view may be opened at a time; the flag is cleared here and set
                // again by the "scroll" result.
                if (canOpenRepeat == 1) {
                    canOpenRepeat = 0;
                    repeatFragment = new RepeatFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("commentid", Integer.parseInt(id));
                    bundle.putString("className", className);
                    bundle.putInt("author", author);
                    // The position lets the results RepeatFragment sends back name the row to
                    // patch.
                    bundle.putInt("position", position);

                    repeatFragment.setArguments(bundle);
                    // The fragment is added, not replaced, into the activity's reply container, so
                    // this list stays underneath it.
                    getActivity().getSupportFragmentManager().beginTransaction().setReorderingAllowed(false).add(R.id.newsdetail_repeat_fragment, repeatFragment).commit();
                } else {
                    Toast.makeText(getContext(), "正在打开回复列表", Toast.LENGTH_SHORT).show();
                }
            }

            // 删除评论
            @Override
            public void onDelete(String id, int position) {
                // Deletion needs confirmation; only the "删除" action sends the request.
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle("删除评论")
                        .setMessage("评论删除后会扣除通宝，是否继续操作？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // 执行删除
                                final CommentItem item = list.get(position);
                                UserFunction.request2.deleteComment(className, id, userid, authtoken).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // Putting the constant first means a null body takes the
                                        // else branch instead of throwing.
                                        if ("ok".equals(response.body())) {
                                            // 删除条目并刷新DOM
                                            list.remove(item);
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            // Any reply other than "ok" is shown to the user as
                                            // the message text.
                                            Toast.makeText(getContext(), response.body(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                                // The dialog closes at once, without waiting for the server reply.
                                dialog.dismiss();
                            }
                        }).create(mCurrentDialogStyle).show();
            }

            // 举报
            @Override
            public void onReport(String id, int position) {
                // Reporting needs a logged-in user, unlike deletion, which has no such check.
                if (userid > 0) {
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
                                    // 执行举报
                                    final CommentItem item = list.get(position);
                                    UserFunction.request2.reportComment(className, id, userid, authtoken).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if ("ok".equals(response.body())) {
                                                // 删除条目并刷新DOM
                                                list.remove(item);
                                                listAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getContext(), response.body(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    dialog.dismiss();
                                }
                            }).create(mCurrentDialogStyle).show();
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // 请求评论列表
        UserFunction.request2.getComments(beid, className, author, userid).enqueue(new Callback<List<CommentItem>>() {
            @Override
            public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                // A null body keeps whatever list is already shown.
                if (response.body() == null) {
                    return;
                }
                // Clearing and refilling the same instance keeps the adapter's reference valid;
                // assigning a new list would leave the adapter showing the old one.
                list.clear();
                list.addAll(response.body());
                listAdapter.notifyDataSetChanged();

                // The footer text differs for an empty list, e.g. 0 comments shows the invitation
                // to post the first one.
                if (response.body().size() > 0) {
                    nomore.setText("暂无更多评论");
                } else {
                    nomore.setText("暂无评论，赶紧抢个沙发吧！");
                }

                // 如果存在，跳转打开回复组件
                try {
                    // Opens the reply view for the comment given by the "commentid" argument once
                    // the rows are known.
                    if (outCommentId != null && !outCommentId.equals("0")) {
                        int position = 0;
                        for (int i=0; i < list.size(); i++) {
                            // If no row id matches, position stays 0.
                            if (list.get(i).getId().equals(outCommentId)) {
                                position = i;
                                break;
                            }
                        }

                        // 模拟点击打开
                        repeatFragment = new RepeatFragment();

                        Bundle bundle = new Bundle();
                        // An id that is not a number throws here; the empty catch means the list
                        // still shows without a reply view.
                        bundle.putInt("commentid", Integer.parseInt(outCommentId));
                        bundle.putString("className", className);
                        bundle.putInt("author", author);
                        bundle.putInt("position", position);

                        repeatFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().setReorderingAllowed(false).add(R.id.newsdetail_repeat_fragment, repeatFragment).commit();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<CommentItem>> call, Throwable t) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading these again means a login finished in LoginActivity applies to the next action
        // without recreating the view.
        userid = UserFunction.getUseridSimple(getContext());
        authtoken = UserFunction.getAuthCode(getContext());
        userToken = UserFunction.getUserToken(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are registered with this fragment as lifecycle owner, so a result is delivered
        // only while it is at least started.
        getParentFragmentManager().setFragmentResultListener("agree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The position is the one getRepeat or the outCommentId branch put in the bundle;
                // isAgree and agreeCount overwrite the row so it matches votes cast in the reply
                // view.
                list.get(result.getInt("position")).setIsagree(result.getInt("isAgree"));
                list.get(result.getInt("position")).setAgreecount(result.getString("agreeCount"));
                listAdapter.notifyDataSetChanged();
            }
        });

        getParentFragmentManager().setFragmentResultListener("disagree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // Only the disagree flag changes; there is no disagree count to update.
                list.get(result.getInt("position")).setIsdisagree(result.getInt("isDisagree"));
                listAdapter.notifyDataSetChanged();
            }
        });

        getParentFragmentManager().setFragmentResultListener("repeat", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The reply count is stored as text, e.g. 5 becomes "5".
                list.get(result.getInt("position")).setCommentcount(result.getInt("repeatCount") + "");
                listAdapter.notifyDataSetChanged();
            }
        });

        getParentFragmentManager().setFragmentResultListener("scroll", this, (requestKey, result) -> {
            if (className.equals("article")) {
                // The target is the detail view's height plus the row's top inside the list, e.g.
                // 1200 px plus 300 px scrolls the outer view to 1500.
                int offset = ((NewsDetailActivity) getActivity()).detail.getMeasuredHeight() + listWrap.getChildAt(result.getInt("position")).getTop();
                ((NewsDetailActivity) getActivity()).mainScroll.smoothScrollTo(0, offset);
            }
            // Runs for every class name, so any "scroll" result lets getRepeat open a reply view
            // again.
            canOpenRepeat = 1;
        });
    }
}
