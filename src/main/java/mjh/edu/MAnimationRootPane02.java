package mjh.edu;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import mjh.util.Debug;
import mjh.util.swing.MTogglePanel;

/**
 * An animation in a root pane, so that it runs in a frame and in an applet alike. Each frame
 * shows a copy of the basic picture with drawForTimingFraction(f) drawn on it, where the timing
 * fraction f runs from 0 to 1 in one pass; during the first pass drawOnBasicImage(f) adds to the
 * basic picture.
 */
public abstract class MAnimationRootPane02 extends JRootPane implements ActionListener {

    protected String title = "";
    protected String propertiesFileString = "";
    protected String[][] parameterInfo = new String[0][];
    protected String aboutString = "";
    protected String aboutTitle = "";
    protected int initialImageWidth = 400;
    protected int initialImageHeight = 300;
    protected int frameWidth = 640;
    protected int frameHeight = 480;
    protected int speedSliderOrientation = JSlider.HORIZONTAL;
    /** Milliseconds for one pass of the timing fraction from 0 to 1. */
    protected int durationDefault = 10000;
    protected int durationSlow = 20000;
    protected Map<String, Color> colors = new HashMap<>();
    protected BasicStroke stroke;
    protected double resizeFactor = 1;
    protected int imageWidth;
    /** The label size for MHotEqn, growing with resizeFactor. */
    protected int fontSize;
    protected boolean firstCycleIsFinished;
    protected String chosenButtonString;
    protected MTogglePanel selectAnimationPanel;
    protected JPanel controlAnimationPanel;
    protected JSlider speedSlider;
    protected boolean fullScreen;

    private static final int FONT_SIZE = 16;

    private Color background = Color.white;
    private boolean menuBar;
    private int imageHeight;
    private JPanel picturePanel;
    private BufferedImage basicImage, shownImage;
    private Graphics2D basicGraphics;
    private Timer timer = new Timer(30, e -> showFrame());
    private int duration;
    /** The passes of the timing fraction made up to passesTime (System.nanoTime). */
    private double passes;
    private long passesTime;

    protected void firstInitializations() {
    }

    protected void processExternalParameters(Properties properties) {
        background = getColor(properties, "background", background);
        menuBar = Boolean.parseBoolean(properties.getProperty("menuBar"));
        fullScreen = Boolean.parseBoolean(properties.getProperty("fullScreen"));
    }

