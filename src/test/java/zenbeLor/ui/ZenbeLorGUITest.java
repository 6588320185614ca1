/*
 * Swing integration tests that open a fresh ZenbeLorGUI on the event thread before each test, then
 * stop its circle animation and its data collector and dispose it afterwards. The helpers read
 * private component fields through reflection and click or type on the event thread, so the tests
 * act as a user would. waitFor polls for up to 10 seconds because the animation and chart sampling
 * run on their own timing. The tests cover start-up state, Io reset, weight kicks, runs from given
 * spike times, stopping, tab switching, the About dialog and the generated javadoc.
 */
package zenbeLor.ui;

import static org.junit.jupiter.api.Assertions.*;

import info.monitorenter.gui.chart.io.ADataCollector;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives a real ZenbeLorGUI through its own components; needs a display (xvfb-run -a).
public class ZenbeLorGUITest {

    ZenbeLorGUI gui;

    @BeforeEach
    public void openWindow() throws Exception {
        // Swing components are built on the event thread, and invokeAndWait keeps setup from
        // returning before gui is assigned.
        SwingUtilities.invokeAndWait(() -> gui = new ZenbeLorGUI());
    }

    @AfterEach
    public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Both are stopped before dispose so that animation and sampling from one test don't
            // run on into the next.
            gui.circle.stop();
            gui.collector.stop();
            gui.dispose();
        });
    }

    @SuppressWarnings("unchecked")
    <T> T component(String fieldName) throws Exception {
        // getDeclaredField finds only fields declared in ZenbeLorGUI itself, and setAccessible
        // opens private ones.
        Field field = ZenbeLorGUI.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller, not
        // here.
        return (T) field.get(gui);
    }

    void click(String buttonField) throws Exception {
        AbstractButton button = component(buttonField);
        SwingUtilities.invokeAndWait(button::doClick);
    }

    void type(String textField, String text) throws Exception {
        JTextField field = component(textField);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    String text(String textField) throws Exception {
        return ((JTextField) component(textField)).getText();
    }

    void selectTab(int index) throws Exception {
        JTabbedPane tabs = component("controlsPanel");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls at most 200 times, 50 ms apart (about 10 s), then checks once more, so a
        // timeout returns false rather than throwing.
        for (int k = 0; k < 200 && !condition.getAsBoolean(); k++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void startShowsAnimatedCircleChartAndTabs() throws Exception {
        assertEquals("Theta Neuron Simulator", gui.getTitle());
        JTabbedPane tabs = component("controlsPanel");
        assertEquals("Free-Running Mode", tabs.getTitleAt(0));
        assertEquals("Specific Spike Times", tabs.getTitleAt(1));
        // 0.44 is acos(0.95/1.05), about 0.4405, the fixed point for the default Io of -0.05.
        assertEquals(0.44, gui.circle.fixed_point, 0.001);
        assertEquals(gui.circle.fixed_point + 0.0001, gui.circle.phase_ini, 1e-12);
        assertTrue(waitFor(() -> gui.circle.time > 0.5 && gui.trace.getSize() > 5));
        assertTrue(gui.circle.isShowing());
    }

    @Test
    public void resetIoAppliesFieldOrDefault() throws Exception {
        type("ioTextField", "-0.1");
        click("resetButton");
        // An Io of -0.1 moves the fixed point to acos(0.9/1.1).
        assertEquals(-0.1, gui.circle.Io);
        assertEquals(Math.acos(0.9 / 1.1), gui.circle.fixed_point, 1e-12);
        // Unparseable input is expected to put the default -0.05 back in the field and apply it.
        type("ioTextField", "abc");
        click("resetButton");
        assertEquals("-0.05", text("ioTextField"));
        assertEquals(-0.05, gui.circle.Io);
        assertTrue(waitFor(() -> gui.circle.time > 0.5));
    }

    @Test
    public void weightButtonsKickPhaseAndW1KicksFire() throws Exception {
        type("w1TextField", "abc");
        type("w2TextField", "abc");
        AbstractButton w1 = component("w1Button");
        AbstractButton w2 = component("w2Button");
        double[] kicks = new double[4];
        // Each expected kick w(1 + cos θ) + θ is computed and its button clicked in the same
        // event-thread task, so no other event-thread work can move the phase between the two
        // steps.
        SwingUtilities.invokeAndWait(() -> {
            kicks[0] = 0.05 * (1 + Math.cos(gui.circle.phase_rad)) + gui.circle.phase_rad;
            w1.doClick();
            kicks[1] = gui.circle.phase_rad;
            // The invalid text in the fields is expected to fall back to weights 0.05 and -0.2, as
            // the field checks below confirm.
            kicks[2] = -0.2 * (1 + Math.cos(gui.circle.phase_rad)) + gui.circle.phase_rad;
            w2.doClick();
            kicks[3] = gui.circle.phase_rad;
        });
        assertEquals(kicks[0], kicks[1], 1e-12);
        assertEquals(kicks[2], kicks[3], 1e-12);
        assertEquals("0.05", text("w1TextField"));
        assertEquals("-0.2", text("w2TextField"));
        // Fifteen more kicks of 0.05 push the phase far enough that the neuron is expected to
        // fire, which changes lastFireTime from -1.
        for (int k = 0; k < 15; k++) {
            click("w1Button");
        }
        assertTrue(waitFor(() -> gui.circle.lastFireTime != -1));
    }

    @Test
    public void runNeuronShowsFiringTimeAndReplaysInputs() throws Exception {
        selectTab(1);
        JComboBox weights = component("initialWeightComboBox");
        SwingUtilities.invokeAndWait(() -> weights.setSelectedIndex(1));
        // "5 x" does not parse, so the run is expected to fall back to the default times "5 20".
        type("inputSpikeTImesTextField", "5 x");
        type("baselineCurrentTextField", "abc");
        click("runButton");
        assertEquals("5 20", text("inputSpikeTImesTextField"));
        assertEquals("-0.05", text("baselineCurrentTextField"));
        // With weights 0.1 and 0.1, inputs at 5 and 20 and Io -0.05, this matches the 8.79 that
        // ZenbeLorTest's verbose run prints.
        assertEquals("8.794", ((JLabel) component("calculatedFiringTimeValue")).getText());
        assertArrayEquals(new double[] {5, 0.1}, gui.circle.inputTimeAndWeight[0]);
        assertArrayEquals(new double[] {20, 0.1}, gui.circle.inputTimeAndWeight[1]);
        assertTrue(waitFor(() -> gui.circle.currentInputIndex > 0 && gui.trace.getSize() > 5));
        // This eleven-entry list is expected to be rejected, so the field and the replayed inputs
        // go back to the two defaults.
        type("inputSpikeTImesTextField", "1 2 3 4 5 6 7 8 9 10 11");
        click("runButton");
        assertEquals("5 20", text("inputSpikeTImesTextField"));
        assertEquals(2, gui.circle.inputTimeAndWeight.length);
    }

    @Test
    public void stopHaltsCircleAndChart() throws Exception {
        selectTab(1);
        click("runButton");
        assertTrue(waitFor(() -> gui.circle.time > 0.5));
        click("stopButton");
        // The pause lets work already queued settle before the snapshot, so later changes would
        // come only from a restart.
        Thread.sleep(300);
        double time = gui.circle.time;
        int points = gui.trace.getSize();
        // A left press at (50, 50) on the stopped circle must not restart the animation or the
        // chart.
        SwingUtilities.invokeAndWait(() -> gui.circle.dispatchEvent(new MouseEvent(gui.circle,
                MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1)));
        Thread.sleep(300);
        assertEquals(time, gui.circle.time);
        assertEquals(points, gui.trace.getSize());
    }

    @Test
    public void switchingTabsResetsIoAndClearsChart() throws Exception {
        assertTrue(waitFor(() -> gui.trace.getSize() > 5));
        type("baselineCurrentTextField", "-0.1");
        // The old collector is held because the test expects the tab switch to stop it.
        ADataCollector first = gui.collector;
        selectTab(1);
        assertTrue(waitFor(() -> !first.isRunning()));
        // Switching to the second tab is expected to take Io from the baseline-current field.
        assertEquals(-0.1, gui.circle.Io);
        assertEquals("N/A", ((JLabel) component("calculatedFiringTimeValue")).getText());
        Thread.sleep(300);
        double time = gui.circle.time;
        // The chart is cleared and the circle stays near time 0 until a run is started.
        assertEquals(0, gui.trace.getSize());
        Thread.sleep(300);
        assertEquals(time, gui.circle.time);
        assertTrue(time < 0.1);
        selectTab(0);
        // Returning to the first tab is expected to reset Io to -0.05 and restart the animation.
        assertEquals(-0.05, gui.circle.Io);
        assertTrue(waitFor(() -> gui.circle.time > 0.5 && gui.trace.getSize() > 5));
    }

    @Test
    public void aboutShowsAppInfo() throws Exception {
        click("aboutMenuItem");
        boolean shown = false;
        // ZenbeLorAbout passes gui as its owner, so the dialog is found among the frame's owned
        // windows.
        for (Window window : gui.getOwnedWindows()) {
            if (window instanceof ZenbeLorAbout && window.isShowing()) {
                // The text area is the only component the dialog adds to its content pane, so it
                // sits at index 0.
                JTextArea info = (JTextArea) ((ZenbeLorAbout) window).getContentPane().getComponent(0);
                assertEquals(gui.getAppInfo(), info.getText());
                shown = true;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void documentationIsBuiltWhereTheMenuOpensIt() {
        // These paths resolve against the working directory, so the javadoc must be generated
        // there before this test runs.
        assertTrue(new File("javadoc/index.html").isFile());
        assertTrue(new File("javadoc/zenbeLor/lib/ZenbeLor.html").isFile());
        assertTrue(new File("javadoc/zenbeLor/ui/ZenbeLorGUI.html").isFile());
    }
}
