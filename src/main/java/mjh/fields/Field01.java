/*
 * Models a field in concentric regions that are added innermost first. Each region except the last
 * fixes a border radius, and every harmonic in h shares one regions array. Once all regions are
 * added, createSurfaceCurrentDensities prepares the borders and then the harmonics. solve collects
 * per-border fluxes from each harmonic and hands each region its inner and outer ones.
 * determineRegion and findPointOnCurve then locate points where a region's A takes a target value.
 */
package mjh.fields;

public class Field01 {
	protected double l;
	protected double rInner = 0;
	protected double rOuterInv;

	protected int[] h;
	private boolean regionsSet = false;
	private int iRegion = 0;
	protected boolean parametersSet = false;
	
	protected double[] rBorder;
	
	protected int nRegions;

	protected int p;
	protected Region01[] regions;
	protected Border01[] borders;
	protected FieldHarmonic01[] harmonics;
	protected double aError = 0.001;
	protected int nMax = 5;

	/**
	 * Needs at least one border, so nRegions must be 2 or more. p is taken from h[0], and each
	 * harmonic receives the regions array that add fills later.
	 */
	public Field01(int nRegions, int[] h, double l, double rInner)
			throws Exception {
		if (nRegions < 2)
			throw new Exception("nRegions < 2");
		this.nRegions = nRegions;
		this.h = h;
		this.l = l;
		this.rInner = rInner;
		p = h[0];
		rBorder = new double[nRegions - 1];
		borders = new Border01[nRegions - 1];
		regions = new Region01[nRegions];
		harmonics = new FieldHarmonic01[h.length];
		for (int n = 0; n < h.length; n++) {
			harmonics[n] = new FieldHarmonic01(n, regions);
		}
	}

	/**
	 * Call exactly nRegions times, innermost first, since iRegion only counts up. Each non-final
	 * region needs a nonzero rEInv, whose inverse becomes its outer border; the final region's
	 * value is kept as rOuterInv. Example with three regions and rEInv 50, 20 and x: the borders
	 * are 0.02 and 0.05, and the inner radii are rInner, 0.02 and 0.05.
	 */
	public void add(Region01 region) throws Exception {
		regions[iRegion] = region;
		
		regions[iRegion].setH(h);
		regions[iRegion].setL(l);
		double rEInv = regions[iRegion].getREInv();
		if (iRegion < rBorder.length) {
			if (rEInv == 0)
				throw new Exception(
				"rEInv = 0 for iregion < rBorder.length-1");
			borders[iRegion] = new Border01(1 / rEInv, h, region);
			rBorder[iRegion] = 1 / rEInv;
		} else {
			rOuterInv = rEInv;
			regionsSet = true;
		}
		final double rI;
		if (iRegion > 0)
			rI = rBorder[iRegion - 1];
		else
			rI = rInner;
		regions[iRegion].setRI(rI);
		iRegion++;
	}
	
	public void createSurfaceCurrentDensities() throws Exception {
		if (! regionsSet)
			throw new Exception("regions have to be added before the\n surfaceCurrentDensities are created");
		// Borders go first because the harmonics read their densities from the borders array.
		for (int iBorder=0; iBorder<nRegions-1; iBorder++) {
			borders[iBorder].setSurfaceCurrentDensities();
		}
		for (int n=0; n < h.length; n++) {
			harmonics[n].setSurfaceCurrentDensities(borders);
		}
	}
	
	public void solve() {
		double[][][] fluxes = getFluxes();
		setFluxes(fluxes);
	}

	public double[][][] getFluxes() {
		double[][][] fluxes = new double[h.length][][];
		boolean aParametersChanged = false;
		// One change in any region recomputes the parameters of every harmonic.
		for (int region = 0; region< nRegions; region++)
			if (regions[region].getParametersChanged())
				aParametersChanged = true;
		for (int n = 0; n < h.length; n++) {
			if (aParametersChanged) harmonics[n].setParameters();
			fluxes[n] = harmonics[n].getFluxes();
		}
		return fluxes;
	}
	
	/**
	 * Region k gets border k-1 as its inner fluxes and border k as its outer fluxes; the open
	 * sides of the first and last region get a zero pair. With three regions, region 0 gets zero
	 * and border 0, region 1 gets borders 0 and 1, and region 2 gets border 1 and zero.
	 */
	public void setFluxes(double[][][] fluxes) {
		for (int n = 0; n < h.length; n++) {
			regions[0].setFluxes(n, new double[]{0,0}, fluxes[n][0]);
			for (int region=1; region < nRegions-1; region++) {
				regions[region].setFluxes(n, fluxes[n][region-1], fluxes[n][region]);
			}
			regions[nRegions-1].setFluxes(n, fluxes[n][nRegions-2], new double[]{0,0});
		}
	}

	public Region01[] getRegions() { return regions; }
	public Border01[] getBorders() { return borders; }
	public double[] getRBorder() { return rBorder; }
	public int getP() { return p; }
	public int[] getH() { return h; }
	
