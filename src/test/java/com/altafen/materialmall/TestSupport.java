package com.altafen.materialmall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.altafen.materialmall.activity.LoginActivity;
import com.altafen.materialmall.activity.MainActivity;
import com.altafen.materialmall.rpserver.RpServer;
import com.altafen.materialmall.server.Handler;
import com.altafen.materialmall.server.MallServer;

import android.os.Looper;
import android.widget.EditText;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Helpers for driving the app as a user would, against the server replacements. */
public final class TestSupport {
	/**
	 * Weak keys, so activities don't stay reachable through this map. openNext, returnTo and
	 * goBack need a controller for every activity started through this class.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

	private TestSupport() {
	}

	/** Brings the server replacements up (once per JVM: the mall server and the red packet stand-in) and returns the mall server. */
	public static MallServer servers() {
		RpServer.launch();
		return MallServer.start();
	}

	/** A mall server answer that fails (status 500, as a broken server gives): the app's request goes to onFailure. */
	public static final Handler BROKEN = c -> {
		throw new IOException("broken for the test");
	};

	/** The mall server answers path with answer until the handle is closed, which gives the path back to its area (e.g. GoodsApi::register). */
	public static AutoCloseable answering(String path, Handler answer, Consumer<MallServer> area) {
		servers().route(path, answer);
		// Closing hands the servers back to the area, which registers its own route for the path
		// again.
		return () -> area.accept(servers());
	}

	/** Starts the app at its launcher activity and returns the main screen that the splash opens. */
	public static MainActivity startApp() {
		servers();
		// The launcher comes from the package manager, so the test starts whichever activity the
		// app declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher;
		try {
			launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, launch).setup();
		Activity splash = c.get();
		CONTROLLERS.put(splash, c);
		// Three seconds of main-looper time lets the splash's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = openNext(splash, MainActivity.class);
		assertTrue("the splash closes", splash.isFinishing());
		return main;
	}

	/** On the main screen: the "my" tab, its login row, and the login screen, as a user does it. */
	public static LoginActivity logIn(MainActivity main, String account, String password) {
		click(main.findViewById(R.id.tab_my_rb));
		click(main.findViewById(R.id.ll_login));
		LoginActivity login = openNext(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		ShadowToast.reset();// a toast shown before is not the login's answer
		click(login.findViewById(R.id.login_tv));
		// A successful login finishes its screen, and a failure shows a toast; either one ends the
		// wait.
		waitUntil("the login answer", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		// After a success, the main screen is brought back to resumed.
		if (login.isFinishing()) {
			returnTo(main);
		}
		return login;
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// 20 s wall-clock limit. Each round runs the main looper first, then sleeps 20 ms while
		// other threads deliver.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		// Peek first, because getNextStartedActivity removes the intent it returns.
		ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An activity started through the application context is recorded on the application, not
		// on the activity.
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		ActivityController<? extends Activity> below = CONTROLLERS.get(from);
		// The screen below is paused and stopped unless it is already finishing.
		if (below != null && !from.isFinishing()) {
			below.pause().stop();
		}
		ActivityController<T> c = Robolectric.buildActivity(expected, intent);
		// A requestCode below zero means a plain start, not one for a result.
		if (forResult != null && forResult.requestCode >= 0) {// started for a result: it knows who called it
			shadowOf(c.get()).setCallingActivity(from.getComponentName());
		}
		c.setup();
		CONTROLLERS.put(c.get(), c);
		return c.get();
	}

	/** Comes back to an activity when the one above it has finished (onRestart, onStart, onResume). */
	public static void returnTo(Activity activity) {
		// Only works for an activity started through this class; otherwise the map has no
		// controller.
		CONTROLLERS.get(activity).restart().resume();
		ShadowLooper.idleMainLooper();
	}

	/** Leaves an activity as the back key does (it is destroyed) and comes back to the one below it. */
	public static void goBack(Activity top, Activity below) {
		// Finish first, so isFinishing is true during the lifecycle calls.
		top.finish();
		CONTROLLERS.get(top).pause().stop().destroy();
		returnTo(below);
	}

	/** Comes back from an activity that finished with a result to the one that started it for that result. */
	public static void backWithResult(Activity top, Activity below) {
		// The result is delivered before the lifecycle comes back, so onActivityResult runs before
		// onRestart and onResume.
		shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		goBack(top, below);
	}

	/** Clicks a view and lets the main looper run. */
	public static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a screen's Alipay button with the Alipay stand-in set paid, and waits until the paid screen closes. */
	public static void payByAlipay(Activity screen, int button) {
		// The paid flag is reset in finally, so a failed wait doesn't leave later tests paying.
		PayTask.setPaidForTest(true);
		try {
			click(screen.findViewById(button));
			waitUntil("the payment", screen::isFinishing);
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	/** The text of a screen's TextView (or EditText). */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into a screen's input field. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** All the texts a screen shows, in order, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that isn't visible hides its whole subtree. Empty texts are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** The view of the window shown last (a popup, a dialog). */
	public static View lastWindow() {
		ShadowLooper.idleMainLooper();
		java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
				.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
		// Takes the most recently added window. Throws when there is no window.
		return views.get(views.size() - 1);
	}
}
