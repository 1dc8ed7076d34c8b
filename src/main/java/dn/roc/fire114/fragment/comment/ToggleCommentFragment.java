/*
 * Shows an animated comment panel for one item and keeps its comment list in step with the server
 * and with the reply panel. onCreateView reads the required arguments "beid", "author" and
 * "className", loads the comments through getComments, and wires per-row actions (agree, disagree,
 * reply, delete, report) through the adapter's listener. Those actions and the post button call
 * the request2 service; a successful post reloads the whole list. Results that the reply panel
 * posts under "agree", "disagree", "repeat" and "scroll" on the parent fragment manager patch
 * single rows by position. Closing the panel removes the fragment and posts the comment count
 * under "comment".
 */
package dn.roc.fire114.fragment.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import dn.roc.fire114.data.CommonCommentRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToggleCommentFragment extends Fragment {
    /**
     * -1 means no logged-in user; every action checks userid > 0 before calling the server, and
     * otherwise opens LoginActivity.
     */
    private int userid = -1;
    private String authtoken = "0";
    private String userToken = "0";
    private int beid = 0;
    private int author = 0;
    private String className = "";
    private TextView commentCount;
    private TextView nomore;
    private EditText commentValue;
    private View view;
    private TextView commentBtn;
    private RecyclerView commentWrap;
    private int screenHeight = 0;
    /**
     * Gap in pixels kept above the sliding panel. The panel is sized to screenHeight - viewHeight,
     * so a 2000 px screen gives a 1820 px panel.
     */
    private int viewHeight = 180;
    private LinearLayout outerAWrap;
    private LinearLayout innerAWrap;
    /**
     * Backing list that the adapter holds by reference. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same object.
     */
    private List<CommentItem> commentlist = new ArrayList<>();
    private RecyclerView.Adapter commentAdapter;
    private RecyclerView.LayoutManager commentManager;
    private RepeatFragment repeatFragment;
    /**
     * Gate against opening several reply panels: 1 allows opening, 0 blocks it. It is set to 0
     * when a RepeatFragment is added and reset to 1 only when a "scroll" result arrives.
     */
    private int canOpenRepeat = 1;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments are read with requireArguments(), so the fragment must be created with a
        // Bundle or this throws.
        view = inflater.inflate(R.layout.fragment_toggle_comment, container, false);
        beid = requireArguments().getInt("beid", 0);
        userid = UserFunction.getUseridSimple(getContext());
        authtoken = UserFunction.getAuthCode(getContext());
        userToken = UserFunction.getUserToken(getContext());
        author = requireArguments().getInt("author", 0);
        className = requireArguments().getString("className", "");
        commentCount = view.findViewById(R.id.fragment_toggle_comment_animation_inner_comment_count);
        nomore = view.findViewById(R.id.fragment_toggle_comment_nomore);
        commentValue = view.findViewById(R.id.fragment_toggle_comment_animation_inner_comment_content);
        commentBtn = view.findViewById(R.id.fragment_toggle_comment_animation_inner_comment_btn);

        commentWrap = view.findViewById(R.id.fragment_toggle_comment_list);
        // Nested scrolling is off so the list scrolls with its enclosing container, not on its
        // own.
        commentWrap.setHasFixedSize(false);
        commentWrap.setNestedScrollingEnabled(false);
        commentManager = new LinearLayoutManager(getContext());
        commentWrap.setLayoutManager(commentManager);
        commentAdapter = new CommentItemAdapter(commentlist, getContext());
        commentWrap.setAdapter(commentAdapter);

        ((CommentItemAdapter) commentAdapter).setOnItemClickListener(new CommentItemAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(int userId) {
                Intent intent = new Intent(getContext(), UserZoneActivity.class);
                intent.putExtra("id", userId);
                // Request code 200 is used for every screen launched here; onResume re-reads the
                // login state when the user comes back.
                startActivityForResult(intent, 200);
            }

            @Override
            public void setAgree(String commentId, String agreeText, ImageView icon, TextView countView) {
                if (userid > 0) {
                    // Agree sends userToken, while disagree further down sends the numeric userid.
                    // The reply "agree" adds one to the count shown, "cancel" takes one away, and
                    // any other reply shows a toast.
                    UserFunction.request2.agreeComment(userToken, Integer.parseInt(commentId), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Any exception, including a null body or count text that is not a
                            // number, is swallowed, so the row simply keeps its old icon and
                            // count.
                            try {
                                if (response.body().equals("agree")) {
                                    Glide.with(getActivity()).load(R.mipmap.agreed).into(icon);
                                    // The count is taken from the TextView's own text rather than
                                    // from the list item, for example "12" becomes "13".
                                    countView.setText(Integer.parseInt(countView.getText().toString()) + 1 + "");
                                    countView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                } else if (response.body().equals("cancel")) {
                                    Glide.with(getActivity()).load(R.mipmap.agree).into(icon);
                                    countView.setText(Integer.parseInt(countView.getText().toString()) - 1 + "");
                                    countView.setTextColor(getContext().getResources().getColor(R.color.comment_info));
                                } else {
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void setDisagree(String commentId, ImageView icon) {
                if (userid > 0) {
                    // Only the icon changes for disagree: "disagree" sets the filled icon and
                    // "cancel" restores the empty one.
                    UserFunction.request2.disagreeComment(userid, Integer.parseInt(commentId), className).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                if (response.body().equals("disagree")) {
                                    Glide.with(getActivity()).load(R.mipmap.disagreed).into(icon);
                                } else if (response.body().equals("cancel")) {
                                    Glide.with(getActivity()).load(R.mipmap.disagree).into(icon);
                                } else {
                                    Toast.makeText(getContext(), "请稍后再操作", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void getRepeat(String commentId, int position) {
                // A second tap before the reply panel reports back only shows a toast.
                if (canOpenRepeat == 1) {
                    canOpenRepeat = 0;
                    repeatFragment = new RepeatFragment();
                    Bundle bundle = new Bundle();
                    // The position is passed along so the reply panel can send it back in its
                    // results and this fragment can update the matching row.
                    bundle.putInt("commentid", Integer.parseInt(commentId));
                    bundle.putString("className", className);
                    bundle.putInt("author", author);
                    bundle.putInt("position", position);
                    repeatFragment.setArguments(bundle);
                    // The reply panel is added, not replaced, into a container of the host
                    // activity. That activity's layout must therefore contain
                    // videodetail_repeat_fragment.
                    getActivity().getSupportFragmentManager().beginTransaction().setReorderingAllowed(false).add(R.id.videodetail_repeat_fragment, repeatFragment).commit();
                } else {
                    Toast.makeText(getContext(), "正在打开回复列表", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDelete(String commentid, int pos) {
                // Delete asks for confirmation first; the server is called only from the second,
                // negative-styled action.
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
                                // pos comes from the adapter and must still be a valid index when
                                // the user confirms, otherwise get throws.
                                final CommentItem item = commentlist.get(pos);
                                UserFunction.request2.deleteComment(className, commentid, userid, authtoken).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // The removal uses the comment captured when the delete
                                        // was confirmed. Any reply other than "ok" is shown to the user
                                        // as it is.
                                        if ("ok".equals(response.body())) {
                                            commentlist.remove(item);
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(getContext(), response.body() != null ? response.body() : "请稍后再操作", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                                // The dialog closes as soon as the request is queued, without
                                // waiting for the server reply.
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }

            @Override
            public void onReport(String commentid, int pos) {
                // Report needs a logged-in user, and its confirm flow mirrors delete. A reported
                // comment is dropped from the local list on an "ok" reply.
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
                                    final CommentItem item = commentlist.get(pos);
                                    UserFunction.request2.reportComment(className, commentid, userid, authtoken).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            if ("ok".equals(response.body())) {
                                                commentlist.remove(item);
                                                commentAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getContext(), response.body() != null ? response.body() : "请稍后再操作", Toast.LENGTH_LONG).show();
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
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // Initial load of the comments for beid. The userid sent is the value read just above, so
        // it is -1 when no one is logged in.
        UserFunction.request2
                .getComments(beid, className, author, userid)
                .enqueue(new Callback<List<CommentItem>>() {
                    @Override
                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                        // A null body (an error status or an empty reply) leaves the list and both
                        // labels as they were.
                        if (response.body() == null) {
                            return;
                        }
                        commentlist.clear();
                        commentlist.addAll(response.body());
                        commentAdapter.notifyDataSetChanged();
                        // The footer text depends on whether the server returned any rows; the
                        // header shows the list size, so 5 rows give "5条评论".
                        if (response.body().size() > 0) {
                            nomore.setText("暂无更多评论");
                        } else {
                            nomore.setText("暂无评论，赶紧抢个沙发吧！");
                        }
                        commentCount.setText(commentlist.size() + "条评论");
                    }

                    @Override
                    public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                    }
                });

        // Screen height drives both the panel size and the slide distances below.
        screenHeight = UserFunction.getDisplay(getContext()).heightPixels;

        outerAWrap = view.findViewById(R.id.fragment_toggle_comment_animation_outer_wrap);
        innerAWrap = view.findViewById(R.id.fragment_toggle_comment_animation_inner_wrap);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight - viewHeight);
        innerAWrap.setLayoutParams(lp);
        // The dim outer layer starts fully transparent and becomes visible before its fade, so it
        // does not flash at full opacity.
        outerAWrap.setAlpha(0);
        outerAWrap.setVisibility(View.VISIBLE);
        // When the 300 ms fade-in starts, the panel slides from one screen height below its place
        // to 0 over the same 300 ms, so both motions run together.
        outerAWrap.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(innerAWrap, "translationY",
                        screenHeight, 0);
                translateAnimator.setDuration(300);
                translateAnimator.start();
            }
        });
        outerAWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing fades out over 300 ms while the panel slides from viewHeight down to
                // screenHeight - viewHeight. The outer layer is set to GONE once the fade ends.
                outerAWrap.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(innerAWrap, "translationY",
                                viewHeight, screenHeight - viewHeight);
                        translateAnimator.setDuration(300);
                        translateAnimator.start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        outerAWrap.setVisibility(View.GONE);
                    }
                });
                // The removal is committed in the same click, right after the close animation is
                // started, not after it ends.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setReorderingAllowed(false)
                        .remove(ToggleCommentFragment.this)
                        .commit();
                // The host receives the current list size under "comment" so it can update its own
                // counter; deleted or reported rows are already gone from this count.
                Bundle bundle = new Bundle();
                bundle.putInt("commentCount", commentlist.size());
                getParentFragmentManager().setFragmentResult("comment", bundle);
            }
        });
        ImageView closeAWrap = view.findViewById(R.id.fragment_toggle_comment_animation_inner_wrap_close);
        closeAWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the outer layer's click handler, so both paths animate,
                // remove the fragment and post the count in the same way.
                outerAWrap.callOnClick();
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid > 0) {
                    // Posts a top-level comment on beid. The trailing 0, 0 and "" are fixed for
                    // this call, and the text is sent as typed, including when it is empty.
                    UserFunction.request2
                            .commonComment(
                                    userToken,
                                    className,
                                    "comment",
                                    commentValue.getText().toString(),
                                    beid,
                                    0,
                                    0,
                                    ""
                            ).enqueue(new Callback<CommonCommentRes>() {
                        @Override
                        public void onResponse(Call<CommonCommentRes> call, Response<CommonCommentRes> response) {
                            // On "ok" the list is fetched again in full rather than adding the new
                            // comment locally. The input is cleared right away, without waiting
                            // for that reload.
                            if (response.body() != null && "ok".equals(response.body().getMsg())) {
                                UserFunction.request2.getComments(beid, className, author, userid).enqueue(new Callback<List<CommentItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                                        if (response.body() == null) {
                                            return;
                                        }
                                        commentlist.clear();
                                        commentlist.addAll(response.body());
                                        commentAdapter.notifyDataSetChanged();
                                        if (response.body().size() > 0) {
                                            nomore.setText("暂无更多评论");
                                        } else {
                                            nomore.setText("暂无评论，赶紧抢个沙发吧！");
                                        }
                                        commentCount.setText(commentlist.size() + "条评论");
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommentItem>> call, Throwable t) {

                                    }
                                });
                                commentValue.setText("");
                                commentValue.setHint("请评论有价值的信息");
                                commentValue.clearFocus();
                                hideKeyBoard();
                            } else {
                                // Shows the server's message when there is a body and a fallback
                                // text when there is none.
                                Toast.makeText(getContext(), response.body() != null ? response.body().getMsg() : "请稍后再操作", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonCommentRes> call, Throwable t) {
                            // Network failures show the throwable's text as it is.
                            Toast.makeText(getContext(), t.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are registered in onCreate with this fragment as lifecycle owner, so
        // results are delivered while it is started. Each result uses "position" as an index into
        // commentlist.
        getParentFragmentManager().setFragmentResultListener("agree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                commentlist.get(result.getInt("position")).setIsagree(result.getInt("isAgree"));
                // The agree count arrives as a String and is stored unparsed, matching the item's
                // setter.
                commentlist.get(result.getInt("position")).setAgreecount(result.getString("agreeCount"));
                commentAdapter.notifyDataSetChanged();
            }
        });
        getParentFragmentManager().setFragmentResultListener("disagree", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                commentlist.get(result.getInt("position")).setIsdisagree(result.getInt("isDisagree"));
                commentAdapter.notifyDataSetChanged();
            }
        });
        getParentFragmentManager().setFragmentResultListener("repeat", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The reply count arrives as an int and is stored as text.
                commentlist.get(result.getInt("position")).setCommentcount(result.getInt("repeatCount") + "");
                commentAdapter.notifyDataSetChanged();
            }
        });
        getParentFragmentManager().setFragmentResultListener("scroll", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // For articles only, the host's scroll view is moved to the detail view's height
                // plus the top of the list child at position. getChildAt indexes the list's
                // current child views, so this relies on that row being laid out.
                if (className.equals("article")) {
                    ((NewsDetailActivity) getActivity()).mainScroll.smoothScrollTo(0, ((NewsDetailActivity) getActivity()).detail.getMeasuredHeight() + commentWrap.getChildAt(result.getInt("position")).getTop());
                }
                // This runs for every class name, so the reply gate reopens even when no scroll is
                // done.
                canOpenRepeat = 1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are read again here, so a login done in LoginActivity takes effect when this
        // fragment resumes.
        userid = UserFunction.getUseridSimple(getContext());
        authtoken = UserFunction.getAuthCode(getContext());
        userToken = UserFunction.getUserToken(getContext());
    }

    /**
     * Public so the host can open the input. Focus is requested before showSoftInput, because the
     * input method shows only for a focused view.
     */
    public void useKeyBoard() {
        commentValue.requestFocus();
        commentValue.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentValue, 0);
    }

    public void hideKeyBoard() {
        // Uses the input's window token, so it works only while the view is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentValue.getWindowToken(), 0);
    }
}
