/*
 * Shows a confirm-or-cancel dialog that deletes one saved entry from local storage and then asks
 * its owner to refresh. In onCreate it reads three JSON values through MvUtil: the saved account
 * list ("loginuser"), the tourist user ("toruser") and the saved phone list ("savephones"). The
 * caller must call setDeleteType, setPosition and setOnRefreshListener before a button is tapped.
 * Delete removes the entry at the position from the list the type selects, clears "currentlogin"
 * or "toruser" if they point at that entry, and writes the list back. Both buttons end with
 * dismiss and refresh.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;
import com.google.gson.Gson;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.util.List;

public class DeleteAlert extends Dialog {

	private TextView tvDelete, tvCancel;
	private Context mContext;
	private List<EditPull> pullList;
	private List<EditPhone> savePhoneList;
	/**
	 * Index of the entry to remove in the list chosen by mDeleteType; it must be a valid index
	 * when Delete is tapped.
	 */
	private int position;
	private String url, saveJson;
	private String savePhones;
	/**
	 * Type 2 means the account list with the tourist check, type 1 the account list alone, and any
	 * other value the phone list.
	 */
	private int mDeleteType;
	private User torUser;
	String saveTour;

	public DeleteAlert(Context context) {
		super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_delete);
		// The lists are parsed once here, so a delete writes back the list as loaded at creation,
		// minus the chosen entry.
		String savepull = MvUtil.getString(mContext, "loginuser", "");
		saveTour = MvUtil.getString(mContext, "toruser", "");
		torUser = GsonUtil.getInstance().parserGsonToObject(saveTour, User.class);
		pullList = GsonUtil.getInstance().parseString2List(savepull, EditPull.class);
		savePhones = MvUtil.getString(mContext, "savephones", "");
		savePhoneList = GsonUtil.getInstance().parseString2List(savePhones, EditPhone.class);
		tvDelete = findViewById(R.id.tv_delete);
		tvCancel = findViewById(R.id.tv_delete_cancel);

		tvDelete.setOnClickListener(new View.OnClickListener() { // 删除
			@Override
			public void onClick(View view) {
				final String currentLoginJson = MvUtil.getString(mContext, "currentlogin", "");
				User user = GsonUtil.getInstance().fromJson(currentLoginJson, User.class);
				if (mDeleteType == 2) {
					if (torUser != null) {
						// When the selected account is the stored tourist, the tourist record is
						// cleared, and so is the current login if it is that same tourist.
						if (pullList.get(position).getUid().equals(torUser.getUid())) {
							MvUtil.putString(mContext, "toruser", "");
							if (user != null && user.getUid().equals(torUser.getUid())){
								MvUtil.putString(mContext, "currentlogin", "");
							}

						}
						if (pullList != null) {
							pullList.remove(position);
							// An empty list is stored as "" rather than "[]". For example,
							// removing index 0 from a one-item list stores "", while removing
							// index 1 from three items stores a two-item JSON array.
							if (pullList.size() == 0) {
								saveJson = "";
							} else {
								saveJson = new Gson().toJson(pullList);
							}
							MvUtil.putString(mContext, "loginuser", saveJson);
						}

					}
					// In type 2 the dialog closes and refresh runs even when no tourist was
					// stored, in which case nothing is deleted.
					dismiss();
					onrefreshListener.refresh();

				} else if (mDeleteType == 1) {
					if (pullList != null) {
						if(user != null && user.getUid().equals(pullList.get(position).getUid())){
							MvUtil.putString(mContext, "currentlogin", "");
						}
						pullList.remove(position);
						if (pullList.size() == 0) {
							saveJson = "";
						} else {
							saveJson = new Gson().toJson(pullList);
						}
						MvUtil.putString(mContext, "loginuser", saveJson);
						dismiss();
						onrefreshListener.refresh();
					}
				} else {
					if (savePhoneList != null) {
						// Phone entries are matched against the current login's nickname, not its
						// uid.
						if(user != null && user.getNickname().equals(savePhoneList.get(position).getPhone())){
							MvUtil.putString(mContext, "currentlogin", "");
						}
						savePhoneList.remove(position);
						if (savePhoneList.size() == 0) {
							savePhones = "";
						} else {
							savePhones = new Gson().toJson(savePhoneList);
						}
						MvUtil.putString(mContext, "savephones", savePhones);
						dismiss();
						onrefreshListener.refresh();
					}
				}

			}

		});

		// Cancel also calls refresh, so the owner redraws after either choice.
		tvCancel.setOnClickListener(new View.OnClickListener() { // 取消

			@Override
			public void onClick(View view) {
				dismiss();
				onrefreshListener.refresh();
			}
		});
	}

	public void setDeleteType(int type) {
		mDeleteType = type;
	}

	public void setOnRefreshListener(onRefreshListener onrefreshListener) {
		this.onrefreshListener = onrefreshListener;

	}

	private onRefreshListener onrefreshListener;

	public interface onRefreshListener {
		public void refresh();
	}

	public void setPosition(int position) {
		this.position = position;

	}

	/**
	 * Left empty, so the back key does not close the dialog and the user has to pick one of the
	 * two buttons.
	 */
	@Override
	public void onBackPressed() {//屏蔽返回
	}
}
