package de.cydaria.bioinf.labelingdetector;

import org.apache.commons.math3.special.Erf;

/**
 * mathematical helper functions for the scores
 *
 */
public class MathUtils {

    /**
     * Returns the complementary error function erfc(x) = 1 - erf(x).
     */
    public static double erfc(double x) {
        // Delegates to Commons Math; erfc(0) = 1 and it falls toward 0 as x grows.
        return Erf.erfc(x);
    }
}
