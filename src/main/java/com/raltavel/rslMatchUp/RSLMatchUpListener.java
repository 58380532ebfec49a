package com.raltavel.rslMatchUp;

/**
 * Every callback has a default, so subclasses override only the events they need.
 */
public abstract class RSLMatchUpListener {

	public void onConnected() { }
	
	public void onAuthenticated() { }
	
	public void onMismatchedVersion() {	}
	
	public void onLeaveMatch() { }

	public boolean needsSyncing() {
		return false;
	}

	/**
	 * Called when a user has gone idle.
	 * 
	 * @return the event to apply to the game, or null for none
	 */
	public GamePlayEvent onUserGoneIdle(RSLUser player, int idleTime) {
		return null;
	}

	public void onClose() { }

	
	public void onConnectionClosed() {
		
	}
	
}
