package atp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.scilab.forge.jlatexmath.TeXConstants;
import org.scilab.forge.jlatexmath.TeXFormula;
import org.scilab.forge.jlatexmath.TeXIcon;

/**
 * Draws a LaTeX formula, typeset by JLaTeXMath, upright at a user-space point.
 */
public class MHotEqn {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int UPPER = 2;
    public static final int BASELINE = 3;

    /**
     * Draws the formula at fontSize, unscaled by the transform of g2D; (x, y) is mapped through
     * it. LEFT or RIGHT puts that edge of the formula at the point, UPPER its top and BASELINE its
     * baseline. The transform and paint of g2D are restored.
     */
    public static void draw(String formula, int fontSize, Color color, Graphics2D g2D,
            double x, double y, int hAlign, int vAlign) {
        TeXIcon icon = new TeXFormula(formula).createTeXIcon(TeXConstants.STYLE_DISPLAY, fontSize);
        icon.setForeground(color);
        icon.setInsets(new Insets(0, 0, 0, 0), true);
        AffineTransform transform = g2D.getTransform();
        Paint paint = g2D.getPaint();
        Point2D point = transform.transform(new Point2D.Double(x, y), null);
        int left = (hAlign == RIGHT) ? -icon.getIconWidth() : 0;
        int top = (vAlign == BASELINE) ? icon.getIconDepth() - icon.getIconHeight() : 0;
        g2D.setTransform(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
        icon.paintIcon(null, g2D, left, top);
        g2D.setTransform(transform);
        g2D.setPaint(paint);
    }

} // end of class MHotEqn
