/*
 * Gathers the parts of an incoming SMS, joins their bodies in order, and rebroadcasts the sender
 * and the text under SMSConstant.SMS_KEY to this app alone. An intent with no messages is ignored.
 */
package com.weldenia.pr.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.weldenia.pr.ui.constant.SMSConstant;

/**
 * 收到短信时，把发送者和内容转发给登录、注册界面等待验证码的接收器
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getMessageBody());
		}
		Intent sms = new Intent(SMSConstant.SMS_KEY);
		// Limiting the broadcast to this package keeps the message text away from other apps'
		// receivers.
		sms.setPackage(context.getPackageName());
		sms.putExtra(SMSConstant.SMS_KEY_VALUES_ADDRESS, messages[0].getOriginatingAddress());
		sms.putExtra(SMSConstant.SMS_KEY_VALUES_CONTENT, body.toString());
		context.sendBroadcast(sms);
	}
}
