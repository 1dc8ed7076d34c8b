package dn.roc.fire114.data;

/**
 * Describes one entry with link, website, name, sloger, sp, imgpath and an int check. It is reused
 * for several lists in AuthenticationInfo.
 */
public class AuthDynamicExamine {
	private String link;
	private String website;
	private String name;
	private String sloger;
	private String sp;
	private String imgpath;
	/**
	 * check is the only numeric field and stays 0 unless something outside this class writes it.
	 */
	private int check;
	public String getLink() {
		return link;
	}
	public String getWebsite() {
		return website;
	}
	public String getName() {
		return name;
	}
	public String getSloger() {
		return sloger;
	}
	public String getSp() {
		return sp;
	}
	public String getImgpath() {
		return imgpath;
	}
	public int getCheck() {
		return check;
	}
}
