/*
 * Animates three sinusoidal phase currents, 120 degrees apart, and how their vectors add up to one
 * vector turning at constant length. The image is split into three bands: one pulsating arrow per
 * phase a, b and c in the upper band, the sum arrow or a computed field-line plot in the middle
 * band, and the current-versus-time curves in the lower band. The overridden hooks split the work:
 * firstInitializations sets sizes and colors, initGeneralAfterSetVisible builds shapes and solves
 * the field, processSize and processColors rebuild transforms and arrows, and initChosenAnimation
 * sets five display flags from the selected toggle. The drawing methods share the current sample
 * values through fields.
 */
package zendaria;

import atp.MHotEqn;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

import mjh.edu.MAnimationRootPane02;
import mjh.fields.Border01;
import mjh.fields.Field01;
import mjh.fields.FieldPlot01;
import mjh.fields.Region01;
import mjh.graphics.MArrow02;
import mjh.util.Debug;
import mjh.util.swing.MGridBagPanel;
import mjh.util.swing.MTogglePanel;

public class MRootPane extends MAnimationRootPane02 {

    //eigen instellingen: afmetingen etc.
    private int wBasicInitial = 220;
    /**
     * Band heights at resize factor 1: upper band for the phase arrows, middle for the sum or
     * field, lower for the current curves; their total of 550 is the initial image height.
     */
    private int hUpperInitial = 180;
    private int hMiddleInitial = 250;
    private int hLowerInitial = 120;
    /**
     * Scaled copies recomputed in processSize as initial value times resizeFactor, truncated to
     * int.
     */
    private int wBasic;
    private int hUpper;
    private int hMiddle;
    private int hLower;

    /**
     * atI places the current plot, atA, atB and atC the three phase origins and atSum the sum
     * origin; each one negates y so positive values point up.
     */
    private AffineTransform atI, atA, atB, atC, atSum;

    //eigen instellingen: kleuren
    private Color colorA = Color.red;
    private Color colorC = Color.blue;
    private Color colorLeft = Color.green;
    private Color colorRight = Color.cyan;
    private Color colorSum = Color.green;
    private Color colorAxis = new Color(128, 128, 128);

    /**
     * Display flags set together by initChosenAnimation and read by all three drawing methods.
     */
    private boolean phaseB, phaseC, rotatingArrows, showSum, showField;
    private Ellipse2D circle;
    private Line2D lineX, lineY;
    /**
     * Peak length of one phase arrow: 180 / 2 = 90 (integer division, exact here); the circle
     * radius follows as 0.5 * 90 + 5 = 50, the cross lines reach 60 and the axis arrows 102.
     */
    private float basicArrowLength = hUpperInitial / 2;
    private double radius = 0.5 * basicArrowLength + 5;
    private double lineLength = radius + 10;
    private double axisLength = basicArrowLength + 12;
    private float rDot = 3;

    private MArrow02 arrowA, arrowB, arrowC,
            arrowLeft, arrowSum, arrowRight;
    /**
     * Used with 0.5 to form the unit directions (-1/2, ±√3/2) of the b and c axes at 120 and 240
     * degrees.
     */
    private double sqrt3 = Math.sqrt(3);
    private BasicStroke strokeArrow = new BasicStroke(2.5f);
    private BasicStroke strokeAxis;
    /**
     * amplitude = 120 / 2.4 = 50 plot units; yMax leaves 20 extra above the peak for the current
     * labels, and xMax = 2.6 * 220 = 572 is the time-axis width covered by one full
     * timingFraction.
     */
    private float amplitude = hLowerInitial / 2.4f;
    private float yMax = amplitude + 20f;
    private float yMin = -amplitude;
    private float xMin = 0f;
    private float xMax = 2.6f * wBasicInitial;
    private int nMax = 80;
    private float pi = (float) Math.PI;
    /**
     * Current sample for this frame plus the previous point; the Old values are where the next
     * curve segment in drawOnBasicImage starts.
     */
    private float xOld, yAOld, yBOld, yCOld,
            x, cosA, cosB, cosC, yA, yB, yC;

