// Stand-in data of the city picker (not served by any registry): a few built-in provinces with their
// cities and districts, and the dialog CityPickerView and JDCityPicker show over them.
package com.lljjcoder.citywheel;

import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public final class CityList {
    // Each entry: province|city:district,district;city:district,...
    private static final String[] DATA = {
            "北京市|北京市:东城区,西城区,朝阳区,海淀区",
            "上海市|上海市:黄浦区,徐汇区,静安区,浦东新区",
            "广东省|广州市:天河区,越秀区,海珠区;深圳市:福田区,南山区,罗湖区;佛山市:禅城区,南海区,顺德区",
            "浙江省|杭州市:上城区,西湖区,滨江区;宁波市:海曙区,江北区,鄞州区",
            "江苏省|南京市:玄武区,秦淮区,鼓楼区;苏州市:姑苏区,吴中区,相城区",
    };

    private CityList() {
    }

    /**
     * The library's pickers cover every province of China, but this stub offers only the five
     * entries in DATA, so any province, city or district outside them can never be picked.
     */
    private static List<ProvinceBean> provinces() {
        List<ProvinceBean> provinces = new ArrayList<>();
        for (String entry : DATA) {
            String[] province = entry.split("\\|");
            List<CityBean> cities = new ArrayList<>();
            for (String city : province[1].split(";")) {
                String[] parts = city.split(":");
                List<DistrictBean> districts = new ArrayList<>();
                for (String district : parts[1].split(",")) {
                    districts.add(new DistrictBean(district));
                }
                cities.add(new CityBean(parts[0], districts));
            }
            provinces.add(new ProvinceBean(province[0], cities));
        }
        return provinces;
    }

    // Levels not shown are passed as items with an empty name.
    public static void show(Context context, int levels, String cancelText, final OnCityItemClickListener listener) {
        new LevelDialog(context, "选择地区", cancelText, android.R.layout.simple_list_item_1, android.R.id.text1, levels,
                item -> item instanceof ProvinceBean ? ((ProvinceBean) item).getCityList() : ((CityBean) item).getDistrictList(),
                new LevelDialog.Result() {
                    @Override
                    public void onPicked(List<Object> chosen) {
                        listener.onSelected((ProvinceBean) chosen.get(0),
                                chosen.size() > 1 ? (CityBean) chosen.get(1) : new CityBean("", new ArrayList<>()),
                                chosen.size() > 2 ? (DistrictBean) chosen.get(2) : new DistrictBean(""));
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                }).show(provinces());
    }
}
