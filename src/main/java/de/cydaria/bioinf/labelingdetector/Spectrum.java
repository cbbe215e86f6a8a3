package de.cydaria.bioinf.labelingdetector;

import java.util.ArrayList;
import java.util.List;

public class Spectrum {
    /**
     * This class is for processing a list of type Peak, simulating a mass spectrum.
     */

    /**
     * List of Peaks making up this Spectrum.
     */
    private List<Peak> inputPeaks = new ArrayList<Peak>();
    /**
     * Processed list: that is, a version of the list with the intensities normalized,
     * small peaks deleted etc, as specified by user input.
     */
    private List<Peak> processedPeaks = new ArrayList<Peak>();

    /**
     * Constructor method for the Spectrum class.
     * @param peaks The input list of Peaks making up the Spectrum.
     */
    public Spectrum(List<Peak> peaks){
        // Both fields share the caller's list until a processing step replaces processedPeaks, so
        // findIsotopePattern always scans the list given here.
        this.inputPeaks = peaks;
        this.processedPeaks = peaks;
    }

    /**
     * Getter method for the processed peaks.
     * @return Processed peak list after normalization, scaling, and so on.
     */
    public List<Peak> getProcessedPeaks(){return processedPeaks;}

    /**
     * Scans spectrum for an isotope pattern with specified M and specific charge number. Stores the found pattern as
     * new peak list processedPeaks - assuming peaks from this exist either in the pattern or not. If a peak does not
     * exist in the original, it receives intensity 0 in the processed peak list.
     * @param monoisotopicMass The estimated monoisotopic mass of the isotope pattern to be found.
     * @param charge Charge number of the isotope pattern; the expected peaks are spaced 1/|charge| apart.
     * @throws IsotopePatternNotFoundException Exception thrown if the isotope pattern could not be found.
     */
    public void findIsotopePattern(double monoisotopicMass, double charge) throws IsotopePatternNotFoundException {
        // Assumes inputPeaks is sorted by ascending mass, since only the last peak is compared; an
        // empty input list has no pattern.
        if (inputPeaks.isEmpty() || monoisotopicMass > inputPeaks.get(inputPeaks.size()-1).getMass()){
            throw new IsotopePatternNotFoundException();
        }
        //  initialise
        List<Peak> isotopicPeaks = new ArrayList<Peak>();
        // The window is fixed at ±0.05 mass units around each wanted mass, whatever the charge.
        double toleranceRange = 0.05;
        // With charge 2 the wanted masses step by 0.5, e.g. 300.0, 300.5, 301.0; a charge of 0
        // gives an infinite step.
        double increase = 1./Math.abs(charge);
        double peakMassWanted = monoisotopicMass;
        List<Peak> peaksFoundInRange = new ArrayList<Peak>();
        List<Integer> indices = new ArrayList<Integer>();

        int i = 0;
        while (i < inputPeaks.size()){
            if (inputPeaks.get(i).getMass() >= peakMassWanted-toleranceRange &&
                    inputPeaks.get(i).getMass() <= peakMassWanted+toleranceRange){
                //  if peak is in range: add in range list
                peaksFoundInRange.add(inputPeaks.get(i));
                indices.add(i);
                i++;
            }
            else if (inputPeaks.get(i).getMass() >= peakMassWanted-toleranceRange){
                //  if larger peak is found, no peak with wanted mass exists: go to next wanted peak
                if (peaksFoundInRange.isEmpty()){
                    // A zero-intensity placeholder at the wanted mass keeps the isotope positions
                    // aligned; i is not advanced, so the same input peak is tested again against
                    // the next wanted mass.
                    Peak p = new Peak(peakMassWanted, 0);
                    isotopicPeaks.add(p);
                    //  "load next"; the current peak is checked again against the next wanted mass
                    peakMassWanted += increase;
                }
                else {
                    //  at least one peak is in range: select the highest one
                    double intensity = 0.;
                    // The first peak in range stands if none has an intensity above 0.
                    Peak p = peaksFoundInRange.get(0);
                    int index = 0;
                    for (int j = 0; j < peaksFoundInRange.size(); j++) {
                        if (peaksFoundInRange.get(j).getIntensity() > intensity) {
                            p = peaksFoundInRange.get(j);
                            intensity = p.getIntensity();
                            index = j;
                        }
                    }
                    //  set input list's index to position after selected peak and intensity
                    //  -> will search from there on to find next match (fastened search)
                    isotopicPeaks.add(p);
                    // Resumes scanning just after the chosen peak, so peaks that were in range but
                    // not chosen are not revisited for the next wanted mass.
                    i = indices.get(index) + 1;
                    //  reset list of found peaks in range to empty
                    peaksFoundInRange = new ArrayList<Peak>();
                    indices = new ArrayList<Integer>();

                    //  go to next wanted peak
                    peakMassWanted += increase;
                }
            }
            else if (inputPeaks.get(i).getMass() < peakMassWanted-toleranceRange){
                //  peak lies below the wanted range: skip it
                i++;
            }
        }
        //  if original peak list is now empty but not all peaks are translated,
        //  but an empty peak already exists - check if at least one peak in range.
        //  If yes, take highest and proceed
        if (!peaksFoundInRange.isEmpty()){
            //  at least one peak is in range: select the highest one
            double intensity = 0.;
            Peak p = peaksFoundInRange.get(0);
            int index = 0;
            for (int j = 0; j < peaksFoundInRange.size(); j++) {
                if (peaksFoundInRange.get(j).getIntensity() > intensity) {
                    p = peaksFoundInRange.get(j);
                    intensity = p.getIntensity();
                    index = j;
                }
            }
            //  set input list's index to position of selected peak
            isotopicPeaks.add(p);
            // Unlike the loop branch, i points at the chosen peak itself; i is not read after this
            // point.
            i = indices.get(index);
            //  reset list of found peaks in range to empty
            peaksFoundInRange = new ArrayList<Peak>();
            indices = new ArrayList<Integer>();

            //  go to next wanted peak
            peakMassWanted += increase;
        }
        //  store all peaks in processed peaks list for further processing
        processedPeaks = isotopicPeaks;
    }

