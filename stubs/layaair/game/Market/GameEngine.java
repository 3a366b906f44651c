/*
 * Stand-in of the game engine's runtime (the engine is a host program that is not rebuilt): the
 * runtime proxy keeps each request it gets and answers through the callback with "status" "0",
 * a "msg" and, for GetFriendsList, an empty "friends" array. A test may set the next answer.
 */
package layaair.game.Market;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameEngine {
	private static final GameEngine INSTANCE = new GameEngine();
	private final RuntimeProxy mRuntimeProxy = new RuntimeProxy();

	public static GameEngine getInstance() {
		return INSTANCE;
	}

	public RuntimeProxy getRuntimeProxy() {
		return mRuntimeProxy;
	}

	public static class RuntimeProxy {
		private final Map<String, JSONObject> requests = new HashMap<String, JSONObject>();
		private JSONObject nextAnswer;

		/** Last parameters the named method got, or null. */
		public synchronized JSONObject request(String method) {
			return requests.get(method);
		}

		/** The next call answers with this object instead of the default one. */
		public synchronized void answerNext(JSONObject answer) {
			nextAnswer = answer;
		}

		public void OpenBBS(JSONObject param, ValueCallback<JSONObject> cb) { answer("OpenBBS", param, cb); }
		public void Share(JSONObject param, ValueCallback<JSONObject> cb) { answer("Share", param, cb); }
		public void GetFriendsList(JSONObject param, ValueCallback<JSONObject> cb) { answer("GetFriendsList", param, cb); }
		public void SendMessageToPlatform(JSONObject param, ValueCallback<JSONObject> cb) { answer("SendMessageToPlatform", param, cb); }
		public void PushIcon(JSONObject param, ValueCallback<JSONObject> cb) { answer("PushIcon", param, cb); }

		private void answer(String method, JSONObject param, ValueCallback<JSONObject> cb) {
			JSONObject value;
			synchronized (this) {
				System.out.println("[engine] " + method + " " + param);
				requests.put(method, param);
				value = nextAnswer;
				nextAnswer = null;
			}
			if (value == null) {
				value = new JSONObject();
				try {
					value.put("status", "0");
					value.put("msg", method + " done");
					if ("GetFriendsList".equals(method)) {
						value.put("friends", new JSONArray());
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			cb.onReceiveValue(value);
		}
	}
}
