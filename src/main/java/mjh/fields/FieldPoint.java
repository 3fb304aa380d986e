/*
 * A polar point that also carries the value A, which field-line tracing compares with ALine;
 * getPointPolar returns a new point without it.
 */
package mjh.fields;

public class FieldPoint
	extends PointPolar {
	private double A;

	public FieldPoint() {
		super();
	}
	
	public FieldPoint(double r, double phi, double A) {
		super(r, phi);
		this.A=A;
		}
		
	public FieldPoint(PointPolar point, double A) {
		super(point);
		this.A=A;
		}
	
	public void setA(double A) { this.A = A; }
	public double getA() { return A; }

	
	public PointPolar getPointPolar() {
		return new PointPolar(r, phi);
	}
	
}
