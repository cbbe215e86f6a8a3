/*
 * Reads a sum formula, a charge, a labeling kind and a peak list file from the command line,
 * builds a molecule and its settings from them, and runs the analyzer with default algorithm and
 * MS settings over the peak list as one spectrum. The two values the analyzer returns are printed
 * as the labeling ratio in percent and the sum of squares.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import de.cydaria.bioinf.labelingdetector.AlgorithmSettings;
import de.cydaria.bioinf.labelingdetector.Analyzer;
import de.cydaria.bioinf.labelingdetector.MSSettings;
import de.cydaria.bioinf.labelingdetector.Molecule;
import de.cydaria.bioinf.labelingdetector.MoleculeSettings;
import de.cydaria.bioinf.labelingdetector.Peak;
import de.cydaria.bioinf.labelingdetector.Spectrum;

/**
 * Finds the labeling ratio of a molecule in a peak list.
 * Arguments: sum formula, charge, labeling (N15, C13 or O17), peak list file ("mass intensity" a line, ascending mass).
 */
public class LabelingExample {
    public static void main(String[] args) throws Exception {
        String sumformula = args[0];
        int charge = Integer.parseInt(args[1]);
        // valueOf matches the constant name exactly, so anything other than N15, C13 or O17
        // (lowercase too) throws IllegalArgumentException.
        MoleculeSettings.Labeling labeling = MoleculeSettings.Labeling.valueOf(args[2]);

        List<Peak> peaks = new ArrayList<Peak>();
        for (String line : Files.readAllLines(Path.of(args[3]))) {
            // Trimming first keeps leading whitespace from giving an empty first column; columns
            // after the second are ignored, and a line without two numbers, a blank one included,
            // makes parsing throw.
            String[] columns = line.trim().split("\\s+");
            peaks.add(new Peak(Double.parseDouble(columns[0]), Double.parseDouble(columns[1])));
        }

        Molecule molecule = new Molecule(sumformula, charge);
        // The same charge goes to the molecule and to its settings.
        MoleculeSettings moleculeSettings = new MoleculeSettings(charge, labeling, molecule);
        Analyzer analyzer = new Analyzer(new AlgorithmSettings(), moleculeSettings, new MSSettings());
        // Per AnalyzerTest, a pattern that is not found prints a message and gives {0, 0} here.
        double[] result = analyzer.runAnalysis(new Spectrum(peaks));

        System.out.println("Labeling ratio: " + result[0] + " %");
        System.out.println("Sum of squares: " + result[1]);
    }
}
