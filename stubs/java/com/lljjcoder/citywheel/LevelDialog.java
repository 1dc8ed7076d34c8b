// Stand-in part of the city picker (not served by any registry): a list dialog per level (province,
// city, district) that steps down the given tree and reports the chosen items, or the cancel.
package com.lljjcoder.citywheel;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public final class LevelDialog {
    public interface Children {
        List<?> of(Object item);
    }

    public interface Result {
        void onPicked(List<Object> chosen);

        void onCancel();
    }

    private final Context context;
    private final String title;
    private final String cancelText;
    private final int itemLayout;
    private final int textViewId;
    private final int levels;
    private final Children children;
    private final Result result;

    public LevelDialog(Context context, String title, String cancelText, int itemLayout, int textViewId,
                       int levels, Children children, Result result) {
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.itemLayout = itemLayout;
        this.textViewId = textViewId;
        this.levels = levels;
        this.children = children;
        this.result = result;
    }

    public void show(List<?> items) {
        step(items, new ArrayList<>());
    }

    // A pick opens the next level's dialog; the last level, or an item with nothing under it, ends.
    private void step(final List<?> items, final List<Object> chosen) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(new ArrayAdapter<Object>(context, itemLayout, textViewId, new ArrayList<Object>(items)),
                        (dialog, which) -> {
                            chosen.add(items.get(which));
                            List<?> next = chosen.size() < levels ? children.of(items.get(which)) : null;
                            if (next == null || next.isEmpty()) {
                                result.onPicked(chosen);
                            } else {
                                step(next, chosen);
                            }
                        })
                .setNegativeButton(cancelText, (dialog, which) -> result.onCancel())
                .setOnCancelListener(dialog -> result.onCancel())
                .show();
    }
}
