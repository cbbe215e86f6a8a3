/*
 * Checks Molecule's formula parsing, its monoisotopic m/z for positive, doubly positive and
 * negative charge, and its isotope pattern from an ElementTable, including after one element's
 * isotopes are replaced.
 */
package de.cydaria.bioinf.labelingdetector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

public class MoleculeTest {

    @Test
    public void sumFormulaSumsRepeatsDefaultsToOneAndDropsZero() {
        // C appears twice, H as 3 + 1 and O twice, so repeats are summed.
        assertEquals(Map.of("C", 2, "H", 4, "O", 2), new Molecule("CH3COOH", 1).getSumformula());
        assertEquals(Map.of("Na", 1, "Cl", 1), new Molecule("NaClC0", 1).getSumformula());
        assertEquals(Map.of("C", 12, "H", 22, "O", 11), new Molecule("C12H22O11", 1).getSumformula());
    }

    @Test
    public void monoisotopicPeakIsTheMassToChargeOfTheProtonatedMolecule() {
        ElementTable et = new ElementTable(true);
        assertEquals(181.070666, new Molecule("C6H12O6", 1).computeMonoisotopicPeak(et), 1e-6);
        // With M = 181.070666 − 1.007276, charge 2 gives (M + 2 × 1.007276) / 2 = 91.038971 and
        // charge −1 gives M − 1.007276 = 179.056114.
        assertEquals(91.038971, new Molecule("C6H12O6", 2).computeMonoisotopicPeak(et), 1e-6);
        assertEquals(179.056114, new Molecule("C6H12O6", -1).computeMonoisotopicPeak(et), 1e-6);
    }

    @Test
    public void isotopePatternFollowsTheElementTable() {
        // Capped at three peaks so the pattern can be compared in full.
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = 3;
        ElementTable et = new ElementTable(true);
        Molecule molecule = new Molecule("C10H15N5O3", 1);

        assertArrayEquals(new double[] {254.125315, 0.87208, 255.127985, 0.114677, 256.130149, 0.012231},
                SpectrumTest.flatten(molecule.computeIsotopePattern(et).getPeaks()), 1e-6);

        // With pure 15N the first peak moves by 5 × (15.00109 − 14.003074) = 4.99008, to
        // 259.115395.
        et.changeElement("N", SpectrumTest.peaks(15.00109, 1));
        assertEquals(259.115395, molecule.computeIsotopePattern(et).getPeaks().get(0).getMass(), 1e-6);
        IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = Integer.MAX_VALUE;
    }
}
