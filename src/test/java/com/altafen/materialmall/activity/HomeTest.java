/*
 * Checks that the app launches at WelcomeActivity, then, from the started main activity, that the
 * home page shows the seeded floors, hot categories and banner dots. Clicking the banner must open
 * AdActivity, whose WebView loads the advert page's URL.
 */
package com.altafen.materialmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.altafen.materialmall.widget.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the home page and a banner's advert page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startsAtTheSplashAndShowsTheHomePageThenABannerPage() {
		// Reads the launch intent that the package manager resolves for the app package.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.altafen.materialmall");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = TestSupport.startApp();

		ListView floors = main.findViewById(R.id.mlv_home);
		// The floors come from the server, so the test waits for a non-empty adapter before
		// reading any text.
		TestSupport.waitUntil("the floors", () -> floors.getAdapter() != null && floors.getAdapter().getCount() > 0);
		String shown = TestSupport.texts(main.getWindow().getDecorView());
		// the seed has two floors and four hot kinds for 郑州市 (the location stand-in's city)
		assertEquals(2, floors.getAdapter().getCount());
		assertTrue(shown, shown.contains("精品推荐") && shown.contains("五金特惠") && shown.contains("橡木实木地板"));
		GridView hot = main.findViewById(R.id.gridview_hotcategory);
		assertEquals(4, hot.getAdapter().getCount());
		assertTrue(shown, shown.contains("实木地板") && shown.contains("熱門分類"));
		LinearLayout dots = main.findViewById(R.id.traffic_dots_ll);
		// The banner's dot row has three children.
		assertEquals(3, dots.getChildCount());

		LinearLayout banner = main.findViewById(R.id.traffic_top_news_viewpager);
		// The pager is taken as the last child of the banner container.
		RollViewPager pager = (RollViewPager) banner.getChildAt(banner.getChildCount() - 1);
		TestSupport.click(pager);
		AdActivity ad = TestSupport.openNext(main, AdActivity.class);
		WebView web = ad.findViewById(R.id.webview);
		// shadowOf(web) records the last loaded URL without any network access.
		assertEquals("http://www.shop.example/activity/floor.html", shadowOf(web).getLastLoadedUrl());
	}
}
