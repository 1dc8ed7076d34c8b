package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds one list entry that mixes many optional fields: ids, title, text, images, counts, author
 * details, link data and flags. Getters return stored values and lists as they are. Only
 * description, src, title and id have setters, so the other fields keep whatever was put into them
 * when the object was built.
 */
public class CommonListItem {
   /**
    * id and typeid are Strings, while userid, channel, type and cms_users_id are ints.
    */
   private String id;
   private int best_ans;
   /**
    * is_del is a String, while best_ans and is_anonymous are ints, so the flags are not read the
    * same way.
    */
   private String is_del;
   private String ids;
   private int channel;
   private String title;
   private String img2;
   /**
    * model and modal are two separate fields with their own getters, getModel and getModal.
    */
   private String model;
   private String recommend;
   /**
    * recommendface is a list of strings, stored apart from the single recommend string.
    */
   private List<String> recommendface;
   private String detail;
   private String content;
   private String bface;
   private int is_anonymous;
   private int userid;
   private String name;
   /**
    * img1, img2 and img3 are separate strings, and imgcount is an int that nothing here derives
    * from them or from srcs.
    */
   private String img1;
   private String img3;
   private String content_type;
   private String create_time;
   /**
    * view_count is a String, while commentcount and agreecount are ints, so numeric use differs
    * per field.
    */
   private String view_count;
   private int type;
   /**
    * srcs is a list, while src is one string with its own setter. Setting src does not touch srcs.
    */
   private List<String> srcs;
   private String modal;
   private String src;
   private int money_score;
   private String face;
   private String imgpath;
   private int quality;
   private String message;
   private int commentcount;
   private int agreecount;
   private int isagree;
   private int isguanzhu;
	/**
	 * This getter sits between field declarations, which Java allows. It returns quality, which is
	 * 0 when unset.
	 */
	public int getQuality() {
	return quality;
	}
	/**
	 * askCount, askIndex, status, hotIndex and hotCount are ints that default to 0.
	 */
	private int askCount;
	private int askIndex;
	private int status;
   private int hotIndex;
   private int imgcount;
   private String address;

	private String typeid;
	
	private String typeicon;
	
	private String description;
	private String reason;
	private String linktitle;
	private String linkpath;
	private int hotCount;
	private String sign;
	private int cms_users_id;
	

	public String getModel() {
		return model;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getDescription() {
		return description;
	}
	/**
	 * Replaces description with no checks, and null is accepted.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getTypeicon() {
		return typeicon;
	}

	public String getRecommend() {
		return recommend;
	}
	public List<String> getRecommendface() {
		return recommendface;
	}
	
	public int getAskCount() {
		return askCount;
	}
	public int getAskIndex() {
		return askIndex;
	}
	public int getIsguanzhu() {
		return isguanzhu;
	}
	public int getIsagree() {
		return isagree;
	}
	public int getCommentcount() {
		return commentcount;
	}
	public int getAgreecount() {
		return agreecount;
	}
	public int getHotIndex() {
		return hotIndex;
	}
	public String getAddress() {
		return address;
	}
	public String getSign() {
		return sign;
	}
	public int getCms_users_id() {
		return cms_users_id;
	}

	public String getReason() {
		return reason;
	}
	public int getStatus() {
		return status;
	}
	public String getLinktitle() {
		return linktitle;
	}
	public String getLinkpath() {
		return linkpath;
	}
	public int getUserid() {
		return userid;
	}

	public String getImg3() {
		return img3;
	}
	public String getImg2() {
		return img2;
	}
	public String getImg1() {
		return img1;
	}
	public int getImgcount() {
		return imgcount;
	}

	public String getDetail() {
		return detail;
	}

	public int getChannel() {
		return channel;
	}

	public String getIds() {
		return ids;
	}

	public String getIs_del() {
		return is_del;
	}

	public int getBest_ans() {
		return best_ans;
	}

	public int getMoney_score() {
		return money_score;
	}
	public String getFace() {
		return face;
	}
	public String getImgpath() {
		return imgpath;
	}
	public int getType() {
		return type;
	}
	public String getBface() {
		return bface;
	}
	public int getIs_anonymous() {
		return is_anonymous;
	}
	public String getName() {
		return name;
	}
	public int getHotCount() {
		return hotCount;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent_type() {
		return content_type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getView_count() {
		return view_count;
	}
	public List<String> getSrcs() {
		return srcs;
	}
	public String getModal() {
		return modal;
	}
	public String getSrc() {
		return src;
	}
	/**
	 * Only src changes here; srcs and the img fields keep their values.
	 */
	public void setSrc(String src) {
		this.src = src;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public String getMessage() {
		return message;
	}
}
