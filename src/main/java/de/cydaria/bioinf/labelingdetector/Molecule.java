package de.cydaria.bioinf.labelingdetector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * represents a molecule with sumformula and charge
 *
 */
public class Molecule {
    private static final double PROTON_MASS = 1.00727642;

    private int charge;
    private Map<String, Integer> sumformula;
    private Map<String, Integer> modification;
        
	public Molecule(String sumformula, int charge) {
		this.sumformula = generateSumformula(sumformula);
		this.charge = charge;
	}
	
	public Molecule(String sumformula, String modification, int charge) {
		this.sumformula = generateSumformula(sumformula);
		this.modification = generateSumformula(modification);
		this.charge = charge;
	}
	
	public Map<String, Integer> getModification() {
		return modification;
	}


	/**
     * Returns the monoisotopic mass of this sumformula
     *
     * @param et The template element table with natural isotope distributions of the element
     * @return monoisotopic mass of sumformula
     */
    public double computeMonoisotopicPeak(ElementTable et) {

        double monoisotopicMass = 0.0;

        // monoisotopic peak is the first peak in the isotope pattern
        Iterator<String> iter = sumformula.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            int amount = sumformula.get(key);
            // Uses the first peak of each element as its monoisotopic mass, so the list order in
            // the table matters.
            monoisotopicMass += et.getElementList().get(key).getPeaks().get(0).getMass() * amount;
        }

        // add mass of proton
        monoisotopicMass += (charge * PROTON_MASS);

        // Example: a neutral mass of 100.0 with charge 2 gives (100.0 + 2.01455284) / 2 =
        // 51.00727642.
        double monoisotopicPeak = monoisotopicMass / Math.abs(charge);

        return monoisotopicPeak;
    }

    /**
     * Returns the theoretical isotope pattern of this molecule
     *
     * @param et The template element table with natural isotope distributions of the element(mainly H)
     * @return theoretical isotope pattern of this sumformula
     */
    public IsotopeDistribution computeIsotopePattern(ElementTable et) {
        IsotopeDistribution result = new IsotopeDistribution();


        //not labled modifications are used (polymers or labeling with blocked ends)
    	if(modification != null && !modification.isEmpty()) {
    		// Unlabeled atoms come from a new natural table with the same carbon choice, since et
    		// may already hold labeled distributions.
    		ElementTable naturalElementTable = new ElementTable(et.isBiologicalCarbonRatioUsed());
    		
    		Iterator<Map.Entry<String, Integer>> iter = sumformula.entrySet().iterator();
            while (iter.hasNext()) {
            	Map.Entry<String, Integer> e = iter.next();
            	String element = e.getKey();
            	int amount = e.getValue();
            	if(modification.containsKey(element)) {
            	
            		int unlabeledAmount = modification.get(element);
            		// The labeled count is the total minus the unlabeled count; a larger
            		// modification count gives a negative amount.
            		amount = amount - unlabeledAmount;
            		result = result.fold(et.getElementList().get(element).fold(amount));
            		result = result.fold(naturalElementTable.getElementList().get(element).fold(unlabeledAmount));
            	} else {
            		result = result.fold(et.getElementList().get(element).fold(amount));
            	}
        	}
    	// no unlabeled modification
    	} else {
	        Iterator<Map.Entry<String, Integer>> iter = sumformula.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry<String, Integer> e = iter.next();
	            String element = e.getKey();
	            int amount = e.getValue();
	
	            result = result.fold(et.getElementList().get(element).fold(amount));
	        }
    	}
        // Charge hydrogens are folded in from et, so H is the labeled one if et was changed; a
        // negative charge folds none, and one proton mass per charge is taken off below.
        result = result.fold(et.getElementList().get("H").fold(charge));

        // Dividing every peak mass by the size of the charge turns the masses into m/z values.
        for(int i=0; i < result.size(); i++) {
            double mass = (result.getPeaks().get(i).getMass() + Math.min(charge, 0) * PROTON_MASS) / Math.abs(charge);
            result.getPeaks().get(i).setMass(mass);
        }

        return result;
    }


    /**
     * Parses e.g. "C6H12O6" into {C=6, H=12, O=6}; repeated elements are summed, a missing count
     * means 1 and an explicit 0 leaves the element out.
     */
    private Map<String, Integer> generateSumformula(String sumformula) {

        Map<String, Integer> result = new HashMap<String, Integer>();

        StringBuffer element = new StringBuffer();
        StringBuffer number = new StringBuffer();

        for (int i=0; i < sumformula.length(); i++) {
            char c = sumformula.charAt(i);

            // Only an uppercase letter ends the previous element; characters that are not letters
            // or digits are skipped.
            if (Character.isUpperCase(c)) { // new element
                // add last element and amount to map
                if (element.length() != 0) {
                    if (number.length() != 0) { // element and amount not default

                        // parseInt throws NumberFormatException when the digits overflow int.
                        int amount = Integer.parseInt(number.toString());

                        if (amount != 0) { // amount greater than zero
                            if (result.containsKey(element.toString())) { // map contains element -> add: oldAmount + newAmount
                                int currentAmount = result.get(element.toString());
                                amount += currentAmount;
                            }
                            result.put(element.toString(), amount);
                        }
                    }
                    else { // amount is default
                        int amount = 1;
                        if (result.containsKey(element.toString())) { // map contains element -> add: oldAmount + newAmount
                            int currentAmount = result.get(element.toString());
                            amount += currentAmount;
                        }
                        result.put(element.toString(), amount);
                    }
                }
                element.delete(0, element.length());
                number.delete(0, number.length());

                element.append(c);
            }
            else if (Character.isLowerCase(c)) { // current element consist of two char
                element.append(c);
            }
            else if (Character.isDigit(c)) { // current char is a amount of current element
                number.append(c);
            }

        }

        // add last element and amount to map
        if (element.length() != 0) {
            if (number.length() != 0) { // element and amount not default

                int amount = Integer.parseInt(number.toString());

                if (amount != 0) { // amount greater than zero
                    if (result.containsKey(element.toString())) { // map contains element -> add: oldAmount + newAmount
                        int currentAmount = result.get(element.toString());
                        amount += currentAmount;
                    }
                    result.put(element.toString(), amount);
                }
            }
            else { // amount is default
                int amount = 1;
                if (result.containsKey(element.toString())) { // map contains element -> add: oldAmount + newAmount
                    int currentAmount = result.get(element.toString());
                    amount += currentAmount;
                }
                result.put(element.toString(), amount);
            }
        }

        return result;
    }

    public int getCharge() {
        return charge;
    }

    public Map<String, Integer> getSumformula() {
        return sumformula;
    }
}
