/*
 * Checked exception signalling that no isotope pattern was found.
 */
package de.cydaria.bioinf.labelingdetector;

public class IsotopePatternNotFoundException extends Exception {
	
		IsotopePatternNotFoundException() {
			super("No Isotope Pattern Found");
		}
		

}
