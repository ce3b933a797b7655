/*
 * Tests the screen where the driver waits at the customer for PA1001. It covers the waiting clock
 * and fee and how both survive a restart, a photo posted from the camera, a failed upload, and a
 * cancellation that arrives from the customer. The clock counts from a start time kept in SpUtils,
 * so backdating that value moves it forward without real waiting. The camera returns a bitmap in
 * the result's data extra. A successful upload adds a URL to the order's pictures, while a failed
 * one leaves pictures null.
 */
package com.pingan.daijia4driver.activties.order;

import static com.pingan.daijia4driver.activties.order.OrderRun.ok;
import static com.pingan.daijia4driver.activties.order.OrderRun.order;
import static com.pingan.daijia4driver.activties.order.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class DriverArrivalActivityTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void waitingIsTimedAndChargedAndThePhotoIsPosted() {
		DriverArrivalActivity arrival = OrderRun.inPlace("PA1001", 0);
		// as if the driver had been waiting for 11 minutes
		SpUtils.saveLong("key_time_of_waiting_before_drivering", System.currentTimeMillis() - 660000);
		AppRun.waitUntil(() -> text(arrival, R.id.tv_waiting_time).startsWith("00:11:"));
		// ten free minutes, then 2 for each started five
		assertEquals("2元", text(arrival, R.id.tv_waiting_fee));
		// The stored waiting time counts seconds, so eleven minutes is at least 660.
		assertTrue(SpUtils.loadInt("drivingWaitTime", 0) >= 660);

		// The restarted screen shows the same clock and fee because both follow from the stored
		// start time.
		DriverArrivalActivity resumed = OrderRun.restart();
		AppRun.waitUntil(() -> text(resumed, R.id.tv_waiting_time).startsWith("00:11:"));
		assertEquals("2元", text(resumed, R.id.tv_waiting_fee));

		// External storage is marked mounted before the photo tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		resumed.findViewById(R.id.iv_takephoto).performClick();
		Intent camera = shadowOf(resumed).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The thumbnail comes back in the data extra, the way ACTION_IMAGE_CAPTURE returns it when
		// no output location is given.
		shadowOf(resumed).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppRun.waitUntil(() -> ShadowToast.showedToast("图片上传成功"));
		String posted = order("PA1001").getJSONArray("pictures").getString(0);
		// The posted name is the order code, eight digits, an underscore, six digits, then .jpg;
		// the message argument shows the actual value if it fails.
		assertTrue(posted, posted.matches("http://photo-bucket\\.example/PA1001\\d{8}_\\d{6}\\.jpg"));
	}

	@Test
	public void aPhotoWhoseUploadFailsIsNotPosted() throws IOException {
		DriverArrivalActivity arrival = OrderRun.inPlace("PA1001", 0);
		// the photo store refuses the upload: where its bucket's folder should be there is a file
		File store = new File(System.getProperty("java.io.tmpdir"), "oss");
		store.mkdirs();
		// createTempFile gives a unique name, used below as the bucket name.
		File notAFolder = File.createTempFile("bucket", "", store);
		notAFolder.deleteOnExit();
		App.sampleBucket = App.ossService.getOssBucket(notAFolder.getName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		arrival.findViewById(R.id.iv_takephoto).performClick();
		Intent camera = shadowOf(arrival).getNextStartedActivityForResult().intent;
		shadowOf(arrival).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		AppRun.waitUntil(() -> ShadowToast.showedToast("图片上传失败"));
		// Nothing is posted, and the photo button stays visible for another try.
		assertNull(order("PA1001").getJSONArray("pictures"));
		assertEquals(android.view.View.VISIBLE, arrival.findViewById(R.id.iv_takephoto).getVisibility());
	}

	@Test
	public void aCustomersCancellationReachesTheWaitingScreen() {
		DriverArrivalActivity arrival = OrderRun.inPlace("PA1001", 0);
		Dialog before = ShadowDialog.getLatestDialog();
		OrderRun.customerCancels("m8", "PA1002");
		// A cancellation for another order, PA1002, shows no new dialog and leaves the current
		// order code unchanged.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals("PA1001", SpUtils.loadString("curOrdCode", ""));

		OrderRun.customerCancels("m9", "PA1001");
		assertEquals("用户已经取消订单", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
		// For the current order, customerInfo is cleared to an empty string, the status becomes 0
		// and the scan interval 60000.
		assertEquals("", SpUtils.loadString("customerInfo", null));
		assertEquals(0, SpUtils.loadInt("curOrdStatus", -1));
		assertEquals(60000, OrderRun.scanInterval());
		// The screen stays open while the dialog shows and finishes only after ok() is called.
		assertFalse(arrival.isFinishing());
		ok();
		assertTrue(arrival.isFinishing());
	}
}