	/**
	 * Returns the first region whose outer border is at or beyond r. A point exactly on a border
	 * goes outward when the inner region's B_r there is positive. A radius beyond the last border
	 * matches nothing and returns -1.
	 */
	public int determineRegion(PointPolar point) {
		double r = point.getR();
		int region = -1;
		for (int n=0; region == -1 && n < rBorder.length; n++) {
			if (r <= rBorder[n]) {
				region = n;
				if (r == rBorder[n] && regions[region].getB_r(point) > 0)
					region = n+1;
				}
		}
		return region;
	}

	public PointPolar findPointOnCurve(
		FieldPoint pointA,
		FieldPoint pointB,
		double ALine,
		int region) throws Exception {
			double rA=pointA.getR();
			double rB=pointB.getR();
			double phiA=pointA.getPhi();
			double phiB=pointB.getPhi();
			double r,phi;

		// Equal radii put both points on one circle, so the search runs in phi; otherwise it runs
		// radially at pointA's angle.
		if (rA == rB) {
			r=rA;
			if (h.length == 1)
				phi = findPhiOnCircleSegmentSinusoidal(
				r,
				phiA, phiB,
				pointA.getA(), pointB.getA(),
				ALine,
				region);
			else
				phi = findPhiOnCircleSegment(
				r,
				phiA, phiB,
				pointA.getA(), pointB.getA(),
				ALine,
				region);
		}
		else {
			phi=phiA;
			r = findROnRadialLine(rA, rB, phi, pointA.getA(), pointB.getA(), ALine, region);
		}
		return new PointPolar(r, phi);
	}

	protected double findPhiOnCircleSegment(
		double r,
		double phiA, double phiB,
		double AA, double AB,
		double ALine,
		int region) throws Exception {
			
		double phiC=0;
		int n=0;
		double fA = AA - ALine;
		double fB = AB - ALine;
		double fC=2*aError;
		final double phiMin, phiMax;
		if (phiA<phiB) {
			phiMin=phiA; phiMax=phiB;
			} 
		else {
			phiMin=phiB; phiMax=phiA;
		};

		// Takes secant steps on A minus ALine, clamping each guess to the original interval. fC
		// starts above aError so the loop is entered, and the fifth pass throws, which allows at
		// most four steps.
		while (Math.abs(fC) > aError && n < nMax) {
			n++;
			if (n == nMax) throw new Exception(
			"Field01, findPhiOnCircleSegment, n=nMax");
			double derivative = (fB - fA) / (phiB - phiA);
			phiC = phiB - (fB / derivative);
			if (phiC < phiMin)
				phiC = phiMin;
			if (phiC > phiMax)
				phiC = phiMax;
			fC = regions[region].getA(r, phiC) - ALine;
			phiA = phiB;
			fA = fB;
			phiB = phiC;
			fB = fC;
		}
		return phiC;
	}
	
	protected double findPhiOnCircleSegmentSinusoidal(
			double r,
			double phiA, double phiB,
			double AA, double AB,
			double ALine,
			int region) throws Exception {
				
			double[] AComponents = regions[region].getAComponents(0, r);
			double A_alpha = AComponents[0];
			double A_beta = AComponents[1];
			final double AHat = Math.sqrt((A_alpha*A_alpha) + (A_beta*A_beta));
			final double phiRef = phiA;
			double gamma_s = FieldUtilities.findPhiMax(A_alpha, A_beta, phiRef, p);

			// acos yields 0 to pi, so the offset is 0 to pi/p. The two solutions sit at gamma_s
			// minus and plus this offset, and the minus one is kept only if it lies between phiA
			// and phiB.
			double angle = Math.acos(ALine / AHat) / p; // This should be between 0 and pi.
			double phi = gamma_s - angle;
			
			if (phiA > phiB) {
				if (phi < phiB || phi > phiA)
					phi = gamma_s + angle;
			}
			else {
				if (phi > phiB || phi < phiA)
					phi = gamma_s + angle;
			}
			return phi;
		}

	protected double findROnRadialLine(
		double rA, double rB,
		double phi,
		double AA, double AB,
		double ALine,
		int region) throws Exception {
			// A tighter tolerance that shadows the field's aError, used for radial searches only.
			double aError = 0.0001;
		double rC=0;
		int n=0;
		double fA = AA - ALine;
		double fB = AB - ALine;
		double fC=2*aError;
		final double rMin, rMax;
		if (rA<rB) { rMin=rA; rMax=rB; } else { rMin=rB; rMax=rA; };
		
		while (Math.abs(fC) > aError && n < nMax) {
			n++;
			if (n == nMax) throw new Exception(
			"Field01, findROnRadialLine, n=nMax");
			double derivative = (fB - fA) / (rB - rA);
			rC = rB - (fB / derivative);
			if (rC < rMin)
				rC = rMin;
			if (rC > rMax)
				rC = rMax;
			fC = regions[region].getA(rC, phi) - ALine;
			rA = rB;
			fA = fB;
			rB = rC;
			fB = fC;
		}
		return rC;
	}

}
