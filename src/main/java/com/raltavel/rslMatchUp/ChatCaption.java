/*
 * Builds a chat caption whose text is a player-name markup string followed by a message markup
 * string, each made by filling a resource format string with a font style, size, color and escaped
 * text. The static helpers choose those values from the message type. Type 4 (announcement) has no
 * name prefix and a white message. Types outside 0–4 get a null style and color after a logged
 * error. The constructor passes the joined text to Caption, then keeps the raw name and message
 * for later use.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Color;

import com.raltavel.RSL.Caption;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.ui.RSLTextBuilder;
import com.raltavel.rslCore.RSLDebug;

public class ChatCaption extends Caption {

    /**
     * Fill and darker border colors for the chat bubble; both are opaque because Color.rgb sets
     * alpha to 255.
     */
    public static final int BUBBLE_COLOR = Color.rgb(91, 140, 199);
    public static final int BUBBLE_BORDER_COLOR = Color.rgb(50, 104, 159);

    // Fields
    public String playerName; // The player name of the player who's message this is
    public String message;  // The original message string
	
	public ChatCaption(RSLChatData chatData, int wordWrapCharWidth, boolean isKeyboardUp){

        // The formatting helpers are static because they run inside the super call, before the
        // instance exists; the name part comes first, so the name is shown before the message.
        super(	chatData.messageType,
                wordWrapCharWidth,
                getFormattedPlayerNameString(chatData.messageType, chatData.playerName, chatData.playerColor, isKeyboardUp) +
                        getFormattedMessageString(chatData.messageType, chatData.message, isKeyboardUp)
        );

        playerName = chatData.playerName;
        message = chatData.message;
    }
	
	public static String getFormattedMessageString(int type, String message, boolean isKeyboardUp){

        String messageStr = null;

        // Type 4: announcement
        if (type == 4){
            // Announcements always pass false for the keyboard flag, so their size does not follow
            // the keyboard state.
            messageStr = EasyRsrc.getString(RSLResources.string.annoucement_message_string,
                                            getMessageFontStyle(type),
                                            getMessageFontSize(false),
                                            getMessageFontColor(type),
                                            RSLTextBuilder.escapeString(message)
            );
        }
        else{
            // Only the message text is escaped before insertion, not the style, size or color
            // values.
            messageStr = EasyRsrc.getString(RSLResources.string.chat_message_string,
                                            getMessageFontStyle(type),
                                            getMessageFontSize(isKeyboardUp),
                                            getMessageFontColor(type),
                                            RSLTextBuilder.escapeString(message)
            );
        }

		return messageStr;
	}
	

	/**
	 * Returns an empty string for announcements, so the constructor's concatenation yields only
	 * the message. For other types the color goes in as unpadded hex including alpha, e.g.
	 * Color.rgb(91, 140, 199) is 0xFF5B8CC7 and becomes "ff5b8cc7".
	 */
	public static String getFormattedPlayerNameString(int type, String name, int color, boolean isKeyboardUp){
        String nameStr = "";
        if (type != 4)
            nameStr = EasyRsrc.getString(RSLResources.string.chat_player_name_string,
                    getPlayerFontStyle(type),
                    getPlayerFontSize(isKeyboardUp),
                    Integer.toHexString(color),
                    name
            );

        return nameStr;
    }

	/**
	 * Types 0 and 2 share black; any other type falls to the default, logs and returns null, which
	 * then goes into the format string.
	 */
	public static String getMessageFontColor(int messageType){

        String color = null;

        switch (messageType){

            case 0:
                color = "black";
                break;

            case 1:
                color = "darkgray";
                break;

            case 2:
                color = "black";
                break;

            case 3:
                color = "lightgray";
                break;

            case 4: // announcement
                color = "white";
                break;

            default:
                RSLDebug.println("ERROR - ChatCaption:getMessageFontColor() SHOULDN\'T BE HERE");
        }

		return color;
	}
	

	/**
	 * Only type 1 is italic and type 2 bold; types 0, 3 and 4 use "none", and unknown types return
	 * null after logging.
	 */
	public static String getMessageFontStyle(int messageType){

        String fontStyle = null;

        switch (messageType){

            case 0:
                fontStyle = "none";
                break;

            case 1:
                fontStyle = "italic";
                break;

            case 2:
                fontStyle = "bold";
                break;

            case 3:
                fontStyle = "none";
                break;

            case 4: // announcement
                fontStyle = "none";
                break;

            default:
                RSLDebug.println("ERROR - ChatCaption:getMessageFontStyle() SHOULDN\'T BE HERE");
        }

		return fontStyle;
	}


    /**
     * Player names use exactly the same size as messages.
     */
    public static String getPlayerFontSize(boolean isKeyboardUp){
        return getMessageFontSize(isKeyboardUp);

    }


    /**
     * The keyboard flag has no effect here; every call returns "16".
     */
    public static String getMessageFontSize(boolean isKeyboardUp){
        return "16";
    }

	
	/**
	 * Names are bold for every message type; the type argument is not used.
	 */
	public static String getPlayerFontStyle(int messageType){
        return "bold";
	}
	
	
	/**
	 * Theme 4 removes the shadow offset; every other theme gives 5.
	 */
	public int getShadowOffset(int theme){

        int offset = 5;
		
		if (theme == 4)
			offset = 0;
		
		return offset;
	}

	
	public int getShadowAlpha(){
        // 75 out of 255 gives about 29% opacity.
        return 75; // 0-255
    }
}
