/*
 * Follows contours of equal A through the regions of a Field01 and records each as a FieldLine2. A
 * trace moves one region outward at each outer border and one inward at each inner border. When it
 * leaves a starting border outward, the trace marks that line as found there so it is not traced
 * again. For fields with several harmonics, the A = 0 line is walked first to place the starting
 * points. The finished lines are drawn at every multiple of pi/p, and odd shifts get reversed
 * marks.
 */
package mjh.fields;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

/**
 * This class takes a Field01 object and creates and plots fieldlines.
 * It finds the field lines by starting on a border
 * and then finding next points using the NextPointFinder01 object.
 */
public class FieldPlot01 {
	private Field01 field;
	private NextPointFinder01 nextPointFinder;
	private FieldLine2[] fieldLines;
	private int[] startingBorders = null;
	private int nStartingBorders;
	private Region01[] regions;
	private Border01[] borders;
	
	private boolean sinusoidal;
	
	private float markLength = 0.015f;
	private boolean marksOnCircle;
	private double[] markRadii;
	private PointPolar oldMarkPoint;
	private ArrayList<Mark01> marksList = null;

	/**
	 * Constructor for fieldPlot with the given starting borders.
	 */
	public FieldPlot01(Field01 field, int[] startingBorders) {
		this(field);
		this.startingBorders = startingBorders;
		nStartingBorders = startingBorders.length;

	}

	/**
	 * Constructor for fieldPlot
	 */
	public FieldPlot01(Field01 field) {
		this.field = field;
		regions = field.getRegions();
		borders = field.getBorders();
		System.out.println("FieldPlot01, 33: regions: " + regions);
		if (field.getH().length == 1) sinusoidal = true;
			else sinusoidal = false;
	}
	
	/**
	 * Call this before create, which collects circle marks only when this flag is set.
	 */
	public void setMarkRadii(double[] markRadii) {
		marksOnCircle = true;
		this.markRadii = markRadii;
	}
	
	public void setMarkLength(float markLength) {
			this.markLength = markLength;
	}

