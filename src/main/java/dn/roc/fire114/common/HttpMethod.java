/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method stands for one request,
 * and the proxy Retrofit builds turns the annotations into that request. Calling a method only
 * builds a Call; nothing is sent until execute or enqueue is called, and a Call runs at most once,
 * so a retry needs clone. Query and Path values go into the URL, Field values into a form-encoded
 * body and Part values into a multipart body, while the Call's type argument decides what the
 * response body is converted into. Every path begins with a slash, so each resolves against the
 * host root of the Retrofit base URL and drops any path the base URL carries. The interface holds
 * no fields or shared state.
 */
package dn.roc.fire114.common;

import com.google.gson.JsonObject;

import dn.roc.fire114.data.AgreeTotal;
import dn.roc.fire114.data.AnswerRankData;
import dn.roc.fire114.data.ApplyResInfo;
import dn.roc.fire114.data.AuthComment;
import dn.roc.fire114.data.AuthRankTotal;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.BrandTotal;
import dn.roc.fire114.data.ChapterRes;
import dn.roc.fire114.data.ChatffData;
import dn.roc.fire114.data.CodeAndMsg;
import dn.roc.fire114.data.CommentActionRes;
import dn.roc.fire114.data.CommentItem;
import dn.roc.fire114.data.CommonCommentRes;
import dn.roc.fire114.data.CommonData;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.DispatchHallData;
import dn.roc.fire114.data.DispatchItem;
import dn.roc.fire114.data.DispatchResInfo;
import dn.roc.fire114.data.DnNewsTotal;
import dn.roc.fire114.data.Dynamic;
import dn.roc.fire114.data.DynamicDetail;
import dn.roc.fire114.data.DynamicRepeatTotal;
import dn.roc.fire114.data.DynamicZone;
import dn.roc.fire114.data.ExamPaperData;
import dn.roc.fire114.data.FansItem;
import dn.roc.fire114.data.FansRes;
import dn.roc.fire114.data.InviteInfo;
import dn.roc.fire114.data.InviteItem;
import dn.roc.fire114.data.ItembankCommentItem;
import dn.roc.fire114.data.ItembankRecordData;
import dn.roc.fire114.data.ItembankRecordItem;
import dn.roc.fire114.data.Libinfo;
import dn.roc.fire114.data.LibraryDetail;
import dn.roc.fire114.data.LibraryFragmentData;
import dn.roc.fire114.data.LibraryGroupData;
import dn.roc.fire114.data.MechanismData;
import dn.roc.fire114.data.MechanismTotal;
import dn.roc.fire114.data.MicroDetail;
import dn.roc.fire114.data.MicroInfoRes;
import dn.roc.fire114.data.MicroMaininfo;
import dn.roc.fire114.data.MultiExampaperData;
import dn.roc.fire114.data.MyAsk;
import dn.roc.fire114.data.MyCollect;
import dn.roc.fire114.data.MyInfoItem;
import dn.roc.fire114.data.MyInfoTotal;
import dn.roc.fire114.data.NavCateItem;
import dn.roc.fire114.data.NewOrderTotal;
import dn.roc.fire114.data.NewsDetailTotal;
import dn.roc.fire114.data.OpenAdver;
import dn.roc.fire114.data.OrderListTotal;
import dn.roc.fire114.data.OrderRes;
import dn.roc.fire114.data.PasswordToolData;
import dn.roc.fire114.data.PasswordToolListRes;
import dn.roc.fire114.data.PasswordToolSelectData;
import dn.roc.fire114.data.PrivateLetter;
import dn.roc.fire114.data.PrivateLetterListRes;
import dn.roc.fire114.data.ProductTotal;
import dn.roc.fire114.data.Queren;
import dn.roc.fire114.data.QuestionDetail;
import dn.roc.fire114.data.RankingList;
import dn.roc.fire114.data.RealRead;
import dn.roc.fire114.data.RegionRes;
import dn.roc.fire114.data.RepeatTotal;
import dn.roc.fire114.data.ResCommon;
import dn.roc.fire114.data.ScoreDetail;
import dn.roc.fire114.data.SearchTotal;
import dn.roc.fire114.data.ShareAppData;
import dn.roc.fire114.data.ShopDetail;
import dn.roc.fire114.data.ShopIndexTotal;
import dn.roc.fire114.data.SignDataTotal;
import dn.roc.fire114.data.UserAction;
import dn.roc.fire114.data.UserInfo;
import dn.roc.fire114.data.UserInfoTotal;
import dn.roc.fire114.data.UserItembankInfo;
import dn.roc.fire114.data.UserPrama;
import dn.roc.fire114.data.VersionData;
import dn.roc.fire114.data.VideoModel;
import dn.roc.fire114.data.WangcaiTotal;
import dn.roc.fire114.data.WxRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Only the dynamic proxy from Retrofit.create implements this interface; it parses each method's
 * annotations on first use. Several names are overloaded (getIndexData, deleteComment,
 * getItembankErrorbook, getItembankCollectList), and the argument types alone decide which path a
 * call reaches, so changing a parameter type can move a caller to a different endpoint.
 */
public interface HttpMethod {

    /**
     * Has no parameters, so this is a bare GET on the path; a body the converter cannot turn into
     * LibraryFragmentData reaches the caller as a failure, not as a response.
     */
    @GET("/sblibrary/appIndex")
    Call<LibraryFragmentData> getLibraryFragment();

    /**
     * An int query value is always sent, zero included, because a primitive cannot be null;
     * Retrofit only leaves out object-typed query values that are null.
     */
    @GET("/sblibrary/libraryGroup")
    Call<LibraryGroupData> getLibraryGroup(@Query("lgid") int lgid);

    @GET("/sblibrary/libraryMinidetail")
    Call<Libinfo> downloadAction(@Query("id") int id);

    /**
     * Query names follow parameter order, so getLibraryList(3, 2) builds GET /isliblsa?t=3&p=2.
     * CommonListItem is the element type of many list endpoints here, so a change to that class
     * reaches all of them.
     */
    @GET("/isliblsa")
    Call<List<CommonListItem>> getLibraryList(@Query("t") int typeid,@Query("p") int page);

    /**
     * The declared ArrayList return type lets callers add to or change the result without copying
     * it first.
     */
    @GET("/isglts")
    Call<ArrayList<NavCateItem>> getLibraryListNav(@Query("t") int typeid);

    /**
     * Posts to the host root, like getRepeat, searchUsers, deleteNewsComment and setAgree; on the
     * wire these requests differ only in their query strings. All eleven values ride in the URL,
     * so the free text in message and comment is percent-encoded and adds directly to the URL
     * length, and the six ints are sent even when zero.
     */
    @GET("/")
    Call<CommentActionRes> commentAction(@Query("commenttype") String commenttype, @Query("message") String message,
                                         @Query("microid") int microid,  @Query("userid") int userid,
                                         @Query("repeattoid") int repeattoid, @Query("targetid") int targetid,
                                         @Query("comment") String comment, @Query("table") String table,
                                         @Query("filed") String filed, @Query("thisid") int thisid,
                                         @Query("answerd") int answerd);

    @FormUrlEncoded
    @POST("/xficacom")
    Call<CommonCommentRes> commonComment(@Field("u") String userid, @Field("t1") String t1, @Field("at") String at,
                                         @Field("m") String m,@Field("b") int b,
                                         @Field("rti") int rti, @Field("ti") int ti,
                                         @Field("c") String c);

    /**
     * The Java parameter thisid is sent under the wire name commentid; the server only ever sees
     * the annotation name.
     */
    @GET("/")
    Call <RepeatTotal> getRepeat(@Query("commentid") String thisid, @Query("table") String table);

