/*
 * Mutable record of eleven string fields, each with a setter and a getter, so an instance can be
 * built field by field and changed in place. btime and etime are plain strings with no ordering or
 * format check, and any field may be left null.
 */
package dn.roc.fire114.data;

public class MicroProject {
    /**
     * All eleven fields share this one type wherever it is used, including the three lists in
     * MicroMaininfo, and any field a caller never sets stays null.
     */
    private String name, btime, etime, introduction, region, area,  system, brand, model, point, stage;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public String getBtime() {
        return btime;
    }

    public String getEtime() {
        return etime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getRegion() {
        return region;
    }

    public String getSystem() {
        return system;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getPoint() {
        return point;
    }
}
