package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.Camera;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MultiplayerMatch;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.InputSmoother;
import com.raltavel.util.Log2;

/**
 * The in-battle screen. It routes keys, touch and hover input to dialogs, menus and the current
 * player, and drives the engine update each frame.
 */
public class GameWindow extends BaseScreen
{
	boolean running = true;
	boolean paused = false;
	InputSmoother horizontalSmoother = new InputSmoother(8);
	InputSmoother verticalSmoother= new InputSmoother(8);
	boolean scrolling = false;

	@Override
	public void onPause()
	{
		if (Preferences.fullScreen)
			setFullScreen(true);

		// Keeps the display on during play; this flag is cleared again in onResume.
		RSLMainApp.app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (Preferences.useMusic && !RSLMainApp.themeManager.isPlaying(0))
			RSLMainApp.themeManager.play(0, true, 100);

		if (BattleState.gameTimer != null && BattleState.gameTimer.isPaused())
			BattleState.gameTimer.resume();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (Preferences.fullScreen)
			setFullScreen(false);

		RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// if we are in multiplayer mode
		MultiplayerMatch match = MatchUpManager.getInstance().getCurrentMatch();
		if (match != null)
		{
			match.onWindowHidden();
		}

		super.onResume();
	}

	/**
	 * Each flag is set with its opposite cleared, so the two fullscreen flags are never both set.
	 */
	public void setFullScreen(boolean fullScreen)
	{
		if (fullScreen)
		{
			RSLMainApp.app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			RSLMainApp.app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onSizeChanged(int w, int h)
	{
		BattleState.onScreenResized();
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event)
	{
		boolean eventHandled = true;

		// While a dialog is open, only back is handled here; it asks before quitting.
		if (BattleState.activeDialog != null)
		{
			// still handle back key press
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				QuestionAlert.ask(new GameAnswerAction(0),
						ResourceUtils.getString(R.g.fP), ResourceUtils.getString(R.g.fQ));
			}
			else
				eventHandled = super.onKeyUp2(keyCode, event);
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back closes the innermost open menu first and only asks to quit when none are
				// open.
				if (Navigator.verticalMenu.isOpen())
				{
					Navigator.verticalMenu.close(true);
					Navigator.weaponBar.show(true);
					BattleState.setMenuOpen(false);
				}
				else if (Navigator.horizontalMenu.isOpen())
				{
					Navigator.horizontalMenu.close(true);
					BattleState.setMenuOpen(false);
				}
				else
					QuestionAlert.ask(new GameAnswerAction(0), ResourceUtils.getString(R.g.fP), ResourceUtils.getString(R.g.fQ));
			}
			else
			{
				// Arrow keys steer only when the current player can act.
				if (createCursorPath())
				{
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (Navigator.horizontalMenu.isOpen())
							Navigator.horizontalMenu.scroll(-1);
						else if (!Navigator.powerSlider.isOpen())
						{
							// Returns at once and skips super; the other branches break and fall
							// through to super.
							BattleState.currentPlayer.rotateAim(-1);
							return eventHandled;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (Navigator.horizontalMenu.isOpen())
							Navigator.horizontalMenu.scroll(1);
						else if (!Navigator.powerSlider.isOpen())
						{
							BattleState.currentPlayer.rotateAim(1);
							return eventHandled;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (Navigator.verticalMenu.isOpen())
							Navigator.verticalMenu.moveSelection(-1);
						else if (Navigator.powerSlider.isOpen())
							Navigator.powerSlider.adjust(-1);
						else
							BattleState.currentPlayer.adjustPower(200);
						return eventHandled;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (Navigator.verticalMenu.isOpen())
							Navigator.verticalMenu.moveSelection(1);
						else if (Navigator.powerSlider.isOpen())
							Navigator.powerSlider.adjust(1);
						else
							BattleState.currentPlayer.adjustPower(-200);
						return eventHandled;
					}
				}

				eventHandled = super.onKeyUp2(keyCode, event);
			}
		}

		return eventHandled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean eventHandled = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (BattleState.activeDialog == null && createCursorPath())
				touchUp();
			break;
		}

		// debug keys
		if (DeviceConfig.isTestMode())
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_A:
				RSLMatchUpMainApp.matchUpApp.openBroadcastMessageDialog();
				return eventHandled;
			case KeyEvent.KEYCODE_B:
				Debug.showBounds = !Debug.showBounds;
				return eventHandled;
			case KeyEvent.KEYCODE_D:
				BattleState.currentPlayer.hitPoints = 0;
				return eventHandled;
			case KeyEvent.KEYCODE_E:
				running = true;
				paused = false;
				return eventHandled;
			case KeyEvent.KEYCODE_F:
				AchievementManager.award(BattleState.getCurrentUserId(), 0);
				return eventHandled;
			case KeyEvent.KEYCODE_G:
				if (DeviceConfig.isTestMode())
				{
					for (int i = 0; i < GunType.gunTypes.length; i++)
						BattleState.currentPlayer.setAmmo(i, -1);
				}
				return eventHandled;
			case KeyEvent.KEYCODE_I:
				Log2.message("Setting kills");
				Debug.playerStats.kills = 24;
				return eventHandled;
			case KeyEvent.KEYCODE_M:
				Debug.showOverlay = !Debug.showOverlay;
				return eventHandled;
			case KeyEvent.KEYCODE_Q:
				running = false;
				return eventHandled;
			case KeyEvent.KEYCODE_W:
				paused = true;
				return eventHandled;
			case KeyEvent.KEYCODE_X:
				BattleState.currentPlayer.getVehicle().applyDamage(-1000, BattleState.currentPlayer);
				return eventHandled;
			default:
				break;
			}
		}

		// The chat window gets the key first; super only sees keys it leaves unhandled.
		if (!RSLMatchUpMainApp.mChatWindow.handleKeyEvent(event))
			eventHandled = super.onKeyDown(keyCode, event);			

		return eventHandled;
	}

	private boolean dragging = false;
	private float startDragX = 0, startDragY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();

		boolean eventHandled = true;

		// A dialog consumes every touch; dragging is reset so a stale drag does not resume
		// afterward.
		if (BattleState.activeDialog != null)
		{
			dragging = false;
			BattleState.activeDialog.onTouch(event);
			return eventHandled;
		}

		else if (!BattleState.touchArea.isActive() && BattleState.currentPlayer!=null)
		{
			// Order sets priority: menus, zoom, then the aiming widgets, chat, the pause screen,
			// and finally the camera drag.
			if (Navigator.horizontalMenu.onTouch(event))
			{
				dragging = false;
				return true;
			}

			// handle scroll for navigators
			if (Navigator.verticalMenu.onTouch(event))
			{
				dragging = false;
				return true;
			}

			if (Preferences.wantsZoomHUD && Navigator.zoomButton.onTouch(event))
			{
				dragging = false;
				return true;
			}

			if (createCursorPath())
			{
				// set cursor power with power slider
				if (Navigator.powerSlider.onTouch(event))
				{
					dragging = false;
					return true;
				}

				if (Navigator.weaponBar.onTouch(event))
				{
					dragging = false;
					return true;
				}

				if (Navigator.fireButton.onTouch(event))
				{
					dragging = false;
					return true;
				}

				// event used to aim cursor
				if (BattleState.currentPlayer.onTouch(event))
				{
					dragging = false;
					return true;
				}
			}
			
			// handle chat input in multiplayer
			if (ArmoredStrike.rslMatchUp.isOnline())
			{
				if (Navigator.chatButton.onTouch(event))
				{
					dragging = false;
					return true;
				}
			}
			
			if (BattleState.pauseScreen != null)
			{
				BattleState.pauseScreen.dismiss();
				return true;
			}

			// handle drag event
			else
			{
				if (action == MotionEvent.ACTION_DOWN)
				{
					dragging = true;
					startDragX = x;
					startDragY = y;
				}
				else if (action == MotionEvent.ACTION_MOVE && dragging)
				{
					// Finger movement is doubled and the start point is reset each move, so each
					// delta is incremental, e.g. a 15 px move left scrolls the camera by 30.
					Camera.scrollBy(2 * Math.round(startDragX - x), 2 * Math.round(startDragY - y));
					startDragX = x;
					startDragY = y;
				}
				else if (action == MotionEvent.ACTION_UP)
					dragging = false;
			}
		}
		else
		{
			if (BattleState.touchArea.onTouch(event))
			{
				dragging = false;
				return true;
			}
		}

		eventHandled = super.onTouchEvent(event);
		return eventHandled;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event)
	{
		scrolling = false;

		float x = event.getX();
		float y = event.getY();

		boolean eventHandled = true;

		if (BattleState.activeDialog == null && createCursorPath())
		{
			if (event.getAction() == MotionEvent.ACTION_UP && event.getPressure() != 0.0f)
			{
				touchUp();
			}

			// move the aim directly when neither the horizontal menu nor the power slider is open
			else if (!Navigator.horizontalMenu.isOpen() && !Navigator.powerSlider.isOpen())
			{
				if (BattleState.state == 0)
				{
					if (x != 0)
					{
						// multiply for scale
						BattleState.currentPlayer.rotateAim((int) (x * 10));
					}

					if (y != 0)
					{
						// Inverted and scaled, e.g. y=-0.2 adds 200 power.
						BattleState.currentPlayer.adjustPower((int) (-y * 1000));
					}
				}
			}

			else
			{
				if (Navigator.verticalMenu.isOpen())
				{
					if (y != 0)
					{
						scrolling = true;
						// determine direction
						float dir = y < 0 ? -1 : 1;

						float previousValue = verticalSmoother.last();

						// A change of direction restarts the smoother with the new direction;
						// otherwise one step fires once the average reaches 0.75 in magnitude.
						if (previousValue!=0 && MathUtil.sign(previousValue)!= MathUtil.sign(dir))
						{
							verticalSmoother.clear();
							verticalSmoother.push(dir);
						}
						else if (Math.abs(verticalSmoother.addAndAverage(dir)) >= .75f)
						{
							verticalSmoother.clear();
							Navigator.verticalMenu.moveSelection((int) dir);
						}

						return true;
					}
				}
				else if (Navigator.horizontalMenu.isOpen())
				{
					if (x != 0)
					{
						scrolling = true;

						// determine direction
						float dir = x < 0 ? -1 : 1;
						float previousValue = horizontalSmoother.last();

						if (previousValue != 0 && MathUtil.sign(previousValue)!= MathUtil.sign(dir))
						{
							horizontalSmoother.clear();
							horizontalSmoother.push(dir);
						}
						else if (Math.abs(horizontalSmoother.addAndAverage(dir)) >= .75f)
						{
							horizontalSmoother.clear();
							Navigator.horizontalMenu.scroll((int) dir);
						}

						return true;
					}
				}
				else if (Navigator.powerSlider.isOpen())
				{
					if (y != 0)
					{
						scrolling = true;
						float dir = y < 0 ? -1 : 1;

						float previousValue = verticalSmoother.last();
						if (previousValue != 0 && MathUtil.sign(previousValue)!= MathUtil.sign(dir))
						{
							verticalSmoother.clear();
							verticalSmoother.push(dir);
						}
						else if (Math.abs(verticalSmoother.addAndAverage(dir)) >= .75f)
						{
							verticalSmoother.clear();
							Navigator.powerSlider.adjust((int) dir);
						}

						return true;
					}
				}

				eventHandled = super.onHoverEvent(event);
			}
		}

		return eventHandled;
	}

	@Override
	public void onAxisChanged(float paramFloat1, float paramFloat2, float paramFloat3)
	{
	}

	@Override
	public void onDraw(Canvas g, Paint paint)
	{
		try
		{
			// A null-pointer failure during draw is logged and that frame is skipped.
			ArmoredStrike.gameEngine.draw(g, paint);
		}
		catch (NullPointerException e)
		{
			Log2.error(e);
		}
	}

	@Override
	public boolean canGoBack()
	{
		// With running off, paused acts as a single step: the W key sets it, one update runs, and
		// it clears again. Otherwise only the camera moves.
		if (running == false && !paused)
			Camera.update();
		else
		{
			paused = false;

			// Frames with no hover scrolling feed 0 to the vertical smoother, so a stale direction
			// fades out.
			if (!scrolling)
				verticalSmoother.push(0.0f);

			scrolling = false;
			ArmoredStrike.gameEngine.update();

			// run a second engine update when the battle state asks for it
			if (BattleState.needsExtraUpdate)
				ArmoredStrike.gameEngine.update();
		}

		return true;
	}

	public boolean touchUp()
	{
		// A pause screen absorbs the tap; otherwise the first open control handles it, in this
		// order.
		if (BattleState.pauseScreen != null)
			BattleState.pauseScreen.dismiss();

		else if (BattleState.state == 0 && !BattleState.currentPlayer.isDead())
		{
			if (BattleState.touchArea.isActive())
				BattleState.touchArea.trigger();

			else if (Navigator.verticalMenu.isOpen())
				Navigator.verticalMenu.selectItem();

			else if (Navigator.horizontalMenu.isOpen())
				Navigator.horizontalMenu.confirm();

			else if (Navigator.powerSlider.isOpen())
				Navigator.powerSlider.apply();

			// execute weapon
			else if (Navigator.fireButton.isOpen())
			{
				Navigator.fireButton.fire();
			}
		}

		return true;
	}

	// used to turn on or off the various on screen navigators
	public boolean createCursorPath()
	{
		// Also guards the null and dead checks that touchUp and the key handlers rely on.
		return BattleState.currentPlayer != null &&
				BattleState.state == 0 && !BattleState.currentPlayer.busy && !BattleState.currentPlayer.isDead();
	}
}
