package de.cydaria.bioinf.labelingdetector;

/**
 * Tuning values for the labeling search; the no-argument constructor keeps the field defaults.
 */
public class AlgorithmSettings {
	
	public enum Score {
		MI, MDI, I	// Enum for the different scores types MI (masses and intensities), MDI and I (intensities)
	}
	
	//offset for intensity scoring choose between like 0.05 or 0.1
	public double scoringOffset = 0.02;		// offset for ignoring peaks with too low intensities in the scoring
	public double normalizationOffset = 0.0;    // offset for removing peaks in preprocessing step (after normalization)
	/**
	 * Decimal places kept in the reported percentage; the search also runs numberOfDeci + 2
	 * refinement rounds, so larger values mean more candidate spectra.
	 */
	public int numberOfDeci = 2;    			// accuracy of the labeling ratio
	public Score score = Score.MI;
	
	public AlgorithmSettings(int numberOfDeci, Score score, double scoringOffset, double normalizationOffset) {
		this.numberOfDeci = numberOfDeci;
		this.score = score;
		this.scoringOffset = scoringOffset;
		this.normalizationOffset = normalizationOffset;
	}
	
	public AlgorithmSettings() {
		
	}
}
