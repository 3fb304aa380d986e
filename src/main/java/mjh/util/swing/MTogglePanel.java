package mjh.util.swing;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A row or column of toggle buttons of which one at a time is selected. A click sends the
 * listener an ActionEvent whose command is the button's label.
 */
public class MTogglePanel extends JPanel {

    private JToggleButton[] buttons;

    public MTogglePanel(String[] labels, boolean vertical, ActionListener listener,
            boolean firstSelected) {
        super(vertical ? new GridLayout(labels.length, 1) : new GridLayout(1, labels.length));
        ButtonGroup group = new ButtonGroup();
        buttons = new JToggleButton[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new JToggleButton(labels[i], i == 0 && firstSelected);
            buttons[i].addActionListener(listener);
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    /**
     * @return the label of the selected button, or null when none is selected
     */
    public String getSelectionString() {
        for (JToggleButton button : buttons) {
            if (button.isSelected()) {
                return button.getText();
            }
        }
        return null;
    }

} // end of class MTogglePanel
