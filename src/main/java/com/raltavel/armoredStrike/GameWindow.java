/*
 * Runs the battle screen. Its onPause turns on full screen when that preference is set, keeps the
 * display awake and starts theme track 0; onResume removes those window flags. Keys, touches and
 * hover motion are routed to the open HUD panels or to the current player's angle and power, and
 * createCursorPath decides when the player may act. canGoBack drives each frame by running
 * GameEngine.update once or twice, or by moving only the camera when the debug stop is set.
 * update() delegates to canGoBack, and onDraw hands drawing to the engine.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.QuestionAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.rslCore.RSLCoreUtils;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLRunningAverage;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class GameWindow extends BaseScreen
{
	/**
	 * When running is false, a frame only updates the camera. Setting paused lets one engine frame
	 * run, and canGoBack then clears the flag, so debug key W steps a single frame after Q has
	 * stopped the game, and E resumes it.
	 */
	boolean running = true;
	boolean paused = false;
	/**
	 * These hold recent hover directions, so that small wheel or trackpad moves are only applied
	 * once their average is large enough.
	 */
	RSLRunningAverage horizontalSmoother = new RSLRunningAverage(8);
	RSLRunningAverage verticalSmoother= new RSLRunningAverage(8);
	/**
	 * Set when a hover scroll was consumed this frame and cleared by canGoBack.
	 */
	boolean scrolling = false;

	@Override
	public void onPause()
	{
		if (Preferences.fullScreen)
			setFullScreen(true);

		RSLMainApp.app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Track 0 is only started when it is not already playing, so returning to this screen does
		// not restart it.
		if (Preferences.useMusic && !RSLMainApp.themeManager.isPlaying(0))
			RSLMainApp.themeManager.play(0, true, 100);

		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (Preferences.fullScreen)
			setFullScreen(false);

		RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RSLMainApp.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onResume();
	}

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
		// The screen bounds are reset before the HUD panels are realigned against them.
		ClipManager.resetScreenBounds();
		HUDController.alignAll();
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event)
	{
		boolean eventHandled = true;

		// Before any player has a turn, only back is handled here; it asks before quitting.
		if (GameEngine.currentPlayer == null)
		{
			// still handle back key press
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				QuestionAlert.ask(new GameAnswer(GameAnswer.END_GAME),
						EasyRsrc.getString(R.g.fP), EasyRsrc.getString(R.g.fQ));
			}
			else
				eventHandled = super.onKeyUp2(keyCode, event);
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back closes the weapon list first and only asks to quit when it is not open.
				if (HUDController.weaponHUD.isOpen())
				{
					HUDController.weaponHUD.close(true);
					// After the weapon list closes, the info and firing panels reopen only when
					// the current player can act.
					if (createCursorPath())
					{
						HUDController.infoHUD.open(GameEngine.currentPlayer);
						HUDController.firingHUD.open();
					}
				}
				else
					QuestionAlert.ask(new GameAnswer(GameAnswer.END_GAME), EasyRsrc.getString(R.g.fP), EasyRsrc.getString(R.g.fQ));
			}
			else
			{
				// Arrow keys move through the vehicle and shop panels while they are open, and steer
				// only when the current player can act.
				if (createCursorPath() || HUDController.vehicleHUD.isOpen() || HUDController.arsenalHUD.isOpen())
				{
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// Left and right adjust the open shop panel and then fall through to
						// super.onKeyUp2; when aiming, they turn the barrel and return without it.
						if (HUDController.arsenalHUD.isOpen())
							HUDController.arsenalHUD.adjustValue(-1);
						else if (createCursorPath() && !HUDController.weaponHUD.isOpen() && !HUDController.vehicleHUD.isOpen())
						{
							GameEngine.currentPlayer.changeAngle(-1);
							return eventHandled;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (HUDController.arsenalHUD.isOpen())
							HUDController.arsenalHUD.adjustValue(1);
						else if (createCursorPath() && !HUDController.weaponHUD.isOpen() && !HUDController.vehicleHUD.isOpen())
						{
							GameEngine.currentPlayer.changeAngle(1);
							return eventHandled;
						}
						break;
					// Up and down return without calling the base handler, even when none of their
					// branches applies. Power moves in steps of 200.
					case KeyEvent.KEYCODE_DPAD_UP:
						if (HUDController.weaponHUD.isOpen())
							HUDController.weaponHUD.adjustValue(-1);
						else if (HUDController.vehicleHUD.isOpen())
							HUDController.vehicleHUD.adjustValue(-1);
						else if (createCursorPath() && !HUDController.arsenalHUD.isOpen())
							GameEngine.currentPlayer.changePower(200);
						return eventHandled;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (HUDController.weaponHUD.isOpen())
							HUDController.weaponHUD.adjustValue(1);
						else if (HUDController.vehicleHUD.isOpen())
							HUDController.vehicleHUD.adjustValue(1);
						else if (createCursorPath() && !HUDController.arsenalHUD.isOpen())
							GameEngine.currentPlayer.changePower(-200);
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
			// Center acts as a tap through touchUp, and the key is still passed on to the checks
			// below.
			if (createCursorPath() || HUDController.vehicleHUD.isOpen() || HUDController.arsenalHUD.isOpen())
				touchUp();
			break;
		}

		// debug keys
		if (RSLProperties.debugging)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_A:
				RSLMatchUpMainApp.matchUpApp.openBroadcastMessageDialog();
				return eventHandled;
			case KeyEvent.KEYCODE_B:
				GameObject.showBounds = !GameObject.showBounds;
				return eventHandled;
			case KeyEvent.KEYCODE_D:
				GameEngine.currentPlayer.hitPoints = 0;
				return eventHandled;
			case KeyEvent.KEYCODE_E:
				running = true;
				paused = false;
				return eventHandled;
			case KeyEvent.KEYCODE_F:
				AchievementManager.award(GameEngine.currentPlayer, AchievementEnum.values()[0]);
				return eventHandled;
			case KeyEvent.KEYCODE_G:
				if (RSLProperties.debugging)
				{
					for (int i = 0; i < GunType.NUM_GUN_TYPES; i++)
						GameEngine.currentPlayer.addGun(i, -1);
				}
				return eventHandled;
			case KeyEvent.KEYCODE_I:
				RSLDebug.println("Setting kills");
				Settings.cumulativeStats.killsTotal = 24;
				return eventHandled;
			case KeyEvent.KEYCODE_M:
				GameObject.showOverlay = !GameObject.showOverlay;
				return eventHandled;
			case KeyEvent.KEYCODE_Q:
				running = false;
				return eventHandled;
			case KeyEvent.KEYCODE_W:
				paused = true;
				return eventHandled;
			case KeyEvent.KEYCODE_X:
				// A negative strength raises hit points: Math.min(hitPoints, -1000) is -1000, so
				// hitPoints grows by 1000. The shooter is the player itself, so no money is paid,
				// and the hit flash does not start.
				GameEngine.currentPlayer.damage(-1000, GameEngine.currentPlayer, false, -1, 0);
				return eventHandled;
			default:
				break;
			}
		}

		// Keys for which shouldSwitchToChat returns true do not reach the base handler.
		if (!RSLMatchUpMainApp.mChatWindow.shouldSwitchToChat(event))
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

		if (HUDController.allHUDS != null)
		{
			// The engine offers the touch to the tutorial, the radio, the open panels (vehicle,
			// shop, weapons, zoom, aiming, fire, chat) and the current player's aimer; a touch none
			// of them takes drags the camera.
			if (GameEngine.handleTouch(event))
			{
				dragging = false;
				// A touch the engine consumes also ends any drag in progress, so a later move does
				// not scroll the camera.
				return true;
			}
			
			// handle drag event
			{
				if (action == MotionEvent.ACTION_DOWN)
				{
					dragging = true;
					startDragX = x;
					startDragY = y;
				}
				else if (action == MotionEvent.ACTION_MOVE && dragging)
				{
					// The camera moves twice the finger distance in the opposite direction, e.g. a
					// finger moving from x=300 to x=290 gives moveClip(20, ...). The start point
					// is then reset, so each move applies only its own change.
					ClipManager.moveClip(2 * Math.round(startDragX - x), 2 * Math.round(startDragY - y));
					startDragX = x;
					startDragY = y;
				}
				else if (action == MotionEvent.ACTION_UP)
					dragging = false;
			}
		}

		// The base screen still receives every touch that the engine did not consume, drags
		// included.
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

		if (createCursorPath())
		{
			// A hover UP with nonzero pressure counts as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP && event.getPressure() != 0.0f)
			{
				touchUp();
			}

			// move the aim directly when neither the horizontal menu nor the power slider is open
			else if (!HUDController.weaponHUD.isOpen() && !HUDController.arsenalHUD.isOpen() && !HUDController.vehicleHUD.isOpen())
			{
				if (GameEngine.gameState == 0)
				{
					// The angle changes by ten times x, e.g. x=0.5 gives changeAngle(5).
					if (x != 0)
					{
						// multiply for scale
						GameEngine.currentPlayer.changeAngle((int) (x * 10));
					}

					// Power moves against y, e.g. y=0.2 gives changePower(-200).
					if (y != 0)
					{
						GameEngine.currentPlayer.changePower((int) (-y * 1000));
					}
				}
			}

			else
			{
				if (HUDController.weaponHUD.isOpen())
				{
					if (y != 0)
					{
						scrolling = true;
						// determine direction
						float dir = y < 0 ? -1 : 1;

						float previousValue = verticalSmoother.last();

						// When the last sample has the opposite sign, the smoother restarts from
						// the new direction. Otherwise a single step is taken once average(dir)
						// reaches 0.75 in size, and the samples are then cleared, so each step
						// needs a fresh run of samples.
						if (previousValue!=0 && RSLCoreUtils.sign(previousValue)!= RSLCoreUtils.sign(dir))
						{
							verticalSmoother.reset();
							verticalSmoother.add(dir);
						}
						else if (Math.abs(verticalSmoother.average(dir)) >= .75f)
						{
							verticalSmoother.reset();
							HUDController.weaponHUD.adjustValue((int) dir);
						}

						// Returning true here consumes the motion, so the base handler never sees
						// it.
						return true;
					}
				}
				else if (HUDController.arsenalHUD.isOpen())
				{
					if (x != 0)
					{
						scrolling = true;

						// determine direction
						float dir = x < 0 ? -1 : 1;
						float previousValue = horizontalSmoother.last();

						// This is the same restart-or-step rule as for the weapon list, but on
						// horizontal motion, and it moves the shop selection.
						if (previousValue != 0 && RSLCoreUtils.sign(previousValue)!= RSLCoreUtils.sign(dir))
						{
							horizontalSmoother.reset();
							horizontalSmoother.add(dir);
						}
						else if (Math.abs(horizontalSmoother.average(dir)) >= .75f)
						{
							horizontalSmoother.reset();
							HUDController.arsenalHUD.adjustValue((int) dir);
						}

						return true;
					}
				}
				else if (HUDController.infoHUD.isOpen())
				{
					if (y != 0)
					{
						scrolling = true;
						float dir = y < 0 ? -1 : 1;

						float previousValue = verticalSmoother.last();
						if (previousValue != 0 && RSLCoreUtils.sign(previousValue)!= RSLCoreUtils.sign(dir))
						{
							verticalSmoother.reset();
							verticalSmoother.add(dir);
						}
						else if (Math.abs(verticalSmoother.average(dir)) >= .75f)
						{
							verticalSmoother.reset();
							// The power changes against the scroll direction, e.g. y<0 gives
							// dir=-1 and changePower(200).
							GameEngine.currentPlayer.changePower((int) -dir * 200);
						}

						return true;
					}
				}

				// This is reached only when the open panel's axis had no motion, or when no panel
				// took it.
				eventHandled = super.onHoverEvent(event);
			}
		}

		return eventHandled;
	}

	@Override
	public void onAxisChanged(float x, float y, float z)
	{
	}

	@Override
	public void onDraw(Canvas g, Paint paint)
	{
		try
		{
			// A NullPointerException thrown while the engine draws is logged and the frame is
			// skipped.
			ArmoredStrike.gameEngine.draw(g, paint);
		}
		catch (NullPointerException e)
		{
			RSLDebug.printStackTrace(e);
		}
	}

	@Override
	public boolean canGoBack()
	{
		if (running == false && !paused)
			ClipManager.update();
		else
		{
			paused = false;

			// Frames without a hover scroll add a zero sample, so the vertical average decays
			// between scrolls and slow drift never reaches 0.75.
			if (!scrolling)
				verticalSmoother.add(0.0f);

			scrolling = false;
			ArmoredStrike.gameEngine.update();

			// run a second engine update when the battle state asks for it
			if (GameEngine.doubleUpdate)
				ArmoredStrike.gameEngine.update();
		}

		// Returns true whichever branch ran.
		return true;
	}

	/**
	 * The frame update without the draw; ChatWindow calls it to keep a network game running
	 * while the chat screen is shown.
	 */
	public boolean update()
	{
		// The same frame step as canGoBack, including the optional second engine update.
		return canGoBack();
	}

	public boolean touchUp()
	{
		// The first open control handles the tap, in this order.
		if (HUDController.vehicleHUD.isOpen())
			HUDController.vehicleHUD.click();

		else if (HUDController.arsenalHUD.isOpen())
			HUDController.arsenalHUD.click();

		else if (GameEngine.gameState == 0 && !GameEngine.currentPlayer.isDead())
		{
			// The weapon and firing panels only respond in game state 0 with a living current
			// player; otherwise the tap does nothing.
			if (HUDController.weaponHUD.isOpen())
				HUDController.weaponHUD.click();

			// execute weapon
			else if (HUDController.firingHUD.isOpen())
			{
				HUDController.firingHUD.click();
			}
		}

		// Returns true even when no panel took the tap.
		return true;
	}

	// used to turn on or off the various on screen navigators
	public boolean createCursorPath()
	{
		// The null check comes first, so the player's fields are not read before anyone has a
		// turn.
		return GameEngine.currentPlayer != null &&
				GameEngine.gameState == 0 && !GameEngine.currentPlayer.blockingInput && !GameEngine.currentPlayer.isDead();
	}
}
