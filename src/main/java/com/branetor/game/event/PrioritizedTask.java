/*
 * Hands the work to its superclass, then calls a with 50, true and the priority.
 */
package com.branetor.game.event;

import com.codename1.k.j.e;
import com.codename1.k.q;

public class PrioritizedTask extends e {

	public PrioritizedTask(Runnable work, q priority) {
		super(work);
		
		this.a(50, true, priority);
	}

}