    /**
     * Both ids are ints and always present, so the URL depends only on the two numbers: (5, 9)
     * requests /sblibrary/download?userid=5&libid=9. The body comes back as raw text.
     */
    @GET("/sblibrary/download")
    Call<String> realDownload(@Query("userid") int userid,@Query("libid") int libid);

    @GET("/")
    Call<List<FansItem>> searchUsers(@Query("keyword") String keyword);

    /**
     * The comment id is a String and the user id an int, so a null commentid drops id from the URL
     * and the request still goes out with userid alone.
     */
    @GET("/")
    Call<ResCommon> deleteNewsComment(@Query("userid") int userid, @Query("id") String commentid);

    @GET("/index/video/likeInfo")
    Call<List<VideoModel>> getLikeInfo(@Query("i") int typeid);

    /**
     * Here p is bound to the first argument and t to the second, the reverse of getLibraryList,
     * where t comes first; swapping the two ints still compiles.
     */
    @GET("/index/video/videoList")
    Call<List<VideoModel>> getVideoList(@Query("p") int pageid,@Query("t") int typeid);

    @GET("/index/video/videoSourceList")
    Call<List<VideoModel>> getVideoSourceList(@Query("p") int pageid, @Query("i") int i, @Query("t") int typeid);

    /**
     * All values travel in the single query value named is, so the caller has to join them into
     * one string before the call.
     */
    @GET("/index/video/likeList")
    Call<List<VideoModel>> getLikeList(@Query("is") String likes);

    @GET("/index/video/repeatList")
    Call<List<CommentItem>> getRepeatList(@Query("i") int coid);

    /**
     * The result is plain text with no model behind it, so the caller reads the server's reply
     * itself; i is a String here, while the video list calls take int ids.
     */
    @FormUrlEncoded
    @POST("/index/video/likeAction")
    Call<String> videoLike(@Field("i") String i, @Field("u") int userid);

    /**
     * Retrofit writes each int field as its decimal text, so 0 is sent as "0" and never left out;
     * only the String t2 can be omitted, when null.
     */
    @FormUrlEncoded
    @POST("/index/video/videoUserdata")
    Call<String> syncVideoUserdata(@Field("i") int i, @Field("t1") int t1, @Field("t2") String t2, @Field("u") int userid);

    /**
     * The trailing 2 in getSearchSuggest2, searchAuth2 and searchTotal2 exists only in the Java
     * names; the paths carry no such suffix.
     */
    @GET("/index/searcher/searchSuggest")
    Call<List<String>> getSearchSuggest2();

    @GET("/index/searcher/searchAuth")
    Call<List<AuthenticationInfo>> searchAuth2(@Query("keyword") String keyword);

    @GET("/index/searcher/searchVideo")
    Call<List<VideoModel>> searchVideo(@Query("k") String k);

    /**
     * typeid is a String here but an int in getMicroTypeList; either way the server receives text,
     * and a null String typeid is dropped from the URL.
     */
    @GET("/zx/miniProgram")
    Call<List<CommonListItem>> getNewsList(@Query("paiming") int paiming, @Query("typeid") String typeid);

    @GET("/isgudls")
    Call<List<CommonListItem>> getDownloadList(@Query("uk") String uk);

    /**
     * getNewsDetail and getNewsDetail2 both parse NewsDetailTotal but use different paths and wire
     * names (id and userid here, i and u there), so the method chosen decides which server route
     * handles the request.
     */
    @GET("/zx/miniProgramDetail")
    Call<NewsDetailTotal> getNewsDetail(@Query("id") int id, @Query("userid") int userid);

    @GET("/index/article/article")
    Call<NewsDetailTotal> getNewsDetail2(@Query("i") int id, @Query("u") int userid);

    /**
     * All three values are Strings, so any of them may be null and is then left out; the aid
     * argument goes out as a_id.
     */
    @GET("/mobile/article.php")
    Call<DnNewsTotal> getDnNewsDetail(@Query("act") String act, @Query("action") String action, @Query("a_id") String aid);

    @GET("/zx/guanzhuFromApp")
    Call<String> guanzhuUser(@Query("userid") int userid, @Query("followid") int followid);

    /**
     * ResCommon is the result type of many write calls in this interface, so its fields have to
     * cover each of their replies.
     */
    @FormUrlEncoded
    @POST("/iucdlgh")
    Call<ResCommon> codelogin(@Field("clsid") String clsid,@Field("ut") String userToken);

    /**
     * All four values are Strings sent in the form body; a null one is left out rather than sent
     * as empty text.
     */
    @FormUrlEncoded
    @POST("/iucgmbbt")
    Call<String> changeMobile(@Field("o") String o, @Field("n") String n, @Field("c") String c, @Field("t") String t);

    @FormUrlEncoded
    @POST("/icddtool")
    Call<ResCommon> deleteDiytool(@Field("ut") String userToken, @Field("c") int c, @Field("p") int p);

    /**
     * Multipart POST that also puts ut, c and p in the URL. Each MultipartBody.Part in images is
     * added as built, so it must carry its own form-data name, and each params entry becomes a
     * text part named by its key. A null key or value in params throws IllegalArgumentException
     * while the request is built, and if images and params are both empty OkHttp rejects a
     * multipart body with no parts.
     */
    @Multipart
    @POST("/iciudtool")
    Call<ResCommon> uploadDiytool(@Part List<MultipartBody.Part> images,
                                  @PartMap Map<String, String> params,
                                  @Query("ut") String userToken, @Query("c") int cateid, @Query("p") int p);

    @POST("/index/comments/gcla")
    Call<List<CommentItem>> getComments(@Query("i") int coid,@Query("t") String t1, @Query("a") int a, @Query("u") int u);

    /**
     * getCommonComment sends the parent id as i and getCommonRepeat as c; both parse into the same
     * CommentItem list, so comments and replies share one model.
     */
    @POST("/index/comments/getCommentsListInner")
    Call<List<CommentItem>> getCommonComment(@Query("i") int coid, @Query("t") String t1, @Query("u") int u);

    @POST("/index/comments/getRepeatsListInner")
    Call<List<CommentItem>> getCommonRepeat(@Query("c") int cid, @Query("t") String t1, @Query("u") int u);

    @GET("/index/users/getScoreRecord")
    Call<List<ScoreDetail>> getScoreDetail2(@Query("u") int userid);

    /**
     * Unlike getRepeat, which queries the root path with a String id, this posts to its own path
     * with an int id c and the extra values a and u, yet both parse RepeatTotal.
     */
    @POST("/index/comments/grla")
    Call<RepeatTotal> getRepeats(@Query("c") int cid, @Query("t") String t1, @Query("a") int a, @Query("u") int u);

    @GET("/index/comments/getReportComment")
    Call<List<MyInfoItem>> getReportComment();

    @GET("/index/article/myComments")
    Call<List<CommonListItem>> getMyComments(@Query("p") int page,@Query("u") int userid);

    /**
     * Form POST in which the id is a String, so a null id is left out of the body while the int u
     * is always written.
     */
    @FormUrlEncoded
    @POST("/index/article/deleteComment")
    Call<String> deleteMyComment(@Field("i") String id,@Field("u") int userid);

    /**
     * The first of two deleteComment overloads: this four-argument form posts to the comments
     * path, while the (String, int) form further down sends a GET to the dynamic path, so a call
     * with only an id and a user id reaches a different route.
     */
    @POST("/index/comments/deleteCommentInner")
    Call<String> deleteComment(@Query("t") String t, @Query("c") String c, @Query("u") int u, @Query("a") String a);

    /**
     * Same four-argument shape and wire names as deleteComment above; only the path differs.
     */
    @POST("/index/comments/reportCommentInner")
    Call<String> reportComment(@Query("t") String t, @Query("c") String c, @Query("u") int u, @Query("a") String a);

