/*
 * Reads R.txt lines of the form "type kind name value", groups the fields by kind in first-seen
 * order, and writes R.java with one nested static class per kind under the package's directory in
 * outDir. Each plain int gets a fresh id from its kind's position and its own index within that
 * kind.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Build step: writes the R class of an AAR from its R.txt (an AAR's classes.jar has none).
 * Library R.txt values are all 0, so each resource gets a unique id 0x7fTTNNNN here;
 * styleable indices and arrays stay as given. Usage: java AarR.java R.txt package outDir
 */
public class AarR {
    public static void main(String[] args) throws Exception {
        Map<String, List<String>> types = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // At most four parts, so an int[] line keeps its whole brace list as one value; blank
            // or shorter lines are skipped.
            String[] f = line.trim().split(" ", 4);
            if (f.length < 4) continue;
            List<String> fields = types.computeIfAbsent(f[1], k -> new ArrayList<>());
            String value = f[3];
            if (f[0].equals("int") && !f[1].equals("styleable")) {
                // The kind's position counts from 1 because it is already in the map, and the
                // index counts from 0 because the field is added afterwards: the second field of
                // the third kind becomes 0x7f030001.
                value = String.format("0x7f%02x%04x", types.size(), fields.size());
            }
            fields.add("public static " + f[0] + " " + f[2] + " = " + value + ";");
        }
        StringBuilder src = new StringBuilder("package " + args[1] + ";\npublic final class R {\n");
        types.forEach((type, fields) -> {
            src.append("public static final class ").append(type).append(" {\n");
            fields.forEach(field -> src.append(field).append('\n'));
            src.append("}\n");
        });
        // A package such as a.b puts the file at outDir/a/b/R.java.
        Path out = Path.of(args[2], args[1].replace('.', '/'), "R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n"));
    }
}
