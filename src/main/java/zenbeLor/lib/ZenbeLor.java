package zenbeLor.lib;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class ZenbeLor implements ThetaInterface {
	
	//Default options and initial conditions
	private static final int DEFAULT_NUM_INPUTS = 3;
	private static final double DEFAULT_IO = -0.001;
	
	//Calculation parameters
	private static final double ALPHA = 1.0;
	private static final double OFFSET = 0.0001;
	private static final double TIMESTEP = 0.001;
	private static final double EPS = 1e-10;
	private static final double PI = 3.14159265;
	
	//Output parameters
	private static final int MAX_NUM_OUTPUT_SPIKES = 5;
	
	//Neuron properties
	private double io;
	private double beta;
	private double positive_fixed_point;
	private double phase;
	private double[] weights;
	private int num_inputs;
	
	//Method options
	private boolean verbose;
	private Method method;
	public enum Method {Numerical, EventDriven};
	
	//Constructor
	public ZenbeLor(int new_num_inputs, double weight_ini, double new_io){
		
		num_inputs = new_num_inputs;
		
		//Set operating point
		if(new_io >= 0){
			io = DEFAULT_IO;
		} else{
			io = new_io;
		}
		
		//Initialize random weights
		Random generator = new Random();
		weights = new double[num_inputs];
		for (int k=0; k<num_inputs; k++){
			// Any weight_ini above 100 means random weights in [-1, 1) for every input; the
			// one-argument constructor passes 1000.0 to get this.
			if(weight_ini > 100){
				weights[k] = 2*generator.nextDouble() - 1;
			}else{
				weights[k] = weight_ini;
			}
		}
				
		//Calculate parameters of the differential equation
		beta = Math.sqrt(Math.abs(ALPHA * io));
		// With ALPHA = 1 this equals 2*atan(beta), the unstable fixed point. Default io = -0.001
		// gives beta ≈ 0.0316 and fixed point ≈ 0.0632.
		positive_fixed_point = Math.acos((ALPHA + ALPHA*io)/(ALPHA - ALPHA*io));
		// Start just above the unstable point so an undisturbed neuron drifts up to PI and fires;
		// exactly on it the phase would never move.
		phase = positive_fixed_point + OFFSET;
		
		//Set default options
		verbose = true;
		method = Method.Numerical;
	}
	
	//Alternative constructor providing only number of inputs and a weight
	public ZenbeLor(int new_num_inputs, double weight_ini){
		this(new_num_inputs, weight_ini, DEFAULT_IO);
	}
	
	//Alternative constructor providing only number of inputs
	public ZenbeLor(int new_num_inputs){
		this(new_num_inputs, 1000.0);
	}
	
	//Alternative constructor using defaults
	public ZenbeLor(){
		this(DEFAULT_NUM_INPUTS);
	}
	
	//Inverse hyperbolic tangent
	private static double atanh(double x){
		return 0.5*Math.log((1 + x)/(1 - x));
	}
	
	//Sort array and return sort indices
	private int[] sortArray(double[] array){
		int[] indices = new int[array.length];
		int n;
		for(n=0; n<array.length; n++){
			indices[n] = n;
		}
		boolean swap;
		double temp;
		int temp2;
		do{
			swap = false;
			for (n=0; n<array.length-1; n++){
				if(array[n]> array[n+1]){
					temp = array[n];
					array[n] = array[n+1];
					array[n+1] = temp;
					
					temp2 = indices[n];
					indices[n] = indices[n+1];
					indices[n+1] = temp2;
					
					swap = true;
				}
			}
		} while(swap);
		return indices;
	}
		
	//Convert array to string for display
	private static String showArray(Object array) {
	    StringBuilder result = new StringBuilder();
	    for (int idx = 0; idx < Array.getLength(array); idx++) {
	    	Object item = Array.get(array, idx);
	    	result.append(item);
	    	if (idx != Array.getLength(array)-1) {
	    		result.append(", ");
	    	}
	    }
	    return result.toString();
	}
	
	//Get current phase
	public double getPhase(){
		return phase;
	}
	
	//Get current calculation method
	public Method getMethod(){
		return method;
	}
	
	//Set calculation method (Numerical or EventDriven)
	public void setMethod(Method new_method){
		method = new_method;
	}
	
	//Set verbosity
	public void setVerbose(boolean new_verbose){
		verbose = new_verbose;
	}
	
	//Get specified weight
	public double getWeight(int index){
		// -1 is returned for indices past the last input even though -1 is also a valid weight; a
		// negative index throws.
		if (index < num_inputs){
			return weights[index];
		}
		return -1;
	}
	
	//Set specified weight
	public void setWeight(double new_weight, int index){
		if (index < num_inputs){
			weights[index] = new_weight;
		}
	}
	
	//Get operating point
	public double getIo(){
		return io;
	}
	
	//Set operating point
	public void setIo(double new_io){
		// Non-negative io is ignored, as in the constructor. A change also resets the phase to
		// just above the new fixed point.
		if (new_io < 0){
			io = new_io;
			beta = Math.sqrt(Math.abs(ALPHA * io));
			positive_fixed_point = Math.acos((ALPHA + ALPHA*io)/(ALPHA - ALPHA*io));
			phase = positive_fixed_point + OFFSET;
		}
	}

	//Output description of the neuron
	public String toString(){
		StringBuilder result = new StringBuilder();
		final String NEW_LINE = System.getProperty("line.separator");
		result.append(NEW_LINE + "Neuron Properties:" + NEW_LINE);
		result.append("\t" + "Beta: " + beta + NEW_LINE);
		result.append("\t" + "Io: " + io + NEW_LINE);
		result.append("\t" + "Positive Fixed Point: " + positive_fixed_point + NEW_LINE);
		result.append("\t" + "Phase: " + phase + NEW_LINE);
		result.append("\t" + "Number of Inputs: " + num_inputs + NEW_LINE);
		result.append("\t" + "Weights: " + showArray(weights) + NEW_LINE);
		return result.toString();
	}
	
	//Run neuron using input times and default number of maximum outputs
	public ArrayList runZenbeLor(double[] ti){
		return runZenbeLor(ti, MAX_NUM_OUTPUT_SPIKES);
	}
	
	//Run neuron using input times and user-specified number of maximum outputs
	public ArrayList runZenbeLor(double[] ti, int max_num_ts){
		
		final String NEW_LINE = System.getProperty("line.separator");
		
		//Initialize variables
		double thm = phase;
		double thp = phase;
		// Time to reach PI from the start phase with no input: (1/beta)*atanh(beta/tan(theta/2)).
		// Defaults give about 3.571/0.0316 ≈ 113.
		double t_bl = (1/beta) * atanh(beta/Math.tan((positive_fixed_point+OFFSET) / 2));
		int num_output_spikes = 0;
		double theta_now, theta_past, c1, c2;
		ArrayList<Double> ts = new ArrayList<Double>();
		ts.ensureCapacity(max_num_ts);
		double prev_time, prev_thp, int_limit;
		int j, k, f_count;
		final double h = TIMESTEP;
		
		// Sorting works on a copy so the caller's array keeps its order. ti needs at least
		// num_inputs entries, because the loops index the sorted times by num_inputs.
		double[] ti_copy = Arrays.copyOf(ti, ti.length);
		int[] indices = sortArray(ti_copy);
		
		if(verbose){
			System.out.println("Input Spike Times: " + showArray(ti_copy) + NEW_LINE);
			System.out.println("Input Spike Indices: " + showArray(indices) + NEW_LINE);
			System.out.println("Baseline Firing Time: " + t_bl + NEW_LINE);
		}
		
		if (method == Method.EventDriven){
			
			//Propagate the phase analytically from one input to the next and detect firing events in between
	
			//Initialize variables
			prev_time = 0;
			prev_thp = phase;
			
			//Loop over all inputs times
			for (j=0; j<num_inputs; j++){
				// Scaled potential tan(theta/2)/beta. Its time evolution has a closed form, so no
				// stepping is needed between inputs.
				c1 = (1/beta)*Math.tan(prev_thp/2);
				
				//For first input, elapsed time is measured from the start
				if (j==0){
					// tanh addition form of the free solution: tan(theta/2) after the elapsed
					// time. The first input is measured from time 0.
					c2 = beta*(c1+Math.tanh(-beta*ti_copy[j])) / (1.0 + c1*Math.tanh(-beta*ti_copy[j]));
				} else{
					c2 = beta*(c1+Math.tanh(-beta*(ti_copy[j]-ti_copy[j-1]))) / (1.0 + c1*Math.tanh(-beta*(ti_copy[j]-ti_copy[j-1])));
				}
				
				//Pre-spike neuron phase
				thm = 2*Math.atan(c2);
				
				//Post-spike neuron phase
				thp = 2*Math.atan(ALPHA*weights[indices[j]] + c2);
								
				if(verbose){
					System.out.println("--->Input Spike Time " + j + " (Neuron " + indices[j] + "): " + ti_copy[j] + NEW_LINE);
					System.out.println("--->Pre -Spike Phase: " + thm + NEW_LINE);
					System.out.println("--->Post-Spike Phase: " + thp + NEW_LINE);
					System.out.println("--->Weight: " + weights[indices[j]] + NEW_LINE);
					
					//Check for Moving Below Positive Fixed Point
					if(thp < positive_fixed_point && thp > -positive_fixed_point){
						System.out.println("--->Operating Below Positive Fixed Point (" + positive_fixed_point + ") -  Neuron may not fire again" + NEW_LINE);
					}
				}
				
				//If the current input pushed the phase past PI, register a firing at the input time
				if(thp > PI && 2*Math.atan(c2) <= PI){
					ts.add(ti_copy[j]);
					
					num_output_spikes++;
					thp -= 2*PI;
					
					if(verbose){
						System.out.println("---> Neuron Output Spike Time " + num_output_spikes + ": " + ts.get(num_output_spikes - 1) + NEW_LINE);
					}
				
				//If unperturbed neuron would have fired between last input and current input, register it
				} else if(prev_thp < PI && prev_thp > positive_fixed_point && 2*Math.atan(c2) > -PI && 2*Math.atan(c2) <= -positive_fixed_point + 1e-9){
					ts.add(prev_time + (1/beta)*atanh((1/c1)));
					num_output_spikes++;
					
					if(verbose){
						System.out.println("---> Neuron Output Spike Time " + num_output_spikes + ": " + ts.get(num_output_spikes - 1) + NEW_LINE);
					}
				}
				
				prev_time = ti_copy[j];
				prev_thp = thp;
				
				//If we already have enough spikes, exit loop and return
				if(num_output_spikes == max_num_ts){
					return ts;
				}
			}
									
			//Keep track of neuron's state to see if it had a final spike
			if(num_inputs > 0){
				c1 = Math.tan(thp/2)/beta;
			} else{
				c1 = Math.tan(phase/2)/beta;
			}

			//After last input, Keep on letting the neuron do its thing and detect spikes
			if (num_inputs > 0 && thp > positive_fixed_point + 1e-5){
				ts.add(ti_copy[num_inputs-1] + (1/beta)*atanh((1/c1)));
				num_output_spikes++;
				
				if(verbose){
					System.out.println("---> Neuron Output Spike Time " + num_output_spikes + ": " + ts.get(num_output_spikes - 1) + NEW_LINE);
				}
				
				
				//If no inputs, just treat case as a neuron that has been left to its own devices all along
			} else if (num_inputs == 0 && phase > positive_fixed_point + 1e-5){
				ts.add((1.0/beta)*atanh((1.0/c1)));
				num_output_spikes++;
				
				if(verbose){
					System.out.println("---> Neuron Output Spike Time " + num_output_spikes + ": " + ts.get(num_output_spikes - 1) + NEW_LINE);
				}
			
				
			}
		
		//Use numerical Euler integration to calculate input and output spike times instead of event-driven method
		} else if (method == Method.Numerical){
			
			//Initialize variables
			f_count = 0;
			theta_now = phase;
			theta_past = phase;
			
			//Set limit on the duration of the simulation
			if (num_inputs > 0){
				// Simulate until the last input plus 1.5 baseline firing times. A last input at 10
				// with defaults gives (10 + 169.4)/0.001 ≈ 179,400 steps.
				int_limit = (ti_copy[num_inputs-1] + 1.5*t_bl)/h;
			} else{
				// 1.1 baseline times is just enough to pass the single spontaneous spike, about
				// 124,000 steps with defaults.
				int_limit = 1.1*(t_bl)/h;
			}
							
			//Run simulation
			for (j=0; j<int_limit; j++){
				//Run Euler step to get next phase
				theta_now = theta_past + h * (1-Math.cos(theta_past) + ALPHA * io * (1+Math.cos(theta_past)));
				
				//Check to see if any inputs were passed in the last interval
				for (k=f_count; k<num_inputs; k++){
					if(ti_copy[k] >= (j*h) && ti_copy[k] < (j+1)*h){
					
						if(verbose){
							System.out.println("--->Input Spike Time " + k + " (Neuron " + indices[k] + "): " + ti_copy[k] + NEW_LINE);
						}
						
						//Pre-spike neuron phase
						thm = theta_now;
						if(verbose){
							System.out.println("--->Pre -Spike Phase: " + thm + NEW_LINE);
						}
						
						//Post-Spike Neuron Phase
						theta_now = 2*Math.atan(ALPHA * weights[indices[k]] + Math.tan(theta_now/2));
						thp = theta_now;
						if(verbose){
							System.out.println("--->Post-Spike Phase: " + thp + NEW_LINE);
							System.out.println("--->Weight: " + weights[indices[k]] + NEW_LINE);
						}
						
						//Update input tracker
						f_count++;
					
					} else{
						break;
					}
				}
				
				//If all the inputs have been passed and our phase is already below positive fixed point, break
				if(f_count == num_inputs && theta_now < positive_fixed_point){
					break;
					
				//If phase has passed PI, register a firing event
				} else if (theta_now > PI && theta_past <= PI){
					num_output_spikes++;
					ts.add(j*h);
					
					if(verbose){
						System.out.println("---> Neuron Output Spike Time " + num_output_spikes + ": " + ts.get(num_output_spikes - 1) + NEW_LINE);
					}
					
					//Wrap phase back into range
					theta_now -= 2*PI;
					
					//If we already have enough spikes, exit loop and return
					if(num_output_spikes == max_num_ts){
						return ts;
					}
				}
				
				//Wrap phase back into range once it crosses -PI
				if(theta_now > -PI && theta_past <= -PI){
					theta_now += 2*PI;
				}
				
				theta_past = theta_now;
			}
		}
		
		//Add a space after finishing
		if(verbose){
			System.out.println(NEW_LINE);
		}
		
		return ts;
	}

}