	/**
	 * @param deltaA The difference parameter of the
	 * field lines. (This is the difference in A of which the
	 * field lines start on the one excitation.)
	 * @param deltaLine The length element that is used
	 * to track the field lines with.
	 */
	public void create(
		double deltaA,
		double deltaLine) throws Exception {
		// Without explicit starting borders, every border from 0 to nRegions-2 is used.
		if (startingBorders == null) {
			nStartingBorders = regions.length-1;
			startingBorders = new int[nStartingBorders];
			for (int i=0; i<nStartingBorders; i++) startingBorders[i]=i;
		}
		nextPointFinder = new NextPointFinder01(field, deltaLine);
		double rEInv = regions[regions.length-1].getREInv();
		nextPointFinder.setREInv(rEInv);
		
		// With a single harmonic, each border lays out its own lines from deltaA; otherwise
		// setPhiZero places them by walking the A = 0 line.
		if (sinusoidal) {
			for (
					int iStartingBorder = 0;
					iStartingBorder < nStartingBorders;
					iStartingBorder++) {
				int iBorder = startingBorders[iStartingBorder];
				borders[iBorder].setLinesSinusoidal(deltaA);
			}
		} else setPhiZero(deltaA);

		ArrayList<FieldLine2> fieldLinesList = new ArrayList<>();
		if (marksOnCircle) marksList = new ArrayList<>();
		for (
				int iStartingBorder = 0;
				iStartingBorder < nStartingBorders;
				iStartingBorder++) {
			int iBorder = startingBorders[iStartingBorder];
			int nLines = borders[iBorder].getNLines();
			for (int iLine = 0; iLine < nLines; iLine++) {
				if (!borders[iBorder].getFieldLineFound()[iLine]) { // Field line not yet found on border
					FieldPoint startingPoint = borders[iBorder].getStartingPoint(iLine);
					double ALine = startingPoint.getA();
					FieldLine2 fieldLine = new FieldLine2();
					fieldLine.setMarkLength(markLength);
					fieldLine.append(startingPoint);
					if (marksOnCircle) processFieldPointForMarksOnCircle(startingPoint, true);
					nextPointFinder.setALine(ALine);
					double rStartingPoint = startingPoint.getR();
					int region = field.determineRegion(startingPoint);
					boolean stop = false;
					PointPolar nextPoint = startingPoint;
					int nSteps = 0;
					boolean startingRFound = false;
					boolean onBorder = true;
					// A line that needs 350 steps throws instead of returning a partial trace.
					int nStepsMax = 350;
					while (!stop && nSteps < nStepsMax) {
						if (++nSteps == nStepsMax) {
							throw new Exception("FieldPlot01: nSteps == nStepsMax");
						}
						nextPoint = nextPointFinder.find(region, nextPoint, onBorder);
						onBorder = false;
						if (nextPoint == null) {
							stop = true;
							throw new Exception("FieldPlot01: stop =true");
						} else {
							fieldLine.append(nextPoint);
							if (marksOnCircle) processFieldPointForMarksOnCircle(nextPoint, false);
							boolean outerBorderReached = nextPointFinder.getOuterBorderReached();
							// On an outward crossing, if the current region index is a starting
							// border, this line is marked found there: by index for sinusoidal
							// fields and by the crossing angle otherwise. The region then
							// advances; an inward crossing steps it back.
							if (outerBorderReached || nextPointFinder.getInnerBorderReached()) {
								if (outerBorderReached) {
									for (int i = 0; i < nStartingBorders; i++) {
										if (startingBorders[i] == region) {
											if (sinusoidal)
												borders[startingBorders[i]]
												.setFieldLineFoundTrue(iLine);
											else borders[startingBorders[i]]
												.setFieldLineFoundTrue(nextPoint.getPhi());
										}
									}
									region++;
								}
								else region--;
								onBorder = true;
								// Crossings are compared with the starting radius by exact
								// equality, and the second such crossing ends the trace.
								if (rStartingPoint == nextPoint.getR()) {
									if (startingRFound) stop = true;
									else startingRFound = true;
								}
							}
						}
					}
					fieldLine.setMarksOnExtremeR();
					fieldLinesList.add(fieldLine);
				} // if fieldline not found, end of outerLoop
			} // for ilines
		} // iborder

		// convert arraylist to array
		fieldLines = fieldLinesList.toArray(new FieldLine2[0]);
	}
	
	/**
	 * Interpolates phi linearly where the segment from the previous point crosses each mark
	 * radius; the half-open tests count a point lying on a radius only once. Example: a previous r
	 * of 0.9, a new r of 1.1 and a mark at 1.0 give a fraction of 0.5 and the midway angle. The
	 * mark's direction is the segment's Cartesian angle.
	 */
	private void processFieldPointForMarksOnCircle(PointPolar point, boolean firstPoint) {
		if (! firstPoint) {
			double markRadius, radius, oldRadius, phi, oldPhi, fraction;
			for (int i=0; i<markRadii.length; i++) {
				markRadius = markRadii[i];
				radius = point.getR();
				oldRadius = oldMarkPoint.getR();
				oldPhi = oldMarkPoint.getPhi();
				if (oldRadius <= markRadius && markRadius < radius || radius < markRadius && markRadius <= oldRadius) {
					fraction = (markRadius-oldRadius)/(radius-oldRadius);
					phi = oldPhi + fraction*(point.getPhi()-oldPhi);
					marksList.add(new Mark01(markRadius, phi, 
							Math.atan2(point.getY()-oldMarkPoint.getY(), point.getX()-oldMarkPoint.getX()), markLength));
				}
			}
		}
		// The first point of a line only seeds oldMarkPoint.
		oldMarkPoint = point;
	}
	
