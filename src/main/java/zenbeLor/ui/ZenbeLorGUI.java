/*
 * Builds the Swing window for a theta-neuron simulator: a tabbed control panel, a
 * ZenbeLorPhaseCircle view, and a chart whose trace is filled by a ThetaPotentialCollector. The
 * constructor must run initComponents before init, because init puts listeners on the widgets and
 * creates the circle, trace and collector that every handler then shares. On the free-running tab,
 * the button handlers change the circle's phase or its Io directly. On the spike-times tab, Run
 * parses the inputs, builds a ZenbeLor, shows its first output spike time and passes input times
 * and weights to the circle. resetIo sets Io, the fixed point and the start phase on the circle,
 * reading the field of whichever tab is selected.
 */
package zenbeLor.ui;

import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.demos.ZoomChartWithErrorBarsAndLogAxis;
import info.monitorenter.gui.chart.io.ADataCollector;
import info.monitorenter.gui.chart.rangepolicies.RangePolicyFixedViewport;
import info.monitorenter.gui.chart.traces.Trace2DLtd;
import info.monitorenter.util.Range;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zenbeLor.lib.ZenbeLor;

/**
 * 
 * Implementation of the GUI for theta neuron simulator. The simulator
 * has two tabs:
 * 
 * 1. Free Running Mode - The neuron runs with the specified reference
 * current (Io); input spikes of weight w1 or w2 can be applied by hand.
 * 2. Specific Spike Times - The neuron is run with input spikes at the
 * entered times, and the first calculated firing time is shown.
 * 
 *
 */
public class ZenbeLorGUI extends javax.swing.JFrame implements java.awt.event.ActionListener, java.awt.event.ItemListener {

	/**
	 * Replaced on each Run click by a neuron built from the parsed spike times; its weights are
	 * copied into the circle after the runs.
	 */
	private ZenbeLor aZenbeLor;
	/**
	 * Started in init and when tab 0 is selected; stopped by Run, Stop and every tab change, where
	 * the tab listener also replaces it with a new collector bound to the new trace.
	 */
	ADataCollector collector;
    /**
     * The chart's only trace; each tab change swaps it for a new one instead of clearing it, so
     * the plot starts empty.
     */
    ITrace2D trace;
    /**
     * State shared with every handler: they write its phase_rad, Io, fixed_point, phase_ini,
     * timeStep and inputTimeAndWeight fields directly and call start, stop and resetCircle.
     */
    ZenbeLorPhaseCircle circle;

