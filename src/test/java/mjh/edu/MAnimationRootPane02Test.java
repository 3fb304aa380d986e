/*
 * Drives a concrete animation pane, MRootPane, in a frame through UiTestSupport: the tests click
 * buttons, grab the shown picture and count pixels of chosen colours in horizontal bands of it.
 * They check what each view adds and that first-pass curves stay. They also check that stop
 * freezes the picture and start resumes it, that the slider slows the phase without a jump, and
 * that colour settings, the About dialog, window scaling and full screen work. Every test that
 * shows a frame keeps it in frame so that closeFrame closes it afterwards.
 */
package mjh.edu;

import static mjh.edu.UiTestSupport.click;
import static mjh.edu.UiTestSupport.close;
import static mjh.edu.UiTestSupport.count;
import static mjh.edu.UiTestSupport.find;
import static mjh.edu.UiTestSupport.onEdt;
import static mjh.edu.UiTestSupport.picture;
import static mjh.edu.UiTestSupport.same;
import static mjh.edu.UiTestSupport.show;
import static mjh.edu.UiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import zendaria.MRootPane;

class MAnimationRootPane02Test {

    /**
     * Null in a test that never shows the pane, so closeFrame skips it there.
     */
    private JFrame frame;

    @AfterEach
    void closeFrame() throws Exception {
        if (frame != null) {
            close(frame);
        }
    }

    /** The picture's upper (axes a, b, c), middle (sum, machine) and lower (currents) bands. */
    private static Rectangle[] bands(MAnimationRootPane02 pane, BufferedImage picture) {
        // x and y centre the image in the picture, as the picture panel centres the shown image;
        // the band heights 180, 250 and 120 at resizeFactor 1 become 270, 375 and 180 at f = 1.5.
        double f = pane.resizeFactor;
        int x = (picture.getWidth() - pane.imageWidth) / 2;
        int y = (picture.getHeight() - (int) (pane.initialImageHeight * f)) / 2;
        int upper = (int) (180 * f);
        int middle = (int) (250 * f);
        return new Rectangle[]{new Rectangle(x, y, pane.imageWidth, upper),
            new Rectangle(x, y + upper, pane.imageWidth, middle),
            new Rectangle(x, y + upper + middle, pane.imageWidth, (int) (120 * f))};
    }

    @Test
    void eachViewShowsWhatItAdds() throws Exception {
        MAnimationRootPane02 pane = new MRootPane();
        frame = show(pane);
        String[] views = {"phase a", "a and b", "a and b rotating", "3 phases", "direct sum",
            "show field"};
        // colorB and blue among the currents, cyan anywhere (rotating halves), green and red in
        // the middle (sum arrow, phase a from the common origin), the machine colour there.
        boolean[][] expected = {
            {false, false, false, false, false, false},
            {true, false, false, false, false, false},
            {true, false, true, false, false, false},
            {true, true, true, true, false, false},
            {true, true, false, true, true, false},
            {true, true, true, true, false, true}};
        // Clicking a view restarts it from f = 0; after a second of running, stop holds the
        // picture still for counting, and start at the end of the loop sets the timer going again.
        for (int i = 0; i < views.length; i++) {
            click(pane, views[i]);
            Thread.sleep(1000);
            click(pane, "stop");
            BufferedImage picture = picture(pane);
            Rectangle[] band = bands(pane, picture);
            // Each element must show more than 5 pixels, or 100 for the machine colour, so a few
            // blended edge pixels do not count as a shown element.
            boolean[] seen = {count(picture, band[2], new Color(153, 153, 0)) > 5,
                count(picture, band[2], Color.blue) > 5,
                count(picture, band[0].union(band[1]), Color.cyan) > 5,
                count(picture, band[1], Color.green) > 5,
                count(picture, band[1], Color.red) > 5,
                count(picture, band[1], new Color(216, 179, 150)) > 100};
            assertArrayEquals(expected[i], seen, views[i]);
            click(pane, "start");
        }
    }

    @Test
    void firstPassCurvesStayAfterIt() throws Exception {
        // Shortens a pass to 1 s and the slider's slow end to 2 s; this works because init calls
        // firstInitializations before initComponents reads durationDefault.
        var pane = new MRootPane() {
            @Override
            protected void firstInitializations() {
                super.firstInitializations();
                durationDefault = 1000;
                durationSlow = 2000;
            }
        };
        frame = show(pane);
        assertFalse(pane.firstCycleIsFinished);
        assertTrue(waitFor(() -> pane.firstCycleIsFinished, 5000));
        // Lets frames from after the first pass replace the one shown when the flag flipped.
        Thread.sleep(300);
        BufferedImage picture = picture(pane);
        Rectangle lower = bands(pane, picture)[2];
        double f = pane.resizeFactor;
        // Samples nine 2-pixel columns at tenths of the plot; with imageWidth 660 at factor 1 and
        // k = 5, x lies 44 + 286 = 330 pixels into the lower band.
        for (int k = 1; k < 10; k++) {
            // The plot starts at imageWidth / 15 and is 572 long at resizeFactor 1.
            int x = lower.x + (int) (pane.imageWidth / 15.0 + k / 10.0 * 572 * f);
            // A pixel counts as the red current curve when its red exceeds both its green and its
            // blue by more than 80.
            assertTrue(count(picture, new Rectangle(x, lower.y, 2, lower.height),
                    c -> c.getRed() - c.getGreen() > 80 && c.getRed() - c.getBlue() > 80) > 0,
                    "i_a at " + k / 10.0);
        }
    }

