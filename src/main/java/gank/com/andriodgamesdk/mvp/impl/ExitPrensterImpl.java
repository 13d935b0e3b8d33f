/*
 * Reports a game exit to the attached ExitView, giving success when a context is passed and
 * failure when the context is null.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.content.Context;

import gank.com.andriodgamesdk.callback.GanksdkCallbackListener;
import gank.com.andriodgamesdk.mvp.prenster.ExitPrenster;
import gank.com.andriodgamesdk.mvp.view.ExitView;

public class ExitPrensterImpl implements ExitPrenster {

	private GanksdkCallbackListener mGanksdkCallbackListener;
	private ExitView mExitView;

	public ExitPrensterImpl(GanksdkCallbackListener ganksdkCallbackListener){
		this.mGanksdkCallbackListener = ganksdkCallbackListener;
	}

	@Override
	public void attachView(ExitView exitView) {
		this.mExitView = exitView;
	}

	@Override
	public void detachView() {
		this.mExitView = null;
	}

	@Override
	public void exitGame(Context context) {
		// The context is only checked for null, and the view must be attached because it is called
		// directly.
		if(context!=null)
			mExitView.exitSccuess();
		else
			mExitView.exitFail();

	}
}
