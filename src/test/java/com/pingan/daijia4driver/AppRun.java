package com.pingan.daijia4driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.android.volley.RequestQueue;

import com.igexin.sdk.PushConsts;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.SpUtils;

/**
 * Runs the app as a person would under Robolectric: the backend stand-in on the port that
 * driver.server names, the screens the app starts one after the other, and what they show.
 */
public final class AppRun {
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	private static RequestQueue lastQueue;

	private AppRun() {
	}

	/**
	 * A fresh start, as of a new process: the backend stand-in started once or given back its
	 * seeded state, and the app's process-wide fields back at their first values.
	 */
	public static void fresh() {
		screens.clear();
		// the last test's requests still under way are not to answer into this one
		if (lastQueue != null && lastQueue != App.sQueue) {
			lastQueue.cancelAll(request -> true);
			lastQueue.stop();
		}
		lastQueue = App.sQueue;
		// One server for the JVM: each Robolectric sandbox loads its own Backend class.
		Object running = System.getProperties().get(Backend.class.getName());
		try {
			if (running == null) {
				System.getProperties().put(Backend.class.getName(), Backend.start(URI.create(System.getProperty("driver.server")).getPort()));
			} else {
				running.getClass().getMethod("reset").invoke(running);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		App.isBusiDriver = App.isLifeDriver = App.isBundleBankCar = false;
		App.myAddr = null;
		App.locationListeners.clear();
		BaseActivity.isOnDriving = false;
		com.pingan.daijia4driver.activties.notification.utils.ImUtils.getInit().clearImActivity();
		com.umeng.update.UmengUpdateAgent.setUpdateListener(null);
		// The device can play its sounds (MediaPlayer.create of the notification ringtone gives a player).
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		try {
			Field service = ServiceMagr.class.getDeclaredField("locationService");
			service.setAccessible(true);
			service.set(ServiceMagr.getInstance(), null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper, its clock going on 50 ms a step, with time for the network, until the
	 * condition holds (at most 30 s).
	 */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices();
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates and starts each service that the app asked for, as the system would. */
	private static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (LocationService.class.getName().equals(intent.getComponent().getClassName())) {
				locationService().onStartCommand(intent, 0, 1);
			}
		}
	}

	/** The running LocationService, created as the system would at its first start or bind. */
	public static LocationService locationService() {
		Application app = RuntimeEnvironment.getApplication();
		if (ServiceMagr.getInstance().getLocationService() == null) {
			Intent intent = new Intent(app, LocationService.class);
			LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(intent));
		}
		return ServiceMagr.getInstance().getLocationService();
	}

	/** From the launcher, with the agreement accepted and the driver's code and password kept: the main screen. */
	public static MainActivity mainAs(String code, String password) {
		SpUtils.saveBoolean("isAgree", true);
		SpUtils.saveString("key_driver_code", code);
		SpUtils.saveString("key_driver_pwd", password);
		launch();
		return next();
	}

	/** A location fix from the GPS, as the device would report it; each fix a minute after the last. */
	public static void fix(double lat, double lng) {
		fix(lat, lng, 0);
	}

	/** A GPS fix as fix(lat, lng) gives, of a device moving at speed metres a second. */
	public static void fix(double lat, double lng, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setSpeed(speed);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10);
		fixTime += 60000;
		location.setTime(fixTime);
		location.setElapsedRealtimeNanos(fixTime * 1000000L);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	private static long fixTime = System.currentTimeMillis();

	/** A Getui pass-through push with this payload, sent as that SDK sends it to the app. */
	public static void push(String payload) {
		Intent intent = new Intent(PushConsts.ACTION_MESSAGE);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		intent.putExtra(PushConsts.KEY_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher activity that the manifest names, started and shown. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// an implicit intent goes to the app's activity that declares it, as the system resolves it
			ComponentName component = intent.getComponent() != null ? intent.getComponent()
					: intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			screens.add(screen);
			return (T) screen.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends (destroys) each started screen that has finished, as the system does, so that its timers and receivers stop. */
	private static void settle() {
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				screens.remove(screen);
			}
		}
	}

	/** Closes every screen, as when the app is stopped. */
	public static void closeAll() {
		for (ActivityController<? extends Activity> screen : screens) {
			screen.get().finish();
		}
		settle();
	}

	/** Waits for the next screen that the app starts, then starts it. */
	public static <T extends Activity> T next() {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Taps the workbench's 开始工作/结束工作 once the screen's loading dialog has closed, as a person would. */
	public static void tapWork(Activity main) {
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> {
			Context context = d.getContext();
			while (context != main && context instanceof android.content.ContextWrapper) {
				context = ((android.content.ContextWrapper) context).getBaseContext();
			}
			return d instanceof android.app.ProgressDialog && d.isShowing() && context == main;
		}));
		main.findViewById(R.id.btn_start).performClick();
	}

	/** A finger laid on the view at (x, y), drawn dy down (up when below 0) in ten steps and lifted. */
	public static void drag(View view, float x, float y, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The app's dialog (DialogUtils) that shows this message, once it is on the screen. */
	public static android.app.Dialog dialog(String message) {
		android.app.Dialog[] found = new android.app.Dialog[1];
		waitUntil(() -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				TextView text = d.findViewById(R.id.tv_dialog_message);
				if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of every row of the list as its adapter draws them, rows off the screen too, one a line. */
	public static String rows(android.widget.ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(row));
			while (!views.isEmpty()) {
				View view = views.pop();
				if (view.getVisibility() != View.VISIBLE) {
					continue;
				}
				if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
					out.append(((TextView) view).getText()).append('\n');
				}
				for (int j = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; j >= 0; j--) {
					views.push(((ViewGroup) view).getChildAt(j));
				}
			}
		}
		return out.toString();
	}

	/** The texts a person sees on the screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Saves the screen as a PNG (under @GraphicsMode(NATIVE)). */
	public static void png(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
