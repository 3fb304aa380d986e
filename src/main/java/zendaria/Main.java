/*
 * Runs the same animation as a standalone frame, installing a new MRootPane as root pane and
 * initialising it in the constructor.
 */
package zendaria;

import javax.swing.JFrame;

import mjh.util.Debug;

public class Main extends JFrame {

    private MRootPane mRootPane = null;

    public Main() {
        Debug.set(this,1);
        mRootPane = new MRootPane();
        this.setRootPane(mRootPane);
        mRootPane.init();
    }

    public static void main(String[] args) {
        new Main();
    }

} // end of class Main
