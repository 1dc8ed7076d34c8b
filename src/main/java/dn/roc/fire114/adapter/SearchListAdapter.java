/*
 * Narrows CommonListAdapter's two-method listener to one. setOnItemClickListener wraps the given
 * listener in a CommonListAdapter listener that forwards only the id, drops contenttype and
 * ignores onClose.
 */
package dn.roc.fire114.adapter;

import android.content.Context;

import dn.roc.fire114.data.CommonListItem;

import java.util.List;

/**
 * 搜索结果列表：条目布局和绑定沿用 CommonListAdapter，点击只回传条目 id
 */
public class SearchListAdapter extends CommonListAdapter {

    public SearchListAdapter(List<CommonListItem> dataList, Context context) {
        super(dataList, context);
    }

    /**
     * @description 点击事件接口
     */
    public interface OnItemClickListener {
        void onClick(String id);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new CommonListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id, String contenttype) {
                // listener must be non-null, because the wrapper calls it without a check.
                listener.onClick(id);
            }

            @Override
            public void onClose(int pos) {
            }
        });
    }
}
