/*
 * Tests the column article, in-app web pages, the shop advert, the image viewers and the download
 * screen under Robolectric. Each test builds the activity with the extras its callers send, then
 * reads the URL the WebView shadow loaded, calls the page's "Blink" JavaScript bridge by
 * reflection as the page's script would, and checks the intents started, the toasts and the Glide
 * requests. setUp starts StandIn and clears its log but does not sign in, so the sign-in test
 * first takes the signed-out path. Several helpers come from NewsScreensTest and
 * SearchScreensTest.
 */
package dn.roc.fire114;

import static dn.roc.fire114.NewsScreensTest.glideModel;
import static dn.roc.fire114.NewsScreensTest.text;
import static dn.roc.fire114.SearchScreensTest.assertStarted;
import static dn.roc.fire114.SearchScreensTest.copyLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.request.SingleRequest;

import dn.roc.fire114.activity.AdverDnfireActivity;
import dn.roc.fire114.activity.CompanyDetailActivity;
import dn.roc.fire114.activity.DnArticleActivity;
import dn.roc.fire114.activity.DownloadModeActivity;
import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.activity.ImageShowBannerActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.ProductActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.UpdateIdCardActivity;
import dn.roc.fire114.activity.WapDetailActivity;
import dn.roc.fire114.common.GlideWatermark;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The column article, in-app web pages, the shop advert, the image viewers and the app download screen. */
@RunWith(RobolectricTestRunner.class)
public class WebImageScreensTest {

    @Before
    public void setUp() {
        // Must run before any screen is built, as the app reads its base URLs from what this sets.
        StandIn.start();
        // An empty log lets lastRequest match only this test's requests.
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        // Lets calls and image loads end within this test, so none lands in the next one.
        StandIn.settle();
    }

    @Test
    public void readAColumnArticleAndFollowItsLinks() throws Exception {
        // The article id is passed as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DnArticleActivity.class).putExtra("id", "5521");
        DnArticleActivity article = Robolectric.buildActivity(DnArticleActivity.class, intent).setup().get();
        // The title is filled only when the article request is answered.
        StandIn.await(() -> text(article, R.id.dnarticle_title).length() > 0);
        // The header comes from the articles API with the id as a_id.
        assertEquals("GET articles /mobile/article.php act=detail&action=getarticleAndroid&a_id=5521", StandIn.lastRequest("article.php"));
        // Title, date and author are joined with spaces so one assertion checks all three fields.
        assertEquals("消防专栏：如何选购家用灭火器 2024-05-06 消防专栏", text(article, R.id.dnarticle_title) + " "
                + text(article, R.id.dnarticle_addtime) + " " + text(article, R.id.dnarticle_author));
        WebView body = article.findViewById(R.id.dnarticle_detail);
        // The body is a web page of its own, loaded from a separate detail URL with the same id.
        assertEquals("https://www.articles.example/mobile/article.php?act=detail&action=getarticledetailAndroid&a_id=5521",
                shadowOf(body).getLastLoadedUrl());
        Method blink = bridge(body, "blink", String.class, String.class);
        // Type "article" opens another column article with the id the script passes.
        blink.invoke(shadowOf(body).getJavascriptInterface("Blink"), "5530", "article");
        assertStarted(article, DnArticleActivity.class, "5530");
        // Type "image" gets a path relative to the site, which the screen resolves against the
        // articles host.
        blink.invoke(shadowOf(body).getJavascriptInterface("Blink"), "/images/5521-2.jpg", "image");
        assertEquals("https://www.articles.example/images/5521-2.jpg", shadowOf(article).getNextStartedActivity().getStringExtra("url"));
        // The copied share link is the article's http address, not the detail URL the body loaded.
        assertEquals("http://www.articles.example/mobile/article.php?act=detail&a_id=5521", copyLink(article, R.id.dnarticle_share));
    }

