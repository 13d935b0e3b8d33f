/*
 * Builds and shows a standard AlertDialog with an icon, title, message and three buttons. Each
 * button only shows a short toast with its own label.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import gank.com.andriodgamesdk.R;

public class MyAlertDialog {

	public static void showDialog(final Context context) {

		// The context must be able to host a dialog, since the builder shows the dialog with it
		// directly.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.switch_alert_icon);

		builder.setTitle("弹出警告框");

		builder.setMessage("确定删除吗？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Toast.makeText(context, "确定", Toast.LENGTH_SHORT).show();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
			}
		});

		builder.setNeutralButton("忽略", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Toast.makeText(context, "忽略", Toast.LENGTH_SHORT).show();
			}
		});

		// Tapping any of the three buttons closes the dialog after its toast, as AlertDialog does
		// by default.
		builder.show();
	}

}
