package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds one dispatch record: request text, contact and identity strings, location, a date split
 * into parts, images, devices, a DispatchSchedule and counters. It has only getters, so inside
 * this class its values stay as first written, and lists and the schedule come back as stored
 * references.
 */
public class DispatchItem {
	private int id;
	private int status;
	private String title;
	private String detail;
	private String mobile;
	private String realface;
	private String realname;
	private String face;
	private String service;
	/**
	 * imgpatharray and deviceslistarray are lists returned as stored, and either may be null.
	 */
	private List<String> imgpatharray;
	private List<DeviceInfo> deviceslistarray;
	/**
	 * applycount is an int, while comecount is a String, so the two counts are read differently.
	 */
	private int applycount;
	private int applyid;
	/**
	 * schedule nests a DispatchSchedule and is null when unset.
	 */
	private DispatchSchedule schedule;
	private int userid;
	private String formattime;
	private int beid;
	private String budget;
	/**
	 * comauth and dnauth are ints here, while AuthenticationInfo stores fields of the same names
	 * as Strings.
	 */
	private int comauth;
	private int dnauth;
	private String sfzz;
	private String sfzf;
	private String province;
	private String city;
	private String county;
	/**
	 * year, month and day are three separate strings. No date object is built from them here.
	 */
	private String year;
	private String month;
	private String day;
	private String describe;
	private String address;
	private int expandid;
	private int typeid;
	private String comecount;	
	
	public String getComecount() {
		return comecount;
	}
	public String getAddress() {
		return address;
	}
	public String getYear() {
		return year;
	}
	public String getMonth() {
		return month;
	}
	public String getDay() {
		return day;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getCounty() {
		return county;
	}
	public List<String> getImgpatharray() {
		return imgpatharray;
	}
	public String getDescribe() {
		return describe;
	}
	public List<DeviceInfo> getDeviceslistarray() {
		return deviceslistarray;
	}
	public int getExpandid() {
		return expandid;
	}
	public int getApplyid() {
		return applyid;
	}
	public DispatchSchedule getSchedule() {
		return schedule;
	}
	public int getComauth() {
		return comauth;
	}
	public int getDnauth() {
		return dnauth;
	}
	public int getTypeid() {
		return typeid;
	}
	public String getSfzf() {
		return sfzf;
	}
	public String getSfzz() {
		return sfzz;
	}
	public String getRealface() {
		return realface;
	}
	public String getRealname() {
		return realname;
	}
	public String getMobile() {
		return mobile;
	}
	public int getBeid() {
		return beid;
	}
	public int getStatus() {
		return status;
	}
	public int getApplycount() {
		return applycount;
	}
	public int getUserid() {
		return userid;
	}
	public String getFormattime() {
		return formattime;
	}
	public String getDetail() {
		return detail;
	}
	public String getBudget() {
		return budget;
	}
	public String getService() {
		return service;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getFace() {
		return face;
	}
}
