/*
 * Stand-in of the game's activity (part of the game engine host program, which is not rebuilt):
 * BaseActivity does the SDK work; the loading bar is the engine's and is only logged here.
 */
package activity;

import com.taltevel.helper.base.BaseActivity;

public class MainActivity extends BaseActivity {
	private static boolean loadingBarClosed;

	public static void closeLoadingProgressBar() {
		loadingBarClosed = true;
		System.out.println("[game] closeLoadingProgressBar");
	}

	public static boolean isLoadingBarClosed() {
		return loadingBarClosed;
	}
}
