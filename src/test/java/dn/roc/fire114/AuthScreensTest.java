/*
 * Robolectric tests that drive the screens for certified providers and companies: the hub, the
 * ranking, the servicer and company cards, the review form and the certification forms. Each test
 * opens a screen, waits with StandIn.await until asynchronous answers reach the views, then checks
 * the request strings kept by StandIn.lastRequest and the intents the screen started, read through
 * Robolectric shadows. Sign-in state is shared through the "userInfo" SharedPreferences, which
 * setUp fills and signInAs overwrites. The static helpers at the end find views by their exact
 * text, answer pickers and the crop screen, and wait for list reloads.
 */
package dn.roc.fire114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.AddAuthProductActivity;
import dn.roc.fire114.activity.AuthCommentActivity;
import dn.roc.fire114.activity.AuthDynamicListActivity;
import dn.roc.fire114.activity.AuthModuleActivity;
import dn.roc.fire114.activity.AuthRankActivity;
import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.AuthenticationWaitActivity;
import dn.roc.fire114.activity.CompanyActActivity;
import dn.roc.fire114.activity.CompanyActSimpleActivity;
import dn.roc.fire114.activity.CompanyDetailActivity;
import dn.roc.fire114.activity.ImageShowBannerActivity;
import dn.roc.fire114.activity.ImpressionListActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.ServicerActActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.micro.AddAuthDiytoolActivity;

