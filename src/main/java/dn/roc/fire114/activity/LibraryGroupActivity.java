/*
 * Shows a collection of library documents whose id comes in the "lgid" int extra. The collection
 * is fetched once. A header row built from its image, title and description is inserted as the
 * first group of its nested content list. That list then drives a LibraryGroupContentAdapter whose
 * item clicks open LibraryDetailActivity with the clicked id. A missing id, an empty or untitled
 * reply, or a failed request toasts an error and finishes the screen.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.LibraryGroupContentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.LibraryGroupData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryGroupActivity extends AppCompatActivity {
    /**
     * The -1 default from getIntExtra means no id was passed; only values above 0 start the
     * request.
     */
    private int lgid = -1;
    private LibraryGroupData libraryGroupData;

    private RecyclerView contentWrap;
    private RecyclerView.Adapter contentAdapter;
    private RecyclerView.LayoutManager contentManager;
    private List<List<CommonListItem>> contentlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_librarygroup);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        lgid = this.getIntent().getIntExtra("lgid",-1);
        if (lgid>0){
            UserFunction.request.getLibraryGroup(lgid).enqueue(new Callback<LibraryGroupData>() {
                @Override
                public void onResponse(Call<LibraryGroupData> call, Response<LibraryGroupData> response) {
                    libraryGroupData = response.body();
                    // A reply without a title counts as a failed load, just like a null body.
                    if (libraryGroupData!=null && libraryGroupData.getTitle()!=null){
                        // The header reuses the list item type and is wrapped in its own one-item
                        // list, because each adapter entry is a list of items.
                        CommonListItem pre = new CommonListItem();
                        pre.setSrc(libraryGroupData.getSrc());
                        pre.setTitle(libraryGroupData.getTitle());
                        pre.setDescription(libraryGroupData.getDescription());
                        List<CommonListItem> pre_arr = new ArrayList<>();
                        pre_arr.add(pre);
                        // Inserting at index 0 of the reply's own list, which is the list handed
                        // to the adapter, puts the header above all groups.
                        libraryGroupData.getContentArrDouble().add(0,pre_arr);

                        contentWrap = findViewById(R.id.librarygroup_list);
                        contentWrap.setHasFixedSize(true);
                        contentManager = new LinearLayoutManager(LibraryGroupActivity.this);
                        contentWrap.setLayoutManager(contentManager);
                        contentAdapter = new LibraryGroupContentAdapter(libraryGroupData.getContentArrDouble(),LibraryGroupActivity.this);
                        contentWrap.setAdapter(contentAdapter);

                        ((LibraryGroupContentAdapter) contentAdapter).setOnItemClickListener(new LibraryGroupContentAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id) {
                                // Passes the clicked item's string id to the detail screen through
                                // the shared helper.
                                UserFunction.toLibraryDetail(LibraryGroupActivity.this,LibraryDetailActivity.class,id);
                            }
                        });

                        // The share button gets its listener only after a successful load, so taps
                        // before that do nothing.
                        ImageView share = findViewById(R.id.librarygroup_share);
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView sharethumb = findViewById(R.id.librarygroup_sharethumb);
                                // Loads the cover into a separate thumbnail view on each tap. That
                                // view goes to the bottom-sheet helper with the collection id as a
                                // string.
                                Glide.with(LibraryGroupActivity.this).load(libraryGroupData.getSrc()).into(sharethumb);
                                UserFunction.showSimpleBottomSheetGrid(LibraryGroupActivity.this,LibraryGroupActivity.this,
                                        sharethumb,String.valueOf(lgid),libraryGroupData.getTitle(),libraryGroupData.getDescription(),
                                        "https://new.docs-portal.example/library/librarygroup?id=",libraryGroupData.getSrc());
                            }
                        });
                    }else{
                        Toast.makeText(LibraryGroupActivity.this,"文集获取错误",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<LibraryGroupData> call, Throwable t) {
                    Toast.makeText(LibraryGroupActivity.this,"文集获取错误",Toast.LENGTH_LONG).show();
                    finish();

                }
            });
        }else{
            // finish() does not return early, so the back button below is still wired while the
            // screen is closing.
            Toast.makeText(this,"文集获取错误",Toast.LENGTH_LONG).show();
            finish();
        }

        ImageView back = findViewById(R.id.librarygroup_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
