/*
 * Lays out a screen whose content component fills the centre, with a south strip stacking a
 * centred continue button, a header label and a centred back button. relayout just re-runs that
 * layout, and going back hands this form to the host's showFormAnimated with false.
 */
package com.branetor.app.screen;

import com.codename1.k.ah;
import com.codename1.k.j_2;
import com.branetor.game.client.widgets.ComponentFactory;
import com.branetor.game.ui2.TextButton;

public class ContinueForm extends BaseScreen {
    private TextButton continueButton; 
    private TextButton backButton;
    private ah content;

	// --------------------------------------------------------------------
	// -- initialization methods - - - - - - - - - - - - - - - - - - - - --
	// --------------------------------------------------------------------
    
    protected ContinueForm() {
        super(null, null);
    }

    // -- internal layout methods ----------------------------------------
    // -------------------------------------------------------------------
    
    @Override
	protected void rebuildLayout() {
    	// The base layout runs first, so the centre and south parts below are added after whatever
    	// it sets up.
    	super.rebuildLayout();
        
        // Fill the viewport
        bx().a("Center", content);
        
        // South
        j_2 actionPanel = new j_2();
        actionPanel.a(new com.codename1.k.e.b(2));
        actionPanel.z(true);
        actionPanel.l(ComponentFactory.createCenteredPanel(continueButton));
        // A header label sits between the two buttons to separate them.
        actionPanel.l(ComponentFactory.createHeaderLabel(false));
        actionPanel.l(ComponentFactory.createCenteredPanel(backButton));
        
        // Add "south" content to the form
        bx().a("South", actionPanel);
    }
    
    @Override
    protected void goBack() {
    		host.showFormAnimated(this, false);
    }

    public void relayout(){
        // Build the view
        rebuildLayout();
    }
}
