package zenbeLor.lib;

import java.util.ArrayList;

/**
 * Implemented by ZenbeLor, whose runs take one input time per input and return
 * output spike times as Double.
 */
public interface ThetaInterface {
	public double getPhase();
	public ZenbeLor.Method getMethod();
	public void setMethod(ZenbeLor.Method new_method);
	public void setVerbose(boolean new_verbose);
	public double getWeight(int index);
	public void setWeight(double new_weight, int index);
	public double getIo();
	public void setIo(double new_io);
	public String toString();
	public ArrayList runZenbeLor(double[] ti);
	public ArrayList runZenbeLor(double[] ti, int max_num_ts);
}