	/**
	 * Follows the A = 0 line outward from the angle that findPhiZero gives on the first starting
	 * border, whose lines are laid out around that angle right away. Each time the walk leaves a
	 * region whose index is the next starting border, lines there are laid out around the crossing
	 * angle. The walk stops once the region passes the last starting border.
	 */
	private void setPhiZero(double deltaA) throws Exception {
		int iStartingBorder=0;
		int region = startingBorders[0];
		double phi = borders[region].findPhiZero();
		double deltaPhi = 0.0025;
		borders[region].setLinesNonSinusoidal(deltaA, phi, deltaPhi);
		FieldPoint startPoint = new FieldPoint(borders[region].getR(), phi, 0);
		nextPointFinder.setALine(0);
		double rStartingPoint = startPoint.getR();
		region++; iStartingBorder++;
		boolean stop1 = false;
		PointPolar nextPoint1 = startPoint;
		int nSteps1 = 0;
		boolean onBorder1 = true;
		int nStepsMax = 550;
		while (! stop1 && nSteps1 < nStepsMax) {
			if (++nSteps1 == nStepsMax) {
				throw new
						Exception("FieldPlot01: nSteps1 == nStepsMax");
			}
			nextPoint1 =
					nextPointFinder.find(
							region, nextPoint1, onBorder1);
			onBorder1 = false;
			if (nextPoint1 == null) {
				stop1 = true;
				throw new Exception("FieldPlot01: stop = true");
			}
			else  {
				boolean outerBorderReached = nextPointFinder.getOuterBorderReached();
				if (outerBorderReached) {
					phi=nextPoint1.getPhi();
					if (region == startingBorders[iStartingBorder]) {
					borders[region].setLinesNonSinusoidal(deltaA, phi, deltaPhi);
					iStartingBorder++;
					}
					region++;
				}
			}
			onBorder1 = true;
			if (region == startingBorders[startingBorders.length-1]+1) stop1 = true;
		}
	}
	
	/**
	 * Draws every line at shifts 2m*pi/p with normal marks and (2m+1)*pi/p with reversed marks,
	 * for m from 0 to p-1. Example: p = 2 gives shifts 0, pi/2, pi and 3pi/2, covering the full
	 * circle.
	 */
	public void drawFieldLines(Graphics2D g2D, AffineTransform at) {
		int p = field.getP();
		double poleAngle = Math.PI/p;
		for (int m = 0; m<p; m++) {
			for (int n = 0; n < fieldLines.length; n++) {
				fieldLines[n].draw(g2D, at, 2*m*poleAngle, false);
				fieldLines[n].draw(g2D, at, (2*m + 1)*poleAngle, true);
			}
		}

	}
	
	
	public void drawFieldLines(Graphics2D g2D) {
		drawFieldLines(g2D, 0);
	}
	
	/**
	 * This variant draws no arrowheads on the lines. Only circle marks are drawn, at the same
	 * shifts, and only when setMarkRadii was called before create.
	 */
	public void drawFieldLines(Graphics2D g2D, double angleShift) {
		int p = field.getP();
		double poleAngle = Math.PI/p;
		for (int m = 0; m<p; m++) {
			for (int n = 0; n < fieldLines.length; n++) {
				fieldLines[n].draw(g2D, 2*m*poleAngle + angleShift);
				fieldLines[n].draw(g2D, (2*m + 1)*poleAngle + angleShift);
			}
		}
		if (marksOnCircle) {
			Mark01 mark;
			for (int i=0; i<marksList.size(); i++) {
				mark = marksList.get(i);
				for (int m = 0; m<p; m++) {
					mark.draw(g2D, 2*m*poleAngle + angleShift, false);
					mark.draw(g2D, (2*m + 1)*poleAngle + angleShift, true);
				}
			}
		}
		
	}

	public void createAndDrawSinusoidalFieldLines(
		double deltaA,
		double deltaLine,
		Graphics2D g2D) throws Exception {
			
		// create must run before drawing, because fieldLines is only set there.
		create(deltaA, deltaLine);
		drawFieldLines(g2D);
	} 
	
	public void createAndDrawSinusoidalFieldLines(
		double deltaA,
		double deltaLine,
		Graphics2D g2D,
		AffineTransform at) throws Exception {
			
		create(deltaA, deltaLine);
		drawFieldLines(g2D, at);
	}
}
