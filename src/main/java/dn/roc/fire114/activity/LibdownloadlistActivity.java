/*
 * Lists the signed-in user's downloaded library documents from the server and opens a document's
 * detail screen when a row of type "wenku_content" is tapped. onCreate only sets up the list and
 * back button; onResume fetches the list again each time the screen returns. A token of 10
 * characters or fewer counts as not signed in and closes the screen.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.SimpleListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibdownloadlistActivity extends AppCompatActivity {

    private String userToken = "0";
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libdownloadlist);

        listWrap = ((RecyclerView)findViewById(R.id.libdownloadlist_list));
        listWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);

        ((ImageView)findViewById(R.id.libdownloadlist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume so a login or logout on another screen takes effect here.
        userToken = UserFunction.getUserToken(this);
        if(userToken.length() > 10){
            Call<List<CommonListItem>> call = UserFunction.request2.getDownloadList(userToken);
            call.enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    try {
                        // The no-data view is hidden only for a non-empty list. Any exception in
                        // this block, for example from a null body, is swallowed and leaves the
                        // screen unchanged.
                        if(response.body().size() > 0){
                            ((TextView)findViewById(R.id.librarydetail_nodata)).setVisibility(View.GONE);
                        }

                        // A new adapter is built on every successful response, replacing the
                        // previous one.
                        listAdapter = new SimpleListAdapter(response.body(),LibdownloadlistActivity.this);
                        listWrap.setAdapter(listAdapter);
                        ((SimpleListAdapter) listAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, String type, int typeid) {
                                // Only rows of type "wenku_content" open a detail screen; other
                                // types and user taps do nothing.
                                if(type.equals("wenku_content")){
                                    UserFunction.toLibraryDetail(LibdownloadlistActivity.this, LibraryDetailActivity.class, id);
                                }
                            }

                            @Override
                            public void onClickUser(int position) {

                            }
                        });


                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

                }
            });
        }else{
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
        }

    }
}
