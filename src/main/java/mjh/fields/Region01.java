package mjh.fields;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * This class calculates a region of a magnetic field. A region is defined between
 *  r = rI and r = 1/rEInv. For r < rI and r > rE we have vacuum.
 * In a region exists only linear, isotropic or orthotropic material.
 * The methods of an instance can be used only for the corresponding region.
 */

public class Region01 {
    
    /** The outer boundary of the material
     * in a plane perpendicular to this one. */
    protected double l;
    /** The harmonic indizes. */
    protected static int[] h; 
    /**
     * The inner radius of the region. The outside of the outer region is vacuum.
     */
    protected double rI = 0.;
    /**
     * The inverse outer radius of the region. If rEInv < 0 everything on the outside
     * of the region is infinitly large.
     */
    protected double rEInv;
    /** The vacuum permeability. */
    protected static double mu0 = 1.2566370614359173E-6;
    /** The permeability in r and phi direction. Because there is
     * only linear, isotropic or orthtropic material muRPhi is a constant scalar in
     * and only in the region. */
    protected  double muPhiInv;
    /** True if the region parameters have changed. */
    protected boolean parametersChanged = true;
    /** True if the particular integrals have changed. */
    protected boolean particularSolutionsChanged = true;
    /** The number of harmonic indizes. */
    protected int nHarmonics;
    /** The substituted permeability depending on the number
     * p of pole pairs and the region radius. */
    protected double[] gamma;
    /** The power of the the region inner radius. */
    protected double[] rPowerI;
    /** The power of the the region inverse outer radius. */
    protected double[] rPowerEInv;
    /** The relation between the powers of the radii. */
    protected  double[] beta;
    /** Constants depending on rPowerI, rPowerE and beta. */
    protected double[] k;                    
    /** Constants depending on beta, the material, the width l  and gamma. */
    protected double[] r0;                    
    /** The constants of the homogeneous solution depending on the sources. */
    protected double[][] C;
    /** The constants of the homogeneous solution depending on the sources. */
    protected double[][] D;
    /** Coefficients defining the particular solutions for the inner radius. */
    protected double[][] aPI;
    /** Coefficients defining the particular solutions for the inverse outer radius. */
    protected double[][] aPE;
    /** The number of pole pairs. */
    protected int p;
    
    /**
     * Constructor (is called by the derived class).
     * @param iRegion the index of this region
     * @param rEInv the inverse outer radius of the region
     * @param muRPhiInv the inverse composite permeability in a plane perpendicular to
     * the cylinders including vacuum.
     * @throws Exception declared for derived classes
     */
    public Region01(int iRegion, double rEInv, double muRPhiInv) throws Exception {
    	
        // The constructor does not allocate the harmonic arrays, so setH must run before the field
        // can be evaluated. muPhiInv holds muRPhiInv/mu0, the inverse absolute permeability.
        this.rEInv = rEInv;
        this.muPhiInv = muRPhiInv/mu0;
    }  
    
    /**
     * Initializes the variables.
     * This method is called by setH.
     */
    protected void init() {
        
        // h[0] is taken as the fundamental, and its index as the pole-pair number p. An empty h
        // throws ArrayIndexOutOfBoundsException.
        nHarmonics = h.length;
        p = h[0];
        rPowerI = new double[nHarmonics];
        rPowerEInv = new double[nHarmonics];
        beta = new double[nHarmonics];
        gamma = new double[nHarmonics];
        k = new double[nHarmonics];
        r0 = new double[nHarmonics];
        // The second index is the component: 0 for sin, 1 for cos.
        aPI = new double[nHarmonics][2];
        aPE = new double[nHarmonics][2];
        C = new double[nHarmonics][2];
        D = new double[nHarmonics][2];
        
        // With alpha = 1, gamma equals h. getAComponents and setFluxes rely on this: they use h as
        // the power, while rPowerI and rPowerEInv use gamma.
        setGamma(1, h);
    }
    
    /** 
     * Sets the outer boundary of the material
     * in a plane perpendicular to this one.
     * @param l the length in meter 
     */
    public void setL(double l) {
        this.l = l;
        // r0 depends on l.
        parametersChanged = true;
    }
    
    /**
     * Sets the inner radius of the region. The outside of the outer region is vacuum.
     * @param rI inner radius
     */
     public void setRI(double rI) {
    	 this.rI = rI;
    	 // rPowerI, beta and aPI depend on rI.
    	 parametersChanged = true;
    	 particularSolutionsChanged = true;
     }
    
