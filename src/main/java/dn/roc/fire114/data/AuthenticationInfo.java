package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds one profile record: identity, company, location, activity and account fields, plus nested
 * lists of AuthDynamicExamine, BrandItem, Address and further AuthenticationInfo objects. No
 * constructor or setter is present, so inside this class each int stays 0 and each reference stays
 * null unless code outside writes the private fields. Every getter returns the stored value
 * itself, so a list or array a caller gets is this object's own and changes to it show here.
 */
public class AuthenticationInfo {
    /**
     * Numeric flags and ids default to 0 when unset, so 0 cannot be told apart from a missing
     * value.
     */
    private int id;
    private int status;
    private int agreec;
    private int userid;
    private int typeid;
    /**
     * score is held as a String, not a number, so any arithmetic needs an explicit parse.
     */
    private String score;
    private String mobile;
    private int activityCheck;
    private int activityTarget;
    private String nickname;
    private String reason;
    private String authorization;
    private String birthday;
    private String business;
    private String capital;
    private String legalperson;
    private String license;
    private String card;
    private String socialcode;
    private String activityType;
    private String activityUrl;
    private String activityThumb;
    private String email;
    private String companystate;
    private String companytype;
    private String brand;
    private String city;
    private String district;
    private String intro;
    /**
     * diytools, photos and products all use AuthDynamicExamine but are independent lists, and each
     * may be null.
     */
    private List<AuthDynamicExamine> diytools;
    private String province;
    private String title;
    private String company;
    private String job;
    private String realname;
    private String realface;
    private String sfzz;
    private String sfzf;
    private String website;
    private int statusS;
    private int statusC;
    private String comauth;
    private String dnauth;
    private String dnadmin;
    private List<BrandItem> abrands;
    private String belong;
    private String guest;
    private int canCall;
    private int countC;
    /**
     * The String arrays jobs, companystates and companytypes are stored apart from the single
     * strings job, companystate and companytype. Nothing here links one to the other.
     */
    private String[] jobs;
    private String[] companystates;
    private String[] companytypes;
    /**
     * system is an array, while system1 and system2 are separate strings with their own getters.
     */
    private String[] system;
    private String system1;
    private String system2;
    /**
     * belongusers nests records of this same type, so a tree of profiles can form. Code that walks
     * it recursively has no depth limit from this class.
     */
    private List<AuthenticationInfo> belongusers;
    private List<AuthDynamicExamine> photos;
    private List<AuthDynamicExamine> products;
    private int shiming;
    private String wechat;
    private List<Address> addressList;
    private int isAgree;
    
    /**
     * zhengshur and mingpianr are read through getZhengshu and getMingpian, whose names drop the
     * trailing r.
     */
    private List<String> zhengshur;
    private List<String> mingpianr;
    
	public List<AuthDynamicExamine> getDiytools() {
		return diytools;
	}
	public List<BrandItem> getAbrands() {
		return abrands;
	}
	public String getActivityType() {
		return activityType;
	}
	public String getActivityUrl() {
		return activityUrl;
	}
	public String getActivityThumb() {
		return activityThumb;
	}
	public int getActivityCheck() {
		return activityCheck;
	}
	public String getEmail() {
		return email;
	}
	public String getCard() {
		return card;
	}
	public int getActivityTarget() {
		return activityTarget;
	}
	public int getAgreec() {
		return agreec;
	}
	public int getIsAgree() {
		return isAgree;
	}
	public String getWechat() {
		return wechat;
	}
	public List<Address> getAddressList() {
		return addressList;
	}
	public int getShiming() {
		return shiming;
	}
	public List<AuthDynamicExamine> getProducts() {
		return products;
	}
	public List<AuthDynamicExamine> getPhotos() {
		return photos;
	}
	public List<AuthenticationInfo> getBelongusers() {
		return belongusers;
	}
	public int getCanCall() {
		return canCall;
	}
	public int getCountC() {
		return countC;
	}
	public String getBelong() {
		return belong;
	}
	public String getDnadmin() {
		return dnadmin;
	}
	public String getDnauth() {
		return dnauth;
	}
	public String getComauth() {
		return comauth;
	}
	public String[] getSystem() {
		return system;
	}
	public String getSystem1() {
		return system1;
	}
	public String getSystem2() {
		return system2;
	}
	public int getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getGuest() {
		return guest;
	}
	public int getId() {
		return id;
	}
	public int getTypeid() {
		return typeid;
	}
	public String getScore() {
		return score;
	}
	public String getMobile() {
		return mobile;
	}
	public String getReason() {
		return reason;
	}
	public int getStatusC() {
		return statusC;
	}
	public int getStatusS() {
		return statusS;
	}
	
	/**
	 * Reads the address field declared at the end of the class, which Java allows. It is a plain
	 * string, separate from addressList.
	 */
	public String getAddress() {
		return address;
	}
	public String getAuthorization() {
		return authorization;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getBusiness() {
		return business;
	}
	public String getCapital() {
		return capital;
	}
	public String getLegalperson() {
		return legalperson;
	}
	public String getLicense() {
		return license;
	}
	public String getSocialcode() {
		return socialcode;
	}
	public String getWebsite() {
		return website;
	}
	public String[] getCompanystates() {
		return companystates;
	}
	public String[] getCompanytypes() {
		return companytypes;
	}
	public String getCompanystate() {
		return companystate;
	}
	public String getCompanytype() {
		return companytype;
	}
	public String getBrand() {
		return brand;
	}
	/**
	 * Returns mingpianr, not a field named mingpian.
	 */
	public List<String> getMingpian() {
		return mingpianr;
	}
	/**
	 * Returns zhengshur, not a field named zhengshu.
	 */
	public List<String> getZhengshu() {
		return zhengshur;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public String getIntro() {
		return intro;
	}
	public String getTitle() {
		return title;
	}
	public String getCompany() {
		return company;
	}
	public String getJob() {
		return job;
	}
	public String getSfzf() {
		return sfzf;
	}
	public String getSfzz() {
		return sfzz;
	}
	public String[] getJobs() {
		return jobs;
	}
	public int getStatus() {
		return status;
	}
	public String getRealface() {
		return realface;
	}
	public String getRealname() {
		return realname;
	}
	private String address;
}
