/*
 * Shows a draggable floating icon and a sliding toolbar as two separate windows managed through
 * WindowManager, sharing static layout params and one static instance. create runs initParams
 * before the constructor, because setupWindowLayout writes the icon position into those static
 * params. show adds the toolbar container and the icon as windows, and hide or the hide button
 * removes them, waiting for the collapse animation if the toolbar is open. Tapping the icon
 * toggles the toolbar with a horizontal scale animation. Dragging moves the icon window, and on
 * release a WindowAnimation slides it to the nearer side, moving both windows on each frame.
 */
package com.taldatec.sea.account.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RTools;
import com.taldatec.sea.platform.LKPlatForm;

@SuppressLint("NewApi")
public class NewLKFloatingBar extends RelativeLayout implements View.OnClickListener  {
	/**
	 * Static, so it is shared with any later instance; true from show until hide, the hide button
	 * or onDestroy.
	 */
	private static boolean isFloatVisible = false;
	private Context context;
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams iconparams;
	/**
	 * The button ids are what onClick dispatches on, and setFloatButtonLayout uses them as
	 * RIGHT_OF anchors, so they must stay distinct.
	 */
	private static final int mBtnUCtentId = 2;
	private static final int mBtnFourmId = 1;
	private static final int mBtnHideId = 3;
	/**
	 * Pixel size of the icon window, read from a dimen; ICONSIZEDP is that size rounded to dp and
	 * feeds the toolbar inset in updateToolbarParams.
	 */
	private int ICONSIZE;
	private int ICONSIZEDP;
	/**
	 * Unconstrained measured width of rootContainer, set by the global layout listener; it is the
	 * pivot for right-side scale animations and sets the right-side toolbar x.
	 */
	private int mToolbarWidth;
	public static int m_screenWidth, m_screenHeight;
	public boolean isToolbarVisible;

	private RelativeLayout root;
	private RelativeLayout rootContainer;

	private static WindowManager.LayoutParams toolbarparams;
	private ImageButton icon;
	ImageButton userCenterBtn;
	ImageButton forumBtn;
	ImageButton hideBtn;
	boolean isShowFourmBtn = true;
	/**
	 * deltaValue runs 0..1 under the bounce interpolator and start is the finger's raw x at
	 * release. Left side: start=300, delta 0.5 gives x=150, and delta 1 gives 0. Right side with
	 * width 1080 and icon 120: start=700, delta 0.5 gives 700+260*0.5=830, and delta 1 gives 960.
	 * The y is kept, and the toolbar window follows.
	 */
	private WindowAnimation.AnimationCallback m_AnimationCallback = new WindowAnimation.AnimationCallback(){
		@Override
		public void callback(float deltaValue, int start) {
			int delta;
			if (direction == LEFTBOTTOM || direction == LEFTTOP)
				delta = (int)(start * (1 - deltaValue));
			else
				delta = (int)(start + (m_screenWidth-ICONSIZE-start)*(deltaValue));
			updateIconParams(delta, NewLKFloatingBar.iconparams.y);
			updateToolbarParams();
		}
	};
	private RelativeLayout toolbar;

	/**
	 * Only left versus right matters after a drag, because restorePosition sets only LEFTTOP or
	 * RIGHTTOP; the top/bottom part only picks the first y in setupWindowLayout.
	 */
	private final int LEFTTOP=1, RIGHTTOP=2, LEFTBOTTOM=3, RIGHTBOTTOM=4;

	private int direction = LEFTBOTTOM;
	private static NewLKFloatingBar myFloat;

	/**
	 * Raw screen coordinates of the last touch point, the reference for the next drag step.
	 */
	private int mPrevX = 0, mPrevY = 0;

	/**
	 * Rounds half up: 121px at density 3 is 40.33+0.5, which gives 40.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Only one instance is kept until onDestroy; later calls return it and ignore the new context
	 * and direction, and initParams runs only on the call that makes it.
	 */
	public static NewLKFloatingBar create(Context context, int direction)
	{
		if (myFloat == null)
		{
			initParams(context);
			myFloat = new NewLKFloatingBar(context, direction);
		}
		return myFloat;
	}

