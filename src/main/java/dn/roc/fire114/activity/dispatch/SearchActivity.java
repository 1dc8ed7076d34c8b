package dn.roc.fire114.activity.dispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dn.roc.fire114.R;

/**
 * Searching the work orders: the hall's search box opens it without a keyword, its city label with
 * the user's region as "keyword". The list is CateListActivity's, for the keyword typed here.
 */
public class SearchActivity extends CateListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.dispatch_catelist_title)).setText("搜索工单");
        findViewById(R.id.dispatch_catelist_searchwrap).setVisibility(View.VISIBLE);
        final EditText keywordInput = findViewById(R.id.dispatch_catelist_keyword);
        keywordInput.setText(getKeyword());
        findViewById(R.id.dispatch_catelist_searchbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordInput.getText().toString().trim());
            }
        });
    }
}
