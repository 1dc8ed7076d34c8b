// Stand-in for the city picker's config (not served by any registry): the builder takes the app's
// options; the wheel type (how many levels) and the cancel text are honoured, the styling is not.
package com.lljjcoder.citywheel;

public class CityConfig {
    // In level order: the picker shows ordinal() + 1 levels.
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private WheelType wheelType = WheelType.PRO_CITY_DIS;
    private String cancelText = "取消";

    public WheelType getWheelType() {
        return wheelType;
    }

    public String getCancelText() {
        return cancelText;
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        public Builder cancelText(String cancelText) {
            config.cancelText = cancelText;
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder showBackground(boolean showBackground) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            return this;
        }

        public Builder province(String province) {
            return this;
        }

        public Builder city(String city) {
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
