/*
 * Routes click events from a ChoicePanel to that panel's callback, choosing saveCityName or
 * beginNameEdit from the owner's index as it stands when the click arrives.
 */
package com.branetor.game.ui2;

public class ButtonDispatcher implements com.codename1.k.b.b
{		
	private final ChoicePanel owner;
	
	public ButtonDispatcher(ChoicePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(com.codename1.k.b.a evt)
	{
        // Only index 1 calls saveCityName. Every other index, including 0, calls beginNameEdit.
        switch(this.owner.index)
        {
        case 1:
        	this.owner.callback.saveCityName();
        	break;
        default:
        	this.owner.callback.beginNameEdit();
        	break;
        }
    }
};
