package dn.roc.fire114.data;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the three-level region picker data from RegionRes. Each level starts with "全部", which
 * the screens read as "nothing narrower chosen", so every province and city has that child.
 */
public class RegionData {

    private List<CustomCityData> list = new ArrayList<>();

    public RegionData(List<String> province, Map<String, List<String>> city, Map<String, List<String>> district) {
        List<CustomCityData> allCities = new ArrayList<>();
        allCities.add(node("全部", leaves(null)));
        list.add(node("全部", allCities));
        for (String p : province) {
            List<CustomCityData> cities = new ArrayList<>();
            cities.add(node("全部", leaves(null)));
            if (city.get(p) != null) {
                for (String c : city.get(p)) {
                    cities.add(node(c, leaves(district.get(c))));
                }
            }
            list.add(node(p, cities));
        }
    }

    // "全部" followed by one entry per name.
    private static List<CustomCityData> leaves(List<String> names) {
        List<CustomCityData> items = new ArrayList<>();
        items.add(new CustomCityData("全部", "全部"));
        if (names != null) {
            for (String n : names) {
                items.add(new CustomCityData(n, n));
            }
        }
        return items;
    }

    private static CustomCityData node(String name, List<CustomCityData> children) {
        CustomCityData item = new CustomCityData(name, name);
        item.setList(children);
        return item;
    }

    public List<CustomCityData> getList() {
        return list;
    }
}
