/*
 * Tests Spectrum's pattern search, normalization and small-peak removal on hand-made peak lists.
 * The peaks and flatten helpers are shared with the other test classes.
 */
package de.cydaria.bioinf.labelingdetector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class SpectrumTest {

    /** Builds a peak list from mass, intensity pairs. */
    static List<Peak> peaks(double... massesAndIntensities) {
        List<Peak> peaks = new ArrayList<Peak>();
        // Values are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // mass.
        for (int i = 0; i < massesAndIntensities.length; i += 2) {
            peaks.add(new Peak(massesAndIntensities[i], massesAndIntensities[i + 1]));
        }
        return peaks;
    }

    static double[] flatten(List<Peak> peaks) {
        // Alternates mass and intensity, the layout peaks reads, so expected arrays are written
        // the same way.
        double[] values = new double[2 * peaks.size()];
        for (int i = 0; i < peaks.size(); i++) {
            values[2 * i] = peaks.get(i).getMass();
            values[2 * i + 1] = peaks.get(i).getIntensity();
        }
        return values;
    }

    @Test
    public void findIsotopePatternTakesTheHighestPeakInRangeAndFillsAMissingIsotope() throws Exception {
        Spectrum spectrum = new Spectrum(peaks(99.0, 5, 100.0, 10, 100.03, 30, 102.01, 20));
        // At 100.0 the higher of 100.0 and 100.03 is expected, a missing 101 peak is filled in
        // with intensity 0, and 99.0 below the pattern is left out.
        spectrum.findIsotopePattern(100.0, 1);
        assertArrayEquals(new double[] {100.03, 30, 101.0, 0, 102.01, 20}, flatten(spectrum.getProcessedPeaks()), 1e-9);

        // peaks in range that all have intensity 0, inside the scan and at its end
        spectrum = new Spectrum(peaks(100.0, 10, 101.0, 0, 102.0, 0));
        spectrum.findIsotopePattern(100.0, 1);
        spectrum.normalize();
        // A total intensity of 10 scales 10 to 1, while the zero peaks stay 0.
        assertArrayEquals(new double[] {100.0, 1, 101.0, 0, 102.0, 0}, flatten(spectrum.getProcessedPeaks()), 1e-9);
    }

    @Test
    public void findIsotopePatternAboveTheLastPeakIsNotFound() {
        Spectrum spectrum = new Spectrum(peaks(100.0, 10, 101.0, 5));
        // A pattern starting at 200 lies above the last peak at 101.
        assertThrows(IsotopePatternNotFoundException.class, () -> spectrum.findIsotopePattern(200.0, 1));
    }

    @Test
    public void removeSmallPeaksZeroesThemAndLowersTheOthersByTheirMean() {
        Spectrum spectrum = new Spectrum(peaks(100, 60, 101, 30, 102, 6, 103, 4));
        spectrum.normalize();
        List<Peak> normalized = spectrum.getProcessedPeaks();
        // Intensities are divided by their sum: 60 / 100 = 0.6.
        assertArrayEquals(new double[] {100, 0.6, 101, 0.3, 102, 0.06, 103, 0.04}, flatten(normalized), 1e-12);

        spectrum.removeSmallPeaks(0);
        // An offset of 0 keeps the very same list object.
        assertSame(normalized, spectrum.getProcessedPeaks());

        spectrum.removeSmallPeaks(0.1);
        // 0.06 and 0.04 are at or below 0.1 and become 0; their mean 0.05 is taken from the
        // others: 0.6 − 0.05 = 0.55 and 0.3 − 0.05 = 0.25.
        assertArrayEquals(new double[] {100, 0.55, 101, 0.25, 102, 0, 103, 0}, flatten(spectrum.getProcessedPeaks()), 1e-12);
    }
}
