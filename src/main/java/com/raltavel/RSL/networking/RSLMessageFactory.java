package com.raltavel.RSL.networking;

import com.raltavel.rslCore.RSLDebug;

import java.util.HashMap;

/**
 * Maps incoming message type codes to the classes that read them. A type that was never registered
 * is not valid; each createMessage call gives a new instance.
 */
public class RSLMessageFactory {

	private static HashMap<Integer, Class<? extends RSLInputMessage>> messageClasses = new HashMap<Integer, Class<? extends RSLInputMessage>>();

	public static void registerMessage(int type, Class<? extends RSLInputMessage> messageClass) {
		synchronized (messageClasses) {
			messageClasses.put(type, messageClass);
		}
	}

	public static boolean isValidMessageType(int type) {
		synchronized (messageClasses) {
			return messageClasses.containsKey(type);
		}
	}

	/**
	 * Returns null when the type is not registered or its class cannot be built (it needs a public
	 * no-argument constructor).
	 */
	public static RSLInputMessage createMessage(int type) {
		Class<? extends RSLInputMessage> messageClass;
		synchronized (messageClasses) {
			messageClass = messageClasses.get(type);
		}
		if (messageClass == null) {
			return null;
		}
		try {
			return messageClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			RSLDebug.printStackTrace(e);
			return null;
		}
	}
}
