package mjh.fields;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

/**
 * This class provides useful methods for other classes.
 */

public class FieldUtilities {
    
 /**
  * This method draws the source densities of a region as colored sectors.
  * @param p the number of pole pairs
  * @param colorBorder the color at the border of the sectors
  * @param squared if true the color changes squared with a number becomes near 1
  * @param J0 the character Amperian current density for the <code>p=1</code>  
  * @param JAlpha a component of the source density
  * @param JBeta a component of the source density
  * @param rI inner radius
  * @param rE outer radius
  * @param g2D the graphics context
  * @param at the coordinate transformation
  */
    public static void drawDensities(int p, Color colorBorder, boolean squared, 
                                     double J0,
                                     double JAlpha, double JBeta, double rI, double rE, 
                                     Graphics2D g2D, AffineTransform at) {
        
        float JMax = (float)Math.sqrt(JAlpha*JAlpha + JBeta*JBeta);
        // Maps JMax/J0 logarithmically onto 0..1: JMax = 0 gives 0, and JMax = J0 gives ln(e) = 1.
        // JMax = J0/2 gives ln(1.86) ≈ 0.62. Larger densities are clamped to 1 below.
        float colorFactor = (float)Math.log((Math.E - 1)*JMax/J0 + 1);
        // The clamp keeps newColor inside 0..255. A factor above 1 would push a channel out of
        // range, and the Color constructor would throw IllegalArgumentException.
        if (colorFactor < 0) colorFactor = 0;
        else if (colorFactor > 1) colorFactor = 1;
        Color red = newColor(Color.red, colorBorder, colorFactor);
        Color blue = newColor(Color.blue, colorBorder, colorFactor);
       
        // findGamma gives an electrical angle in (-π, π]. Dividing by p turns it into the
        // mechanical angle of the first maximum, e.g. p = 2 and π/2 give π/4.
        double gamma = findGamma(JAlpha, JBeta)/p;
        
        // 2p sectors, each π/p wide, alternate between red and blue, one per pole.
        for (int iP = 0; iP < 2*p; iP++) {
            
            Color colorMax;
            if (iP%2 == 0) colorMax = red;
            else colorMax = blue;
            
            PointPolar pointMax = new PointPolar(rE, gamma + iP*Math.PI/p);
            // Arc2D counts degrees in the opposite sense to PointPolar, hence the sign flip. The
            // sector runs from the maximum minus π/(2p) to the maximum plus π/(2p). For p = 1 and
            // a maximum at π/2, start is 0 and extent -180, covering angles 0 to π before the
            // transform.
            double start = -(pointMax.getPhi() - Math.PI/2/p)/Math.PI*180.;
           
            Area ar  = createArea(rI, rE, start, -180./p, at);
            // The area is already transformed, so the gradient end points must be transformed as
            // well.
            Point2D pointMaxTr = at.transform(pointMax.getPoint2D(), null);
            Point2D pointCTr = at.transform(new Point2D.Double(0, 0), null);
          
            Paint gradPaint = new SinusGradientPaint(pointCTr, pointMaxTr, colorMax, 
                                                     Math.PI/2/p, colorBorder, squared);
            g2D.setPaint(gradPaint);
            g2D.fill(ar);
           
        }
    }
  
    /**
     * Creates an <code>Area</code>.
     * @param innerRadius the inner area radius
     * @param outerRadius the outer area radius
     * @param start the start of the angle of the sector in grad
     * @param extend the extend of the sector in grad
     * @param aT the coordinate transformation
     * @return the <code>Area</code>
     */
    public static Area createArea(double innerRadius, double outerRadius, 
                          double start, double extend, AffineTransform aT) {
    	double r = outerRadius;
        // Subtracting the inner pie from the outer pie leaves an annular sector. An inner radius
        // of 0 leaves the whole pie.
        Area a = new Area(new Arc2D.Double(-r, -r, 2*r, 2*r, start, extend, Arc2D.PIE));
        r = innerRadius;
        a.subtract(new Area(new Arc2D.Double(-r, -r, 2*r, 2*r, start, extend, Arc2D.PIE)));
        // The transform is applied once, after the subtraction.
        return a.createTransformedArea(aT);
    }
    
