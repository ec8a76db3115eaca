/*
 * Exercises the wallet's card and identity screens against the local red-packet server. Each test
 * opens a wallet for its own account, walks one screen and checks toasts, field text and list
 * rows. Helpers share the common steps: press asserts a button is enabled before tapping, and
 * confirm clicks OK on the hint dialog fragment. bindKnownHolder fills card and phone once the
 * holder name is already shown, enterSmsCode types the last code sent to a phone, and setPassword
 * enters the pay password twice. One test overrides a single server answer inside a
 * try-with-resources block.
 */
package com.easemob.redpacketui;

import static com.altafen.materialmall.TestSupport.click;
import static com.altafen.materialmall.TestSupport.openNext;
import static com.altafen.materialmall.TestSupport.text;
import static com.altafen.materialmall.TestSupport.texts;
import static com.altafen.materialmall.TestSupport.type;
import static com.altafen.materialmall.TestSupport.waitUntil;
import static com.easemob.redpacketui.WalletTest.openWallet;
import static com.easemob.redpacketui.WalletTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.altafen.materialmall.rpserver.RpCards;
import com.altafen.materialmall.rpserver.RpServer;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

/** Bind a card, my cards, reset the pay password, verify identity: started as the README example does. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	/** Taps a button that the screen shows as usable. */
	private static void press(Activity screen, int id) throws InterruptedException {
		// Failing here shows the button was disabled, which a bare tap would not reveal.
		assertTrue(screen.findViewById(id).isEnabled());
		tap(screen.findViewById(id));
	}

	/** The OK of the hint dialog that the screen shows. */
	private static void confirm(Activity screen) {
		// The dialog is looked up by fragment tag, and the wait covers it being added only after a
		// server answer.
		waitUntil("the dialog", () -> screen.getFragmentManager().findFragmentByTag("support:HintMessageDialog") != null);
		click(((DialogFragment) screen.getFragmentManager().findFragmentByTag("support:HintMessageDialog")).getView().findViewById(R.id.btn_ok));
	}

	/** The bank as the card number's first digits tell it, then "next" (the holder is known: card and phone only). */
	private static void bindKnownHolder(RPBankCardActivity bind, String holder, String card, String phone, String bank)
			throws InterruptedException {
		waitUntil("the holder", () -> text(bind, R.id.ed_card_holder).equals(holder));
		type(bind, R.id.ed_bankcard_number, card);
		type(bind, R.id.ed_phone_number, phone);
		waitUntil("the bank", () -> text(bind, R.id.tv_bank_name).equals(bank));
		press(bind, R.id.bind_bankcard_next_step);
	}

	/** The code that the stand-in texted to the phone. */
	private static void enterSmsCode(Activity screen, String phone) {
		waitUntil("the SMS code page", () -> screen.findViewById(R.id.ed_input_captcha) != null);
		// RpCards.lastSms returns the code recorded for that phone, so no real SMS is needed.
		type(screen, R.id.ed_input_captcha, RpCards.lastSms(phone));
		click(screen.findViewById(R.id.btn_captcha_confirm));
		// The wait ends when either the password page appears or the screen finishes.
		waitUntil("the pay password page", () -> screen.findViewById(R.id.gpv_pay_inputView) != null || screen.isFinishing());
	}

	private static void setPassword(RPBankCardActivity bind, String password) {
		type(bind, R.id.gpv_pay_inputView, password);
		// Entered twice: the first entry sets the password and the second confirms it.
		type(bind, R.id.gpv_pay_inputView, password);
		waitUntil("the password set", bind::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindACardWithTheTextedCodeThenSetThePayPassword() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-newcard");
		tap(wallet.findViewById(R.id.tv_change_withdraw));
		confirm(wallet);// 提现前需要先绑定银行卡并设置支付密码
		RPBankCardActivity bind = openNext(wallet, RPBankCardActivity.class);
		// A 12-digit number is refused first, and an ID number ending in Y is refused next. The
		// 18-digit ID then passes, and the 16-digit card number is shown grouped in fours.
		type(bind, R.id.ed_bankcard_number, "622588010000");
		type(bind, R.id.ed_real_name, "钱八");
		type(bind, R.id.ed_id_card_number, "41010119900101123Y");
		type(bind, R.id.ed_phone_number, "13900000001");
		waitUntil("the bank", () -> text(bind, R.id.tv_bank_name).equals("招商银行"));
		press(bind, R.id.bind_bankcard_next_step);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());// 招商银行's cards have 16 digits
		type(bind, R.id.ed_bankcard_number, "6225880100001234");
		assertEquals("6225 8801 0000 1234", text(bind, R.id.ed_bankcard_number));
		press(bind, R.id.bind_bankcard_next_step);
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.ed_id_card_number, "410101199001011230");
		press(bind, R.id.bind_bankcard_next_step);
		enterSmsCode(bind, "13900000001");
		setPassword(bind, "135790");
		// now with a card and a pay password, withdraw opens its page
		tap(wallet.findViewById(R.id.tv_change_withdraw));
		waitUntil("the withdraw page", () -> wallet.findViewById(R.id.btn_withdraw) != null);
	}

	@Test
	public void bindASecondCardFromMyCardsThenRemoveOne() throws Exception {
		RPChangeActivity wallet = openWallet("rp-cards");
		tap(wallet.findViewById(R.id.tv_my_bankcard));
		ViewGroup list = wallet.findViewById(R.id.bankcard_list);
		// The account starts with one card, ending 3003.
		waitUntil("my cards", () -> texts(list).equals("招商银行\n尾号 3003\n单笔限额 50000 元，单日限额 50000 元\n解绑\n"));
		click(wallet.findViewById(R.id.rp_title_right_layout));
		RPBankCardActivity bind = openNext(wallet, RPBankCardActivity.class);
		bindKnownHolder(bind, "王五", "6217000600006006006", "13900000006", "建设银行");
		try (AutoCloseable noProof = RpServer.launch().answering("/api/hongbao/payment/bindcard-verify",
				Map.of("code", "0000", "message", "成功", "data", Map.of("CardId", "C901")))) {// a success without its Captcha
			// Under this answer the code step ends in a tips dialog instead of the next page.
			// Dismissing it leaves the code page open for a retry after the block.
			waitUntil("the SMS code page", () -> bind.findViewById(R.id.ed_input_captcha) != null);
			type(bind, R.id.ed_input_captcha, RpCards.lastSms("13900000006"));
			click(bind.findViewById(R.id.btn_captcha_confirm));
			waitUntil("the tip", () -> bind.getFragmentManager().findFragmentByTag("support:tipsDialog") != null);
			click(((DialogFragment) bind.getFragmentManager().findFragmentByTag("support:tipsDialog")).getView().findViewById(R.id.btn_ok));
		}
		// The normal verify answer completes the binding, and the screen finishes without a
		// password page.
		enterSmsCode(bind, "13900000006");
		assertTrue(bind.isFinishing());
		// The wallet is handed the result directly so that it reloads the card list.
		shadowOf(wallet).receiveResult(bind.getIntent(), Activity.RESULT_OK, bind.getIntent());
		waitUntil("two cards", () -> list.getChildCount() == 2 && texts(list.getChildAt(1)).contains("建设银行\n尾号 6006"));

		// Removing child 0, the first card, leaves only the new one ending 6006.
		click(list.getChildAt(0).findViewById(R.id.tv_remove_card));
		confirm(wallet);// 确定解绑这张银行卡吗？
		waitUntil("the card removed", () -> "银行卡已解绑".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getChildCount());
		assertTrue(texts(list).contains("尾号 6006"));
	}

	@Test
	public void resetThePayPasswordThroughForgot() throws InterruptedException {
		RPChangeActivity wallet = openWallet("rp-forgot");
		tap(wallet.findViewById(R.id.tv_forget_pay_pwd));
		RPBankCardActivity bind = openNext(wallet, RPBankCardActivity.class);
		bindKnownHolder(bind, "赵六", "6225880400004004", "13900000004", "招商银行");
		enterSmsCode(bind, "13900000004");
		type(bind, R.id.gpv_pay_inputView, "135135");
		bind.onBackPressed();// while confirming: back to the first entry
		assertEquals("请设置6位数字支付密码", text(bind, R.id.tv_pay_password_hint));
		type(bind, R.id.gpv_pay_inputView, "111111");
		type(bind, R.id.gpv_pay_inputView, "222222");
		// Two different entries show the mismatch hint, and setPassword then enters one password
		// twice.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_set_pay_error_hint).getVisibility());
		assertEquals("两次输入的密码不一致，请重新设置\n", texts(bind.findViewById(R.id.tv_set_pay_error_hint)));
		setPassword(bind, "246810");
	}

	@Test
	public void uploadIdPhotosThenTheIdentityIsUnderReview() throws Exception {
		RPChangeActivity wallet = openWallet("rp-identity");
		tap(wallet.findViewById(R.id.layout_verify_identity));
		Uri noFile = Uri.parse("content://media/external/images/media/7");// the album has it, but no file
		// An empty cursor for this URI means the photo cannot be resolved to a file.
		shadowOf(wallet.getContentResolver()).setCursor(noFile, new RoboCursor());
		choosePhoto(wallet, R.id.iv_vi_front_picture, noFile);
		assertEquals("没有找到这张图片", ShadowToast.getTextOfLatestToast());
		choosePhoto(wallet, R.id.iv_vi_front_picture, Uri.fromFile(photo("front")));
		choosePhoto(wallet, R.id.iv_vi_behind_picture, Uri.fromFile(photo("back")));
		press(wallet, R.id.btn_submit_review);
		confirm(wallet);// 上传成功，等待核查
		assertEquals("核查中", text(wallet, R.id.tv_verify_identity));
		// as the stand-in now has it
		assertEquals("核查中", text(openWallet("rp-identity"), R.id.tv_verify_identity));
	}

	/** A side of the ID card from the album. */
	private static void choosePhoto(RPChangeActivity wallet, int side, Uri photo) throws InterruptedException {
		tap(wallet.findViewById(side));
		// The popup's album entry must start an ACTION_PICK intent, and its result is delivered
		// carrying the chosen URI.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_album));
		Intent pick = shadowOf(wallet).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(wallet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
	}

	private static File photo(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small 60x40 JPEG in the cache folder is written to serve as the picked photo.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
