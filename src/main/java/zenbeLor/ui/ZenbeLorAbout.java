package zenbeLor.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * Help > About dialog of the theta neuron simulator. It shows the owning frame's
 * getAppInfo() text, one entry per line, and is disposed when closed.
 */
class ZenbeLorAbout extends JDialog {

    ZenbeLorAbout(ZenbeLorGUI gui) {
        super(gui, "About Theta Neuron Simulator");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTextArea infoText = new JTextArea(gui.getAppInfo());
        infoText.setEditable(false);
        infoText.setOpaque(false);
        infoText.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        getContentPane().add(infoText, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(gui);
    }
}
