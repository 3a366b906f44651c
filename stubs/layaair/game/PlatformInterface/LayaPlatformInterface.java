/*
 * Stand-in of the game engine's platform plug-in contract (the engine is a host program that is not
 * rebuilt): the methods the engine calls on the market plug-in (MarketBean).
 */
package layaair.game.PlatformInterface;

import android.content.Context;
import android.content.Intent;

public interface LayaPlatformInterface {
	void LP_Init(Context activity);
	void LP_onCreate(Context activity);
	void LP_onResume(Context activity);
	void LP_onPause(String jsonParam);
	void LP_onStop(Context context);
	void LP_onRestart(Context context);
	void LP_OnDestroy();
	Boolean LP_onExit(String jsonParam);
	void LP_Login(String jsonParam);
	void LP_Logout(String jsonParam);
	void LP_SwitchUser(String jsonParam);
	void LP_RefreshToken(String jsonParam);
	void LP_authorize(String jsonParam);
	void LP_getAvailableLoginType(String jsonParam);
	void LP_getUserInfo(String jsonParam);
	void LP_EnterPlatform(String jsonParam);
	void LP_LeavePlatform(String jsonParam);
	void LP_Recharge(String jsonParam);
	void LP_buyProps(String jsonParam);
	void LP_setRechargeInfo(String jsonParam);
	void LP_enterAccountMgr(String jsonParam);
	void LP_enterBBS(String jsonParam);
	void LP_enterFeedback(String jsonParam);
	void LP_enterInvite(String jsonParam);
	void LP_enterShareAndFeed(String jsonParam);
	void LP_openTopicCircle(String jsonParam);
	void LP_getGameFriends(String jsonParam);
	void LP_sendMessageToPlatform(String jsonParam);
	int LP_canSendToDesktop(String jsonParam);
	void LP_sendToDesktop(String jsonParam);
	void LP_onGameEvent(String jsonParam);
	String LP_getMarketValue(String key);
	void LP_setMarketValue(String key, String value);
	void onActivityResult(int requestCode, int resultCode, Intent intent);
	void onNewIntent(Intent intent);
}