	private NewLKFloatingBar(Context context, int direction) {
		super(context);
		this.context = context;
		this.direction = direction;
		// The dimen is looked up by name at runtime; if it is absent, the id is 0 and getDimension
		// throws Resources.NotFoundException.
		int iconsizeid = context.getResources().getIdentifier("lksdk_float_iconsize", "dimen", context.getPackageName());
		ICONSIZE = (int)context.getResources().getDimension(iconsizeid);
		ICONSIZEDP=px2dip(context,ICONSIZE);
		Logger.d("ICONSIZE"+ICONSIZE+" : ICONSIZEDP"+ICONSIZEDP);
		setPadding(0, 0, 0, 0);
		// The views must exist before setupWindowLayout, which needs ICONSIZE and the static
		// params from initParams.
		createview(context, direction);
		setupWindowLayout(direction);
	}

	/**
	 * Called from onTouchEvent on each ACTION_DOWN, and always reports the click as handled.
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	private static void initParams(Context context)
	{
		// window manager and layout params for the icon and toolbar windows
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		iconparams = new WindowManager.LayoutParams();
		iconparams.format = PixelFormat.RGBA_8888;
		// NOT_TOUCH_MODAL passes touches outside these small windows to the windows behind them;
		// NOT_FOCUSABLE keeps key input with the app. LEFT|TOP makes x and y offsets from the
		// top-left corner.
		iconparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		iconparams.gravity = Gravity.LEFT | Gravity.TOP;

		toolbarparams = new WindowManager.LayoutParams();
		toolbarparams.format = PixelFormat.RGBA_8888;
		toolbarparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		toolbarparams.gravity = Gravity.LEFT | Gravity.TOP;

		// Read once, when the single instance is first created.
		m_screenWidth = AppConfig.screenWidth;
		m_screenHeight = AppConfig.screenHeight;
	}

	private void createview(Context context, int direction) {
		createIcon();
		createToolbar();
	}

	private void createIcon() {
		icon = new ImageButton(context);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setPadding(0, 0, 0, 0);

		int drawableid = RTools.getDrawable(context, "lksdk_account_float_icon_bt");
		icon.setImageResource(drawableid);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams layoutParams = new LayoutParams(ICONSIZE, ICONSIZE);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		layoutParams.setMargins(0, 0, 0, 0);

		icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleState();
			}
		});
		addView(icon, layoutParams);
	}

	private void createToolbar() {
		rootContainer = new RelativeLayout(context);
		rootContainer.setBackgroundColor(Color.TRANSPARENT);
		rootContainer.setPadding(0, 0, 0, 0);

		// Inflated without a parent so that rootLP applies; its height of ICONSIZE keeps the
		// toolbar as tall as the icon window, whose y it shares.
		root = (RelativeLayout) inflate(context, RTools.getLayout(context, "lksdk_account_float_layout"),
				null);

		LayoutParams rootLP = new LayoutParams(
				LayoutParams.WRAP_CONTENT, ICONSIZE);
		rootLP.addRule(CENTER_VERTICAL, TRUE);
		rootLP.setMargins(0, 0, 0, 0);
		rootContainer.addView(root, rootLP);
		// The container window exists but stays invisible until showToolbar.
		rootContainer.setVisibility(View.GONE);
		rootContainer.invalidate();

		// After each layout, the container is re-measured unconstrained. A changed width is stored
		// and the window moved, which lays it out again. The first pass with an unchanged width
		// removes the listener, for example 0, then 400, then 400. Later width changes are not
		// tracked.
		rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						rootContainer.measure(w, h);
						if(mToolbarWidth != rootContainer.getMeasuredWidth()){
							mToolbarWidth = rootContainer.getMeasuredWidth();
							updateToolbarParams();
						}
						else {
							rootContainer.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});

		// The buttons are added to this view, so the inflated layout must hold a RelativeLayout
		// tagged ll_toolbar_left.
		toolbar = (RelativeLayout) root.findViewWithTag("ll_toolbar_left");
		createFloatButton();
    }

	private void createFloatButton(){
		// When the config disables the forum, the button is still built and given its id, only set
		// GONE; setFloatButtonLayout widens the other margins to compensate.
		if(AppConfig.getConfig().isShowForum() == false) {
			isShowFourmBtn = false;
			Logger.d("Server claims do not show forumBtn");
		}
		forumBtn = new ImageButton(context);
		forumBtn.setBackgroundColor(Color.TRANSPARENT);
		forumBtn.setPadding(0, 0, 0, 0);

		int id = RTools.getDrawable(context, "lksdk_account_float_player_forum_icon_pressed");
		forumBtn.setImageResource(id);
		forumBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams layoutParams = new LayoutParams(AppUtil.dip2px(context,35),AppUtil.dip2px(context,35));
		forumBtn.setId(mBtnFourmId);
		toolbar.addView(forumBtn, layoutParams);
		if(isShowFourmBtn){
			forumBtn.setVisibility(View.VISIBLE);
		}else{
			forumBtn.setVisibility(View.GONE);
		}

		userCenterBtn = new ImageButton(context);
		userCenterBtn.setBackgroundColor(Color.TRANSPARENT);
		userCenterBtn.setPadding(0, 0, 0, 0);

		id = RTools.getDrawable(context, "lksdk_account_float_user_center_icon_pressed");
		userCenterBtn.setImageResource(id);
		userCenterBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		layoutParams = new LayoutParams(AppUtil.dip2px(context,35),AppUtil.dip2px(context,35));
		userCenterBtn.setId(mBtnUCtentId);
		toolbar.addView(userCenterBtn, layoutParams);

		hideBtn = new ImageButton(context);
		hideBtn.setBackgroundColor(Color.TRANSPARENT);
		hideBtn.setPadding(0, 0, 0, 0);

		id = RTools.getDrawable(context, "lksdk_account_float_hide_float_icon_enabled");
		hideBtn.setImageResource(id);
		hideBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		layoutParams = new LayoutParams(AppUtil.dip2px(context,35),AppUtil.dip2px(context,35));
		hideBtn.setId(mBtnHideId);
		toolbar.addView(hideBtn, layoutParams);

		setFloatButtonLayout();
		setFloatButtonListener();
	}

	/**
	 * Sets the left-to-right chain forum, user center, hide, with the forum 30dp from the left. It
	 * mutates the existing LayoutParams in place, so it only works after the buttons were added to
	 * the toolbar.
	 */
	public void setFloatButtonLayout(){
		RelativeLayout.LayoutParams lp=(LayoutParams)forumBtn.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		lp=(LayoutParams)forumBtn.getLayoutParams();
		lp.setMargins(AppUtil.dip2px(context, 30), 0, 0, 0);
		lp.addRule(ALIGN_PARENT_LEFT,TRUE);

		lp=(LayoutParams)userCenterBtn.getLayoutParams();
		if(isShowFourmBtn) {
			lp.setMargins(AppUtil.dip2px(context, 10), 0, 0, 0);
		}else{
			lp.setMargins(AppUtil.dip2px(context, 40), 0, 0, 0);
		}
		lp.addRule(RIGHT_OF,mBtnFourmId);

		lp=(LayoutParams)hideBtn.getLayoutParams();
		if(isShowFourmBtn) {
			lp.setMargins(AppUtil.dip2px(context, 10), 0, 0, 0);
		}else{
			lp.setMargins(AppUtil.dip2px(context, 20), 0, 0, 0);
		}
		lp.addRule(RIGHT_OF,mBtnUCtentId);
	}

