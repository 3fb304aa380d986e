/*
 * Calls MRootPane's private handler by reflection on the event thread. The main thread then polls
 * all windows, prints the first visible dialog's message and disposes of that dialog.
 */
package zendaria;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mjh.edu.UiTestSupport;

/**
 * Run in its own JVM by MainTest: hands MRootPane's set-up error handler an exception, prints the
 * dialog's message and closes the dialog; the handler then ends the JVM.
 */
public class SetUpErrorProbe {

    public static void main(String[] args) throws Exception {
        MRootPane pane = new MRootPane();
        Method handler = MRootPane.class.getDeclaredMethod("handleException", Exception.class);
        handler.setAccessible(true);
        Exception error = new Exception("field set-up failed");
        SwingUtilities.invokeLater(() -> {
            try {
                handler.invoke(pane, error);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Polls up to 400 times at 50 ms, about 20 s; if no dialog shows in that time, the loop
        // ends and the probe exits with 3.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isVisible()) {
                    JOptionPane message = (JOptionPane) UiTestSupport.find(dialog,
                            c -> c instanceof JOptionPane);
                    System.out.println("dialog: " + message.getMessage());
                    SwingUtilities.invokeLater(dialog::dispose);
                    // The long sleep keeps the loop from running on, giving the handler time to
                    // end the JVM.
                    Thread.sleep(20000);
                }
            }
            Thread.sleep(50);
        }
        System.exit(3);
    }
}