    @Test
    void stopFreezesStartResumesAndTheSliderSlowsWithoutAJump() throws Exception {
        var pane = new MRootPane() {
            // Last timing fraction drawn; volatile because the timer writes it on the event thread
            // while the test thread reads it.
            volatile float shown;

            @Override
            protected void firstInitializations() {
                super.firstInitializations();
                durationDefault = 2000;
                durationSlow = 4000;
            }

            @Override
            protected void drawForTimingFraction(Graphics2D g2D, float timingFraction) {
                shown = timingFraction;
                super.drawForTimingFraction(g2D, timingFraction);
            }
        };
        frame = show(pane);
        Thread.sleep(300);
        // With the timer stopped no frame is drawn, so two grabs 300 ms apart must match pixel for
        // pixel.
        click(pane, "stop");
        BufferedImage stopped = picture(pane);
        Thread.sleep(300);
        assertTrue(same(stopped, picture(pane)));
        click(pane, "start");
        Thread.sleep(300);
        assertFalse(same(stopped, picture(pane)));

        // The slider starts at durationDefault and reaches up to durationSlow, as initComponents
        // builds it.
        assertEquals(2000, pane.speedSlider.getValue());
        assertEquals(4000, pane.speedSlider.getMaximum());
        Thread.sleep(600);
        // Reading shown and moving the slider in one event-thread task leaves no frame between
        // them; setValue calls setDuration at once through the change listener.
        float before = onEdt(() -> {
            float shown = pane.shown;
            pane.speedSlider.setValue(4000);
            return shown;
        });
        Thread.sleep(100);
        float after = pane.shown;
        long start = System.nanoTime();
        // IEEEremainder by 1 folds a wrap from near 1 to near 0 into a small difference; 100 ms at
        // 4000 ms per pass moves the phase only about 0.025, under the 0.06 limit.
        assertTrue(Math.abs(Math.IEEEremainder(after - before, 1)) < 0.06, before + " " + after);
        Thread.sleep(1000);
        double perSecond = Math.IEEEremainder(pane.shown - after, 1) / ((System.nanoTime() - start) / 1e9);
        // At 4000 ms per pass the phase gains 1/4 per second; 0.08 absorbs timer and sleep slack.
        assertEquals(0.25, perSecond, 0.08);
    }

    @Test
    void aSettingThatIsNotAColourLeavesTheDefault() {
        MAnimationRootPane02 pane = new MRootPane();
        // No frame here: the settings are applied by calling the two set-up steps directly.
        pane.firstInitializations();
        Properties settings = new Properties();
        // A colour name is not a number Color.decode can read, so colorB must keep its default
        // (153, 153, 0).
        settings.setProperty("colorB", "olive");
        pane.processExternalParameters(settings);
        assertEquals(new Color(153, 153, 0), pane.colors.get("colorB"));
        settings.setProperty("colorB", "#0000ff");
        pane.processExternalParameters(settings);
        assertEquals(Color.blue, pane.colors.get("colorB"));
    }

    @Test
    void aboutShowsTheAboutTextInADialog() throws Exception {
        MAnimationRootPane02 pane = new MRootPane();
        frame = show(pane);
        // invokeLater, because the About action opens a modal message dialog and blocks until it
        // closes; the test thread polls for the dialog instead.
        SwingUtilities.invokeLater(pane.getJMenuBar().getMenu(0).getItem(0)::doClick);
        assertTrue(waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isVisible()
                && w instanceof JDialog d && d.getTitle().equals("Elektrische Omzettingen")), 5000));
        JDialog dialog = (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w.isVisible() && w instanceof JDialog).findFirst().get();
        JOptionPane message = (JOptionPane) find(dialog, c -> c instanceof JOptionPane);
        // The message is the about text wrapped in html by the menu action.
        assertTrue(message.getMessage().toString().contains("Jan Jansen"));
        // Disposing on the event thread ends the modal dialog, so the blocked click returns.
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    @Test
    void thePictureScalesWithTheWindow() throws Exception {
        MAnimationRootPane02 pane = new MRootPane();
        frame = show(pane);
        // The factor at the frame's first size is the baseline; growing the frame to 1200 by 900
        // must raise it by more than 30% through the resize listener.
        double small = pane.resizeFactor;
        onEdt(() -> {
            frame.setSize(1200, 900);
            return null;
        });
        assertTrue(waitFor(() -> pane.resizeFactor > 1.3 * small, 5000));
        BufferedImage picture = picture(pane);
        // imageWidth is the initial width of 660 times resizeFactor, truncated.
        assertEquals((int) (660 * pane.resizeFactor), pane.imageWidth);
        Rectangle lower = bands(pane, picture)[2];
        // The end of the time axis lies at 2.6 * 220 * 1.03 + 660 / 15, about 633 of 660.
        Rectangle end = new Rectangle(lower.x + (int) (0.93 * pane.imageWidth), lower.y,
                (int) (0.02 * pane.imageWidth), lower.height);
        // A black pixel in the strip from 93% to 95% of the width shows the time axis drawn out to
        // its scaled end.
        assertTrue(count(picture, end, Color.black) > 0);
    }

    @Test
    void fullScreenFillsTheScreenWithoutDecoration() throws Exception {
        var pane = new MRootPane() {
            @Override
            protected void processExternalParameters(Properties properties) {
                // Forces fullScreen, whatever the settings file says, before the base class reads
                // it.
                properties.setProperty("fullScreen", "true");
                super.processExternalParameters(properties);
            }
        };
        frame = show(pane);
        assertTrue(frame.isUndecorated());
        // init gives an undecorated frame the whole screen size when fullScreen is set.
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), frame.getSize());
        // Full screen also adds a label whose text starts with the exit key hint.
        assertNotNull(find(pane, c -> c instanceof JLabel l && l.getText().startsWith("Exit: Alt F4")));
    }
}
