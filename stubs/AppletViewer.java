/*
 * A plain stand-in for a browser's applet host, which Java 17 no longer ships. It hosts
 * zendaria.MApplet in a visible frame: the applet's parameters come from name=value arguments,
 * init() and start() run once it is shown, and closing the window runs stop() and exits.
 *
 * java -cp target/rotating-three-phases.jar stubs/AppletViewer.java background=#ffffff menuBar=true
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import zendaria.MApplet;

@SuppressWarnings("removal")
public class AppletViewer {

    public static void main(String[] args) {
        Map<String, String> parameters = new HashMap<>();
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i > 0) {
                parameters.put(arg.substring(0, i), arg.substring(i + 1));
            }
        }
        SwingUtilities.invokeLater(() -> {
            MApplet applet = new MApplet();
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return null; }
                public URL getCodeBase() { return null; }
                public String getParameter(String name) { return parameters.get(name); }
                public AppletContext getAppletContext() { return null; }
                public void appletResize(int width, int height) { }
            });
            JFrame frame = new JFrame("MApplet");
            frame.add(applet);
            frame.setSize(800, 600);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    applet.stop();
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            applet.init();
            applet.start();
        });
    }
}
