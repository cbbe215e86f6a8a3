/*
 * Builds a lookup from element symbol to a two-to-four-peak isotope distribution for H, C, N, O, P
 * and S, whose abundances sum to 1 for each element. Carbon's abundances follow the flag given to
 * the constructor. The map returned by getElementList is the live one, so callers may replace
 * entries with labeled distributions, and changeElement edits an entry in place.
 */
package de.cydaria.bioinf.labelingdetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * represents an element table of a molecule
 *
 */
public class ElementTable {
    private Map<String, IsotopeDistribution> elements;
    // true = biological carbon ratio is used, false = natural carbon ratio is used
    boolean biologicalCarbonRatio;

    public ElementTable(boolean useBiologicalCarbonRatio) {

        biologicalCarbonRatio = useBiologicalCarbonRatio;

        // A local map is filled first and only becomes the field at the end, so the field stays
        // null until the constructor finishes.
        Map<String, IsotopeDistribution> elements = new HashMap<>();

        // create H
        List<Peak> peaks = new ArrayList<>();
        Peak p = new Peak(1.007825, 0.99985);
        peaks.add(p);
        p = new Peak(2.014102, 0.00015);
        peaks.add(p);
        IsotopeDistribution id = new IsotopeDistribution(peaks);
        elements.put("H", id);

        // create C
        peaks = new ArrayList<>();
        // The two carbon options differ only in abundances; both use the same two masses.
        if (useBiologicalCarbonRatio) {
            p = new Peak(12.0, 0.98916);
            peaks.add(p);
            p = new Peak(13.003355, 0.01084);
            peaks.add(p);
        }
        else {
            p = new Peak(12.0, 0.98890);
            peaks.add(p);
            p = new Peak(13.003355, 0.01110);
            peaks.add(p);
        }

        
        id = new IsotopeDistribution(peaks);
        elements.put("C", id);

        // create N (14)
        peaks = new ArrayList<>();
        p = new Peak(14.003074, 0.99634);
        peaks.add(p);
        p = new Peak(15.00109, 0.00366);
        peaks.add(p);
        id = new IsotopeDistribution(peaks);
        elements.put("N", id);

        // createO
        peaks = new ArrayList<>();
        p = new Peak(15.994915, 0.99762);
        peaks.add(p);
        p = new Peak(16.999131, 0.00038);
        peaks.add(p);
        p = new Peak(17.99916, 0.00200);
        peaks.add(p);
        id = new IsotopeDistribution(peaks);
        elements.put("O", id);

        // create P
        peaks = new ArrayList<>();
        p = new Peak(30.973762, 1);
        peaks.add(p);
        id = new IsotopeDistribution(peaks);
        elements.put("P", id);
        
        //create S
        peaks = new ArrayList<>();
        p = new Peak(31.972071, 0.9502);
        peaks.add(p);
        p = new Peak(32.971459, 0.0075);
        peaks.add(p);
        p = new Peak(33.967867, 0.0421);
        peaks.add(p);
        p = new Peak(35.967081, 0.0002);
        peaks.add(p);
        id = new IsotopeDistribution(peaks);
        elements.put("S", id);

        // The map holds only the six symbols entered above, so a lookup of any other symbol
        // returns null.
        this.elements = elements;

    }

    /**
     * This changes the existing distribution object, so every holder of that object sees the new
     * peaks; an unknown name makes get return null and setPeaks throws NullPointerException.
     */
    public void changeElement(String name, List<Peak> peaks) {
        this.elements.get(name).setPeaks(peaks);
    }

    public boolean isBiologicalCarbonRatioUsed() {
        return biologicalCarbonRatio;
    }

    public Map<String, IsotopeDistribution> getElementList() {
        return elements;
    }
}
