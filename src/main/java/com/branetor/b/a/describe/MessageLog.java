package com.branetor.b.a.describe;

import java.util.Vector;

/**
 * Contains messages the player has seen in the UI.
 */
public class MessageLog {

	/*
	 * Store messages as oldest to newest
	 */
	  public static Vector<String> messages = new Vector<String>();
	  public static String lastMessage = null;

	  /**
	   * Return the specified message, or null.  Indexing
	   * starts at 0 = most recent message.
	   */
	  public static String getMessage(int index) {
	    String result = null;
	    
	    if(index < messages.size() && messages.size() != 0)
	    if((messages.size() - 1 - index) >= 0)
	      result = messages.get(messages.size() - 1 - index);
	    
	    return result;
	  }
	  
	  public static void clear() {
	    // lastMessage is reset as well, so the next message is logged even if it matches the one
	    // before.
	    lastMessage = null;
	    messages.clear();
	  }

	  /**
	   * Add the message to the log.
	   */
	  public static void add(String message) {
	    //don't repeat the last message
	    if(lastMessage == null ||
	      lastMessage.compareTo(message)!=0) {
	      
	      messages.add(message);
	      lastMessage = message;
	    }
	  }
}
