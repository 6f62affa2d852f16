/*
 * Runs a short touch tutorial in which a SwipeArea asks for a swipe with stage fingers. Either a
 * matching swipe or the Skip button calls advance, which moves the b flag from Skip to Done, sets
 * the swipe target to 0 and calls onSkip; Done then calls onDone. The constructor sets no finger
 * target, so the 2-finger prompt appears only after reset.
 */
package com.branetor.game.ui2;

import com.codename1.k.i_2;
import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;

public class TutorialPanel extends j_2
	implements FingerCountListener
{
	private final TutorialListener listener;
	
	CategoryButton skipButton = null;
	CategoryButton doneButton = null;
	SwipeArea swipeArea = null;
	public boolean finished = false;
	/**
	 * The finger count a swipe must match; reset also uses it as the SwipeArea target.
	 */
	private int stage = 2;
	
	public TutorialPanel(TutorialListener listener)
	{
		this.listener = listener;
		this.a(new com.codename1.k.e.a());
		skipButton = new TextButton("Skip", TextButton.ButtonStyle.FRONT);
		doneButton = new TextButton("Done", TextButton.ButtonStyle.FRONT);
		doneButton.b(false);
		
		this.skipButton.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a e) {
				advance();
			}});
		this.doneButton.a(new com.codename1.k.b.b() {
			public void a(com.codename1.k.b.a e) {
				TutorialPanel.this.listener.onDone();
			}});
		
		swipeArea = new SwipeArea(this);
		
		this.rebuildLayout();
	}
	
	private void advance()
	{
		if (stage == 2)
		{
			skipButton.b(false);
			doneButton.b(true);
			// A target of 0 stops the prompt; the next touch in the area then reports 0, which
			// never equals stage 2.
			swipeArea.setFingerTarget(0);
			listener.onSkip();
		}
		az();
	}

	public void rebuildLayout()
	{
		// When the button or swipe area already has a parent from an earlier layout, that parent's
		// B is called before they are placed in new containers.
		if (skipButton.aa() != null)
			skipButton.aa().B();
		if (swipeArea.aa() != null)
			swipeArea.aa().B();

		j_2 buttonArea = new j_2();
		buttonArea.a(new com.codename1.k.e.b(2));
		buttonArea.l(ComponentFactory.createHeaderLabel(true));
		buttonArea.l(skipButton);
		buttonArea.l(doneButton);
		buttonArea.l(ComponentFactory.createHeaderLabel(true));

		this.a((Object) "South",
				(i_2) ComponentFactory.createCenteredPanel(buttonArea));
		this.a((Object) "Center",
				(i_2) ComponentFactory.createCenteredPanel(swipeArea));
	}
	
	public void reset()
	{
		finished = false;
		stage = 2;
		swipeArea.setFingerTarget(stage);
		doneButton.b(false);
		skipButton.b(true);
		skipButton.az();
		this.az();
    }

	@Override
	public void onFingerCount(int count)
	{
		// Only a count equal to stage marks the tutorial finished; because it then goes through
		// advance, the listener gets onSkip for success as well as for skipping.
		if (count == stage)
		{
			finished = true;
			advance();
		}
	}
}
