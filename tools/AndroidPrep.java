/*
 * Prepares the Android side of a build in one pass of main: it extracts each listed AAR, turns on
 * the classes it carries, links all resources through aapt, and then writes one R class per
 * library package. The static helpers are stateless, and main is the only place where state is
 * held across steps. That state is the input signature string, the package-to-R.txt map built
 * while extracting, and the list of rewritten resource dirs that feeds the aapt command. The order
 * of steps matters: library R classes can only be written after aapt has produced the app's R.txt.
 * The run stamp is written last, so a failure in any earlier step makes the next run redo
 * everything.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android resource/AAR step for a Maven-only build (JDK 11+ single-file program, no deps).
 * Run by exec-maven-plugin in generate-sources:
 *
 *   java tools/AndroidPrep.java --aar-list=target/android/aars.txt --out=target/android
 *        --classes=target/classes --gen=target/generated-sources/r
 *        [--test-aar-list=target/android/aars-test.txt --test-classes=target/test-classes]
 *        --manifest=src/main/AndroidManifest.xml --res=src/main/res [--assets=src/main/assets]
 *        --framework=/usr/share/android-framework-res/framework-res.apk [--aapt=aapt]
 *
 * 1. For each AAR (in the order of aars.txt = pom order): unzip to out/aars/NAME, unzip its
 *    classes.jar and libs/*.jar into the classes dir (so kotlinc, javac and surefire all see
 *    them: target/classes is on every classpath), copy its res/ to out/res/NAME with three
 *    aapt2-to-aapt1 rewrites, read its package from AndroidManifest.xml.
 * 2. aapt package -f -m --auto-add-overlay -M manifest -S app-res -S lib1-res ... -I framework
 *       -J gen -F out/resources.ap_ --output-text-symbols out   (=> app R.java + out/R.txt)
 * 3. For each library package: gen/PKG/R.java with the fields listed in the AAR's R.txt and
 *    the values of the app's R.txt (what AGP does for non-namespaced libraries).
 * 4. AARs that only the tests use (e.g. androidx.test:monitor, which Robolectric needs): their
 *    classes.jar goes to the test classes dir; their resources are not linked.
 * Skips all work when the inputs are unchanged since the last run (out/prep.stamp).
 */
public class AndroidPrep {

