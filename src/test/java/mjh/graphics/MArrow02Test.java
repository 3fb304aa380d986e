/*
 * Draws one red horizontal arrow into a black image and checks by pixels that its head sits at its
 * tip. It also checks that zero-length arrows, both general and horizontal, leave the image
 * untouched.
 */
package mjh.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MArrow02Test {

    @Test
    void aNegativeHorizontalArrowHasItsHeadAtItsTip() {
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = image.createGraphics();
        MArrow02 arrow = new MArrow02(60, 20, 60, 20, Color.red, MArrow02.HORIZONTAL);
        // After setAndDraw to (20, 20), the red pixels are expected from x 22 to 28 near y 20,
        // with black at x 17 and at x 50, y 22.
        arrow.setAndDraw(20, 20, g2D);
        int red = Color.red.getRGB();
        int black = Color.black.getRGB();
        assertEquals(red, image.getRGB(22, 20));
        assertEquals(red, image.getRGB(28, 22));
        assertEquals(black, image.getRGB(50, 22));
        assertEquals(black, image.getRGB(17, 20));
        // Arrows of length zero draw nothing.
        MArrow02.draw(5, 5, 5, 5, Color.red, MArrow02.GENERAL, g2D);
        MArrow02.draw(5, 5, 5, 5, Color.red, MArrow02.HORIZONTAL, g2D);
        assertEquals(black, image.getRGB(5, 5));
    }
}
