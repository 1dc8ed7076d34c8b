/*
 * Shows the signed-in user's items in three tabbed, paged lists and opens a matching screen when
 * an item or its user is tapped. Each tab owns a column header, a RecyclerView, a MyInfoAdapter, a
 * backing list, a page counter and a loading flag, all indexed 1 to 3. Tapping a header shows that
 * tab's list and loads its first page if the list is empty. Scrolling a list to its bottom
 * requests that tab's next page. getList sends the tab number to getMyNotice as the type argument
 * and appends the results. onResume must run before any load, because it sets userid and getList
 * does nothing while userid is not positive.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.dispatch.CooperateActivity;
import dn.roc.fire114.activity.dispatch.CooperateBActivity;
import dn.roc.fire114.adapter.MyInfoAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MyInfoItem;
import dn.roc.fire114.data.MyInfoTotal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyInfoActivity extends AppCompatActivity {

    /**
     * Tab headers: the click handlers cast child 0 of each to a TextView and child 1 to a
     * LinearLayout indicator, so the layout must keep that child order.
     */
    private LinearLayout column1, column2, column3;
    private RecyclerView listWrap1, listWrap2, listWrap3;
    /**
     * Typed as the base adapter class, so setting the click listener needs a cast to
     * MyInfoAdapter.
     */
    private RecyclerView.Adapter listAdapter1, listAdapter2, listAdapter3;
    private RecyclerView.LayoutManager listManager1, listManager2, listManager3;

    /**
     * Stays -1 until onResume reads the stored id, so getList is a no-op before the first resume
     * or while no user is signed in.
     */
    private int userid = -1;

    /**
     * Next page to request per tab. A counter advances only when a response carries at least one
     * item, so an empty or failed page is requested again on the next trigger.
     */
    private int page1 = 1, page2 = 1, page3 = 1;

    /**
     * Per-tab guard against overlapping requests. getList sets it before enqueueing, and both
     * Retrofit callbacks clear it.
     */
    private boolean loading1, loading2, loading3;

    /**
     * Each list is the same instance handed to its adapter, so getList appends to it and then
     * calls notifyDataSetChanged to redraw.
     */
    private List<MyInfoItem> dataList1 = new ArrayList<>(), dataList2 = new ArrayList<>(), dataList3 = new ArrayList<>();

    /**
     * Source screen passed by the caller. It is null when the extra is absent, which the back
     * handler checks before comparing.
     */
    private String where = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Intent intent = getIntent();
        where = intent.getStringExtra("where");

        column1 = (LinearLayout) findViewById(R.id.myinfo_column_1);
        column2 = (LinearLayout) findViewById(R.id.myinfo_column_2);
        column3 = (LinearLayout) findViewById(R.id.myinfo_column_3);

        listWrap1 = (RecyclerView) findViewById(R.id.myinfo_list_1);
        listManager1 = new LinearLayoutManager(MyInfoActivity.this);
        listWrap1.setLayoutManager(listManager1);
        // The adapter keeps a reference to dataList1, so appends made later in getList show up
        // after a notify with no new adapter.
        listAdapter1 = new MyInfoAdapter(dataList1, MyInfoActivity.this);
        listWrap1.setAdapter(listAdapter1);
        ((MyInfoAdapter) listAdapter1).setOnItemClickListener(new MyInfoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int infoType, int infoId, int infoUserid, String fromModule) {
                // The first matching branch wins, and types not listed do nothing. For example,
                // type 5 with fromModule "question_content" opens question detail, while type 5
                // with a null fromModule fails the && test and matches no later branch either.
                if (infoType == 3 || infoType == 4 || infoType == 20) {
                    UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                } else if (infoType == 5 && fromModule != null) {
                    // fromModule is known non-null here. Module values other than these two fall
                    // through and open nothing.
                    if (fromModule.equals("default_content")) {
                        UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                    } else if (fromModule.equals("question_content")) {
                        UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                    }
                } else if (infoType == 6 || infoType == 8 || infoType == 101) {
                    UserFunction.toMicroDetail(MyInfoActivity.this, MicroDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 7) {
                    // Every launch from this screen uses request code 200. This one passes no
                    // extras.
                    Intent intent = new Intent(MyInfoActivity.this, OrderListActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 9 || infoType == 18 || infoType == 19) {
                    UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 14 || infoType == 12) {
                    Intent intent = new Intent(MyInfoActivity.this, DynamicDetailActivity.class);
                    // Here "id" carries the item id, while the private-letter branch puts the
                    // item's user id under the same key.
                    intent.putExtra("id", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 10) {
                    Intent intent = new Intent(MyInfoActivity.this, ScoreRecordActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 16) {
                    Intent intent = new Intent(MyInfoActivity.this, PrivateLetterActivity.class);
                    // The letter screen is keyed by the item's user, not the item, and gets an
                    // empty name.
                    intent.putExtra("id", infoUserid);
                    intent.putExtra("name", "");
                    startActivityForResult(intent, 200);
                } else if (infoType == 22) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateActivity.class);
                    // Both cooperate screens receive the item id under "applyid" instead of "id".
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 23) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateBActivity.class);
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void onClickUser(int infoType, int infoUserid) {
                // Ignores infoType, so a tap on any item's user opens that user's zone by
                // infoUserid.
                Intent intent = new Intent(MyInfoActivity.this, UserZoneActivity.class);
                intent.putExtra("id", infoUserid);
                startActivityForResult(intent, 200);
            }
        });
        // Paging trigger for tab 1. The state callback only calls super, so all the logic is in
        // onScrolled.
        listWrap1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down. This is
                // checked on every scroll callback, so each callback while at the bottom requests
                // the page its counter currently holds unless that list already has one pending.
                boolean isBottom = !recyclerView.canScrollVertically(1);
                if (isBottom) {
                    // The toast shows on every bottom callback, even when getList then returns
                    // early because a request is pending or no user is set.
                    Toast.makeText(MyInfoActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList(1);
                }
            }
        });

        // List 2 repeats list 1's setup and routing. Only the backing list, adapter and tab number
        // differ, so a routing change must be made in all three listeners.
        listWrap2 = (RecyclerView) findViewById(R.id.myinfo_list_2);
        listManager2 = new LinearLayoutManager(MyInfoActivity.this);
        listWrap2.setLayoutManager(listManager2);
        listAdapter2 = new MyInfoAdapter(dataList2, MyInfoActivity.this);
        listWrap2.setAdapter(listAdapter2);
        ((MyInfoAdapter) listAdapter2).setOnItemClickListener(new MyInfoAdapter.OnItemClickListener() {
            // Same type-to-screen routing as list 1's listener.
            @Override
            public void onClick(int infoType, int infoId, int infoUserid, String fromModule) {
                if (infoType == 3 || infoType == 4 || infoType == 20) {
                    UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                } else if (infoType == 5 && fromModule != null) {
                    if (fromModule.equals("default_content")) {
                        UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                    } else if (fromModule.equals("question_content")) {
                        UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                    }
                } else if (infoType == 6 || infoType == 8 || infoType == 101) {
                    UserFunction.toMicroDetail(MyInfoActivity.this, MicroDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 7) {
                    Intent intent = new Intent(MyInfoActivity.this, OrderListActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 9 || infoType == 18 || infoType == 19) {
                    UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 14 || infoType == 12) {
                    Intent intent = new Intent(MyInfoActivity.this, DynamicDetailActivity.class);
                    intent.putExtra("id", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 10) {
                    Intent intent = new Intent(MyInfoActivity.this, ScoreRecordActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 16) {
                    Intent intent = new Intent(MyInfoActivity.this, PrivateLetterActivity.class);
                    intent.putExtra("id", infoUserid);
                    intent.putExtra("name", "");
                    startActivityForResult(intent, 200);
                } else if (infoType == 22) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateActivity.class);
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 23) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateBActivity.class);
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void onClickUser(int infoType, int infoUserid) {
                Intent intent = new Intent(MyInfoActivity.this, UserZoneActivity.class);
                intent.putExtra("id", infoUserid);
                startActivityForResult(intent, 200);
            }
        });
        listWrap2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same bottom test as list 1, but it pages tab 2.
                boolean isBottom = !recyclerView.canScrollVertically(1);
                if (isBottom) {
                    Toast.makeText(MyInfoActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList(2);
                }
            }
        });

        // List 3 follows the same pattern again, bound to dataList3 and tab 3.
        listWrap3 = (RecyclerView) findViewById(R.id.myinfo_list_3);
        listManager3 = new LinearLayoutManager(MyInfoActivity.this);
        listWrap3.setLayoutManager(listManager3);
        listAdapter3 = new MyInfoAdapter(dataList3, MyInfoActivity.this);
        listWrap3.setAdapter(listAdapter3);
        ((MyInfoAdapter) listAdapter3).setOnItemClickListener(new MyInfoAdapter.OnItemClickListener() {
            // Same type-to-screen routing as the other two listeners.
            @Override
            public void onClick(int infoType, int infoId, int infoUserid, String fromModule) {
                if (infoType == 3 || infoType == 4 || infoType == 20) {
                    UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                } else if (infoType == 5 && fromModule != null) {
                    if (fromModule.equals("default_content")) {
                        UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                    } else if (fromModule.equals("question_content")) {
                        UserFunction.toQuestionDetail(MyInfoActivity.this, QuestionDetailWapActivity.class, String.valueOf(infoId));
                    }
                } else if (infoType == 6 || infoType == 8 || infoType == 101) {
                    UserFunction.toMicroDetail(MyInfoActivity.this, MicroDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 7) {
                    Intent intent = new Intent(MyInfoActivity.this, OrderListActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 9 || infoType == 18 || infoType == 19) {
                    UserFunction.toNewsDetail(MyInfoActivity.this, NewsDetailActivity.class, String.valueOf(infoId));
                } else if (infoType == 14 || infoType == 12) {
                    Intent intent = new Intent(MyInfoActivity.this, DynamicDetailActivity.class);
                    intent.putExtra("id", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 10) {
                    Intent intent = new Intent(MyInfoActivity.this, ScoreRecordActivity.class);
                    startActivityForResult(intent, 200);
                } else if (infoType == 16) {
                    Intent intent = new Intent(MyInfoActivity.this, PrivateLetterActivity.class);
                    intent.putExtra("id", infoUserid);
                    intent.putExtra("name", "");
                    startActivityForResult(intent, 200);
                } else if (infoType == 22) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateActivity.class);
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                } else if (infoType == 23) {
                    Intent intent = new Intent(MyInfoActivity.this, CooperateBActivity.class);
                    intent.putExtra("applyid", infoId);
                    startActivityForResult(intent, 200);
                }
            }

            @Override
            public void onClickUser(int infoType, int infoUserid) {
                Intent intent = new Intent(MyInfoActivity.this, UserZoneActivity.class);
                intent.putExtra("id", infoUserid);
                startActivityForResult(intent, 200);
            }
        });
        listWrap3.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same bottom test, paging tab 3.
                boolean isBottom = !recyclerView.canScrollVertically(1);
                if (isBottom) {
                    Toast.makeText(MyInfoActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList(3);
                }
            }
        });

        // Header taps select a tab. The selected header text goes to size 16 with a colorPrimary
        // indicator, and the other two go to size 15 with diyWhite.
        column1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) column2.getChildAt(0)).setTextSize(15);
                ((TextView) column3.getChildAt(0)).setTextSize(15);
                ((TextView) column1.getChildAt(0)).setTextSize(16);
                ((LinearLayout) column2.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column3.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column1.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);
                // Only one list is visible at a time. Hidden lists keep their data and page
                // counters, so switching back shows what was already loaded.
                listWrap2.setVisibility(View.GONE);
                listWrap3.setVisibility(View.GONE);
                listWrap1.setVisibility(View.VISIBLE);
                // Loads lazily and only while the list is empty. A tab whose first page came back
                // empty still has size 0, so each tap on it requests page 1 again.
                if (dataList1.size() == 0) getList(1);
            }
        });
        // Mirrors the tab 1 handler for tab 2.
        column2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) column1.getChildAt(0)).setTextSize(15);
                ((TextView) column3.getChildAt(0)).setTextSize(15);
                ((TextView) column2.getChildAt(0)).setTextSize(16);
                ((LinearLayout) column1.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column3.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column2.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);
                listWrap1.setVisibility(View.GONE);
                listWrap3.setVisibility(View.GONE);
                listWrap2.setVisibility(View.VISIBLE);
                if (dataList2.size() == 0) getList(2);
            }
        });
        // Mirrors the tab 1 handler for tab 3.
        column3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) column1.getChildAt(0)).setTextSize(15);
                ((TextView) column2.getChildAt(0)).setTextSize(15);
                ((TextView) column3.getChildAt(0)).setTextSize(16);
                ((LinearLayout) column1.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column2.getChildAt(1)).setBackgroundResource(R.color.diyWhite);
                ((LinearLayout) column3.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);
                listWrap1.setVisibility(View.GONE);
                listWrap2.setVisibility(View.GONE);
                listWrap3.setVisibility(View.VISIBLE);
                if (dataList3.size() == 0) getList(3);
            }
        });

        // Back button. When reached with where set to "notice", it opens IndexActivity before
        // closing.
        ImageView backLast = (ImageView) findViewById(R.id.myinfo_back);
        backLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check comes first because where is null when no extra was passed.
                // IndexActivity gets showAdver set to false.
                if (where != null && where.equals("notice")) {
                    Intent intent = new Intent(MyInfoActivity.this, IndexActivity.class);
                    intent.putExtra("showAdver", false);
                    startActivityForResult(intent, 200);
                }
                // Runs in both cases, so this screen closes whether or not IndexActivity was
                // started.
                finish();
            }
        });

    };

    /**
     * Re-reads userid on every resume, so a sign-in made on another screen takes effect on return.
     * Tab 1 loads only while its list is empty, so returning from a detail screen does not add the
     * same page again.
     */
    protected void onResume() {
        super.onResume();

        // Any value of 0 or below is treated as signed out. Nothing is loaded then, and a long
        // toast is shown.
        userid = UserFunction.getUseridSimple(this);
        if (userid > 0) {
            if (dataList1.size() == 0) getList(1);
            // A fire-and-forget call: both callbacks are empty, so its result and any failure are
            // ignored and nothing on screen changes.
            UserFunction.request.updateInfo(userid).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {}
                @Override
                public void onFailure(Call<String> call, Throwable t) {}
            });
        } else Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();

    }

    /**
     * Maps a tab number to its flag. Numbers other than 1 to 3 change nothing.
     */
    private void setLoading(int type, boolean value) {
        if (type == 1) loading1 = value;
        else if (type == 2) loading2 = value;
        else if (type == 3) loading3 = value;
    }

    /**
     * Loads the next page for one tab. It checks the user and the tab's flag, picks that tab's
     * page counter and enqueues the request. The response appends items and advances the counter
     * on the main thread, where Retrofit on Android delivers callbacks.
     */
    private void getList(final int type) {
        if (userid > 0) {
            // Drops the call while that tab already has a request pending, so repeated bottom
            // callbacks cannot stack requests or skip pages.
            if ((type == 1 && loading1) || (type == 2 && loading2) || (type == 3 && loading3)) return;
            setLoading(type, true);
            // Defaults to page3, so any type other than 1 or 2 reads tab 3's counter. For example,
            // type 2 with page2 = 4 requests page 4.
            int thisPage = page3;
            if (type == 1) thisPage = page1;
            else if (type == 2) thisPage = page2;
            // The tab number is sent as the server-side type, and the same number picks the list,
            // adapter and counter in the callback.
            UserFunction.request2.getMyNotice(userid, thisPage, type).enqueue(new Callback<MyInfoTotal>() {
                @Override
                public void onResponse(Call<MyInfoTotal> call, Response<MyInfoTotal> response) {
                    // Cleared before the body is read, so an exception in the try block cannot
                    // leave the tab locked against further loads.
                    setLoading(type, false);
                    try {
                        // A null body makes these calls throw. The empty catch absorbs that, so no
                        // toast appears and the page stays the same.
                        if (response.body().getCode() == 0) {
                            // Worked case: page1 = 1 and ten items returned, so page1 becomes 2
                            // and dataList1 grows by ten. An empty result leaves the counter alone
                            // and shows a short toast.
                            if (response.body().getRes().size() > 0) {
                                if (type == 1) {
                                    page1++;
                                    dataList1.addAll(response.body().getRes());
                                    listAdapter1.notifyDataSetChanged();
                                } else if (type == 2) {
                                    page2++;
                                    dataList2.addAll(response.body().getRes());
                                    listAdapter2.notifyDataSetChanged();
                                } else if (type == 3) {
                                    page3++;
                                    dataList3.addAll(response.body().getRes());
                                    listAdapter3.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(MyInfoActivity.this, "暂无更多", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-zero code shows the server's message text and leaves the
                            // counter unchanged.
                            Toast.makeText(MyInfoActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {}
                }
                @Override
                public void onFailure(Call<MyInfoTotal> call, Throwable t) {
                    // A network failure only releases the flag. The page counter is kept, so the
                    // next trigger retries the same page.
                    setLoading(type, false);
                }
            });
        }
    }

}