    /**
     * This method returns a color which is "between" two colors.
     * @param mainColor the reference color
     * @param basicColor the basic color
     * @param factor the value is found between the components values of basic (0) and 
     * main (1) color by a linear relationship.
     * @return the new color
     */
    public static Color newColor(Color mainColor, Color basicColor, double factor) {
        // Each channel is interpolated linearly and truncated: white to red at 0.5 gives green 255
        // - 127.5 = 127.5, stored as 127. Alpha is not carried over, and a factor outside 0..1 can
        // leave the 0..255 range.
        int red = (int)(basicColor.getRed() + 
                factor*(mainColor.getRed() - basicColor.getRed())); 
        int green = (int)(basicColor.getGreen() + 
                factor*(mainColor.getGreen()- basicColor.getGreen())); 
        int blue = (int)(basicColor.getBlue() + 
                factor*(mainColor.getBlue()- basicColor.getBlue())); 
        return new Color(red, green, blue);
    }
    
    /**
     * Finds the maximum angle phi of a magnetic field.
     * @param A_alpha a vector component
     * @param A_beta a vector component
     * @return the angle in rad indicating the maximum field
     */
    public static double findGamma(double A_alpha, double A_beta) {
        
        double gamma;
 
        // A_beta = 0 is handled separately so the division below never sees zero.
        if (A_beta == 0) {
            if (A_alpha >= 0) gamma = Math.PI/2;
            else gamma = -Math.PI/2;
        }
        else {
            // gamma is the angle where A_alpha*sin(x) - A_beta*cos(x), the form used by
            // Region01.getA, is largest. Example: A_alpha = A_beta = 1 gives -π/4 + π = 3π/4,
            // where sin - cos reaches √2.
            gamma = -Math.atan(A_alpha/A_beta);
            if (A_beta > 0) {
                if (A_alpha >= 0) gamma = gamma + Math.PI;
                else gamma = gamma - Math.PI;    
            }
        }
        // Keeps the result in (-π, π].
        if (gamma > Math.PI) gamma = gamma - 2*Math.PI;
        else if (gamma <= -Math.PI) gamma = gamma + 2*Math.PI;
        
        return gamma;
    }
    
    /**
     * Finds the angle of the first pole in which the square of the norm
     * of the magnetic field is maximum derived in phi: dB^2/dphi=0
     * @param A_alpha a component of the field compared with current wire
     * @param A_beta a component of the field compared with current wire
     * @param phiRef the reference angle
     * @param p the number of pole pairs
     * @return the angle in rad of the first pole with maximum
     */
    public static double findPhiMax(double A_alpha, double A_beta, 
                                    double phiRef, int p) {

        // At most one shift of one pole pitch 2π/p is made. The result therefore lands in (phiRef
        // - π/p, phiRef + π/p] only while |phiRef| ≤ 2π/p. Example: p = 2, gamma = 3π/4 and phiRef
        // = -π/2 give 3π/8 - π = -5π/8.
        double phi = findGamma(A_alpha, A_beta)/p;
     
        if (phi > phiRef + Math.PI/p) phi = phi - 2*Math.PI/p;
        else if (phi <= phiRef - Math.PI/p )
            phi =  phi + 2*Math.PI/p;
        
        return phi;
    }

    /**
     * This method calculates the power to the positive, integer <code>n</code>.
     * @param d the base
     * @param n the exponent
     * @return <code>d</code> to the power of <code>n</code>
     */
    public static double simplePower(double d, int n) {
        double result = 1;
        // Repeated multiplication. n ≤ 0 returns 1, so negative exponents are not supported.
        for (int i = 0; i < n; i++) result *= d;
        return result;
    }
    
}
