/*
 * Test helpers that run Swing work on the event dispatch thread and hand back its result, paint
 * the centre panel of a root pane into an image, count or compare its pixels, and find and click
 * buttons in a component tree. picture, close and click all route their work through onEdt, so
 * callers on the test thread never touch components directly. show builds the frame there but
 * calls init() on the calling thread, and waitFor polls on the calling thread.
 */
package mjh.edu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests that show an animation: work on the event thread, the shown picture, its
 * pixels and the buttons.
 */
public class UiTestSupport {

    /**
     * Blocks until the task has run on the event dispatch thread, with the AtomicReference
     * carrying the result back across threads. Any exception from the task is wrapped in
     * IllegalStateException, which invokeAndWait reports to the caller inside an
     * InvocationTargetException. Calling this from the event thread itself makes invokeAndWait
     * throw an Error.
     */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    /** Shows the root pane in a new frame and runs its init(), as Main does. */
    public static JFrame show(MAnimationRootPane02 pane) throws Exception {
        // The anonymous subclass's initializer installs pane as the root pane while the frame is
        // built on the event thread; nothing here sizes the frame or makes it visible.
        JFrame frame = onEdt(() -> new JFrame() {
            {
                setRootPane(pane);
            }
        });
        // init() runs on the calling thread, after the frame exists, not inside onEdt.
        pane.init();
        return frame;
    }

    /**
     * Calls stop() and then dispose in one event-thread task; the cast throws ClassCastException
     * for a frame whose root pane is not an MAnimationRootPane02.
     */
    public static void close(JFrame frame) throws Exception {
        onEdt(() -> {
            ((MAnimationRootPane02) frame.getRootPane()).stop();
            frame.dispose();
            return null;
        });
    }

    /** The picture panel as it is painted on screen. */
    public static BufferedImage picture(JRootPane root) throws Exception {
        return onEdt(() -> {
            // Assumes a BorderLayout content pane with the picture panel at CENTER; any other
            // layout fails the cast.
            BorderLayout layout = (BorderLayout) root.getContentPane().getLayout();
            JComponent panel = (JComponent) layout.getLayoutComponent(BorderLayout.CENTER);
            // The image takes the panel's current size, so the panel must already be laid out; a
            // width or height of zero makes the BufferedImage constructor throw
            // IllegalArgumentException.
            BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g2D = image.createGraphics();
            // paint draws the panel and its children into the image instead of onto the screen.
            panel.paint(g2D);
            g2D.dispose();
            return image;
        });
    }

    /** The pixels in area whose colour passes the test. */
    public static int count(BufferedImage image, Rectangle area, Predicate<Color> test) {
        int n = 0;
        // Clipping area to the image bounds keeps getRGB inside the image; an area entirely
        // outside gives an empty intersection, so the loops do not run and the count is 0.
        Rectangle r = area.intersection(new Rectangle(image.getWidth(), image.getHeight()));
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                // new Color(int) ignores the alpha bits, so the test sees only red, green and
                // blue.
                if (test.test(new Color(image.getRGB(x, y)))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The pixels in area whose colour lies near color. */
    public static int count(BufferedImage image, Rectangle area, Color color) {
        // Near means the summed absolute channel differences are under 40: against red (255,0,0),
        // a pixel (230,10,0) differs by 25+10+0 = 35 and counts, while (220,10,0) differs by 45
        // and does not.
        return count(image, area, c -> Math.abs(c.getRed() - color.getRed())
                + Math.abs(c.getGreen() - color.getGreen()) + Math.abs(c.getBlue() - color.getBlue()) < 40);
    }

    /**
     * Compares over a's width and height only, so if b is larger, only its top-left part of that
     * size is compared.
     */
    public static boolean same(BufferedImage a, BufferedImage b) {
        int w = a.getWidth();
        int h = a.getHeight();
        return Arrays.equals(a.getRGB(0, 0, w, h, null, 0, w), b.getRGB(0, 0, w, h, null, 0, w));
    }

    /**
     * Depth-first in component order: each component is tested before its children, the first
     * match is returned, and null means nothing matched.
     */
    public static Component find(Container container, Predicate<Component> test) {
        for (Component component : container.getComponents()) {
            if (test.test(component)) {
                return component;
            }
            if (component instanceof Container child) {
                Component found = find(child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * If no button has exactly this text, find returns null and doClick throws a
     * NullPointerException, which reaches the caller wrapped as onEdt describes.
     */
    public static void click(Container container, String text) throws Exception {
        onEdt(() -> {
            ((AbstractButton) find(container,
                    c -> c instanceof AbstractButton b && text.equals(b.getText()))).doClick();
            return null;
        });
    }

    /**
     * Checks condition first, so a condition that already holds returns true at once even for
     * millis 0. Otherwise it rechecks every 50 ms. It returns false only after a failed check past
     * the deadline, so the wait can overrun millis by about 50 ms.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
