package mjh.fields;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * This class contains a variable for the direction angle of the drawed field
 * for infinitly long wires.
 * The following picture shows the geometry:
 * <p>
 * <img src="../../mjh/fields/doc-files/FMark.gif"/>
 */

public class Mark01 extends PointPolar {

    /** The direction angle of the drawed field for a
     * infinitly long wires. */
    private double directionAngle;    
    /**
     * The length of one side of the marks.
     */
    private float markLength;
    
    /** Empty constructor.*/
    public Mark01() {
    }

    /**
     * Constructor.
     * @param r radius
     * @param phi angle
     * @param directionAngle direction angle
     * @param markLength the length of one side of the marks
     */
    public Mark01(double r, double phi, double directionAngle, float markLength) {
        super(r, phi);
        this.directionAngle = directionAngle;
        this.markLength = markLength;
    }

    /** 
     * Constructor.
     * @param point the base point
     * @param directionAngle direction angle
     * @param markLength the length of one side of the marks
     */
    public Mark01(PointPolar point, double directionAngle, float markLength) {
        super(point);
        this.directionAngle = directionAngle;
        this.markLength = markLength;
    }
    
    /**
     * Sets the direction angle of the drawed field.
     * @param directionAngle direction angle in rad
     */
    public void setDirectionAngle(double directionAngle) {
         this.directionAngle = directionAngle;
    }     
    
    /**
     * Get the direction angle.
     * @return the direction angle in rad
     */
    public double getDirectionAngle() {
        return directionAngle;
    }
    
    /**
     * Get the point position.
     * @return the point position
     */
    public PointPolar getPointPolar() {
        // Returns a new point without the direction; changing it does not move the mark.
        return new PointPolar(r, phi);
    }
    
    /**
     * This method draws the mark.
     * @param g2D the graphics context
     * @param angleShift shifts all drawed objects for this angle in rad
     * @param markReversed if true the direction mark is dawn in opposite direction
     */
    public void draw(Graphics2D g2D, double angleShift, boolean markReversed) {

        // angleShift rotates position and direction together, so the whole pattern turns rigidly.
        double x = r*Math.cos(this.phi + angleShift);
        double y = r*Math.sin(this.phi + angleShift);
        double alpha = this.directionAngle + angleShift;
        if (markReversed) alpha -= Math.PI;
        
        GeneralPath tri = new GeneralPath();
        // beta is just under π, so both back corners lie behind the tip, each about 0.24 rad off
        // the axis. This makes a narrow arrowhead.
        double beta = 2.9;
        
        // The tip sits 0.7*markLength ahead of the point. The back corners fall about
        // 0.27*markLength behind it (0.7 - cos(0.24)), so the point lies inside the triangle.
        double xPoint = x + 0.7*markLength*Math.cos(alpha);
        double yPoint = y + 0.7*markLength*Math.sin(alpha);
        
        tri.moveTo((float)(xPoint + markLength*Math.cos(alpha + beta)), 
                   (float)(yPoint + markLength*Math.sin(alpha + beta)));
        
        tri.lineTo((float)xPoint, (float)yPoint);
        tri.lineTo((float)(xPoint + markLength*Math.cos(alpha - beta)),
                   (float)(yPoint + markLength*Math.sin(alpha - beta)));
        tri.closePath();
        // Coordinates are used as given; any scaling comes from the transform already set on g2D.
        g2D.fill(tri);
    }
     
}