    /**
     * The picture panel in the centre of the content pane, the start and stop buttons, the speed
     * slider and, with menuBar, a menu bar with an About item.
     */
    protected void initComponents() {
        picturePanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (shownImage != null) {
                    g.drawImage(shownImage, (getWidth() - shownImage.getWidth()) / 2,
                            (getHeight() - shownImage.getHeight()) / 2, null);
                }
            }
        };
        picturePanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (basicImage != null && picturePanel.getWidth() > 0 && picturePanel.getHeight() > 0) {
                    processResize();
                }
            }
        });
        getContentPane().add(picturePanel, BorderLayout.CENTER);

        controlAnimationPanel = new JPanel();
        for (String command : new String[]{"start", "stop"}) {
            JButton button = new JButton(command);
            button.addActionListener(this);
            controlAnimationPanel.add(button);
        }
        duration = durationDefault;
        speedSlider = new JSlider(speedSliderOrientation, durationDefault, durationSlow, durationDefault);
        speedSlider.addChangeListener(e -> setDuration(speedSlider.getValue()));

        if (menuBar) {
            JMenuItem aboutItem = new JMenuItem("About");
            aboutItem.addActionListener(e -> JOptionPane.showMessageDialog(this,
                    "<html>" + aboutString + "</html>", aboutTitle, JOptionPane.INFORMATION_MESSAGE));
            JMenu menu = new JMenu("Help");
            menu.add(aboutItem);
            JMenuBar bar = new JMenuBar();
            bar.add(menu);
            setJMenuBar(bar);
        }
    }

    protected void initGeneralAfterSetVisible() {
        stroke = new BasicStroke(1f);
    }

    protected abstract void processSize();

    protected abstract void processColors();

    protected abstract void initChosenAnimation();

    protected abstract void drawBasicImage(Graphics2D g2D);

    protected abstract void drawOnBasicImage(Graphics2D g2D, float timingFraction);

    /**
     * Draws on a copy of the basic picture and disposes of g2D.
     */
    protected abstract void drawForTimingFraction(Graphics2D g2D, float timingFraction);

    protected abstract void startAnimationAction();

    protected abstract void actionPerformedActions(String cmd);

    /**
     * Sets everything up, in a frame when the root pane sits in one, and sets the animation
     * running. Runs on the event dispatch thread.
     */
    public void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(this::init);
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        firstInitializations();
        processExternalParameters(readProperties());
        initComponents();
        setBackgrounds(getContentPane());
        if (getParent() instanceof JFrame frame) {
            frame.setTitle(title);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            if (fullScreen) {
                frame.setUndecorated(true);
                frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
            } else {
                frame.setSize(frameWidth, frameHeight);
            }
            frame.setVisible(true);
        }
        validate();
        initGeneralAfterSetVisible();
        setSizes();
        processSize();
        processColors();
        initChosenAnimation();
        newBasicImage();
        timer.start();
    }

    /**
     * Runs startAnimationAction() and sets the animation going.
     */
    public void start() {
        startAnimationAction();
        if (!timer.isRunning()) {
            passesTime = System.nanoTime();
            timer.start();
        }
    }

    /**
     * Halts the animation on its frame.
     */
    public void stop() {
        if (timer.isRunning()) {
            passes = currentPasses();
            timer.stop();
        }
    }

    public String[][] getParameterInfo() {
        return parameterInfo;
    }

    /**
     * A button of selectAnimationPanel chooses the animation and starts it again from f = 0.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (e.getSource() instanceof Component source
                && SwingUtilities.isDescendingFrom(source, selectAnimationPanel)) {
            initChosenAnimation();
            newBasicImage();
        } else if (cmd.equals("start")) {
            start();
        } else if (cmd.equals("stop")) {
            stop();
        } else {
            actionPerformedActions(cmd);
        }
    }

    /**
     * Reads a colour such as #999900; the default when the key is missing or its value is not a
     * colour.
     */
    protected Color getColor(Properties properties, String key, Color defaultColor) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultColor;
        }
        try {
            return Color.decode(value.trim());
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    /**
     * The settings file in the working directory, else on the class path; inside an applet its
     * parameters named in parameterInfo override them.
     */
    @SuppressWarnings("removal")
    private Properties readProperties() {
        Properties properties = new Properties();
        File file = new File(propertiesFileString);
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : getClass().getClassLoader().getResourceAsStream(propertiesFileString)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            Debug.message(this, "settings not read: " + e);
        }
        Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, this);
        if (applet != null) {
            for (String[] info : parameterInfo) {
                String value = applet.getParameter(info[0]);
                if (value != null) {
                    properties.setProperty(info[0], value);
                }
            }
        }
        return properties;
    }

    private void setBackgrounds(Container container) {
        container.setBackground(background);
        for (Component component : container.getComponents()) {
            if (component instanceof JPanel || component instanceof JSlider) {
                setBackgrounds((Container) component);
            }
        }
    }

    /**
     * resizeFactor fits the initial image into the picture panel; 1 while the panel has no size.
     */
    private void setSizes() {
        int width = picturePanel.getWidth();
        int height = picturePanel.getHeight();
        resizeFactor = (width > 0 && height > 0)
                ? Math.min((double) width / initialImageWidth, (double) height / initialImageHeight)
                : 1;
        imageWidth = Math.max(1, (int) (initialImageWidth * resizeFactor));
        imageHeight = Math.max(1, (int) (initialImageHeight * resizeFactor));
        fontSize = (int) Math.round(FONT_SIZE * resizeFactor);
    }

    private void processResize() {
        setSizes();
        processSize();
        newBasicImage();
    }

    /**
     * Draws the basic picture anew and starts again from f = 0.
     */
    private void newBasicImage() {
        basicImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        shownImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        if (basicGraphics != null) {
            basicGraphics.dispose();
        }
        basicGraphics = basicImage.createGraphics();
        basicGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        basicGraphics.setPaint(background);
        basicGraphics.fillRect(0, 0, imageWidth, imageHeight);
        drawBasicImage(basicGraphics);
        firstCycleIsFinished = false;
        passes = 0;
        passesTime = System.nanoTime();
        drawFrame(0);
    }

    private double currentPasses() {
        if (!timer.isRunning()) {
            return passes;
        }
        return passes + (System.nanoTime() - passesTime) / 1e6 / duration;
    }

    /**
     * A new duration goes on from the fraction reached, so the shown phase does not jump.
     */
    private void setDuration(int duration) {
        passes = currentPasses();
        passesTime = System.nanoTime();
        this.duration = duration;
    }

    private void showFrame() {
        double p = currentPasses();
        if (p >= 1) {
            firstCycleIsFinished = true;
        }
        drawFrame((float) (p - Math.floor(p)));
    }

    private void drawFrame(float timingFraction) {
        if (timingFraction != 0) {
            drawOnBasicImage(basicGraphics, timingFraction);
        }
        Graphics2D g2D = shownImage.createGraphics();
        g2D.drawImage(basicImage, 0, 0, null);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        drawForTimingFraction(g2D, timingFraction);
        picturePanel.repaint();
    }

} // end of class MAnimationRootPane02
