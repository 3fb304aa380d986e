package mjh.fields;

/**
 * This class finds the next point starting from a given point and with the
 *  line of the given vector potential A.
 * It is supposed that high values of A are on right hand side
 * and that B is on the left hand side in tangential direction of A.
 * The following picts show the geometry and the sectors.
 * <p>
 * <img src="../../mjh/fields/doc-files/Sectors_0.gif"/>
 * <img src="../../mjh/fields/doc-files/Sectors_1.gif"/>
 * <p> The picts on this page show the different geometries.
 */

public class NextPointFinder01 {
    
    /** dimension of the regions */
    private double[] rBorder;
    /** The length step of the field lines. With a smaller value you
     * get a better resolution of the field lines. */
    private double deltaL;
    /** The index of the region. The first region has the index 0. The most outer 
     *  region has the index rBorder.length.*/
    private int region;
    /** The index of the sector (orienttation). */
    private int sector;
    /* 
     * Neighbour points of the given point, numbered around it:
     * 7  0  1   (rMax)
     * 6  *  2   (r)     * .. given point
     * 5  4  3   (rMin)
     */ 
    private FieldPoint point0;
    /**
     * These neighbours are overwritten on every probe and hold only the last search.
     */
    private FieldPoint pointA;
    private FieldPoint pointB;
    private FieldPoint pointC;
    private FieldPoint pointD;
    /** The minimum possible radius. Comparably to rBorderMin. */
    private double rMin;
    /** The maximum possible radius. Comparably to rBorderMax.*/
    private double rMax;
    /** The angle step of the field lines. */
    private double deltaPhi;
    /** The vector potential of the field line which is searched */
    private double ALine;
    /** The magnetic field with possible analytical formulas for the regions. */
    private Field01 field;
    /** The radius of the actual point. */
    private double r;
    /** The angle of the actual point. */
    private double phi;
    /** The radius of the actual found point. */
    private double rResult;
    /** The minimum radius of the reference region. Areas with this minimum radius  
     * are excluded. */
    private double rBorderMin;
    /** The maximum radius of the reference region. Areas with this maximum radius
     * are excluded. */
    private double rBorderMax;
    /** The length step of the inner calculations. It may differ from deltaL
     * in the case when the given point is on a region border. */
    private double deltaLInner;
    /** True if the new point is on the inner border of a region. */
    private boolean innerBorderReached;
    /** True if the new point is on the outer border of a region. */
    private boolean outerBorderReached;
    
    private Region01[] regions;
    private double rI = 0;
    /**
     * Stays 0 until setREInv is called. Then 1/rEInv is infinite, and the outermost region has no
     * outer limit.
     */
    private double rEInv = 0;
   
    /**
     * Constructor.
     * @param field the magnetic field
     * @param deltaL the length step of the field lines. With a smaller value you
     * get a better resolution of the field lines 
     */
    public NextPointFinder01(Field01 field, double deltaL) {
        this.field = field;
        this.deltaL = deltaL;
        regions = field.getRegions();
        rBorder = field.getRBorder();
    }
    
    /**
     * Sets  the vector potential of the field line which is searched.
     * @param ALine the vector potential of the field line
     */
    public void setALine(double ALine) {
        this.ALine = ALine;
    }
    
    /**
     * Sets the outer radius 1/rEInv, which is the upper radial limit in the outermost region.
     */
    public void setREInv(double rEInv) {
        this.rEInv = rEInv;
    }
    
