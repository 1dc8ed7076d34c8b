/*
 * Wide read-only record with 43 string fields, five int fields, two string lists and three
 * MicroProject lists; each field has exactly one getter and none has a setter. Values such as
 * typeid, fee, views, personcount and the salary bounds are kept as strings, so any numeric use
 * needs parsing by the caller, which must also handle null for fields never written. The three
 * MicroProject lists share one element type, so every entry carries all of that class's fields
 * whichever list holds it.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MicroMaininfo {
    /**
     * views and viewcount are two separate fields, as are typeid and typenames, so nothing here
     * keeps one pair in step with the other. typeid is a string even though userid and companyid
     * are ints.
     */
    private String title, name, province, create_time, detail, city,
    last, personcount, face, phone, typeid, views, viewcount, fee, realtime,
    address, subsidy, experience, begintime, endtime, salarymouth, worktype,
    salarybegin, salaryend, workvacation, workhour, education, commission,
    positionname, viewallow, personauth, companyname, salaryday,
            socialsecurity, companyauth, county, joinin, distribution, typenames,
            perdiem, certificates,skills, region;
    /**
     * An unset int reads 0, which a caller cannot tell apart from a stored 0.
     */
    private int id, userid, companyid, quality, status;
    /**
     * Both lists are returned as stored, so a caller's additions or removals change this object;
     * either list can be null.
     */
    private List<String> pdetail, imgpathArr;
    /**
     * educationlist, joblist and projectlist all hold MicroProject, so only the field a list sits
     * in tells the kinds apart.
     */
    private List<MicroProject> projectlist, educationlist, joblist;

    public int getQuality() {
        return quality;
    }

    public String getTypenames() {
        return typenames;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getJoinin() {
        return joinin;
    }

    public String getFee() {
        return fee;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public List<MicroProject> getEducationlist() {
        return educationlist;
    }

    public List<MicroProject> getJoblist() {
        return joblist;
    }

    public List<MicroProject> getProjectlist() {
        return projectlist;
    }

    public String getCertificates() {
        return certificates;
    }

    public String getSkills() {
        return skills;
    }

    public String getPerdiem() {
        return perdiem;
    }

    public String getRegion() {
        return region;
    }

    public String getCompanyauth() {
        return companyauth;
    }

    public String getPersonauth() {
        return personauth;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getViews() {
        return views;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public String getCommission() {
        return commission;
    }

    public String getSalaryday() {
        return salaryday;
    }

    public String getPersoncount() {
        return personcount;
    }

    public String getWorkhour() {
        return workhour;
    }

    public String getWorktype() {
        return worktype;
    }

    public String getWorkvacation() {
        return workvacation;
    }

    public String getSocialsecurity() {
        return socialsecurity;
    }

    public int getCompanyid() {
        return companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getAddress() {
        return address;
    }

    public String getCounty() {
        return county;
    }

    public String getSalarymouth() {
        return salarymouth;
    }

    /**
     * salarybegin and salaryend are independent strings; no check keeps the begin value at or
     * below the end value.
     */
    public String getSalarybegin() {
        return salarybegin;
    }

    public String getSalaryend() {
        return salaryend;
    }

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getPositionname() {
        return positionname;
    }

    public String getViewallow() {
        return viewallow;
    }

    public int getUserid() {
        return userid;
    }

    public String getTypeid() {
        return typeid;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getImgpathArr() {
        return imgpathArr;
    }

    public String getViewcount() {
        return viewcount;
    }

    public String getRealtime() {
        return realtime;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getProvince() {
        return province;
    }

    public String getLast() {
        return last;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getPdetail() {
        return pdetail;
    }
}
