// Stand-in for the custom-data picker (not served by any registry): steps through the caller's
// CustomCityData lists (as many levels as the wheel type) in its item layout and tells the listener.
package com.lljjcoder.style.citycustome;

import android.content.Context;

import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.citywheel.LevelDialog;

import java.util.List;

public class CustomCityPicker {
    private final Context context;
    private CustomConfig config = new CustomConfig.Builder().build();
    private OnCustomCityPickerItemClickListener listener = new OnCustomCityPickerItemClickListener();

    public CustomCityPicker(Context context) {
        this.context = context;
    }

    public void setCustomConfig(CustomConfig config) {
        this.config = config;
    }

    public void setOnCustomCityPickerItemClickListener(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        new LevelDialog(context, config.getTitle(), config.getCancelText(), config.getCustomItemLayout(),
                config.getCustomItemTextViewId(), config.getWheelType().ordinal() + 1,
                item -> ((CustomCityData) item).getList(),
                new LevelDialog.Result() {
                    @Override
                    public void onPicked(List<Object> chosen) {
                        listener.onSelected(level(chosen, 0), level(chosen, 1), level(chosen, 2));
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                }).show(config.getCityData());
    }

    // Levels not shown are passed as items with an empty name.
    private static CustomCityData level(List<Object> chosen, int index) {
        return index < chosen.size() ? (CustomCityData) chosen.get(index) : new CustomCityData("", "");
    }
}
