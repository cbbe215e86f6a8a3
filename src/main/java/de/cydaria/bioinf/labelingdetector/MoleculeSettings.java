package de.cydaria.bioinf.labelingdetector;

public class MoleculeSettings {
    /**
     * This class can be used to store information about a molecule in which isotope labeling has been detected.
     */


    /**
     * Enum Labeling to represent the different types of isotope labeling currently possible.
     */
    public enum Labeling{N15, C13, O17}
    /**
     * Enum Carbon ratio to represent the different carbon ratios available: biogenic (Schidlowski) or carbonates
     * (Vienna PD Belemnite Standard).
     */
    public enum CarbonRatio{bio, carbonate}

    /**
     * Labeling to be used: N15, C13 or O17
     */
    public Labeling labeling;
    /**
     * The ratio that has been used with the data: bio for biogenic data in Schidlowski, carbonate for carbonate ratio.
     */
    public CarbonRatio ratio;
    /**
     * Charge number of molecule: positive numbers represent positive charges, negative numbers negative charges.
     */
    public int charge;
    /**
     * Molecule, that has been detected as labeled.
     */
    public Molecule molecule;

    public MoleculeSettings(int charge, Labeling labeling, Molecule molecule, CarbonRatio ratio){

        this.charge = charge;
        this.labeling = labeling;
        this.molecule = molecule;
        this.ratio = ratio;
    }

    public MoleculeSettings(int charge, Labeling labeling, Molecule molecule){
        // Biogenic ratio is the default when no carbon ratio is given.
        this(charge, labeling, molecule, CarbonRatio.bio);
    }
}