    /**
     * This method finds the next point on a field line starting from a given point.
     * @param region the index of the region of the point (the first region 0)
     * @param point the given point 
     * @param onBorder if true the given point is on border, the next point will be near
     * @return the found <code>PointPolar</code> if success and null if not 
     * @throws Exception if the given point isn't inside the definition region 
     */
    public PointPolar find(int region, PointPolar point, boolean onBorder) throws Exception {

        this.region = region;
        // Border flags are reset so they describe only the point returned by this call.
        innerBorderReached = false;
        outerBorderReached = false;
        
        PointPolar result = null;
        r = point.getR();
        phi = point.getPhi();

        // Region 0 starts at r = 0. The outermost region, index rBorder.length, ends at 1/rEInv.
        if (region > 0) rBorderMin = rBorder[region - 1];
        else rBorderMin = 0;
        if (region == rBorder.length) rBorderMax = 1./rEInv;
        else rBorderMax = rBorder[region];

        // The field direction at the point decides which neighbours are probed; sector s points
        // between neighbours s and s+1.
        sector = regions[region].getSector(point);
         
        deltaLInner = deltaL;
        // Starting from a border, a tenth of the step keeps the next point close to it.
        if (onBorder) deltaLInner /= 10;
        
        // Up to five tries, halving the step after each miss. With deltaL = 0.01 off a border, the
        // last try uses 0.000625.
        int nMax = 5;
        int n = 0;
        while (result == null && n < nMax) {
            n++;
            
            // Radial neighbours are clamped to the region so A always comes from this region's
            // formula. A clamped neighbour lies exactly on the border.
            rMin = r - deltaLInner;
            if (rMin < rBorderMin) rMin = rBorderMin;
            rMax = r + deltaLInner;
            if (rMax > rBorderMax) rMax = rBorderMax;
            // deltaPhi makes the angular step an arc of length deltaLInner; r = 0 makes it
            // infinite.
            deltaPhi = deltaLInner/r;
           
            if (onBorder) result = findNextPointInnerFromBorder(r, phi, rMin, rMax, deltaPhi);
            else result = findNextPointInner(r, phi, rMin, rMax, deltaPhi);
            
            if (result == null) deltaLInner = 0.5*deltaLInner;
        }
        if (result != null) {
            rResult = result.getR();
            // Exact equality, so only a result lying exactly on a bound sets a border flag.
            if (rResult == rBorderMin) innerBorderReached = true;
            else if (rResult == rBorderMax) outerBorderReached = true;
        }
          return result;
    }
    
    
    /**
     * This method finds the next point on a field line starting from a given point.
     * The point is on a boundary and the deltaL has to be small.
     * @param r given r
     * @param phi given phi
     * @param rMin minimum r
     * @param rMax maximum r
     * @param deltaPhi angle difference
     * @return the found <code>PointPolar</code> if success and null if not 
     * @throws Exception if the given point isn't inside the definition region 
     */
    private PointPolar findNextPointInnerFromBorder(double r, double phi, 
                                                   double rMin, double rMax, double deltaPhi) 
    throws Exception {
   
        PointPolar result = null;
        int nExtra = 4;
        double rB;
        
        // rB is the outer radius of the current region.
        if (region == rBorder.length) rB = 1./regions[regions.length - 1].getREInv();
        else rB = rBorder[region];
        
        // On the inner border the sweep runs through the outer row (neighbours 6, 7, 0, 1, 2). On
        // the outer border, nExtra = 4 turns it into 2, 3, 4, 5, 6 through the inner row. Either
        // way it crosses the inside of the region.
        if (r < rB) nExtra = 0;
        
        point0 = createFieldPoint(6 - nExtra);

        // The sweep starts from a neighbour below ALine and stops at the first one above it. If
        // the start is not below, null is returned and find retries with a smaller step.
        if (point0.getA() < ALine) {
            pointA = createFieldPoint(7 - nExtra);
            if (pointA.getA() > ALine)  {
                // The pair passed on brackets ALine: one value below it, the next above it.
                result = field.findPointOnCurve(point0, pointA, ALine, region);
            }                
            else {
                pointB = createFieldPoint(0 + nExtra);
                if (pointB.getA() > ALine)  {
                    result = field.findPointOnCurve(pointA, pointB, ALine, region);
                }
                else {
                    pointC = createFieldPoint(1 + nExtra);
                    if (pointC.getA() > ALine) {
                        result = field.findPointOnCurve(pointB, pointC, ALine, region);
                    }
                    else {
                        pointD = createFieldPoint(2 + nExtra);
                        
                        if (pointD.getA() > ALine) {
                            result = field.findPointOnCurve(pointC, pointD, ALine, region);

                        } 
                    }
                }
                
                
            }
            
        }
        return result;
    }
  