    //machine properties
    private double r_se = 0.45 * hUpperInitial; //outer radius stator
    /**
     * Radii scaled from the upper band height: 81, 63 and 49.5 at the initial size; they set the
     * field regions and the mark radius.
     */
    private double r_si = 0.35 * hUpperInitial; //inner radius stator
    private double r_r = 0.275 * hUpperInitial; //radius rotor

    //field visualisation parameters
    private FieldPlot01 fieldPlot01;
    /**
     * Step sizes passed to fieldPlot01.create when the field lines are built.
     */
    private double deltaA = 5.5e-5;
    private double deltaL = 5;
    /**
     * Filled by initGeneralAfterSetVisible; drawBasicImage uses entries 0 and 2.
     */
    private Region01[] regions;

    @Override
    protected void firstInitializations() {
        super.firstInitializations();
        title = "RotatingThreePhases02";
        propertiesFileString = "ZendaRia.txt";
        parameterInfo = new String[][]{
                    {"background", "String", "background color"},
                    {"menuBar", "boolean", "show a menu bar"}};
        String s1 = "animations.example";
        aboutString = "Jan Jansen<br>"
                + "2006-10-08<br>"
                + "<a href=http://" + s1 + ">" + s1 + "</a>";
        aboutTitle = "Elektrische Omzettingen";
        //initial image width and height
        initialImageWidth = 3 * wBasicInitial;
        // Three columns of wBasic for a, b and c, and the three bands stacked: 660 by 550 at the
        // initial sizes.
        initialImageHeight = hUpperInitial + hMiddleInitial + hLowerInitial;
        //initial frame width and height
        frameWidth = 800;
        frameHeight = 600;
        speedSliderOrientation = JSlider.VERTICAL;
        durationDefault = 50000;
        // The slow duration is twice the default.
        durationSlow = 100000;
        //initial colors
        colors.put("colorB", new Color(153, 153, 0));
        // colorB lives in the colors map rather than a field, so processExternalParameters can
        // override it.
        colors.put("machine", new Color(216, 179, 150, 255));
    }

    @Override
    protected void processExternalParameters(Properties properties) {
        super.processExternalParameters(properties);
        // The current map entry is the default, so a missing key keeps the color set in
        // firstInitializations.
        colors.put("colorB",
                getColor(properties, "colorB", colors.get("colorB")));
    }

    @Override
    protected void initGeneralAfterSetVisible() {
        super.initGeneralAfterSetVisible();

        //general initializations
        circle = new Ellipse2D.Double(-radius, -radius,
                2 * radius, 2 * radius);
        // Shapes are centered on the origin so that each affine transform places them at its
        // column or band center.
        lineX = new Line2D.Double(-lineLength, 0, lineLength, 0);
        lineY = new Line2D.Double(0, -lineLength, 0, lineLength);
        // The inherited stroke is kept so drawForTimingFraction can switch back to it after
        // drawing arrows with strokeArrow.
        strokeAxis = stroke;

        //field visualisation
        Field01 field01 = null;
        // If either try block throws, handleException shows the trace and exits, so field01 is
        // non-null on the lines after it.
        try {
            field01 = new Field01(3, new int[]{1}, 1.0, 0);
            // Regions 0 to 2 are built from the inverse rotor, inner stator and outer stator
            // radii; only region 1 gets 1 as its third argument.
            field01.add(new Region01(0, 1 / r_r, 0.));
            field01.add(new Region01(1, 1 / r_si, 1.));
            field01.add(new Region01(2, 1 / r_se, 0.));
            field01.createSurfaceCurrentDensities();
        } catch (Exception e) {
            handleException(e);
        }
        Border01[] borders = field01.getBorders();
        regions = field01.getRegions();
        fieldPlot01 = new FieldPlot01(field01, new int[]{1});
        fieldPlot01.setMarkLength(10f);
        // One mark radius, midway between rotor and inner stator: (49.5 + 63) / 2 = 56.25.
        fieldPlot01.setMarkRadii(new double[]{(r_r + r_si) / 2});
        // The border value is set after the surface current densities exist and before solve, and
        // the plot lines are created only from the solved field.
        borders[1].setK(0, 1.0, 0);
        field01.solve();
        try {
            fieldPlot01.create(deltaA, deltaL);
        } catch (Exception e) {
            handleException(e);
        }

    }