    /** 
     * Sets the harmonic indizes.
     * @param h the indizes
     */
    public void setH(int[] h) {
        // h is static, so every Region01 sees the new indices, but init resizes only this
        // instance's arrays.
        Region01.h = h;
        init();
    }
    
     /**
     * Sets the permeability in r and phi direction. Because there is
     * only linear, isotropic or orthtropic material muRPhi is a constant scalar in
     * and only in the region.
     * This class isn't useful for anisotropic material.
     * @param muRPhiInv the inverse relative permeability in r and phi direction
     */
    public void setMuRPhiInv(double muRPhiInv) {
        this.muPhiInv = muRPhiInv/mu0;
        // Forces the next getK, getR0, getFmI or getFmE to recompute the parameters.
        parametersChanged = true;
    }
    
    /**
     * Sets the substituted permeability depending on the number
     * p of pole pairs and the region radius.
     * @param alpha the factor applied to the harmonic indizes
     * @param h the indizes
     */
    protected void setGamma(double alpha, int[] h) {
         for (int n = 0; n < nHarmonics; n++)  gamma[n] = alpha*h[n];
         parametersChanged = true; 
    }
    
  
    /**
     * Calculates the new parameters.
     */
    public void setParameters() {       
        
        for (int n = 0; n < nHarmonics; n++) {
            
            rPowerI[n] = Math.pow(rI, gamma[n]);
            rPowerEInv[n] = Math.pow(rEInv, gamma[n]);
            // beta = (rI/rE)^gamma, below 1 when rI < rE. rI = 0 gives beta = 0 and k = 0, and rI
            // = rE makes r0 divide by zero. Example: rI = 0.5, rEInv = 1 and gamma = 2 give beta =
            // 0.25, k = 0.5/1.0625 ≈ 0.47 and r0 ≈ 1.13*muPhiInv/l.
            beta[n] = rPowerI[n]*rPowerEInv[n]; 
            r0[n] = gamma[n]*muPhiInv/l/h[n]*
                        (1 + beta[n]*beta[n])/
                        (1 - beta[n]*beta[n]);
            k[n] = 2*beta[n]/(1 + beta[n]*beta[n]);  
        }
	parametersChanged = false;
    }        
    
    /**
     * Calculates the particular solutions.
     */
    public void setAPIAndAPE() {
     
        for (int n = 0; n < nHarmonics; n++)  {                     
            for (int component = 0; component < 2; component++)  {            
                // aP returns 0 in this class, so without an override aPI and aPE are zero. The
                // outer radius is passed as 1/rEInv, which is infinite for rEInv = 0.
                aPI[n][component] = aP(n, component, rI); 
                aPE[n][component] =  aP(n, component, 1/rEInv);
            }
            
        }
        particularSolutionsChanged = false;
    }
    
    /**
     * Sets the magnetic flux through the surface defined by two cylinders
     * with <code>r</code>=<code>rI</code> and <code>r</code>=<code>rE</code>.
     * They are different for each harmonic component.
     * @param n the harmonic number
     * @param phiI the sin and cos components of the magnetic flux through the surface
     * <code>r</code>=<code>rI</code>
     * @param phiE the sin and cos components of the magnetic flux through the surface
     * <code>r</code>=<code>rE</code>
     */
    
    public void setFluxes(int n, double[] phiI, double[] phiE) {
	
	double C1; 
	double D1;
	double[] AI = new double[2];
	double[] AE = new double[2];
	for (int component = 0; component < 2; component++)  {  
            // Amplitude of A from the flux, using flux = 2*l*A, the inverse of the 2*l factor in
            // getFmI and getFmE. Example: a flux of 0.02 with l = 0.1 gives A = 0.1.
            AI[component] = 0.5*phiI[component]/l;
            AE[component] = 0.5*phiE[component]/l;
            // Solves C1 + beta*D1 = AI - aPI and beta*C1 + D1 = AE - aPE. It uses beta, rPowerI,
            // rPowerEInv, aPI and aPE as last computed, without refreshing them.
            C1 = (AI[component] - aPI[n][component] - beta[n]*(AE[component] - aPE[n][component]))/
                (1 - beta[n]*beta[n]);
            D1 = (AE[component] - aPE[n][component] - beta[n]*(AI[component] - aPI[n][component]))/
                (1 - beta[n]*beta[n]);
            
            // Scaling by rI^h and rEInv^h makes C/r^h + D*r^h equal C1 + beta*D1 at r = rI and
            // beta*C1 + D1 at r = rE.
            C[n][component] = rPowerI[n]*C1;
            D[n][component] = rPowerEInv[n]*D1;
            
       }
       
    }
     
