package mjh.fields;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A paint that fades from colorMax, in the direction of pointMax seen from center, to colorBorder
 * at the angle <code>angle</code> away from it, as a cosine (squared if asked); colorBorder
 * beyond. The points are in device space.
 */
public class SinusGradientPaint implements Paint {
	private Point2D center;
	private double directionMax;
	private Color colorMax;
	private double angle;
	private Color colorBorder;
	private boolean squared;

	public SinusGradientPaint(Point2D center, Point2D pointMax, Color colorMax, double angle,
			Color colorBorder, boolean squared) {
		this.center = center;
		directionMax = Math.atan2(pointMax.getY() - center.getY(), pointMax.getX() - center.getX());
		this.colorMax = colorMax;
		this.angle = angle;
		this.colorBorder = colorBorder;
		this.squared = squared;
	}

	/**
	 * The colour of the pixel whose centre lies at (x, y).
	 */
	private Color colorAt(double x, double y) {
		double theta = Math.IEEEremainder(
				Math.atan2(y - center.getY(), x - center.getX()) - directionMax, 2*Math.PI);
		if (Math.abs(theta) > angle) return colorBorder;
		double f = Math.cos(theta*(Math.PI/2)/angle);
		if (squared) f = f*f;
		return FieldUtilities.newColor(colorMax, colorBorder, f);
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		return new PaintContext() {
			public void dispose() { }

			public ColorModel getColorModel() {
				return ColorModel.getRGBdefault();
			}

			public Raster getRaster(int x, int y, int w, int h) {
				WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
				int[] pixels = new int[w*h];
				for (int j = 0; j < h; j++)
					for (int i = 0; i < w; i++)
						pixels[j*w + i] = colorAt(x + i + 0.5, y + j + 0.5).getRGB();
				raster.setDataElements(0, 0, w, h, pixels);
				return raster;
			}
		};
	}

	public int getTransparency() {
		return Transparency.OPAQUE;
	}
}
