// Stand-in for the JD-style city picker's config (not served by any registry): which levels it shows.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    // In level order: the picker shows ordinal() + 2 levels.
    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
