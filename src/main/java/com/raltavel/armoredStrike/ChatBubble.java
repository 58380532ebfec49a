/*
 * Holds one chat bubble width constant, which is zero.
 */
package com.raltavel.armoredStrike;

public class ChatBubble {

	public static final int CHAT_BUBBLE_WIDTH = 0;
}