    /**
     * Tests if the parameters have changed.
     * @return true if the parameters have changed 
     */
    public boolean getParametersChanged() {
        return parametersChanged;
    }
    
    /**
     * Gets the coefficients <code>k</code> of the parameters.
     * @return the coefficients
     */
    public double[] getK() {
        // Lazy recompute: parameters are refreshed only when read through a getter.
        if (parametersChanged) setParameters();
        return k;
    }
    
    /**
     * Gets the radiuses <code>r0</code> of the parameters.
     * @return the radiuses
     */
    public double[] getR0() {
        if (parametersChanged) setParameters();
        return r0;
    }
    
    /**
     * Gets the x-y-components of the magnetic flux through the surface 
     * <code>r</code>=<code>rI</code>.
     * They are different for each harmonic component.
     * @param n the harmonic number
     * @param component the component (0 == sin component, 1 == cos component)
     * @return the component of the magnetic flux through the surface
     * <code>r</code>=<code>rI</code>
     */
     public  double getFmI(int n, int component) {
        if (parametersChanged) setParameters();
        if (particularSolutionsChanged) setAPIAndAPE();
        // The factor 2*l turns A amplitudes into flux, matching the 0.5/l in setFluxes.
        return 2*rI/h[n]*muPhiInv*aP1(n, component, rI) + 
               2*l*r0[n]*(aPI[n][component] - k[n]*aPE[n][component]);
    }
    
    /**
     * Gets the sin-cos-components of the magnetic flux through the surface 
     * <code>r</code>=<code>rE</code>.
     * They are different for each harmonic component.
     * The surface has the length l. 
     * @param n the harmonic number
     * @param component the component (0 == sin component, 1 == cos component)
     * @return the component of the magnetic flux through the surface
     * <code>r</code>=<code>rE</code>
     */
    public  double getFmE(int n, int component) {
        if (parametersChanged) setParameters();
        if (particularSolutionsChanged) setAPIAndAPE();
        // -2/rEInv is -2 times the outer radius. The roles of aPI and aPE under k are swapped
        // relative to getFmI.
        return -2/rEInv/h[n]*muPhiInv*aP1(n, component, 1/rEInv) + 
               2*l*r0[n]*(-k[n]*aPI[n][component] + aPE[n][component]);
    }
    
    /**
     * Gets z-component of the vector potential <code>A(r, phi)</code>.
     * @param pointPolar the point in the field
     * @return the scalar <code>A</code> of the vector potential
     * at the given point
     */
    public  double getA(PointPolar pointPolar) {
        return  getA(pointPolar.getR(), pointPolar.getPhi());
    }
    
    /**
     * Gets z-component of the vector potential <code>A(r, phi)</code>.
     * @param r the radial component of the position
     * @param phi the longitudial component of the position
     * @return the scalar <code>A</code> of the vector potential
     * at the given position
     */
    public  double getA(double r, double phi) {
        double[] AComponents;
        double A = 0;
        // The field evaluators do not check the changed flags; they use C and D as last set by
        // setFluxes.
        for (int n = 0; n < nHarmonics; n++) {
            AComponents = getAComponents(n, r);
            A +=  AComponents[0]*Math.sin(h[n]*phi) -
                  AComponents[1]*Math.cos(h[n]*phi); 
        }
        return A;
    }
    
    /**
     * Gets the <code>A</code> components of the vector potential <code>A(r)</code>.
     * The resulting <code>A(phi)</code> is defined by
     * <p>
     * <i>A(phi) = AComponents[0]*Math.sin(h*phi) - AComponents[1]*Math.cos(h*phi)</i>
     * <p>
     * @param n number of harmonic
     * @param r the radial component of the position
     * @return the <code>A</code> components
     * at the given position
     */
    public  double[] getAComponents(int n, double r) {
        double[] AComponents = new double[2];
        // At r = 0, C/rp is infinite, or NaN when C is 0, as in a region with rI = 0.
        double rp = FieldUtilities.simplePower(r, h[n]);
        AComponents[0] = C[n][0]/rp + D[n][0]*rp; 
        AComponents[1] = C[n][1]/rp + D[n][1]*rp;
        return AComponents;
    }
    
