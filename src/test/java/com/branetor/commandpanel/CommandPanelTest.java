/*
 * Checks that a CommandPanel survives serialize, toXml, XmlNode.parse and the reading constructor.
 * The panel is first moved away from its defaults: one button is made visible, one index set to
 * 30, a section given captions and DISBAND moved into ORDT. After the round trip the index and
 * visibility of every command must match. For every section the children, visibility and caption
 * labels must match, and DISBAND must still belong to ORDT.
 */
package com.branetor.commandpanel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.branetor.game.ui.Caption;
import com.branetor.xml.XmlNode;

import org.junit.jupiter.api.Test;

class CommandPanelTest {
    @Test
    void savedAndReadBackKeepsRanksVisibilityAndCaptions() throws Throwable {
        CommandPanel saved = new CommandPanel(1);
        saved.buttons.get(CommandButton.ZOOMU).visible = true;
        saved.buttons.get(CommandButton.WAIT).index = 30;
        saved.sections.get(CommandButton.ORDT).settings = new Caption(new String[] {"Ship", "Ords"});
        saved.moveCommand(CommandButton.DISBAND, CommandButton.ORDT);

        CommandPanel read = new CommandPanel(XmlNode.parse(saved.serialize().toXml()));

        assertEquals(saved.buttons.keySet(), read.buttons.keySet());
        // Each assertion names its command, so a failure points at the button that changed.
        for (CommandButton command : CommandPanel.allCommands) {
            assertEquals(saved.buttons.get(command).index, read.buttons.get(command).index, command.name());
            assertEquals(saved.buttons.get(command).visible, read.buttons.get(command).visible, command.name());
        }
        assertEquals(saved.sections.keySet(), read.sections.keySet());
        for (CommandButton section : saved.sections.keySet()) {
            ChildNode before = saved.sections.get(section), after = read.sections.get(section);
            assertEquals(before.children, after.children, section.name());
            assertEquals(before.visible, after.visible, section.name());
            assertArrayEquals(before.settings.labels, after.settings.labels, section.name());
        }
        assertEquals(CommandButton.ORDT, read.sectionOf(CommandButton.DISBAND));
    }
}