	private void setFloatButtonListener(){
		userCenterBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		hideBtn.setOnClickListener(this);
	}

	/**
	 * Only the icon gets a position here; the toolbar's x and y come from updateToolbarParams. For
	 * RIGHTBOTTOM on 1080x1920 with a 120px icon, the icon is at (960,1800); any other direction
	 * value leaves it at (0,0).
	 */
	private void setupWindowLayout(int direction) {
		iconparams.width = LayoutParams.WRAP_CONTENT;
		iconparams.height = LayoutParams.WRAP_CONTENT;

		toolbarparams.width = LayoutParams.WRAP_CONTENT;
		toolbarparams.height = LayoutParams.WRAP_CONTENT;

		switch (direction) {
			case LEFTBOTTOM:
				iconparams.x = 0;
				iconparams.y = m_screenHeight-ICONSIZE;
				break;
			case RIGHTBOTTOM:
				iconparams.x = m_screenWidth-ICONSIZE;
				iconparams.y = m_screenHeight-ICONSIZE;
				break;
			case LEFTTOP:
				iconparams.x = 0;
				iconparams.y = 0;
				break;
			case RIGHTTOP:
				iconparams.x = m_screenWidth-ICONSIZE;
				iconparams.y = 0;
				break;
		}
	}

	/*
	 * Click handler for appear/disappear
	 */
	private void toggleState() {
		if (isToolbarVisible) {
			hideToolbar(this.direction);
		} else {
			showToolbar(this.direction);
		}
	}

