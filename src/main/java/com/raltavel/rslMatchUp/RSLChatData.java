/*
 * Holds one chat message's type, sender name, sender color and text for ChatCaption's constructor.
 */
package com.raltavel.rslMatchUp;

public class RSLChatData {
	
	// Data
	public int messageType;
	public String playerName;
	public int playerColor;
	public String message;
	
	public RSLChatData(int type, String name, int color, String message){
		messageType = type;
		playerName = name;
		playerColor = color;
		this.message = message;
	}

}
