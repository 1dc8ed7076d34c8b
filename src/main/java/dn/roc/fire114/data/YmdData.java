/*
 * Builds a year → month → day tree of CustomCityData entries for a cascading picker. The year list
 * is built first, then the month list and, if requested, the day list. Each year node holds the
 * one shared month list, and in the fuller variant each month holds the one shared day list.
 */
package dn.roc.fire114.data;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

public class YmdData {

    private String id;
    private String name;
    private List<CustomCityData> list = new ArrayList<>();
    private List<CustomCityData> yList = new ArrayList<>();
    private List<CustomCityData> mList = new ArrayList<>();
    private List<CustomCityData> dList = new ArrayList<>();

    private void addYear(){
        // Counting i down from 70 to 1 yields years 2031-70=1961 up to 2031-1=2030, in ascending
        // order.
        for (int i=70;i>0;i--){
            yList.add(new CustomCityData(String.valueOf(2031-i),String.valueOf(2031-i)));
        }
    }

    private void addMonth(){
        for (int i=12;i>0;i--){
            mList.add(new CustomCityData(String.valueOf(13-i),String.valueOf(13-i)));
        }
    }

    private void addDay(){
        for (int i=31;i>0;i--){
            dList.add(new CustomCityData(String.valueOf(32-i),String.valueOf(32-i)));
        }
    }

    public List<CustomCityData> getYmdData(){
        addYear();
        addMonth();
        for (CustomCityData y:yList){
            y.setList(mList);
            list.add(y);
        }
        return list;
    }

    public List<CustomCityData> getYmdhisData(){
        addYear();
        addMonth();
        addDay();
        // Every month points at the same 31-entry day list, so no month is cut to its real length.
        for (CustomCityData m:mList){
            m.setList(dList);
        }
        for (CustomCityData y:yList){
            y.setList(mList);
            list.add(y);
        }
        return list;
    }

}