	/**
	 * The isToolbarVisible guard makes repeated calls do nothing. On the right side, the pivot x
	 * is mToolbarWidth so the toolbar grows leftward out of the icon; on the left, the default
	 * pivot 0 grows it rightward. The image level picks the icon state for the side, and level 0
	 * is restored when the toolbar closes.
	 */
	private void showToolbar(int direction) {
		if (isToolbarVisible == false) {
			isToolbarVisible = true;

			ScaleAnimation sa = null;
			if (direction != LEFTBOTTOM && direction != LEFTTOP) {
				sa = new ScaleAnimation(0f, 1f, 1f, 1f, mToolbarWidth, 0);
			} else {
				sa = new ScaleAnimation(0f, 1f, 1f, 1f);
			}
			sa.setDuration(250); 
			sa.setInterpolator(new AnticipateOvershootInterpolator());

			if (direction != LEFTBOTTOM && direction != LEFTTOP) {
		        icon.setImageLevel(2);
		    } else {
		    	icon.setImageLevel(1);
		    }
			rootContainer.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			if (direction != LEFTBOTTOM && direction != LEFTTOP) {
				toolbar.setBackgroundResource(RTools.getDrawable(context, "lksdk_account_float_bg_right"));
			} else {
				toolbar.setBackgroundResource(RTools.getDrawable(context, "lksdk_account_float_bg_left"));
			}
			root.startAnimation(sa);
		}
	}

	/**
	 * With the toolbar open, removal is left to the collapse animation's end, which sees
	 * isFloatVisible already false; otherwise both windows are removed at once.
	 */
	public void hide(){
		if(isFloatVisible){
			isFloatVisible = false;
			if(isToolbarVisible){
				Logger.d("hidehide isToolbarVisible:" + isToolbarVisible);
				hideToolbar(this.direction);
			}else{
				if(this.rootContainer != null){
					windowManager.removeView(this.rootContainer);
					windowManager.removeView(this);
				}
			}
		}
	}
	
	public boolean isShowing(){
		return isFloatVisible;
	}

