/*
 * Boots the app the way the launcher would. It brings up the local servers, resolves the package's
 * launch activity and runs it, then lets three seconds of main-looper time pass so the splash
 * moves on to the main screen. Once the home floors have loaded it prints the texts of both
 * screens and writes a PNG of the home screen. The output folder comes from the screenshot.dir
 * system property and defaults to target/screenshots.
 */
package com.altafen.materialmall.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Not a test (no *Test suffix): the body of LaunchMain, the app's start under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		TestSupport.servers();
		Context ctx = RuntimeEnvironment.getApplication();
		// The class name comes from the manifest's launch intent, so whatever activity the
		// manifest declares is started.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("launched " + cls.getName() + ", showing:\n" + TestSupport.texts(splash.getWindow().getDecorView()));
		// Three simulated seconds on the main looper run the splash's pending work. openNext then
		// expects MainActivity to have been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = TestSupport.openNext(splash, MainActivity.class);
		final ListView floors = main.findViewById(R.id.mlv_home);
		TestSupport.waitUntil("the home page", () -> floors.getAdapter() != null && floors.getAdapter().getCount() > 0);
		View decor = main.getWindow().getDecorView();
		System.out.println("now " + main.getClass().getName() + ", showing:\n" + TestSupport.texts(decor));
		// The decor view is drawn into a bitmap of its laid-out size. A zero width or height would
		// make createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "home.png");
		// mkdirs creates the folder on first use; its result is not checked.
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot " + out.getAbsolutePath());
	}
}
