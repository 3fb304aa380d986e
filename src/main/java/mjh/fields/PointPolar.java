package mjh.fields;

import java.awt.geom.Point2D;

/**
 * This class contains information about a polar position.
 *
 */

public class PointPolar {
    
    /** The radial distance. */
    protected double r; 
    /** The longitude. */
    protected double phi;
    
    /** Constructor. */
    public PointPolar() {
    }

    /**
     * Constructor.
     * @param r radial distance
     * @param phi longitude
     */
    public PointPolar(double r, double phi) {
        // No normalisation: phi may be any angle, and r is stored as given.
        this.r = r;
        this.phi = phi;
    }
    
    /**
     * Constructor. Creates an copy.
     * @param point the source point 
     */
    public PointPolar(PointPolar point) {
        // Copies both values, so later changes to the source do not affect the copy.
        this.r = point.getR();
        this.phi = point.getPhi();
    }
      
    /**
     * Sets a new position.
     * @param r the radial distance
     * @param phi the longitude
     */
    public void set(double r, double phi) {
        // Mutates in place, so every holder of this instance sees the new position.
        this.r = r;
        this.phi = phi;
    }
     
    /**
     * Get the radial distance.
     * @return the r
     */
    public double getR() {
        return r;
    }

    /**
     * Get the longitude.
     * @return the phi
     */
    public double getPhi() {
        return phi;
    }
    
    /**
     * Gets the x position for an orthogonal coordinate system.
     * @return the x position
     */
    public double getX() {
        // Standard conversion: r = 2 and phi = π/2 give x ≈ 0, with rounding leaving about
        // 1.2e-16.
        return r*Math.cos(phi);
    }
    
    /**
     * Gets the y position for an orthogonal coordinate system.
     * @return the y position
     */
    public double getY() {
        return r*Math.sin(phi);
    }
    
    /**
     * Get the <code>Point2D</code> in an orthogonal coordinate system. 
     * @return the <code>Point2D</code> 
     */
    public Point2D getPoint2D() {
        // A new Point2D is created on every call.
        return new Point2D.Double(r*Math.cos(phi), r*Math.sin(phi));
    }
}
