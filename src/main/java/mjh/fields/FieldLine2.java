/*
 * Stores a field line as parallel arrays of radius and angle and draws it as a Cartesian polyline,
 * optionally rotated by an angle and passed through an AffineTransform. Points are added one at a
 * time through append. setMarksOnExtremeR picks the points of largest and smallest radius, and the
 * transformed draw variants place arrowheads there along the local line direction.
 */
package mjh.fields;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class FieldLine2 {
	private double[] r = new double[0];
	private double[] phi = new double[0];
	private int n = 0;
	/**
	 * Indices of the marked points; both stay -1 until setMarksOnExtremeR runs.
	 */
	private int[] marks = {-1, -1};
	private float markLength = 0.015f;

	public FieldLine2() { }

	/**
	 * Keeps the given arrays themselves, so later writes to them change this line.
	 */
	public FieldLine2(double[] r, double[] phi) {
		this.r = r;
		this.phi = phi;
		n = r.length;
	}
	
	/**
	 * Copies only the first min(r.length, nPoints) points.
	 */
	public FieldLine2(double[] r, double[] phi, int nPoints) {
		n = Math.min(r.length, nPoints);
		this.r = new double[n]; 
		this.phi = new double[n];
		for (int i=0; i<n; i++) {
			this.r[i] = r[i]; this.phi[i] = phi[i];
		}
	}
	
	public void setMarkLength(float markLength) {
		this.markLength = markLength;
	}
	
	public void append(PointPolar point) {
		append(point.getR(), point.getPhi());
	}
	
	/**
	 * Reallocates both arrays one slot larger and copies them, so each append costs time
	 * proportional to the current length.
	 */
	public void append(double r_new, double phi_new) {
		double[] r_old = r;
		double[] phi_old = phi;
		int n_old = n;
		n = n_old + 1;
		r = new double[n]; 
		phi = new double[n];
		for (int i=0; i<n_old; i++) {
			r[i] = r_old[i]; 
			phi[i] = phi_old[i];
		}
		r[n-1] = r_new; 
		phi[n-1] = phi_new;
	}
	
	/**
	 * Stores the indices of the largest and smallest r; on ties the earliest index is kept.
	 */
	public void setMarksOnExtremeR() {
		double rMax=0, rMin= 1e8;
		int nMax=-1, nMin=-1;
		for (int n=0; n<r.length; n++) {
			if (r[n] > rMax) {nMax = n; rMax = r[n];}
			if (r[n] < rMin) {nMin = n; rMin = r[n];}
		}
			marks = new int[]{nMax, nMin};
	}

	public double[] getr() { return r; }
	public double[] getphi() { return phi; }
	/**
	 * Needs at least one point.
	 */
	public double getLastr() { return r[n-1]; }
	public double getLastphi() { return phi[n-1]; }
	public int getN() { return n; }

	public void draw(Graphics2D g2D) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(
			(float)(r[0] * Math.cos(phi[0])),
			(float)(r[0] * Math.sin(phi[0])));
		for (int i = 1; i < n; i++) {
			gp.lineTo((float) (r[i] * Math.cos(phi[i])),
					(float) (r[i] * Math.sin(phi[i])));
		}
		gp.closePath();
		g2D.draw(gp);
	}
	

	public void draw(Graphics2D g2D, AffineTransform at) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(
			(float)(r[0] * Math.cos(phi[0])),
			(float)(r[0] * Math.sin(phi[0])));
		for (int i = 1; i < n; i++) {
			gp.lineTo((float) (r[i] * Math.cos(phi[i])),
					(float) (r[i] * Math.sin(phi[i])));
		}
		gp.closePath();
		g2D.draw(gp.createTransformedShape(at));
		if (marks[0] > 0) {
			drawMark(g2D, at, marks[0], 0, false);
			if (marks[1] > 0)
				drawMark(g2D, at, marks[1], 0, false);
		}
	}
	
	/**
	 * angleShift is added to every phi before conversion, which rotates the whole line;
	 * markReversed turns the arrowheads around.
	 */
	public void draw(Graphics2D g2D, AffineTransform at, double angleShift, boolean markReversed) {
		GeneralPath gp = new GeneralPath();
		gp.
		moveTo(
			(float)(r[0] * Math.cos(phi[0]+angleShift)),
			(float)(r[0] * Math.sin(phi[0]+angleShift)));
		for (int i = 1; i < n; i++) {
			gp.lineTo((float) (r[i] * Math.cos(phi[i]+angleShift)),
					(float) (r[i] * Math.sin(phi[i]+angleShift)));
		}
		gp.closePath();
		g2D.draw(gp.createTransformedShape(at));
		if (marks[0] > 0) {
			drawMark(g2D, at, marks[0], angleShift, markReversed);
			if (marks[1] > 0)
				drawMark(g2D, at, marks[1], angleShift, markReversed);
		}
	}

	public void draw(Graphics2D g2D, double angleShift) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(
			(float)(r[0] * Math.cos(phi[0]+angleShift)),
			(float)(r[0] * Math.sin(phi[0]+angleShift)));
			for (int i = 1; i < n; i++) {
			gp.lineTo((float) (r[i] * Math.cos(phi[i]+angleShift)),
					(float) (r[i] * Math.sin(phi[i]+angleShift)));
		}
		gp.closePath();
		g2D.draw(gp);
	}
	
	/**
	 * The direction at point k is the chord between its neighbours, wrapping to the other end at
	 * the first and last index. asin covers only -pi/2 to pi/2, so a negative deltaX mirrors alpha
	 * into the left half: deltaX -1 and deltaY 0 give asin 0 and then alpha pi. The tip sits half
	 * a length ahead of the point, and the two legs leave it at alpha plus and minus 2.90 radians,
	 * so they point backward.
	 */
	private void drawMark(Graphics2D g2D, AffineTransform at, int k, double angleShift, boolean markReversed) {
		double rHigh = (k < n-1) ? r[k+1] : r[0];
		double rLow = (k>0) ? r[k-1] : r[n-1];
		double phiHigh = ((k<n-1) ? phi[k+1] : phi[0]) + angleShift;
		double phiLow = ((k>0) ? phi[k-1] : phi[n-1]) + angleShift;
		double deltaX = rHigh * Math.cos(phiHigh) - rLow * Math.cos(phiLow);
		double deltaY = rHigh * Math.sin(phiHigh) - rLow * Math.sin(phiLow);
		double x = r[k] * Math.cos(phi[k]+angleShift);
		double y = r[k] * Math.sin(phi[k]+angleShift);

		GeneralPath tri = new GeneralPath();
		double totalLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double alpha = (totalLength > 0) ? Math.asin(deltaY / totalLength) : 0;
		if (deltaX < 0) alpha = Math.PI - alpha;
		if (markReversed) alpha -= Math.PI;
		float length = markLength;
		double beta = 2.90;	
		double xPoint = x + 0.5*length*Math.cos(alpha);
		double yPoint = y + 0.5*length*Math.sin(alpha);
		tri.moveTo((float)(xPoint + length*Math.cos(alpha+beta)), (float)(yPoint + length*Math.sin(alpha+beta)));
		tri.lineTo((float)xPoint, (float)yPoint);
		tri.lineTo((float)(xPoint + length*Math.cos(alpha-beta)), (float)(yPoint + length*Math.sin(alpha-beta)));
		g2D.fill(at.createTransformedShape(tri));
	}

}
