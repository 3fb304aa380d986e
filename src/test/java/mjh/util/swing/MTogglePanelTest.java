/*
 * Checks that a panel of three labelled toggle buttons starts with the first selected, that a
 * click moves the selection to the clicked button alone, and that the listener receives only that
 * button's label as its action command.
 */
package mjh.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class MTogglePanelTest {

    @Test
    void aClickSelectsOnlyItsButtonAndSendsItsLabel() {
        List<String> commands = new ArrayList<>();
        MTogglePanel panel = new MTogglePanel(new String[]{"x", "y", "z"}, true,
                e -> commands.add(e.getActionCommand()), true);
        assertEquals("x", panel.getSelectionString());
        ((JToggleButton) panel.getComponent(2)).doClick();
        assertEquals("z", panel.getSelectionString());
        assertEquals(List.of("z"), commands);
        // Counting the selected buttons proves that the earlier selection was cleared.
        long selected = List.of(panel.getComponents()).stream()
                .filter(c -> ((JToggleButton) c).isSelected()).count();
        assertEquals(1, selected);
    }
}
