/*
 * Presenter contract bound to an AssitantView, exposing only a lookup that returns a PlayerInfo.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.view.AssitantView;

public interface AssistantPrenster extends BasePrenster<AssitantView> {
    PlayerInfo getPayInfo();
}
