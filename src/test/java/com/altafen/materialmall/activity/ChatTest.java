/*
 * Drives the chat feature under Robolectric: messages are fed straight into the chat manager, the
 * conversation list is reached through the "my" tab and the contact page, one conversation is
 * opened and answered, and another is deleted from a swipe menu. The two helpers find a view by
 * its text and send a three-event horizontal drag. The assertions compare the screen's texts as
 * one string, so their patterns depend on the order in which views appear.
 */
package com.altafen.materialmall.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.altafen.materialmall.R;
import com.altafen.materialmall.TestSupport;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Chat: the conversation list (from 联系我们 / 在线客服) and the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void listsTwoConversationsChatsInOneAndDeletesTheOther() {
		EMChatManager chat = EMClient.getInstance().chatManager();
		// kefu_zhang's first message arrives before the app starts, so its conversation already
		// exists when the list first loads.
		chat.onIncomingMessage(EMMessage.createReceiveMessage("kefu_zhang", "您好，有什么可以帮您"));
		MainActivity main = TestSupport.startApp();
		TestSupport.click(main.findViewById(R.id.tab_my_rb));
		TestSupport.click(main.findViewById(R.id.contact_us));
		ContactUsActivity contact = TestSupport.openNext(main, ContactUsActivity.class);
		TestSupport.click(contact.findViewById(R.id.online_service_ll));
		MyConversationActivity list = TestSupport.openNext(contact, MyConversationActivity.class);
		// the second conversation's messages arrive while the list shows
		chat.onIncomingMessage(EMMessage.createReceiveMessage("kefu_li", "订单已发货"));
		chat.onIncomingMessage(EMMessage.createReceiveMessage("kefu_li", "请注意查收"));
		ListView rows = list.findViewById(R.id.lv_my_conversation);
		// kefu_zhang must come first with one unread message, then kefu_li with its latest message
		// and 2 unread. The time line changes from run to run, so [-0-9: ]+ matches it loosely.
		TestSupport.waitUntil("both conversations", () -> TestSupport.texts(rows).matches(
				"(?s)kefu_zhang\n[-0-9: ]+\n您好，有什么可以帮您\n1\nkefu_li\n[-0-9: ]+\n请注意查收\n2\n"));

		// Child 0 is not a conversation: the chat that opens shows kefu_zhang's messages, so child
		// 1 is kefu_zhang's row and child 2 is kefu_li's.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		ChatActivity2 chatScreen = TestSupport.openNext(list, ChatActivity2.class);
		// The send button is found by its label. The input is taken as the first child of the
		// button's parent, so this relies on the EditText sitting beside the button.
		View send = withText(chatScreen.getWindow().getDecorView(), "发送");
		((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("好的，谢谢");
		TestSupport.click(send);
		// the reply arrives while the chat shows
		chat.onIncomingMessage(EMMessage.createReceiveMessage("kefu_zhang", "明天送到"));
		// Runs the queued main-looper tasks so that the reply is drawn before the screen is read.
		ShadowLooper.idleMainLooper();
		String shown = TestSupport.texts(chatScreen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("kefu_zhang: 您好，有什么可以帮您\nme: 好的，谢谢\nkefu_zhang: 明天送到\n"));
		chatScreen.finish();
		TestSupport.returnTo(list);
		// Back on the list, kefu_zhang's preview is now the reply and its unread count is gone,
		// while kefu_li still shows 2.
		assertTrue(TestSupport.texts(rows), TestSupport.texts(rows).matches(
				"(?s)kefu_zhang\n[-0-9: ]+\n明天送到\nkefu_li\n[-0-9: ]+\n请注意查收\n2\n"));

		// swipe kefu_li's row to the left and choose 删除 in its menu
		View row = rows.getChildAt(2);
		// The drag starts 10 px inside the right edge and ends 10 px inside the left edge, at the
		// row's vertical middle. For a row spanning x 0 to 480 and y 100 to 200, it goes from 470
		// to 10 at y 150.
		swipe(rows, row.getRight() - 10, row.getLeft() + 10, (row.getTop() + row.getBottom()) / 2);
		TestSupport.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		// Deleting removes the conversation from the chat manager itself, not only from the list.
		assertNull(chat.getConversation("kefu_li"));
		assertTrue(TestSupport.texts(rows), TestSupport.texts(rows).matches("(?s)kefu_zhang\n[-0-9: ]+\n明天送到\n"));
	}

	/**
	 * Returns the first matching view. If no view has the text, get(0) throws and the test fails.
	 */
	private static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * All three events share the down time t. The move goes to the midpoint 100 ms later and the
	 * up comes 200 ms later, all sent to the given view so its touch handling sees one drag.
	 */
	private static void swipe(View v, int fromX, int toX, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
