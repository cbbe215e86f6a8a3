/*
 * Holds the four tolerance parameters, in ppm and percent, that the scorers read.
 */
package de.cydaria.bioinf.labelingdetector;

public class MSSettings {
	
	public double alpha1 = 3; // default alpha1
	/**
	 * Computed from the default alpha1, giving 4.5; the four-argument constructor overwrites it.
	 */
	public double alpha0 = 1.5 * alpha1; // default alpha0
	public double beta1 = 10; // default beta1
	public double beta0 = 90; // default beta0
	
	public MSSettings(double alpha0, double alpha1, double beta0, double beta1) {
		this.alpha0 = alpha0;
		this.alpha1 = alpha1;
		this.beta0 = beta0;
		this.beta1 = beta1;
	}
	
	public MSSettings() {
		
	}
}
