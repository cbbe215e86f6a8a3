package de.cydaria.bioinf.labelingdetector;

/**
 * represents a single peak of a spectrum or an isotope distribution: a mass (or m/z) and its intensity
 *
 */
public class Peak {
    /**
     * Mass can be changed through setMass, intensity only through the constructor.
     */
    private double mass;
    private double intensity;

    public Peak(double mass, double intensity) {
        this.mass = mass;
        this.intensity = intensity;
    }

    public double getMass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }

    public double getIntensity() {
        return intensity;
    }
}
