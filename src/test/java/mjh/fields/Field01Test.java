/*
 * JUnit tests of the field solver and its plots. Each test builds a three-region machine, sets
 * coefficients on its borders, solves, and then checks the fields, sectors, region parameters,
 * traced field lines or drawn density colours. Private fields of the plot are read by reflection
 * to inspect the traced lines and marks. Each test builds its own field, so no state carries from
 * one test to another.
 */
package mjh.fields;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class Field01Test {

    /**
     * Border radii: machine passes their reciprocals to the regions, and the checks below probe
     * the fields at the same radii.
     */
    private static final double R_R = 49.5, R_SI = 63, R_SE = 81;
    /**
     * The vacuum permeability, 4π·10⁻⁷, which scales the expected B values.
     */
    private static final double MU0 = 4e-7 * Math.PI;

    /** MRootPane's machine: rotor, air gap and stator, iron inside and outside the gap. */
    private static Field01 machine(int[] h) throws Exception {
        // Regions are added in index order before createSurfaceCurrentDensities; calling that
        // earlier throws, as a later test checks.
        Field01 field = new Field01(3, h, 1.0, 0);
        field.add(new Region01(0, 1 / R_R, 0.));
        field.add(new Region01(1, 1 / R_SI, 1.));
        field.add(new Region01(2, 1 / R_SE, 0.));
        field.createSurfaceCurrentDensities();
        return field;
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, so the named
     * field must be declared there.
     */
    private static Object get(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * A closed line ends where it starts: the first and last radius must agree to 1e-9, and the
     * first and last angle to tolerance, which is 1e-9 for one harmonic and 0.005 for two.
     */
    private static void assertClosed(FieldLine2 line, double tolerance) {
        int n = line.getN();
        assertEquals(line.getr()[0], line.getr()[n - 1], 1e-9);
        assertEquals(line.getphi()[0], line.getphi()[n - 1], tolerance);
    }

    @Test
    void surfaceCurrentsJumpHPhiAndKeepAContinuous() throws Exception {
        Field01 field = machine(new int[]{1});
        Border01[] borders = field.getBorders();
        // These two settings drive the checks below: 1.0 on border 1 shows as -MU0 in the first
        // component at R_SI, and 0.5 on border 0 as 0.5·MU0 in the second component at R_R.
        borders[1].setK(0, 1.0, 0);
        borders[0].setK(0, 0.5, 1);
        field.solve();
        Region01[] regions = field.getRegions();
        // H is zero in the iron, so just inside border 1 and just outside border 0 mu0·H = ±mu0·K.
        assertArrayEquals(new double[]{-MU0, 0}, regions[1].getBPhiComponents(0, R_SI), 1e-6 * MU0);
        assertArrayEquals(new double[]{0, 0.5 * MU0}, regions[1].getBPhiComponents(0, R_R), 1e-6 * MU0);
        // A must agree on both sides of each border to 1e-15.
        assertArrayEquals(regions[0].getAComponents(0, R_R), regions[1].getAComponents(0, R_R), 1e-15);
        assertArrayEquals(regions[1].getAComponents(0, R_SI), regions[2].getAComponents(0, R_SI), 1e-15);
        assertEquals(3.35e-4, regions[1].getAComponents(0, R_SI)[0], 0.01e-4);
    }

    @Test
    void sectorIsTheFortyFiveDegreeStepOfTheFieldDirection() throws Exception {
        Field01 field = machine(new int[]{1});
        field.getBorders()[1].setK(0, 1.0, 0);
        field.getBorders()[0].setK(0, 0.5, 1);
        field.solve();
        Region01 gap = field.getRegions()[1];
        // Mid-radius of the gap: (49.5 + 63) / 2 = 56.25.
        double r = (R_R + R_SI) / 2;
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 360; i++) {
            // The half-degree offset samples each of the 360 degrees strictly inside it.
            double phi = Math.toRadians(i + 0.5);
            double[] b = gap.getBRAndBPhi(r, phi);
            double direction = Math.atan2(b[1], b[0]);
            // atan2 returns values in (-π, π]; adding 2π maps them to [0, 2π), so the division
            // gives sectors 0 to 7. For example, a direction of 100° is 1.745 rad, and 1.745 /
            // 0.785 ≈ 2.22 gives sector 2.
            if (direction < 0) direction += 2 * Math.PI;
            int expected = (int) (direction / (Math.PI / 4));
            assertEquals(expected, gap.getSector(new PointPolar(r, phi)), "phi " + i);
            seen[expected] = true;
        }
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true, true}, seen);
    }

    @Test
    void parametersFollowRadiusAndLengthSetAfterTheyWereComputed() throws Exception {
        Region01 region = new Region01(0, 1.0, 1.0);
        region.setH(new int[]{2});
        region.setL(1.0);
        region.setRI(0.5);
        // Reading getK before RI changes proves the value is recomputed afterwards rather than
        // kept from the first call.
        region.getK();
        region.setRI(0.25);
        // beta = (rI/rE)^2
        assertEquals(2 * 0.0625 / (1 + 0.0625 * 0.0625), region.getK()[0], 1e-12);
        double r0 = region.getR0()[0];
        // Doubling L must halve the first R0 value.
        region.setL(2.0);
        assertEquals(r0 / 2, region.getR0()[0], 1e-9 * r0);
    }

    @Test
    void rejectsFewerThanTwoRegionsAndDensitiesBeforeAllRegions() throws Exception {
        assertThrows(Exception.class, () -> new Field01(1, new int[]{1}, 1.0, 0));
        Field01 field = new Field01(3, new int[]{1}, 1.0, 0);
        field.add(new Region01(0, 1 / R_R, 0.));
        // Only one of the three regions is added, so creating the densities must throw.
        assertThrows(Exception.class, field::createSurfaceCurrentDensities);
    }

    @Test
    void oneHarmonicGivesClosedLinesMarkedOnTheMarkCircle() throws Exception {
        Field01 field = machine(new int[]{1});
        field.getBorders()[1].setK(0, 1.0, 0);
        field.solve();
        FieldPlot01 plot = new FieldPlot01(field, new int[]{1});
        double markRadius = (R_R + R_SI) / 2;
        plot.setMarkRadii(new double[]{markRadius});
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = image.createGraphics();
        plot.createAndDrawSinusoidalFieldLines(5.5e-5, 5, g2D,
                new AffineTransform(1, 0, 0, -1, 100, 100));
        FieldLine2[] lines = (FieldLine2[]) get(plot, "fieldLines");
        // One harmonic must give 6 lines and 12 marks, all on the mark circle.
        assertEquals(6, lines.length);
        for (FieldLine2 line : lines) {
            assertClosed(line, 1e-9);
        }
        List<?> marks = (List<?>) get(plot, "marksList");
        assertEquals(12, marks.size());
        for (Object mark : marks) {
            assertEquals(markRadius, ((Mark01) mark).getR(), 1e-9);
        }
        // Each line and its copy for the other pole cross the y axis twice.
        int crossings = 0;
        for (int y = 0; y < 200; y++) {
            // Counts non-black pixels down column x = 100, which is the y axis under the
            // transform.
            crossings += (image.getRGB(100, y) == Color.black.getRGB()) ? 0 : 1;
        }
        assertTrue(crossings >= 24, "" + crossings);
    }

    @Test
    void severalHarmonicsTraceEachLineOnceFromTheDefaultBorders() throws Exception {
        Field01 field = machine(new int[]{1, 3});
        Border01[] borders = field.getBorders();
        borders[1].setK(0, 1.0, 0);
        borders[1].setK(1, 0.3, 0);
        borders[0].setK(0, 0.5, 1);
        field.solve();
        FieldPlot01 plot = new FieldPlot01(field);
        plot.create(5.5e-5, 5);
        FieldLine2[] lines = (FieldLine2[]) get(plot, "fieldLines");
        assertTrue(lines.length > 3);
        // Every line from border 0 crosses border 1, so none is traced again from there.
        assertEquals(borders[0].getNLines(), lines.length);
        assertEquals(borders[0].getNLines(), borders[1].getNLines());
        // Every line must have been found again at border 1.
        for (boolean found : borders[1].getFieldLineFound()) {
            assertTrue(found);
        }
        for (FieldLine2 line : lines) {
            assertClosed(line, 0.005);
        }
    }

    @Test
    void densitiesAreRedTowardTheMaximumAndBlueOpposite() {
        // The transform scales by 40, puts the origin at (50, 50) and does not flip y, so positive
        // y is downward.
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // The maximum of JAlpha lies at phi = pi/2, which this transform puts below the centre.
        FieldUtilities.drawDensities(1, Color.white, false, 1.0, 1.0, 0.0, 0.5, 1.0,
                image.createGraphics(), new AffineTransform(40, 0, 0, 40, 50, 50));
        // (50, 80) lies 30 px below the centre, and (50, 19) lies 31 px above it.
        assertEquals(Color.red, new Color(image.getRGB(50, 80)));
        assertEquals(Color.blue, new Color(image.getRGB(50, 19)));
        // 45 degrees from the maximum the cosine gives 0.707 of red.
        assertEquals(new Color(255, 74, 74), new Color(image.getRGB(71, 71)));
        // The centre pixel stays black.
        assertEquals(new Color(0, 0, 0), new Color(image.getRGB(50, 50)));
    }
}
