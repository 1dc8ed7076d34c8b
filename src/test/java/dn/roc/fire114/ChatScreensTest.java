/*
 * Drives the assistant chat screen under Robolectric, checking both what it shows and the exact
 * request lines StandIn records for it. Each test starts StandIn with an empty request record. The
 * chat() helper then waits for the loaded history before returning the screen, and ask() types
 * into the question box and taps ask. Sent requests are compared as whole strings, so the token,
 * the parameter order and the multipart part names are all checked. shows() and awaitSaved() poll
 * through StandIn.await because answers arrive over several looper turns rather than at once.
 */
package dn.roc.fire114;

import static dn.roc.fire114.PasswordToolScreensTest.tapInDialog;
import static dn.roc.fire114.PasswordToolScreensTest.find;
import static dn.roc.fire114.PasswordToolScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.aimodel.ChatFFActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The AI assistant: history, streamed answers with recommendations, photo questions, reports. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * The streamed answer expected for every question asked here. In the first test it also serves
     * to check that the earlier answer is sent back with the follow-up question.
     */
    private static final String ANSWER = "消火栓应每月检查一次，并每年做一次出水试验。";

    @Before
    public void setUp() {
        StandIn.start();
        // Clearing after starting keeps lastRequest and requests() limited to what the current
        // test sends.
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void assistantStreamsAnAnswerWithRecommendations() {
        StandIn.signIn();
        ChatFFActivity chat = chat();
        ask(chat, "消火栓多久检查一次？");
        // Waits for both the answer and a recommendation title, because the click further down
        // needs that recommendation row to exist.
        StandIn.await(() -> shows(chat, ANSWER) && shows(chat, "消火栓系统检查规范"));
        String stream = StandIn.lastRequest("streamChatMultipleMix");
        // The question goes out as a JSON array in q, after the session token t. With no model
        // chosen, m keeps the screen's starting value.
        assertTrue(stream, stream.startsWith("POST www /index/opensearch/streamChatMultipleMix t=ut7f3a9c2e5b8d41f6&q=[{"));
        assertTrue(stream, stream.contains("\"text\":\"消火栓多久检查一次？\"") && stream.endsWith("}]&m=yuanqi"));
        // The answer is saved only after streaming ends, with r=ai marking it as the assistant's
        // text, so lastRequest is read after this wait.
        awaitSaved(1);
        assertEquals("POST www /index/opensearch/insertCommunicateApi t=ut7f3a9c2e5b8d41f6&q=" + ANSWER + "&r=ai",
                StandIn.lastRequest("insertCommunicateApi"));

        // A recommendation opens the library detail screen and passes the recommended item's id as
        // a string extra.
        find(chat, "消火栓系统检查规范").performClick();
        Intent library = shadowOf(chat).getNextStartedActivity();
        assertEquals(LibraryDetailActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("31001", library.getStringExtra("id"));

        ask(chat, "那室外消火栓呢？"); // the answer so far goes along as the assistant's turn
        awaitSaved(2);
        assertTrue(StandIn.lastRequest("streamChatMultipleMix").contains("\"text\":\"" + ANSWER + "\""));
    }

    @Test
    public void answerIsReportedOrCopied() {
        StandIn.signIn();
        ChatFFActivity chat = chat();
        find(chat, "灭火器每月应至少检查一次").performClick();
        // Tapping a history row opens an action dialog. Reporting sends the entry's id 9502 as i,
        // and success shows only as a toast, so the test waits for it.
        tapInDialog("内容报错");
        StandIn.await(() -> "报错成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("POST www /index/opensearch/reportChatff t=ut7f3a9c2e5b8d41f6&i=9502", StandIn.lastRequest("reportChatff"));

        find(chat, "灭火器每月应至少检查一次").performClick();
        tapInDialog("内容复制");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The clipboard holds the whole stored sentence, which is longer than the text used to
        // find the row.
        assertEquals("灭火器每月应至少检查一次压力表和铅封。", clipboard());
    }

    @Test
    public void photoQuestionGoesToTheChosenModelOnce() throws Exception {
        StandIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatFFActivity chat = chat();
        chat.findViewById(R.id.chatff_title).performClick();
        // Choosing a model in the title dialog renames the title and changes the m value sent with
        // later questions, as checked further down.
        tapInDialog("deepseek(满血版)");
        assertEquals("旺财AI(deepseek)", ((TextView) chat.findViewById(R.id.chatff_title)).getText().toString());

        chat.findViewById(R.id.chatff_addImg).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Request code 1 marks the image-pick result. A real three-byte file is written so the Uri
        // handed back points at an existing file.
        assertEquals(1, picker.requestCode);
        File photo = File.createTempFile("hydrant", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.chatff_imgWrap)).getChildCount());

        ask(chat, "这个消火栓箱合格吗？");
        StandIn.await(() -> shows(chat, ANSWER));
        // The photo is uploaded first as a multipart request with imgCount=1. The streamed
        // question then carries the address the upload returned, not the local Uri.
        assertEquals("POST www /index/opensearch/addTempFiles t=ut7f3a9c2e5b8d41f6&imgCount=1 parts=holder,img0", StandIn.lastRequest("addTempFiles"));
        String stream = StandIn.lastRequest("streamChatMultipleMix");
        assertTrue(stream, stream.contains("https://www.app.example/uploads/aimodel/a7f3c2.jpg") && stream.endsWith("&m=deepseek"));
        // Sending empties the thumbnail strip, which is why the later question carries no photo.
        assertEquals(0, ((ViewGroup) chat.findViewById(R.id.chatff_imgWrap)).getChildCount());
        RecyclerView list = chat.findViewById(R.id.chatff_list);
        // The list ends with the question followed by its answer, so count minus 2 is the question
        // row. RecyclerView binds only rows near the scrolled position, and find would miss the
        // row otherwise.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2); // back up to the question
        StandIn.await(() -> find(chat, "这个消火栓箱合格吗？") != null);
        row(find(chat, "这个消火栓箱合格吗？")).findViewById(R.id.pletter_comment_img).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the local file Uri and water=1, not the uploaded address.
        assertEquals(Uri.fromFile(photo).toString(), preview.getStringExtra("url"));
        assertEquals(1, preview.getIntExtra("water", 0));

        awaitSaved(1);
        // Clearing here makes the null check below cover only the second question.
        StandIn.clearRequests();
        ask(chat, "需要多久更换一次水带？"); // a later question sends no photo again
        awaitSaved(1);
        assertNull(StandIn.lastRequest("addTempFiles"));
    }

    @Test
    public void shortOrBusyQuestionsAndExpiredSignInAreRefused() {
        // Built before signIn, so there is no token and the screen toasts and finishes during
        // setup.
        ChatFFActivity guest = Robolectric.buildActivity(ChatFFActivity.class).setup().get();
        assertEquals("密钥过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(guest.isFinishing());

        StandIn.signIn();
        // commit writes synchronously, so the replaced token is already stored when the next
        // screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("utoken", "expired0000token").commit();
        ChatFFActivity expired = Robolectric.buildActivity(ChatFFActivity.class).setup().get();
        StandIn.await(expired::isFinishing); // the history answers status 1

        StandIn.signIn();
        ChatFFActivity chat = chat();
        StandIn.clearRequests();
        // Three characters is under the five-character minimum, so the screen only shows a toast
        // and sends nothing.
        ask(chat, "消火栓");
        assertEquals("对话不能少于5个字", ShadowToast.getTextOfLatestToast());
        ask(chat, "消火栓多久检查一次？");
        // Asked while the first answer is still streaming. The busy toast appears, and the count
        // below proves only one stream request went out.
        ask(chat, "室外消火栓多久检查一次？");
        assertEquals("正在回答上一个问题", ShadowToast.getTextOfLatestToast());
        awaitSaved(1);
        assertEquals(1, StandIn.requests().stream().filter(line -> line.contains("streamChatMultipleMix")).count());
    }

    @Test
    public void supportWeChatIdIsCopied() {
        StandIn.signIn();
        ChatFFActivity chat = chat();
        // The action button opens a dialog whose copy choice puts the support id on the clipboard.
        chat.findViewById(R.id.chatff_caozuo).performClick();
        tapInDialog("一键复制");
        assertEquals("support_helper01", clipboard());
        assertEquals("微信号复制成功，前往微信添加", ShadowToast.getTextOfLatestToast());
    }

    /** The assistant as the home screen opens it, once the history is shown. */
    private static ChatFFActivity chat() {
        ChatFFActivity chat = Robolectric.buildActivity(ChatFFActivity.class).setup().get();
        // The history loads after setup returns, so the helper waits for a known history row
        // before handing the screen to a test.
        StandIn.await(() -> find(chat, "灭火器每月应至少检查一次") != null);
        return chat;
    }

    /** Whether the chat shows this text once the user has scrolled to its end. */
    private static boolean shows(ChatFFActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chatff_list);
        // Scrolling to the last item binds the newest row so find can see it. The check re-runs on
        // every poll, so it keeps up as the answer grows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return find(chat, text) != null;
    }

    /** Waits until n answers were sent to be saved, and a few looper turns more for their replies. */
    private static void awaitSaved(long n) {
        // The counter lives in a one-element array because a lambda cannot assign a local. The &&
        // leaves the counter untouched until n saves are seen. With n=1, the first poll that sees
        // one save makes turns 1, and the sixth such poll (turns 6 > 5) ends the wait.
        int[] turns = {0};
        StandIn.await(() -> StandIn.requests().stream().filter(line -> line.contains("insertCommunicateApi")).count() >= n && ++turns[0] > 5);
    }

    /**
     * Setting the text and then tapping ask means refusals and sends both go through the same
     * click handler a user triggers.
     */
    private static void ask(ChatFFActivity chat, String question) {
        ((EditText) chat.findViewById(R.id.chatff_question)).setText(question);
        chat.findViewById(R.id.chatff_ask).performClick();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. If nothing was copied, getPrimaryClip returns
        // null and this throws, so call it only after a copy.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
