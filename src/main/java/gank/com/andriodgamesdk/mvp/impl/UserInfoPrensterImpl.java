/*
 * Passes a given User, or a null avatar, straight to the attached UserInfoView; the other
 * presenter methods leave the view untouched.
 */
package gank.com.andriodgamesdk.mvp.impl;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.mvp.prenster.UserinfoPrenster;
import gank.com.andriodgamesdk.mvp.view.UserInfoView;

public class UserInfoPrensterImpl implements UserinfoPrenster {

	/**
	 * Set by attachView and cleared by detachView; getUserInfo and getAvatorInfo call it without a
	 * null check, so they need an attached view.
	 */
	private UserInfoView mUserInfoView;

	@Override
	public void saveDesktop() {

	}

	@Override
	public void returnGame() {

	}

	@Override
	public void getUserInfo(User user) {
		mUserInfoView.getUserInfoSucess(user);
	}

	@Override
	public void getAvatorInfo() {
		// setAvatorUi always receives null here.
		mUserInfoView.setAvatorUi(null);
	}

	@Override
	public void gameLogout(String id) {


	}

	@Override
	public void getGift(String sptUid) {

	}

	@Override
	public void attachView(UserInfoView userInfoView) {
		this.mUserInfoView = userInfoView;
	}

	@Override
	public void detachView() {
		this.mUserInfoView = null;
	}
}
