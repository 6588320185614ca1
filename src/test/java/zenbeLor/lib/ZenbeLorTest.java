/*
 * Unit tests for the ZenbeLor neuron model, most of them built through one helper that fixes Io at
 * -0.05 and sets the weights in input order. Spike runs go through runZenbeLor, which returns an
 * ArrayList of Double output times. The tests expect the Numerical and EventDriven methods to
 * agree within 0.01, and they check the spike-count cap, the spontaneous spike, the rules for
 * setting Io, random weights, verbose printing and toString.
 */
package zenbeLor.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class ZenbeLorTest {

	//Neuron with the given weights at Io = -0.05, quiet unless asked
	private static ZenbeLor neuron(ZenbeLor.Method method, double... weights){
		// The input count comes from the number of weights, and the third argument is taken as Io,
		// as nonNegativeIoKeepsDefaultAndChangeResetsPhase relies on.
		ZenbeLor neuron = new ZenbeLor(weights.length, 0, -0.05);
		for (int k=0; k<weights.length; k++){
			neuron.setWeight(weights[k], k);
		}
		neuron.setVerbose(false);
		neuron.setMethod(method);
		return neuron;
	}

	@Test
	public void methodsAgreeOnUnorderedInputs(){
		// The input times are out of order on purpose, and the last assertion checks that neither
		// run reorders the caller's array.
		double[] ti = {12, 3, 30};
		ArrayList numerical = neuron(ZenbeLor.Method.Numerical, 0.4, -0.02, 0.6).runZenbeLor(ti);
		ArrayList eventDriven = neuron(ZenbeLor.Method.EventDriven, 0.4, -0.02, 0.6).runZenbeLor(ti);
		assertEquals(2, numerical.size());
		assertEquals(2, eventDriven.size());
		for (int k=0; k<2; k++){
			assertEquals((Double) eventDriven.get(k), (Double) numerical.get(k), 0.01);
		}
		// Only the first spike is pinned to a value; the second is only checked for agreement
		// between the methods.
		assertEquals(16.28, (Double) eventDriven.get(0), 0.01);
		assertArrayEquals(new double[] {12, 3, 30}, ti);
	}

	@Test
	public void strongNegativeWeightGivesNoSpike(){
		for (ZenbeLor.Method method : ZenbeLor.Method.values()){
			// Each failure message names the method, so a failing case shows which solver broke.
			assertTrue(neuron(method, -3, -3).runZenbeLor(new double[] {5, 20}).isEmpty(), method.name());
		}
	}

	@Test
	public void maxNumTsCapsTheCount(){
		for (ZenbeLor.Method method : ZenbeLor.Method.values()){
			assertEquals(1, neuron(method, 0.4, -0.02, 0.6).runZenbeLor(new double[] {12, 3, 30}, 1).size(), method.name());
		}
	}

	@Test
	public void noInputsGivesSpontaneousSpike(){
		ArrayList numerical = neuron(ZenbeLor.Method.Numerical).runZenbeLor(new double[0]);
		ArrayList eventDriven = neuron(ZenbeLor.Method.EventDriven).runZenbeLor(new double[0]);
		assertEquals(1, numerical.size());
		assertEquals(1, eventDriven.size());
		// With no inputs, the neuron at Io -0.05 is expected to fire once on its own, near t =
		// 20.24.
		assertEquals(20.24, (Double) eventDriven.get(0), 0.01);
		assertEquals((Double) eventDriven.get(0), (Double) numerical.get(0), 0.01);
	}

	@Test
	public void nonNegativeIoKeepsDefaultAndChangeResetsPhase(){
		ZenbeLor neuron = new ZenbeLor(2, 0.1, 0.5);
		assertEquals(-0.001, neuron.getIo());
		neuron.setIo(0.2);
		assertEquals(-0.001, neuron.getIo());
		neuron.setIo(-0.05);
		assertEquals(-0.05, neuron.getIo());
		// The phase is expected to be reset to the fixed point acos((1+Io)/(1-Io)) =
		// acos(0.95/1.05), about 0.4405, plus 0.0001.
		assertEquals(Math.acos(0.95/1.05) + 0.0001, neuron.getPhase(), 1e-12);
	}

	@Test
	public void weightsRandomAboveHundredAndIndexPastLastIgnored(){
		// The one-argument constructor is expected to draw 50 random weights in [-1, 1); two equal
		// draws would fail the next check.
		ZenbeLor neuron = new ZenbeLor(50);
		for (int k=0; k<50; k++){
			assertTrue(neuron.getWeight(k) >= -1 && neuron.getWeight(k) < 1);
		}
		assertNotEquals(neuron.getWeight(0), neuron.getWeight(1));
		neuron.setWeight(0.5, 50);
		// Setting index 50 on a 50-input neuron is ignored, and reading it gives -1.
		assertEquals(-1, neuron.getWeight(50));
	}

	@Test
	public void verboseRunPrintsAndToStringDescribes(){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured so the test can check what the verbose run prints and that
		// the quiet run prints nothing.
		System.setOut(new PrintStream(printed));
		try{
			ZenbeLor neuron = neuron(ZenbeLor.Method.EventDriven, 0.1, 0.1);
			neuron.runZenbeLor(new double[] {5, 20});
			assertEquals(0, printed.size());
			neuron.setVerbose(true);
			neuron.runZenbeLor(new double[] {5, 20});
		} finally{
			// Restoring in finally keeps System.out redirected for no other test, even when an
			// assertion fails.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Neuron Output Spike Time 1: 8.79"));
		String description = neuron(ZenbeLor.Method.Numerical, 0.1, 0.2).toString();
		assertTrue(description.contains("Io: -0.05"));
		assertTrue(description.contains("Weights: 0.1, 0.2"));
	}
}