    @Override
    protected void processSize() {
        //size components
        wBasic = (int) (wBasicInitial * resizeFactor);
        // Every size scales from its initial value; the int cast truncates, e.g. 220 * 1.5 = 330.
        hUpper = (int) (hUpperInitial * resizeFactor);
        hMiddle = (int) (hMiddleInitial * resizeFactor);
        hLower = (int) (hLowerInitial * resizeFactor);
        // Arguments are m00, m10, m01, m11, m02, m12: scale by resizeFactor, negate y, then
        // translate; atI puts the time-axis origin at one fifteenth of the image width and the
        // middle of the lower band.
        atI = new AffineTransform(resizeFactor, 0.0, 0.0, //m00, m10, m01
                -resizeFactor, imageWidth / 15.0, hUpper + hMiddle + hLower / 2.0);
        // Phase origins sit at the centers of the three wBasic columns in the upper band: (110,
        // 90), (330, 90) and (550, 90) at factor 1.
        atA = new AffineTransform(resizeFactor, 0.0, 0.0, //m00, m10, m01
                -resizeFactor, .5 * wBasic, hUpper / 2d);
        atB = new AffineTransform(resizeFactor, 0.0, 0.0, //m00, m10, m01
                -resizeFactor, 1.5 * wBasic, hUpper / 2d);
        atC = new AffineTransform(resizeFactor, 0.0, 0.0, //m00, m10, m01
                -resizeFactor, 2.5 * wBasic, hUpper / 2d);
        // Sum origin in the middle column, 10 units above the middle band center: y = 180 + 125 -
        // 10 = 295 at factor 1.
        atSum = new AffineTransform(resizeFactor, 0.0, 0.0, //m00, m10, m01
                -resizeFactor, 1.5 * wBasic, hUpper + hMiddle / 2d - 10);
    }

    @Override
    protected void processColors() {
        //color components
        arrowA = new MArrow02(0, 0, 0, 0, colorA, MArrow02.HORIZONTAL);
        // Arrows are created with all-zero coordinates and get their values per frame; arrowA uses
        // HORIZONTAL since phase a stays on the x axis, and colorB is read from the map here, so a
        // changed entry shows only after this method runs again.
        arrowB = new MArrow02(0, 0, 0, 0, colors.get("colorB"),
                MArrow02.GENERAL);
        arrowC = new MArrow02(0, 0, 0, 0, colorC, MArrow02.GENERAL);
        arrowLeft = new MArrow02(0, 0, 0, 0, colorLeft, MArrow02.GENERAL);
        arrowRight = new MArrow02(0, 0, 0, 0, colorRight, MArrow02.GENERAL);
        arrowSum = new MArrow02(0, 0, 0, 0, colorSum, MArrow02.GENERAL);
    }

    @Override
    protected void initChosenAnimation() {
        // Each choice sets all five flags; the strings must equal those in initComponents, and an
        // unmatched string leaves the previous flags in place.
        chosenButtonString = selectAnimationPanel.getSelectionString();
        if (chosenButtonString.equals("phase a")) {
            phaseB = false;
            phaseC = false;
            rotatingArrows = false;
            showSum = false;
            showField = false;
        } else if (chosenButtonString.equals("a and b")) {
            phaseB = true;
            phaseC = false;
            rotatingArrows = false;
            showSum = false;
            showField = false;
        } else if (chosenButtonString.equals("a and b rotating")) {
            phaseB = true;
            phaseC = false;
            rotatingArrows = true;
            showSum = false;
            showField = false;
        } else if (chosenButtonString.equals("3 phases")) {
            phaseB = true;
            phaseC = true;
            rotatingArrows = true;
            showSum = true;
            showField = false;
        } else if (chosenButtonString.equals("direct sum")) {
            // Shows the phase arrows moved to the sum origin instead of the rotating halves.
            phaseB = true;
            phaseC = true;
            rotatingArrows = false;
            showSum = true;
            showField = false;
        } else if (chosenButtonString.equals("show field")) {
            // Hides the sum circle but still draws the sum arrow, over the machine cylinders and
            // field lines.
            phaseB = true;
            phaseC = true;
            rotatingArrows = true;
            showSum = false;
            showField = true;
        }
    }

