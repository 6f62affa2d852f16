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
        // Only selectedIndex 1 calls onFirst. Every other index, including 0, calls onSecond.
        switch(this.owner.selectedIndex)
        {
        case 1:
        	this.owner.callback.onFirst();
        	break;
        default:
        	this.owner.callback.onSecond();
        	break;
        }
    }
};