	/**
	 * On its end, the collapse leaves the views INVISIBLE rather than GONE. If a hide cleared
	 * isFloatVisible in the meantime, it also removes both windows.
	 */
	private void hideToolbar(int direction) {
		if (isToolbarVisible) {
			isToolbarVisible = false;

			ScaleAnimation sa = null;
			if (direction != LEFTBOTTOM && direction != LEFTTOP) {
				sa = new ScaleAnimation(1f, 0f, 1f, 1f, mToolbarWidth, 0);
			} else {
				sa = new ScaleAnimation(1f, 0f, 1f, 1f);
			}
			sa.setDuration(250);
			sa.setInterpolator(new AnticipateOvershootInterpolator());

			sa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animation animation) {
					rootContainer.setVisibility(View.INVISIBLE);
					toolbar.setVisibility(View.INVISIBLE);
					if(isFloatVisible == false) {
						windowManager.removeView(rootContainer);
						windowManager.removeView(NewLKFloatingBar.this);
					}
					icon.setImageLevel(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			root.startAnimation(sa);
		}
	}

	public void show() {
		Logger.d("show() isFloatVisible:  " + isFloatVisible);
		if (isFloatVisible == false) {
			Logger.d("isFloatVisibleisFloatVisibleisFloatVisible: " + isFloatVisible);
			isFloatVisible = true;
			// Still attached while a hide waits for the collapse animation: keep those windows.
			if (this.rootContainer != null && getParent() == null) {
				windowManager.addView(this.rootContainer, toolbarparams);
				windowManager.addView(this, iconparams);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the toolbar is closed, a move of more than 10px on either axis from the down point
		// takes the gesture away from the icon button, and onTouchEvent then drags. For example, a
		// down at (100,500) and a move to (112,503) exceed 10 in x. Smaller moves leave the tap to
		// the icon's click listener.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isToolbarVisible == false) {
				mPrevX = (int) ev.getRawX();
				mPrevY = (int) ev.getRawY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isToolbarVisible == false
					&& (Math.abs((ev.getRawX() - mPrevX)) > 10 || Math.abs((ev
							.getRawY() - mPrevY)) > 10))
				return true;
			break;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are used because the window moves under the finger. With the icon at x
		// 0, a previous x of 100 and a new x of 130, the icon moves to 30, and the previous point
		// is updated so each step adds only its own delta.
		if (!isToolbarVisible) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isToolbarVisible) {
					updateIconParams(iconparams.x + x - mPrevX,
							iconparams.y + y - mPrevY);
					mPrevX = x;
					mPrevY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				restorePosition(x);
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Rounds half up: 15dp at density 3 is 45.5, which gives 45.
	 */
	public int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	} 

	/**
	 * The toolbar's y follows the icon's, clamped at 0. Its x is inset by ICONSIZEDP/2-5 dp from
	 * the edge. For a 40dp icon that is 15dp, or 45px at density 3. On the right, with width 1080
	 * and toolbar 400, x=1080-445=635. updateViewLayout needs rootContainer attached as a window.
	 */
	private void updateToolbarParams() {

		Logger.d("updateToolbarParamsupdateToolbarParams");
		toolbarparams.y = iconparams.y;
		if (toolbarparams.y < 0)
			toolbarparams.y = 0;

		if (direction != LEFTBOTTOM && direction != LEFTTOP) {
			toolbarparams.x = m_screenWidth - ( mToolbarWidth + dip2px(context,ICONSIZEDP/2-5) );
		} else {
			toolbarparams.x = dip2px(context,ICONSIZEDP/2-5);
		}
		windowManager.updateViewLayout(this.rootContainer, toolbarparams);
	}

	/**
	 * Positions are not clamped, so a drag can push the icon partly off screen; only x is
	 * corrected on release.
	 */
	private void updateIconParams(int x, int y) {
		iconparams.x = x;
		iconparams.y = y;
		windowManager.updateViewLayout(this, iconparams);
	}

	/**
	 * The side comes from the release x against half the width: on a 1080 screen, a release at 600
	 * goes right. The x set here is overwritten by the first animation frame, which starts from
	 * the release x. The new direction also sets which side the toolbar opens on.
	 */
	private void restorePosition(float x) {
		if (x > m_screenWidth / 2) {
			this.direction = RIGHTTOP;
			iconparams.x = m_screenWidth-ICONSIZE;
			WindowAnimation anim = new WindowAnimation(m_AnimationCallback, (int)x);
			icon.startAnimation(anim);
		}
		else {
			this.direction = LEFTTOP;
			iconparams.x = 0;
			WindowAnimation anim = new WindowAnimation(m_AnimationCallback, (int)x);
			icon.startAnimation(anim);
		}
	}
	/**
	 * The user-center branch casts context to Activity, so the bar must be created from an
	 * Activity. The hide branch clears the flag before collapsing, so the animation's end removes
	 * both windows.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(mBtnUCtentId==id){
			LKPlatForm.LKUserCenter((Activity) context);
		}else if (mBtnFourmId==id){
			Logger.i("打开");
			LKPlatForm.LKCustomerService();
		}else if (mBtnHideId==id){
			if(isFloatVisible){
				isFloatVisible = false;
				hideToolbar(direction);
				Toast.makeText(context,R.string.lksdk_next_displayed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onDestroy(){
		// Removes the windows and drops the singleton, so a later create makes a bar for its context.
		if(getParent() != null){
			windowManager.removeView(rootContainer);
			windowManager.removeView(this);
		}
		isFloatVisible = false;
		myFloat = null;
		rootContainer = null;
		root = null;
		icon = null;
	}
}
