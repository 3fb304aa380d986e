package mjh.util.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel with a GridBagLayout; each component goes into the cell it is given.
 */
public class MGridBagPanel extends JPanel {

    private int inset;

    /**
     * @param inset the space around each cell
     */
    public MGridBagPanel(int inset) {
        super(new GridBagLayout());
        this.inset = inset;
    }

    public void add(Component c, int gridx, int gridy) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.insets = new Insets(inset, inset, inset, inset);
        add(c, constraints);
    }

} // end of class MGridBagPanel