/** Certified providers and companies: the hub, the ranking, the cards, reviews and certification. */
// A tall screen, so that every row of the sample lists is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AuthScreensTest {

    /**
     * Order matters: StandIn is started before signing in, and requests are cleared last, so
     * lastRequest only ever sees what the current test caused. Storage permissions are granted to
     * the application for every test, so no screen stops at a permission check before the image
     * picker.
     */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.signIn();
        StandIn.clearRequests();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * JUnit runs this after every test, including one that failed, so each test leaves StandIn
     * settled for the next.
     */
    @After
    public void settle() {
        StandIn.settle();
    }

    /**
     * The newest list starts with four rows. Switching to the score tab asks for page 1 and then
     * page 2 at once, because the tall screen shows every row. A provider row and a company row
     * sit in the same list, and each opens its own detail screen with its own id.
     */
    @Test
    public void findProviderOnTheHubAndOpenIt() {
        AuthModuleActivity hub = open(AuthModuleActivity.class, null);
        RecyclerView newest = hub.findViewById(R.id.authmodule_newest_list);
        StandIn.await(() -> newest.getAdapter().getItemCount() == 4);
        assertNotNull(find(newest, "安泰消防工程有限公司"));
        hub.findViewById(R.id.authmodule_score).performClick();
        RecyclerView score = hub.findViewById(R.id.authmodule_score_list);
        StandIn.await(() -> score.getAdapter().getItemCount() == 4);
        assertNotNull(StandIn.lastRequest("getIndexData page=1&type=score"));
        lastPageShown("getIndexData", "page=2&type=score&liveplace=");
        tap(score, "张工");
        assertEquals(9001, started(hub, ServicerDetailActivity.class).getIntExtra("id", 0));
        tap(score, "安泰消防工程有限公司");
        assertEquals(9002, started(hub, CompanyDetailActivity.class).getIntExtra("id", 0));
    }

    /**
     * The city is stored with a validity stamp in epoch seconds taken from now, so the hub accepts
     * it and renames the recommend tab to "本地".
     */
    @Test
    public void theHubShowsLocalProvidersForMyStoredCity() {
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("useraddress", "南京市")
                .putInt("useraddressValidity", (int) (System.currentTimeMillis() / 1000)).commit();
        AuthModuleActivity hub = open(AuthModuleActivity.class, null);
        StandIn.await(() -> "本地".equals(text(hub, R.id.authmodule_recommend)));
        hub.findViewById(R.id.authmodule_recommend).performClick();
        RecyclerView local = hub.findViewById(R.id.authmodule_recommend_list);
        StandIn.await(() -> local.getAdapter().getItemCount() == 4);
        // The stored city is passed unchanged as liveplace; with no stored city, the score and
        // newest requests carry an empty liveplace.
        assertNotNull(StandIn.lastRequest("getIndexData page=1&type=recommend&liveplace=南京市"));
        lastPageShown("getIndexData", "page=2&type=recommend&liveplace=南京市");
    }

    /**
     * Opening the ranking from the hub's second entry adds a default job filter. Brand and region
     * choices each reload the list with page reset to 1.
     */
    @Test
    public void browseTheContactRankingByJobBrandAndRegion() {
        AuthModuleActivity hub = open(AuthModuleActivity.class, null);
        // Lets the hub finish paging before leaving it, so its requests are complete when the
        // ranking starts.
        lastPageShown("getIndexData", "page=2&type=newest&liveplace=");
        hub.findViewById(R.id.authmodule_t2).performClick();
        AuthRankActivity rank = open(started(hub, AuthRankActivity.class));
        RecyclerView list = rank.findViewById(R.id.authrank_list);
        // Each filter field ends with a space when it holds a value. Here the job filter arrives
        // with one value and the other fields are empty.
        lastPageShown("getAuthRankData", "jobstr=故障维修 &system1str=&system2str=&brandstr=&page=2");
        assertEquals(3, list.getAdapter().getItemCount());
        rank.findViewById(R.id.authrank_brand).performClick();
        RecyclerView brands = rank.findViewById(R.id.authrank_brand_list);
        // The brand list gets its adapter only after its data arrives, so the wait checks for null
        // before counting the three brands.
        StandIn.await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 3);
        reloaded(list, () -> click(brands, "海湾"));
        // Choosing a brand adds its id followed by a space. The brand with id 12 gives
        // "brandstr=12 ".
        assertTrue(StandIn.lastRequest("getAuthRankData").endsWith("brandstr=12 &page=1"));
        rank.findViewById(R.id.authrank_region).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The region picker is chained: each choice opens the next level's list dialog, and the
        // empty await lets that dialog appear before the next choose reads the latest one.
        choose("江苏省");
        StandIn.await(() -> true);
        choose("南京市");
        StandIn.await(() -> true);
        reloaded(list, () -> choose("玄武区"));
        // The three region levels go out as separate fields, in the order province, city,
        // district.
        assertTrue(StandIn.lastRequest("getAuthRankData").contains("provincestr=江苏省&citystr=南京市&districtstr=玄武区"));
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, "张工");
        assertEquals(9001, started(rank, ServicerDetailActivity.class).getIntExtra("id", 0));
    }

    /**
     * Opening with a class of "more" sends no job filter, so only the brand field and page are
     * checked.
     */
    @Test
    public void removingAFilterChipRemovesOnlyItsOwnValue() {
        AuthRankActivity rank = open(new Intent(app(), AuthRankActivity.class).putExtra("type", "class").putExtra("value", "more"));
        RecyclerView list = rank.findViewById(R.id.authrank_list);
        lastPageShown("getAuthRankData", "brandstr=&page=2");
        rank.findViewById(R.id.authrank_brand).performClick();
        RecyclerView brands = rank.findViewById(R.id.authrank_brand_list);
        StandIn.await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 3);
        reloaded(list, () -> click(brands, "海湾"));
        rank.findViewById(R.id.authrank_brand).performClick();
        reloaded(list, () -> click(brands, "利达华信"));
        // Two chosen brands are joined in order of choice, each followed by a space: 12 then 1
        // gives "12 1 ".
        assertTrue(StandIn.lastRequest("getAuthRankData").endsWith("brandstr=12 1 &page=1"));
        View chips = rank.findViewById(R.id.authrank_prama_wrap);
        // Each chosen brand also appears as a chip. Tapping a chip removes only that brand's id:
        // dropping the second leaves "12 ", and dropping the first after it leaves the field
        // empty.
        reloaded(list, () -> click(chips, "利达华信"));
        assertTrue(StandIn.lastRequest("getAuthRankData").endsWith("brandstr=12 &page=1"));
        reloaded(list, () -> click(chips, "海湾"));
        assertTrue(StandIn.lastRequest("getAuthRankData").endsWith("brandstr=&page=1"));
    }

    /**
     * A verified servicer's card shows the brand block, dials directly from the call button, and
     * then offers a review in a dialog.
     */
    @Test
    public void contactAVerifiedServicerAndViewTheirAlbum() {
        ServicerDetailActivity card = servicer(9001);
        assertEquals("江苏省南京市", text(card, R.id.servicerdetail_address));
        assertEquals(View.VISIBLE, card.findViewById(R.id.servicerdetail_brand_block).getVisibility());
        RecyclerView reviews = card.findViewById(R.id.servicerdetail_ilist);
        StandIn.await(() -> reviews.getAdapter().getItemCount() == 3);
        card.findViewById(R.id.servicerdetail_call).performClick();
        // getNextStartedActivity removes the dial intent from the queue, so the next started()
        // call sees the review screen.
        assertEquals("tel:13912345678", shadowOf(card).getNextStartedActivity().getDataString());
        tapDialog("我要点评");
        Intent review = started(card, AuthCommentActivity.class);
        assertEquals("张工", review.getStringExtra("name"));
        // The review screen gets the card owner's user id as well as the card's name.
        assertEquals(10002, review.getIntExtra("userid", 0));
        card.findViewById(R.id.servicerdetail_addwx).performClick();
        StandIn.await(() -> "已向对方发送交换微信请求".equals(ShadowToast.getTextOfLatestToast()));
        // The exchange request records the card id under addCall.
        assertNotNull(StandIn.lastRequest("addCall id=9001"));
        ((ViewGroup) card.findViewById(R.id.servicerdetail_photos)).getChildAt(1).performClick();
        // Tapping the second album tile opens the banner with the card's two photos.
        assertEquals(2, started(card, ImageShowBannerActivity.class).getStringArrayExtra("photo").length);
    }

    /**
     * An unverified servicer hides the number until the user confirms a charge. The viewPhone
     * request carries the signed-in user and the card id, and only after it answers does the dial
     * intent start.
     */
    @Test
    public void callAnUnverifiedServicerAfterPayingCoins() {
        ServicerDetailActivity card = servicer(9003);
        card.findViewById(R.id.servicerdetail_sm).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        tapDialog("确定");
        StandIn.await(() -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals("tel:13712345678", shadowOf(card).getNextStartedActivity().getDataString());
        assertNotNull(StandIn.lastRequest("viewPhone userid=10001&authid=9003"));
    }

    /**
     * The agree count goes up by one on the first vouch: 36 becomes 37.
     */
    @Test
    public void vouchForAServicer() {
        ServicerDetailActivity card = servicer(9001);
        assertEquals("靠谱 36", text(card, R.id.servicerdetail_agree_t));
        card.findViewById(R.id.servicerdetail_agree).performClick();
        StandIn.await(() -> "靠谱 37".equals(text(card, R.id.servicerdetail_agree_t)));
    }

    /**
     * This card already holds the signed-in user's vouch, so the same tap withdraws it and the
     * count drops by one: 8 becomes 7.
     */
    @Test
    public void withdrawingAVouchGivenBeforeCountsDown() {
        ServicerDetailActivity card = servicer(9003);
        assertEquals("靠谱 8", text(card, R.id.servicerdetail_agree_t));
        card.findViewById(R.id.servicerdetail_agree).performClick();
        StandIn.await(() -> "靠谱 7".equals(text(card, R.id.servicerdetail_agree_t)));
    }

    /**
     * Signed in as the card's owner, the album shows two photos plus a last tile that adds one. A
     * picked image goes through the crop screen before upload, and the tile count grows from 3 to
     * 4.
     */
    @Test
    public void ownerAddsAndDeletesAlbumPhotosOnTheirCard() throws IOException {
        signInAs(10003);
        ServicerDetailActivity card = servicer(9003);
        ViewGroup photos = card.findViewById(R.id.servicerdetail_photos);
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(2).performClick();
        // The album picker uses request code 1.
        pick(card, 1, image("album.png"));
        crop(card);
        StandIn.await(() -> "上传成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.lastRequest("uploadAlbum").contains("userid=10003&id=9003 parts=albumphoto"));
        assertEquals(4, photos.getChildCount());
        photos.getChildAt(0).performClick();
        tapDialog("删除");
        StandIn.await(() -> photos.getChildCount() == 3);
        // Deleting sends the photo's server path rather than its index.
        assertNotNull(StandIn.lastRequest("deleteAlbum source=/uploads/album/90031.jpg"));
    }

    /**
     * This user id gets a recommend button on another user's card. The request carries the stored
     * token, the staff id, the card id and the card owner's id.
     */
    @Test
    public void staffRecommendsAServicer() {
        signInAs(13);
        ServicerDetailActivity card = servicer(9003);
        card.findViewById(R.id.servicerdetail_dangning).performClick();
        tapDialog("确定");
        StandIn.await(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StandIn.lastRequest("dnAuthentication token=ac5e2d9b&id=13&iid=9003&iiid=10003"));
    }

    /**
     * The copied link is the card's web page, with the card id 9001 as its i parameter.
     */
    @Test
    public void shareACardByCopyingItsLink() {
        ServicerDetailActivity card = servicer(9001);
        card.findViewById(R.id.servicerdetail_share).performClick();
        tapDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.appsite.example/index/connection/mbdetail?i=9001", clipboard.getText().toString());
    }

    /**
     * The "more" link becomes visible only after the card's reviews have loaded.
     */
    @Test
    public void readAllImpressionsAndWriteOne() {
        ServicerDetailActivity card = servicer(9001);
        StandIn.await(() -> card.findViewById(R.id.servicerdetail_ilist_more).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.servicerdetail_ilist_more).performClick();
        ImpressionListActivity impressions = open(started(card, ImpressionListActivity.class));
        StandIn.await(() -> find(impressions.findViewById(R.id.impressionlist_list), "沟通顺畅，按时到场。") != null);
        // The full list asks with limit=0, along with the card id and the card owner's user id.
        assertNotNull(StandIn.lastRequest("getComment id=9001&userid=10002&limit=0"));
        impressions.findViewById(R.id.impressionlist_comment).performClick();
        Intent review = started(impressions, AuthCommentActivity.class);
        assertEquals(9001, review.getIntExtra("id", 0));
        assertEquals("张工", review.getStringExtra("name"));
    }

    /**
     * The "more" link under the owner's activity opens a list that asks for all entries with
     * limit=0 by the owner's user id.
     */
    @Test
    public void readAnOwnersLatestActivityAndOpenOne() {
        ServicerDetailActivity card = servicer(9001);
        StandIn.await(() -> card.findViewById(R.id.servicerdetail_dlist_more).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.servicerdetail_dlist_more).performClick();
        AuthDynamicListActivity list = open(started(card, AuthDynamicListActivity.class));
        RecyclerView rows = list.findViewById(R.id.authdynamiclist_list);
        StandIn.await(() -> rows.getAdapter().getItemCount() == 3);
        assertNotNull(StandIn.lastRequest("getAuthDynamic limit=0&userid=10002"));
        tap(rows, "消防设施操作员考试报名流程详解");
        // A news row passes its id as a String extra, not an int.
        assertEquals("80417", started(list, NewsDetailActivity.class).getStringExtra("id"));
    }

    /**
     * Two star taps and a message go out in one request, together with the reviewer id, the card
     * id and the owner id.
     */
    @Test
    public void reviewAServicerWithStarsAndText() {
        AuthCommentActivity review = open(reviewIntent(9001, 10002));
        assertEquals("张工", text(review, R.id.authcomment_title));
        review.findViewById(R.id.authcomment_score_2).performClick();
        review.findViewById(R.id.authcomment_score_13).performClick();
        ((TextView) review.findViewById(R.id.authcomment_message)).setText("调试很专业，讲解也很清楚，推荐！");
        review.findViewById(R.id.authcomment_apply).performClick();
        StandIn.await(review::isFinishing);
        assertEquals("点评成功，稍后放出评论", ShadowToast.getTextOfLatestToast());
        // After tapping score_2 and score_13, the request holds s1=2, s2=5 and s3=3.
        assertTrue(StandIn.lastRequest("authComment").contains("id=10001&iid=9001&iiid=10002&message=调试很专业，讲解也很清楚，推荐！&s1=2&s2=5&s3=3"));
    }

    /**
     * Length is checked on the device before any request: 14 characters are refused with no
     * authComment request, and 15 pass.
     */
    @Test
    public void reviewTextLengthAndTheServersRefusal() {
        AuthCommentActivity review = open(reviewIntent(9003, 10003));
        TextView message = review.findViewById(R.id.authcomment_message);
        message.setText("一二三四五六七八九十一二三四");
        review.findViewById(R.id.authcomment_apply).performClick();
        assertEquals("评价不能少于15字", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest("authComment"));
        message.setText("一二三四五六七八九十一二三四五");
        review.findViewById(R.id.authcomment_apply).performClick();
        // The server refuses the second review, and the screen still finishes and shows the
        // server's message.
        StandIn.await(review::isFinishing);
        assertEquals("请不要在24小时内重复点评", ShadowToast.getTextOfLatestToast());
        // With user id -1, the review screen finishes during setup and shows its parameter error.
        signInAs(-1);
        AuthCommentActivity loggedOut = open(reviewIntent(9003, 10003));
        assertTrue(loggedOut.isFinishing());
        assertEquals("参数错误 或 还未认领", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Company card as a visitor: capital gets its unit, and the top address is cut after ten
     * characters with "..." added. The claim button is hidden because the company already has an
     * owner, and the review screen gets the owner's user id 10004.
     */
    @Test
    public void viewACompanyCallItAndOpenItsImpressions() {
        CompanyDetailActivity company = open(new Intent(app(), CompanyDetailActivity.class).putExtra("id", 9002));
        StandIn.await(() -> "安泰消防工程有限公司".equals(text(company, R.id.companydetail_name)));
        assertEquals("2000 万元", text(company, R.id.companydetail_capital));
        assertEquals("江苏省南京市玄武区中...", text(company, R.id.companydetail_address_top));
        assertEquals(2, ((RecyclerView) company.findViewById(R.id.companydetail_plist)).getAdapter().getItemCount());
        assertEquals(View.GONE, company.findViewById(R.id.companydetail_renling).getVisibility());
        company.findViewById(R.id.companydetail_call).performClick();
        assertEquals("tel:02584561234", shadowOf(company).getNextStartedActivity().getDataString());
        tapDialog("我要点评");
        assertEquals(10004, started(company, AuthCommentActivity.class).getIntExtra("userid", 0));
        StandIn.await(() -> company.findViewById(R.id.companydetail_ilist_more).getVisibility() == View.VISIBLE);
        company.findViewById(R.id.companydetail_ilist_more).performClick();
        // The impressions screen gets the company id under "servicerid", the same key the servicer
        // card uses.
        assertEquals(9002, started(company, ImpressionListActivity.class).getIntExtra("servicerid", 0));
        assertNotNull(StandIn.lastRequest("addCall id=9002"));
    }

    /**
     * Same album flow as the servicer card, with the same request code 1 and upload call, sending
     * the company id as id.
     */
    @Test
    public void ownerAddsAnAlbumPhotoToTheirCompany() throws IOException {
        signInAs(10004);
        CompanyDetailActivity company = company(9002);
        ViewGroup photos = company.findViewById(R.id.companydetail_photos);
        photos.getChildAt(2).performClick();
        pick(company, 1, image("companyalbum.png"));
        crop(company);
        StandIn.await(() -> "上传成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.lastRequest("uploadAlbum").contains("userid=10004&id=9002 parts=albumphoto"));
        assertEquals(4, photos.getChildCount());
    }

    /**
     * The product editor is started for a result. Feeding that result back to the company card
     * shows a toast and closes the card.
     */
    @Test
    public void ownerEditsAProductOfTheirCompany() {
        signInAs(10004);
        CompanyDetailActivity company = company(9002);
        RecyclerView products = company.findViewById(R.id.companydetail_plist);
        StandIn.await(() -> products.getChildCount() == 2);
        // The edit dialog opens from the product_info view inside the second product row, not from
        // the row itself.
        products.getChildAt(1).findViewById(R.id.product_info).performClick();
        tapDialog("编辑");
        Intent edit = shadowOf(company).getNextStartedActivityForResult().intent;
        AddAuthProductActivity form = open(edit);
        assertEquals("点型感烟探测器", text(form, R.id.addauthproduct_name));
        ((TextView) form.findViewById(R.id.addauthproduct_sloger)).setText("灵敏度高，误报少");
        form.findViewById(R.id.addauthproduct_apply).performClick();
        StandIn.await(form::isFinishing);
        // The row index goes out as position, so the second row sends position=1.
        assertTrue(StandIn.lastRequest("uploadProduct").contains("companyid=9002&position=1"));
        assertTrue(StandIn.lastRequest("uploadProduct").contains("sloger=灵敏度高，误报少"));
        // The form's result code is passed back unchanged; the company card reacts by finishing.
        shadowOf(company).receiveResult(edit, shadowOf(form).getResultCode(), null);
        assertEquals("操作成功，请重新进入！", ShadowToast.getTextOfLatestToast());
        assertTrue(company.isFinishing());
    }

    /**
     * A new custom tool goes out with p=-1, where deleting the tool at index 1 sends p=1.
     */
    @Test
    public void ownerAddsACustomToolToTheirCompany() {
        signInAs(10004);
        CompanyDetailActivity company = company(9002);
        company.findViewById(R.id.companydetail_diytool).performClick();
        AddAuthDiytoolActivity form = open(started(company, AddAuthDiytoolActivity.class));
        ((TextView) form.findViewById(R.id.addauthdiytool_name)).setText("检测预约");
        ((TextView) form.findViewById(R.id.addauthdiytool_link)).setText("https://www.antai-fire.example/check");
        form.findViewById(R.id.addauthdiytool_apply).performClick();
        StandIn.await(form::isFinishing);
        // The form finishes with result code 2144, the same code the product and tool delete paths
        // return.
        assertEquals(2144, shadowOf(form).getResultCode());
        String upload = StandIn.lastRequest("POST www /iciudtool");
        assertTrue(upload, upload.contains("c=9002&p=-1&") && upload.contains("link=https://www.antai-fire.example/check"));
    }

    /**
     * An unowned company shows the claim button. The claim form picks the license with request
     * code 2 and the authorization with request code 3, then sends both files plus a holder part.
     */
    @Test
    public void claimAnUnownedCompany() throws IOException {
        CompanyDetailActivity company = company(9004);
        company.findViewById(R.id.companydetail_renling).performClick();
        CompanyActSimpleActivity claim = open(started(company, CompanyActSimpleActivity.class));
        // The form loads its existing application first; the picks wait for that so its answer
        // cannot overwrite them.
        StandIn.await(() -> StandIn.lastRequest("getCompanyApply") != null);
        claim.findViewById(R.id.companyactsimple_license).performClick();
        pick(claim, 2, image("license.png"));
        claim.findViewById(R.id.companyactsimple_authorization).performClick();
        pick(claim, 3, image("authorization.png"));
        claim.findViewById(R.id.companyactsimple_apply).performClick();
        StandIn.await(claim::isFinishing);
        assertNotNull(started(claim, AuthenticationWaitActivity.class));
        assertTrue(StandIn.lastRequest("applyCompany").endsWith("companyid=9004 parts=license,authorization,holder"));
    }

    /**
     * The entry screen fills three statuses from separate answers; the company status is read
     * after the other two have arrived.
     */
    @Test
    public void seeMyCertificationStateAndApply() {
        AuthenticationActivity entry = open(AuthenticationActivity.class, null);
        StandIn.await(() -> "已实名".equals(text(entry, R.id.authentication_shiming_status)));
        StandIn.await(() -> "已认证".equals(text(entry, R.id.authentication_servicer_status)));
        assertEquals("未认证", text(entry, R.id.authentication_company_status));
        entry.findViewById(R.id.authentication_servicer).performClick();
        assertNotNull(started(entry, ServicerActActivity.class));
        entry.findViewById(R.id.authentication_company).performClick();
        assertNotNull(started(entry, CompanyActActivity.class));
    }

    /**
     * The new portrait is picked with request code 1 and cropped before the SMS code is sent. The
     * code is checked by its own request before the form is uploaded.
     */
    @Test
    public void updateMyServicerCertificationWithANewPortrait() throws IOException {
        ServicerActActivity form = open(ServicerActActivity.class, null);
        StandIn.await(() -> "李工程师".equals(text(form, R.id.serviceract_realname)));
        form.findViewById(R.id.serviceract_realface).performClick();
        pick(form, 1, image("portrait.png"));
        crop(form);
        form.findViewById(R.id.serviceract_send).performClick();
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) form.findViewById(R.id.serviceract_code)).setText("4821");
        form.findViewById(R.id.serviceract_apply).performClick();
        StandIn.await(form::isFinishing);
        // The wait screen is told where it came from, with 1 for the servicer form.
        assertEquals(1, started(form, AuthenticationWaitActivity.class).getIntExtra("where", 0));
        assertNotNull(StandIn.lastRequest("iconvcon m=13712345678&c=4821"));
        String upload = StandIn.lastRequest("servicerW");
        // A new portrait adds a realface part ahead of the holder part.
        assertTrue(upload, upload.contains("realname=李工程师") && upload.endsWith("parts=realface,holder"));
    }

    /**
     * A wrong code stops the upload with a toast and leaves the form open. The same form then
     * succeeds once the code is corrected, and with no new portrait it sends only the holder part.
     */
    @Test
    public void aWrongSmsCodeStopsTheApplicationUntilCorrected() {
        ServicerActActivity form = open(ServicerActActivity.class, null);
        StandIn.await(() -> "李工程师".equals(text(form, R.id.serviceract_realname)));
        ((TextView) form.findViewById(R.id.serviceract_code)).setText("0000");
        form.findViewById(R.id.serviceract_apply).performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StandIn.lastRequest("servicerW"));
        ((TextView) form.findViewById(R.id.serviceract_code)).setText("4821");
        form.findViewById(R.id.serviceract_apply).performClick();
        StandIn.await(form::isFinishing);
        assertTrue(StandIn.lastRequest("servicerW").endsWith("parts=holder"));
    }

    /**
     * Deleting a product asks for confirmation first, while deleting a custom tool finishes
     * without a dialog. Both end with result code 2144, and each request names the company and the
     * index given in the intent.
     */
    @Test
    public void ownerDeletesAProductAndACustomTool() {
        signInAs(10004);
        AddAuthProductActivity product = open(new Intent(app(), AddAuthProductActivity.class).putExtra("companyid", 9002)
                .putExtra("position", 0).putExtra("imgpath", "https://new.company.example/uploads/product/90021.jpg").putExtra("name", "JB-QB-GST200报警主机"));
        product.findViewById(R.id.addauthproduct_delete).performClick();
        tapDialog("删除");
        StandIn.await(product::isFinishing);
        assertEquals(2144, shadowOf(product).getResultCode());
        assertNotNull(StandIn.lastRequest("deleteProduct position=0&authcode=ac5e2d9b&userid=10004&companyid=9002"));
        AddAuthDiytoolActivity tool = open(new Intent(app(), AddAuthDiytoolActivity.class).putExtra("companyid", 9002)
                .putExtra("toolindex", 1).putExtra("name", "在线报修").putExtra("link", "https://www.antai-fire.example/repair"));
        tool.findViewById(R.id.addauthdiytool_delete).performClick();
        StandIn.await(tool::isFinishing);
        assertEquals(2144, shadowOf(tool).getResultCode());
        assertNotNull(StandIn.lastRequest("POST www /icddtool ut=ut7f3a9c2e5b8d41f6&c=9002&p=1"));
    }

    /**
     * The form loads the company's current application and the review reason. Deleting the first
     * certificate goes to the server at once, before the form is submitted again.
     */
    @Test
    public void editMyCompanyCertificationAndDropACertificate() {
        CompanyActActivity form = open(CompanyActActivity.class, null);
        StandIn.await(() -> "安泰消防工程有限公司".equals(text(form, R.id.companyact_realname)));
        assertEquals("审核建议：请上传清晰的营业执照", text(form, R.id.companyact_reason));
        ViewGroup certificates = form.findViewById(R.id.companyact_zs_wrap);
        certificates.getChildAt(0).performClick();
        tapDialog("删除");
        StandIn.await(() -> certificates.getChildCount() == 1);
        // type=1 goes out with the certificate's server path.
        assertNotNull(StandIn.lastRequest("deleteCompanyImgOnline type=1&source=/uploads/company/9002/zs1.jpg"));
        form.findViewById(R.id.companyact_apply).performClick();
        StandIn.await(form::isFinishing);
        assertNotNull(started(form, AuthenticationWaitActivity.class));
        assertTrue(StandIn.lastRequest("uploadCompany").contains("legalperson=王建国"));
    }

    // ---- helpers shared with DynamicScreensTest ----

    /** Waits for the page after the last one, which a list that fits on the screen asks for at once. */
    static void lastPageShown(String call, String tail) {
        // Two waits in order: first the request for the page after the last must go out, then the
        // list's "暂无更多" toast must show. The request check alone would pass before the answer
        // arrives.
        StandIn.await(() -> {
            String request = StandIn.lastRequest(call);
            return request != null && request.endsWith(tail);
        });
        StandIn.await(() -> "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The application Robolectric made for this test; its preferences and cache directory are
     * reset between tests.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the screen through create, start and resume and makes it visible, so its views
     * are laid out and its first requests have gone out when this returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores another sign-in, as the sign-in screen would for that user (-1: signed out). */
    static void signInAs(int userid) {
        // commit() writes synchronously, so a screen opened right after reads the new id.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userid", String.valueOf(userid)).commit();
    }

    /**
     * Takes the next intent from the screen's queue of started activities, so each call consumes
     * one, and successive calls check starts in the order they happened.
     */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity screen, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in tree order that returns the first TextView whose whole text equals the
     * given string, or null. A match is never partial, and a ViewGroup's own text is not checked.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text, or the nearest parent that takes taps. */
    static void click(View root, String text) {
        // Walks up from the matching text until a view with a click listener is found. If no
        // ancestor has one, the top view is clicked.
        View target = find(root, text);
        assertNotNull("no " + text, target);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Taps as click does, then lets the screen settle. */
    static void tap(View root, String text) {
        click(root, text);
        // The condition is already true, so this wait only lets pending work run before the test
        // goes on.
        StandIn.await(() -> true);
    }

    /** Runs an action that reloads the list, then waits until the answer has been put in it. */
    private static void reloaded(RecyclerView list, Runnable action) {
        // The observer is added after the action has run, and it waits for the next full-change
        // notification. Only onChanged sets the flag, so an adapter that notifies item ranges
        // alone would never end the wait.
        action.run();
        boolean[] changed = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        StandIn.await(() -> changed[0]);
    }

    static void tapDialog(String text) {
        // A dialog must be showing; the text is looked up in its whole decor view, so buttons and
        // list rows can both be tapped.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Chooses an item of the list dialog on top. */
    static void choose(String text) {
        // Items are matched by toString. The click passes a null view and uses the position as id:
        // the third item is clicked as position 2 with id 2.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static Uri image(String name) throws IOException {
        // Writes a 40 by 30 PNG into the cache directory, replacing any earlier file of that name,
        // and returns a file Uri.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker the screen opened, as the system picker does. */
    static void pick(Activity screen, int requestCode, Uri image) {
        // Checks that the screen asked for ACTION_GET_CONTENT with the expected request code, then
        // returns RESULT_OK with the image as the data Uri, the way a picker answers.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Runs the crop screen the app started and hands its result back. */
    static void crop(Activity screen) {
        // The crop intent is taken from the screen's queue and run as a real crop activity. The
        // test expects that activity to have set RESULT_OK by the end of setup, and its result
        // intent is handed back with the same request intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(screen).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * The card counts as loaded once both the review list and the activity list have adapters,
     * since both are set from the card's answer.
     */
    private static ServicerDetailActivity servicer(int id) {
        ServicerDetailActivity card = open(new Intent(app(), ServicerDetailActivity.class).putExtra("id", id));
        StandIn.await(() -> ((RecyclerView) card.findViewById(R.id.servicerdetail_ilist)).getAdapter() != null
                && ((RecyclerView) card.findViewById(R.id.servicerdetail_dlist)).getAdapter() != null);
        return card;
    }

    /**
     * Same loaded test as for a servicer card, using the company card's review and activity lists.
     */
    private static CompanyDetailActivity company(int id) {
        CompanyDetailActivity company = open(new Intent(app(), CompanyDetailActivity.class).putExtra("id", id));
        StandIn.await(() -> ((RecyclerView) company.findViewById(R.id.companydetail_ilist)).getAdapter() != null
                && ((RecyclerView) company.findViewById(R.id.companydetail_dlist)).getAdapter() != null);
        return company;
    }

    private static Intent reviewIntent(int id, int userid) {
        // The name extra follows the id: 9001 gets one name and any other id gets the other.
        return new Intent(app(), AuthCommentActivity.class).putExtra("id", id).putExtra("name", id == 9001 ? "张工" : "李工程师").putExtra("userid", userid);
    }
}
