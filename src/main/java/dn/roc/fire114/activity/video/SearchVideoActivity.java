/*
 * Video search screen. The keyword comes from the "keyword" extra or from typing, and runs when
 * the keyboard's search key, Enter or the search button is pressed. It also runs at once if the
 * extra is not empty. searchAction rejects an empty keyword, hides the keyboard and replaces
 * listData with the server's results. The no-data view appears whenever the list ends up empty.
 * Tapping a result opens ViewPagerVideoActivity on that video id.
 */
package dn.roc.fire114.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.video.VideoListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.VideoModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches videos by keyword (extra "keyword", may be empty) and lists them. Tapping one opens the
 * video feed on it.
 */
public class SearchVideoActivity extends AppCompatActivity {
    private EditText searchV;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    /**
     * Shared with VideoListAdapter; searchAction is the only code that changes it.
     */
    private List<VideoModel> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchvideo);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        searchV = findViewById(R.id.searchvideo_value);
        // A missing extra sets null here, which leaves the field empty, so the automatic search
        // below does not run.
        searchV.setText(getIntent().getStringExtra("keyword"));
        searchV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action and a hardware Enter key. event is null for
                // plain keyboard actions, so it is checked before use. Returning true consumes the
                // key so it is not handled again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchAction();
                    return true;
                }
                return false;
            }
        });
        ((TextView) findViewById(R.id.searchvideo_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
        listWrap = findViewById(R.id.searchvideo_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new VideoListAdapter(listData, this);
        listWrap.setAdapter(listAdapter);
        ((VideoListAdapter) listAdapter).setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent(SearchVideoActivity.this, ViewPagerVideoActivity.class);
                // The adapter passes the id as a string, which must be numeric for parseInt. The
                // video screen gets it as the int extra "id".
                intent.putExtra("id", Integer.parseInt(id));
                startActivityForResult(intent, 200);
            }
        });
        // Searches right away only when the screen opened with a non-empty keyword.
        if (searchV.getText().length() > 0) {
            searchAction();
        }
        ((ImageView) findViewById(R.id.searchvideo_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the soft keyboard using the search field's window token.
     */
    public void hideKeyBoard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchV.getWindowToken(), 0);
    }

    private void searchAction() {
        String keyword = searchV.getText().toString();
        // The check is on the untrimmed text, so only a truly empty field is rejected; "  " is
        // sent as a keyword.
        if (keyword.length() <= 0) {
            Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Focus is cleared and the keyboard hidden before the request, so the results are not
        // covered while loading.
        searchV.clearFocus();
        hideKeyBoard();
        UserFunction.request2.searchVideo(keyword).enqueue(new Callback<List<VideoModel>>() {
            @Override
            public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                // Each search replaces the results of the one before.
                listData.clear();
                if (response.body() != null) {
                    listData.addAll(response.body());
                }
                listAdapter.notifyDataSetChanged();
                // The no-data view is shown exactly when the new result list is empty, for example
                // after a null body.
                findViewById(R.id.searchvideo_nodata).setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<VideoModel>> call, Throwable t) {
                Toast.makeText(SearchVideoActivity.this, "搜索失败，请检查网络", Toast.LENGTH_SHORT).show();
                // A failure leaves the previous results in place, and the no-data view follows
                // what is still shown.
                findViewById(R.id.searchvideo_nodata).setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
