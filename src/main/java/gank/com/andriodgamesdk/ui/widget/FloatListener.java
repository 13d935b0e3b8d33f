/*
 * Callbacks a floating logo widget uses to get its logo and right-side views from a
 * LayoutInflater, and to report opening, closing, shrinking, dragging and teardown so the
 * implementer can update those views.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.view.LayoutInflater;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

public interface FloatListener {

	CircleImageView getLogoView(LayoutInflater inflater);
	View getRightView(LayoutInflater inflater, View.OnTouchListener onTouchlistener);
	void rightViewOpened(View rightView);
	void leftOrRightViewClosed(CircleImageView proxy);
	void shrinkLeftLogoView(CircleImageView proxy);
	void shrinkRightLogoView(CircleImageView proxy);
	void dragingLogoViewOffset(CircleImageView proxy, boolean isLeftLocation, boolean isRightShow, float fraction, int currentLeft);
	void onDestoryed();
	
}
