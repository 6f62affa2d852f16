/*
 * A GameEvent of type GMR_EVENT that carries a MoveStatus sender, an index and an OrderType. Its
 * priority goes to GameEvent's constructor.
 */
package com.branetor.game.event;

import com.branetor.b.b.b.event.EventType;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.game.movement.MoveStatus;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.xml.XmlNode;

public class GmrEventMessage extends GameEvent {
	public final MoveStatus sender;
	public final int index;
	public final OrderType floatDown;
	
	public GmrEventMessage(MoveStatus sender, int index, OrderType floatDown, 
			int priority) {
		super(EventType.GMR_EVENT, priority);
		this.sender = sender;
		this.index = index;
		this.floatDown = floatDown;
	}

	@Override
	public GameEvent copyAt(int priority) {
		return null;
	}

	@Override
	public XmlNode toNode() {
		return null;
	}
}
