package mjh.fields;

import java.util.ArrayList;

/**
 * The border at radius r between region i (inside) and region i+1. It holds the surface current
 * densities K[n][component] (component 0 = sin, 1 = cos) and the starting points of the field
 * lines that FieldPlot01 traces from it.
 */
public class Border01 {
	private double r;
	private int[] h;
	private Region01 innerRegion;
	private double[][] K;
	private FieldPoint[] startingPoints = new FieldPoint[0];
	private boolean[] fieldLineFound = new boolean[0];

	public Border01(double r, int[] h, Region01 innerRegion) {
		this.r = r;
		this.h = h;
		this.innerRegion = innerRegion;
	}

	/**
	 * Makes the surface current densities, all zero.
	 */
	public void setSurfaceCurrentDensities() {
		K = new double[h.length][2];
	}

	public void setK(int n, double value, int component) {
		K[n][component] = value;
	}

	public double getK(int n, int component) {
		return K[n][component];
	}

	public double getR() { return r; }
	public int getNLines() { return startingPoints.length; }
	public boolean[] getFieldLineFound() { return fieldLineFound; }
	public FieldPoint getStartingPoint(int i) { return startingPoints[i]; }

	/**
	 * One harmonic: one starting point for each level A = (i + 0.5)·deltaA below the amplitude,
	 * on the rising side of the maximum.
	 */
	public void setLinesSinusoidal(double deltaA) {
		int p = h[0];
		double[] AComponents = innerRegion.getAComponents(0, r);
		double AHat = Math.sqrt(AComponents[0]*AComponents[0] + AComponents[1]*AComponents[1]);
		double phiMax = FieldUtilities.findGamma(AComponents[0], AComponents[1])/p;
		int nLines = 0;
		while ((nLines + 0.5)*deltaA < AHat) nLines++;
		startingPoints = new FieldPoint[nLines];
		for (int i = 0; i < nLines; i++) {
			double A = (i + 0.5)*deltaA;
			startingPoints[i] = new FieldPoint(r, phiMax - Math.acos(A/AHat)/p, A);
		}
		fieldLineFound = new boolean[nLines];
	}

	/**
	 * Several harmonics: the phi where A on the border crosses zero going up, at the start of the
	 * pole whose maximum the fundamental gives.
	 */
	public double findPhiZero() {
		int p = h[0];
		double[] AComponents = innerRegion.getAComponents(0, r);
		double phi = FieldUtilities.findGamma(AComponents[0], AComponents[1])/p;
		// Steps back from the maximum to the first A <= 0, then bisects the last step.
		double step = Math.PI/p/200;
		double phiHigh = phi;
		while (innerRegion.getA(r, phi) > 0) {
			phiHigh = phi;
			phi -= step;
		}
		for (int i = 0; i < 40; i++) {
			double phiMiddle = 0.5*(phi + phiHigh);
			if (innerRegion.getA(r, phiMiddle) > 0) phiHigh = phiMiddle;
			else phi = phiMiddle;
		}
		return phi;
	}

	/**
	 * Several harmonics: from phi, steps of deltaPhi along the border while A rises, with a
	 * starting point each time A passes the next level (i + 0.5)·deltaA.
	 */
	public void setLinesNonSinusoidal(double deltaA, double phi, double deltaPhi) {
		ArrayList<FieldPoint> points = new ArrayList<>();
		double AOld = innerRegion.getA(r, phi);
		double A = innerRegion.getA(r, phi + deltaPhi);
		while (A > AOld) {
			double ALevel = (points.size() + 0.5)*deltaA;
			while (AOld < ALevel && ALevel <= A) {
				points.add(new FieldPoint(r, phi + deltaPhi*(ALevel - AOld)/(A - AOld), ALevel));
				ALevel = (points.size() + 0.5)*deltaA;
			}
			phi += deltaPhi;
			AOld = A;
			A = innerRegion.getA(r, phi + deltaPhi);
		}
		startingPoints = points.toArray(new FieldPoint[0]);
		fieldLineFound = new boolean[startingPoints.length];
	}

	public void setFieldLineFoundTrue(int i) {
		fieldLineFound[i] = true;
	}

	/**
	 * Marks the line whose starting point lies nearest to phi.
	 */
	public void setFieldLineFoundTrue(double phi) {
		int nearest = -1;
		for (int i = 0; i < startingPoints.length; i++) {
			if (nearest < 0 || Math.abs(startingPoints[i].getPhi() - phi)
					< Math.abs(startingPoints[nearest].getPhi() - phi))
				nearest = i;
		}
		if (nearest >= 0) fieldLineFound[nearest] = true;
	}
}
