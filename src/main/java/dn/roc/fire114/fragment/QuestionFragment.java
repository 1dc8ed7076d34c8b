/*
 * Builds a question screen with four panels (newest, recommended, score-paged and answer ranking)
 * that replace each other in the same space. Each nav label's click handler highlights that label,
 * shows only its panel and, if that panel's list is still empty, fetches it through
 * UserFunction.request and builds the RecyclerView's layout manager, adapter and listeners inside
 * the response callback. Scrolling to the bottom of the newest or recommended list opens
 * QuestionListActivity. The score list instead pages in place, sharing scorePage and scoreLoading
 * between its callbacks. The ranking panel keeps three period lists and copies one at a time into
 * the list its adapter displays, and onCreateView ends by clicking the newest label so that panel
 * opens first.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AuthModuleActivity;
import dn.roc.fire114.activity.PrivateLetterActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.QuestionListActivity;
import dn.roc.fire114.activity.SearchQuestionActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.adapter.QuestionListAdapter;
import dn.roc.fire114.adapter.UserRankAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AnswerRankData;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionFragment extends Fragment {
    private View view;
    private TextView newNav;
    private TextView recommendNav;
    private TextView scoreNav;
    private TextView rankNav;
    private RecyclerView newListWrap;
    private RecyclerView recommendListWrap;
    private RecyclerView scoreListWrap;
    private LinearLayout rankWrap;
    private RecyclerView rankListWrap;

    /**
     * The adapter fields are typed as plain RecyclerView.Adapter and stay null until the matching
     * response arrives, so each callback casts back to the concrete adapter to attach its item
     * click listener.
     */
    private RecyclerView.Adapter newListAdapter;
    private RecyclerView.LayoutManager newListManager;

    private RecyclerView.Adapter recommendListAdapter;
    private RecyclerView.LayoutManager recommendListManager;

    private RecyclerView.Adapter scoreListAdapter;
    private RecyclerView.LayoutManager scoreListManager;

    private RecyclerView.Adapter rankListAdapter;
    private RecyclerView.LayoutManager rankListManager;

    /**
     * These lists start as empty ArrayLists so that the first click on a nav label sees size() ==
     * 0 and fetches; a successful response replaces the reference with the response body.
     */
    private List<CommonListItem> newList = new ArrayList<>();
    private List<CommonListItem> recommendList = new ArrayList<>();
    private List<CommonListItem> scoreList = new ArrayList<>();

    /**
     * rankList is the one list object handed to UserRankAdapter; its contents are swapped in place
     * from weekList, monthList or totalList so the adapter never needs a new list reference.
     */
    private List<UserInfo> rankList = new ArrayList<>();
    private List<UserInfo> weekList = new ArrayList<>();
    private List<UserInfo> monthList = new ArrayList<>();
    private List<UserInfo> totalList = new ArrayList<>();

    private TextView rankWeek, rankMonth, rankTotal;

    /**
     * Next score page to request: it starts at 1 and goes up after each non-empty page, e.g. the
     * first load fetches 1 and sets 2, and a bottom scroll then fetches 2 and sets 3.
     */
    private int scorePage = 1;

    /**
     * True while a score next-page request is in flight, so repeated onScrolled calls at the
     * bottom do not send a second request for the same page.
     */
    private boolean scoreLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("question fragment");
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        view = inflater.inflate(R.layout.fragment_question, container, false);
        newNav = (TextView) view.findViewById(R.id.question_newest);
        newListWrap = (RecyclerView) view.findViewById(R.id.question_newest_list);
        recommendNav = (TextView) view.findViewById(R.id.question_recommend);
        recommendListWrap = (RecyclerView) view.findViewById(R.id.question_recommend_list);
        scoreNav = (TextView) view.findViewById(R.id.question_score);
        scoreListWrap = (RecyclerView) view.findViewById(R.id.question_score_list);
        rankNav = (TextView) view.findViewById(R.id.question_rank);
        rankWrap = (LinearLayout) view.findViewById(R.id.question_rank_wrap);
        rankListWrap = (RecyclerView) view.findViewById(R.id.question_rank_list);

        //最新问答列表，页面加载完成默认开启
        newNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every nav handler follows the same pattern: its label goes to colorPrimary, the
                // other three go grey, and only its own panel is VISIBLE.
                newNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                rankNav.setTextColor(getResources().getColor(R.color.authgrey));
                newListWrap.setVisibility(View.VISIBLE);
                recommendListWrap.setVisibility(View.GONE);
                scoreListWrap.setVisibility(View.GONE);
                rankWrap.setVisibility(View.GONE);
                // Data is fetched only while the list is empty, so later clicks just switch
                // visibility and keep the first result. In this file the first argument of
                // getQuestionIndex picks the list (1 newest, 2 recommended, 3 score) and the
                // second is the page.
                if (newList.size() == 0) {
                    //获取最新问答列表数据
                    UserFunction.request.getQuestionIndex(1, 1).enqueue(new Callback<List<CommonListItem>>() {
                        @Override
                        public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                            // A null body leaves newList empty and the RecyclerView without an
                            // adapter, so the next click on the newest label sends the request
                            // again.
                            if (response.body() == null) {
                                return;
                            }
                            newList = response.body();
                            // The layout manager and adapter are created only here, so until the
                            // first response the RecyclerView has neither.
                            newListWrap.setHasFixedSize(true);
                            newListManager = new LinearLayoutManager(getActivity());
                            newListWrap.setLayoutManager(newListManager);
                            newListAdapter = new QuestionListAdapter(newList, getContext());
                            newListWrap.setAdapter(newListAdapter);
                            ((QuestionListAdapter) newListAdapter).setOnItemClickListener(new QuestionListAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(String questionId) {
                                    UserFunction.toQuestionDetail(getActivity(), QuestionDetailWapActivity.class, questionId);
                                }
                            });
                            // dy > 0 means the user is scrolling down, and canScrollVertically(1)
                            // being false means the list is already at its end. Together they mark
                            // reaching the bottom, which opens the full question list rather than
                            // loading more rows here.
                            newListWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                                        Intent intent = new Intent(getActivity(), QuestionListActivity.class);
                                        // Request code 200 is used for every activity started from
                                        // this fragment.
                                        startActivityForResult(intent, 200);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

                        }
                    });
                }
            }
        });
        //相关推荐列表
        recommendNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newNav.setTextColor(getResources().getColor(R.color.authgrey));
                recommendNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                rankNav.setTextColor(getResources().getColor(R.color.authgrey));
                newListWrap.setVisibility(View.GONE);
                recommendListWrap.setVisibility(View.VISIBLE);
                scoreListWrap.setVisibility(View.GONE);
                rankWrap.setVisibility(View.GONE);
                // Same fetch-once pattern as the newest list, with list kind 2 and page 1.
                if (recommendList.size() == 0) {
                    //获取相关推荐列表数据
                    UserFunction.request.getQuestionIndex(2, 1).enqueue(new Callback<List<CommonListItem>>() {
                        @Override
                        public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                            recommendList = response.body();
                            recommendListWrap.setHasFixedSize(true);
                            recommendListManager = new LinearLayoutManager(getActivity());
                            recommendListWrap.setLayoutManager(recommendListManager);
                            recommendListAdapter = new QuestionListAdapter(recommendList, getContext());
                            recommendListWrap.setAdapter(recommendListAdapter);
                            ((QuestionListAdapter) recommendListAdapter).setOnItemClickListener(new QuestionListAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(String questionId) {
                                    UserFunction.toQuestionDetail(getActivity(), QuestionDetailWapActivity.class, questionId);
                                }
                            });
                            recommendListWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                                        Intent intent = new Intent(getActivity(), QuestionListActivity.class);
                                        startActivityForResult(intent, 200);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

                        }
                    });
                }
            }
        });
        //积分问答列表，滚动到底部时加载下一页
        scoreNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newNav.setTextColor(getResources().getColor(R.color.authgrey));
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                rankNav.setTextColor(getResources().getColor(R.color.authgrey));
                newListWrap.setVisibility(View.GONE);
                recommendListWrap.setVisibility(View.GONE);
                scoreListWrap.setVisibility(View.VISIBLE);
                rankWrap.setVisibility(View.GONE);
                // The score request uses scorePage rather than a literal 1, so the first load
                // always asks for whatever page the counter holds, which is 1 until a page has
                // arrived.
                if (scoreList.size() == 0) {
                    //获取积分列表数据
                    UserFunction.request.getQuestionIndex(3, scorePage).enqueue(new Callback<List<CommonListItem>>() {
                        @Override
                        public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                            // An empty or null first page returns before any setup, so scoreList
                            // stays empty, scorePage stays 1 and the next score click tries again.
                            if (response.body() == null || response.body().isEmpty()) {
                                return;
                            }
                            scoreList = response.body();
                            scoreListWrap.setHasFixedSize(true);
                            scoreListManager = new LinearLayoutManager(getActivity());
                            scoreListWrap.setLayoutManager(scoreListManager);
                            scoreListAdapter = new QuestionListAdapter(scoreList, getContext());
                            scoreListWrap.setAdapter(scoreListAdapter);
                            ((QuestionListAdapter) scoreListAdapter).setOnItemClickListener(new QuestionListAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(String questionId) {
                                    UserFunction.toQuestionDetail(getActivity(), QuestionDetailWapActivity.class, questionId);
                                }
                            });
                            // Moving past the page just shown, so the scroll listener's first
                            // request is for page 2.
                            scorePage++;
                            scoreListWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    // Unlike the other two lists there is no dy > 0 test, so any
                                    // onScrolled call made while the list cannot scroll further
                                    // down starts a request, provided none is pending.
                                    if (!scoreLoading && !recyclerView.canScrollVertically(1)) {
                                        scoreLoading = true;
                                        UserFunction.request.getQuestionIndex(3, scorePage).enqueue(new Callback<List<CommonListItem>>() {
                                            @Override
                                            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                                // The flag is cleared before the body is checked, so
                                                // an empty page still unblocks loading. scorePage is
                                                // not advanced in that case, so the next bottom
                                                // scroll asks for the same page again. For example,
                                                // if pages 1 to 3 exist, scorePage reaches 4, page 4
                                                // comes back empty and every later request is for
                                                // page 4.
                                                scoreLoading = false;
                                                if (response.body() != null && response.body().size() > 0) {
                                                    scorePage++;
                                                    // New rows are appended to the same list object the
                                                    // adapter holds, and notifyDataSetChanged makes it
                                                    // redraw with the longer list.
                                                    scoreList.addAll(response.body());
                                                    scoreListAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                                // Clearing the flag on failure lets the next bottom
                                                // scroll retry the same scorePage.
                                                scoreLoading = false;
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

                        }
                    });
                }
            }
        });
        //回答排行
        rankNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newNav.setTextColor(getResources().getColor(R.color.authgrey));
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                rankNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                newListWrap.setVisibility(View.GONE);
                recommendListWrap.setVisibility(View.GONE);
                scoreListWrap.setVisibility(View.GONE);
                rankWrap.setVisibility(View.VISIBLE);
                // The ranking panel also loads only once. Its guard is rankList, which is filled
                // from the response rather than replaced.
                if (rankList.size() == 0) {
                    //获取回答排行数据
                    UserFunction.request.getAnswerRank().enqueue(new Callback<AnswerRankData>() {
                        @Override
                        public void onResponse(Call<AnswerRankData> call, Response<AnswerRankData> response) {
                            // The three lists in the response are kept separately so the sub-tabs
                            // can switch between them without another request.
                            weekList = response.body().getSeven();
                            monthList = response.body().getSanshi();
                            totalList = response.body().getTotal();

                            // The weekly list is shown first. It is copied into rankList with
                            // addAll, not assigned, so rankList stays the adapter's list and the
                            // sub-tab handlers can clear and refill it.
                            rankList.addAll(weekList);

                            rankListWrap.setHasFixedSize(true);
                            rankListManager = new LinearLayoutManager(getActivity());
                            rankListWrap.setLayoutManager(rankListManager);
                            rankListAdapter = new UserRankAdapter(rankList, getContext());
                            rankListWrap.setAdapter(rankListAdapter);
                            ((UserRankAdapter) rankListAdapter).setOnItemClickListener(new UserRankAdapter.OnItemClickListener() {
                                @Override
                                public void onClickUser(int userId) {
                                    Intent intent = new Intent(getActivity(), UserZoneActivity.class);
                                    intent.putExtra("id", userId);
                                    startActivityForResult(intent, 200);
                                }

                                @Override
                                public void onClickAsk(int userId) {
                                    Intent intent = new Intent(getActivity(), PrivateLetterActivity.class);
                                    intent.putExtra("id", userId);
                                    intent.putExtra("name", "");
                                    startActivityForResult(intent, 200);
                                }
                            });
                            // QuestionFragment.this.view is needed because the enclosing onClick's
                            // parameter named view (the clicked rankNav) hides the field. These
                            // sub-tab labels only get their listeners once the ranking response
                            // has arrived.
                            rankWeek = (TextView) QuestionFragment.this.view.findViewById(R.id.question_rankWeek);
                            rankMonth = (TextView) QuestionFragment.this.view.findViewById(R.id.question_rankMonth);
                            rankTotal = (TextView) QuestionFragment.this.view.findViewById(R.id.question_rankTotal);

                            rankWeek.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rankWeek.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    rankMonth.setTextColor(getResources().getColor(R.color.authgrey));
                                    rankTotal.setTextColor(getResources().getColor(R.color.authgrey));
                                    // Clearing rankList does not empty weekList, monthList or
                                    // totalList, because addAll copied their elements into
                                    // rankList's own ArrayList. The selected period is then copied
                                    // back in and the adapter is told to redraw.
                                    rankList.clear();
                                    rankList.addAll(weekList);
                                    rankListAdapter.notifyDataSetChanged();
                                }
                            });
                            rankMonth.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rankWeek.setTextColor(getResources().getColor(R.color.authgrey));
                                    rankMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    rankTotal.setTextColor(getResources().getColor(R.color.authgrey));
                                    rankList.clear();
                                    rankList.addAll(monthList);
                                    rankListAdapter.notifyDataSetChanged();
                                }
                            });
                            rankTotal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rankWeek.setTextColor(getResources().getColor(R.color.authgrey));
                                    rankMonth.setTextColor(getResources().getColor(R.color.authgrey));
                                    rankTotal.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    rankList.clear();
                                    rankList.addAll(totalList);
                                    rankListAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<AnswerRankData> call, Throwable t) {

                        }
                    });
                }
            }
        });
        //申请认证
        LinearLayout toAuth = (LinearLayout) view.findViewById(R.id.question_to_auth);
        // The auth and search entries are fixed shortcuts, separate from the four tabs, and their
        // listeners are set on every onCreateView.
        toAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuthModuleActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        //搜索
        LinearLayout toSearch = (LinearLayout) view.findViewById(R.id.question_to_search);
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchQuestionActivity.class);
                // Search opens with an empty "keyword" extra, so SearchQuestionActivity starts
                // with no query typed in.
                intent.putExtra("keyword", "");
                startActivityForResult(intent, 200);
            }
        });

        // callOnClick runs newNav's listener at once, so the newest panel is highlighted and its
        // request has started before the view is returned.
        newNav.callOnClick();

        return view;
    }
}
