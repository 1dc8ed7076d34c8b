package dn.roc.fire114.data;

import java.util.List;
import java.util.Map;

/**
 * Region names: province lists the provinces, city maps a province to its cities and district
 * maps a city to its districts.
 */
public class RegionRes {
    private List<String> province;
    private Map<String, List<String>> city, district;

    public List<String> getProvince() {
        return province;
    }

    public Map<String, List<String>> getCity() {
        return city;
    }

    public Map<String, List<String>> getDistrict() {
        return district;
    }
}
