// Stand-in for the custom picker's config (not served by any registry): the builder takes the app's
// options; the data, title, cancel text, item layout and wheel type are honoured, the styling is not.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

public class CustomConfig {
    // In level order: the picker shows ordinal() + 1 levels.
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private List<CustomCityData> cityData = new ArrayList<>();
    private String title = "";
    private String cancelText = "取消";
    private int customItemLayout = android.R.layout.simple_list_item_1;
    private int customItemTextViewId = android.R.id.text1;
    private WheelType wheelType = WheelType.PRO_CITY_DIS;

    public List<CustomCityData> getCityData() {
        return cityData;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getCustomItemLayout() {
        return customItemLayout;
    }

    public int getCustomItemTextViewId() {
        return customItemTextViewId;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public static class Builder {
        private final CustomConfig config = new CustomConfig();

        public Builder setCityData(List<CustomCityData> cityData) {
            config.cityData = cityData;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder cancelText(String cancelText) {
            config.cancelText = cancelText;
            return this;
        }

        public Builder setCustomItemLayout(int layout) {
            config.customItemLayout = layout;
            return this;
        }

        public Builder setCustomItemTextViewId(int textViewId) {
            config.customItemTextViewId = textViewId;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        public Builder titleTextSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        /**
         * The stub's list dialog has no confirm button, since a tap on an item is the choice.
         */
        public Builder confirmText(String text) {
            return this;
        }

        public Builder confirmTextSize(int size) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder cancelTextSize(int size) {
            return this;
        }

        public Builder showBackground(boolean showBackground) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        /**
         * The default province, city and district are ignored in this stub, so every list opens
         * with nothing chosen, while the library opens its wheels on the given names.
         */
        public Builder province(String province) {
            return this;
        }

        public Builder city(String city) {
            return this;
        }

        public Builder district(String district) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder drawShadows(boolean drawShadows) {
            return this;
        }

        public CustomConfig build() {
            return config;
        }
    }
}
