/*
 * Forwards WeChat and Alipay payment requests to the PayManager singleton and passes Alipay
 * results back to the attached PayView. The constructor gives PayManager the context and registers
 * this presenter as its PayCallBack, so results come back through the three Alipay callback
 * methods.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.app.Activity;
import android.content.Context;

import com.gank.sdkcommunication.entity.PayParam;

import gank.com.andriodgamesdk.mvp.prenster.PayPrenster;
import gank.com.andriodgamesdk.mvp.view.PayView;
import gank.com.andriodgamesdk.pay.PayManager;

public class PayPrensterImpl implements PayPrenster,PayManager.PayCallBack {


	private PayView mPayView;
	private Context mContext;
	private PayManager mPayManager;

	public PayPrensterImpl(Context context){

		this.mContext = context;
		this.mPayManager = PayManager.getInstance(mContext);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.mPayManager.setContext((Activity) mContext);
		this.mPayManager.setPayCallBack(this);
	}

	@Override
	public void attachView(PayView payView) {
		mPayView  = payView;
	}

	@Override
	public void detachView() {
		mPayView = null;
	}

	@Override
	public void wePay(PayParam param) {
		// wxPay takes no argument, so the parameters have to be stored on the manager first.
		mPayManager.setPayParam(param);
		mPayManager.wxPay();
	}

	@Override
	public void aliPay(PayParam param) {
		mPayManager.setPayParam(param);
		mPayManager.aliPay(param);
	}

	@Override
	public void aliPaySccuess(PayParam payParam) {

	    // Each Alipay callback passes 1 as the first argument, and results that arrive after
	    // detachView are dropped.
	    if(mPayView!=null)
		  mPayView.paySuccess(1, payParam);
	}

	@Override
	public void aliPayError(String msg) {
		if(mPayView!=null)
		  mPayView.payFail(1, msg);
	}

	@Override
	public void aliPayCancel() {
		if(mPayView!=null)
		  mPayView.payCancel(1);
	}
}
