/*
 * Stand-in of the game engine's script bridge (the engine is a host program that is not rebuilt):
 * RunJS logs the script the game would run and keeps the last one.
 */
package layaair.game.browser;

public class ConchJNI {
	private static String lastScript;

	public static synchronized void RunJS(String script) {
		lastScript = script;
		System.out.println("[game] RunJS " + script);
	}

	public static synchronized String lastScript() {
		return lastScript;
	}
}
