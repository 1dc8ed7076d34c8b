package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds one comment with its author display fields, flag ints and counts, and an optional nested
 * comment in repeatitem. Getters return stored values. Setters are plain assignments with no
 * checks, so the record can be changed after it is received, for example to update counts or
 * flags.
 */
public class CommentItem {
	/**
	 * id is a String, while targetid, userid, beid and repeattoid are ints, so comparing ids
	 * across these fields needs a conversion.
	 */
	private String id;
	private int isagree;
	private int isdisagree;
	private int isauthor;
	private int targetid;
	private int userid;
	private int best;
	private int recommend;
	/**
	 * agree and agreecount are separate strings, and setAgreecount only changes agreecount.
	 */
	private String agree;
	private String agreecount;
	private int beid;
	private String comment;
	/**
	 * agreeusers is returned as stored and may be null.
	 */
	private List<UserInfo> agreeusers;
	private int authoragreed;
	private int isfollow;
	/**
	 * repeatitem has this same type, so comments can nest, and it is null when unset.
	 */
	private CommentItem repeatitem;
	
	private int islandlord;
	private String name;
	private String face;
	private String formattime;
	private String message;
	private String realtime;
	private String realmessage;
	private String commentcount;
	
	private int repeattoid;
	
	public int getBeid() {
		return beid;
	}
	/**
	 * Sets isdisagree alone and does not clear isagree. Keeping the two flags consistent is up to
	 * the caller.
	 */
	public void setIsdisagree(int isdisagree) {
		this.isdisagree = isdisagree;
	}
	/**
	 * Sets isagree alone and leaves isdisagree unchanged.
	 */
	public void setIsagree(int isagree) {
		this.isagree = isagree;
	}
	public int getIslandlord() {
		return islandlord;
	}
	public List<UserInfo> getAgreeusers() {
		return agreeusers;
	}
	public int getIsdisagree() {
		return isdisagree;
	}
	public int getAuthoragreed() {
		return authoragreed;
	}
	public int getIsauthor() {
		return isauthor;
	}
	public CommentItem getRepeatitem() {
		return repeatitem;
	}
	public String getFormattime() {
		return formattime;
	}
	public String getMessage() {
		return message;
	}
	public int getRepeattoid() {
		return repeattoid;
	}
	public int getIsfollow(){
		return isfollow;
	}
	public int getIsagree() {
		return isagree;
	}
	public String getAgree() {
		return agree;
	}
	public String getAgreecount() {
		return agreecount;
	}
	public int getBest() {
		return best;
	}
	public int getRecommend() {
		return recommend;
	}
	public String getComment() {
		return comment;
	}
	public int getTargetid() {
		return targetid;
	}
	public int getUserid() {
		return userid;
	}
	/**
	 * commentcount is a String, so a caller updating it must format the number itself.
	 */
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public void setAgreecount(String agreecount) {
		this.agreecount = agreecount;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * realmessage, message and comment are three independent fields, and each setter touches only
	 * its own.
	 */
	public void setRealmessage(String realmessage) {
		this.realmessage = realmessage;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getFace() {
		return face;
	}
	public String getRealtime() {
		return realtime;
	}
	public String getRealmessage() {
		return realmessage;
	}
}
