import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/**
 * Drives filtres3 as main joins it: new filtres3(), init(), then its own sliders, radio buttons,
 * mouse listener and canvases painted into an image. Needs a display (xvfb-run).
 */
class filtres3Test {

    static filtres3 applet() {
        filtres3 a = new filtres3();
        a.init();
        return a;
    }

    static BufferedImage peindre(JPanel canevas) {
        BufferedImage img = new BufferedImage(canevas.getWidth(), canevas.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        canevas.paint(g);
        g.dispose();
        return img;
    }

    // true when column x holds a pixel of colour c between rows y0 and y1
    static boolean couleur(BufferedImage img, Color c, int x, int y0, int y1) {
        for (int y = y0; y <= y1; y++) {
            if (img.getRGB(x, y) == c.getRGB()) {
                return true;
            }
        }
        return false;
    }

    static String titre(JComponent c) {
        return ((TitledBorder) c.getBorder()).getTitle();
    }

    @Test
    void mainOuvreLaFenetreEtTraceLaReponse() throws Exception {
        filtres3.main(new String[0]);
        JFrame cadre = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponent(0) instanceof filtres3) {
                cadre = (JFrame) f;
            }
        }
        filtres3 a = (filtres3) cadre.getContentPane().getComponent(0);
        assertEquals(new Dimension(950, 590), a.getSize());
        assertEquals(JFrame.EXIT_ON_CLOSE, cadre.getDefaultCloseOperation());
        assertTrue(a.courbes.isShowing() && a.reglages.isShowing() && a.ecran2.isShowing());
        assertEquals(" Courbes ", titre(a.courbes));
        // the label's first text is "tr = 3,22 ms"; the painted step response sets "tr = 3.22 ms"
        for (int n = 0; n < 100 && !a.jlb3.getText().equals("tr = 3.22 ms"); n++) {
            Thread.sleep(50);
        }
        assertEquals("tr = 3.22 ms", a.jlb3.getText());
        cadre.dispose();
    }

    @Test
    void echelonTraceLaReponseEtSesMesures() {
        filtres3 a = applet();
        BufferedImage img = peindre(a.courbes);
        assertEquals("tr = 3.22 ms", a.jlb3.getText());
        assertEquals("T = 2,100 ms", a.jlb4.getText());
        assertEquals("D1 (%) = 37,2 %", a.jlb5.getText());
        assertEquals("To = 2,000 ms", a.jlb6.getText());
        // first overshoot at index 52, 343 px above the origin
        assertTrue(couleur(img, a.rouge, a.Xo + 52, a.Yo - 345, a.Yo - 340));

        a.jsm.setValue(100); // m = 1
        peindre(a.courbes);
        assertEquals("tr = 1.5 ms", a.jlb3.getText());
        assertEquals("", a.jlb4.getText());
        assertEquals("", a.jlb5.getText());
        assertEquals("", a.jlb6.getText());

        a.jsm.setValue(310); // m = 29.8: no crossing of 0.95 E within the plot
        peindre(a.courbes);
        assertEquals("tr > 10 ms", a.jlb3.getText());
        assertEquals("", a.jlb5.getText());
    }

    @Test
    void rampeEtRetourALEchelon() {
        filtres3 a = applet();
        a.chx_K1.doClick();
        assertEquals(1, a.choix);
        assertEquals(37, a.jsm.getValue());
        assertTrue(a.jsa.isEnabled());
        assertFalse(a.jsE.isEnabled());
        assertFalse(a.jlb3.isVisible() || a.jlb4.isVisible() || a.jlb5.isVisible() || a.jlb6.isVisible());
        BufferedImage img = peindre(a.courbes);
        // 2 V/ms: at 2.5 ms (125 px) the ramp is at 5 V (125 px), the response G1(125) below it
        assertTrue(couleur(img, Color.blue, a.Xo + 125, a.Yo - 126, a.Yo - 124));
        int s = a.Yo - (int) a.G1(125);
        assertTrue(couleur(img, a.rouge, a.Xo + 125, s - 1, s + 1));

        a.chx_K0.doClick();
        assertEquals(0, a.choix);
        assertEquals(67, a.jsm.getValue());
        assertFalse(a.jsa.isEnabled());
        assertTrue(a.jsE.isEnabled());
        assertTrue(a.jlb3.isVisible() && a.jlb4.isVisible() && a.jlb5.isVisible() && a.jlb6.isVisible());
    }

    @Test
    void curseursReglentEtRetitrent() {
        filtres3 a = applet();
        a.jsf0.setValue(100);
        a.jsE.setValue(120);
        a.jsa.setValue(35);
        assertEquals(1000, a.f0);
        assertEquals(12, a.E);
        assertEquals(3500, a.a);
        assertEquals(" f0 = 1000 Hz ", titre(a.jsf0));
        assertEquals(" E = 12.0 ", titre(a.jsE));
        assertEquals(" pente = 3,5 V/ms", titre(a.jsa));
        // m = value cubed / 10^6, one decimal from 1, two down to 0.01, three below
        a.jsm.setValue(200);
        assertEquals(" m = 8,0 ", titre(a.jsm));
        a.jsm.setValue(37);
        assertEquals(" m = 0,05 ", titre(a.jsm));
        a.jsm.setValue(20);
        assertEquals(0.008, a.m, 1e-12);
        assertEquals(" m = 0,008 ", titre(a.jsm));

        BufferedImage img = peindre(a.courbes);
        assertEquals("To = 1,000 ms", a.jlb6.getText());
        // the step now reaches 12 V (300 px) and no higher
        assertTrue(couleur(img, Color.blue, a.Xo, a.Yo - 299, a.Yo - 299));
        assertFalse(couleur(img, Color.blue, a.Xo, a.Yo - 310, a.Yo - 302));
    }

    @Test
    void clicDansLeTraceDeplaceLeZoom() {
        filtres3 a = applet();
        MouseListener souris = a.getMouseListeners()[0];
        souris.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, false));
        assertEquals(640, a.dX);
        assertEquals(335, a.dY);
        souris.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 800, 100, 1, false));
        assertEquals(640, a.dX);
        assertEquals(335, a.dY);
        // the first overshoot, index 52 at 343 px, is at (102, 212) in the applet
        souris.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 102, 212, 1, false));
        assertTrue(couleur(peindre(a.ecran2), a.rouge, 150, 112, 117));
    }

    @Test
    void GEtG1PartentDeZeroSeRaccordentEnM1EtTendentVersLeRegime() {
        filtres3 a = applet();
        double om0 = 2 * Math.PI * a.f0;
        // one m a branch: m < 1, m = 1, m > 1; the three meet at m = 1
        for (double m : new double[] {0.999, 1, 1.001}) {
            a.m = m;
            assertEquals(0, a.G(0), 1e-9);
            assertEquals(0, a.G1(0), 1e-9);
            assertEquals(205.26, a.G(50), 0.2);
            assertEquals(21.71, a.G1(50), 0.05);
            assertEquals(25 * a.E, a.G(499), 0.1);
            assertEquals(25 * (a.a * 499 / 50000. - 2 * m * a.a / om0), a.G1(499), 0.1);
        }
        assertEquals(0, a.G(-1));
    }

    @Test
    void recherchesDesMesures() {
        filtres3 a = applet();
        peindre(a.courbes);
        // m = 0.705: the second peak stays within 2 px of E, yet T is still its pseudo-period
        // 2 / sqrt(1 - m²) = 2.82 ms (2.80 between samples), and the response enters the band on
        // its way up
        a.jsm.setValue(89);
        peindre(a.courbes);
        assertEquals("T = 2,800 ms", a.jlb4.getText());
        assertEquals("D1 (%) = 4,4 %", a.jlb5.getText());
        assertEquals("tr = 0.92 ms", a.jlb3.getText());
        // m = 0.05: still leaving the band near 12 ms, so the backward search gives tr > 10 ms
        a.jsm.setValue(37);
        peindre(a.courbes);
        assertEquals("tr > 10 ms", a.jlb3.getText());
        assertEquals("T = 2,000 ms", a.jlb4.getText());
        assertEquals("D1 (%) = 85,3 %", a.jlb5.getText());
    }

    @Test
    void arrondiVirguleOuPointEtSigne() {
        filtres3 a = applet();
        assertEquals("0,30", a.arrondi(0.3008, 2, 1));
        assertEquals("2.10", a.arrondi(2.1, 2, 0));
        assertEquals("0,050", a.arrondi(0.05, 3, 1));
        assertEquals("12,0", a.arrondi(11.96, 1, 1));
        assertEquals("- 1,5", a.arrondi(-1.46, 1, 0));
    }
}