    /**
     * Of the five query values, t, i, u and s1 are ints and always sent, so only the String c can
     * drop out, when null.
     */
    @POST("/index/comments/reportCommentHandle")
    Call<String> reportCommentHandle(@Query("t") int t, @Query("i") int i, @Query("c") String c, @Query("u") int u, @Query("s1") int s1);

    @POST("/index/agree/disagreeInner")
    Call<String> disagreeComment(@Query("u") int u, @Query("i") int i,@Query("t") String t);

    /**
     * u is a String here, while disagreeComment takes u as an int; a null u is left out of the
     * URL.
     */
    @POST("/xfiauage")
    Call<String> agreeComment(@Query("u") String u, @Query("i") int i,@Query("t") String t);

    /**
     * login, sendMsg and register all target /mobile/user.php and differ in the action value the
     * caller supplies and in how they send: login and register use a form body, so pwd stays out
     * of the URL, while sendMsg puts mobile in the query string.
     */
    @FormUrlEncoded
    @POST("/mobile/user.php")
    Call<String> login(@Field("action") String action,@Field("mobile") String mobile,@Field("pwd") String pwd);

    @GET("/mobile/user.php")
    Call<String> sendMsg(@Query("action") String action,@Query("mobile") String mobile);

    @FormUrlEncoded
    @POST("/mobile/user.php")
    Call<String> register(@Field("action") String action,@Field("mobile") String mobile,@Field("code") String code,@Field("pwd") String pwd);

    @GET("/shop/shopIndex")
    Call<ShopIndexTotal> getShopIndex(@Query("userid") int userid);

    /**
     * order is a String and score an int, so score is always sent while a null order is left out.
     */
    @GET("/shop/goodslist")
    Call<List<ShopDetail>> getGoodsList(@Query("order") String order,@Query("score") int score);

    @GET("/shop/productd")
    Call<ProductTotal> getProduct(@Query("id") int id,@Query("from") String from);

    /**
     * A GET with six query values, among them the free-text beizhu and color, all percent-encoded
     * into the URL; null Strings among them are dropped.
     */
    @GET("/shop/submitOrder")
    Call<OrderRes> submitOrder(@Query("userid") int userid,@Query("goodsid") int goodsid, @Query("addid") int addid,
                               @Query("beizhu") String beizhu,@Query("color") String color,@Query("from") String from);

    /**
     * Java names differ from the wire names: oid is sent as i, userToken as u and from as f.
     */
    @GET("/inspcoa")
    Call<NewOrderTotal> createOrder(@Query("i") int oid,@Query("u") String userToken,@Query("f") String from);

    /**
     * The method name starts with a capital letter and matches its return type, so calls read
     * service.Queren(userid, oid).
     */
    @GET("/shop/queren")
    Call<Queren> Queren(@Query("userid") int userid,@Query("oid") int oid);

    @GET("/inspgmols")
    Call<OrderListTotal> getOrderList(@Query("u") String userToken);

    /**
     * Form POST whose reply parses into the same ChatffData as chatMultipleMix, chatffMix and
     * chatff.
     */
    @FormUrlEncoded
    @POST("/inopdisai")
    Call<ChatffData> publishDispatchByAi(@Field("t") String t,@Field("q") String q);

    @GET("/iuurcoms")
    Call<AuthenticationInfo> appcommonset(@Query("ut") String ut);

    /** Assumed path and answer ("0" when saved); id 0 adds an address. */
    @FormUrlEncoded
    @POST("/index/users/saveAddress")
    Call<String> saveAddress(@Field("ut") String ut, @Field("id") int id, @Field("name") String name,
                             @Field("mobile") String mobile, @Field("address") String address);

    /**
     * getCode, getVCode and verifyCode each send the number as m in the URL and return the
     * response as unparsed text.
     */
    @GET("/usr2sms")
    Call<String> getCode(@Query("m") String mobile,@Query("t") String t);

    @GET("/iugvcsms")
    Call<String> getVCode(@Query("m") String mobile,@Query("u") String u);

    @GET("/iconvcon")
    Call<String> verifyCode(@Query("m") String mobile,@Query("c") String code);

    /**
     * All three values are Strings in the form body; a null ch is left out, so the server sees
     * only m and c.
     */
    @FormUrlEncoded
    @POST("/usr2alh")
    Call<ResCommon> msgLogin(@Field("m") String mobile,@Field("c") String code,@Field("ch") String ch);

    /**
     * POST with all four values in the query string and an empty body; the money value m is a
     * String, so it is sent exactly as the caller formats it, for example "0.01" goes out
     * unchanged.
     */
    @POST("/cwapp")
    Call<WxRes> preparePay(@Query("m") String money, @Query("o") String order,@Query("d") String description,@Query("t") int type);

