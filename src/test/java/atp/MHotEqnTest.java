/*
 * Checks MHotEqn.draw against a transform that doubles and flips y. Each call paints a small red
 * formula on a white image and confirms that the graphics state comes back unchanged. It then
 * measures the box of inked pixels to see where the formula landed and how big it is.
 */
package atp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MHotEqnTest {

    /** The bounds of the pixels that are not white. */
    private static Rectangle inked(BufferedImage image) {
        // Grows by one one-pixel rectangle per non-white pixel; stays null when every pixel is
        // white.
        Rectangle bounds = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != Color.white.getRGB()) {
                    Rectangle pixel = new Rectangle(x, y, 1, 1);
                    bounds = (bounds == null) ? pixel : bounds.union(pixel);
                }
            }
        }
        return bounds;
    }

    private static Rectangle draw(int hAlign, int vAlign) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = image.createGraphics();
        g2D.setPaint(Color.white);
        g2D.fillRect(0, 0, 200, 100);
        // Device point = (2x, 100 − 2y): scale 2 with y flipped, and user y = 0 mapped to the
        // image's bottom edge.
        AffineTransform flip = new AffineTransform(2, 0, 0, -2, 0, 100);
        g2D.setTransform(flip);
        // (50, 30) lies at (100, 40) on the image.
        MHotEqn.draw("\\mbox{a}", 20, Color.red, g2D, 50, 30, hAlign, vAlign);
        // draw must hand back the same transform and paint, or any later drawing with g2D would be
        // scaled or coloured wrongly.
        assertEquals(flip, g2D.getTransform());
        assertEquals(Color.white, g2D.getPaint());
        return inked(image);
    }

    @Test
    void formulasStandUprightAtTheirEdgeOrBaseline() {
        Rectangle leftUpper = draw(MHotEqn.LEFT, MHotEqn.UPPER);
        // The ranges allow a few pixels of side bearing between the point (100, 40) and the first
        // inked column or row.
        assertTrue(leftUpper.x >= 100 && leftUpper.x < 104, leftUpper.toString());
        assertTrue(leftUpper.y >= 40 && leftUpper.y < 46, leftUpper.toString());
        // At size 20, not doubled by the transform.
        assertTrue(leftUpper.height < 14, leftUpper.toString());
        Rectangle rightBaseline = draw(MHotEqn.RIGHT, MHotEqn.BASELINE);
        int right = rightBaseline.x + rightBaseline.width;
        // x + width is exclusive, so right ≤ 100 means no ink in any column past the point.
        assertTrue(right <= 100 && right > 96, rightBaseline.toString());
        int bottom = rightBaseline.y + rightBaseline.height;
        // The letter a has no descender, so its lowest inked row lies on the baseline at y 40,
        // giving an exclusive bottom of at most 41.
        assertTrue(bottom <= 41 && bottom > 38, rightBaseline.toString());
    }
}
