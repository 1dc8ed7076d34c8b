// Stand-in for the custom picker's listener (not served by any registry): CustomCityPicker calls
// onSelected with the chosen items of the caller's lists, onCancel when dismissed.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public class OnCustomCityPickerItemClickListener {
    public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
    }

    public void onCancel() {
    }
}
