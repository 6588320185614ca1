/*
 * Animates a theta neuron's phase on a circle. The thread started by start() wakes every 30 ms,
 * applies any due input pulse from inputTimeAndWeight to phase_rad, and asks for a repaint. update
 * then draws into an offscreen image through paintFrame, which advances the phase by one Euler
 * step, records firing and draws the circle and labels. So simulated time advances once per drawn
 * frame, not with the wall clock. phase_rad is shared by the thread and painting, so both change
 * it under this object's lock. resetCircle stops the thread and restores the starting state.
 */
package zenbeLor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class ZenbeLorPhaseCircle extends Panel
implements Runnable, MouseListener, MouseMotionListener {
	double Io = -0.05;
	double fixed_point = 0;
	double phase_ini = fixed_point + 0.0001;
	double phase_rad = phase_ini;
	double last_phase = phase_rad;
	double time = 0;
	/**
	 * -1 means no firing has been recorded yet; paintFrame hides the firing label while it holds.
	 */
	double lastFireTime = -1;
	double timeStep = 0.025;
	ZenbeLorGUI graph;
	/**
	 * run loops only while this equals its own thread, so stop() or a new start() ends the old
	 * thread after its current sleep.
	 */
	private volatile Thread relaxer;
	Dimension offDimension;
	Image offImage;
	Graphics offGraphics;
	/**
	 * Rows of {input time, weight}, taken strictly in order through currentInputIndex, so rows
	 * must be sorted by time; the empty array means no pulses.
	 */
	double[][] inputTimeAndWeight;
	int currentInputIndex = 0;
	
	ZenbeLorPhaseCircle (ZenbeLorGUI graph) { 
		this.graph = graph; 
		addMouseListener(this);
		// The field initializers used fixed_point 0, so the start phase is recomputed here; with
		// Io -0.05, acos(0.95/1.05) ≈ 0.44.
		if(Io < 0){
			fixed_point = Math.acos((1 + Io)/(1 - Io));
			phase_ini = fixed_point + 0.0001;
			phase_rad = phase_ini;
			last_phase = phase_rad;
		}
		time = 0;
		inputTimeAndWeight = new double[0][0];
	}

	public void update(Graphics g) {
		Dimension d = getSize();
		// Rebuild the offscreen buffer on the first call or after a resize.
		if ((offGraphics == null) || d.width != offDimension.width ||
				d.height != offDimension.height) {
			offDimension = d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}
		int cl = 238;
		Color c = new Color(cl,cl,cl);
		setBackground(c);
		offGraphics.setColor(getBackground());
		offGraphics.fillRect(0, 0, d.width, d.height);
		offGraphics.setColor(Color.black);
		paintFrame(offGraphics);
		g.drawImage(offImage, 0, 0, null);
	}
	public void paint(Graphics g) {
		if (offImage != null)
			g.drawImage(offImage, 0, 0, null);
	}

	private synchronized void paintFrame(Graphics g) {
		int xlen = 550;
		int ylen = 300;
		
		int xcenter = 110;
		int ycenter = 100;
		int diameter = 150;
		int radius = diameter/2;
		
		double dth = 0;
		
		int tx = xcenter+diameter, ty = ycenter-radius-10;
		last_phase = phase_rad;
		
		//Run Euler step to get next phase, only while the simulation runs
		double step = (relaxer != null) ? timeStep : 0;
		// Euler step of dθ/dt = 1 − cos θ + Io(1 + cos θ); at θ = π this is 2, so one step adds
		// 0.05.
		dth = step * (1-Math.cos(phase_rad) + Io * (1+Math.cos(phase_rad)));
		phase_rad += dth;
		if(phase_rad < 0){
			phase_rad += 2*Math.PI;
		} else if(phase_rad > 2*Math.PI){
			phase_rad -= 2*Math.PI;
		}
		time += step;
		
		//Check to see if phase passed pi (firing point)
		if (last_phase < Math.PI && phase_rad >= Math.PI && last_phase > fixed_point) { 
			lastFireTime = time;
		}

		g.setColor(getBackground());
		g.fillRect(0,0,xlen,ylen);
		float cx = (float)radius*(float)Math.cos(phase_rad)+xcenter-radius/10;
		float cy = -(float)radius*(float)Math.sin(phase_rad)+ycenter-radius/10;
		g.setColor(getBackground());
		g.fillArc((int)cx,(int)cy,diameter/10,diameter/10,0,360);
		g.setColor(Color.black);
		ty = 50;
		String displayString1 = "Phase (radians) = " + Math.round(1000*phase_rad)/1000.0;
		g.drawString(displayString1,tx,ty);
		if(Io < 0){// Check for fixed point
			ty += 15;
			String displayString2 = "Fixed Point = " + Math.round(1000*fixed_point)/1000.0;
			g.drawString(displayString2,tx,ty);
		}
		ty += 15;
		String displayString3 = "Scaled Potential = " + Math.round(10000*Math.tan(phase_rad/2))/10000.0;
		g.drawString(displayString3,tx,ty);
		ty += 15;
		String displayString4 = "Time = " + Math.round(10*time)/10.0;
		g.drawString(displayString4,tx,ty);
		if(lastFireTime != -1){
			ty += 15;
			String displayString2 = "Est. Firing Time = " + Math.round(1000*lastFireTime)/1000.0;
			g.drawString(displayString2,tx,ty);
		}
		g.drawArc(xcenter-radius,ycenter-radius,diameter,diameter,0,360);
		if(Io < 0){// Draw a fixed point, if one exists
			// Recomputed each frame, so phase_ini stays current for resetCircle.
			fixed_point = Math.acos((1 + Io)/(1 - Io));
			phase_ini = fixed_point + 0.0001;
			
			g.setColor(Color.red);
			cx = (float)radius*(float)Math.cos(fixed_point)+xcenter-radius/10;
			cy = -(float)radius*(float)Math.sin(fixed_point)+ycenter-radius/10;
			g.fillArc((int)cx,(int)cy,diameter/10,diameter/10,0,360);
			
			// The second marker sits at −fixed_point, drawn by flipping the sign of the y offset.
			cy = (float)radius*(float)Math.sin(fixed_point)+ycenter-radius/10;
			g.fillArc((int)cx,(int)cy,diameter/10,diameter/10,0,360);
		}
		g.setColor(Color.red);
		g.drawLine(xcenter+(int)(radius-0.1*radius),ycenter,xcenter+(int)(radius+0.1*radius),ycenter);
		g.drawLine(xcenter-(int)(radius-0.1*radius),ycenter,xcenter-(int)(radius+0.1*radius),ycenter);
		g.drawString("0",xcenter+(int)(radius+0.15*radius),ycenter);
		g.drawString("\u03c0",xcenter-(int)(radius+0.25*radius),ycenter);
		cx = (float)radius*(float)Math.cos(phase_rad)+xcenter-radius/10;
		cy = -(float)radius*(float)Math.sin(phase_rad)+ycenter-radius/10;
		g.setColor(Color.blue);
		g.fillArc((int)cx,(int)cy,diameter/10,diameter/10,0,360);
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (relaxer == me) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
			if(currentInputIndex < inputTimeAndWeight.length && inputTimeAndWeight.length > 0 && inputTimeAndWeight[0].length > 0){
				double nextFireTime = inputTimeAndWeight[currentInputIndex][0];
				double nextWeight = inputTimeAndWeight[currentInputIndex][1];
				
				// At most one input is applied per wake, once simulated time has passed its time.
				if(time > nextFireTime){
					synchronized (this) {
						// A pulse of w(1 + cos θ): at θ ≈ 0.44 with w = 0.1 it adds about 0.19; no
						// wrapping happens here, paintFrame wraps on its next step.
						phase_rad += nextWeight*(1+Math.cos(phase_rad));
					}
					
					currentInputIndex++;
				}
			}
			repaint();
		}
	}
	
	public void resetCircle() {
		stop();
		currentInputIndex = 0;
		time = 0;
		phase_rad = phase_ini;
		lastFireTime = -1;
	}

	public void mouseClicked(MouseEvent e) { }
	/**
	 * Drags are listened for only between press and release, and each one just repaints.
	 */
	public void mousePressed(MouseEvent e) {
		addMouseMotionListener(this);
		repaint();
		e.consume();
	}
	public void mouseReleased(MouseEvent e) {
		removeMouseMotionListener(this);
		repaint();
		e.consume();
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {repaint(); e.consume();}
	public void mouseMoved(MouseEvent e) {}

	public void start() {
		relaxer = new Thread(this);
		relaxer.start();
	}
	
	public void stop() {
		relaxer = null;
	}	
}
