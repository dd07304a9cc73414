/*
 * Plots the response of a second-order system to a voltage step or a ramp, with a 3× zoom view.
 * The sliders and radio buttons change the shared parameters (f0, E, m, slope, choix) and trigger
 * a repaint. Each canvas then calls quadrillage and then courbes or courbes1, and these sample G
 * or G1 once per pixel column. Xoo and Yoo are set at the start of every drawing method, so each
 * method must recompute them for its own view before using them. During painting, courbes also
 * measures overshoot, pseudo-period and response time and writes them into the labels. Clicks set
 * dX and dY, which decide which part of the graph the zoom view shows.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class filtres3 extends JApplet implements ChangeListener, ItemListener {

    /**
     * Offsets of the zoom view, in zoomed pixels; only mousePressed changes them, and only
     * quadrillage, courbes and courbes1 read them, when drawing with z > 1.
     */
    int dX = 10, dY = 320;
    /**
     * Pixel origin of the unzoomed graph inside its panel: t = 0 and 0 V. The graphs use 50 px per
     * ms and 25 px per volt.
     */
    int Xo = 40, Yo = 545;
    int Xoo, Yoo;
    /**
     * Zoom factors for the second view; all drawing multiplies pixel distances by these when z >
     * 1.
     */
    int KX = 3, KY = 3;
    /**
     * Ramp slope in V/s; 2000 V/s is the 2,0 V/ms shown in the slider's first title.
     */
    double a = 2000;
    /**
     * Natural frequency in Hz; To = 1000 / f0 ms, so 500 Hz gives 2 ms.
     */
    double f0 = 500;
    int ff0 = 50;
    double A = 1;
    /**
     * Damping ratio. Below 1 the step response oscillates and courbes measures D1 and T; at 1 or
     * above it does not.
     */
    double m = 0.3;
    double E = 10;
    double tr = 1.6;
    double T = 1;
    /**
     * Sample indices of the first and second peaks of G, found by courbes; 50 samples make 1 ms.
     */
    int I1max = 0, I2max = 0;
    double D1 = 37.2;
    double pi = Math.PI;
    boolean zoom = false;
    /**
     * 0 draws the step response with courbes, 1 draws the ramp response with courbes1; it also
     * chooses the row of the axis label tables.
     */
    int choix = 0;
    Color bleu = new Color(10, 73, 136);
    Color rouge = new Color(208, 0, 0);
    Color vert = new Color(0, 150, 68);
    Color violet = new Color(131, 87, 175);
    Color orange = new Color(255, 153, 0);

    // A click on the main plot moves the area shown in the zoomed view.
    class MHandler extends MouseAdapter {

        /**
         * Places the clicked point near the middle of the zoom panel. With the plot panel 10 px
         * inside the applet, a point at panel x = sX − 10 maps to Xo − dX + 3·(sX − 10 − Xo) =
         * 150, and vertically to Yo − 430 = 115, which is roughly the centre of the 300 × 240 zoom
         * panel.
         */
        public void mousePressed(MouseEvent e) {
            sX = e.getX();
            sY = e.getY();
            Rectangle rR1 = new Rectangle(10, 10, 600, 575);
            if (rR1.contains(sX, sY)) {
                dX = KX * sX - 260;
                int dXmax = KX * 500 - 200;
                dY = KY * (Yo - sY) - 400;
            }
            repaint();
        }

        public void mouseReleased(MouseEvent e) {

        }
    }
    Graphics g, h;
    Font fD012;
    Font fD112;
    Font fD113;
    Font fD118;
    JPanel fond = new JPanel();
    Border border1 = BorderFactory.createLineBorder(bleu, 2);
    JPanel courbes = new JPanel();
    JPanel ecran = new JPanel();
    JPanel ecran2 = new JPanel();
    Border border2 = BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178));
    Border border3 = new TitledBorder(border2, " Courbes ");
    Border border3b = new TitledBorder(border2, " Zoom x3 ");
    JPanel reglages = new JPanel();
    Border border4 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, SystemColor.desktop);
    Border border5 = new TitledBorder(border2, "Réglages");
    Border border6 = BorderFactory.createLineBorder(bleu, 1);
    Border border10 = BorderFactory.createEmptyBorder(5, 0, 10, 0);
    Border border11 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(bleu, 1), border10);
    JSlider jsf0 = new JSlider(25, 500, 50);
    JSlider jsE = new JSlider(50, 150, 100);
    JSlider jsm = new JSlider(1, 310, 67);
    JSlider jsa = new JSlider(5, 50, 20);
    ButtonGroup chx_K = new ButtonGroup();
    JRadioButton chx_K0 = new JRadioButton("à un échelon de tension");
    JRadioButton chx_K1 = new JRadioButton("à une rampe");
    JLabel jlb1 = new JLabel("Réponse d'un système", JLabel.CENTER);
    JLabel jlb2 = new JLabel("du second ordre", JLabel.CENTER);
    JLabel jlb3 = new JLabel("tr = 3,22 ms", JLabel.CENTER);
    JLabel jlb4 = new JLabel("T = 2,10 ms", JLabel.CENTER);
    JLabel jlb6 = new JLabel("To = 2,00 ms", JLabel.CENTER);
    JLabel jlb5 = new JLabel("D1 (%) = 37,1 %", JLabel.CENTER);
    /**
     * Field used as the loop counter by quadrillage, courbes and courbes1, and set by
     * mousePressed; each loop sets it before use.
     */
    int i, sX, sY;

    /**
     * Puts the controls in the state for the chosen input: the slope slider is enabled only for
     * the ramp, and E and the measurement labels only for the step. The handler does not check
     * whether the item was selected or deselected, so a deselection also runs its button's branch;
     * the settings that remain come from whichever event arrives last.
     */
    public void itemStateChanged(ItemEvent e) {

        if (e.getItemSelectable() == chx_K0) {
            m = 0.30;
            // If the slider value changes, stateChanged runs and replaces m with 67³/10⁶ ≈ 0.3008,
            // so the value assigned just above only stands when the slider already held 67.
            jsm.setValue(67);
            choix = 0;
            jsa.setEnabled(false);
            jsE.setEnabled(true);
            jlb3.setVisible(true);
            jlb4.setVisible(true);
            jlb5.setVisible(true);
            jlb6.setVisible(true);
        }
        if (e.getItemSelectable() == chx_K1) {
            m = 0.05;
            jsm.setValue(37);
            choix = 1;
            jsa.setEnabled(true);
            jsE.setEnabled(false);
            jlb3.setVisible(false);
            jlb4.setVisible(false);
            jlb5.setVisible(false);
            jlb6.setVisible(false);
        }
        repaint();
    }

    /**
     * Turns slider positions into physical values and refreshes every slider title. f0 runs from
     * 250 to 5000 Hz, E from 5 to 15 V and the slope from 500 to 5000 V/s.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == jsf0) {
            f0 = jsf0.getValue() * 10.;
        }
        if (e.getSource() == jsE) {
            E = jsE.getValue() / 10.;
        }
        if (e.getSource() == jsm) {
            double xm = jsm.getValue();
            // The cube gives fine steps for small m: slider 1 gives 10⁻⁶, 67 gives about 0.30, 100
            // gives exactly 1.0 and 310 gives about 29.8.
            m = xm * xm * xm / 1000000.;
        }
        String mm;
        // Number of decimals shown for m: one at 1 or above, two above 0.01, three below that. For
        // example, 0.0507 is shown as 0,05.
        if (m >= 1) {
            mm = arrondi(m, 1, 1);
        } else if (m > 0.01) {
            mm = arrondi(m, 2, 1);
        } else {
            mm = arrondi(m, 3, 1);
        }

        if (e.getSource() == jsa) {
            a = jsa.getValue() * 100.;
        }

        // Each slider's title is the TitledBorder set in jbInit, so the cast holds only because
        // jbInit installed those borders.
        TitledBorder tbf0 = (TitledBorder) jsf0.getBorder();
        tbf0.setTitle(" f0 = " + (int) (f0) + " Hz ");

        TitledBorder tbE = (TitledBorder) jsE.getBorder();
        tbE.setTitle(" E = " + E + " ");

        TitledBorder tbm = (TitledBorder) jsm.getBorder();
        tbm.setTitle(" m = " + mm + " ");

        TitledBorder tba = (TitledBorder) jsa.getBorder();
        tba.setTitle(" pente = " + arrondi(a / 1000., 1, 1) + " V/ms");

        repaint();
    }



    class Canevas1 extends JPanel {

        /**
         * The grid is drawn first so that the curves are painted over it; z = 1 selects the
         * unzoomed scale.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            quadrillage(g, 1);
            if (choix == 0) {
                courbes(g, 1);
            }
            if (choix == 1) {
                courbes1(g, 1);
            }
        }
    }

    class Canevas2 extends JPanel {

        /**
         * Same drawing as the main canvas, but z = 2 makes every method use dX, dY, KX and KY.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            quadrillage(g, 2);
            if (choix == 0) {
                courbes(g, 2);
            }
            if (choix == 1) {
                courbes1(g, 2);
            }
        }
    }

    public void init() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stands in for the applet viewer: puts the applet in a window, then calls init() and start().
    public static void main(String[] args) {
        filtres3 applet = new filtres3();
        JFrame cadre = new JFrame("filtres3");
        cadre.add(applet);
        applet.init();
        applet.start();
        applet.setPreferredSize(new Dimension(950, 590));
        cadre.pack();
        cadre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        cadre.setVisible(true);
    }

    /**
     * Uses a null layout, so every component keeps the absolute bounds given here. The initial
     * slider positions match the starting field values f0 = 500, E = 10 and a = 2000; for m, the
     * slider gives about 0.3008 while the field starts at 0.3.
     */
    private void jbInit() throws Exception {

        fD012 = new Font("Helvetica", Font.PLAIN, 12);
        fD112 = new Font("Helvetica", Font.BOLD, 12);
        fD113 = new Font("Helvetica", Font.BOLD, 13);
        fD118 = new Font("Helvetica", Font.BOLD, 18);

        this.setSize(new Dimension(950, 590));
        this.getContentPane().setLayout(null);

        fond.setBorder(border1);
        fond.setBounds(new Rectangle(0, 0, 950, 590));
        fond.setLayout(null);

        courbes = new Canevas1();
        courbes.setBackground(Color.white);
        courbes.setBorder(border3);
        courbes.setBounds(new Rectangle(10, 10, 600, 570));

        ecran.setBorder(border3b);
        ecran.setBounds(new Rectangle(619, 305, 320, 275));
        ecran.setLayout(null);

        ecran2 = new Canevas2();
        ecran2.setBackground(Color.white);
        ecran2.setBorder(border6);
        ecran2.setBounds(new Rectangle(10, 25, 300, 240));

        reglages.setBorder(border5);
        reglages.setBounds(new Rectangle(619, 10, 320, 295));
        reglages.setLayout(null);

        jsf0.setBounds(new Rectangle(10, 15, 300, 35));
        TitledBorder tbf0 = new TitledBorder(border11, " f0 = 500 Hz ", TitledBorder.LEFT, TitledBorder.TOP, fD112, bleu);
        jsf0.setBorder(tbf0);
        jsf0.addChangeListener(this);

        jsE.setBounds(new Rectangle(10, 51, 300, 35));
        TitledBorder tbE = new TitledBorder(border11, " E = 10,0 V ", TitledBorder.LEFT, TitledBorder.TOP, fD112, bleu);
        jsE.setBorder(tbE);
        jsE.addChangeListener(this);

        jsm.setBounds(new Rectangle(10, 87, 300, 35));
        TitledBorder tbm = new TitledBorder(border11, " m = 0,30 ", TitledBorder.LEFT, TitledBorder.TOP, fD112, bleu);
        jsm.setBorder(tbm);
        jsm.addChangeListener(this);

        jsa.setBounds(new Rectangle(10, 123, 300, 35));
        TitledBorder tba = new TitledBorder(border11, " pente = 2,0 V/ms ", TitledBorder.LEFT, TitledBorder.TOP, fD112, bleu);
        jsa.setBorder(tba);
        jsa.addChangeListener(this);
        // The slope matters only for the ramp, and the step button starts selected.
        jsa.setEnabled(false);

        jlb1.setFont(fD118);
        jlb1.setForeground(rouge);
        jlb1.setBounds(new Rectangle(10, 165, 300, 25));
        jlb2.setFont(fD118);
        jlb2.setForeground(rouge);
        jlb2.setBounds(new Rectangle(10, 190, 300, 25));
        chx_K0.setBounds(new Rectangle(10, 221, 180, 20));
        chx_K0.setSelected(true);
        chx_K0.addItemListener(this);
        chx_K1.setBounds(new Rectangle(195, 221, 100, 20));
        chx_K1.addItemListener(this);
        jlb3.setFont(fD113);
        jlb3.setForeground(bleu);
        jlb3.setBounds(new Rectangle(10, 252, 100, 25));
        jlb4.setFont(fD113);
        jlb4.setForeground(bleu);
        jlb4.setBounds(new Rectangle(110, 244, 100, 25));
        jlb5.setFont(fD113);
        jlb5.setForeground(bleu);
        jlb5.setBounds(new Rectangle(210, 250, 100, 25));
        jlb6.setFont(fD113);
        jlb6.setForeground(bleu);
        jlb6.setBounds(new Rectangle(110, 264, 100, 25));

        this.getContentPane().add(fond);
        fond.add(courbes, null);
        fond.add(ecran, null);
        ecran.add(ecran2, null);
        fond.add(reglages, null);
        reglages.add(jsf0, null);
        reglages.add(jsE, null);
        reglages.add(jsm, null);
        reglages.add(jsa, null);
        reglages.add(jlb1, null);
        reglages.add(jlb2, null);
        reglages.add(jlb3, null);
        reglages.add(jlb4, null);
        reglages.add(jlb5, null);
        reglages.add(jlb6, null);
        reglages.add(chx_K0, null);
        reglages.add(chx_K1, null);
        // The ButtonGroup makes the two radio buttons exclusive, so selecting one deselects the
        // other and both fire item events.
        chx_K.add(chx_K0);
        chx_K.add(chx_K1);
        this.addMouseListener(new MHandler());
    }


    /**
     * Draws the grid, graduations and axes. When z > 1 the origin moves by (−dX, +dY) and all
     * distances are multiplied by KX and KY. Ten lines are drawn each way, every 50 px: 2 V
     * vertically and 1 ms horizontally. Time labels go every 100 px, showing 2, 4, 6, 8 and 10 ms.
     */
    void quadrillage(Graphics g, int z) {

        int kX = 1, kY = 1;
        if (z > 1) {
            Xoo = Xo - dX;
            Yoo = Yo + dY;
            kX = KX;
            kY = KY;
        } else {
            Xoo = Xo;
            Yoo = Yo;
        }

        // Voltage label texts and their left shifts, both looked up by choix and the label index
        // j.
        int[][] gr1 = {{0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20}, {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20}};
        int[][] dx1 = {{14, 14, 14, 14, 14, 20, 20, 20, 20, 20, 20}, {14, 14, 14, 14, 20, 20, 20, 20, 20, 20, 20}};

        g.setColor(Color.lightGray);
        for (i = 1; i < 11; i++) {
            g.drawLine(Xoo, Yoo - 50 * kY * i, Xoo + 500 * kX, Yoo - 50 * kY * i);
        }
        for (i = 1; i < 11; i++) {
            g.drawLine(Xoo + 50 * kX * i, Yoo, Xoo + 50 * kX * i, Yoo - 5 * kY * 100);
        }

        g.setColor(Color.black);
        g.setFont(fD112);
        g.drawString("t (ms)", Xoo + (500 * kX + 10), Yoo - 8);
        g.setFont(fD012);
        for (int j = 0; j < 11; j++) {
            g.drawString("" + gr1[choix][j], Xoo - dx1[choix][j], Yoo - (50 * kY * j - 5));
        }
        for (int j = 1; j < 6; j++) {
            g.drawString("" + 2 * j, Xoo + (100 * kX * j - 3), Yoo + 15);
        }
        // Both axes end in arrows drawn with vecteur; the time axis extends 30 px past the last
        // grid line.
        vecteur(g, Xoo, Yoo, Xoo, Yoo - 500 * kX - 20, true);
        vecteur(g, Xoo, Yoo, Xoo + (500 * kX + 30), Yoo, true);
        g.setFont(fD112);
        g.setColor(Color.blue);
        g.drawString("e(V)", Xoo - 32, Yoo - 500 * kY - 10);
        g.setColor(rouge);
        g.drawString("s(V)", Xoo + 8, Yoo - 500 * kY - 10);
    }


    /**
     * Draws the input step and the sampled output for the step case, then annotates and measures
     * the output. D1 comes from the first peak and T from the gap between the first two peaks,
     * both only when m < 1. tr is the time the output enters the ±5 % band for the last time, and
     * all results are written into the labels.
     */
    void courbes(Graphics g, int z) {

        int kX = 1, kY = 1;
        if (z > 1) {
            Xoo = Xo - dX;
            Yoo = Yo + dY;
            kX = KX;
            kY = KY;
        } else {
            Xoo = Xo;
            Yoo = Yo;
        }

        I1max = 0;
        I2max = 0;
        int imax = 500 * kX;
        g.setColor(Color.blue);
        g.drawString("E", Xoo + (500 * kX + 10), Yoo - (int) (25 * kY * E) + 5);
        traitEpais(g, Xoo - 15 * kX, Yoo, Xoo, Yoo);
        traitEpais(g, Xoo, Yoo, Xoo, Yoo - (int) (25 * kY * E));
        traitEpais(g, Xoo, Yoo - (int) (25 * kY * E), Xoo + 500 * kX, Yoo - (int) (25 * kY * E));
        g.setColor(vert);
        // The tolerance band: 26.25 = 1.05 × 25 px/V and 23.75 = 0.95 × 25, so for E = 10 its
        // lines are at 262 px and 237 px above the axis.
        pointill(g, Xoo, (int) (Yoo - 26.25 * kY * E), Xoo + 500 * kX, (int) (Yoo - 26.25 * kY * E), 8, vert, false);
        pointill(g, Xoo, (int) (Yoo - 23.75 * kY * E), Xoo + 500 * kX, (int) (Yoo - 23.75 * kY * E), 8, vert, false);
        g.drawString("1,05 E", Xoo + (500 * kX + 10), (int) (Yoo - 26.25 * kY * E));
        g.drawString("0,95 E", Xoo + (500 * kX + 10), (int) (Yoo - 23.75 * kY * E) + 10);

        double j;
        j = i / kX;
        g.setColor(rouge);
        // Samples one value per screen column. Since i / kX is integer division, in the zoom view
        // each group of three columns gets the same sample, which makes a staircase.
        double[] vG = new double[imax + 2];
        for (i = 0; i < imax + 2; i++) {
            vG[i] = G(i / kX) * kY;
        }
        double S1max = 0;
        // Neighbour averaging smooths the sampled curve
        double[] vmG = new double[imax + 1];
        vmG[0] = 0;
        // In the zoom view, columns 3 to 5 hold G(1) and column 2 holds G(0). vmG[3] becomes
        // (G(0)+G(1))/2 while vmG[4] stays G(1), so each step of the staircase is split into
        // ramps.
        for (i = 1; i < imax + 1; i++) {
            vmG[i] = 0.5 * (vG[i - 1] + vG[i + 1]);
        }
        for (i = 0; i < imax; i++) {
            traitEpais(g, Xoo + i, Yoo - (int) (vmG[i]), Xoo + i + 1, Yoo - (int) (vmG[i + 1]));
        }


        if (m < 1) {
            // The first local maximum of G is the first overshoot peak. For m = 0.3 and f0 = 500
            // it lies near half the pseudo-period, about 1.05 ms, or sample 52. If no peak is
            // found before sample 500, I1max and S1max stay 0.
            for (i = 2; i < 500; i++) {
                if (G(i) >= G(i - 1) && G(i) >= G(i + 1)) {
                    I1max = i;
                    S1max = G(i);
                    break;
                }
            }

            // Overshoot as a percentage of the final value 25·E. For m = 0.3 the peak is about
            // 1.372 × 25E, which gives D1 ≈ 37.2 %; with no peak found, S1max = 0 and D1 = −100.
            D1 = 100 * (S1max - 25 * E) / (25 * E);
            // The search starts past the first peak, so it finds the next maximum. For m = 0.3 and
            // f0 = 500 that is near sample 157, and T = (157 − 52)/50 = 2.1 ms.
            for (i = I1max + 2; i < 500; i++) {
                if (G(i) > G(i - 1) && G(i) > G(i + 1)) {
                    I2max = i;
                    // Pseudo-period in ms. When no second peak lies within the plot, T keeps its
                    // previous value.
                    T = (I2max - I1max) / 50.;
                    break;
                }
            }

            g.setColor(orange);
            // The D1 arrows are drawn only when the peak is more than 20 px (0.8 V) above the
            // final value. Each double-headed arrow is made of two vecteur calls in opposite
            // directions.
            if (G(I1max) - 25 * E > 20) {
                pointill(g, Xoo, Yoo - (int) (G(I1max) * kY), Xoo + I1max * kX + 40 * kX, Yoo - (int) (G(I1max) * kY), 8, orange, false);
                vecteur(g, Xoo + I1max * kX + 40 * kX, Yoo - (int) (25 * E * kY), Xoo + I1max * kX + 40 * kX, Yoo - (int) (G(I1max) * kY), true);
                vecteur(g, Xoo + I1max * kX + 40 * kX, Yoo - (int) (G(I1max) * kY), Xoo + I1max * kX + 40 * kX, Yoo - (int) (25 * E * kY), true);
                g.drawString("D1", Xoo + I1max * kX + (40 * kX + 10), Yoo - (int) (0.5 * kY * (25 * E + G(I1max))));
            }
            int Xr = 405, Yr = 520;
            g.drawString("D1 (%) = 100 . ", Xr, Yr);
            g.drawString("Smax - E", Xr + 90, Yr - 8);
            g.drawString("E", Xr + 105, Yr + 12);
            g.drawLine(Xr + 75, Yr - 3, Xr + 135, Yr - 3);

            g.setColor(violet);
            // When no second peak was found, I2max is 0 and G(0) = 0, so T is not annotated.
            if (G(I2max) > 25 * E + 2) {
                vecteur(g, Xoo + I1max * kX, Yoo - (int) (G(I1max) * kY + 20), Xoo + I2max * kX, Yoo - (int) (G(I1max) * kY + 20), true);
                vecteur(g, Xoo + I2max * kX, Yoo - (int) (G(I1max) * kY + 20), Xoo + I1max * kX, Yoo - (int) (G(I1max) * kY + 20), true);
                pointill(g, Xoo + I1max * kX, Yoo - (int) (G(I1max) * kY + 20), Xoo + I1max * kX, Yoo - (int) (G(I1max) * kY + 5), 8, violet, false);
                pointill(g, Xoo + I2max * kX, Yoo - (int) (G(I1max) * kY + 20), Xoo + I2max * kX, Yoo - (int) (G(I2max) * kY), 8, violet, false);
                g.drawString("T", Xoo + (int) (0.5 * kX * (I1max + I2max) - 2), Yoo - (int) (G(I1max) * kY + 28));
            }
        }
        // The default of 600 samples means no crossing was found; it gives tr = 12 ms, which is
        // shown as "tr > 10 ms".
        int jTr = 600;
        tr = 10.2;
        if (m < 1) {
            // Scans backwards from 12 ms to find the last time the curve enters the band, either
            // coming down through the 1.05 line or coming up through the 0.95 line. A crossing
            // between samples 500 and 600 gives a tr above 10 ms that is not drawn.
            for (j = 600; j > 1; j -= 1) {
                if ((G(j) <= 26.25 * E && G(j - 1) > 26.25 * E) || (G(j) >= 23.75 * E && G(j - 1) < 23.75 * E)) {
                    jTr = (int) (j - 1);
                    break;
                }
            }
        }
        if (m >= 1) {
            // Without oscillation the output rises toward E, so the first upward crossing of
            // 0.95·E is the last time it enters the band.
            for (i = 1; i < 500; i++) {
                if (G(i) < 23.75 * E && G(i + 1) >= 23.75 * E) {
                    jTr = i;
                    break;
                }
            }
        }
        tr = jTr / 50.;

        // The tr arrow is drawn only when the crossing lies inside the 10 ms graph; it sits at
        // 0.9·E, below the band.
        if (jTr < 500) {
            pointill(g, Xoo + kX * jTr, Yoo - (int) (G(jTr) * kY), Xoo + kX * jTr, Yoo - (int) (25 * kY * 0.9 * E), 5, violet, false);
            vecteur(g, Xoo, Yoo - (int) (25 * kY * 0.9 * E), Xoo + kX * jTr, Yoo - (int) (25 * kY * 0.9 * E), true);
            vecteur(g, Xoo + kX * jTr, Yoo - (int) (25 * kY * 0.9 * E), Xoo, Yoo - (int) (25 * kY * 0.9 * E), true);
            g.drawString("tr", Xoo + kX * jTr / 2 - 5, Yoo - (int) (25 * kY * 0.9 * E) + 15);
        }
        if (tr > 10) {
            jlb3.setText("tr > 10 ms");
        } else {
            jlb3.setText("tr = " + tr + " ms");
        }
        if (m < 1) {
            jlb5.setText("D1 (%) = " + arrondi(D1, 1, 1) + " %");
            jlb4.setText("T = " + arrondi(T, 3, 1) + " ms");
            // Undamped period, shown next to the measured T; for f0 = 500 and m = 0.3, T ≈ 2.10 ms
            // against To = 2.00 ms.
            jlb6.setText("To = " + arrondi(1000. / f0, 3, 1) + " ms");
        } else {
            jlb4.setText("");
            jlb5.setText("");
            jlb6.setText("");
        }
    }



    /**
     * Draws the ramp input and the ramp response, each clipped where it would rise above the top
     * of the grid. No measurements are made and the labels are left as they were.
     */
    void courbes1(Graphics g, int z) {

        int kX = 1, kY = 1;
        if (z > 1) {
            Xoo = Xo - dX;
            Yoo = Yo + dY;
            kX = KX;
            kY = KY;
        } else {
            Xoo = Xo;
            Yoo = Yo;
        }
        int imax = 500 * kX;
        g.setColor(Color.blue);
        for (i = 0; i < imax; i++) {
            // The ramp's height in pixels is 25 px/V × a × t with t = i/50000 s. For a = 2000 it
            // climbs 1 px per column and leaves the graph at column 500. Because time and voltage
            // both scale by 3 in the zoom view, the pixel slope stays the same there.
            if (25 * i * a / 50000. < 500 * kY) {
                traitEpais(g, Xoo + i, Yoo - (int) (25 * i * a / 50000.), Xoo + i + 1, Yoo - (int) (25 * (i + 1) * a / 50000.));
            }
        }
        g.setColor(rouge);
        for (i = 0; i < imax; i++) {
            // The clip test uses the unscaled value G1 < 500, so in the zoom view it also bounds
            // the curve at 20 V.
            if (G1(i / kX) < 500) {
                traitEpais(g, Xoo + i, Yoo - (int) (kY * G1(i / kX)), Xoo + i + 1, Yoo - (int) (kY * G1((i + 1) / kX)));
            }
        }
    }

    /**
     * Ramp response in pixels (25 px/V) for slope a, at time ind/50000 s, with one formula each
     * for m > 1, m = 1 and m < 1. Since ff0 is fixed at 50, the zero branch is not taken.
     */
    double G1(double ind) {
        double g, t, om0, om, cst;
        double m0;

        om0 = 2 * pi * f0;
        om = om0 * Math.sqrt(1 - m * m);
        // Steady-state lag of the output behind the ramp, 2·m·a/ω0 volts. For m = 0.05, a = 2000
        // and f0 = 500 it is about 0.064 V, or 1.6 px.
        cst = -2 * m * a / om0;
        t = ind / 50000.;

        g = 0;
        m0 = Math.sqrt(1 - m * m);
        if (ff0 < 0) {
            g = 0;
        } else {
            if (m > 1) {
                double r1 = -m * om0 + om0 * Math.sqrt(m * m - 1);
                double r2 = -m * om0 - om0 * Math.sqrt(m * m - 1);
                double Bb = a * (1 + 2 * m * r1 / om0) / (r1 - r2);
                double Aa = 2 * a * m / om0 - Bb;
                g = Aa * Math.exp(r1 * t) + Bb * Math.exp(r2 * t) + a * t + cst;
            }
            // Exact equality works because slider position 100 gives 100³/10⁶ = 1.0 exactly.
            if (m == 1) {
                g = a * t * (Math.exp(-om0 * t) + 1) + 2 * a / om0 * (Math.exp(-om0 * t) - 1);
            }
            if (m < 1) {
                double phi = Math.atan(2 * m * m0 / (2 * m * m - 1));
                double Aa = 2 * a * m / om0;
                g = a * t + Aa * (-1 + Math.exp(-m * om0 * t) * Math.sin(om0 * Math.sqrt(-m * m + 1) * t + phi) / Math.sin(phi));
            }
        }
        return (25 * g);
    }

    /**
     * Unit-gain step response of height E, in pixels (25 px/V), with sample index ind giving t =
     * ind/50000 s, so 50 samples make 1 ms. A negative ind gives 0. If m is not positive, none of
     * the branches applies and g keeps its starting value 10.
     */
    double G(double ind) {
        double g, t, om0;
        double m0;

        om0 = 2 * pi * f0;
        t = ind / 50000.;

        g = 10;
        m0 = Math.sqrt(1 - m * m);
        if (ind < 0) {
            g = 0;
        } else {
            if (m > 1) {
                double r1 = om0 * (-m + Math.sqrt(m * m - 1));
                double r2 = om0 * (-m - Math.sqrt(m * m - 1));
                g = E * (1 + om0 * (Math.exp(r1 * t) / r1 - Math.exp(r2 * t) / r2) / (2 * Math.sqrt(m * m - 1)));
            }
            if (m == 1) {
                g = E * (1 - Math.exp(-om0 * t) - om0 * t * Math.exp(-om0 * t));
            }
            if (m < 1 && m > 0) {
                double om = om0 * Math.sqrt(1 - m * m);
                double phi = Math.atan(Math.sqrt(-m * m + 1) / m);
                // With φ = atan(√(1−m²)/m), sin φ = √(1−m²), so the output is 0 at t = 0. The
                // envelope decays as exp(−m·ω0·t).
                g = E * (1 - Math.exp(-m * om0 * t) * Math.sin(om * t + phi) / Math.sqrt(-m * m + 1));
            }
        }
        return (25 * g);
    }


    public void traitEpais(Graphics g, int i, int j, int k, int l) {
        g.drawLine(i, j, k, l);
        if (Math.abs(k - i) > Math.abs(l - j)) {
            g.drawLine(i, j - 1, k, l - 1);
        } else {
            g.drawLine(i - 1, j, k - 1, l);
        }
    }


    /**
     * Splits the segment into n pieces about dp pixels long and draws every other piece. For
     * example, 500 px with dp = 8 gives n = 62 and 31 dashes. A zero-length segment gives n = 0,
     * so nothing is drawn and nothing is divided.
     */
    void pointill(Graphics h, int xi, int yi, int xf, int yf, int dp, Color col, boolean Epais) {
        int n;
        double dx = xf - xi, dy = yf - yi, k = Math.sqrt(dx * dx + dy * dy);
        n = (int) (k / dp);
        h.setColor(col);
        for (int i = 0; i < n; i += 2) {
            if (!Epais) {
                h.drawLine((int) (xi + i * dx / n), (int) (yi + i * dy / n), (int) (xi + (i + 1) * dx / n), (int) (yi + (i + 1) * dy / n));
            } else {
                traitEpais(h, (int) (xi + i * dx / n), (int) (yi + i * dy / n), (int) (xi + (i + 1) * dx / n), (int) (yi + (i + 1) * dy / n));
            }
        }
    }


    /**
     * Formats d with p decimals, using a comma when pt is not 0 and a dot when pt is 0. It rounds
     * |d|·10^p, left-pads with zeros to p digits and splits off the last p digits. For example, d
     * = 0.3008 with p = 2 gives "30", so s is set to "0" and the result is "0,30"; d = 37.2 with p
     * = 1 gives "37,2".
     */
    String arrondi(double d, int p, int pt) {

        String s1;
        int d1;
        int d01 = Math.abs((int) Math.round(d * Math.pow(10, p)));

        s1 = "" + d01;
        d1 = s1.length();

        while (s1.length() < p) {
            s1 = "0" + s1;
            d1 = s1.length();
        }
        String s = s1.substring(0, d1 - p);

        if (d1 - p == 0) {
            s = "0";
        }
        String s2 = s1.substring(d1 - p, d1);
        if (d >= 0) {
            if (pt == 0) {
                s = s + "." + s2;
            } else {
                s = s + "," + s2;
            }
        }
        // Negative values get a "- " prefix and always a comma. A value that rounds to zero still
        // gets the prefix, so −0.004 with p = 2 gives "- 0,00".
        if (d < 0) {
            s = "- " + s + "," + s2;
        }
        return s;
    }

    /**
     * Draws a shaft from (i, j) to (k, l) with an arrowhead at (k, l) made of two 10 px barbs at
     * ±0.3 rad from the shaft. Nothing is drawn when k or l is 0. Because screen y grows downward,
     * the angle is taken from j − l, and the y offset of each barb is added rather than
     * subtracted.
     */
    public void vecteur(Graphics g, int i, int j, int k, int l, boolean Epais) {
        if (k != 0 && l != 0) {
            double d1 = 0.3, d2 = 10.;

            double d3 = k - i, d4 = j - l, d = Math.atan2(d4, d3);
            if (Epais) {
                traitEpais(g, i, j, k, l);
            } else {
                g.drawLine(i, j, k, l);
            }

            // The head is drawn only when the shaft spans at least 8 px on one axis. For a
            // rightward arrow ending at (100, 100), the barbs start at (90, 103) and (90, 97).
            if (Math.abs(k - i) >= 8 || Math.abs(l - j) >= 8) {
                i = (int) (k - d2 * Math.cos(d + d1) + 0.5);
                j = (int) (l + d2 * Math.sin(d + d1) + 0.5);
                if (Epais) {
                    traitEpais(g, i, j, k, l);
                } else {
                    g.drawLine(i, j, k, l);
                }

                i = (int) (k - d2 * Math.cos(d - d1) + 0.5);
                j = (int) (l + d2 * Math.sin(d - d1) + 0.5);
                if (Epais) {
                    traitEpais(g, i, j, k, l);
                } else {
                    g.drawLine(i, j, k, l);
                }
            }
        }
    }
}
