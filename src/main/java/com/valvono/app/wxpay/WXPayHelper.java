/*
 * Sends WeChat Pay requests. The constructor registers an API with the given app id and stores
 * that id in MainActivity.appSettingModel, so WXEntryActivity builds its API with the same id.
 * doPay copies a PayConfig into the reused PayReq and sends it.
 */
package com.valvono.app.wxpay;

import android.content.Context;
import android.util.Log;

import com.valvono.app.MainActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付接口调用
 */

public class WXPayHelper {

	/**
	 * Reused across doPay calls. Each call overwrites every field it sets.
	 */
	PayReq req;
	IWXAPI msgApi;
	StringBuffer sb;

	public WXPayHelper(Context context, String appId){
		msgApi = WXAPIFactory.createWXAPI(context,null);
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp(appId);
		// Throws if MainActivity.appSettingModel is still null.
		MainActivity.appSettingModel.setWechat_app_id(appId);
	}



	public void doPay(PayConfig payConfig){

		req.appId = payConfig.getAppId();
		req.partnerId = payConfig.getPartnerId();
		req.prepayId = payConfig.getPrepayId();
		req.packageValue= payConfig.getPackageValue();
		req.nonceStr = payConfig.getNonceStr();
		req.timeStamp= payConfig.getTimeStamp();
		req.sign = payConfig.getSign();
		// The returned flag is only logged, never reported to the caller.
		boolean pa = msgApi.sendReq(req);
		Log.i("info", "doPay: "+pa);
	}
}