    /** 
     * Gets <code>B</code> in radial direction.
     * @param pointPolar the point in the field
     * @return B in radial direction
     */
      public  double getB_r(PointPolar pointPolar) {
        return  getBR(pointPolar.getR(), pointPolar.getPhi());
    }
     
      
    /** 
     * Gets <code>B</code> in radial direction.
     * Called by getB_r
     * @param r
     * @param phi
     * @return B in radial direction
     */
      public double getBR(double r, double phi) {
        double BR = 0;
        double[] AComponents;
        for (int n = 0; n < nHarmonics; n++) {
            AComponents = getAComponents(n, r);
            // B_r = (1/r)*dA/dphi of the sum in getA; r = 0 divides by zero.
            BR += h[n]/r*(AComponents[0]*Math.cos(h[n]*phi) +
                         AComponents[1]*Math.sin(h[n]*phi));
        }
        return BR;
    }
    
    /**
     * Gets <code>B</code> in phi direction.
     * @param r the radial component of the position
     * @param phi the longitudial component of the position
     * @return B in phi direction
     */
    public  double getBPhi(double r, double phi) {
        double BPhi = 0;
        double[] BPhiComponents;
        for (int n = 0; n < nHarmonics; n++) {
            BPhiComponents = getBPhiComponents(n, r);
            BPhi +=  BPhiComponents[0]*Math.sin(h[n]*phi) -
                     BPhiComponents[1]*Math.cos(h[n]*phi); 
        }
        return BPhi;
    }
    
    /**
     * Gets the <code>B</code> components of the vector potential <code>A(r)</code> in phi
     * direction.
     * The resulting <code>A(phi)</code> is defined by
     * <p>
     * <i>B_phi(phi) = BPhiComponents[0]*Math.sin(h*phi) - BPhiComponents[1]*Math.cos(h*phi)</i>
     * <p>
     * @param n number of harmonic
     * @param r the radial component of the position
     * @return the <code>A</code> components
     * at the given position
     */
    public  double[] getBPhiComponents(int n, double r) {
    	
    	double[] BPhiComponents = new double[2];
    	double rp = FieldUtilities.simplePower(r, h[n]);
    	// B_phi = -dA/dr. The derivative of C*r^-h + D*r^h is h/r*(D*r^h - C/r^h), negated here.
    	BPhiComponents[0] = h[n]/r*(C[n][0]/rp - D[n][0]*rp);
    	BPhiComponents[1] = h[n]/r*(C[n][1]/rp  - D[n][1]*rp);
    	return BPhiComponents;
    }

    /** 
     * Gets <code>BR</code> and <code>BPhi</code> at the given position.
     * @param r
     * @param phi
     * @return BR and BPhi
     */
      public double[] getBRAndBPhi(double r, double phi) {
        double BR = 0;
        double BPhi = 0;
        double sin = 0;
        double cos = 0;
        double rp;
        
        for (int n = 0; n < nHarmonics; n++) {
            // Same formulas as getBR and getBPhi, with sin, cos and r^h evaluated once per
            // harmonic.
            sin = Math.sin(h[n]*phi);
            cos = Math.cos(h[n]*phi);
            rp = FieldUtilities.simplePower(r, h[n]);
            BR += h[n]/r*((C[n][0]/rp + D[n][0]*rp)*cos + (C[n][1]/rp + D[n][1]*rp)*sin);
            BPhi += h[n]/r*((C[n][0]/rp - D[n][0]*rp)*sin -
                            (C[n][1]/rp - D[n][1]*rp)*cos);
        }
      return new double[]{BR, BPhi};	
    }

    /** 
     * Finds the sector (0 to 7) of the direction of the magnetic field
     * at the given point.
     * @param pointPolar the point in the field
     * @return the sector index
     */
    public int getSector(PointPolar pointPolar) {
        
        int sector = 0;
        double r = pointPolar.getR();
        double phi = pointPolar.getPhi();
        
        double[] BRAndBPhi = getBRAndBPhi(r, phi);
        double B_rRel = BRAndBPhi[0];
        double B_phiRel = BRAndBPhi[1];
        
        // Sectors are 45° steps of the field direction, counted from +r toward +phi, matching the
        // neighbour numbering in NextPointFinder01. Example: B_r = 1, B_phi = 2 (about 63°) gives
        // 1, and B_r = -0.5, B_phi = 1 (about 117°) gives 2. A zero field gives 1.
        if (B_phiRel >= 0) {
            if (B_rRel >= 0) {
                if (B_rRel > B_phiRel) sector = 0;
                else sector = 1;
            }
            else {
                if (-B_rRel < B_phiRel) sector = 2; 
                else sector = 3;
            }
        }
        else {
            if (B_rRel < 0) {
                if (-B_rRel > -B_phiRel) sector = 4;
                else sector = 5;
            }
            else {
                if (B_rRel < -B_phiRel) sector = 6;
                else sector = 7;
            }
        }
        return sector;  
    }
    
