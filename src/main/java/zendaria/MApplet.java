/*
 * Runs the animation as an applet: init installs a new MRootPane as root pane and initialises it,
 * and the other lifecycle calls and parameter info are forwarded to it.
 */
package zendaria;

import javax.swing.JApplet;

import mjh.util.Debug;

public class MApplet extends JApplet {

    private MRootPane mRootPane = null;

    public MApplet() {
    }

    @Override
    public void init() {
        Debug.set(this,1);
        // Created in init, which the applet lifecycle runs before start and stop.
        mRootPane = new MRootPane();
        this.setRootPane(mRootPane);
        mRootPane.init();
    }

    @Override
    public void start() {
        mRootPane.start();
    }

    @Override
    public void stop() {
        mRootPane.stop();
    }

    @Override
    public String[][] getParameterInfo() {
        return mRootPane.getParameterInfo();
    }

} // end of class MApplet
