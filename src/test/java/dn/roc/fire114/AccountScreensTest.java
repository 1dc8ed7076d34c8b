/*
 * Robolectric tests that drive the account, profile, letter, list and points activities through
 * their real views, by typing into fields and performing clicks, then check toasts, started
 * intents, the "userInfo" preferences and the request strings recorded by StandIn. Every test
 * starts StandIn and clears its request log first, and StandIn.settle runs after every test.
 * Screens are built with open, which copies the caller's extras into an intent aimed at the
 * screen, and are read through helpers that search the shown view tree for text. Results that
 * depend on an answer are read only after StandIn.await has been given a condition showing the
 * screen reacted. next pops the next started intent and checks its target class, so a test that
 * expects several starts checks them in the order they happened.
 */
package dn.roc.fire114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.*;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.fragment.MicroFragment;

/**
 * The account and profile screens: sign-in, settings, profiles, letters, the user's own lists and points,
 * each job run against the backend stand-in from the screen a user starts it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every row of the sample lists is laid out
public class AccountScreensTest {

    /**
     * Runs before every test, so each test begins with StandIn started and an empty request log.
     */
    @Before
    public void setUp() {
        StandIn.start();
        // The clear is what makes requests().isEmpty() and assertNull(lastRequest(...)) mean that
        // nothing of that kind was sent during the current test.
        StandIn.clearRequests();
    }

    /**
     * Also called directly inside some tests, to settle StandIn before checking rows or fields
     * that depend on answers that may still be outstanding.
     */
    @After
    public void answerEverything() {
        StandIn.settle();
    }

    // ---- sign-in, registration, password reset ----

    @Test
    public void signInBySmsCodeStoresTheSession() {
        // Passing null gives open an intent with no extras, so the screen starts from its
        // defaults.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.msglogin_mobile, "13800138000");
        // The terms box must be ticked before asking for a code;
        // loginFormsRefuseBadInputAndRouteUnknownNumbers shows an unticked box stops the code
        // request with 请先同意以下条款.
        login.findViewById(R.id.login_check).performClick();
        login.findViewById(R.id.msglogin_getCode).performClick();
        // The send-success toast shows the code request was answered before the code is typed.
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.msglogin_code, "1234");
        login.findViewById(R.id.msglogin_action).performClick();
        // The screen finishing is the sign that the login answer was handled; only then are the
        // stored session values read.
        StandIn.await(login::isFinishing);
        // The session is kept as three string keys, utoken, userid and authcode, in the "userInfo"
        // preferences that prefs reads.
        assertEquals("ut7f3a9c2e5b8d41f6", prefs().getString("utoken", ""));
        assertEquals("10001", prefs().getString("userid", ""));
        assertEquals("ac5e2d9b", prefs().getString("authcode", ""));
        // The recorded request ends with the mobile, the four-digit code and the fixed channel
        // value android, in that order.
        assertTrue(StandIn.lastRequest("/usr2alh").endsWith("m=13800138000&c=1234&ch=android"));
        // Once a session is stored, a fresh login screen finishes itself during setup, so
        // isFinishing is already true when open returns.
        assertTrue(open(LoginActivity.class, null).isFinishing()); // signed in: the gate closes at once
    }

    @Test
    public void signInByPasswordStoresTheUser() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_mobile, "13800138000");
        type(login, R.id.login_pwd, "fire114pwd");
        login.findViewById(R.id.login_action).performClick();
        StandIn.await(login::isFinishing);
        assertEquals("10001", prefs().getString("userid", ""));
        // contains rather than endsWith, so any parameters sent after pwd do not affect the check.
        assertTrue(StandIn.lastRequest("user.php").contains("action=androidloginmorestatus&mobile=13800138000&pwd=fire114pwd"));
    }

    @Test
    public void registerThenLandOnLoginWithTheNumber() {
        LoginActivity login = open(LoginActivity.class, null);
        // Register, forget and login are panels of the same activity; after success the login
        // panel is shown again and the number carried into it.
        login.findViewById(R.id.toRegister_btn).performClick();
        type(login, R.id.register_mobile, "13700137000");
        login.findViewById(R.id.register_getCode).performClick();
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.register_code, "246810");
        type(login, R.id.register_pwd1, "newpass1");
        type(login, R.id.register_pwd2, "newpass1");
        login.findViewById(R.id.register_action).performClick();
        // Success is seen as the login panel becoming shown, and the registered number is then
        // copied into login_mobile.
        StandIn.await(() -> login.findViewById(R.id.login_wrap).isShown());
        assertEquals("13700137000", text(login, R.id.login_mobile));
        // lastRequest is given a piece of the recorded request text, here an action value, and the
        // checks then look at the rest of that string.
        assertTrue(StandIn.lastRequest("action=androidsendcode").contains("mobile=13700137000"));
        assertTrue(StandIn.lastRequest("action=androidregister").endsWith("mobile=13700137000&code=246810&pwd=newpass1"));
    }

    @Test
    public void resetForgottenPasswordThenLandOnLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.toForget_btn).performClick();
        type(login, R.id.forget_mobile, "13800138000");
        login.findViewById(R.id.forget_getCode).performClick();
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.forget_code, "135790");
        type(login, R.id.forget_pwd1, "another1");
        type(login, R.id.forget_pwd2, "another1");
        login.findViewById(R.id.forget_action).performClick();
        StandIn.await(() -> login.findViewById(R.id.login_wrap).isShown());
        // The final toast and the prefilled login number together show the reset completed and
        // handed over to login.
        assertEquals("修改成功，跳转登录", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", text(login, R.id.login_mobile));
        assertTrue(StandIn.lastRequest("action=androidforget").endsWith("code=135790&pwd=another1"));
    }

    @Test
    public void readTermsAndCopySupportId() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_yonghuxiexi).performClick();
        // The two terms links open NewsDetailActivity with fixed article ids passed as string
        // extras, 77176 for one and 77175 for the other.
        assertStarted(login, NewsDetailActivity.class, "id", "77176");
        login.findViewById(R.id.login_yinsizhengce).performClick();
        assertStarted(login, NewsDetailActivity.class, "id", "77175");
        login.findViewById(R.id.login_contact).performClick();
        // The contact link opens a dialog; tapping its copy button puts the support id on the
        // clipboard.
        clickIn(dialog(), "一键复制");
        assertEquals("support_helper01", clipboard());
    }

    @Test
    public void loginFormsRefuseBadInputAndRouteUnknownNumbers() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.msglogin_mobile, "13800138000");
        login.findViewById(R.id.msglogin_getCode).performClick();
        // No terms tick yet, so the code request is refused locally with the terms toast.
        assertEquals("请先同意以下条款", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_check).performClick();
        type(login, R.id.msglogin_code, "123");
        login.findViewById(R.id.msglogin_action).performClick();
        // A three-digit code is refused, whereas the successful SMS sign-in sent the four-digit
        // 1234.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // 1380013800 has ten digits, one short of 13800138000, and is refused as a bad format.
        type(login, R.id.login_mobile, "1380013800");
        login.findViewById(R.id.login_action).performClick();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        // type sets text even on fields of hidden panels, so the register form is filled without
        // switching to it.
        type(login, R.id.register_mobile, "13700137000");
        type(login, R.id.register_code, "246810");
        type(login, R.id.register_pwd1, "newpass1");
        type(login, R.id.register_pwd2, "newpass2");
        login.findViewById(R.id.register_action).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the refusals above reached StandIn; each was stopped on the screen itself.
        assertTrue(StandIn.requests().isEmpty());
        // a number the server does not know is moved to the register panel
        type(login, R.id.login_mobile, "13600136000");
        type(login, R.id.login_pwd, "fire114pwd");
        login.findViewById(R.id.login_action).performClick();
        StandIn.await(() -> login.findViewById(R.id.register_wrap).isShown());
        assertEquals("13600136000", text(login, R.id.register_mobile));
        // The default "-1" is returned when no userid is stored, so this proves the failed login
        // stored no user.
        assertEquals("-1", prefs().getString("userid", "-1"));
    }

    // ---- account settings ----

    @Test
    public void editNicknameSavesTheAccount() {
        // Without StandIn.signIn this screen finishes at once with 请重新登录同步信息, as
        // accountSettingsNeedASessionAndANickname shows.
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        // The masked number keeps the first three and last four digits of 13800138000, giving 138
        // and 8000 with four stars between.
        StandIn.await(() -> shows(set, "138****8000"));
        assertEquals("消防小王", text(set, R.id.mycommonset_name));
        assertTrue(shows(set, "未实名"));
        type(set, R.id.mycommonset_name, "小王师傅");
        set.findViewById(R.id.mycommonset_save).performClick();
        StandIn.await(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        String save = StandIn.lastRequest("/authentication/updateCommonSet");
        // The request text is the failure message; with no new avatar the multipart parts list is
        // only holder.
        assertTrue(save, save.contains("authcode=ac5e2d9b&userid=10001&name=小王师傅") && save.endsWith("parts=holder"));
    }

    @Test
    public void newAvatarIsCroppedAndUploaded() throws Exception {
        StandIn.signIn();
        // Storage permissions are granted before the face tap, and the next started activity is
        // then taken to be the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "138****8000"));
        set.findViewById(R.id.mycommonset_face).performClick();
        Intent picker = shadowOf(set).getNextStartedActivity();
        // picture writes a small PNG into the cache directory and its file Uri is returned as the
        // picker's result.
        shadowOf(set).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
        // The picked image must lead to a UCropActivity start; that activity is then really built
        // so its own result code and intent are fed back.
        Intent crop = next(set, com.yalantis.ucrop.UCropActivity.class);
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop).setup().get();
        shadowOf(set).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        set.findViewById(R.id.mycommonset_save).performClick();
        StandIn.await(set::isFinishing);
        // With a cropped avatar the parts list becomes imgpath,holder, compared with holder alone
        // when only the name changes.
        assertTrue(StandIn.lastRequest("/authentication/updateCommonSet").endsWith("parts=imgpath,holder"));
    }

    @Test
    public void logOutClearsTheSession() {
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "138****8000"));
        set.findViewById(R.id.mycommonset_loginout).performClick();
        assertTrue(set.isFinishing());
        // After logging out, getUseridSimple reads -1 and getUserToken reads "0", the values for
        // no session.
        assertEquals(-1, UserFunction.getUseridSimple(set));
        assertEquals("0", UserFunction.getUserToken(set));
    }

    @Test
    public void changeBoundMobileReturnsTheNewNumberToSettings() {
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "138****8000"));
        set.findViewById(R.id.mycommonset_changeMb).performClick();
        Intent toChange = shadowOf(set).getNextStartedActivity();
        // The settings screen passes the current full number as the mobile extra.
        assertEquals("13800138000", toChange.getStringExtra("mobile"));
        // Built from the started intent itself, so the change screen receives exactly the extras
        // the settings screen sent.
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, toChange).setup().get();
        type(change, R.id.changemobile_old_mobile, "13800138000");
        type(change, R.id.changemobile_new_mobile, "13900139000");
        change.findViewById(R.id.changemobile_getCode).performClick();
        StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.changemobile_code, "5678");
        change.findViewById(R.id.changemobile_action).performClick();
        StandIn.await(change::isFinishing);
        // 199 is the result code the change screen finishes with on success.
        assertEquals(199, shadowOf(change).getResultCode());
        // The code goes to the new number, sent together with the session token.
        assertTrue(StandIn.lastRequest("/iugvcsms").endsWith("m=13900139000&u=ut7f3a9c2e5b8d41f6"));
        assertTrue(StandIn.lastRequest("/iucgmbbt").endsWith("o=13800138000&n=13900139000&c=5678&t=ut7f3a9c2e5b8d41f6"));
        // Feeding the result back with the same 199 makes settings show the new masked number, 139
        // and 9000 from 13900139000.
        shadowOf(set).receiveResult(toChange, 199, shadowOf(change).getResultIntent());
        assertTrue(shows(set, "139****9000"));
    }

    @Test
    public void changeMobileChecksNumbersAndCodeBeforeSending() {
        StandIn.signIn();
        Intent intent = new Intent().putExtra("mobile", "13800138000");
        ChangeMobileActivity change = open(ChangeMobileActivity.class, intent);
        // The old number must equal the mobile extra; 13800138001 differs in its last digit and is
        // refused before any code is requested.
        type(change, R.id.changemobile_old_mobile, "13800138001");
        type(change, R.id.changemobile_new_mobile, "13900139000");
        change.findViewById(R.id.changemobile_getCode).performClick();
        assertEquals("原号码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.changemobile_old_mobile, "13800138000");
        // 2390013900 has ten digits and does not start with 1, and is refused as a bad new number.
        type(change, R.id.changemobile_new_mobile, "2390013900");
        change.findViewById(R.id.changemobile_action).performClick();
        assertEquals("新号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(change, R.id.changemobile_new_mobile, "13900139000");
        // A three-digit code is refused, while the successful change used the four-digit 5678.
        type(change, R.id.changemobile_code, "567");
        change.findViewById(R.id.changemobile_action).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // All three refusals happened on the screen; nothing was sent.
        assertTrue(StandIn.requests().isEmpty());
    }

    @Test
    public void realNameUploadsTheMissingIdCardSide() throws Exception {
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "未实名"));
        set.findViewById(R.id.mycommonset_shiming).performClick();
        UpdateIdCardActivity card = Robolectric.buildActivity(UpdateIdCardActivity.class, next(set, UpdateIdCardActivity.class)).setup().get();
        // The apply tap is made only after the view updateidcard_sfz_z_t is shown, and it is
        // refused until the reverse side is picked.
        StandIn.await(() -> card.findViewById(R.id.updateidcard_sfz_z_t).isShown());
        card.findViewById(R.id.updateidcard_apply).performClick();
        assertEquals("请上传身份证反面", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.updateidcard_sfz_f).performClick();
        // The reverse-side picker result is a file Uri, like the avatar picture.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("back.png"))));
        card.findViewById(R.id.updateidcard_apply).performClick();
        StandIn.await(card::isFinishing);
        assertNotNull(next(card, AuthenticationWaitActivity.class));
        // Only the reverse side sfzf is in the parts list, beside holder, after the token
        // parameter.
        assertTrue(StandIn.lastRequest("/index/Connection/servicerW").endsWith("u=ut7f3a9c2e5b8d41f6 parts=sfzf,holder"));
    }

    @Test
    public void realNameNeedsASessionAndAServicerProfile() {
        // Signed out, the screen finishes during setup with the re-login toast.
        UpdateIdCardActivity signedOut = open(UpdateIdCardActivity.class, null);
        assertTrue(signedOut.isFinishing());
        assertEquals("请重新登录同步信息", ShadowToast.getTextOfLatestToast());
        // StandIn answers for user 10002 lead to the toast that asks the user to settle in first,
        // and the screen finishes.
        signInAs(10002);
        UpdateIdCardActivity card = open(UpdateIdCardActivity.class, null);
        StandIn.await(card::isFinishing);
        assertEquals("先入驻，后实名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSettingsNeedASessionAndANickname() {
        MyCommonSetActivity signedOut = open(MyCommonSetActivity.class, null);
        assertTrue(signedOut.isFinishing());
        assertEquals("请重新登录同步信息", ShadowToast.getTextOfLatestToast());
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "138****8000"));
        // An empty nickname is refused with a toast; no save request is made and the screen stays
        // open.
        type(set, R.id.mycommonset_name, "");
        set.findViewById(R.id.mycommonset_save).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest("updateCommonSet"));
        assertFalse(set.isFinishing());
    }

    @Test
    public void editOrAddAnAddressAndSaveIt() {
        StandIn.signIn();
        MyCommonSetActivity set = open(MyCommonSetActivity.class, null);
        StandIn.await(() -> shows(set, "138****8000"));
        // The address list opens inside the settings screen itself rather than as a new activity.
        set.findViewById(R.id.mycommonset_address).performClick();
        assertTrue(shows(set, "浙江省杭州市西湖区文三路90号"));
        // Tapping 编辑 in the list starts AddAddressActivity with the row's id, 301, as an int
        // extra.
        click(set.findViewById(R.id.mycommonset_address_list), "编辑");
        Intent edit = next(set, AddAddressActivity.class);
        assertEquals(301, edit.getIntExtra("addid", 0));
        AddAddressActivity address = open(AddAddressActivity.class, edit);
        // The edit screen fills its fields from its own answer; its address differs from the list
        // row, so the values shown are not taken from the list.
        StandIn.await(() -> text(address, R.id.addaddress_address).length() > 0);
        assertEquals("江苏省南京市鼓楼区中山路18号", text(address, R.id.addaddress_address));
        assertEquals("编辑地址", text(address, R.id.addaddress_title));
        type(address, R.id.addaddress_address, "江苏省南京市鼓楼区中山路20号");
        address.findViewById(R.id.addaddress_save).performClick();
        StandIn.await(address::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save carries the token and id=301, with the edited address last.
        assertNotNull(StandIn.lastRequest("/index/users/saveAddress ut=ut7f3a9c2e5b8d41f6&id=301&name=王小明&mobile=13800138000&address=江苏省南京市鼓楼区中山路20号"));
        MyCommonSetActivity again = open(MyCommonSetActivity.class, null);
        again.findViewById(R.id.mycommonset_address).performClick();
        // Adding a new address starts the same screen with no loaded entry, so its fields are
        // blank and its title reads 添加地址.
        click(again.findViewById(R.id.mycommonset_address_list), "添加新地址");
        AddAddressActivity blank = open(AddAddressActivity.class, next(again, AddAddressActivity.class));
        assertEquals("", text(blank, R.id.addaddress_name));
        assertEquals("添加地址", text(blank, R.id.addaddress_title));
        type(blank, R.id.addaddress_name, "李工");
        // 1390013900 has ten digits and is refused with 请填写正确手机号.
        type(blank, R.id.addaddress_mobile, "1390013900");
        type(blank, R.id.addaddress_address, "浙江省宁波市海曙区药行街5号");
        blank.findViewById(R.id.addaddress_save).performClick();
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        // No save with id=0 was recorded, so the refusal happened before sending.
        assertNull(StandIn.lastRequest("saveAddress ut=ut7f3a9c2e5b8d41f6&id=0&"));
        type(blank, R.id.addaddress_mobile, "13900139001");
        blank.findViewById(R.id.addaddress_save).performClick();
        StandIn.await(blank::isFinishing);
        // A new address is saved with id=0.
        assertNotNull(StandIn.lastRequest("/index/users/saveAddress ut=ut7f3a9c2e5b8d41f6&id=0&name=李工&mobile=13900139001&address=浙江省宁波市海曙区药行街5号"));
    }

    @Test
    public void cancelAccountAfterConfirming() {
        StandIn.signIn();
        CommonSetActivity set = open(CommonSetActivity.class, null);
        // 138001380 has nine digits and is refused before any dialog appears.
        type(set, R.id.commonset_mobile, "138001380");
        set.findViewById(R.id.commonset_cancellation).performClick();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        type(set, R.id.commonset_mobile, "13800138000");
        set.findViewById(R.id.commonset_cancellation).performClick();
        // The cancellation is sent only after the confirmation dialog's 确定注销 button.
        clickIn(dialog(), "确定注销");
        StandIn.await(set::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, UserFunction.getUseridSimple(set));
        // The typed number is sent as mobilecode, followed by the user id.
        assertTrue(StandIn.lastRequest("/micro/cancellation").endsWith("mobilecode=13800138000&userid=10001"));
    }

    @Test
    public void confirmWebLoginByQrCode() {
        StandIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = open(ScanCodeActivity.class, null);
        // ScanCodeActivity starts the scanner during setup, so the first started activity is the
        // scanner.
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        // The scanned URL's spm value, qr7d2c9e41ab, is sent as clsid with the session token.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://www.quizapp.example/login?spm=qr7d2c9e41ab"));
        assertTrue(scan.findViewById(R.id.scancode_result).isShown());
        scan.findViewById(R.id.scancode_login).performClick();
        StandIn.await(scan::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.lastRequest("/iucdlgh").endsWith("clsid=qr7d2c9e41ab&ut=ut7f3a9c2e5b8d41f6"));
    }

    @Test
    public void qrCodesThatAreNotLoginCodesAreRefused() {
        StandIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = open(ScanCodeActivity.class, null);
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://www.quizapp.example/app"));
        // A URL without the login path gives error 2.
        assertEquals("二维码验证错误:2", ShadowToast.getTextOfLatestToast());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "login?spm=short"));
        // A login path with a short spm value gives error 1.
        assertEquals("二维码验证错误:1", ShadowToast.getTextOfLatestToast());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_CANCELED, new Intent());
        // A cancelled scan gives its own toast, and the result area stays hidden through all three
        // cases.
        assertEquals("用户取消扫码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.findViewById(R.id.scancode_result).isShown());
    }

    @Test
    public void webSettingsPageLoadsAndGetsPickedImages() {
        StandIn.signIn();
        MySetActivity set = open(MySetActivity.class, null);
        WebView page = set.findViewById(R.id.myset_detail);
        // The web settings page URL carries the signed-in userid, 10001.
        assertEquals("https://site.example/myinfo/appdetail?userid=10001", shadowOf(page).getLastLoadedUrl());
        Uri[][] picked = new Uri[1][];
        // The chrome client's file chooser is called directly; the callback stores the Uris in
        // picked, a one-slot array used because the lambda can only capture an effectively final
        // variable.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, (ValueCallback<Uri[]>) uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(set).getNextStartedActivity();
        Uri image = Uri.parse("content://media/external/images/media/12");
        shadowOf(set).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // The picked image comes back to the page as the single element of the Uri array.
        assertEquals(image, picked[0][0]);
    }

    // ---- profiles, follows and letters ----

    @Test
    public void viewProfileAndFollowTheUser() {
        StandIn.signIn();
        UserZoneActivity zone = open(UserZoneActivity.class, new Intent().putExtra("id", 10002));
        // The wait covers both the profile header and the first tab's list, which arrive from
        // separate requests.
        StandIn.await(() -> shows(zone, "十年消防维保") && shows(zone, "消防设施操作员考试报名流程"));
        assertEquals("张工", text(zone, R.id.userzone_name));
        assertEquals("132", text(zone, R.id.userzone_fs));
        zone.findViewById(R.id.userzone_gzaction).performClick();
        // A successful follow changes the button text to 已关注.
        StandIn.await(() -> "已关注".equals(text(zone, R.id.userzone_gzaction)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.lastRequest("/zx/guanzhuFromApp").endsWith("userid=10001&followid=10002"));
        // The profile request sends the viewed id and the viewer's userid.
        assertTrue(StandIn.lastRequest("/person/appUserZone").endsWith("id=10002&userid=10001"));
    }

    @Test
    public void profileTabsListTheUsersContentAndOpenIt() {
        StandIn.signIn();
        UserZoneActivity zone = open(UserZoneActivity.class, new Intent().putExtra("id", 10002));
        StandIn.await(() -> shows(zone, "消防设施操作员考试报名流程"));
        // The first tab lists questions; a question opens QuestionDetailWapActivity with its id as
        // a string extra.
        click(zone, "报警阀组压力开关不动作");
        assertStarted(zone, QuestionDetailWapActivity.class, "id", "52001");
        zone.findViewById(R.id.userzone_nav_dynamic).performClick();
        StandIn.await(() -> shows(zone, "知识竞赛报名链接"));
        click(zone, "知识竞赛报名链接");
        // A link post opens WapDetailActivity with the link as the linkpath extra.
        assertStarted(zone, WapDetailActivity.class, "linkpath", "https://www.quizapp.example/zt/appdetail?id=12");
        zone.findViewById(R.id.userzone_nav_micro).performClick();
        StandIn.await(() -> shows(zone, "求购一批4公斤干粉灭火器"));
        click(zone, "求购一批4公斤干粉灭火器");
        assertStarted(zone, MicroDetailActivity.class, "id", "41002");
        zone.findViewById(R.id.userzone_nav_lib).performClick();
        StandIn.await(() -> shows(zone, "消防控制室值班记录表模板"));
        click(zone, "消防控制室值班记录表模板");
        assertStarted(zone, LibraryDetailActivity.class, "id", "31002");
        zone.findViewById(R.id.userzone_nav_zhuanlan).performClick();
        StandIn.await(() -> shows(zone, "高层建筑消防安全管理新规解读"));
        click(zone, "高层建筑消防安全管理新规解读");
        assertStarted(zone, NewsDetailActivity.class, "id", "87056");
        // The last tab switch sends getMyshejiao with type=2.
        assertTrue(StandIn.lastRequest("/person/getMyshejiao").contains("type=2"));
    }

    @Test
    public void companiesAndServicersOpenTheirOwnPages() {
        // A company id makes the profile screen finish and start CompanyDetailActivity; a servicer
        // id does the same with ServicerDetailActivity.
        UserZoneActivity company = open(UserZoneActivity.class, new Intent().putExtra("id", 9002));
        StandIn.await(company::isFinishing);
        assertEquals(9002, next(company, CompanyDetailActivity.class).getIntExtra("id", 0));
        UserZoneActivity servicer = open(UserZoneActivity.class, new Intent().putExtra("id", 9001));
        StandIn.await(servicer::isFinishing);
        assertEquals(9001, next(servicer, ServicerDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void followNeedsASignInAndTogglesBack() {
        UserZoneActivity guest = open(UserZoneActivity.class, new Intent().putExtra("id", 10002));
        StandIn.await(() -> shows(guest, "十年消防维保"));
        // Cleared after the guest profile loads, so the check below covers only the two taps.
        StandIn.clearRequests();
        guest.findViewById(R.id.userzone_gzaction).performClick();
        guest.findViewById(R.id.userzone_sx).performClick();
        // Both follow and letter taps are refused with 请先登录; no screen starts and no request is
        // sent.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());
        assertTrue(StandIn.requests().isEmpty());
        signInAs(10002); // who follows 10003
        UserZoneActivity followed = open(UserZoneActivity.class, new Intent().putExtra("id", 10003));
        // For a user already followed the button starts as 已关注, and a tap toggles it back to 关注
        // with the unfollow toast.
        StandIn.await(() -> "已关注".equals(text(followed, R.id.userzone_gzaction)));
        followed.findViewById(R.id.userzone_gzaction).performClick();
        StandIn.await(() -> "关注".equals(text(followed, R.id.userzone_gzaction)));
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAProfileLink() {
        UserZoneActivity zone = open(UserZoneActivity.class, new Intent().putExtra("id", 10002));
        StandIn.await(() -> shows(zone, "十年消防维保"));
        zone.findViewById(R.id.userzone_share).performClick();
        // The share dialog's copy button puts the download page link on the clipboard.
        clickIn(dialog(), "复制链接");
        assertEquals("https://app.example/index/download", clipboard());
    }

    @Test
    public void writeAPrivateLetterFromAProfile() {
        StandIn.signIn();
        UserZoneActivity zone = open(UserZoneActivity.class, new Intent().putExtra("id", 10002));
        StandIn.await(() -> shows(zone, "十年消防维保"));
        zone.findViewById(R.id.userzone_sx).performClick();
        // The letter screen receives the profile's name as an extra, which becomes its title.
        Intent toLetters = next(zone, PrivateLetterActivity.class);
        assertEquals("张工", toLetters.getStringExtra("name"));
        PrivateLetterActivity letters = open(PrivateLetterActivity.class, toLetters);
        StandIn.await(() -> shows(letters, "还没有，压力开关一直不动作"));
        assertEquals("张工", text(letters, R.id.pletter_name));
        type(letters, R.id.pletter_input, "明天上午九点可以吗？");
        // Cleared so the reload awaited after sending can only come from the send.
        StandIn.clearRequests();
        letters.findViewById(R.id.pletter_send).performClick();
        // The trailing space matches only the path that ends there, since recorded strings put a
        // space between path and parameters.
        StandIn.await(() -> StandIn.lastRequest("/person/getPrivateLetter ") != null);
        // The input is emptied after a send.
        assertEquals("", text(letters, R.id.pletter_input));
        assertTrue(StandIn.lastRequest("/person/privateLetter").endsWith("oneid=10001&twoid=10002&message=明天上午九点可以吗？"));
        // A letter that refers to a library item opens LibraryDetailActivity with id 31001.
        click(letters, "火灾自动报警系统设计规范");
        assertStarted(letters, LibraryDetailActivity.class, "id", "31001");
    }

    @Test
    public void answerAWechatExchangeKeepsTheConversationReadable() {
        StandIn.signIn();
        PrivateLetterActivity letters = open(PrivateLetterActivity.class, new Intent().putExtra("id", 10002).putExtra("name", ""));
        // The wait needs both an exchange row with its OK button bound and the 05-12 09:41 time
        // shown.
        StandIn.await(() -> letters.findViewById(R.id.pletter_wxexchange_ok) != null && shows(letters, "05-12 09:41"));
        RecyclerView list = letters.findViewById(R.id.pletter_list);
        // In this conversation the exchange request is the row at adapter position 2.
        View exchange = list.findViewHolderForAdapterPosition(2).itemView;
        StandIn.clearRequests();
        exchange.findViewById(R.id.pletter_wxexchange_ok).performClick();
        StandIn.await(() -> StandIn.lastRequest("/person/getPrivateLetter") != null);
        assertTrue(StandIn.lastRequest("/person/exchangePletter").endsWith("oneid=10001&twoid=10002&id=8803"));
        // Settling here lets the reload's rows bind before their time views are checked.
        answerEverything();
        for (int i = 0; i < 4; i++) { // every letter shows its time again after the reload
            assertTrue(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.pletter_time).isShown());
        }
        // Deleting from the same row sends changePletter with the same letter id, 8803.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pletter_wxexchange_delete).performClick();
        StandIn.await(() -> StandIn.lastRequest("/person/changePletter") != null);
        assertTrue(StandIn.lastRequest("/person/changePletter").endsWith("oneid=10001&twoid=10002&id=8803"));
    }

    @Test
    public void reportOrBlockTheOtherSide() {
        StandIn.signIn();
        PrivateLetterActivity letters = open(PrivateLetterActivity.class, new Intent().putExtra("id", 10002).putExtra("name", ""));
        StandIn.await(() -> shows(letters, "还没有，压力开关一直不动作"));
        letters.findViewById(R.id.pletter_more).performClick();
        // Report and block are both reached from the pletter_more dialog; block is sent with
        // type=1.
        clickIn(dialog(), "举报");
        StandIn.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        letters.findViewById(R.id.pletter_more).performClick();
        clickIn(dialog(), "拉黑");
        StandIn.await(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.lastRequest("/person/reportPletter").endsWith("oneid=10001&twoid=10002"));
        assertTrue(StandIn.lastRequest("/person/blackAct").endsWith("oneid=10001&twoid=10002&type=1"));
    }

    @Test
    public void letterListOpensAConversation() {
        StandIn.signIn();
        PrivateLetterListActivity list = open(PrivateLetterListActivity.class, null);
        StandIn.await(() -> shows(list, "资料已经发您邮箱了"));
        // Tapping the message body opens the conversation with user 10003.
        click(list, "资料已经发您邮箱了");
        assertEquals(10003, next(list, PrivateLetterActivity.class).getIntExtra("id", 0));
        ((RecyclerView) list.findViewById(R.id.pletterlist_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.privateletteritem_face).performClick();
        assertEquals(10002, next(list, UserZoneActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void fansAndFollowsOpenProfiles() {
        StandIn.signIn();
        MyRealFansActivity fans = open(MyRealFansActivity.class, null);
        // The counts are shown with their labels, 粉丝 3 and 关注 2.
        StandIn.await(() -> "粉丝 3".equals(text(fans, R.id.myrealfans_fans)) && "关注 2".equals(text(fans, R.id.myrealfans_follow)));
        click(fans, "王师傅");
        assertEquals(10004, next(fans, UserZoneActivity.class).getIntExtra("id", 0));
        fans.findViewById(R.id.myrealfans_follow).performClick();
        // A company in the follow list opens UserZoneActivity with id 9002, which in turn hands
        // off to the company page.
        click(fans, "安泰消防工程有限公司");
        assertEquals(9002, next(fans, UserZoneActivity.class).getIntExtra("id", 0));
        // The recorded request with type=4 ends with the path, a space, then userid=10001&type=4.
        assertTrue(StandIn.lastRequest("type=4").endsWith("/zx/getMyshejiao userid=10001&type=4"));
    }

    @Test
    public void manageMyPostsDeletesOrOpensThem() {
        StandIn.signIn();
        // MyfansActivity is opened with the signed-in user's own id.
        MyfansActivity posts = open(MyfansActivity.class, new Intent().putExtra("id", 10001));
        StandIn.await(() -> shows(posts, "高层建筑消防安全管理新规解读"));
        click(posts, "高层建筑消防安全管理新规解读");
        assertStarted(posts, NewsDetailActivity.class, "id", "87056");
        posts.findViewById(R.id.myfans_publish).performClick();
        click(posts, "消防安全知识竞赛报名链接");
        // A link post shows a dialog first; 查看 opens it in WapDetailActivity.
        clickIn(dialog(), "查看");
        assertStarted(posts, WapDetailActivity.class, "linkpath", "https://www.quizapp.example/zt/appdetail?id=12");
        click(posts, "今天完成了商场喷淋系统的年度检测");
        // The delete dialog removes the post from the list; a refused post stays, shown with its
        // reason.
        clickIn(dialog(), "删除");
        StandIn.await(() -> !shows(posts, "今天完成了商场喷淋系统的年度检测"));
        assertTrue(shows(posts, "【未通过：图片不清晰】"));
        // Deleting post 7001 sends its id with the userid.
        assertTrue(StandIn.lastRequest("/dynamic/appDeleteDynamic").endsWith("id=7001&userid=10001"));
    }

    @Test
    public void searchUsersOpensTheRightPage() {
        SearchUsersActivity search = open(SearchUsersActivity.class, new Intent().putExtra("keyword", "张工"));
        StandIn.await(() -> shows(search, "安泰消防工程有限公司"));
        // click matches whole text first, so 张工（认证服务商） picks the servicer row and opens
        // ServicerDetailActivity with 9001.
        click(search, "张工（认证服务商）");
        assertEquals(9001, next(search, ServicerDetailActivity.class).getIntExtra("id", 0));
        click(search, "安泰消防工程有限公司");
        assertEquals(9002, next(search, CompanyDetailActivity.class).getIntExtra("id", 0));
        // Plain 张工 hits the exact-match pass and so the user row, not the servicer row whose text
        // only contains it.
        click(search, "张工");
        assertEquals(10002, next(search, UserZoneActivity.class).getIntExtra("id", 0));
        // The keyword search is a GET to the new host's root path.
        assertTrue(StandIn.lastRequest("keyword").endsWith("GET new / keyword=张工"));
    }

    @Test
    public void aSearchWithoutMatchesClearsTheEarlierResults() {
        SearchUsersActivity search = open(SearchUsersActivity.class, new Intent().putExtra("keyword", "张工"));
        StandIn.await(() -> shows(search, "安泰消防工程有限公司"));
        type(search, R.id.search_users_searchvalue, "xyz");
        search.findViewById(R.id.search_users_searchBtn).performClick();
        // A search with no matches shows the no-data view and leaves the list with no children, so
        // the earlier results are gone.
        StandIn.await(() -> search.findViewById(R.id.search_users_nodata).isShown());
        StandIn.await(() -> ((RecyclerView) search.findViewById(R.id.search_users_list)).getChildCount() == 0);
        assertFalse(shows(search, "安泰消防工程有限公司"));
    }

    @Test
    public void microFragmentListsPostsByCategory() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is added to a plain host with commitNow, so its views exist before the
        // first wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MicroFragment()).commitNow();
        StandIn.await(() -> shows(host, "招聘消防设施操作员2名"));
        click(host, "招聘消防设施操作员2名");
        assertStarted(host, MicroDetailActivity.class, "id", "41001");
        // The first list request is for typeid=0 with paiming=1 and an empty keyword.
        assertTrue(StandIn.lastRequest("typeid=0").endsWith("paiming=1&typeid=0&keyword="));
        ((QMUITabSegment) host.findViewById(R.id.microTabSegment)).selectTab(3);
        StandIn.await(() -> StandIn.lastRequest("typeid=3") != null);
    }

    // ---- notices, collections, lists, points ----

    @Test
    public void notificationsOpenWhatTheyAreAbout() {
        StandIn.signIn();
        MyInfoActivity info = open(MyInfoActivity.class, null);
        // The wait covers the first list and the 暂无更多 toast.
        StandIn.await(() -> shows(info, "给您发来一条私信") && "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
        // The first list holds three notices.
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.myinfo_list_1)).getAdapter().getItemCount());
        click(info, "给您发来一条私信");
        Intent letter = next(info, PrivateLetterActivity.class);
        assertEquals(10002, letter.getIntExtra("id", 0));
        click(info, "评论了您的文章");
        assertStarted(info, NewsDetailActivity.class, "id", "80417");
        click(info, "您的邀请红包已到账");
        // The red envelope notice opens ScoreRecordActivity, with no extra checked.
        assertNotNull(next(info, ScoreRecordActivity.class));
        click(info, "李工程师");
        assertEquals(10003, next(info, UserZoneActivity.class).getIntExtra("id", 0));
        // The latest notice request ends with u=10001&p=2&t=1.
        assertTrue(StandIn.lastRequest("/usrnogmno").endsWith("u=10001&p=2&t=1"));
        info.findViewById(R.id.myinfo_column_3).performClick();
        // Switching to column 3 sends t=3 and shows list 3; list 1 is hidden.
        StandIn.await(() -> StandIn.lastRequest("t=3") != null && info.findViewById(R.id.myinfo_list_3).isShown());
        assertFalse(info.findViewById(R.id.myinfo_list_1).isShown());
        // Opening the screen also sends a GET to updateInfo with the userid.
        assertNotNull(StandIn.lastRequest("GET new /micro/updateInfo userid=10001"));
    }

    @Test
    public void collectionsOpenTheCollectedItems() {
        StandIn.signIn();
        MyCollectActivity collect = open(MyCollectActivity.class, null);
        StandIn.await(() -> shows(collect, "火灾自动报警系统设计规范"));
        click(collect, "火灾自动报警系统设计规范");
        assertStarted(collect, LibraryDetailActivity.class, "id", "31001");
        // Each tab switch replaces the list; click waits for the new row before tapping.
        collect.findViewById(R.id.mycollect_news).performClick();
        click(collect, "高层建筑消防安全管理新规解读");
        assertStarted(collect, NewsDetailActivity.class, "id", "87056");
        collect.findViewById(R.id.mycollect_ques).performClick();
        click(collect, "防火卷帘两步降");
        assertStarted(collect, QuestionDetailWapActivity.class, "id", "52003");
    }

    @Test
    public void myActivityListOpensEachKindOfItem() {
        StandIn.signIn();
        // The name extra sets both the title and the type parameter of the list request.
        RecommendListActivity list = open(RecommendListActivity.class, new Intent().putExtra("name", "点赞列表"));
        StandIn.await(() -> shows(list, "承接消防维保工程"));
        assertEquals("点赞列表", text(list, R.id.recommendlist_title));
        click(list, "消防设施操作员考试报名流程");
        assertStarted(list, NewsDetailActivity.class, "id", "80417");
        click(list, "火灾自动报警系统设计规范");
        assertStarted(list, LibraryDetailActivity.class, "id", "31001");
        click(list, "中级实操考哪些内容");
        assertStarted(list, QuestionDetailWapActivity.class, "id", "52002");
        click(list, "承接消防维保工程");
        assertStarted(list, MicroDetailActivity.class, "id", "41001");
        assertTrue(StandIn.lastRequest("/person/getRecommendList").endsWith("userid=10001&type=点赞列表"));
    }

    @Test
    public void deleteMyCommentAfterConfirming() {
        StandIn.signIn();
        RecommendListActivity list = open(RecommendListActivity.class, new Intent().putExtra("name", "评论列表"));
        StandIn.await(() -> shows(list, "疏散通道的要求比以前严格了"));
        click(list, "报名材料写得很清楚");
        assertStarted(list, NewsDetailActivity.class, "id", "80417");
        RecyclerView rows = list.findViewById(R.id.recommendlist_list);
        // The delete button of row 0 shows a dialog; confirming removes the comment and sends its
        // id with the userid.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mycomments_delete).performClick();
        clickIn(dialog(), "删除");
        StandIn.await(() -> !shows(list, "报名材料写得很清楚"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.lastRequest("/index/article/deleteComment").endsWith("i=66101&u=10001"));
    }

    @Test
    public void scoreHistoryAfterTheRedEnvelope() {
        StandIn.signIn();
        ScoreRecordActivity record = open(ScoreRecordActivity.class, null);
        StandIn.await(() -> shows(record, "邀请好友注册"));
        assertTrue(shows(record, "-10"));
        // requests().get(0) is the first request since setUp's clear, so the red envelope
        // activation is sent before the score history is fetched.
        assertTrue(StandIn.requests().get(0).startsWith("POST www /index/redenvelope/activation u=10001"));
        assertTrue(StandIn.lastRequest("/index/users/getScoreRecord").endsWith("u=10001"));
    }

    @Test
    public void rankingShowsWeekAndTotalAndLeadsToSignIn() {
        StandIn.signIn();
        RankingListActivity ranking = open(RankingListActivity.class, null);
        // The week view shows rank 4, and 35 in rankinglist_cha.
        StandIn.await(() -> shows(ranking, "张工") && "4".equals(text(ranking, R.id.rankinglist_rank)));
        assertEquals("35", text(ranking, R.id.rankinglist_cha));
        click(ranking, "王师傅");
        assertEquals(10004, next(ranking, UserZoneActivity.class).getIntExtra("id", 0));
        // The right tab switches to the total ranking without a wait: rank 12 and score 1350.
        ranking.findViewById(R.id.rankinglist_nav_right).performClick();
        assertEquals("12", text(ranking, R.id.rankinglist_rank));
        assertEquals("1350", text(ranking, R.id.rankinglist_score));
        ranking.findViewById(R.id.rankinglist_sign).performClick();
        assertNotNull(next(ranking, SignActivity.class));
        // The sign button starts SignActivity and finishes the ranking screen.
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void anEmptyWeekStillShowsTheTotalRanking() {
        signInAs(10002);
        RankingListActivity ranking = open(RankingListActivity.class, null);
        // User 10002 has an empty week, ranked 0, yet the total tab still lists users and ranks
        // them 2.
        StandIn.await(() -> "0".equals(text(ranking, R.id.rankinglist_rank)));
        ranking.findViewById(R.id.rankinglist_nav_right).performClick();
        StandIn.await(() -> shows(ranking, "李工程师"));
        assertEquals("2", text(ranking, R.id.rankinglist_rank));
    }

    @Test
    public void dailySignShowsTheStreak() {
        StandIn.signIn();
        SignActivity sign = open(SignActivity.class, null);
        // Waiting for the sign info request and settling makes the sign button act on the loaded
        // state.
        StandIn.await(() -> StandIn.lastRequest("/micro/getCounSignInfo") != null);
        answerEverything();
        sign.findViewById(R.id.sign_action).performClick();
        StandIn.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // After signing, the streak reads 3 and the state reads 今日已签到.
        assertEquals("3", text(sign, R.id.sign_days));
        assertEquals("今日已签到", text(sign, R.id.sign_state));
        assertTrue(StandIn.lastRequest("/micro/appSign").endsWith("userid=10001&token=ut7f3a9c2e5b8d41f6"));
    }

    @Test
    public void aDoneSignIsNotSentAgain() {
        signInAs(10002);
        SignActivity sign = open(SignActivity.class, null);
        StandIn.await(() -> "今日已签到".equals(text(sign, R.id.sign_state)));
        sign.findViewById(R.id.sign_action).performClick();
        // A user who has already signed is refused locally, and no score info request follows.
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest("/micro/getUserScoreInfo"));
    }

    @Test
    public void inviteFriendsAndBindMyInviter() {
        StandIn.signIn();
        InviteActivity invite = open(InviteActivity.class, null);
        StandIn.await(() -> "2".equals(text(invite, R.id.invite_count)));
        // The second panel shows the invite code as six stars.
        assertEquals("******", text(invite, R.id.invite_2_code));
        click(invite, "王师傅");
        assertEquals(10004, next(invite, UserZoneActivity.class).getIntExtra("id", 0));
        invite.findViewById(R.id.invite_belong).performClick();
        // The bind code is typed after switching to the belong panel.
        type(invite, R.id.invite_userid, "7c41b2");
        invite.findViewById(R.id.invite_3_yes).performClick();
        StandIn.await(() -> invite.findViewById(R.id.invite_3_invited).isShown());
        assertEquals("张工", text(invite, R.id.invite_3_name));
        assertFalse(invite.findViewById(R.id.invite_userid).isShown());
        // The userid parameter carries the authcode value, ac5e2d9b, and bindid the typed code.
        assertTrue(StandIn.lastRequest("/micro/bindInvite").endsWith("userid=ac5e2d9b&bindid=7c41b2"));
    }

    @Test
    public void bindingRefusesMyOwnCodeAndShowsServerRefusals() {
        StandIn.signIn();
        InviteActivity invite = open(InviteActivity.class, null);
        StandIn.await(() -> "2".equals(text(invite, R.id.invite_count)));
        invite.findViewById(R.id.invite_belong).performClick();
        // Both the user's authcode and numeric id are refused as binding oneself.
        for (String mine : new String[]{"ac5e2d9b", "10001"}) {
            type(invite, R.id.invite_userid, mine);
            invite.findViewById(R.id.invite_3_yes).performClick();
            assertEquals("不可以绑定自己", ShadowToast.getTextOfLatestToast());
            // The reset clears the latest toast, so the second pass cannot pass on the first
            // pass's toast.
            ShadowToast.reset();
        }
        type(invite, R.id.invite_userid, "000000");
        invite.findViewById(R.id.invite_3_yes).performClick();
        // The server's refusal keeps the input shown and the invited panel hidden.
        StandIn.await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(invite.findViewById(R.id.invite_userid).isShown());
        assertFalse(invite.findViewById(R.id.invite_3_invited).isShown());
        signInAs(10002); // a user who has earned too few points yet
        InviteActivity newcomer = open(InviteActivity.class, null);
        // After the info load is settled and the log cleared, the check below covers only the bind
        // tap.
        StandIn.await(() -> StandIn.lastRequest("/micro/getInviteInfo userid=10002") != null);
        answerEverything();
        StandIn.clearRequests();
        newcomer.findViewById(R.id.invite_belong).performClick();
        type(newcomer, R.id.invite_userid, "7c41b2");
        newcomer.findViewById(R.id.invite_3_yes).performClick();
        // For this user the bind is refused locally with 请先使用App，并进行签到 and nothing is sent.
        assertEquals("请先使用App，并进行签到", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.requests().isEmpty());
    }

    @Test
    public void shareMyInviteLink() {
        StandIn.signIn();
        InviteActivity invite = open(InviteActivity.class, null);
        StandIn.await(() -> "2".equals(text(invite, R.id.invite_count)));
        invite.findViewById(R.id.invite_will).performClick();
        invite.findViewById(R.id.invite_2_ticket).performClick();
        clickIn(dialog(), "复制链接");
        // The invite link carries the user's authcode as invitecode.
        assertEquals("http://new.service-host.example/app/invite.php?invitecode=ac5e2d9b", clipboard());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // The intent targets the screen itself; only the extras of the caller's intent are copied
        // in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup drives the activity through create, start and resume and makes it visible, so the
        // views can be found and clicked.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SharedPreferences prefs() {
        // The same preferences file the sign-in writes to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static void signInAs(int userid) {
        StandIn.signIn();
        // commit writes synchronously, so the next screen opened reads the overridden userid.
        prefs().edit().putString("userid", String.valueOf(userid)).commit();
    }

    /**
     * Sets text directly, whether or not the field is shown.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) {
        // Searches the whole decor view, so dialogs in their own windows are not included.
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The first shown TextView under root whose text contains text, or null. */
    private static TextView find(View root, String text) {
        // Exact match first, then substring: 张工 finds the row whose text is exactly 张工 before
        // 张工（认证服务商）.
        TextView same = find(root, text, true);
        return same != null ? same : find(root, text, false);
    }

    private static TextView find(View root, String text, boolean whole) {
        // EditTexts are skipped, so typed input never counts as shown text; isShown also requires
        // every ancestor to be visible.
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, or the nearest parent that listens for taps. */
    private static void click(View root, String text) {
        // Waits for the text before tapping, so callers need not wait first.
        StandIn.await(() -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the matched text to the nearest parent with a click listener, such as a list
        // row's item view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs work posted by the click before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // Idling first lets a dialog shown through posted work exist before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void clickIn(Dialog dialog, String text) {
        // Searches the dialog's own window, which shows cannot see.
        click(dialog.getWindow().getDecorView(), text);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The next screen started from screen, which must be target. */
    private static Intent next(Activity screen, Class<?> target) {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // screens in order.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started, expected " + target.getSimpleName(), started);
        // Compares class names of the component, so the target must be the exact activity class.
        assertEquals(target.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void assertStarted(Activity screen, Class<?> target, String extra, String value) {
        // The extra is read as a string, so ids here are given as strings such as 87056.
        assertEquals(value, next(screen, target).getStringExtra(extra));
    }

    private static File picture(String name) throws Exception {
        // A 40 by 20 ARGB bitmap is written as PNG into the cache directory, replacing any file of
        // the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

}
