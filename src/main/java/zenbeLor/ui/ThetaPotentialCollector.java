/*
 * Samples the phase circle's scaled potential, tan(phase_rad/2), into a chart trace, using a
 * counter that starts at 0 and rises by one per sample as x.
 */
package zenbeLor.ui;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.TracePoint2D;
import info.monitorenter.gui.chart.io.ADataCollector;

class ThetaPotentialCollector extends ADataCollector{
	ZenbeLorPhaseCircle circle;
	double t;
	public ThetaPotentialCollector(ITrace2D trace, int latency, ZenbeLorPhaseCircle circle)
	{
		super(trace, latency);
		this.circle = circle;
	}
	public TracePoint2D collectData()
	{
		TracePoint2D tp = new TracePoint2D(t, Math.tan(circle.phase_rad/2));
		t++;
		return tp;
	}

}