    @Test
    public void openAWebPageAndItsNativeLinks() throws Exception {
        WapDetailActivity page = openPage(new Intent().putExtra("linkpath", "https://www.portal.example/vote/12"));
        WebView web = page.findViewById(R.id.wapdetail_detail);
        // The page loads the linkpath extra as given.
        assertEquals("https://www.portal.example/vote/12", shadowOf(web).getLastLoadedUrl());
        Object js = shadowOf(web).getJavascriptInterface("Blink");
        // A relative image path from this page is resolved against the app.example host before the
        // viewer opens.
        bridge(web, "blink", String.class, String.class).invoke(js, "/uploads/vote/12.jpg", "image");
        Intent image = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://app.example/uploads/vote/12.jpg", image.getStringExtra("url"));
        // The servicer, company and product calls each open a native detail screen for the id the
        // script passes.
        bridge(web, "toservicer", int.class).invoke(js, 9001);
        Intent servicer = shadowOf(page).getNextStartedActivity();
        assertEquals(ServicerDetailActivity.class.getName(), servicer.getComponent().getClassName());
        assertEquals(9001, servicer.getIntExtra("id", 0));
        bridge(web, "tocompany", int.class).invoke(js, 9003);
        assertEquals(CompanyDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        bridge(web, "toProduct", int.class).invoke(js, 5);
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // A product opened from a page carries type "activity".
        assertEquals("activity", product.getStringExtra("type"));
        bridge(web, "torealname").invoke(js);
        // torealname opens the ID card screen with no extra id.
        assertStarted(page, UpdateIdCardActivity.class, null);
        bridge(web, "showtoast", String.class).invoke(js, "投票成功");
        // showtoast shows the script's text as a toast.
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatNeedsASignInGetsTheTokenOrSendsToLogin() {
        // needlogin=1 asks for a signed-in user, and the link ends in ut= for the token to be
        // appended.
        Intent needLogin = new Intent().putExtra("linkpath", "https://www.portal.example/welfare?ut=").putExtra("needlogin", 1);
        WapDetailActivity signedOut = openPage(needLogin);
        // Signed out, the page finishes and sends the user to the login screen.
        assertTrue(signedOut.isFinishing());
        assertStarted(signedOut, LoginActivity.class, null);

        StandIn.signIn();
        WapDetailActivity page = openPage(needLogin);
        // Signed in, the user's token is appended after ut= before the page loads.
        assertEquals("https://www.portal.example/welfare?ut=ut7f3a9c2e5b8d41f6",
                shadowOf((WebView) page.findViewById(R.id.wapdetail_detail)).getLastLoadedUrl());
    }

    @Test
    public void visitThePartnerShopAdvert() {
        AdverDnfireActivity advert = Robolectric.buildActivity(AdverDnfireActivity.class).setup().get();
        advert.findViewById(R.id.adverdnfire_btn173).performClick();
        // The button shows a toast and hands the shop's category page to the browser through
        // ACTION_VIEW.
        assertEquals("正在打开...", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(advert).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.shop.example/mobile/category.php?c_id=16", browser.getDataString());
        advert.findViewById(R.id.adverdnfire_phone73).performClick();
        // Each phone button starts a tel: intent with its number.
        assertEquals("tel:4000000000", shadowOf(advert).getNextStartedActivity().getDataString());
        advert.findViewById(R.id.adverdnfire_c1).performClick();
        assertEquals("tel:13800000001", shadowOf(advert).getNextStartedActivity().getDataString());
        // Sharing the advert copies the shop's home address.
        assertEquals("https://www.shop.example", copyLink(advert, R.id.adverdnfire_share));
        advert.findViewById(R.id.adverdnfire_back).performClick();
        // The back button finishes the screen.
        assertTrue(advert.isFinishing());
    }

    @Test
    public void viewAnImageFullScreenPlainOrWatermarked() throws Exception {
        ImageShowActivity plain = showImage(new Intent().putExtra("url", "https://new.portal.example/uploads/zx/80417-2.jpg"));
        View photo = plain.findViewById(R.id.imageshow_image);
        // The viewer loads the url extra as is into its image view.
        assertTrue(glideModel(photo).contains("model=https://new.portal.example/uploads/zx/80417-2.jpg,"));
        // Without the water extra no watermark transformation is applied.
        assertTrue(transformations(photo).stream().noneMatch(t -> t instanceof GlideWatermark));
        plain.findViewById(R.id.imageshow_close).performClick();
        assertTrue(plain.isFinishing());
        // the AI chat sends water=1
        ImageShowActivity chat = showImage(new Intent().putExtra("url", "https://img.quizapp.example/chat/1.jpg").putExtra("water", 1));
        // water=1 adds the watermark transformation to the Glide request.
        assertTrue(transformations(chat.findViewById(R.id.imageshow_image)).stream().anyMatch(t -> t instanceof GlideWatermark));
    }

    @Test
    public void swipeThroughAnAlbum() {
        String[] photos = {"https://img.quizapp.example/album/9001-1.jpg", "https://img.quizapp.example/album/9001-2.jpg",
                "https://img.quizapp.example/album/9001-3.jpg"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowBannerActivity.class).putExtra("photo", photos);
        ImageShowBannerActivity album = Robolectric.buildActivity(ImageShowBannerActivity.class, intent).setup().get();
        ViewPager2 pager = album.findViewById(R.id.imageshowbanner_wrap);
        // The pager holds one page per URL in the photo extra.
        assertEquals(3, pager.getAdapter().getItemCount());
        // Waits until the first photo's page is resumed with its image requested.
        StandIn.await(() -> shownPhoto(album).contains(photos[0]));
        // false switches pages without scrolling animation, so page 2 is resumed at once.
        pager.setCurrentItem(2, false);
        StandIn.await(() -> shownPhoto(album).contains(photos[2]));
        album.findViewById(R.id.imageshowbanner_close).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void getTheAppAsksForStorageOrOpensTheBrowser() {
        DownloadModeActivity download = Robolectric.buildActivity(DownloadModeActivity.class).setup().get();
        // without storage permission nothing is downloaded: the permissions are asked for (request 99)
        download.findViewById(R.id.downloadmode_down1).performClick();
        // Tapping the first download button asks for permissions instead of downloading.
        ShadowActivity.PermissionsRequest asked = shadowOf(download).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        // The second permission asked for is external storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
        // The progress area stays hidden while permission is missing.
        assertTrue(download.findViewById(R.id.downloadmode_progress_wrap).getVisibility() != View.VISIBLE);
        // a lasting refusal offers the settings
        download.onRequestPermissionsResult(99, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denials the app treats as permanent open EasyPermissions' settings dialog, started
        // through its holder activity.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(download).getNextStartedActivity().getComponent().getClassName());

        download.findViewById(R.id.downloadmode_down2).performClick();
        // The second button shows a toast and opens the APK's address in the browser.
        assertEquals("正在跳转...", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://new.downloads.example/app/fire114.apk", browser.getDataString());
        // The screen finishes after handing off to the browser.
        assertTrue(download.isFinishing());
    }

    private static WapDetailActivity openPage(Intent extras) {
        // The extras are copied into an explicit intent so tests pass only what the page needs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WapDetailActivity.class, intent).setup().get();
    }

    private static ImageShowActivity showImage(Intent extras) {
        // Built the same way as openPage, for the single-image viewer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    /** A method of the page's "Blink" bridge, called as the page's script would. */
    private static Method bridge(WebView web, String name, Class<?>... types) throws Exception {
        // getMethod finds only public methods; setAccessible lets invoke work even if the bridge's
        // class is not public.
        Method method = shadowOf(web).getJavascriptInterface("Blink").getClass().getMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    private static java.util.Collection<?> transformations(View view) throws Exception {
        // Glide keeps the view's request under this tag; its options field is private, hence the
        // reflection.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field options = SingleRequest.class.getDeclaredField("requestOptions");
        options.setAccessible(true);
        // getTransformations maps a resource class to its transformation; only the transformations
        // are returned.
        return ((com.bumptech.glide.request.BaseRequestOptions<?>) options.get(request)).getTransformations().values();
    }

    private static String shownPhoto(Activity album) {
        StringBuilder shown = new StringBuilder();
        // ViewPager2 keeps neighbouring pages' fragments too, so only resumed ones with a view
        // count as shown.
        for (Fragment page : ((ImageShowBannerActivity) album).getSupportFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null) {
                shown.append(glideModel(page.getView().findViewById(R.id.imageshowbanner_image)));
            }
        }
        // The Glide models of the shown pages are concatenated, so callers check with contains.
        return shown.toString();
    }
}
