package mjh.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * An arrow from (x1, y1) to (x2, y2) in user coordinates: a line in the current stroke and a
 * filled head at (x2, y2), in the arrow's colour. The type says whether it lies along x, along y
 * or in any direction.
 */
public class MArrow02 {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GENERAL = 2;

    private static final double HEAD_LENGTH = 10;

    private double x1, y1, x2, y2;
    private Color color;
    private int type;

    public MArrow02(double x1, double y1, double x2, double y2, Color color, int type) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = color;
        this.type = type;
    }

    public static void draw(double x1, double y1, double x2, double y2, Color color, int type,
            Graphics2D g2D) {
        new MArrow02(x1, y1, x2, y2, color, type).draw(g2D);
    }

    /**
     * Sets a new tip, keeping the start, and draws the arrow.
     */
    public void setAndDraw(double x2, double y2, Graphics2D g2D) {
        this.x2 = x2;
        this.y2 = y2;
        draw(g2D);
    }

    /**
     * Sets the tip at start + length·(cos angle, sin angle) and draws the arrow.
     */
    public void setPolarAndDraw(double length, double angle, Graphics2D g2D) {
        setAndDraw(x1 + length * Math.cos(angle), y1 + length * Math.sin(angle), g2D);
    }

    /**
     * Draws the arrow as last set; one of length zero draws nothing.
     */
    public void draw(Graphics2D g2D) {
        double ux, uy, length;
        if (type == HORIZONTAL) {
            length = Math.abs(x2 - x1);
            ux = Math.signum(x2 - x1);
            uy = 0;
        } else if (type == VERTICAL) {
            length = Math.abs(y2 - y1);
            ux = 0;
            uy = Math.signum(y2 - y1);
        } else {
            length = Math.hypot(x2 - x1, y2 - y1);
            ux = (x2 - x1) / length;
            uy = (y2 - y1) / length;
        }
        if (length == 0) {
            return;
        }
        // The line ends at the base of the head, so a wide stroke does not reach past the tip.
        double head = Math.min(HEAD_LENGTH, length);
        double halfWidth = 0.4 * head;
        double xBase = x2 - head * ux;
        double yBase = y2 - head * uy;
        g2D.setPaint(color);
        g2D.draw(new Line2D.Double(x1, y1, xBase, yBase));
        Path2D.Double path = new Path2D.Double();
        path.moveTo(x2, y2);
        path.lineTo(xBase - halfWidth * uy, yBase + halfWidth * ux);
        path.lineTo(xBase + halfWidth * uy, yBase - halfWidth * ux);
        path.closePath();
        g2D.fill(path);
    }

} // end of class MArrow02
