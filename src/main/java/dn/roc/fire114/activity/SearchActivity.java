/*
 * Runs a search screen with three parts: a suggestion panel filled from the server, a history of
 * past terms kept in shared preferences, and a results view split into up to five numbered
 * sections. The keyboard search action, the search button, a suggestion chip and a history chip
 * all call searchAction. searchAction rejects empty terms and uses the canSearch flag so that only
 * one request runs at a time. It then queues the combined search call and rewrites the stored
 * history at once, without waiting for the answer. When the answer arrives, the five result lists
 * are refilled, and each key of the result map is drawn into the next numbered section in the
 * map's iteration order. The suggestion panel is then hidden and the results are shown, while
 * category labels and each section's "more" controls open dedicated search screens with the
 * field's current text as "keyword".
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.SearchItem;
import dn.roc.fire114.data.SearchTotal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold all screen state. The history array and the in-flight flag are shared between
 * the listeners set up in onCreate and searchAction. The five item lists are reused, and each
 * response with a body overwrites them.
 */
public class SearchActivity extends AppCompatActivity {


    /**
     * The search input. Every category label and "more" link sends this field's current text as
     * the keyword, not the term that was last searched, so the two can differ if the user edits
     * the field after searching.
     */
    private EditText searchVal;
    private TextView searchBtn;
    /**
     * recordWrap gets one chip per stored history term and suggestWrap one chip per server
     * suggestion. Both are float layouts, so chips that do not fit on a row move to the next row.
     */
    private QMUIFloatLayout recordWrap,suggestWrap;
    /**
     * Preferences file "searchRecord", opened in onCreate. Its only key used here, "searchValue",
     * holds the whole history as one string.
     */
    private SharedPreferences sp;
    /**
     * Created once in onCreate, after the history is drawn. Both the delete control and
     * searchAction write through this same editor.
     */
    private SharedPreferences.Editor editor;
    /**
     * The raw stored history string, read once in onCreate and not kept in step afterwards.
     * searchAction works from searchValueArr instead.
     */
    private String searchValue;
    /**
     * The history split on the word "deliver", with the newest term first. When nothing is stored,
     * splitting "" gives a one-element array holding "", so a non-empty array does not always mean
     * there is history. The delete control sets it to an empty array, and searchAction replaces it
     * after each accepted search.
     */
    private String[] searchValueArr;
    /**
     * Suggestions from the last suggestion response that had a body. It is read only while the
     * suggestion chips are built.
     */
    private List<String> suggestList;
    /**
     * Items for the "lib" key of the last search response. This list and the four below are
     * cleared and refilled together, so they always hold the latest search only. Rendering reads
     * these lists, not the response map.
     */
    private List<SearchItem> lib=new ArrayList<>();
    private List<SearchItem> micro=new ArrayList<>();
    private List<SearchItem> news=new ArrayList<>();
    private List<SearchItem> question=new ArrayList<>();
    /**
     * Items for the "users" key. These rows show getFace and getName and are routed by getTypeid,
     * while the other four lists show getTitle.
     */
    private List<SearchItem> users=new ArrayList<>();
    /**
     * Width in pixels of each suggestion chip. The value 450 is used when display metrics are
     * unavailable. Otherwise the suggestion callback replaces it with the screen width divided by
     * 2.5, for example 1080 / 2.5 = 432.
     */
    private int chipWidth=450;
    /**
     * Five numbered slots. Each inner wrap receives result rows, and each outer wrap is the whole
     * section that is shown or hidden. Slot n takes the n-th key of the response map, whatever
     * category that key is.
     */
    private LinearLayout oneWrap,twoWrap,threeWrap,fourWrap,fiveWrap,oneOuterWrap,twoOuterWrap,threeOuterWrap,fourOuterWrap,fiveOuterWrap;
    /**
     * Made visible at the start of each render and hidden as soon as any recognised list has rows.
     * It therefore stays visible only when every such list is empty.
     */
    private TextView nodata;
    /**
     * Set only inside the suggestion callback. It can be null when UserFunction.getDisplay returns
     * null, which is why the callback checks it.
     */
    private DisplayMetrics displayMetrics;
    /**
     * 1 means no search request is running and 0 means one is. searchAction sets it to 0 before
     * queueing. The failure callback, the null-body branch and the end of a full render each set
     * it back to 1.
     */
    private int canSearch=1;

