/*
 * Tests the analyzer's three scores and its full run. A fixed three-peak candidate is scored
 * against hand-made samples through the package-level score methods. runAnalysis is checked
 * against samples of real molecules, for every score, and for a sample that holds no pattern of
 * the molecule. Samples come from SpectrumTest.peaks as alternating mass and intensity values.
 */
package de.cydaria.bioinf.labelingdetector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import de.cydaria.bioinf.labelingdetector.AlgorithmSettings.Score;
import de.cydaria.bioinf.labelingdetector.MoleculeSettings.CarbonRatio;
import de.cydaria.bioinf.labelingdetector.MoleculeSettings.Labeling;

public class AnalyzerTest {

    /**
     * Intensities sum to 1 and masses lie one unit apart, so a sample with the same values is a
     * perfect match.
     */
    private static final Peak[] CANDIDATE = {new Peak(100.0, 0.6), new Peak(101.0, 0.3), new Peak(102.0, 0.1)};

    private static Analyzer analyzer(AlgorithmSettings settings) {
        // No MoleculeSettings is needed, since only the score methods are called on this analyzer.
        return new Analyzer(settings, null, new MSSettings());
    }

    private static double[] score(Analyzer analyzer, Score score, double... sample) {
        Spectrum candidate = new Spectrum(Arrays.asList(CANDIDATE));
        Spectrum sampleSpectrum = new Spectrum(SpectrumTest.peaks(sample));
        // Score.I, and any constant not named here, falls to scoreIntensities.
        switch (score) {
        case MI: return analyzer.scoreMassesAndIntensities(candidate, sampleSpectrum);
        case MDI: return analyzer.scoreMassDiffAndIntensities(candidate, sampleSpectrum);
        default: return analyzer.scoreIntensities(candidate, sampleSpectrum);
        }
    }

    /** Samples of [M+H]+ and [M-H]- computed independently from ElementTable's natural abundances. */
    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "C10H15N5O3;;1;N15;bio;30.0;254.125315 149.2824 255.123602 336.7794 256.122028 312.1453 257.120711 152.4372 258.119920 41.9953 259.120244 6.6464",
        "C10H15N5O3;;1;N15;carbonate;30.0;254.125315 148.8905 255.123608 336.2910 256.122042 312.2147 257.120736 152.8558 258.119958 42.2812 259.120290 6.7364",
        "C6H12O6;;1;C13;bio;42.0;181.071215 37.4552 182.074572 162.8950 183.077925 295.7490 184.081271 287.6584 185.084594 159.2466 186.087841 48.8494 187.090766 7.4807 188.092357 0.5859",
        "C6H12O6;C2;1;C13;carbonate;42.0;181.071215 108.8831 182.074573 318.2912 183.077923 352.3248 184.081242 178.4227 185.084400 38.6589 186.086307 2.9548 187.088850 0.4415 188.091119 0.0205",
        "C6H12O6;;1;O17;bio;25.0;181.071215 164.3998 182.075406 340.5891 183.079560 299.6997 184.083657 145.2141 185.087657 41.9683",
        "C10H15N5O3;;-1;N15;bio;30.0;252.110214 149.3272 253.108500 336.8357 254.106924 312.1378 255.105605 152.3892 256.104811 41.9622 257.105132 6.6358"})
    public void runAnalysisFindsTheLabelingRatioWithEachScore(String formula, String modification, int charge,
            Labeling labeling, CarbonRatio ratio, double expected, String sample) {
        // The CSV sample column alternates mass and intensity, split on single spaces.
        double[] values = Arrays.stream(sample.split(" ")).mapToDouble(Double::parseDouble).toArray();
        // JUnit turns an empty CSV column into null, so every row except the C2 one uses the
        // constructor without a modification.
        Molecule molecule = modification == null ? new Molecule(formula, charge) : new Molecule(formula, modification, charge);
        for (Score score : Score.values()) {
            AlgorithmSettings settings = new AlgorithmSettings();
            settings.score = score;
            Analyzer analyzer = new Analyzer(settings, new MoleculeSettings(charge, labeling, molecule, ratio), new MSSettings());
            double[] result = analyzer.runAnalysis(new Spectrum(SpectrumTest.peaks(values)));
            // No delta is given, so each score must return exactly the expected ratio.
            assertEquals(expected, result[0], score.name());
            assertTrue(result[1] < 1e-6, score.name());
        }
    }

    @Test
    public void runAnalysisWithoutPatternPrintsItsMessageAndReturnsZero() {
        // Sample peaks at 254.1 and 255.1 lie far below this molecule's mass, so no pattern can be
        // found.
        Molecule molecule = new Molecule("C60H100N20O30", 1);
        Analyzer analyzer = new Analyzer(new AlgorithmSettings(), new MoleculeSettings(1, Labeling.N15, molecule),
                new MSSettings());
        // System.out is swapped to capture the message and restored in finally, so later tests
        // print normally even if the assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            assertArrayEquals(new double[] {0, 0}, analyzer.runAnalysis(new Spectrum(SpectrumTest.peaks(254.1, 10, 255.1, 5))));
        } finally {
            System.setOut(out);
        }
        // trim drops the line separator that println adds.
        assertEquals("No Isotope Pattern Found! Try different charge!", printed.toString().trim());
    }

    @Test
    public void eachScoreGivesOneForAMatchAndToleratesWhatItIgnores() {
        Analyzer analyzer = analyzer(new AlgorithmSettings());
        for (Score score : Score.values()) {
            // For an identical sample every score is expected to give 1 and a sum of squares of 0.
            assertArrayEquals(new double[] {1, 0}, score(analyzer, score, 100.0, 0.6, 101.0, 0.3, 102.0, 0.1), 1e-12);
        }
        // a constant shift of 5 ppm at the first peak: MDI only scores it there, I not at all
        double[] shifted = {100.0005, 0.6, 101.0005, 0.3, 102.0005, 0.1};
        // The expected scores are given to seven significant digits, hence deltas far below them.
        assertEquals(5.484358e-12, score(analyzer, Score.MI, shifted)[0], 1e-18);
        assertEquals(3.090859e-5, score(analyzer, Score.MDI, shifted)[0], 1e-11);
        assertEquals(1, score(analyzer, Score.I, shifted)[0], 1e-12);
    }

    @Test
    public void intensityDeviationsLowerTheScoresAndGiveTheSumOfSquares() {
        Analyzer analyzer = analyzer(new AlgorithmSettings());
        double[] sample = {100.0, 0.5, 101.0, 0.4, 102.0, 0.1};
        // MI sums the squared differences, MDI and I their squared deviations from the mean difference
        assertEquals(0.02, score(analyzer, Score.MI, sample)[1], 1e-12);
        assertEquals(0.02 / 3, score(analyzer, Score.MDI, sample)[1], 1e-12);
        double[] intensities = score(analyzer, Score.I, sample);
        assertEquals(0.02 / 3, intensities[1], 1e-12);
        // A change of 0.1 in two intensities already pushes the intensity score below 0.5.
        assertTrue(intensities[0] < 0.5);

        // a sample peak at or below scoringOffset is left out of the score
        double[] smallLastPeak = {100.0, 0.6, 101.0, 0.3, 102.0, 0.01};
        // The test expects the default settings to leave the 0.01 peak out, so the match stays
        // perfect.
        assertEquals(1, score(analyzer, Score.I, smallLastPeak)[0], 1e-12);
        // With these settings the same 0.01 peak is scored and the result drops below 1.
        assertTrue(score(analyzer(new AlgorithmSettings(2, Score.I, 0, 0)), Score.I, smallLastPeak)[0] < 1);
    }
}