    /**
     * Gets the length of the region.
     * @return length
     */
    public double getL() {
        return l;
    }
    
    /**
     * Gets the inner radius of the region.
     * @return inner radius
     */
    public double getRI() {
        return rI;
    }
    
    /**
     * Gets the inverse outer radius of the region.
     * @return inverse outer radius
     */
    public double getREInv() {
        return rEInv;
    }  
       
    /**
     * Gets the angle of the maximum of BPhi of the fundamental harmonic.
     * @param r the radius
     * @return the angle in rad
     */
    public double getPhiBPhiMaximumOfFundamental(double r) {
        
    double[] BPhiComponents = getBPhiComponents(0, r);
    double BPhi_alpha = BPhiComponents[0];
    double BPhi_beta = BPhiComponents[1];
   
    // Index 0 is the fundamental; dividing by p turns the electrical angle into a mechanical one.
    return FieldUtilities.findGamma(BPhi_alpha, BPhi_beta)/p;
    }

    /** 
     * Draws the cylinder.
     * @param color the fill color
     * @param g2D the graphics context
     * @param at the coordinate transformation
     */
    public void drawCylinder(Color color, Graphics2D g2D, AffineTransform at) {
       	// The ring spans rI to 1/rEInv; rEInv = 0 gives an infinite outer ellipse.
       	double r = 1./rEInv;
        Area a = new Area(new Ellipse2D.Double(-r, -r, 2*r, 2*r));
        a.subtract(new Area(new Ellipse2D.Double(-rI, -rI, 2*rI, 2*rI)));
        // This overload leaves the graphics colour set to color; the other overload restores it.
        g2D.setColor(color);
        g2D.fill(a.createTransformedArea(at));
    }
    
    /** 
     * Draws the cylinder.
     * @param color the fill color
     * @param g2D the graphics context
     */
    public void drawCylinder(Color color, Graphics2D g2D) {
    	Color oldColor = g2D.getColor();
       	double r = 1./rEInv;
        Area a = new Area(new Ellipse2D.Double(-r, -r, 2*r, 2*r));
        a.subtract(new Area(new Ellipse2D.Double(-rI, -rI, 2*rI, 2*rI)));
        g2D.setColor(color);
        g2D.fill(a);
        g2D.setColor(oldColor);
    }
    
    /**
     * Calculates the torque from the Maxwell stress of the fundamental harmonic.
     * This formula applies when the center of the cylindrical region is at the
     * origin of the polar coordinates system.
     * @param r the corresponding radius
     * @param l the length of the cylinder
     * @return the torque
     */

    public double getTorqueMaxwellStress(double r, double l) {
	   
	// Only harmonic 0 enters, and the length used is the parameter l, not the field.
	double[] BPhiComp = getBPhiComponents(0, r);
	double[] AComp = getAComponents(0, r);
        
        int n = 0;

	// 4E-7 equals mu0/PI; the factor PI comes from the integration over the circumference
	return r*r*l/4E-7*h[n]/r*(BPhiComp[0]*AComp[1] - BPhiComp[1]*AComp[0]);
    }
    
    
    /**
     * Calculates the vector potential of a particular solution.
     * The particular solution is the second term of the complete solution.
     * @param n the index of the harmonic component
     * @param component the component of the fourier series (0 = sin, 1 = cos)
     * @param r the radius at which the particular solution shall be found
     * @return the particular solution of the vector potential <i>A</i>
     * */
   protected double aP(int n, int component, double r) {
        // No particular part unless a subclass overrides this; setAPIAndAPE then stores zeros.
        return 0;
    }
    
    /**
     * Calculates the magnetic flux through a surface defined as a cylinder section
     * perpendicular to the axis of the wires
     * with <code>r</code>=<code>rI</code> or <code>r</code>=<code>rE</code>.
     * It is the r derivative of <code>aP</code>.
     * @param n the index of the harmonic component
     * @param component the component of the fourier series (0 = sin, 1 = cos)
     * @param r the radius at which the particular solution shall be found
     * @return the particular solution of the vector potential <i>A</i>
     * */
     protected double aP1(int n, int component, double r) {
        // Likewise 0, so the first terms of getFmI and getFmE vanish.
        return 0;
    }
}
