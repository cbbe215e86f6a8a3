/*
 * Estimates how strongly one element of a molecule is isotope-labeled by fitting theoretical
 * isotope patterns to a measured spectrum. runAnalysis locates the molecule's isotope pattern in
 * the sample, normalizes it and drops small peaks. It then rebuilds the labeled element's
 * distribution in one shared ElementTable for each trial labeling fraction and computes a
 * candidate spectrum for that fraction. One of three scorers rates each candidate, and the search
 * runs on ever finer grids around the best fraction. Every scorer returns a product of erfc
 * probabilities plus a squared-deviation figure, and the search keeps the figure of the winning
 * fraction.
 */
package de.cydaria.bioinf.labelingdetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Analyzer {
	private MoleculeSettings moleculeSettings;
	private AlgorithmSettings algorithmSettings;
	private MSSettings msSettings;
	
	public enum Score {
		MI, MDI, I
	}
	
	/**
	 * Only references to the three settings objects are stored, so changes made to them later are
	 * seen by the next runAnalysis call.
	 */
	public Analyzer(AlgorithmSettings algorithmSettings, MoleculeSettings moleculeSettings, MSSettings msSettings) {
		this.algorithmSettings = algorithmSettings;
		this.moleculeSettings = moleculeSettings;
		this.msSettings = msSettings;
	}
	
	/**
	 * This function runs the labeling analysis.
	 * @param sampleSpectrum
	 * 		The sample spectrum
	 * @return
	 * 		The labeling ratio in percent and the sum of squares of the best candidate
	 */
    public double[] runAnalysis(Spectrum sampleSpectrum) {
    	
    	
    	//Attributes of return value (double array)
    	double[] result = new double[2];  // result[0] = labelingratio result[1] = sumOfSquares
    	
    	// Both fields stay 0 when no isotope pattern is found, so that case returns the pair {0,
    	// 0}.
    	result [0] = 0;
    	result [1] = 0;
    	
    	//Choose biological or natural carbon ratio
    	boolean useBiologicalCarbonRatio = false;
    	// The moleculeSettings.ratio value decides which carbon abundances the table starts from;
    	// only bio turns on the biological carbon ratio.
    	switch (moleculeSettings.ratio) {
    	case bio: useBiologicalCarbonRatio = true; 
    		break;
    	case carbonate: useBiologicalCarbonRatio = false;
    		break;
    	}
    	
    	// create a template element table
    	ElementTable et = new ElementTable(useBiologicalCarbonRatio);
    	
    	//find the isotope pattern
    	try {
    		// The monoisotopic m/z is taken before the loop below overwrites any element, so it
    		// uses the table's starting masses for the labeled element.
    		sampleSpectrum.findIsotopePattern(moleculeSettings.molecule.computeMonoisotopicPeak(et), moleculeSettings.charge);
    	} catch(IsotopePatternNotFoundException e) {
    		System.out.println("No Isotope Pattern Found! Try different charge!");
    		return result;
    	}
    	
    	//preprocessing of the sample spectra
    	sampleSpectrum.normalize();
    	// After peaks below normalizationOffset are dropped, the second normalize rescales the
    	// remaining peaks that scoring then compares.
    	sampleSpectrum.removeSmallPeaks(algorithmSettings.normalizationOffset);
    	sampleSpectrum.normalize();
    	
    	//Attributes for maximum search
    	double labeling = 0;
    	// Each pass searches [start, end] in steps of stepsize, and the step shrinks tenfold per
    	// pass; with numberOfDeci = 2 there are four passes, with steps 0.1, 0.01, 0.001 and
    	// 0.0001.
    	double stepsize = 0.1;
    	double start = 0;
        double end = 1;
        double maxScore;
        double maxScoreLabeling = 0;
        double score;
        double square = 0;
        
    	// scoring and maximum search algorithm
        for(int c = 0; c <= algorithmSettings.numberOfDeci+1; c++) {
        	// The maximum is reset at the start of each pass, so a pass may settle on a fraction
        	// that scores lower than an earlier pass's best.
        	maxScore = Double.NEGATIVE_INFINITY;  //negative infinity = smallest possible value
        	maxScoreLabeling = 0;
        	
        	for(labeling = start; labeling <= end; labeling+=stepsize) { 
    	        	List<Peak> peaksN;
    	        	List<Peak> peaksC;  // Liste die die Peaks eines IsotopenVerzeichnisses enthält
    	        	List<Peak> peaksO;
    	        	// The same table et is reused for every trial: only the labeled element's
    	        	// entry is replaced each time, so all other elements keep their starting
    	        	// distributions.
    	        	switch(moleculeSettings.labeling) {
    		    	  case N15:  
    		    		  peaksN = new ArrayList<Peak>(2);
    		        	  Peak pN = new Peak(14.003074, 1 - labeling);
    		        	  peaksN.add(pN);
    		        	  pN = new Peak(15.00109, labeling);
    		        	  peaksN.add(pN);
    		        	  IsotopeDistribution labeledN = new IsotopeDistribution(peaksN);
    		        	  et.getElementList().put("N", labeledN); 
    		        	  break;
    		    	  case C13:
    		    		// mix natural and 13C labeled carbon 
        	        	
    		    		  peaksC = new ArrayList<Peak>(2);
    		        	  Peak pC = new Peak(12, 1 - labeling);
    		        	  peaksC.add(pC);
    		        	  pC = new Peak(13.003355, labeling);
    		        	  peaksC.add(pC);
    		        	  IsotopeDistribution labeledC = new IsotopeDistribution(peaksC);
    		        	  et.getElementList().put("C", labeledC); 
    		        	  break;
    		    	  case O17:
    		    		// mix natural and 17O labeled oxygen 
        	        	
    		    		  peaksO = new ArrayList<Peak>(3);
    		    		  // The light and heavy oxygen weights both shrink by (1 − labeling) and
    		    		  // are divided by 100 to become fractions, while the labeled peak takes
    		    		  // the whole labeling fraction.
    		    		  double intensity16 = 99.79992397 * (1 - labeling) / 100;
    		    		  double intensity18 = 0.200076029 * (1 - labeling) / 100;
    		        	  Peak pO = new Peak(15.994915, intensity16);
    		        	  peaksO.add(pO);
    		        	  pO = new Peak(16.999131, labeling);
    		        	  peaksO.add(pO);
    		        	  pO = new Peak(17.99916, intensity18);
    		        	  peaksO.add(pO);
    		        	  IsotopeDistribution labeledO = new IsotopeDistribution(peaksO);
    		        	  et.getElementList().put("O", labeledO); 
    		        	  break;
    		    	  
    		    }  	
        	
        	// compute theoretical spectra
    		IsotopeDistribution.ISOTOPE_DISTRIBUTION_SIZE = sampleSpectrum.getProcessedPeaks().size();
    		// The static size set just before is shared by every IsotopeDistribution; the scorers
    		// index sample peaks by the candidate's indices, so the candidate list must not be
    		// longer than the sample's processed peaks.
    		List<Peak> candidatePeakList = moleculeSettings.molecule.computeIsotopePattern(et).getPeaks();      
    		Spectrum candidateSpectrum = new Spectrum(candidatePeakList);  
    		// The candidate is normalized like the sample, so intensities are compared on the same
    		// scale.
    		candidateSpectrum.normalize();
         	
        	// compute score for labeled spectra
    		double[] scoreAndSquare = new double[2];
        	score = 0;
        	
        	switch (algorithmSettings.score) {
        	case MI: scoreAndSquare = scoreMassesAndIntensities(candidateSpectrum, sampleSpectrum);
        		break;
        	case MDI: scoreAndSquare = scoreMassDiffAndIntensities(candidateSpectrum, sampleSpectrum);
        		break;
        	case I: scoreAndSquare = scoreIntensities(candidateSpectrum, sampleSpectrum);
    			break;
        	}
        	score = scoreAndSquare[0];  
        	
        	// The comparison is strict, so on equal scores the smallest labeling in the pass wins;
        	// if no sample peak passes scoringOffset, every score is 1 and the pass keeps its
        	// start value.
        	if(score > maxScore) {
        		maxScore = score;
        		maxScoreLabeling = labeling;
        		square = scoreAndSquare[1];
        		
        	}
        	
        		
        }
        	
        // The next window spans one old step on each side of the best value, clipped to at most 1;
        // for example, a best of 0.3 at step 0.1 gives 0.2 to 0.4, searched in steps of 0.01, and
        // a best of 0 gives 0 to 0.1.
        if(maxScoreLabeling == 0) {
	    	start = maxScoreLabeling;
	        end = maxScoreLabeling + stepsize;	
        } else {
        	start = maxScoreLabeling - stepsize; 
	        end = maxScoreLabeling + stepsize;
	        if(end > 1) {
	        	end = 1;
	        }
    
        }
        	
        stepsize = stepsize * 0.1;	  
        }
        
        result[0] = maxScoreLabeling;
        result[1] = square;
        
        // Convert Labeling ratio to percentage and round to predefined accuracy
    	result[0] *= 100;
    	
    	// Rounding to numberOfDeci decimals: 0.34567 becomes 34.567 percent, and with 2 decimals
    	// Math.round(3456.7)/100 gives 34.57.
    	double blowup = Math.pow(10, algorithmSettings.numberOfDeci);
    	result[0] = Math.round(result[0]*blowup)/blowup;
    	
        return result;
    }
    
    /**
     * Scores MI algorithm
     * @param candidateSpectrum
     * @param sampleSpectrum
     * @return score and sum of squares
     */
    public double[] scoreMassesAndIntensities(Spectrum candidateSpectrum, Spectrum sampleSpectrum) {
    
    	// One erfc probability is collected for the mass and one for the intensity of each peak
    	// whose sample intensity exceeds scoringOffset, and all of them are multiplied.
    	List<Double> scores = new ArrayList<Double>();
    	
    	double sqrt2 = Math.sqrt(2);
    	double prob;
    	
        List<Peak> candidate = candidateSpectrum.getProcessedPeaks();
    	List<Peak> sample = sampleSpectrum.getProcessedPeaks();
    
		for(int j = 0; j < candidate.size(); j++) {
		
			//mass deviations
			if(sample.get(j).getIntensity() > algorithmSettings.scoringOffset) {
				
				
				// Relative mass tolerance from ppm, like the relative deviation xj: alpha1 and alpha0
				// are mixed by candidate intensity, then divided by 3 so the tolerance acts as three sigma.
				double sigmaj = ((candidate.get(j).getIntensity() * msSettings.alpha1 + (1 - candidate.get(j).getIntensity()) * msSettings.alpha0) * Math.pow(10, -6) / 3 );
                double xj = (sample.get(j).getMass() - candidate.get(j).getMass()) / candidate.get(j).getMass();
                // Two-sided normal tail: with alpha1 = 3 and candidate intensity 1, sigma is 1e-6,
                // so a 1 ppm deviation gives erfc(1/√2) ≈ 0.317 and a zero deviation gives 1.
                prob = MathUtils.erfc(Math.abs(xj) / (sqrt2 * sigmaj));
                scores.add(prob);
				
				
			}
		}
		for(int j = 0; j < candidate.size(); j++) {
			
			//intensity deviations
			if(sample.get(j).getIntensity() > algorithmSettings.scoringOffset) {
                 
				// Intensity tolerance on a log10 scale; with candidate intensity 1 and beta1 = 10,
				// sigmahat = log10(1.1)/3 ≈ 0.0138.
				double sigmahatj = Math.log10(1 + candidate.get(j).getIntensity() * (msSettings.beta1/100) + (1 - candidate.get(j).getIntensity()) * (msSettings.beta0/100)) / 3;
                double xj = Math.log10(sample.get(j).getIntensity() / candidate.get(j).getIntensity());
                // Continuing that example, a sample/candidate ratio of 1.1 is three sigma, so
                // erfc(3/√2) ≈ 0.0027; a candidate intensity of 0 makes the ratio infinite, erfc
                // gives 0 and the whole product becomes 0.
                prob = MathUtils.erfc(Math.abs(xj) / (sqrt2 * sigmahatj));
                scores.add(prob);
				
				
			}
		}
 
		
		
		// generate the final score
		double score = 1;
		// An empty list leaves the product at 1.
		Iterator<Double> iter = scores.iterator();
		while (iter.hasNext()) {
			score *= iter.next();
		
		}
		double sumSquare = 0;
		// This figure is the plain sum of squared intensity differences over all candidate peaks,
		// whatever scoringOffset says.
		for(int j = 0; j<candidate.size(); j++) {  // quadrierte Abweichungen der Intensitäten werden aufsummiert
			double diff = Math.abs(sample.get(j).getIntensity()-candidate.get(j).getIntensity());
			double square = Math.pow(diff, 2);
			sumSquare = sumSquare + square;
		}
		double[] scoreAndSquare = new double[2];
		scoreAndSquare[0] = score;  // score
		scoreAndSquare[1] = sumSquare;  // sumOfSquares
		return scoreAndSquare;
	}
    
    /**
     * Scores MDI 
     * @param candidateSpectrum
     * @param sampleSpectrum
     * @return score and sum of squares
     */
    public double[] scoreMassDiffAndIntensities(Spectrum candidateSpectrum, Spectrum sampleSpectrum) {
    	
    	
        // Same as MI except for the masses: after the first peak, each peak is judged by its
        // spacing from the first peak rather than by its absolute mass.
        List<Double> scores = new ArrayList<Double>();
        
        double sqrt2 = Math.sqrt(2);
        double prob;
        
        List<Peak> candidate = candidateSpectrum.getProcessedPeaks();
        List<Peak> sample = sampleSpectrum.getProcessedPeaks();
        
        for(int j = 0; j < candidate.size(); j++) {
        	
			//mass deviations

        	
        	if(sample.get(j).getIntensity() > algorithmSettings.scoringOffset) {
                double sigmaj = ((candidate.get(j).getIntensity() * msSettings.alpha1 + (1 - candidate.get(j).getIntensity()) * msSettings.alpha0) * Math.pow(10, -6) / 3 );
                double xj = 0;
                if(j == 0) {
                   xj = (sample.get(j).getMass() - candidate.get(0).getMass()) / candidate.get(0).getMass();
                } else {
                   // Spacing deviation: if every sample peak is shifted by the same amount, the
                   // shifts cancel here, so such a shift lowers only the first peak's probability.
                   xj = (sample.get(j).getMass() - sample.get(0).getMass() - candidate.get(j).getMass() + candidate.get(0).getMass()) / (candidate.get(j).getMass());
                }
                
                prob = MathUtils.erfc(Math.abs(xj) / (sqrt2 * sigmaj));
                scores.add(prob);
        		
        	}
       
        }
        
        for(int j = 0; j < candidate.size(); j++) {
			
			//intensity deviations
			if(sample.get(j).getIntensity() > algorithmSettings.scoringOffset) {
				double sigmahatj = Math.log10(1 + candidate.get(j).getIntensity() * (msSettings.beta1/100) + (1 - candidate.get(j).getIntensity()) * (msSettings.beta0/100)) / 3;
                double xj = Math.log10(sample.get(j).getIntensity()/ candidate.get(j).getIntensity());
                prob = MathUtils.erfc(Math.abs(xj) / (sqrt2 * sigmahatj));
                scores.add(prob);
				
				
			}
		}
        
		// generate the final score
		double score = 1;
		Iterator<Double> iter = scores.iterator();
		while (iter.hasNext()) {
			score *= iter.next();
		
		}
		
		double sumSquare = 0;
		double sum = 0;
		// Unlike MI, the second figure is the spread of absolute intensity differences around
		// their mean: differences 0.1 and 0.3 have mean 0.2 and give 0.01 + 0.01 = 0.02.
		for(int j = 0; j<candidate.size(); j++) {
			sum += Math.abs(sample.get(j).getIntensity()-candidate.get(j).getIntensity());
		}
		double mean = sum/candidate.size();
		for(int j = 0; j<candidate.size(); j++) {  // quadrierte Abweichungen vom Mittelwert werden aufsummiert
			double diff = Math.abs(Math.abs(sample.get(j).getIntensity()-candidate.get(j).getIntensity())-mean);
			double square = Math.pow(diff, 2);
			sumSquare = sumSquare + square;
		}
		double[] scoreAndSquare = new double[2];
		scoreAndSquare[0] = score;  // score
		scoreAndSquare[1] = sumSquare;  // sumOfSquares
		return scoreAndSquare;
	}
    
    /**
     * Scores I (intensities only)
     * @param candidateSpectrum
     * @param sampleSpectrum
     * @return score and sum of squares
     */
public double[] scoreIntensities(Spectrum candidateSpectrum, Spectrum sampleSpectrum) {
    	
    	// Only intensity probabilities enter the product, so peak masses play no part in this
    	// score.
    	List<Double> scores = new ArrayList<Double>();
    	
    	double sqrt2 = Math.sqrt(2);
    	double prob;
    	
        List<Peak> candidate = candidateSpectrum.getProcessedPeaks();
    	List<Peak> sample = sampleSpectrum.getProcessedPeaks();
    
		for(int j = 0; j < candidate.size(); j++) {
			
			//intensity deviations
			if(sample.get(j).getIntensity() > algorithmSettings.scoringOffset) {
                 
				double sigmahatj = Math.log10(1 + candidate.get(j).getIntensity() * (msSettings.beta1/100) + (1 - candidate.get(j).getIntensity()) * (msSettings.beta0/100)) / 3;
                double xj = Math.log10(sample.get(j).getIntensity() / candidate.get(j).getIntensity());
                prob = MathUtils.erfc(Math.abs(xj) / (sqrt2 * sigmahatj));
                scores.add(prob);
				
				
			}
		}
 
		
		
		// generate the final score
		double score = 1;
		Iterator<Double> iter = scores.iterator();
		while (iter.hasNext()) {
			score *= iter.next();
		
		}
		double sumSquare = 0;
		double sum = 0;
		// The second figure is the same spread of absolute differences as in MDI.
		for(int j = 0; j<candidate.size(); j++) {
			sum += Math.abs(sample.get(j).getIntensity()-candidate.get(j).getIntensity());
		}
		double mean = sum/candidate.size();
		for(int j = 0; j<candidate.size(); j++) {  // quadrierte Abweichungen vom Mittelwert werden aufsummiert
			double diff = Math.abs(Math.abs(sample.get(j).getIntensity()-candidate.get(j).getIntensity())-mean);
			double square = Math.pow(diff, 2);
			sumSquare = sumSquare + square;
		}
		double[] scoreAndSquare = new double[2];
		scoreAndSquare[0] = score;  // score
		scoreAndSquare[1] = sumSquare;  // sumOfSquares
		return scoreAndSquare;
        
        
	}
     

    

}