    @Override
    protected void drawBasicImage(Graphics2D g2D) {

        //arrows in 3 different phases
        g2D.setTransform(atA);
        // Static background: each phase gets its axis arrow, circle and cross lines, with the axis
        // along that phase's unit direction at 0, 120 or 240 degrees, scaled by axisLength 102.
        MArrow02.draw(0, 0, axisLength, 0, colorAxis, MArrow02.HORIZONTAL, g2D);
        g2D.setPaint(colorAxis);
        g2D.setStroke(strokeAxis);
        g2D.draw(circle);
        g2D.draw(lineX);
        g2D.draw(lineY);
        MHotEqn.draw("\\mbox{a}", fontSize, colorA, g2D, axisLength, 0,
                MHotEqn.LEFT, MHotEqn.UPPER);

        g2D.setTransform(atB);
        MArrow02.draw(0, 0, -0.5 * axisLength, 0.5 * sqrt3 * axisLength, colorAxis,
                MArrow02.GENERAL, g2D);
        g2D.draw(circle);
        g2D.draw(lineX);
        g2D.draw(lineY);
        // The b and c labels sit 5 units left of their axis tips and are right-aligned, keeping
        // the text clear of the arrowhead.
        MHotEqn.draw("\\mbox{b}", fontSize, colors.get("colorB"), g2D, -0.5 * axisLength - 5, 0.5 * sqrt3 * axisLength,
                MHotEqn.RIGHT, MHotEqn.UPPER);

        g2D.setTransform(atC);
        MArrow02.draw(0, 0, -0.5 * axisLength, -0.5 * sqrt3 * axisLength, colorAxis,
                MArrow02.GENERAL, g2D);
        g2D.draw(circle);
        g2D.draw(lineX);
        g2D.draw(lineY);
        MHotEqn.draw("\\mbox{c}", fontSize, colorC, g2D, -0.5 * axisLength - 5, -0.5 * sqrt3 * axisLength,
                MHotEqn.RIGHT, MHotEqn.BASELINE);

        //direct sum
        if (showSum) {
            // Only the circle and cross are drawn here, since the sum arrow changes every frame.
            g2D.setTransform(atSum);
            g2D.draw(circle);
            g2D.draw(lineX);
            g2D.draw(lineY);
        }

        //field visualization
        if (showField) {
            g2D.setTransform(atSum);
            // Regions 0 and 2 are filled in the machine color beneath the per-frame field lines;
            // region 1 stays unfilled.
            regions[0].drawCylinder(colors.get("machine"), g2D);
            regions[2].drawCylinder(colors.get("machine"), g2D);
        }

        //current vs time
        g2D.setTransform(atI);
        // The time axis runs 3 percent past xMax, about 589 units, so the curve end stays inside
        // the arrow.
        MArrow02.draw(xMin, 0, xMax * 1.03, 0, Color.black, MArrow02.HORIZONTAL, g2D);
        MHotEqn.draw("t", fontSize, Color.black, g2D, xMax * 1.03, -5, MHotEqn.RIGHT, MHotEqn.UPPER);
        MArrow02.draw(0, yMin, 0, yMax, Color.black, MArrow02.VERTICAL, g2D);
        // Labels stack downward from yMax: i_a at +7, i_b at -20, i_c at -47, each shown only
        // while its phase is active.
        MHotEqn.draw("i_a", fontSize, colorA, g2D, -25f, yMax + 7, MHotEqn.LEFT, MHotEqn.BASELINE);
        if (phaseB) {
            MHotEqn.draw("i_b", fontSize, colors.get("colorB"), g2D, -25f, yMax - 20,
                    MHotEqn.LEFT, MHotEqn.BASELINE);
        }
        if (phaseC) {
            MHotEqn.draw("i_c", fontSize, colorC, g2D, -25f, yMax - 47,
                    MHotEqn.LEFT, MHotEqn.BASELINE);
        }

    }