    /**
     * Builds the screen in this order: status bar style, suggestion request, slot lookups, input
     * and button listeners, category links, stored history, and the delete control. The suggestion
     * request is queued before most views are looked up. Its callback touches only suggestWrap and
     * searchVal, and both are assigned before the enqueue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Light status bar mode, so the status bar icons are drawn dark on a light background.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        searchVal=findViewById(R.id.search_searchvalue);
        recordWrap=findViewById(R.id.search_recordWrap);
        suggestWrap=findViewById(R.id.search_suggestWrap);
        // Suggestions are fetched asynchronously. When the call fails, onFailure does nothing, so
        // the panel stays as the layout defines it.
        UserFunction.request2.getSearchSuggest2().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // The chip width comes from the display here, inside the callback, so it affects
                // the suggestion chips only. History chips use WRAP_CONTENT.
                displayMetrics=UserFunction.getDisplay(SearchActivity.this);
                if (displayMetrics!=null){
                    chipWidth=(int)(displayMetrics.widthPixels/2.5);
                }
                // An error answer, like an empty list, leaves the panel blank.
                if (response.body() == null) {
                    return;
                }
                suggestList=response.body();
                // Old chips are removed first so that a second response replaces the chips instead
                // of adding to them.
                suggestWrap.removeAllViews();
                // Declared final because the click listener below captures the suggestion text.
                for (final String sug:suggestList) {
                    TextView rev = new TextView(SearchActivity.this);
                    // Fixed width chipWidth with content height. With the width at a 2.5th of the
                    // screen, at most two chips fit on a row: for example 2 × 432 = 864 fits in
                    // 1080, but 3 × 432 = 1296 does not.
                    rev.setLayoutParams(new ViewGroup.LayoutParams(chipWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rev.setText(sug);
                    // Float.parseFloat("16") gives 16f. The one-argument setTextSize treats it as
                    // scaled pixels (sp).
                    rev.setTextSize(Float.parseFloat("16"));
                    // Padding of 30 px above and 60 px below gives vertical spacing. The sides get
                    // none, because the fixed width already spaces chips apart.
                    rev.setPadding(0, 30, 0, 60);
                    rev.setTextColor(getResources().getColor(R.color.wordColor));
                    rev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The search runs with the chip's own text, not the field's text. The
                            // field is then set to the same text, so the "more" links, which read
                            // the field, send the same keyword.
                            searchAction(sug);
                            searchVal.setText(sug);
                        }
                    });
                    suggestWrap.addView(rev);
                }
            }

            // A failed suggestion call is ignored: no retry and no message.
            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });
        // The five slot containers and their outer sections are looked up once. The search
        // response handler then writes into them on every search.
        oneWrap=findViewById(R.id.search_1_wrap);
        twoWrap=findViewById(R.id.search_2_wrap);
        threeWrap=findViewById(R.id.search_3_wrap);
        fourWrap =findViewById(R.id.search_4_wrap);
        fiveWrap=findViewById(R.id.search_5_wrap);
        oneOuterWrap=findViewById(R.id.search_1_nav);
        twoOuterWrap=findViewById(R.id.search_2_nav);
        threeOuterWrap=findViewById(R.id.search_3_nav);
        fourOuterWrap=findViewById(R.id.search_4_nav);
        fiveOuterWrap=findViewById(R.id.search_5_nav);
        // The placeholder view that is shown when a search finds nothing in any recognised list.
        nodata=findViewById(R.id.search_nodatda);
        //输入框搜索事件
        searchVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keyboards that report IME_ACTION_SEARCH can pass a null event, which is why the
                // Enter branch below checks event for null first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction(searchVal.getText().toString());
                    // Focus is cleared and the keyboard hidden right after the request is queued.
                    // This does not wait for the response.
                    searchVal.clearFocus();
                    hideKeyBoard();
                    // Returning true marks the action as handled, so the editor does not apply its
                    // own default for it.
                    return true;
                }
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        searchAction(searchVal.getText().toString());
                        searchVal.clearFocus();
                        hideKeyBoard();
                        return true;
                    }
                }
                // Any other action or key is left to the default handling.
                return false;
            }
        });
        //搜索按钮
        searchBtn=findViewById(R.id.search_searchBtn);
        // The button takes the same path as the keyboard search: search with the field's text,
        // clear focus, hide the keyboard.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction(searchVal.getText().toString());
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
        //返回按钮
        ImageView back = findViewById(R.id.search_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
        // Each of the five category labels opens its own search screen with the field's current
        // text as "keyword" and request code 200. No check is made here, so an empty field sends
        // an empty keyword.
        TextView search_zx=findViewById(R.id.search_zx);
        search_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchActivity.this,SearchNewsActivity.class);
                intent.putExtra("keyword",searchVal.getText().toString());
                startActivityForResult(intent,200);
            }
        });
        // Opens SearchQuestionActivity with the same keyword rule as above.
        TextView search_wd=findViewById(R.id.search_wd);
        search_wd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchActivity.this,SearchQuestionActivity.class);
                intent.putExtra("keyword",searchVal.getText().toString());
                startActivityForResult(intent,200);
            }
        });
        // Opens SearchLibraryActivity with the same keyword rule.
        TextView search_wj=findViewById(R.id.search_wj);
        search_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchActivity.this,SearchLibraryActivity.class);
                intent.putExtra("keyword",searchVal.getText().toString());
                startActivityForResult(intent,200);
            }
        });
        // Opens SearchMicroActivity with the same keyword rule.
        TextView search_wx=findViewById(R.id.search_wx);
        search_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchActivity.this,SearchMicroActivity.class);
                intent.putExtra("keyword",searchVal.getText().toString());
                startActivityForResult(intent,200);
            }
        });
        // Opens SearchAuthActivity. This is the same screen that the "users" section's "more"
        // links open.
        TextView search_yh=findViewById(R.id.search_yh);
        search_yh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchActivity.this,SearchAuthActivity.class);
                intent.putExtra("keyword",searchVal.getText().toString());
                startActivityForResult(intent,200);
            }
        });
        //历史搜索记录渲染
        sp=getSharedPreferences("searchRecord",Context.MODE_PRIVATE);
        // An empty default means a first launch yields "". For example, the stored value
        // "firedeliverpump" splits into ["fire", "pump"].
        searchValue=sp.getString("searchValue","");
        searchValueArr=searchValue.split("deliver");
        // The first-element check handles the empty case: "" splits into [""], which has length 1
        // but an empty first element, so the title and the chips stay hidden.
        if (searchValueArr.length>0 && searchValueArr[0].length()>0) {
            LinearLayout recordTitle=findViewById(R.id.search_recordTitle);
            // The title row is shown here when history exists. The delete control removes the
            // chips but does not hide this row.
            recordTitle.setVisibility(View.VISIBLE);
            // Chips follow the stored order, newest first. They are built only here, so history
            // changes made by searchAction appear the next time the activity is created.
            for (final String record : searchValueArr) {
                TextView rev = new TextView(this);
                // Chips take the width of their text. The 60 px right padding keeps neighbouring
                // chips apart in the float layout.
                rev.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rev.setText(record);
                rev.setTextSize(Float.parseFloat("16"));
                rev.setPadding(0, 30, 60, 60);
                rev.setTextColor(getResources().getColor(R.color.wordColor));
                rev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as the suggestion chips: search with the stored term, then
                        // copy it into the field so the "more" links use it.
                        searchAction(record);
                        searchVal.setText(record);
                    }
                });
                recordWrap.addView(rev);
            }
        }
        // The editor is obtained after the history is drawn. The delete listener and searchAction
        // both depend on this field being set.
        editor=sp.edit();
        ImageView deleteRecord= findViewById(R.id.search_deleteRecord);
        // Removes all history.
        deleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously. The stored string, the chips and searchValueArr
                // are cleared, so the next search starts a new history.
                editor.putString("searchValue","");
                editor.commit();
                recordWrap.removeAllViews();
                searchValueArr=new String[0];
            }
        });

    }






    /**
     * Asks the input method manager to hide the soft keyboard attached to the search field's
     * window. Flag 0 adds no extra conditions. The keyboard search action and the search button
     * call this after queueing a search.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }

    /**
     * Takes the term as a parameter rather than reading the field, so chips can search their own
     * text. Steps run in this order: validate, claim the flag, queue the request, then rewrite the
     * history at once. The history therefore changes whether or not the request later succeeds.
     */
    private void searchAction(String search){

        // Only a zero-length term is rejected. Nothing is trimmed, so a term made only of spaces
        // passes and is searched and stored.
        if (search.length()>0){
            // The flag is set before the enqueue. A second trigger while the first call is still
            // running then reaches the toast below and sends no request.
            if (canSearch==1) {
                canSearch=0;
                UserFunction.request2.searchTotal2(search).enqueue(new Callback<SearchTotal>() {
                    @Override
                    public void onResponse(Call<SearchTotal> call, Response<SearchTotal> response) {
                        // An error answer is handled as a failure: the flag is cleared and the
                        // previous results stay.
                        if (response.body() == null) {
                            canSearch=1;
                            return;
                        }
                        // All five lists are cleared before any is refilled, so a category never
                        // mixes items from two searches.
                        lib.clear();
                        micro.clear();
                        news.clear();
                        question.clear();
                        users.clear();
                        // Each list is filled from the response map by a fixed key. The rendering
                        // loop below reads these lists rather than the map values.
                        lib.addAll(response.body().getRes().get("lib"));
                        micro.addAll(response.body().getRes().get("micro"));
                        news.addAll(response.body().getRes().get("news"));
                        question.addAll(response.body().getRes().get("question"));
                        users.addAll(response.body().getRes().get("users"));
                        // Every slot is emptied before drawing. Slots that receive no new rows are
                        // left empty, not showing old rows.
                        oneWrap.removeAllViews();
                        twoWrap.removeAllViews();
                        threeWrap.removeAllViews();
                        fourWrap.removeAllViews();
                        fiveWrap.removeAllViews();
                        // The placeholder is shown first. Each category branch that has rows hides
                        // it again.
                        nodata.setVisibility(View.VISIBLE);
                        // mo is the 1-based position of the current key in the map's iteration,
                        // and it picks the slot. For example, if the keys come out as news, lib,
                        // users, question, micro, then news fills slot 1, lib slot 2 and users
                        // slot 3. A key past the fifth matches none of the slot branches, so its
                        // rows are added nowhere.
                        int mo = 0;

                        // Iterates the response map's key set. The order of sections on screen
                        // therefore follows that map's iteration order, not the order in which the
                        // lists were filled above.
                        for (String modle : response.body().getRes().keySet()) {
                            // mo is increased before the key is checked, so a key that matches
                            // none of the five names still uses up a slot position.
                            mo++;
                            if (modle.equals("lib")) {
                                // A lib section with items gets one row per item and then its
                                // header. An empty one is hidden in the else branch.
                                if (lib.size() > 0) {
                                    for (final SearchItem item : lib) {

                                        // Each row is a plain TextView holding the item's title.
                                        // The left padding is 50 px, and the top-border background
                                        // draws a separator between rows.
                                        TextView rev = new TextView(SearchActivity.this);
                                        rev.setText(
                                                item.getTitle()
                                        );
                                        rev.setTextColor(getResources().getColor(R.color.wordColor));
                                        rev.setTextSize(Float.parseFloat("16"));
                                        rev.setPadding(50, 25, 0, 25);
                                        rev.setBackgroundResource(R.drawable.common_list_top_border);
                                        rev.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the library detail through
                                                // UserFunction.toLibraryDetail, with the item id
                                                // passed as a string.
                                                UserFunction.toLibraryDetail(SearchActivity.this, LibraryDetailActivity.class, String.valueOf(item.getId()));
                                            }
                                        });
                                        // Picks the inner wrap from mo. Every category branch
                                        // repeats this same chain.
                                        if (mo == 1) {
                                            oneWrap.addView(rev);
                                        } else if (mo == 2) {
                                            twoWrap.addView(rev);
                                        } else if (mo == 3) {
                                            threeWrap.addView(rev);
                                        } else if (mo == 4) {
                                            fourWrap.addView(rev);
                                        } else if (mo == 5) {
                                            fiveWrap.addView(rev);
                                        }

                                    }
                                    // Header setup for the slot: the title, two "more" controls (a
                                    // text link and an image) that both open
                                    // SearchLibraryActivity, and the outer section made visible.
                                    // Listeners are replaced on every render, so a slot's links
                                    // always match the category last drawn there.
                                    if (mo == 1) {
                                        TextView title = findViewById(R.id.search_1_title);
                                        title.setText("消防文库");
                                        TextView more_1 = findViewById(R.id.search_1_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                // The keyword is read when the link is clicked, not
                                                // when the results were drawn, so it reflects any
                                                // later edits to the field.
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_1_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        // Makes slot 1 visible. When the same slot later gets an
                                        // empty category in another search, the else branch hides
                                        // it again.
                                        oneOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 2) {
                                        TextView title = findViewById(R.id.search_2_title);
                                        title.setText("消防文库");
                                        TextView more_1 = findViewById(R.id.search_2_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_2_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        // Same setup for slot 2: a new title, links to
                                        // SearchLibraryActivity, and the section shown.
                                        twoOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 3) {
                                        TextView title = findViewById(R.id.search_3_title);
                                        title.setText("消防文库");
                                        TextView more_1 = findViewById(R.id.search_3_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_3_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        threeOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 4) {
                                        TextView title = findViewById(R.id.search_4_title);
                                        title.setText("消防文库");
                                        TextView more_1 = findViewById(R.id.search_4_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_4_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fourOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 5) {
                                        TextView title = findViewById(R.id.search_5_title);
                                        title.setText("消防文库");
                                        TextView more_1 = findViewById(R.id.search_5_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_5_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchLibraryActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fiveOuterWrap.setVisibility(View.VISIBLE);
                                    }
                                    // At least one list has rows, so the "no results" placeholder
                                    // goes away for this render.
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    // An empty lib list hides the whole slot, so that slot's
                                    // earlier title and links are not shown with an empty body.
                                    if (mo == 1) {
                                        oneOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 2) {
                                        twoOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 3) {
                                        threeOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 4) {
                                        fourOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 5) {
                                        fiveOuterWrap.setVisibility(View.GONE);
                                    }
                                }
                            } else if (modle.equals("question")) {
                                // The question section repeats the lib structure. Only the row
                                // target and the "more" target differ.
                                if (question.size() > 0) {

                                    for (final SearchItem item : question) {
                                        TextView rev = new TextView(SearchActivity.this);
                                        rev.setText(
                                                item.getTitle()
                                        );
                                        rev.setTextColor(getResources().getColor(R.color.wordColor));
                                        rev.setTextSize(Float.parseFloat("16"));
                                        rev.setPadding(50, 25, 0, 25);
                                        rev.setBackgroundResource(R.drawable.common_list_top_border);
                                        rev.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens QuestionDetailWapActivity through
                                                // UserFunction.toQuestionDetail with the item id as
                                                // a string.
                                                UserFunction.toQuestionDetail(SearchActivity.this, QuestionDetailWapActivity.class, String.valueOf(item.getId()));
                                            }
                                        });
                                        if (mo == 1) {
                                            oneWrap.addView(rev);
                                        } else if (mo == 2) {
                                            twoWrap.addView(rev);
                                        } else if (mo == 3) {
                                            threeWrap.addView(rev);
                                        } else if (mo == 4) {
                                            fourWrap.addView(rev);
                                        } else if (mo == 5) {
                                            fiveWrap.addView(rev);
                                        }

                                    }
                                    // Question headers point both "more" controls at
                                    // SearchQuestionActivity.
                                    if (mo == 1) {
                                        TextView title = findViewById(R.id.search_1_title);
                                        title.setText("消防问答");
                                        TextView more_1 = findViewById(R.id.search_1_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_1_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        // Slot 1 becomes visible with the question title and
                                        // links.
                                        oneOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 2) {
                                        TextView title = findViewById(R.id.search_2_title);
                                        title.setText("消防问答");
                                        TextView more_1 = findViewById(R.id.search_2_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_2_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        twoOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 3) {
                                        TextView title = findViewById(R.id.search_3_title);
                                        title.setText("消防问答");
                                        TextView more_1 = findViewById(R.id.search_3_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_3_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        threeOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 4) {
                                        TextView title = findViewById(R.id.search_4_title);
                                        title.setText("消防问答");
                                        TextView more_1 = findViewById(R.id.search_4_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_4_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fourOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 5) {
                                        TextView title = findViewById(R.id.search_5_title);
                                        title.setText("消防问答");
                                        TextView more_1 = findViewById(R.id.search_5_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_5_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchQuestionActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fiveOuterWrap.setVisibility(View.VISIBLE);
                                    }
                                    // Any non-empty category hides the placeholder, whichever slot
                                    // it landed in.
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    // An empty question list hides the slot it would have used.
                                    if (mo == 1) {
                                        oneOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 2) {
                                        twoOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 3) {
                                        threeOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 4) {
                                        fourOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 5) {
                                        fiveOuterWrap.setVisibility(View.GONE);
                                    }
                                }
                            } else if (modle.equals("news")) {
                                // The news section follows the same pattern, with rows opening
                                // news details.
                                if (news.size() > 0) {

                                    for (final SearchItem item : news) {
                                        TextView rev = new TextView(SearchActivity.this);
                                        rev.setText(
                                                item.getTitle()
                                        );
                                        rev.setTextColor(getResources().getColor(R.color.wordColor));
                                        rev.setTextSize(Float.parseFloat("16"));
                                        rev.setPadding(50, 25, 0, 25);
                                        rev.setBackgroundResource(R.drawable.common_list_top_border);
                                        rev.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens NewsDetailActivity through
                                                // UserFunction.toNewsDetail with the item id as a
                                                // string.
                                                UserFunction.toNewsDetail(SearchActivity.this, NewsDetailActivity.class, String.valueOf(item.getId()));
                                            }
                                        });
                                        if (mo == 1) {
                                            oneWrap.addView(rev);
                                        } else if (mo == 2) {
                                            twoWrap.addView(rev);
                                        } else if (mo == 3) {
                                            threeWrap.addView(rev);
                                        } else if (mo == 4) {
                                            fourWrap.addView(rev);
                                        } else if (mo == 5) {
                                            fiveWrap.addView(rev);
                                        }

                                    }
                                    // News headers send both "more" controls to
                                    // SearchNewsActivity, the same screen the news category label
                                    // opens.
                                    if (mo == 1) {
                                        TextView title = findViewById(R.id.search_1_title);
                                        title.setText("消防资讯");
                                        TextView more_1 = findViewById(R.id.search_1_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_1_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        oneOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 2) {
                                        TextView title = findViewById(R.id.search_2_title);
                                        title.setText("消防资讯");
                                        TextView more_1 = findViewById(R.id.search_2_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_2_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        twoOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 3) {
                                        TextView title = findViewById(R.id.search_3_title);
                                        title.setText("消防资讯");
                                        TextView more_1 = findViewById(R.id.search_3_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_3_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        threeOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 4) {
                                        TextView title = findViewById(R.id.search_4_title);
                                        title.setText("消防资讯");
                                        TextView more_1 = findViewById(R.id.search_4_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_4_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fourOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 5) {
                                        TextView title = findViewById(R.id.search_5_title);
                                        title.setText("消防资讯");
                                        TextView more_1 = findViewById(R.id.search_5_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_5_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchNewsActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fiveOuterWrap.setVisibility(View.VISIBLE);
                                    }
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    // An empty news list hides its slot.
                                    if (mo == 1) {
                                        oneOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 2) {
                                        twoOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 3) {
                                        threeOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 4) {
                                        fourOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 5) {
                                        fiveOuterWrap.setVisibility(View.GONE);
                                    }
                                }
                            } else if (modle.equals("micro")) {
                                // The micro section follows the same pattern, with rows opening
                                // micro details.
                                if (micro.size() > 0) {

                                    for (final SearchItem item : micro) {
                                        TextView rev = new TextView(SearchActivity.this);
                                        rev.setText(
                                                item.getTitle()
                                        );
                                        rev.setTextColor(getResources().getColor(R.color.wordColor));
                                        rev.setTextSize(Float.parseFloat("16"));
                                        rev.setPadding(50, 25, 0, 25);
                                        rev.setBackgroundResource(R.drawable.common_list_top_border);
                                        rev.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens MicroDetailActivity through
                                                // UserFunction.toMicroDetail with the item id as a
                                                // string.
                                                UserFunction.toMicroDetail(SearchActivity.this, MicroDetailActivity.class, String.valueOf(item.getId()));
                                            }
                                        });
                                        if (mo == 1) {
                                            oneWrap.addView(rev);
                                        } else if (mo == 2) {
                                            twoWrap.addView(rev);
                                        } else if (mo == 3) {
                                            threeWrap.addView(rev);
                                        } else if (mo == 4) {
                                            fourWrap.addView(rev);
                                        } else if (mo == 5) {
                                            fiveWrap.addView(rev);
                                        }

                                    }
                                    // Micro headers send both "more" controls to
                                    // SearchMicroActivity.
                                    if (mo == 1) {
                                        TextView title = findViewById(R.id.search_1_title);
                                        title.setText("旺财供求");
                                        TextView more_1 = findViewById(R.id.search_1_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_1_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        oneOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 2) {
                                        TextView title = findViewById(R.id.search_2_title);
                                        title.setText("旺财供求");
                                        TextView more_1 = findViewById(R.id.search_2_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_2_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        twoOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 3) {
                                        TextView title = findViewById(R.id.search_3_title);
                                        title.setText("旺财供求");
                                        TextView more_1 = findViewById(R.id.search_3_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_3_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        threeOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 4) {
                                        TextView title = findViewById(R.id.search_4_title);
                                        title.setText("旺财供求");
                                        TextView more_1 = findViewById(R.id.search_4_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_4_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fourOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 5) {
                                        TextView title = findViewById(R.id.search_5_title);
                                        title.setText("旺财供求");
                                        TextView more_1 = findViewById(R.id.search_5_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_5_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchMicroActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fiveOuterWrap.setVisibility(View.VISIBLE);
                                    }
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    // An empty micro list hides its slot.
                                    if (mo == 1) {
                                        oneOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 2) {
                                        twoOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 3) {
                                        threeOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 4) {
                                        fourOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 5) {
                                        fiveOuterWrap.setVisibility(View.GONE);
                                    }
                                }
                            } else if (modle.equals("users")) {
                                // The users section builds compound rows, an avatar plus a name,
                                // instead of single text views.
                                if (users.size() > 0) {

                                    for (final SearchItem item : users) {
                                        // A new LinearLayout is horizontal by default, so the
                                        // avatar sits to the left of the name.
                                        LinearLayout userRow=new LinearLayout(SearchActivity.this);
                                        //头像
                                        ImageView userImg=new ImageView(SearchActivity.this);
                                        // Glide loads the face URL asynchronously. override(80)
                                        // asks for an 80 × 80 px image, and CircleCrop makes it
                                        // round. The row is added to the slot before the image
                                        // arrives.
                                        Glide.with(SearchActivity.this).load(item.getFace()).override(80).transform(new CircleCrop()).into(userImg);
                                        // The 50 px right padding puts a gap between the avatar
                                        // and the name.
                                        userImg.setPadding(0,0,50,0);
                                        TextView rev = new TextView(SearchActivity.this);
                                        rev.setText(
                                                item.getName()
                                        );
                                        rev.setTextColor(getResources().getColor(R.color.wordColor));
                                        rev.setTextSize(Float.parseFloat("16"));
                                        // Padding, border and click handling go on the whole row,
                                        // so a tap on either the avatar or the name opens the
                                        // target.
                                        userRow.setPadding(50, 25, 0, 25);
                                        userRow.setBackgroundResource(R.drawable.common_list_top_border);
                                        userRow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Routes by getTypeid: 1 opens
                                                // ServicerDetailActivity, 2 opens
                                                // CompanyDetailActivity, and any other value,
                                                // including 0, opens UserZoneActivity. The id goes
                                                // in extra "id" as getId returns it, not converted
                                                // to a string as in the other categories.
                                                if (item.getTypeid()==1){
                                                    Intent intent=new Intent(SearchActivity.this,ServicerDetailActivity.class);
                                                    intent.putExtra("id",item.getId());
                                                    startActivityForResult(intent,200);
                                                }else if (item.getTypeid()==2){
                                                    Intent intent=new Intent(SearchActivity.this,CompanyDetailActivity.class);
                                                    intent.putExtra("id",item.getId());
                                                    startActivityForResult(intent,200);
                                                }else {
                                                    Intent intent=new Intent(SearchActivity.this,UserZoneActivity.class);
                                                    intent.putExtra("id",item.getId());
                                                    startActivityForResult(intent,200);
                                                }
                                            }
                                        });
                                        userRow.addView(userImg);
                                        userRow.addView(rev);
                                        if (mo == 1) {
                                            oneWrap.addView(userRow);
                                        } else if (mo == 2) {
                                            twoWrap.addView(userRow);
                                        } else if (mo == 3) {
                                            threeWrap.addView(userRow);
                                        } else if (mo == 4) {
                                            fourWrap.addView(userRow);
                                        } else if (mo == 5) {
                                            fiveWrap.addView(userRow);
                                        }

                                    }
                                    // User headers send both "more" controls to
                                    // SearchAuthActivity.
                                    if (mo == 1) {
                                        TextView title = findViewById(R.id.search_1_title);
                                        title.setText("旺财人脉");
                                        TextView more_1 = findViewById(R.id.search_1_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_1_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        oneOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 2) {
                                        TextView title = findViewById(R.id.search_2_title);
                                        title.setText("旺财人脉");
                                        TextView more_1 = findViewById(R.id.search_2_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_2_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        twoOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 3) {
                                        TextView title = findViewById(R.id.search_3_title);
                                        title.setText("旺财人脉");
                                        TextView more_1 = findViewById(R.id.search_3_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_3_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        threeOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 4) {
                                        TextView title = findViewById(R.id.search_4_title);
                                        title.setText("旺财人脉");
                                        TextView more_1 = findViewById(R.id.search_4_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_4_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fourOuterWrap.setVisibility(View.VISIBLE);
                                    } else if (mo == 5) {
                                        TextView title = findViewById(R.id.search_5_title);
                                        title.setText("旺财人脉");
                                        TextView more_1 = findViewById(R.id.search_5_more_1);
                                        more_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        ImageView more_2 = findViewById(R.id.search_5_more_2);
                                        more_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchActivity.this, SearchAuthActivity.class);
                                                intent.putExtra("keyword", searchVal.getText().toString());
                                                startActivityForResult(intent, 200);
                                            }
                                        });
                                        fiveOuterWrap.setVisibility(View.VISIBLE);
                                    }
                                    // A non-empty users list also hides the placeholder.
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    // An empty users list hides its slot.
                                    if (mo == 1) {
                                        oneOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 2) {
                                        twoOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 3) {
                                        threeOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 4) {
                                        fourOuterWrap.setVisibility(View.GONE);
                                    } else if (mo == 5) {
                                        fiveOuterWrap.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // After all keys are processed, the suggestion panel is hidden and the
                        // result scroll view shown. This happens even when every list was empty,
                        // in which case the placeholder is what appears.
                        LinearLayout searchSuggest = findViewById(R.id.search_suggest);
                        searchSuggest.setVisibility(View.GONE);
                        ScrollView searchResult = findViewById(R.id.search_result);
                        searchResult.setVisibility(View.VISIBLE);
                        // With a body, the flag is cleared here, at the very end. It is cleared
                        // only if rendering reaches this line.
                        canSearch=1;
                    }

                    @Override
                    public void onFailure(Call<SearchTotal> call, Throwable t) {
                        // A failed call only frees the flag. No message is shown, and the previous
                        // results and lists stay as they were.
                        canSearch=1;
                    }
                });
                // The history is rebuilt right after queueing, without waiting for the answer. For
                // example, with history [a, b, c] and the search b, the older part becomes
                // "delivera" + "deliverc", the record becomes "bdeliveradeliverc", and it splits
                // into [b, a, c].
                String tempSearch = "";

                for (int i = 0; i < searchValueArr.length; i++) {
                    // The bound applies to the index, not to how many terms are kept. Only
                    // positions 0 to 8 are looked at, so at most nine older terms survive and the
                    // history never exceeds ten. For example, with ten stored terms and a new
                    // search, the tenth is dropped.
                    if (i < 9) {
                        // An old entry equal to the new term is skipped, so searching an existing
                        // term moves it to the front instead of storing it twice.
                        if (!search.equals(searchValueArr[i])) {
                            tempSearch = tempSearch + "deliver" + searchValueArr[i];
                        }
                    }

                }
                // With no stored history the array is [""], so the older part is "deliver" and the
                // record is, for example, "xdeliver". split drops the trailing empty string,
                // giving [x]. After a delete the array is empty, the loop does not run, and the
                // record is just "x".
                String searchRecord = search + tempSearch;

                // commit writes synchronously on the calling thread, so the stored history is
                // already updated before the search response arrives.
                editor.putString("searchValue", searchRecord);
                editor.commit();
                // The in-memory array is updated so the next search in this session builds on it.
                // The history chips on screen are not rebuilt.
                searchValueArr = searchRecord.split("deliver");
            }else {
                // A search is already running. This term is dropped, not queued, and the user is
                // told to wait.
                Toast.makeText(this,"正在搜索中...",Toast.LENGTH_LONG).show();
            }
        }else {
            // The empty-term message. No request is made and the history is left unchanged.
            Toast.makeText(this,"搜索词不能为空",Toast.LENGTH_LONG).show();
        }
    }

}
