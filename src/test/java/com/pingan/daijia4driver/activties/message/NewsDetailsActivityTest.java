/*
 * Tests the feedback thread screen: sending a text, marking a thread solved, receiving a pushed
 * reply while the thread is open or closed, loading older messages with a pull, recording and
 * uploading a held voice message, and a voice download that breaks off. Threads are opened from
 * the messages tab of a logged-in main screen or from the notice dialog that a push raises.
 * thread() flattens the detail list into newline-separated text for the waits and asserts. Pushes
 * go through AppRun.push as JSON with a type and content, and notice() reads notification id 1.
 */
package com.pingan.daijia4driver.activties.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void aThreadFromTheMessagesTabTakesATextASolvedMarkAndAPushedReply() {
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		main.findViewById(R.id.tv_tab_feedback).performClick();
		ListView threads = main.findViewById(R.id.lv_message);
		AppRun.waitUntil(() -> threads.getAdapter().getCount() == 2);
		// Row 0 is the first thread of driver 1001, which already holds the service's reply that
		// the wait looks for.
		shadowOf(threads).performItemClick(0);
		NewsDetailsActivity thread = AppRun.next();
		AppRun.waitUntil(() -> thread(thread).contains("客服\n已核实，费用已按实际里程调整。"));
		// The thread header shows the thread's type.
		assertTrue(AppRun.texts(thread).contains("类型:问题订单"));

		((EditText) thread.findViewById(R.id.et_details_content)).setText("请再核实一下");
		thread.findViewById(R.id.tv_details_send).performClick();
		AppRun.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sent text is appended as the last row.
		assertTrue(thread(thread).endsWith("请再核实一下\n"));

		thread.findViewById(R.id.ll_details_yes).performClick();
		// Marking a thread solved asks for confirmation first. After OK the solve label changes
		// and the yes/no selector is hidden.
		AppRun.dialog("是否选择已解决").findViewById(R.id.btn_ok).performClick();
		AppRun.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已解决", ((TextView) thread.findViewById(R.id.tv_details_solve)).getText().toString());
		assertEquals(View.GONE, thread.findViewById(R.id.rl_details_select).getVisibility());

		// the service's reply pushed for this open thread is added to it, with no notice
		AppRun.push("{\"type\":2,\"content\":{\"status\":3,\"fsid\":401}}");
		// Splitting on the reply text gives three parts only when the text occurs twice: the copy
		// already loaded plus the pushed one.
		AppRun.waitUntil(() -> thread(thread).split("已核实，费用已按实际里程调整。", -1).length == 3);
		// No notification with id 1 exists, which shows that the open thread took the push without
		// a notice.
		assertEquals(null, notice());

		// back in the list the thread counts the sent text and shows the new state
		thread.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// After resume the list reloads. This thread's content leads the first row, and its row
		// then shows the solved state and a count of 4.
		AppRun.waitUntil(() -> AppRun.rows(threads).startsWith("订单PA0102结束后费用显示不正确，请帮忙核实一下。\n"));
		// The row text is passed as the failure message so a mismatch shows what the list held.
		assertTrue(AppRun.rows(threads), AppRun.rows(threads).contains("已解决\n4\n"));
	}

	@Test
	public void aReplyPushedWithNoThreadOpenIsNotifiedAndAPullLoadsOlderMessages() {
		AppRun.mainAs("1003", "333333");
		// Driver 1003 has no thread open, so this push raises both a dialog and a notification.
		AppRun.push("{\"type\":2,\"content\":{\"status\":3,\"fsid\":403}}");
		Dialog dialog = AppRun.dialog("您有一条新的反馈，请注意查收");
		assertEquals("反馈", notice().extras.getString(Notification.EXTRA_TITLE));
		// The dialog's OK opens the pushed thread. At first the thread ends with the latest
		// message and lacks the older one.
		dialog.findViewById(R.id.btn_ok).performClick();
		NewsDetailsActivity thread = AppRun.next();
		AppRun.waitUntil(() -> thread(thread).endsWith("不客气。\n"));
		assertFalse(thread(thread).contains("超时按每30分钟计费。"));
		PullToRefreshLayout pull = thread.findViewById(R.id.refresh_view);
		// onRefresh is called directly instead of through a gesture. The older page is placed
		// before the loaded rows, so the rows run from the older question to the last reply.
		thread.onRefresh(pull);
		AppRun.waitUntil(() -> thread(thread).contains("超时按每30分钟计费。"));
		String rows = thread(thread);
		assertTrue(rows, rows.matches("(?s)[^\n]*\n商务订单的超时费怎么计算？.*超时按每30分钟计费。.*不客气。\n"));
		// A second pull finds no more records and only toasts.
		thread.onRefresh(pull);
		AppRun.waitUntil(() -> "没有记录了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aHeldVoiceMessageIsUploadedPostedAndPlaysOnATap() throws Exception {
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		main.findViewById(R.id.tv_tab_feedback).performClick();
		ListView threads = main.findViewById(R.id.lv_message);
		AppRun.waitUntil(() -> threads.getAdapter().getCount() == 2);
		// Row 1 is the second thread, whose last message is the GPS advice.
		shadowOf(threads).performItemClick(1);
		NewsDetailsActivity thread = AppRun.next();
		AppRun.waitUntil(() -> thread(thread).endsWith("请打开GPS并允许应用使用位置信息。\n"));

		// Switches the input to voice mode, which exposes the hold-to-talk button.
		thread.findViewById(R.id.iv_details_voice).performClick();
		View hold = thread.findViewById(R.id.btn_news_details_speek);
		// Pressing down starts recording into a path held in the button's private mFilePath field,
		// which is read below by reflection.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the microphone fills the file the recorder was given
		Field path = hold.getClass().getDeclaredField("mFilePath");
		path.setAccessible(true);
		File voice = new File((String) path.get(hold));
		// Fixed bytes are written into that file as the recorded sound, since no microphone
		// produces any under Robolectric.
		Files.write(voice.toPath(), new byte[] {35, 33, 65, 77, 82, 10, 1, 2, 3});
		// Advances the main looper clock by 1500 ms between the press and the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRun.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new last row ends with a line reading 1.
		assertTrue(thread(thread).endsWith("\n1\n"));
		// The upload lands in the sample bucket's folder under the same file name, and its bytes
		// must equal the local file's.
		File uploaded = new File(App.sampleBucket.getFolder(), voice.getName());
		AppRun.waitUntil(uploaded::isFile);
		assertTrue(Arrays.equals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(uploaded.toPath())));

		// a tap plays it and its bubble animates until the sound ends
		ListView list = thread.findViewById(R.id.lv_details_content);
		// Item 2 is the new voice row. Its view is built and clicked here, so the animation is
		// checked on that same view.
		View bubble = list.getAdapter().getView(2, null, list);
		list.performItemClick(bubble, 2, 2);
		View anim = bubble.findViewById(R.id.id_recorder_anim);
		assertTrue(anim.getBackground() instanceof AnimationDrawable);
		// After 1100 ms the playback has ended and the bubble's background is the static drawable
		// adj again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(R.drawable.adj, shadowOf(anim.getBackground()).getCreatedFromResId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aVoiceWhoseDownloadBreaksOffLeavesNoFileBehind() throws Exception {
		// the voice store sends the first bytes, then the connection drops
		HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		store.createContext("/", ex -> {
			// A length of 0 means a chunked body. Throwing after one flushed chunk ends the
			// exchange before the body completes.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[] {35, 33, 65, 77, 82, 10});
			ex.getResponseBody().flush();
			throw new IOException("dropped");
		});
		store.start();
		Object backend = System.getProperties().get(Backend.class.getName());
		Field db = backend.getClass().getDeclaredField("db");
		db.setAccessible(true);
		// Appends a voice message from 1001 to the second feedback record, with its content set to
		// the local server's URL. The thread then shows three rows, and this message is the one
		// clicked at index 2.
		Map<String, Object> thread402 = ((List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).get("feedbacks")).get(1);
		((List<Object>) thread402.get("msgs")).add(new HashMap<>(Map.of("source", "1001", "msgType", "0", "voiceLen", 2,
				"content", "http://127.0.0.1:" + store.getAddress().getPort() + "/v402.amr", "createTime", "2099-01-01 00:00:00")));
		File cached = new File(Environment.getExternalStorageDirectory(), "my_weixin/v402.amr");
		// The cache folder is created beforehand, so the final check concerns the file alone and
		// not a missing folder.
		cached.getParentFile().mkdirs();

		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_message).performClick();
		main.findViewById(R.id.tv_tab_feedback).performClick();
		ListView threads = main.findViewById(R.id.lv_message);
		AppRun.waitUntil(() -> threads.getAdapter().getCount() == 2);
		shadowOf(threads).performItemClick(1);
		NewsDetailsActivity thread = AppRun.next();
		ListView list = thread.findViewById(R.id.lv_details_content);
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// The broken download ends in a failure toast. The server is stopped only after that, and
		// no partial file may remain in the cache.
		AppRun.waitUntil(() -> "获取语音信息失败".equals(ShadowToast.getTextOfLatestToast()));
		store.stop(0);
		assertFalse(cached.exists());
	}

	private static String thread(NewsDetailsActivity thread) {
		return AppRun.rows((ListView) thread.findViewById(R.id.lv_details_content));
	}

	/**
	 * Returns null when no notification with id 1 has been posted.
	 */
	private static Notification notice() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}
}