    /**
     * Returns the sum of the intensities of all peaks in the processed peak list.
     * @return Sum of the intensities of all peaks in the processed peak list.
     */
    private double getSumOfIntensities(){
        double sum = 0;
        for (int i = 0; i < processedPeaks.size(); i++){
            sum += processedPeaks.get(i).getIntensity();
        }
        return sum;
    }

    /**
     * Normalizes the intensities of the processed list of peaks, such that a new list has peaks with an intensity
     * corresponding to x = I / SUM(I).
     */
    public void normalize(){
        // If the intensities sum to 0, every normalized intensity becomes NaN.
        double sum = getSumOfIntensities();
        // Builds a new list so the shared input list is never altered.
        List<Peak> normalizedPeaks = new ArrayList<Peak>(processedPeaks.size());
        for (int i = 0; i < processedPeaks.size(); i++){
            Peak p = new Peak(processedPeaks.get(i).getMass(),
                    processedPeaks.get(i).getIntensity()/sum);
            normalizedPeaks.add(p);
        }
        processedPeaks = normalizedPeaks;
    }

    /**
     * Sets the intensity of peaks under the intensity threshold in the processed list of Peaks to 0 and reduces
     * the remaining peaks by the average intensity of the peaks set to 0.
     * @param threshold The intensity threshold; peaks with a smaller intensity are set to 0.
     */
    public void removeSmallPeaks(double threshold){
        // A threshold of 0 or less leaves the list untouched.
        if (threshold > 0.) {
            List<Peak> smallerPeakList = new ArrayList<Peak>(processedPeaks.size());
            double sumIntensities = 0.;
            double numberOfSmallPeaks = 0.;
            //  first set smaller peaks to 0 and sum up their intensities to get the average
            for (int i = 0; i < processedPeaks.size(); i++) {
                if (processedPeaks.get(i).getIntensity() < threshold) {
                    Peak p = new Peak(processedPeaks.get(i).getMass(), 0.);
                    smallerPeakList.add(p);
                    sumIntensities += processedPeaks.get(i).getIntensity();
                    numberOfSmallPeaks++;
                }
                else {
                    smallerPeakList.add(processedPeaks.get(i));
                }
            }
            //  step: calculate average of smaller peaks and subtract:
            //  moves all peaks down accordingly
            if (numberOfSmallPeaks > 0.) {
                List<Peak> resultingPeakList = new ArrayList<Peak>(processedPeaks.size());
                //  get average intensity of removed small peaks
                double average = sumIntensities / numberOfSmallPeaks;
                //  loop through peaks, add as new peak list to processed peak list
                for (int i = 0; i < smallerPeakList.size(); i++){
                    //  if peak was not set to 0: reduce by average
                    if (smallerPeakList.get(i).getIntensity() > 0.){
                        Peak peak = new Peak(smallerPeakList.get(i).getMass(),
                                smallerPeakList.get(i).getIntensity() - average);
                        resultingPeakList.add(peak);
                    }
                    //  if peak was set to 0: still 0
                    else {
                        resultingPeakList.add(smallerPeakList.get(i));
                    }
                }
                //  place new peak list as processed peak list i.e. permanent change
                processedPeaks = resultingPeakList;
            }
        }
    }
}
