/*
 * Drives the login and registration screens end to end against the test cloud. It checks the toast
 * each bad input produces, the credentials LoginUtil keeps after success and the screen started
 * next. Each test types into fields with type, presses buttons with click, then reads lastToast at
 * once or waits on AppRun.until for work that finishes later. waitForScreen takes the next started
 * intent and checks its target. smsPdu builds a raw SMS so the SMS receiver can be run without a
 * radio.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.receiver.SMSBroadcastReceiver;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.util.LoginUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** E-mail login, phone login by SMS code, phone registration. */
public class LoginTest extends AppTestBase {

	/**
	 * Sets the text directly without key events, so only listeners on text changes see the input.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void waitForScreen(Class<?> type) {
		// A one-element array because the lambda may only capture an effectively final local, yet
		// it must keep the intent it polled for the check that follows.
		Intent[] next = new Intent[1];
		AppRun.until(() -> (next[0] = AppRun.nextStarted()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void emailLogin() {
		// Saved before login so the test can later see this push id linked to the new token in the
		// cloud.
		PushSharedPreferences.save(app, "push-user-1");
		LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
		// Both fields are empty here, so the identifier check fires first.
		click(login.getWindow().getDecorView(), R.id.login_btn);
		assertEquals(app.getString(R.string.login_id_error), lastToast());
		// Without an @ the input passes the empty check but fails the e-mail format check.
		type(login, R.id.user_name, "parent-at-example");
		click(login.getWindow().getDecorView(), R.id.login_btn);
		assertEquals(app.getString(R.string.login_mail_fail), lastToast());

		type(login, R.id.user_name, "parent@example.com");
		type(login, R.id.password, "wrong-pass");
		click(login.getWindow().getDecorView(), R.id.login_btn);
		// The wrong-password message arrives later from the server, and no token may be saved for
		// it.
		AppRun.until(() -> "账号或密码错误".equals(lastToast()));
		assertEquals(null, LoginUtil.getToken(app));

		type(login, R.id.password, "secret123");
		click(login.getWindow().getDecorView(), R.id.login_btn);
		waitForScreen(MainActivity.class);
		String token = LoginUtil.getToken(app);
		assertNotNull(token);
		assertEquals("10001", LoginUtil.getUid(app));
		// The e-mail account name is kept in the phone slot of LoginUtil.
		assertEquals("parent@example.com", LoginUtil.getPhone(app));
		assertFalse(LoginUtil.isExpite(app));
		// The push id reaches the cloud after login, so the test polls until the cloud links it to
		// the new token.
		AppRun.until(() -> "push-user-1".equals(cloud.pushTokenOf(token)));
	}

	@Test
	public void phoneLoginByCodeAndBySms() {
		LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
		Button code = (Button) login.findViewById(R.id.code_btn);
		// Ten digits keep the code button disabled; the eleventh digit enables it.
		type(login, R.id.user_name, "1381234567");
		assertFalse(code.isEnabled());
		type(login, R.id.user_name, "13812345678");
		assertTrue(code.isEnabled());
		code.performClick();
		// The countdown starts at 60 seconds and keeps the button disabled while it runs.
		AppRun.until(() -> "60秒".equals(code.getText().toString()));
		assertFalse(code.isEnabled());
		assertNotNull(cloud.lastCode("13812345678"));
		// 61 s passes the 60 s countdown, so the button is enabled again and gets its original
		// label back.
		AppRun.advance(61000);
		assertTrue(code.isEnabled());
		assertEquals(app.getString(R.string.login_code_btn_text), code.getText().toString());

		// The code arrives by SMS: the app's SMS receiver forwards it, the field fills and submits.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The code the cloud last issued sits inside surrounding text, so the receiver has to pick
		// it out of the message body.
		sms.putExtra("pdus", new Object[] { smsPdu("10690000000", "您的验证码是" + cloud.lastCode("13812345678") + "，5分钟内有效") });
		sms.putExtra("format", "3gpp");
		// Called directly instead of broadcast, so the receiver runs at once with the application
		// context.
		new SMSBroadcastReceiver().onReceive(app, sms);
		waitForScreen(MainActivity.class);
		assertEquals("13812345678", LoginUtil.getPhone(app));
		assertNotNull(LoginUtil.getToken(app));
	}

	@Test
	public void phoneRegistration() {
		RegisterActivity register = AppRun.launch(RegisterActivity.class, new Intent());
		click(register.getWindow().getDecorView(), R.id.next_btn);
		assertEquals(app.getString(R.string.login_id_error), lastToast());
		// An e-mail in the phone-only registration field keeps the code button disabled and fails
		// the phone check.
		type(register, R.id.user_name, "new@example.com");
		assertFalse(register.findViewById(R.id.code_btn).isEnabled());
		click(register.getWindow().getDecorView(), R.id.next_btn);
		assertEquals(app.getString(R.string.login_phone_fail), lastToast());
		type(register, R.id.user_name, "13700001111");
		// A two-character code is rejected with the code error.
		type(register, R.id.password, "12");
		click(register.getWindow().getDecorView(), R.id.next_btn);
		assertEquals(app.getString(R.string.login_code_error), lastToast());

		// Asking for a code makes the cloud issue one for this number, which the test reads back
		// and types in.
		click(register.getWindow().getDecorView(), R.id.code_btn);
		AppRun.until(() -> cloud.lastCode("13700001111") != null);
		type(register, R.id.password, cloud.lastCode("13700001111"));
		click(register.getWindow().getDecorView(), R.id.next_btn);
		// A new account has no router, so registration ends on FalseHomeActivity and not on
		// MainActivity.
		waitForScreen(FalseHomeActivity.class);
		assertNotNull(LoginUtil.getToken(app));

		// The e-mail link opens the web view in e-mail-register mode.
		click(register.getWindow().getDecorView(), R.id.email);
		assertEquals(app.getString(R.string.title_email_register),
				expectStarted(AppWebViewActivity.class).getStringExtra("type"));
	}

	/** An SMS-DELIVER PDU as the radio hands it on: UCS-2 text from the given sender. */
	static byte[] smsPdu(String sender, String text) {
		// Fields are written in SMS-DELIVER order; ByteArrayOutputStream.write(int) keeps only the
		// low eight bits of each value.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 11 for the sender used above.
		pdu.write(sender.length());
		pdu.write(0x81);
		// An odd-length number is padded with F so the digits fill whole bytes; for example,
		// 10690000000 becomes 10690000000F.
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each byte holds two digits with the second digit in the high nibble, so the pair 69
			// becomes 0x96 and the closing 0F becomes 0xF0.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		// Seven fixed bytes fill the service-centre timestamp field, which follows the coding
		// scheme.
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is the byte count of the UTF-16 body, two bytes per character, so
		// the text must stay under 128 characters to fit one byte.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}
}