    /**
     * This method finds the next point on a field line starting from a given point.
     * @param r given r
     * @param phi given phi
     * @param rMin minimum r
     * @param rMax maximum r
     * @param deltaPhi angle difference
     * @return the found <code>PointPolar</code> if success and null if not 
     * @throws Exception if the given point isn't inside the definition region 
     */
    private PointPolar findNextPointInner(double r, double phi, 
            double rMin, double rMax, double deltaPhi) throws Exception {
        
        PointPolar result = null;
        
        // Neighbour s+1 lies just ahead of the field direction. Its value decides whether the
        // crossing is searched behind it (s, then s-1) or beyond it (s+2).
        pointC = createFieldPoint(sector + 1);

        // A value equal to ALine counts as neither above nor below in these tests.
        if (pointC.getA() > ALine) {
            pointB = createFieldPoint(sector);
            
            if (pointB.getA() < ALine) {
                result = field.findPointOnCurve(pointB, pointC, ALine, region);
            }
            else {
                
                pointA = createFieldPoint(sector - 1);
                if (pointA.getA() < ALine) {
                    
                    result = field.findPointOnCurve(pointB, pointA, ALine, region);
                }
            }
        }
        else {
            pointD = createFieldPoint(sector + 2);
            if (pointD.getA() > ALine) {
               
                result = field.findPointOnCurve(pointD, pointC, ALine, region);
            }
        }
        
        return result;
    }

    
    
    
    /**
     * Placeholder for a search in reversed direction; does nothing.
     */
    private void findNextPointInnerReversed() {
        
  
    }
    
    private void printPoint(FieldPoint point, String label, int region) {
        
        System.out.println("NextPointFinder, point " + label + 
                            " , A: " + point.getA() + " , r: " + point.getR() + 
                            " , phi: " + point.getPhi());
    }
    
    /**
     * Creates a point with vector potential and position.
     * @param pointNumber the number of the point
     * @return the new point
     */
    private FieldPoint createFieldPoint(int pointNumber) {
        
        PointPolar result = null;    
        
        // Maps -1..9 into 0..7: sector - 1 for sector 0 gives 7, and sector + 2 for sector 7 gives
        // 1.
        if (pointNumber < 0) pointNumber = pointNumber + 8;
        pointNumber = pointNumber%8;
       
        switch(pointNumber) {
        
            case 0 : 
                result = new PointPolar(rMax, phi);
                break;
            case 1 : 
                result = new PointPolar(rMax, phi + deltaPhi);
                break;
            case 2 : 
                result = new PointPolar(r, phi + deltaPhi);
                break;
            case 3 : 
                result = new PointPolar(rMin, phi + deltaPhi);
                break;
            case 4 : 
                result = new PointPolar(rMin, phi);
                break;
            case 5 : 
                result = new PointPolar(rMin, phi - deltaPhi);
                break;
            case 6 : 
                result = new PointPolar(r, phi - deltaPhi);
                break;      
            case 7 :
                result = new PointPolar(rMax, phi - deltaPhi);
                break;
        }
        // A is evaluated with this region's formula, which holds because the neighbours are
        // clamped to the region's radii.
        return new FieldPoint(result, regions[region].getA(result));
    }
    
    /**
     * Tests if the new point is on the inner border of a region. 
     * @return true if the new point is on the inner border of a region
     */
    public boolean getInnerBorderReached() {
        return innerBorderReached;
    }
    /**
     * Tests if the new point is on the outer border of a region. 
     * @return true if the new point is on the outer border of a region
     */
    public boolean getOuterBorderReached() {
        return outerBorderReached;
    }   

}
