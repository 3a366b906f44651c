/*
 * Stand-in of the game engine's callback entry (the engine is a host program that is not rebuilt):
 * each LP_*Callback logs what the game would receive and keeps the last message per method, which a
 * run reads with last(method).
 */
package layaair.game.PlatformInterface;

import java.util.HashMap;
import java.util.Map;

public class LayaPlatformCallback {
	private static final LayaPlatformCallback INSTANCE = new LayaPlatformCallback();
	private static final Map<String, String> LAST = new HashMap<String, String>();

	public static LayaPlatformCallback GetInstance() {
		return INSTANCE;
	}

	/** Last message the game got through the named callback method, or null. */
	public static synchronized String last(String method) {
		return LAST.get(method);
	}

	public static synchronized void clear() {
		LAST.clear();
	}

	private static synchronized void receive(String method, String msg) {
		LAST.put(method, msg);
		System.out.println("[game] " + method + " <- " + msg);
	}

	public void LP_InitCallback(int code) { receive("LP_InitCallback", String.valueOf(code)); }
	public void LP_LoginCallback(String msg) { receive("LP_LoginCallback", msg); }
	public void LP_SwitchUserCallback(String msg) { receive("LP_SwitchUserCallback", msg); }
	public void LP_onRechargeCallback(String msg) { receive("LP_onRechargeCallback", msg); }
	public void LP_SendMessageToPlatformCallback(String msg) { receive("LP_SendMessageToPlatformCallback", msg); }
	public void LP_EnterBBSCallback(String msg) { receive("LP_EnterBBSCallback", msg); }
	public void LP_ShareAndFeedCallback(String msg) { receive("LP_ShareAndFeedCallback", msg); }
	public void LP_onGetGameFriendsCallback(String msg) { receive("LP_onGetGameFriendsCallback", msg); }
	public void LP_onSendToDesktopCallback(String msg) { receive("LP_onSendToDesktopCallback", msg); }
}