    /**
     * Follows the OAuth2 authorization-code exchange shape, with appid, secret, code and
     * grant_type as query values on a GET. The path is absolute, so it reaches the intended host
     * only through a Retrofit instance whose base URL points at that host.
     */
    @GET("/sns/oauth2/access_token")
    Call<WxToken> getWxAccessToken(@Query("appid") String appid, @Query("secret") String secret,
                                   @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * The accessToken argument goes out under the wire name access_token, beside openid, both in
     * the URL.
     */
    @GET("/sns/userinfo")
    Call<WxUserInfo> getWxUserinfo(@Query("access_token") String accessToken, @Query("openid") String openid);

    /**
     * Sends t and q as form fields, so the question stays in the body; compare chatffMix and
     * chatff, which put q in the URL.
     */
    @FormUrlEncoded
    @POST("/index/opensearch/chatMultipleMix")
    Call<ChatffData> chatMultipleMix(@Field("t") String phpsessid,@Field("q") String question);

    @FormUrlEncoded
    @POST("/index/opensearch/streamChatMultipleMix")
    @Streaming
    Call<ResponseBody> streamChatMultipleMix(@Field("t") String phpsessid, @Field("q") String question, @Field("m") String m);

    @GET("/index/opensearch/chatffList")
    Call<PrivateLetterListRes> getChatffList(@Query("t") String phpsessid);

    @GET("/index/slibrary/libDetail")
    Call<LibraryDetail> getLibrary(@Query("i") int i);

    @FormUrlEncoded
    @POST("/insltos")
    Call<ResCommon> repairLib(@Field("i") int i);

    /**
     * chatffMix and chatff take the same two values and return ChatffData; only the path differs.
     * Both put the question q in the query string, so a long question makes a long URL.
     */
    @POST("/index/opensearch/chatffVariousHunhe")
    Call<ChatffData> chatffMix(@Query("t") String phpsessid, @Query("q") String question);

    @POST("/index/opensearch/chatffVarious")
    Call<ChatffData> chatff(@Query("t") String phpsessid, @Query("q") String question);

    @POST("/index/opensearch/reportChatff")
    Call<String> reportChatff(@Query("t") String t1,@Query("i") int i);

    /**
     * Multipart upload of files and params parts with t in the URL; the reply parses into a list
     * of Strings. If files and params are both empty there are no parts, and OkHttp rejects the
     * body.
     */
    @Multipart
    @POST("/index/opensearch/addTempFiles")
    Call<List<String>> addTempFiles(@Part List<MultipartBody.Part> files, @PartMap Map<String, String> params, @Query("t") String t);

    /**
     * Three String query values on a POST with an empty body; long q or r text lengthens the URL,
     * and any null value is left out.
     */
    @POST("/index/opensearch/insertCommunicateApi")
    Call<String> addAiAns(@Query("t") String t,@Query("q") String q,@Query("r") String r);

    @GET("/question/getAnswerRank")
    Call<AnswerRankData> getAnswerRank();

    @POST("/index/follow/followInner")
    Call<String> follow(@Query("u") int u, @Query("f") int f);

    /**
     * Form POST of seven fields; the five Strings are left out when null, while the ints u and r
     * are always written.
     */
    @FormUrlEncoded
    @POST("/index/itembank/syncRecords")
    Call<String> syncRecords(@Field("u") int u, @Field("qc") String qc,@Field("ic") String ic,
                            @Field("ac") String ac, @Field("qe") String qe,
                            @Field("ae") String ae, @Field("r") int r);

    /**
     * Returns a Gson JsonObject instead of a model class, so the caller reads fields by name at
     * runtime.
     */
    @GET("/index/index/indexParam")
    Call<JsonObject> getIndexParam();

    @GET("/index/getOpenAdver")
    Call<List<OpenAdver>> getOpenAdver();

    @GET("/index/userActivity")
    Call<String> userActivity(@Query("userid") int userid, @Query("channel") int channel);

    @POST("/index/redenvelope/activation")
    Call<String> actRedenvelope(@Query("u") int u);

    /**
     * The list holds boxed Integers; an element the converter leaves null would throw
     * NullPointerException if unboxed into an int.
     */
    @GET("/index/users/userInvite")
    Call<List<Integer>> getUserInvite(@Query("u") int u);

    @GET("/index/follow/getFollowInfo")
    Call<FansRes> getFollowInfo(@Query("u") int u, @Query("f") int f);

    @GET("/index/dispatchs/indexData")
    Call<DispatchHallData> getDispatchIndex();

    @GET("/index/connection/getSelfUsersexpands")
    Call<List<AuthenticationInfo>> getSelfUsersexpands(@Query("t") String t);

    @GET("/authentication/getRegionData")
    Call<RegionRes> getRegionData();

    /**
     * Overloaded with the later getIndexData(int, String, int). The third parameter type chooses
     * the path: getIndexData(1, "a", "b") calls /authentication/getIndexData, while
     * getIndexData(1, "a", 7) calls /index/appNewIndexData, and a null third argument can only
     * match this String form.
     */
    @GET("/authentication/getIndexData")
    Call<List<AuthenticationInfo>> getIndexData(@Query("page") int page, @Query("type") String type, @Query("liveplace") String liveplace);

    /**
     * This and the authentication calls after it send authcode and userid as query values; a null
     * authcode is dropped from the URL, while the int userid is always present.
     */
    @GET("/authentication/servicerAct")
    Call<AuthenticationInfo> getServicerInfo(@Query("authcode") String authcode,@Query("userid") int userid);

    @GET("/authentication/companyAct")
    Call<AuthenticationInfo> getCompanyInfo(@Query("authcode") String authcode,@Query("userid") int userid,@Query("companyid") int companyid);

    @GET("/authentication/companyActList")
    Call<List<AuthenticationInfo>> getCompanyList(@Query("authcode") String authcode, @Query("userid") int userid);

    @GET("/authentication/index")
    Call<AuthenticationInfo> getAuthStatus(@Query("authcode") String authcode,@Query("userid") int userid);

    /**
     * A delete carried by a GET with every value in the query string; type and userid are ints and
     * always sent.
     */
    @GET("/authentication/deleteServiceImgOnline")
    Call<String> deleteServiceImg(@Query("type") int type, @Query("source") String source,@Query("authcode") String authcode,@Query("userid") int userid);

    @GET("/authentication/deleteAlbum")
    Call<String> deleteAlbum(@Query("source") String source, @Query("authcode") String authcode,
                             @Query("userid") int userid, @Query("id") int id, @Query("type") String type);

    /**
     * CodeAndMsg is also the result of viewPhone, so both calls share one reply model.
     */
    @GET("/authentication/viewPhone")
    Call<CodeAndMsg> getPhone(@Query("userid") int userid,@Query("authid") int authid);

    @GET("/authentication/getBrandData")
    Call<BrandTotal> getBrandData();

    /**
     * limit is an int, so 0 is sent as limit=0 rather than left out.
     */
    @GET("/authentication/getAuthDynamic")
    Call<List<CommonListItem>> getAuthDynamic(@Query("limit") int limit,@Query("userid") int userid);

    @GET("/authentication/addCall")
    Call<String> addCallCount(@Query("id") int id);

    @GET("/authentication/agree")
    Call<String> agreeAuth(@Query("id") int id,@Query("userid") int userid);

    /**
     * Form POST in which the ints id, iid, iiid, s1, s2 and s3 are always written; only token and
     * message can drop out, when null.
     */
    @FormUrlEncoded
    @POST("/authentication/authComment")
    Call<String> authCommentAction(@Field("token") String token, @Field("id") int id, @Field("iid") int iid,
                                   @Field("iiid") int iiid, @Field("message") String message,
                                   @Field("s1") int s1, @Field("s2") int s2, @Field("s3") int s3);

    /**
     * Same multipart shape as uploadDiytool: images as prebuilt parts, params as text parts, and
     * the identifying values in the URL.
     */
    @Multipart
    @POST("/authentication/uploadProduct")
    Call<String> uploadProduct(@Part List<MultipartBody.Part> images,
                                      @PartMap Map<String, String> params,
                                      @Query("authcode") String authcode,@Query("userid") int userid,
                                      @Query("companyid") int companyid,@Query("position") int position);

    @GET("/authentication/deleteProduct")
    Call<String> deleteProduct(@Query("position") int position,@Query("authcode") String authcode,
                               @Query("userid") int userid, @Query("companyid") int companyid);

    /**
     * With no id in the URL, the result depends on authcode, userid and whichever parts the caller
     * supplies.
     */
    @Multipart
    @POST("/authentication/updateCommonSet")
    Call<String> updateCommonSet(@Part List<MultipartBody.Part> images,
                                        @PartMap Map<String, String> params,
                                        @Query("authcode") String authcode,@Query("userid") int userid);

    @GET("/micro/getAuth")
    Call<List<AuthenticationInfo>> getAuth(@Query("userid") int userid);

    /**
     * A body-less POST with u and t in the query string.
     */
    @POST("/icexpexe")
    Call<AuthenticationInfo> getServicerInfo2(@Query("u") String u,@Query("t") int t);

    /**
     * There is no params map, so images is the only source of parts; an empty list leaves a
     * multipart body with no parts, which OkHttp rejects while the request is built.
     */
    @Multipart
    @POST("/authentication/uploadAlbum")
    Call<String> uploadAlbum(@Part List<MultipartBody.Part> images,
                                    @Query("authcode") String authcode,@Query("userid") int userid,
                                    @Query("id") int id);

    @Multipart
    @POST("/authentication/uploadCompany")
    Call<String> companyUpload(@Part List<MultipartBody.Part> images,
                                      @PartMap Map<String, String> params,
                                      @Query("authcode") String authcode,@Query("userid") int userid,
                                      @Query("companyid") int companyid);

    @GET("/authentication/getCompanyApply")
    Call<AuthenticationInfo> getCompanyApply(@Query("authcode") String authcode,@Query("userid") int userid,@Query("companyid") int companyid);

    /**
     * Like uploadAlbum, images is the only part list, so at least one image part is needed for the
     * request to build.
     */
    @Multipart
    @POST("/authentication/applyCompany")
    Call<String> applyCompany(@Part List<MultipartBody.Part> images,
                                     @Query("authcode") String authcode,@Query("userid") int userid,
                                     @Query("companyid") int companyid);

    @Multipart
    @POST("/authentication/uploadService")
    Call<String> servicerUpload(@Part List<MultipartBody.Part> images,
                                       @PartMap Map<String, String> params,
                                       @Query("authcode") String authcode,@Query("userid") int userid);

    /**
     * Sends only u in the URL and relies on the parts for everything else; the path goes out
     * exactly as written, capital C included.
     */
    @Multipart
    @POST("/index/Connection/servicerW")
    Call<String> servicerUpload2(@Part List<MultipartBody.Part> images,
                                        @PartMap Map<String, String> params,
                                        @Query("u") String u);

    @GET("/authentication/deleteCompanyImgOnline")
    Call<String> deleteCompanyImg(@Query("type") int type, @Query("source") String source, @Query("authcode") String authcode,@Query("userid") int userid, @Query("id") int id);

    @GET("/authentication/checkWxAndExchange")
    Call<String> checkWxAndExchange(@Query("id") int id,@Query("userid") int userid);

    /**
     * Another root-path call; the Java parameter id is sent under the wire name commentid.
     */
    @GET("/")
    Call<AgreeTotal> setAgree(@Query("commentid") String id,@Query("userid") int userid,@Query("table") String table);

    @GET("/authentication/getComment")
    Call<List<AuthComment>> getAuthComment(@Query("id") int id,@Query("userid") int userid, @Query("limit") int limit);

    /**
     * The reply parses into a boxed Integer; if the converter yields null, unboxing it into an int
     * throws NullPointerException.
     */
    @GET("/authentication/shiming")
    Call<Integer> checkShiming(@Query("authcode") String authcode,@Query("userid") int userid);

    @GET("/authentication/wang")
    Call<WangcaiTotal> getWang();

    /**
     * Sends token, id, iid and iiid as authCommentAction does, but as a GET query without the
     * message or the three s values.
     */
    @GET("/authentication/dnAuthentication")
    Call<String> dnAuthentication(@Query("token") String token,@Query("id") int id,
                                  @Query("iid") int iid, @Query("iiid") int iiid);

    @GET("/authentication/getServicerDetail")
    Call<AuthenticationInfo> getServicerDetail(@Query("id") int id, @Query("userid") int userid);

    @GET("/authentication/getCompanyDetail")
    Call<AuthenticationInfo> getCompanyDetail(@Query("id") int id, @Query("userid") int userid);

    @POST("/authentication/getAuthRankData")
    @FormUrlEncoded
    Call<AuthRankTotal> getAuthRankData(@Field("orderstr") String orderstr, @Field("provincestr") String provincestr, @Field("citystr") String citystr,
                                          @Field("districtstr") String districtstr, @Field("jobstr") String jobstr, @Field("system1str") String system1str,
                                          @Field("system2str") String system2str, @Field("brandstr") String brandstr, @Field("page") int page);

    @GET("/micro/microlistData")
    Call<List<CommonListItem>> getMicroList(@Query("paiming") int paiming, @Query("typeid") String typeid,@Query("keyword") String keyword);

    @GET("/micro/microtypelistData")
    Call<List<CommonListItem>> getMicroTypeList(@Query("paiming") int paiming, @Query("typeid") int typeid,@Query("keyword") String keyword);

    /**
     * Parsed into a String array rather than a List; its length is whatever the server returns.
     */
    @GET("/authentication/getAuthenticationSystem")
    Call<String[]> getAuthenticationSystem(@Query("system") String system);

    @GET("/micro/getMymicroMini")
    Call<MicroInfoRes> getMymicro(@Query("userid") int userid, @Query("status") int status);

    @GET("/micro/delServiceMini")
    Call<ResCommon> delService(@Query("userid") int userid, @Query("id") int id);

    /**
     * title is a free-text String carried in the URL, percent-encoded, and dropped when null.
     */
    @GET("/micro/updateService")
    Call<ResCommon> updateService(@Query("userid") int userid,@Query("id") int id, @Query("title") String title);

    /**
     * goonService sends views and days besides the two ids, while goonServiceSimple sends only
     * userid and id.
     */
    @GET("/micro/goonServiceMini")
    Call<ResCommon> goonService(@Query("userid") int userid,@Query("id") int id,@Query("views") int views, @Query("days") int days);

    @GET("/micro/goonServiceSimple")
    Call<ResCommon> goonServiceSimple(@Query("userid") int userid, @Query("id") int id);

    @GET("/micro/endServiceMini")
    Call<ResCommon> endService(@Query("userid") int userid, @Query("id") int id);

    @GET("/micro/stopServiceMini")
    Call<ResCommon> stopService(@Query("userid") int userid, @Query("id") int id);

    @FormUrlEncoded
    @POST("/inmicremic")
    Call<ResCommon> refreshMicro(@Field("u") String u, @Field("i") int i);

    /**
     * publishCommon through publishBlend share one shape: a params map of text parts, userid in
     * the URL and an images list of prebuilt parts, each returning ResCommon. Retrofit adds parts
     * in parameter order, so here the params parts come before the images, the reverse of
     * uploadDiytool.
     */
    @Multipart
    @POST("/micro/publishCommon")
    Call<ResCommon> publishCommon(@PartMap Map<String, String> params, @Query("userid") int userid, @Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishEducert")
    Call<ResCommon> publishEducert(@PartMap Map<String, String> params,@Query("userid") int userid, @Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishJobWanted")
    Call<ResCommon> publishJobWanted(@PartMap Map<String, String> params,@Query("userid") int userid, @Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishOther")
    Call<ResCommon> publishOther(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishExhibition")
    Call<ResCommon> publishExhibition(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishRecruitment")
    Call<ResCommon> publishRecruitment(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    /**
     * The only publish call without an images list; an empty params map leaves no parts, and
     * OkHttp throws IllegalStateException while building the body.
     */
    @Multipart
    @POST("/micro/publishRecruitment2")
    Call<ResCommon> publishRecruitment2(@PartMap Map<String, String> params,@Query("userid") int userid);

    @Multipart
    @POST("/micro/publishMerchant")
    Call<ResCommon> publishMerchant(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishProduct")
    Call<ResCommon> publishProduct(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    @Multipart
    @POST("/micro/publishBlend")
    Call<ResCommon> publishBlend(@PartMap Map<String, String> params,@Query("userid") int userid,@Part List<MultipartBody.Part> images);

    @GET("/micro/updateInfo")
    Call<String> updateInfo(@Query("userid") int userid);

    @GET("/micro/microdetailmini")
    Call<MicroDetail> getMicroDetail(@Query("serviceid") int id);

    /**
     * serviceid is a String here but an int in getMicroDetail; a null serviceid is dropped from
     * the URL.
     */
    @GET("/micro/viewPhoneMini")
    Call<CodeAndMsg> viewPhone(@Query("userid") int userid, @Query("serviceid") String serviceid);

    @GET("/micro/apprecommend")
    Call<String> recommend(@Query("id") String id,@Query("userid") int userid);

    @GET("/passwordtool/index")
    Call<PasswordToolListRes> getPtIndexData();

    /**
     * Both search values are Strings and go in the URL; a null one is left out, leaving a search
     * by the other alone.
     */
    @GET("/passwordtool/search")
    Call<PasswordToolListRes> getPtSearchData(@Query("type") String type, @Query("value") String value);

    @GET("/passwordtool/detail")
    Call<PasswordToolData> getPtDetail(@Query("id") String id, @Query("userid") int userid);

    @GET("/passwordtool/agreed")
    Call<String> agreePt(@Query("id") String id,@Query("userid") int userid);

    @GET("/passwordtool/agreep")
    Call<String> agreePtp(@Query("id") String id,@Query("userid") int userid);

    @GET("/passwordtool/select")
    Call<PasswordToolSelectData> getPtSelectData();

    @GET("/passwordtool/report")
    Call<String> reportPt(@Query("id") int id,@Query("userid") int userid,@Query("type") String type);

    @GET("/passwordtool/checkmodel")
    Call<String> ptCheckModel(@Query("model") String model);

    /**
     * Form POST of the new entry, so the password field travels in the body; anonymous is a
     * String, sent as whatever text the caller passes.
     */
    @FormUrlEncoded
    @POST("/passwordtool/add")
    Call<String> userAddPt(@Field("brand") String brand, @Field("model") String model,
                              @Field("name") String name, @Field("password") String password,
                         @Field("anonymous") String anonymous, @Field("userid") int userid);

    @FormUrlEncoded
    @POST("/passwordtool/provide")
    Call<String> userProvidePt(@Field("id") String id,@Field("password") String password,
                               @Field("anonymous") String anonymous,@Field("userid") int userid);

    @GET("/micro/getMyinfo")
    Call<MyInfoTotal> getMyInfo(@Query("userid") int userid,@Query("paiming") int paiming);

    @GET("/usrnogmno")
    Call<MyInfoTotal> getMyNotice(@Query("u") int u,@Query("p") int p,@Query("t") int t);

    @GET("/micro/realRead")
    Call<RealRead> realRead(@Query("userid") int userid,@Query("beid") String beid);

    @GET("/micro/getMyPrama")
    Call<UserPrama> getMyPrama(@Query("userid") int userid,@Query("libid") int libid);

    @GET("/micro/getUserScoreInfo")
    Call<SignDataTotal> getUserScoreInfo(@Query("userid") int userid);

    @GET("/micro/appShare")
    Call<List<String>> shareAction(@Query("userid") int userid);

    /**
     * Unlike shareAction, this also sends a token, which is left out of the URL when null.
     */
    @GET("/micro/appSign")
    Call<List<String>> signAction(@Query("userid") int userid,@Query("token") String token);

    @GET("/micro/appcollect")
    Call<String> collect(@Query("id") String id, @Query("userid") int userid);

    @GET("/micro/appagree")
    Call<String> agree(@Query("id") String id, @Query("userid") int userid);

    @GET("/micro/appIsCollect")
    Call<UserAction> isCollect(@Query("id") String id, @Query("userid") int userid);

    /**
     * Multipart with only a params map, each entry becoming a text part; an empty map means no
     * parts at all, which OkHttp rejects.
     */
    @Multipart
    @POST("/micro/updateLocation")
    Call<String> insertLocation(@Query("userid") int userid, @PartMap Map<String, String> params);

    @GET("/micro/appGetCollect")
    Call<MyCollect> getCollect(@Query("userid") int userid);

    /**
     * Four int query values, all sent even when zero.
     */
    @GET("/question/getMyquestionMini")
    Call<MyAsk> getMyQuestion(@Query("userid") int userid, @Query("status") int status,
                              @Query("paiming") int paiming,@Query("paimingask") int paimingask);

    /**
     * getMyDynamic and getMyshejiao both request /zx/getMyshejiao; this one adds realuserid and
     * parses a CommonListItem list, while getMyshejiao parses a FansItem list.
     */
    @GET("/zx/getMyshejiao")
    Call<List<CommonListItem>> getMyDynamic(@Query("userid") int userid,
                                            @Query("type") int type,@Query("realuserid") int realuserid);

    @GET("/micro/getAppShareInfo")
    Call<ShareAppData> getAppShareInfo(@Query("userid") int userid);

    @GET("/zx/getMyshejiao")
    Call<List<FansItem>> getMyshejiao(@Query("userid") int userid, @Query("type") int type);

    @GET("/micro/getTestVersion")
    Call<VersionData> getTestVersion();

    @GET("/micro/getVersion")
    Call<VersionData> getVersion(@Query("brand") String brand);

    @GET("/micro/getCounSignInfo")
    Call<List<String>> getCounSignInfo(@Query("userid") int userid);

    @GET("/micro/getInviteInfo")
    Call<InviteInfo> getInviteInfo(@Query("userid") int userid);

    /**
     * Both ids are Strings here, so either can be null and left out of the URL.
     */
    @GET("/micro/bindInvite")
    Call<InviteItem> bindInvite(@Query("userid") String userid, @Query("bindid") String bindid);

    @GET("/micro/cancellation")
    Call<String> cancellation(@Query("mobilecode") String mobilecode,@Query("userid") int userid);

    @GET("/itembank/clearChapterExam")
    Call<String> clearChapterExam(@Query("recordid") int recordid);

    @GET("/itembank/clearErrorBook")
    Call<String> clearErrorBook(@Query("userid") int userid);

    @GET("/itembank/clearCollect")
    Call<String> clearCollect(@Query("userid") int userid);

    /**
     * The String k is left out when null, so the request then carries only p and t.
     */
    @GET("/index/dispatchs/dispatchList")
    Call<List<DispatchItem>> getDispatchsTypeList(@Query("p") int p, @Query("t") int t, @Query("k") String k);

    @GET("/index/dispatchs/getMypublish")
    Call<List<DispatchItem>> getMyDispatchPublish(@Query("p") int p, @Query("s1") int s1,@Query("t") String t);

    @GET("/index/dispatchs/getMyapply")
    Call<List<DispatchItem>> getMyDispatchApply(@Query("p") int p, @Query("s1") int s1,@Query("t") String t);

    /**
     * Here t is an int and t1 a String, while most dispatch calls send t as a String.
     */
    @GET("/index/dispatchs/getDispatchSchedule")
    Call<DispatchItem> getDispatchSchedule(@Query("a") int a, @Query("t1") String t1,@Query("t") int t);

    @GET("/index/dispatchs/getCooperate")
    Call<DispatchItem> getDispatchCooperate(@Query("i") int i,@Query("t") String t);

    /**
     * The body holds the params text parts followed by the files parts, in parameter order, with t
     * in the URL.
     */
    @Multipart
    @POST("/index/dispatchs/publishAct")
    Call<String> publishDispatch(@Query("t") String t, @PartMap Map<String, String> params, @Part List<MultipartBody.Part> files);

    @GET("/index/dispatchs/checkAppy")
    Call<List<DispatchItem>> checkAppy(@Query("t") String t, @Query("bi") int bi);

    @POST("/index/dispatchs/chooseApply")
    Call<String> chooseApply(@Query("t") String t, @Query("a") int a, @Query("i") int i);

    /**
     * POST with an empty body and six query values; the Strings b, w and d are percent-encoded
     * into the URL and dropped when null.
     */
    @POST("/index/dispatchs/applyAct")
    Call<String> applyDispatch(@Query("t") String t, @Query("a") int a, @Query("i") int i,
                               @Query("b") String b,@Query("w") String w,@Query("d") String d);

    @GET("/index/dispatchs/getDeviceType")
    Call<List<String>> getDeviceType(@Query("s1") String s1, @Query("b") String b);

    @POST("/index/dispatchs/confirmedSchedule")
    Call<String> confirmedSchedule(@Query("t1") String t1,@Query("a") int a, @Query("i") int i, @Query("t") int t);

    /**
     * In acceptSchedule and several calls after it, the Java parameter t1 goes out under the wire
     * name t, while confirmedSchedule sends both t1 and an int t.
     */
    @POST("/index/dispatchs/acceptSchedule")
    Call<String> acceptSchedule(@Query("t") String t1,@Query("a") int a, @Query("i") int i);

    /**
     * Multipart with params first and files second; if both are empty no parts remain, and OkHttp
     * rejects the body.
     */
    @Multipart
    @POST("/index/dispatchs/rejectSchedule")
    Call<String> rejectSchedule(@PartMap Map<String, String> params,@Query("t") String t1, @Part List<MultipartBody.Part> files);

    @POST("/index/dispatchs/noticeSchedule")
    Call<String> noticeSchedule(@Query("t") String t1,@Query("a") int a, @Query("i") int i);

    @POST("/index/dispatchs/paymentSchedule")
    Call<String> paymentSchedule(@Query("t") String t1,@Query("a") int a, @Query("i") int i);

    @GET("/index/dispatchs/endDispatch")
    Call<String> endDispatch(@Query("t") String t1, @Query("i") int i);

    @POST("/index/dispatchs/withdrawSchedule")
    Call<String> withdrawSchedule(@Query("t") String t1,@Query("a") int a, @Query("i") int i);

    /**
     * getMydispatchInfo and getMyapplyInfo take the same two values but parse into different
     * result types.
     */
    @GET("/index/dispatchs/getMydispatchInfo")
    Call<DispatchResInfo> getMydispatchInfo(@Query("t") String t1, @Query("i") int i);

    @GET("/index/dispatchs/getMyapplyInfo")
    Call<ApplyResInfo> getMyapplyInfo(@Query("t") String t1, @Query("i") int i);

    /**
     * Same multipart shape as rejectSchedule, differing only in path.
     */
    @Multipart
    @POST("/index/dispatchs/addSchedule")
    Call<String> addSchedule(@PartMap Map<String, String> params,@Query("t") String t1, @Part List<MultipartBody.Part> files);

    @GET("/index/dispatchs/getApplyListById")
    Call<List<AuthenticationInfo>> getApplyListById(@Query("p") int p,@Query("i") int i,@Query("t") String t);

    @GET("/question/miniProgram")
    Call<List<CommonListItem>> getQuestionList(@Query("paiming") int paiming, @Query("typeid") String typeid);

    @GET("/question/miniProgramDetail")
    Call<QuestionDetail> getQuesDetail(@Query("id") int id);

    /** Assumed path and answer ("0" when published). */
    @Multipart
    @POST("/question/publishQuestion")
    Call<String> publishQuestion(@PartMap Map<String, String> params, @Query("userid") int userid, @Part List<MultipartBody.Part> images);

    @GET("/index/users/getRankingList")
    Call<RankingList> getRankingList2(@Query("u") int u);

    @GET("/question/quesIndex")
    Call<List<CommonListItem>> getQuestionIndex(@Query("navid") int navid, @Query("page") int page);

    /**
     * getUserCommonInfo and getAppMypage both send u and parse UserInfoTotal, from different
     * paths.
     */
    @GET("/index/users/userCommonInfo")
    Call<UserInfoTotal> getUserCommonInfo(@Query("u") int u);

    @GET("/index/users/appMypage")
    Call<UserInfoTotal> getAppMypage(@Query("u") int u);

    @GET("/index/users/userType")
    Call<UserInfo> getUserType(@Query("u") int u);

    @GET("/index/users/userRegion")
    Call<String> getUserRegion(@Query("ut") String ut);

    @GET("/index/itembank/itembanksCount")
    Call<UserItembankInfo> getItemCount();

    @GET("/index/itembank/itembankChapter")
    Call<ChapterRes> getItembankChapter(@Query("l") int l,@Query("p") int p);

    @GET("/index/searcher/index")
    Call<SearchTotal> searchTotal2(@Query("k") String k);

    /**
     * searchLibrary, searchMicro, searchQuestion and searchArticle each send one k to their own
     * path and parse the same CommonListItem list, so their results share one type.
     */
    @GET("/isseals")
    Call<List<CommonListItem>> searchLibrary(@Query("k") String k);

    @GET("/isseams")
    Call<List<CommonListItem>> searchMicro(@Query("k") String k);

    @GET("/isseaqs")
    Call<List<CommonListItem>> searchQuestion(@Query("k") String k);

    @GET("/isseaas")
    Call<List<CommonListItem>> searchArticle(@Query("k") String k);

    @GET("/index/users/userInfoCountBlack")
    Call<CommonData> getInfoCountBlack(@Query("u") int u);

    @GET("/index/appShowAdver")
    Call<CommonListItem> getIndexAdver();

    /**
     * The overload of getIndexData chosen when the third argument is an int; see the
     * /authentication/getIndexData form above.
     */
    @GET("/index/appNewIndexData")
    Call<List<CommonListItem>> getIndexData(@Query("paiming") int paiming,@Query("type") String type,@Query("userid") int userid);

    @GET("/person/getMyshejiao")
    Call<List<CommonListItem>> getUserShejiao(@Query("id") int id,@Query("type") int type,@Query("userid") int userid);

    @GET("/person/appUserZone")
    Call<UserInfo> getUserZone(@Query("id") int id,@Query("userid") int userid);

    /**
     * A GET that carries the message text in the URL query, percent-encoded, so its length adds
     * directly to the URL.
     */
    @GET("/person/privateLetter")
    Call<String> privateLetter(@Query("oneid") int oneid,@Query("twoid") int twoid,@Query("message") String message);

    @GET("/person/getPrivateLetter")
    Call<List<PrivateLetter>> getPrivateLetter(@Query("oneid") int oneid, @Query("twoid") int twoid);

    @GET("/person/getRecommendList")
    Call<List<CommonListItem>> getRecommendList(@Query("userid") int userid,@Query("type") String type);

    @GET("/person/getPrivateLetterList")
    Call<List<CommonListItem>> getPrivateLetterList(@Query("userid") int userid);

    @GET("/person/changePletter")
    Call<String> changePletter(@Query("oneid") int oneid, @Query("twoid") int twoid, @Query("id") int id);

    @GET("/person/reportPletter")
    Call<String> reportPletter(@Query("oneid") int oneid, @Query("twoid") int twoid);

    @GET("/person/exchangePletter")
    Call<String> exchangePletter(@Query("oneid") int oneid, @Query("twoid") int twoid,@Query("id") int id);

    @GET("/person/blackAct")
    Call<String> blackAct(@Query("oneid") int oneid, @Query("twoid") int twoid, @Query("type") int type);

    @GET("/itembank/getItembankRecord")
    Call<List<ItembankRecordItem>> getItembankRecord(@Query("userid") int userid, @Query("chapterid") int chapterid);

    /**
     * The first of two getItembankErrorbook overloads: this (int, int) form sends a GET to
     * /itembank/getItembankErrorbook, while the (String) form below posts the field e to
     * /index/itembank/getItembankErrorbook; both parse MultiExampaperData.
     */
    @GET("/itembank/getItembankErrorbook")
    Call<MultiExampaperData> getItembankErrorbook(@Query("userid") int userid,
                                                  @Query("chapterid") int chapterid);

    @GET("/itembank/getCollectList")
    Call<MultiExampaperData> getItembankCollectList(@Query("userid") int userid,
                                                    @Query("chapterid") int chapterid);

    @GET("/itembank/getRepeat")
    Call<List<ItembankCommentItem>> getItembankRepeat(@Query("userid") int userid, @Query("commentid") int commentid);

    @GET("/itembank/getSimulation")
    Call<MultiExampaperData> getSimulation(@Query("userid") int userid,@Query("id") int id);

    @GET("/itembank/getTruetopic")
    Call<MultiExampaperData> getTruetopic(@Query("userid") int userid,@Query("cateid") int cateid, @Query("chapterid") int chapterid);

    /**
     * Chosen by a single String argument sent as e in the form body; a null e leaves the form body
     * empty.
     */
    @FormUrlEncoded
    @POST("/index/itembank/getItembankErrorbook")
    Call<MultiExampaperData> getItembankErrorbook(@Field("e") String e);

    /**
     * Same pairing as the errorbook overloads: the (String) form posts c, the (int, int) form
     * above sends a GET with query values.
     */
    @FormUrlEncoded
    @POST("/index/itembank/getItembankCollectList")
    Call<MultiExampaperData> getItembankCollectList(@Field("c") String c);

    @GET("/index/itembank/dlItembankRecord")
    Call<ItembankRecordData> dlItembankRecord(@Query("u") int u,@Query("a") String a);

    /**
     * Uploads the String fields a, r, e and c with u in a form body; dlItembankRecord reads back
     * through u and a as query values.
     */
    @FormUrlEncoded
    @POST("/index/itembank/ulItembankRecord")
    Call<String> ulItembankRecord(@Field("u") int u, @Field("a") String a,
                                  @Field("r") String r, @Field("e") String e,@Field("c") String c);

    /**
     * Multipart with two named parts: questionids and errorinfos each become a form-data part of
     * that name, with a body made from the String by the registered request-body converter, while
     * userid stays in the URL. A null part is skipped, and if both are null no parts remain. The
     * reply parses into a map from String keys to lists of ItembankCommentItem.
     */
    @Multipart
    @POST("/itembank/reportResult")
    Call<Map<String, List<ItembankCommentItem>>> itembankReportResult(@Query("userid") int userid,
                                                                       @Part("questionids") String questionids,
                                                                       @Part("errorinfos") String errorinfos);

    @GET("/index/itembank/chapterExam")
    Call<MultiExampaperData> getChapterExam(@Query("c") int c, @Query("l") int l,@Query("c2") int c2);

    @GET("/index/itembank/userChapterRecord")
    Call<MultiExampaperData> getUserChapterRecord(@Query("u") int u, @Query("c") int c,
                                                  @Query("l") int l, @Query("c2") int c2);

    @GET("/index/itembank/mechanismlistInner")
    Call<MechanismTotal> getMechanism(@Query("c") int c);

    @GET("/index/itembank/mechanismlistIndex")
    Call<List<MechanismData>> getMechanismlist(@Query("c") int c);

    @GET("/index/itembank/truetopiclist")
    Call<List<ExamPaperData>> getTruetopiclist(@Query("c") int c);

    @GET("/index/itembank/simulationlist")
    Call<List<ExamPaperData>> getSimulationlist(@Query("c") int c);

    /**
     * Six query values; only the String answerindex can drop out, when null, and the five ints are
     * always sent.
     */
    @GET("/itembank/addRecord")
    Call<String> itembankAddrecord(@Query("userid") int userid, @Query("questionid") int questionid,
                                      @Query("index") int index, @Query("answerindex") String answerindex,
                                      @Query("recordid") int recordid, @Query("resttime") int resttime);

    @GET("/itembank/addError")
    Call<String> itembankAdderror(@Query("userid") int userid, @Query("questionid") int questionid, @Query("answerindex") String answerindex);

    @GET("/itembank/removeError")
    Call<String> itembankRemoveError(@Query("userid") int userid,@Query("questionid") int questionid);

    @GET("/itembank/collect")
    Call<String> itembankCollect(@Query("userid") int userid,@Query("itembankid") int itembankid);

    /**
     * The reply parses into a boxed Integer; message and comment are free text carried in the URL.
     */
    @GET("/itembank/comment")
    Call<Integer> itembankComment(@Query("itembankid") int itembankid, @Query("userid") int userid,
                                  @Query("message") String message, @Query("repeattoid") int repeattoid,
                                  @Query("comment") String comment, @Query("targetid") int targetid);

    @GET("/itembank/reportError")
    Call<String> reportError(@Query("userid") int userid,@Query("id") int id);

    @GET("/dynamic/appDynamicList")
    Call<List<Dynamic>> getDynamicList(@Query("page") int page, @Query("userid") int userid);

    @GET("/dynamic/appDynamicDetail")
    Call<DynamicDetail> getDynamicDetail(@Query("id") int id, @Query("userid") int userid);

    @GET("/dynamic/appDynamicRepeats")
    Call<DynamicRepeatTotal> getDynamicRepeats(@Query("id") int id, @Query("userid") int userid);

    @GET("/dynamic/appDynamicAgree")
    Call<List<String>> dynamicAgree(@Query("id") int id, @Query("userid") int userid);

    @GET("/dynamic/appDynamicCAgree")
    Call<List<String>> dynamicCAgree(@Query("id") int id, @Query("userid") int userid);

    @GET("/dynamic/appDynamicComment")
    Call<String> dynamicComment(@Query("id") String id, @Query("message") String message,
                                @Query("userid") int userid, @Query("type") int type);

    /**
     * The (String, int) deleteComment overload, which sends a GET to the dynamic path, not the
     * four-argument POST above.
     */
    @GET("/dynamic/appDeleteComment")
    Call<String> deleteComment(@Query("id") String id, @Query("userid") int userid);

    @GET("/dynamic/appDeleteDynamic")
    Call<String> deleteDynamic(@Query("id") String id, @Query("userid") int userid);

    @GET("/dynamic/report")
    Call<String> reportDynamic(@Query("id") String id, @Query("userid") int userid, @Query("token") String token);

    @GET("/dynamic/appGetDynamicShenhe")
    Call<List<Dynamic>> getDynamicShenhe(@Query("userid") int userid);

    /**
     * Takes the whole multipart body as one list of prebuilt parts, so the caller must build every
     * field, text or file; an empty list leaves no parts, and OkHttp rejects it.
     */
    @Multipart
    @POST("/dynamic/appShenhe")
    Call<String> appShenhe(@Part List<MultipartBody.Part> parts);

    @GET("/dynamic/appShenheImg")
    Call<String> appShenheImg(@Query("thisid") int thisid);

    @GET("/dynamic/appPingbi")
    Call<String> appPingbi(@Query("thisid") int thisid);

    @GET("/dynamic/linkPrama")
    Call<String> linkPrama(@Query("link") String link, @Query("userid") int userid);

    /**
     * link, title and content are all free text in the URL query, percent-encoded, and any null
     * one is left out.
     */
    @GET("/dynamic/publishLink")
    Call<String> publishLink(@Query("link") String link, @Query("title") String title,
                             @Query("content") String content, @Query("userid") int userid);

    /** Assumed path and answer ("0" when posted). */
    @Multipart
    @POST("/dynamic/publishDynamic")
    Call<String> publishDynamic(@PartMap Map<String, String> params, @Query("userid") int userid, @Part List<MultipartBody.Part> images);

    @GET("/dynamic/getDynamicZone")
    Call<DynamicZone> getDynamicZone(@Query("zoneid") int zoneid, @Query("userid") int userid, @Query("token") String token);

    @GET("/dynamic/getDynamicZoneList")
    Call<List<DynamicZone>> getDynamicZoneList(@Query("userid") int userid, @Query("token") String token);

    @GET("/dynamic/getDynamicZoneNav")
    Call<List<DynamicZone>> getDynamicZoneNav(@Query("userid") int userid, @Query("token") String token);

    @Multipart
    @POST("/dynamic/createZone")
    Call<String> createZone(@Part List<MultipartBody.Part> images,
                            @PartMap Map<String, String> params,
                            @Query("authcode") String authcode, @Query("userid") int userid);

    /**
     * Differs from createZone by path and by the extra zoneid query value, which is always sent.
     */
    @Multipart
    @POST("/dynamic/updateZone")
    Call<String> updateZone(@Part List<MultipartBody.Part> images,
                            @PartMap Map<String, String> params,
                            @Query("authcode") String authcode, @Query("userid") int userid,
                            @Query("zoneid") int zoneid);

    /**
     * Both values fill the {p} and {c} path segments instead of the query, so
     * getMicroExamineList(2, 5) requests /m/e/2/5; Path values are URL-encoded by default.
     */
    @GET("/m/e/{p}/{c}")
    Call<List<MicroMaininfo>> getMicroExamineList(@Path("p") int page, @Path("c") int c);

    /**
     * The same substitution for {i} and {a}: microExamineAction(7, 1) requests /m/ea/7/1.
     */
    @GET("/m/ea/{i}/{a}")
    Call<String> microExamineAction(@Path("i") int i, @Path("a") int a);

    /**
     * The reply parses into a boxed Integer, with the String u left out of the URL when null.
     */
    @GET("/inconckar")
    Call<Integer> checkAnnualReview(@Query("u") String u,@Query("t") int t);
}