    /**
     * Only the first '=' splits an argument, so "--aapt=/x=y" gives key "aapt" and value "/x=y"; a
     * repeated key keeps its last value.
     */
    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : argv) {
            int eq = s.indexOf('=');
            if (!s.startsWith("--") || eq < 0) throw new IllegalArgumentException("bad arg " + s);
            a.put(s.substring(2, eq), s.substring(eq + 1));
        }
        Path aarList = Path.of(req(a, "aar-list"));
        Path out = Path.of(req(a, "out"));
        Path classes = Path.of(req(a, "classes"));
        Path gen = Path.of(req(a, "gen"));
        Path manifest = Path.of(req(a, "manifest"));
        Path res = Path.of(req(a, "res"));
        Path assets = a.containsKey("assets") ? Path.of(a.get("assets")) : null;
        Path framework = Path.of(req(a, "framework"));
        String aapt = a.getOrDefault("aapt", "aapt");
        // The framework APK is checked before anything is deleted or extracted.
        if (!Files.isRegularFile(framework)) {
            throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");
        }

        List<Path> aars = readList(aarList);
        List<Path> testAars = new ArrayList<>();
        Path testClasses = a.containsKey("test-classes") ? Path.of(a.get("test-classes")) : null;
        if (a.containsKey("test-aar-list") && testClasses != null) {
            // Test AARs are read only when both test options are given, and any AAR already in the
            // main list is dropped so its classes are extracted once.
            for (Path p : readList(Path.of(a.get("test-aar-list")))) if (!aars.contains(p)) testAars.add(p);
        }

        // Up-to-date check: AAR files + app manifest/res/assets + this program.
        StringBuilder sig = new StringBuilder();
        // Each AAR adds a line of path, size and modification time, so a changed file, a reordered
        // list or an added AAR changes the signature.
        for (Path p : aars) sig.append(p).append(' ').append(Files.size(p)).append(' ').append(mtime(p)).append('\n');
        for (Path p : testAars) sig.append("test ").append(p).append(' ').append(Files.size(p)).append(' ').append(mtime(p)).append('\n');
        // Only the single newest modification time under the manifest, res and assets enters the
        // signature.
        sig.append("app ").append(newest(manifest, res, assets)).append('\n');
        // Including the absolute classes path makes a switch to another output dir count as a
        // change.
        sig.append("classes ").append(classes.toAbsolutePath()).append('\n');
        Path stamp = out.resolve("prep.stamp");
        Path apk = out.resolve("resources.ap_");
        Path classesStamp = classes.resolve("META-INF/aar-classes.stamp");
        // Without a test classes dir this aliases the main classes stamp, so the check below needs
        // no extra file.
        Path testClassesStamp = testClasses == null ? classesStamp : testClasses.resolve("META-INF/aar-classes.stamp");
        // Both classes-dir stamps are checked as well as prep.stamp, so cleaning the classes dir
        // alone still forces re-extraction even when out survives.
        if (Files.exists(stamp) && Files.readString(stamp).equals(sig.toString())
                && Files.exists(apk) && Files.exists(classesStamp) && Files.exists(testClassesStamp) && Files.isDirectory(gen)) {
            System.out.println("[android-prep] up to date");
            return;
        }

        // Extracted AARs, rewritten res and generated sources are rebuilt from scratch; the
        // classes dir is not cleared, so extracted entries just overwrite what is there.
        deleteTree(out.resolve("aars"));
        deleteTree(out.resolve("res"));
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(classes);

        String appPackage = manifestPackage(Files.readString(manifest));
        Map<String, Path> libRTxt = new LinkedHashMap<>(); // package -> R.txt
        List<Path> resDirs = new ArrayList<>();
        Path mergedAssets = out.resolve("assets");
        deleteTree(mergedAssets);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = out.resolve("aars").resolve(name);
            unzip(aar, dir);
            // classes
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    // Library jars are sorted for a fixed order, after classes.jar, so a
                    // same-named entry from a later jar overwrites an earlier one.
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzipClasses(jar, classes);
            // package + R.txt
            Path aarManifest = dir.resolve("AndroidManifest.xml");
            String pkg = Files.exists(aarManifest) ? manifestPackage(Files.readString(aarManifest)) : null;
            Path rtxt = dir.resolve("R.txt");
            // A library sharing the app's package is skipped because aapt already generates that
            // R, and so is an empty R.txt; putIfAbsent keeps the first AAR in list order when two
            // declare the same package.
            if (pkg != null && !pkg.equals(appPackage) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                libRTxt.putIfAbsent(pkg, rtxt);
            }
            // res (rewritten copy)
            Path libRes = dir.resolve("res");
            // A res dir holding only empty subdirectories is not copied or passed to aapt.
            if (Files.isDirectory(libRes) && hasFiles(libRes)) {
                Path target = out.resolve("res").resolve(name);
                copyResForAapt1(libRes, target);
                resDirs.add(target);
            }
            // assets (app assets are copied last and win)
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), mergedAssets);
        }
        // Copied after every library, the app's assets overwrite any library asset with the same
        // relative path.
        if (assets != null && Files.isDirectory(assets)) copyTree(assets, mergedAssets);
        // This stamp is written only after every main AAR has been extracted, so a failure partway
        // leaves no stamp and forces a rerun.
        Files.writeString(classesStamp, sig.toString());
        for (Path aar : testAars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = out.resolve("aars").resolve(name);
            unzip(aar, dir);
            // For test-only AARs just classes.jar is used; their libs jars, res and assets are
            // ignored.
            if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), testClasses);
        }
        if (testClasses != null) {
            Files.createDirectories(testClassesStamp.getParent());
            Files.writeString(testClassesStamp, sig.toString());
        }

        // aapt
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", out.toString()));
        // App resources are added as the first -S, ahead of the library dirs in list order.
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // -A is passed only when the merged assets contain at least one regular file.
        if (Files.isDirectory(mergedAssets) && hasFiles(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
        Files.createDirectories(out);
        // The command is saved joined by single spaces, without quoting, so it can be rerun by
        // hand after a failure.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        System.out.println("[android-prep] " + aars.size() + " AARs (+" + testAars.size() + " test-only), " + resDirs.size()
                + " res dirs, " + libRTxt.size() + " library R classes; running aapt");
        // inheritIO sends aapt's output straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "), command in " + out.resolve("aapt-command.txt"));

        // library R classes from R.txt
        Map<String, String[]> appSymbols = readRTxt(out.resolve("R.txt"));
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            writeLibraryR(e.getKey(), e.getValue(), appSymbols, gen);
        }
        // The run stamp is written last, so it exists only if aapt and every library R succeeded.
        Files.writeString(stamp, sig.toString());
    }

    // ---- R classes -------------------------------------------------------------------------

    private static final Pattern RTXT = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

    /** "type name" -> {javaType, value} */
    static Map<String, String[]> readRTxt(Path rtxt) throws IOException {
        // Each matching line maps "type name" to its Java type and value, e.g. "int[] styleable
        // Foo { 0x7f010000 }" gives key "styleable Foo" and value {"int[]", "{ 0x7f010000 }"};
        // lines that don't match are skipped, and a repeated key keeps the last value.
        Map<String, String[]> m = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            Matcher mm = RTXT.matcher(line.trim());
            if (mm.matches()) m.put(mm.group(2) + " " + mm.group(3), new String[] {mm.group(1), mm.group(4)});
        }
        return m;
    }

    /**
     * Field names come only from the library's own R.txt, grouped by type in a TreeMap so the
     * nested classes come out sorted; the LinkedHashSet keeps file order and drops repeats, while
     * every value is looked up in the app table so library and app ids agree.
     */
    static void writeLibraryR(String pkg, Path libRTxt, Map<String, String[]> app, Path gen) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(libRTxt)) {
            Matcher mm = RTXT.matcher(line.trim());
            if (!mm.matches()) continue;
            byType.computeIfAbsent(mm.group(2), k -> new LinkedHashSet<>()).add(mm.group(3));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/* Generated by tools/AndroidPrep.java from the AAR's R.txt; values from the app's R.txt. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ")
              .append(t.getKey()).append("() {}\n");
            for (String name : t.getValue()) {
                String[] v = app.get(t.getKey() + " " + name);
                if (v == null) continue; // not in the final table (should not happen)
                // An array value is written as a creation expression, so "{ 1, 2 }" becomes "new
                // int[] { 1, 2 }".
                String value = v[0].equals("int[]") ? v[1].replace("{", "new int[] {") : v[1];
                sb.append("        public static final ").append(v[0]).append(' ').append(name)
                  .append(" = ").append(value).append(";\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        // Package "com.example.lib" gives gen/com/example/lib/R.java.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    // ---- aapt1 compatibility rewrites ------------------------------------------------------

    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Both attribute orders are matched, and only attributes named with the android: prefix lose
     * their format.
     */
    private static final Pattern ANDROID_ATTR_FORMAT1 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    private static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");

    /**
     * aapt2-era AARs use three things aapt1 rejects; each rewrite keeps the meaning:
     *  values: <id name="x"/>                         -> <item type="id" name="x"/>
     *  values: <attr format="..." name="android:x"/>  -> <attr name="android:x"/>   (in styleables)
     *  other:  "@id/x" (forward reference)            -> "@+id/x"
     */
    static void copyResForAapt1(Path from, Path to) throws IOException {
        // The walk visits each directory before its contents, so the target directory exists
        // before any file is written into it; the root itself maps to the target root.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) { Files.createDirectories(t); continue; }
                // Only the immediate parent is checked, so qualified dirs such as values-v21 get
                // the values rewrites too.
                String dirName = p.getParent().getFileName().toString();
                if (p.toString().endsWith(".xml")) {
                    String x = Files.readString(p, StandardCharsets.UTF_8);
                    if (dirName.startsWith("values")) {
                        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        x = ANDROID_ATTR_FORMAT1.matcher(x).replaceAll("<attr name=\"$1\"");
                        x = ANDROID_ATTR_FORMAT2.matcher(x).replaceAll("<attr name=\"$1\"");
                    } else {
                        // In every other XML file, any quoted value starting with @id/ becomes
                        // @+id/.
                        x = x.replace("\"@id/", "\"@+id/");
                    }
                    Files.writeString(t, x, StandardCharsets.UTF_8);
                } else {
                    // Non-XML files such as images are copied byte for byte.
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---- zip helpers -----------------------------------------------------------------------

    static void unzip(Path zip, Path dir) throws IOException {
        // Every entry name passes through safe, and parent dirs are created for each file because
        // an archive need not list its directory entries.
        Files.createDirectories(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path t = safe(dir, e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzip a classes jar into the classes dir; META-INF/services files are merged. */
    static void unzipClasses(Path jar, Path classes) throws IOException {
        // Jar manifests, module-info classes at any depth and signature files are skipped, so none
        // of them lands in the shared classes dir.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path t = safe(classes, n);
                Files.createDirectories(t.getParent());
                // A service file already present gets the new jar's lines appended, with
                // duplicates dropped and existing order kept; the first copy of a service file is
                // written normally.
                if (n.startsWith("META-INF/services/") && Files.exists(t)) {
                    Set<String> lines = new LinkedHashSet<>(Files.readAllLines(t));
                    lines.addAll(new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList()));
                    Files.write(t, lines);
                } else {
                    Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
                    // The entry's own timestamp is kept instead of the extraction time.
                    if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(t, e.getLastModifiedTime());
                }
            }
        }
    }

    /**
     * Resolving then normalizing turns "../x" under target/classes into target/x, which fails the
     * component-wise startsWith check and aborts extraction.
     */
    static Path safe(Path dir, String name) {
        Path t = dir.resolve(name).normalize();
        if (!t.startsWith(dir.normalize())) throw new IllegalStateException("zip entry outside target: " + name);
        return t;
    }

    // ---- misc ------------------------------------------------------------------------------

    /** Output of maven-dependency-plugin:build-classpath (path-separator separated, pom order). */
    static List<Path> readList(Path file) throws IOException {
        // An empty or blank file gives an empty list; entries are split on the platform path
        // separator and trimmed.
        List<Path> out = new ArrayList<>();
        String text = Files.readString(file).trim();
        if (!text.isEmpty()) for (String p : text.split(java.io.File.pathSeparator)) out.add(Path.of(p.trim()));
        return out;
    }

    /**
     * DOTALL and the non-greedy attribute run let the package attribute sit anywhere inside the
     * manifest start tag, across line breaks.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(String xml) {
        // Comments are stripped first so a commented-out manifest tag cannot supply the package.
        String noComments = xml.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = PACKAGE.matcher(noComments);
        // Null when no package attribute is found; main then skips that library's R class.
        return m.find() ? m.group(1) : null;
    }

    /**
     * Both required and absent options fail before any file is touched.
     */
    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing --" + k + "=");
        return v;
    }

    static long mtime(Path p) throws IOException { return Files.getLastModifiedTime(p).toMillis(); }

    /**
     * Directories count as well as files, null or missing roots are skipped, and the result is 0
     * when nothing exists.
     */
    static long newest(Path... roots) throws IOException {
        long max = 0;
        for (Path r : roots) {
            if (r == null || !Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : (Iterable<Path>) s::iterator) max = Math.max(max, mtime(p));
            }
        }
        return max;
    }

    /**
     * True only if some regular file exists at any depth below dir.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Merges into an existing target, overwriting same-named files and leaving other files in
     * place.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Paths are sorted deepest first by name count so each file and child directory is deleted
     * before its parent; the IOException is wrapped because the lambda cannot throw it.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted((x, y) -> y.getNameCount() - x.getNameCount()).forEach(p -> {
                try { Files.delete(p); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
        }
    }
}