    /**
     * Fallbacks for text that fails to parse; the handlers write the fallback back into the field,
     * so the display shows the value that was applied. They equal the starting texts set in
     * initComponents.
     */
    double DEFAULT_W1 = 0.05;
    double DEFAULT_W2 = -0.2;
    double DEFAULT_IO = -0.05;
    // This is in the format "x1 x2 ... xn" where x1..xn are the spike times
    String DEFAULT_INPUT_SPIKE_TIMES = "5 20";
    
  
    /** Creates new form ZenbeLorGUI */
    public ZenbeLorGUI() {
        // init must come second: it adds listeners to widgets created here, and it reads
        // controlsPanel and the chart.
        initComponents();
        init();
        // init has already created the circle and started the collector; the circle starts only
        // after both exist, and the window is shown last.
        circle.start();
        setVisible(true);
    }
    
    
    /**
     * Creates every widget and lays them out with GroupLayout. The spike-times field, Run, Stop
     * and the time-step box get anonymous listeners here, while the free-running buttons and menu
     * items are registered later in init.
     */
    private void initComponents() {

        zoomChartWithErrorBarsAndLogAxis1 = new ZoomChartWithErrorBarsAndLogAxis();
        jDialog1 = new javax.swing.JDialog();
        aboutDialog = new javax.swing.JDialog();
        neuronPotentialChart = new info.monitorenter.gui.chart.Chart2D();
        controlsPanel = new javax.swing.JTabbedPane();
        freeRunningModeTab = new javax.swing.JPanel();
        resetButton = new javax.swing.JButton();
        ioTextField = new javax.swing.JTextField();
        w1Button = new javax.swing.JButton();
        w1TextField = new javax.swing.JTextField();
        w2Button = new javax.swing.JButton();
        w2TextField = new javax.swing.JTextField();
        inputSpikesLabel = new javax.swing.JLabel();
        specificSpikeTimesTab = new javax.swing.JPanel();
        inputSpikeTImesTextField = new javax.swing.JTextField();
        inputSpikeTimesLabel = new javax.swing.JLabel();
        baselineCurrentTextField = new javax.swing.JTextField();
        baselineCurrentLabel = new javax.swing.JLabel();
        runButton = new javax.swing.JButton();
        initialWeightComboBox = new javax.swing.JComboBox<>();
        initialWeightLabel = new javax.swing.JLabel();
        stopButton = new javax.swing.JButton();
        calculatedFiringTimeLabel = new javax.swing.JLabel();
        calculatedFiringTimeValue = new javax.swing.JLabel();
        timeStepLabel = new javax.swing.JLabel();
        timeStepComboBox = new javax.swing.JComboBox<>();
        calculatedFiringTimeLabel1 = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exitMenuItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        documentationMenuItem = new javax.swing.JMenuItem();

        GroupLayout jDialog1Layout = new GroupLayout(jDialog1.getContentPane());
        jDialog1.getContentPane().setLayout(jDialog1Layout);
        jDialog1Layout.setHorizontalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        jDialog1Layout.setVerticalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        GroupLayout aboutDialogLayout = new GroupLayout(aboutDialog.getContentPane());
        aboutDialog.getContentPane().setLayout(aboutDialogLayout);
        aboutDialogLayout.setHorizontalGroup(
            aboutDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        aboutDialogLayout.setVerticalGroup(
            aboutDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Theta Neuron Simulator");
        setBackground(new java.awt.Color(51, 255, 0));

        // runButton was only just constructed, so this copies its default look-and-feel background
        // onto the chart.
        neuronPotentialChart.setBackground(runButton.getBackground());

        // The chart has no child components, so these empty groups with 461 by 395 gaps only give
        // it a preferred size.
        GroupLayout neuronPotentialChartLayout = new GroupLayout(neuronPotentialChart);
        neuronPotentialChart.setLayout(neuronPotentialChartLayout);
        neuronPotentialChartLayout.setHorizontalGroup(
            neuronPotentialChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 461, Short.MAX_VALUE)
        );
        neuronPotentialChartLayout.setVerticalGroup(
            neuronPotentialChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 395, Short.MAX_VALUE)
        );

        freeRunningModeTab.setBackground(new java.awt.Color(204, 255, 102));

        resetButton.setText("Reset Io:");

        // Same text as DEFAULT_IO; the w1 and w2 fields likewise start at DEFAULT_W1 and
        // DEFAULT_W2, so a fresh window and a failed parse show the same numbers.
        ioTextField.setText("-0.05");

        w1Button.setText("With w1:");

        w1TextField.setText("0.05");

        w2Button.setText("With w2:");

        w2TextField.setText("-0.2");

        inputSpikesLabel.setText("Inputs Spikes:");

        GroupLayout freeRunningModeTabLayout = new GroupLayout(freeRunningModeTab);
        freeRunningModeTab.setLayout(freeRunningModeTabLayout);
        freeRunningModeTabLayout.setHorizontalGroup(
            freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(freeRunningModeTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(inputSpikesLabel)
                    .addGroup(freeRunningModeTabLayout.createSequentialGroup()
                        .addGap(44, 44, 44)
                        .addGroup(freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(resetButton, 0, 0, Short.MAX_VALUE)
                            .addComponent(w1Button, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(freeRunningModeTabLayout.createSequentialGroup()
                                .addComponent(w1TextField, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(w2Button)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(w2TextField, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                            .addComponent(ioTextField, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))))
                .addGap(42, 42, 42))
        );
        freeRunningModeTabLayout.setVerticalGroup(
            freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, freeRunningModeTabLayout.createSequentialGroup()
                .addContainerGap(36, Short.MAX_VALUE)
                .addGroup(freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(resetButton)
                    .addComponent(ioTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29)
                .addComponent(inputSpikesLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(freeRunningModeTabLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(w2Button)
                    .addComponent(w2TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(w1Button)
                    .addComponent(w1TextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29))
        );

        // Becomes tab index 0; resetIo and the tab listener test getSelectedIndex() == 0 for this
        // tab, so the tab order matters.
        controlsPanel.addTab("Free-Running Mode", freeRunningModeTab);

        specificSpikeTimesTab.setBackground(new java.awt.Color(153, 153, 255));

        // Space-separated times, parsed only when Run is clicked; same text as
        // DEFAULT_INPUT_SPIKE_TIMES.
        inputSpikeTImesTextField.setText("5 20");
        inputSpikeTImesTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputSpikeTImesTextFieldActionPerformed(evt);
            }
        });

        inputSpikeTimesLabel.setText("Input Spike Times");

        baselineCurrentTextField.setText("-0.05");

        baselineCurrentLabel.setText("Baseline Current");

        runButton.setText("Run Neuron");
        runButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        // Position is the contract: runButtonActionPerformed maps index 0 to 1000 and indices 1 to
        // 4 to these weights by index, not by item text, so reordering or adding items means
        // changing that switch too.
        initialWeightComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Randomized", "0.1", "0.05", "0.01", "0.005" }));

        initialWeightLabel.setText("Initial Weight");

        stopButton.setText("Stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        calculatedFiringTimeLabel.setText("Firing Time:");

        calculatedFiringTimeValue.setText("N/A");

        timeStepLabel.setText("Time Step");

        // Index 1 ("0.05") is preselected and matches the switch's default case in
        // runButtonActionPerformed; as with the weight box, positions map to timeStep values, not
        // the strings.
        timeStepComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "0.1", "0.05", "0.02", "0.01", "0.005", "0.001" }));
        timeStepComboBox.setSelectedIndex(1);
        timeStepComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                timeStepComboBoxActionPerformed(evt);
            }
        });

        calculatedFiringTimeLabel1.setText("Calculated First");

        GroupLayout specificSpikeTimesTabLayout = new GroupLayout(specificSpikeTimesTab);
        specificSpikeTimesTab.setLayout(specificSpikeTimesTabLayout);
        specificSpikeTimesTabLayout.setHorizontalGroup(
            specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(stopButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(runButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(baselineCurrentLabel)
                    .addComponent(baselineCurrentTextField, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(inputSpikeTImesTextField, GroupLayout.Alignment.LEADING)
                        .addComponent(inputSpikeTimesLabel, GroupLayout.Alignment.LEADING))
                    .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                        .addComponent(initialWeightLabel)
                        .addGap(21, 21, 21))
                    .addComponent(initialWeightComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(calculatedFiringTimeLabel1)
                    .addComponent(calculatedFiringTimeLabel)
                    .addComponent(calculatedFiringTimeValue)
                    .addComponent(timeStepLabel)
                    .addComponent(timeStepComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31))
        );
        specificSpikeTimesTabLayout.setVerticalGroup(
            specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                        .addComponent(calculatedFiringTimeLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calculatedFiringTimeLabel)
                        .addGap(18, 18, 18)
                        .addComponent(calculatedFiringTimeValue)
                        .addGap(18, 18, 18)
                        .addComponent(timeStepLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(timeStepComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                        .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                                .addComponent(runButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(stopButton))
                            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                                .addComponent(inputSpikeTimesLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(inputSpikeTImesTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(30, 30, 30)
                        .addGroup(specificSpikeTimesTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                                .addComponent(initialWeightLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(initialWeightComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(specificSpikeTimesTabLayout.createSequentialGroup()
                                .addComponent(baselineCurrentLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(baselineCurrentTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addGap(20, 20, 20))
        );

        // Becomes tab index 1; selecting it makes the tab listener reset the firing-time label to
        // "N/A".
        controlsPanel.addTab("Specific Spike Times", specificSpikeTimesTab);

        fileMenu.setText("File");

        // Ctrl+X, Ctrl+A and Ctrl+D fire these items; their actions reach actionPerformed once
        // init registers the frame as listener.
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.setToolTipText("Exit Theta Neuron Simulator");
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        aboutMenuItem.setMnemonic('a');
        aboutMenuItem.setText("About");
        aboutMenuItem.setToolTipText("About Theta Neuron Simulator");
        helpMenu.add(aboutMenuItem);

        documentationMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        documentationMenuItem.setMnemonic('d');
        documentationMenuItem.setText("Documentation");
        documentationMenuItem.setToolTipText("Theta Neuron Simulator Documentation");
        helpMenu.add(documentationMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The controls panel is fixed at 364 by 185 and pushed toward the bottom, with the chart
        // to its right stretching vertically from a 23-pixel top gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(30, Short.MAX_VALUE)
                .addComponent(controlsPanel, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28)
                .addComponent(neuronPotentialChart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(neuronPotentialChart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(220, Short.MAX_VALUE)
                .addComponent(controlsPanel, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
        );

        pack();
    }

    /**
     * Pressing Enter in the spike-times field lands here and does nothing; the times are read only
     * by the Run handler.
     */
    private void inputSpikeTImesTextFieldActionPerformed(ActionEvent evt) {

    }

    /**
     * Stops the collector, resets Io, parses spike times, current, weight choice and time step,
     * runs a new ZenbeLor, and shows its first output time. It then loads the circle's inputs and
     * restarts the circle and the collector, in that order.
     */
    private void runButtonActionPerformed(ActionEvent evt) {
        String st = inputSpikeTImesTextField.getText();

        // Ten times fit. An eleventh token writes tiFull[10], which throws
        // ArrayIndexOutOfBoundsException and sends parsing into the default-reset branch.
        int MAXIMUM_NUMBER_INPUT_SPIKES = 10; // Restrict number of user input spikes to 10
        int ct = 0;
        double tiFull[] = new double[MAXIMUM_NUMBER_INPUT_SPIKES];  
        int spaceIndex;

        // Stop data collection and reset Io
        collector.stop();
        // Run is only clicked while tab 1 is selected, so resetIo reads baselineCurrentTextField
        // and puts the circle back at its start phase before the new inputs are loaded.
        resetIo();
        
        // Do some processing to convert input spike times to an array of double.
        while (true) {
            // Splits on single spaces. For "5 20", the first pass finds a space at 1, parses "5"
            // and keeps "20"; the second finds none, parses 20, leaves ct at 2 and breaks. Double,
            // leading or trailing spaces and an empty field all yield an empty token, which
            // parseDouble rejects, so they fall back to the default too; the default itself
            // parses, so the loop ends.
            spaceIndex = st.indexOf(" ");
            if (spaceIndex == -1) {
                try {
                    tiFull[ct] = Double.parseDouble(st); // adds this final number
                    ct++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // reset user input entry
                    tiFull = new double[MAXIMUM_NUMBER_INPUT_SPIKES];
                    // On any bad token, or more than MAXIMUM_NUMBER_INPUT_SPIKES of them, everything
                    // parsed so far is dropped. The field is replaced by DEFAULT_INPUT_SPIKE_TIMES and
                    // parsing restarts on that default, so a bad entry runs the neuron with "5 20".
                    st = new String(DEFAULT_INPUT_SPIKE_TIMES);
                    inputSpikeTImesTextField.setText(st);
                    ct = 0;
                    continue;
                }
                break;
            }
            String numStr = st.substring(0, spaceIndex); // take out substring up to the space
            st = st.substring(spaceIndex + 1, st.length()); // get rest of the string
            try {
                tiFull[ct] = Double.parseDouble(numStr);
                ct++;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // Same reset as the final-token branch: parsed values are dropped and parsing
                // restarts on the default text, which is also shown in the field.
                tiFull = new double[MAXIMUM_NUMBER_INPUT_SPIKES];
                st = new String(DEFAULT_INPUT_SPIKE_TIMES);
                inputSpikeTImesTextField.setText(st);
                ct = 0;
                continue;
            }

            
        }

        double[] tiShort = new double[ct];
        // Only the ct parsed times are kept. The length of this array sets the number of inputs
        // given to ZenbeLor.
        tiShort = Arrays.copyOfRange(tiFull, 0, ct);
        
        // Scan in reference current
        double Io_sim;
        try {
            // Read again here (resetIo already parsed it) so that the current given to ZenbeLor
            // comes from the same field as circle.Io; on bad text, both places write DEFAULT_IO
            // back.
            Io_sim = Double.parseDouble(baselineCurrentTextField.getText());
        } catch (NumberFormatException e) {
            // Non-valid entry
            Io_sim = DEFAULT_IO;
            baselineCurrentTextField.setText(Double.toString(DEFAULT_IO));
        }

        // Scan in initial weight
        double initialWeight;
        // Case 0 and any unlisted index give 1000, the value this code passes for the Randomized
        // choice; indices 1 to 4 give the weight printed on that item.
        switch (initialWeightComboBox.getSelectedIndex()) {
            case 0:
            	// Randomized weight
                initialWeight = 1000;
            	break;
            case 1:
                initialWeight = 0.1;
                break;
            case 2:
                initialWeight = 0.05;
                break;
            case 3:
                initialWeight = 0.01;
                break;
            case 4:
                initialWeight = 0.005;
                break;
            default:
                initialWeight = 1000; // randomized weight
                break;
        }

        // Set time step of phase-circle
        switch (timeStepComboBox.getSelectedIndex()) {
            // timeStep is written to the circle only here, so a new selection takes effect on the
            // next Run click; an unlisted index falls back to 0.05.
            case 0:
                circle.timeStep = 0.1;
                break;
            case 1:
                circle.timeStep = 0.05;
                break;
            case 2:
                circle.timeStep = 0.02;
                break;
            case 3:
                circle.timeStep = 0.01;
                break;
            case 4:
                circle.timeStep = 0.005;
                break;
            case 5:
                circle.timeStep = 0.001;
                break;
            default:
                circle.timeStep = 0.05;
                break;
        }
        
        // Instantiate theta neuron object
        aZenbeLor = new ZenbeLor(tiShort.length, initialWeight, Io_sim);
        
        // Run theta neuron and keep the output spike times
        ArrayList ts = aZenbeLor.runZenbeLor(tiShort);

        // Run theta neuron again using the numerical method
        aZenbeLor.setMethod(ZenbeLor.Method.Numerical);
        // The displayed firing time comes from ts, the first run's result. The return value of
        // this second run is not kept. A new ZenbeLor is built on each click, so every click
        // starts again with the constructor's method.
        aZenbeLor.runZenbeLor(tiShort);

        // Only the first element of the first run's list is shown; an empty list shows a message
        // instead of a time.
        if (ts.size() > 0) {
            calculatedFiringTimeValue.setText(ts.get(0).toString());
        } else {
            calculatedFiringTimeValue.setText("No Output Spikes");
        }

        // Row j holds input j's time in column 0 and its weight in column 1. The weights are read
        // from the neuron after both runs, so the circle gets whatever values the neuron holds at
        // that point.
        circle.inputTimeAndWeight = new double[tiShort.length][2];
        
        // Pass input times and weights to the phase circle
        for (int j = 0; j < tiShort.length; j++) {
            circle.inputTimeAndWeight[j][0] = tiShort[j];
            circle.inputTimeAndWeight[j][1] = aZenbeLor.getWeight(j);
        }

        // Restarted only after timeStep and inputTimeAndWeight are set, so the circle starts with
        // this click's inputs.
        circle.start();
        collector.start();
    }

    /**
     * Halts both. Run starts both again, Reset Io restarts only the circle, and selecting the
     * free-running tab starts the circle and a new collector.
     */
    private void stopButtonActionPerformed(ActionEvent evt) {


        circle.stop();
        collector.stop();

    }

    private void timeStepComboBoxActionPerformed(ActionEvent evt) {
    }

    /** 
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The constructor builds, starts and shows the window, so nothing else is needed here.
        new ZenbeLorGUI();
    }

    /**
     * The circle is created before the collector because ThetaPotentialCollector is given the
     * circle, and the listeners are added after initComponents created their sources.
     */
    private void init() {
       
        // Initialize zenbeLor layout
        this.setLayout(new BorderLayout());

        circle = new ZenbeLorPhaseCircle(this);
        circle.setBackground(new java.awt.Color(238, 238, 238));
        this.add("Center", circle);
        circle.setVisible(true);

        // These six sources share actionPerformed below, which tells them apart by reference.
        resetButton.addActionListener(this);
        w1Button.addActionListener(this);
        w2Button.addActionListener(this);
        exitMenuItem.addActionListener(this);
        aboutMenuItem.addActionListener(this);
        documentationMenuItem.addActionListener(this);

        // Keeps at most 500 points, so older values drop out as the collector adds new ones.
        trace = new Trace2DLtd(500);
        trace.setColor(Color.RED);
        trace.setName("");

        neuronPotentialChart.setGridColor(Color.RED);
        neuronPotentialChart.addTrace(trace);

        IAxis xAxis = neuronPotentialChart.getAxisX();
        xAxis.setPaintScale(false);

        IAxis.AxisTitle axisTitle = xAxis.getAxisTitle();
        axisTitle.setTitle("Time");

        IAxis yAxis = neuronPotentialChart.getAxisY();
        // A fixed viewport holds the y-axis at -3 to 3 instead of rescaling to the data.
        yAxis.setRangePolicy(new RangePolicyFixedViewport());
        yAxis.setRange(new Range(-3, 3));
        axisTitle = yAxis.getAxisTitle();
        axisTitle.setTitle("Scaled Potential");

        // Add tab listener to detect if the tab changed, and the Io text value
        ChangeListener changeListener = new ChangeListener() {

            // Runs after the new tab is selected, so resetIo reads the field of the tab just
            // opened. The trace is swapped for an empty one and a new collector is bound to it,
            // but only tab 0 starts them; on tab 1 the plot stays empty until Run.
            public void stateChanged(ChangeEvent changeEvent) {
                JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
                int index = sourceTabbedPane.getSelectedIndex();
                
                // Note: This does not reset the initial weight value of the neuron
                resetIo();

                // Reset trace
                neuronPotentialChart.removeTrace(trace);
                trace = new Trace2DLtd(500);

                trace.setColor(Color.RED);
                trace.setName("");
                neuronPotentialChart.addTrace(trace);

                // The old collector is stopped before it is replaced, so it no longer feeds the
                // removed trace.
                collector.stop();
                collector = new ThetaPotentialCollector(trace, 10, circle);

                if (index == 0) {
                    // Free running mode
                    circle.start();
                    collector.start();
                } else if (index == 1) {
                    // Specific spike times
                    calculatedFiringTimeValue.setText("N/A");
                }
            }
        };

        controlsPanel.addChangeListener(changeListener);
        // The 10 is passed to ThetaPotentialCollector as given; this first collector feeds the
        // first trace until Run, Stop or a tab change stops it.
        collector = new ThetaPotentialCollector(trace, 10, circle);
       
        collector.start();
    }

    /**
     * Handles the Reset Io button, the w1 and w2 buttons and the three menu items. Reset restarts
     * only the circle, not the collector.
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {

        Object src = evt.getSource();

        if (src == resetButton) {
            resetIo();
            circle.start();
        } else if (src == w1Button) {
            try {
                // A spike of weight w moves the phase in place by w times (1 + cos phase). At
                // phase 0, w = 0.05 adds 0.1; at phase π the factor is 0 and the spike changes
                // nothing.
                circle.phase_rad += Double.parseDouble(w1TextField.getText()) * (1 + Math.cos(circle.phase_rad));

            } catch (NumberFormatException e) {
                w1TextField.setText(Double.toString(DEFAULT_W1));
                // Bad text is replaced by the default, and the default spike is still applied, so
                // the click delivers a spike either way.
                circle.phase_rad += DEFAULT_W1 * (1 + Math.cos(circle.phase_rad));
            }
        } else if (src == w2Button) {
            try {
                circle.phase_rad += Double.parseDouble(w2TextField.getText()) * (1 + Math.cos(circle.phase_rad));
            } catch (NumberFormatException e) {
                w2TextField.setText(Double.toString(DEFAULT_W2));
                circle.phase_rad += DEFAULT_W2 * (1 + Math.cos(circle.phase_rad));
            }
        } else if (src == exitMenuItem) {
            // Same steps as windowClosing: stop the circle, remove it from the frame, end the JVM
            // with status 0.
            circle.stop();
            this.remove(circle);
            System.exit(0);
        } else if (src == aboutMenuItem) {
            new ZenbeLorAbout(this).setVisible(true);
        } else if (src == documentationMenuItem) {
            // A relative path, so it resolves against the working directory the program was
            // started from; if the browser call throws IOException, nothing is shown.
            String htmlFilePath = "javadoc/index.html";
            File htmlFile = new File(htmlFilePath);
            try {
                Desktop.getDesktop().browse(htmlFile.toURI());
            } catch (IOException e) {
                // Simply do nothing
            }
        }
    }

    /**
     * Takes Io from ioTextField on tab 0 and from baselineCurrentTextField otherwise. For Io below
     * 0, the ratio (1+Io)/(1-Io) lies strictly between -1 and 1, so acos is defined: Io = -0.05
     * gives 0.95/1.05 ≈ 0.905 and a fixed point of about 0.44 rad, while Io = -1 gives 0 and π/2.
     * For Io at or above 0, the fixed point is 0.
     */
    private void resetIo() {
        if (controlsPanel.getSelectedIndex() == 0) {
            try {
                circle.Io = Double.parseDouble(ioTextField.getText());

            } catch (NumberFormatException e) {
                circle.Io = DEFAULT_IO;
                ioTextField.setText(Double.toString(DEFAULT_IO));
            }
        } else {
            try {
                circle.Io = Double.parseDouble(baselineCurrentTextField.getText());

            } catch (NumberFormatException e) {
                circle.Io = DEFAULT_IO;
                baselineCurrentTextField.setText(Double.toString(DEFAULT_IO));
            }
        }
        if (circle.Io < 0) {
            circle.fixed_point = Math.acos((1 + circle.Io) / (1 - circle.Io));
        } else {
            circle.fixed_point = 0;
        }
        // The start phase sits 0.0001 above the fixed point (about 0.4406 for Io = -0.05) and is
        // set before resetCircle is called.
        circle.phase_ini = circle.fixed_point + 0.0001;
        circle.resetCircle();
    }

    
    public void itemStateChanged(ItemEvent e) {
        

    }

    /**
     * Returns a fixed text of two lines, a title and an author, separated by a newline.
     */
    public String getAppInfo() {
        return ("Title: Basic Theta Neuron \nAuthor: Alex Example");
    }

    //	Closes the window and terminates the program
    private void windowClosing(java.awt.event.WindowEvent e) {
        // Stops the circle and removes it from the frame before ending the JVM, the same steps as
        // the Exit menu item.
        circle.stop();
        remove(circle);
        System.exit(0);
    }
    

    /**
     * initComponents assigns every one of these; the raw JComboBox fields hold the String models
     * set there.
     */
    private javax.swing.JDialog aboutDialog;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JLabel baselineCurrentLabel;
    private javax.swing.JTextField baselineCurrentTextField;
    private javax.swing.JLabel calculatedFiringTimeLabel;
    private javax.swing.JLabel calculatedFiringTimeLabel1;
    private javax.swing.JLabel calculatedFiringTimeValue;
    private javax.swing.JTabbedPane controlsPanel;
    private javax.swing.JMenuItem documentationMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JPanel freeRunningModeTab;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JComboBox initialWeightComboBox;
    private javax.swing.JLabel initialWeightLabel;
    private javax.swing.JTextField inputSpikeTImesTextField;
    private javax.swing.JLabel inputSpikeTimesLabel;
    private javax.swing.JLabel inputSpikesLabel;
    private javax.swing.JTextField ioTextField;
    private javax.swing.JDialog jDialog1;
    private javax.swing.JMenuBar menuBar;
    private info.monitorenter.gui.chart.Chart2D neuronPotentialChart;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton runButton;
    private javax.swing.JPanel specificSpikeTimesTab;
    private javax.swing.JButton stopButton;
    private javax.swing.JComboBox timeStepComboBox;
    private javax.swing.JLabel timeStepLabel;
    private javax.swing.JButton w1Button;
    private javax.swing.JTextField w1TextField;
    private javax.swing.JButton w2Button;
    private javax.swing.JTextField w2TextField;
    private ZoomChartWithErrorBarsAndLogAxis zoomChartWithErrorBarsAndLogAxis1;
}
