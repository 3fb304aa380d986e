/*
 * Runs the program's entry point and checks its frame's size, menu bar and picture colours. It
 * then runs SetUpErrorProbe in a child JVM and checks how a set-up error is printed and how the
 * process exits.
 */
package zendaria;

import static mjh.edu.UiTestSupport.close;
import static mjh.edu.UiTestSupport.count;
import static mjh.edu.UiTestSupport.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startsAVisibleFrameWithADrawnPicture() throws Exception {
        Main.main(new String[0]);
        // The frame is picked by visibility and title from all frames of this JVM.
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isVisible() && f.getTitle().equals("RotatingThreePhases02"))
                .findFirst().orElseThrow();
        try {
            assertEquals(new Dimension(800, 600), frame.getSize());
            // menuBar=true comes from the settings file on the class path.
            assertNotNull(frame.getJMenuBar());
            BufferedImage picture = picture(frame.getRootPane());
            Rectangle all = new Rectangle(picture.getWidth(), picture.getHeight());
            // Near-colour counting uses the summed-channel-difference rule: more than 500
            // near-black and 20 near-red pixels are required.
            assertTrue(count(picture, all, Color.black) > 500);
            assertTrue(count(picture, all, Color.red) > 20);
        } finally {
            close(frame);
        }
    }

    @Test
    void aSetUpErrorIsShownWithItsTraceAndEndsTheProgram() throws Exception {
        // The child reuses this JVM's java binary and class path, and merges stderr into stdout so
        // the output holds all text.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), SetUpErrorProbe.class.getName())
                .redirectErrorStream(true).start();
        // readAllBytes returns only when the child closes its output, so the pipe never fills and
        // stalls the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // Exit value 0 is required, while the probe exits with 3 on its own only if no dialog
        // appears.
        assertEquals(0, process.exitValue(), output);
        // The message line must be followed directly by the stack trace line naming the probe
        // class.
        assertTrue(output.contains("dialog: java.lang.Exception: field set-up failed\n"
                + "zendaria.SetUpErrorProbe"), output);
    }
}
