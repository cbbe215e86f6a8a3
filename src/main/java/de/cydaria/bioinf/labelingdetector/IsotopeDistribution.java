package de.cydaria.bioinf.labelingdetector;

import java.util.ArrayList;
import java.util.List;

/**
 * represents the isotope peaks of an element or a molecule in ascending mass, the first being the
 * monoisotopic peak
 *
 */
public class IsotopeDistribution {
    /**
     * Maximum number of peaks a fold keeps (the lowest masses); Analyzer sets it to the number of
     * processed sample peaks, so candidate and sample can be compared index by index.
     */
    public static int ISOTOPE_DISTRIBUTION_SIZE = Integer.MAX_VALUE;

    /**
     * Ascending by mass, so the first peak is the monoisotopic one and all nominal offsets count
     * from it.
     */
    private List<Peak> peaks;

    /**
     * The neutral distribution: a single peak of mass 0 and intensity 1, so folding it with X gives X.
     */
    public IsotopeDistribution() {
        peaks = new ArrayList<Peak>();
        peaks.add(new Peak(0, 1));
    }

    public IsotopeDistribution(List<Peak> peaks) {
        // The list is kept, not copied, so later changes to it show here.
        this.peaks = peaks;
    }

    /**
     * Folds (convolves) this distribution with another one. Masses add and intensities multiply;
     * combinations with the same nominal mass offset from the monoisotopic peak are merged into one
     * peak with the summed intensity and the intensity-weighted mean mass (the plain mean if the
     * summed intensity is 0). At most ISOTOPE_DISTRIBUTION_SIZE peaks are kept.
     */
    public IsotopeDistribution fold(IsotopeDistribution other) {
        int[] offsets = nominalOffsets();
        int[] otherOffsets = other.nominalOffsets();
        // One slot per nominal offset up to the largest sum. For S (offsets 0, 1, 2, 4) folded
        // with itself, 4 + 4 + 1 = 9 slots.
        int size = Math.min(offsets[offsets.length - 1] + otherOffsets[otherOffsets.length - 1] + 1,
                ISOTOPE_DISTRIBUTION_SIZE);

        double[] intensities = new double[size];
        double[] weightedMasses = new double[size];
        double[] masses = new double[size];
        int[] counts = new int[size];

        for (int i = 0; i < peaks.size(); i++) {
            for (int j = 0; j < other.peaks.size(); j++) {
                int offset = offsets[i] + otherOffsets[j];
                // Combinations past the cap are dropped before summing, so the kept offsets stay
                // exact.
                if (offset < size) {
                    double mass = peaks.get(i).getMass() + other.peaks.get(j).getMass();
                    double intensity = peaks.get(i).getIntensity() * other.peaks.get(j).getIntensity();
                    intensities[offset] += intensity;
                    weightedMasses[offset] += mass * intensity;
                    // The plain mass sum and count are only used when the intensity sum is 0,
                    // where weighting would divide by zero.
                    masses[offset] += mass;
                    counts[offset]++;
                }
            }
        }

        List<Peak> result = new ArrayList<Peak>(size);
        for (int k = 0; k < size; k++) {
            // Offsets nothing landed on, such as 7 for S2, give no peak, so list indices need not
            // equal offsets.
            if (counts[k] > 0) {
                double mass = intensities[k] > 0 ? weightedMasses[k] / intensities[k] : masses[k] / counts[k];
                result.add(new Peak(mass, intensities[k]));
            }
        }
        return new IsotopeDistribution(result);
    }

    /**
     * Folds n copies of this distribution together, e.g. for the n atoms of an element; n = 0 gives
     * the neutral distribution.
     */
    public IsotopeDistribution fold(int n) {
        // Starting from the neutral distribution makes n = 0 return the single peak (0, 1).
        IsotopeDistribution result = new IsotopeDistribution();
        for (int i = 0; i < n; i++) {
            result = result.fold(this);
        }
        return result;
    }

    /**
     * Nominal mass offset of each peak from the monoisotopic (first) peak.
     */
    private int[] nominalOffsets() {
        int[] offsets = new int[peaks.size()];
        for (int i = 0; i < peaks.size(); i++) {
            // Rounding to the nearest integer merges isotopes whose mass defects differ by less
            // than half a unit.
            offsets[i] = (int) Math.round(peaks.get(i).getMass() - peaks.get(0).getMass());
        }
        return offsets;
    }

    public List<Peak> getPeaks() {
        return peaks;
    }

    public void setPeaks(List<Peak> peaks) {
        this.peaks = peaks;
    }

    public int size() {
        return peaks.size();
    }
}