    @Override
    protected void drawOnBasicImage(Graphics2D g2D, float timingFraction) {
        // timingAngle is 4π times the fraction, so one animation cycle shows two current periods;
        // phases b and c lag a by 2π/3 and 4π/3 (pi/1.5 and pi/.75), e.g. at fraction 0 the
        // cosines are 1, -0.5, -0.5, giving yA = 50 and yB = yC = -25.
        float timingAngle = 4f * pi * timingFraction;
        x = timingFraction * xMax;
        cosA = (float) Math.cos(timingAngle);
        cosB = (float) Math.cos(timingAngle - pi / 1.5f);
        cosC = (float) Math.cos(timingAngle - pi / .75f);
        yA = amplitude * cosA;
        yB = amplitude * cosB;
        yC = amplitude * cosC;

        //current vs time curves: only drawn during the first cycle
        if (!(firstCycleIsFinished)) {
            // Each frame adds one segment from the point saved at the end of the previous
            // drawForTimingFraction to the new sample, so the curve builds up on the basic image.
            g2D.setTransform(atI);
            //plot phase a to phase c
            g2D.setPaint(colorA);
            g2D.draw(new Line2D.Float(xOld, yAOld, x, yA));
            if (phaseB) {
                g2D.setPaint(colors.get("colorB"));
                g2D.draw(new Line2D.Float(xOld, yBOld, x, yB));
            }
            if (phaseC) {
                g2D.setPaint(colorC);
                g2D.draw(new Line2D.Float(xOld, yCOld, x, yC));
            }

        }
    }

    @Override
    protected void drawForTimingFraction(Graphics2D g2D, float timingFraction) {
        //arrows in 3 different phases
        float arrowLength;
        float timingAngle = 4f * pi * timingFraction;

        // Otherwise the fields hold the values drawOnBasicImage stored for this frame; at fraction
        // 0 they are computed here with the same formulas.
        if (timingFraction == 0) {
            x = timingFraction * xMax;
            cosA = (float) Math.cos(timingAngle);
            cosB = (float) Math.cos(timingAngle - pi / 1.5f);
            cosC = (float) Math.cos(timingAngle - pi / .75f);
            yA = amplitude * cosA;
            yB = amplitude * cosB;
            yC = amplitude * cosC;
        }

        //a to c-currents: dots
        //phase a
        g2D.setTransform(atI);
        g2D.setPaint(colorA);
        // Dots mark the current sample on each visible curve; rDot 3 gives a diameter of 6.
        g2D.fill(new Ellipse2D.Float(x - rDot, yA - rDot, 2 * rDot, 2 * rDot));
        if (phaseB) {
            g2D.setPaint(colors.get("colorB"));
            g2D.fill(new Ellipse2D.Float(x - rDot, yB - rDot, 2 * rDot, 2 * rDot));
        }
        if (phaseC) {
            g2D.setPaint(colorC);
            g2D.fill(new Ellipse2D.Float(x - rDot, yC - rDot, 2 * rDot, 2 * rDot));
        }

        //vectors representing currents (phase vectors and sum)
        g2D.setStroke(strokeArrow);
        g2D.setTransform(atA);
        // The phase a arrow lies on the x axis with signed length 90 * cosA, so it pulsates
        // between -90 and +90 instead of turning.
        arrowLength = basicArrowLength * cosA;
        arrowA.setAndDraw(arrowLength, 0, g2D);
        if (rotatingArrows) {
            // The pulsating arrow is split into two half-length arrows turning opposite ways:
            // cosθ·(1,0) = ½(cosθ, sinθ) + ½(cosθ, −sinθ); arrowLeft at +θ is the same for every
            // phase.
            arrowLeft.setPolarAndDraw(0.5 * basicArrowLength, timingAngle, g2D);
            arrowRight.setPolarAndDraw(0.5 * basicArrowLength, -timingAngle, g2D);
        }

        if (phaseB) {
            g2D.setTransform(atB);
            arrowLength = basicArrowLength * cosB;
            // The b arrow is its signed length along the 120-degree axis (-1/2, √3/2).
            arrowB.setAndDraw(-0.5 * arrowLength, 0.5 * sqrt3 * arrowLength, g2D);
            if (rotatingArrows) {
                // arrowLeft keeps the angle set for phase a and is redrawn unchanged; for a phase
                // axis at angle φ the other half points at 2φ − θ, here 4π/3 − θ.
                arrowLeft.draw(g2D);
                arrowRight.setPolarAndDraw(0.5 * basicArrowLength, -timingAngle + pi / .75f, g2D);
            }
        }

        if (phaseC) {
            g2D.setTransform(atC);
            arrowLength = basicArrowLength * cosC;
            arrowC.setAndDraw(-0.5 * arrowLength, -0.5 * sqrt3 * arrowLength, g2D);
            if (rotatingArrows) {
                // For c, 2 · 4π/3 − θ wraps to 2π/3 − θ.
                arrowLeft.draw(g2D);
                arrowRight.setPolarAndDraw(0.5 * basicArrowLength, -timingAngle + pi / 1.5f, g2D);
            }
        }

        //plot sum
        if (showSum) {
            g2D.setTransform(atSum);
            // Without the rotating halves, the three phase arrows are redrawn from their last set
            // coordinates at the sum origin.
            if (!rotatingArrows) {
                arrowA.draw(g2D);
                arrowB.draw(g2D);
                arrowC.draw(g2D);
            }
            // The three phase vectors add to 1.5 times the peak length at angle θ: (cosθ, sinθ)
            // scaled by 135 at the initial size.
            arrowSum.setAndDraw(1.5 * basicArrowLength * cosA, 1.5 * basicArrowLength * Math.sin(timingAngle), g2D);
        }

        //plot field-lines and sum of phasors
        if (showField) {
            g2D.setTransform(atSum);
            // Field lines use the axis stroke again after strokeArrow, and drawFieldLines receives
            // the same timingAngle as the sum arrow.
            g2D.setStroke(strokeAxis);
            g2D.setPaint(Color.black);
            fieldPlot01.drawFieldLines(g2D, timingAngle);
            arrowSum.setAndDraw(1.5 * basicArrowLength * cosA, 1.5 * basicArrowLength * Math.sin(timingAngle), g2D);
        }

        //for current value drawing
        xOld = x;
        // Saved last, so the next drawOnBasicImage starts its segment at this frame's point.
        yAOld = yA;
        yBOld = yB;
        yCOld = yC;

        //explicitly dispose of this particular Graphics2D object
        g2D.dispose();
    }

