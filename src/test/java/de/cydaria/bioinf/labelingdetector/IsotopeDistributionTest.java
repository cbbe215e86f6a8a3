/*
 * Checks fold against the element table's sulfur and carbon isotopes and a hand-made nitrogen
 * distribution. ISOTOPE_DISTRIBUTION_SIZE is static and caps every fold, so each test sets it
 * first and tests that lower it restore it.
 */
package de.cydaria.bioinf.labelingdetector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class IsotopeDistributionTest {

    @Test
    public void foldMergesByNominalMassAndKeepsTheSulfurGap() {
        // The cap is shared with other tests, which may have lowered it.
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = Integer.MAX_VALUE;
        IsotopeDistribution sulfur = new ElementTable(true).getElementList().get("S");

        List<Peak> s1 = sulfur.fold(1).getPeaks();
        // fold(1) folds the neutral distribution with sulfur, so all four isotope peaks remain.
        assertEquals(4, s1.size());
        assertEquals(35.967081, s1.get(3).getMass(), 1e-9);

        // S2: offsets 0 to 6 and 8, none at 7; offset 4 merges 34S+34S with 32S+36S
        List<Peak> s2 = sulfur.fold(2).getPeaks();
        assertEquals(8, s2.size());
        assertEquals(67.936338, s2.get(4).getMass(), 1e-6);
        assertEquals(0.00215249, s2.get(4).getIntensity(), 1e-12);
        // The peak at offset 8 can only be 36S+36S: 2 × 35.967081 = 71.934162.
        assertEquals(71.934162, s2.get(7).getMass(), 1e-9);
        assertEquals(4e-8, s2.get(7).getIntensity(), 1e-15);
    }

    @Test
    public void foldKeepsAtMostTheCappedNumberOfPeaks() {
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = 3;
        IsotopeDistribution carbon = new ElementTable(true).getElementList().get("C");
        // A cap of 3 keeps offsets 0 to 2 only; it is reset before the assertions so it is
        // restored even when one fails.
        List<Peak> c10 = carbon.fold(10).getPeaks();
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = Integer.MAX_VALUE;

        assertEquals(3, c10.size());
        assertEquals(120.0, c10.get(0).getMass(), 1e-9);
        // Only 12C combinations reach offset 0, so its intensity is the carbon abundance to the
        // tenth power.
        assertEquals(Math.pow(0.98916, 10), c10.get(0).getIntensity(), 1e-12);
    }

    @Test
    public void zeroIntensityPeaksKeepAFiniteMass() {
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = Integer.MAX_VALUE;
        IsotopeDistribution unlabeled = new IsotopeDistribution(SpectrumTest.peaks(14.003074, 1, 15.00109, 0));
        List<Peak> n2 = unlabeled.fold(2).getPeaks();

        assertEquals(3, n2.size());
        // Both offset-1 combinations have intensity 0, so the plain mean mass is used: 14.003074 +
        // 15.00109 = 29.004164; offset 2 is 2 × 15.00109.
        assertEquals(29.004164, n2.get(1).getMass(), 1e-9);
        assertEquals(30.00218, n2.get(2).getMass(), 1e-9);
        assertEquals(0, n2.get(2).getIntensity());
        // fold(0) is the neutral distribution, and folding it onto another neutral one leaves one
        // peak.
        assertEquals(1, new IsotopeDistribution().fold(unlabeled.fold(0)).size());
    }
}
