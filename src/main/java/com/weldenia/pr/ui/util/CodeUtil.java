/*
 * Maps numeric result codes to reactions. Each handled code first asks the callback to remove its
 * handler, then shows the update dialog, asks for a secret, or shows the install dialog and calls
 * onInstall. Each of the three entry points returns true only for a code it does not handle.
 * Dialog events also call back, so setCodeCallBack must be called before any code is handled or
 * any dialog closes.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;
import android.util.Log;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.widget.InstallRoutingDialog;
import com.weldenia.pr.ui.widget.PrPlugUpdateDialog;

public class CodeUtil {
	
	private Context mContext;
	private PrPlugUpdateDialog plugDialog;
	private InstallRoutingDialog installDialog;
	private CodeCallBack callBack;
	
	public CodeUtil(Context mContext) {
		this.mContext = mContext;
		initViews();
	}
	
	/**
	 * Both dialogs ignore outside touches. Closing the update dialog calls starHandler and its
	 * button calls updataRouter, while closing the install dialog calls updataRouter.
	 */
	private void initViews(){
		plugDialog = new PrPlugUpdateDialog(mContext,R.style.my_dialog);
		plugDialog.setCanceledOnTouchOutside(false);
		
		installDialog = new InstallRoutingDialog(mContext,R.style.my_dialog);
		installDialog.setCanceledOnTouchOutside(false);
		
		plugDialog.setListener(new PrPlugUpdateDialog.onclickListener() {
			
			@Override
			public void onDismiss() {
				callBack.starHandler();
			}
			
			@Override
			public void onClick() {
				callBack.updataRouter();
				
			}
		});
		
		installDialog.setDismissListener(new InstallRoutingDialog.DismissListener() {
			
			@Override
			public void onDismiss() {
				callBack.updataRouter();
			}
		});
	}
	
	public boolean doCode(int code) {
		boolean flag = false;
		Log.e("tag", "code = " + code);
		switch (code) {
		case 100004:
			callBack.removeHandler();
			plugDialog.show();
			break;
		case 100005:
			callBack.removeHandler();
			plugDialog.show();
			break;
		case 100006:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100012:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100013:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100014:
			callBack.removeHandler();
			installDialog.show();
			callBack.onInstall();
			break;
		case 2003003:
			callBack.removeHandler();
			installDialog.show();
			callBack.onInstall();
			break;
		case 2003010:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		default:
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * Differs from doCode on shared codes: here 100005 shows the install dialog and calls
	 * onInstall, whereas doCode(100005) shows the update dialog. Codes that would ask for a secret
	 * return true here.
	 */
	public boolean doSecretCode(int code) {
		boolean flag = false;
		Log.e("tag", "doSecretCode = " + code);
		switch (code) {
		case 100004:
			callBack.removeHandler();
			plugDialog.show();
			break;
		case 100005:
			callBack.removeHandler();
			installDialog.show();
			callBack.onInstall();
			break;
		case 2003003:
			callBack.removeHandler();
			installDialog.show();
			callBack.onInstall();
			break;
		default:
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * Same as doCode, except that 2003003 and 2003010 fall to the default and return true.
	 */
	public boolean doAppCode(int app_code) {
		boolean flag = false;
		Log.e("tag", "app_code = " + app_code);
		switch (app_code) {
		case 100004:
			callBack.removeHandler();
			plugDialog.show();
			break;
		case 100005:
			callBack.removeHandler();
			plugDialog.show();
			break;
		case 100006:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100012:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100013:
			callBack.removeHandler();
			callBack.getSecret();
			break;
		case 100014:
			callBack.removeHandler();
			installDialog.show();
			callBack.onInstall();
			break;
		default:
			flag = true;
			break;
		}
		return flag;
	}
	
	public void setCodeCallBack(CodeCallBack callBack){
		this.callBack = callBack;
	}
	
	/**
	 * The install dialog exists from construction on, so this may be called before any code is
	 * handled.
	 */
	public void setDeviceName(String name){
		installDialog.setDeviceName(name);
	}
	
	public interface CodeCallBack{
		void removeHandler();
		void getSecret();
		void updataRouter();
		void onInstall();
		void starHandler();
	}
	
	
}