    @Override
    protected void startAnimationAction() {
    }

    protected void actionPerformedActions(String cmd) {
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        //create and add components to eastPanel
        MGridBagPanel eastPanel = new MGridBagPanel(0);
        // These strings must equal those tested in initChosenAnimation.
        String[] selectAnimationStrings = {"phase a", "a and b",
            "a and b rotating", "3 phases", "direct sum", "show field"};
        selectAnimationPanel = new MTogglePanel(selectAnimationStrings,
                true, this, true);
        // Rows 0 to 4 with blank labels as spacers; full-screen mode adds an exit hint at rows 5
        // and 6.
        eastPanel.add(selectAnimationPanel, 0, 0);
        eastPanel.add(new JLabel(" "), 0, 1);
        eastPanel.add(controlAnimationPanel, 0, 2);
        eastPanel.add(new JLabel(" "), 0, 3);
        eastPanel.add(speedSlider, 0, 4);
        if (fullScreen) {
            eastPanel.add(new JLabel(" "), 0, 5);
            eastPanel.add(new JLabel("Exit: Alt F4 "), 0, 6);
        }

        //add components to contentpane
        getContentPane().add(eastPanel, BorderLayout.EAST);

        Debug.message(this, "rootPane at end of initComponents: " + getBounds());
    } //end of initComponents()

    /**
     * Reports a failure and ends the program: prints the trace, shows the exception and each stack
     * frame on its own line in a modal dialog, then exits with status 0 once it is closed.
     */
    private void handleException(Exception e) {
        e.printStackTrace();
        StackTraceElement[] elements = e.getStackTrace();
        String str = e.toString() + "\n";
        for (int i = 0; i < elements.length; i++) {
            str = str + elements[i].toString() + "\n";
        }
        JOptionPane.showMessageDialog(this, str);
        System.exit(0);
    }
} // end of class MRootPane
