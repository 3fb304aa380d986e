/*
 * Hosts an MApplet in a frame through a stub that serves fixed parameters. It checks that the
 * parameters reach the root pane, that the picture changes while running, freezes after stop() and
 * moves again after start(). Creating the frame, init() and start() happen in one event-thread
 * task. The finally block stops the applet and disposes of the frame even when an assertion fails.
 */
package zendaria;

import static mjh.edu.UiTestSupport.onEdt;
import static mjh.edu.UiTestSupport.picture;
import static mjh.edu.UiTestSupport.same;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

@SuppressWarnings("removal")
class MAppletTest {

    @Test
    void theHostReachesTheRootPaneAndItsParametersOverrideTheSettings() throws Exception {
        // A yellow background and no menu bar, both checked below through the root pane.
        Map<String, String> parameters = Map.of("background", "#ffff00", "menuBar", "false");
        MApplet applet = onEdt(MApplet::new);
        // Only getParameter carries data; every other answer of the stub is fixed.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return parameters.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(applet);
            f.setSize(800, 600);
            f.setVisible(true);
            applet.init();
            applet.start();
            f.validate();
            return f;
        });
        try {
            MRootPane root = (MRootPane) applet.getRootPane();
            assertNull(root.getJMenuBar());
            BufferedImage first = picture(root);
            assertEquals(Color.yellow.getRGB(), first.getRGB(1, 1));
            // 300 ms lets the animation advance, so two pictures differ while running and are
            // equal after stop().
            Thread.sleep(300);
            assertFalse(same(first, picture(root)));
            onEdt(() -> {
                applet.stop();
                return null;
            });
            BufferedImage stopped = picture(root);
            Thread.sleep(300);
            assertTrue(same(stopped, picture(root)));
            onEdt(() -> {
                applet.start();
                return null;
            });
            Thread.sleep(300);
            assertFalse(same(stopped, picture(root)));
            // Each row of getParameterInfo starts with a parameter name; the names must be exactly
            // these two, in this order.
            assertArrayEquals(new String[]{"background", "menuBar"},
                    Arrays.stream(applet.getParameterInfo()).map(row -> row[0]).toArray());
        } finally {
            onEdt(() -> {
                applet.stop();
                frame.dispose();
                return null;
            });
        }
    }
}
