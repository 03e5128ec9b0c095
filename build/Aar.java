/*
 * Prepares resources and classes so the app's unit tests can run on a plain JVM. main unpacks each
 * test AAR once through unpack, which jetifies caldroid archives, rewrites resource XML with fix
 * and spreads the jars into classes or test-classes via unzip. The resource folders of AARs also
 * found in main go into a single aapt run that writes R sources and resources.ap_. After that run,
 * a Robolectric properties file is written and classpath.txt, if present, gets both class folders
 * in front.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (antrun) in generate-sources: unpacks the AARs that copy-dependencies put in
 * target/aar/main and target/aar/test, jetifies caldroid, puts their classes on the class path, compiles
 * the app's and the AARs' resources with aapt and tells Robolectric where they are.
 */
public class Aar {
    /**
     * Resolved from the working directory; its parent is later taken as the project directory, so
     * the step must run from there.
     */
    static final Path T = Path.of("target").toAbsolutePath();

    public static void main(String[] args) throws Exception {
        // For each test AAR, being named in this set decides whether it counts as a main
        // dependency.
        Set<String> main = list("main");
        // -m writes R.java into package folders under the -J folder, -f overwrites earlier output,
        // and --auto-add-overlay lets the later -S folders add resources the app does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        // Joined as a:b for --extra-packages, so aapt also writes an R class in each library
        // package.
        StringJoiner pkgs = new StringJoiner(":");
        for (String n : list("test")) {
            boolean isMain = main.contains(n);
            Path d = unpack(T.resolve("aar/test/" + n), T.resolve(isMain ? "classes" : "test-classes"));
            Path res = d.resolve("res");
            // Only a non-empty res folder is passed on; a manifest without a package attribute
            // adds no package.
            if (isMain && Files.isDirectory(res) && res.toFile().list().length > 0) {
                cmd.addAll(List.of("-S", res.toString()));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
                if (m.find()) pkgs.add(m.group(1));
            }
        }
        Path gen = T.resolve("generated-sources/r");
        Files.createDirectories(gen);
        cmd.addAll(List.of("--extra-packages", pkgs.toString(), "-J", gen.toString(), "-F", T.resolve("resources.ap_").toString()));
        // aapt's output goes to the build log, and a non-zero exit stops the build before the
        // config is written.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path base = T.getParent();
        // Robolectric looks for this file on the test class path, so it is written under
        // test-classes at this path.
        Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + T.resolve("resources.ap_")
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets")
                + "\nandroid_custom_package=com.seldavio.parents\n");
        Path cp = T.resolve("classpath.txt");
        // trim drops the old trailing newline so that exactly one ends the file.
        if (Files.exists(cp)) Files.writeString(cp, T.resolve("classes") + File.pathSeparator + T.resolve("test-classes")
                + File.pathSeparator + Files.readString(cp).trim() + "\n");
    }

    /**
     * Sorted, so the order of -S folders and extra packages is the same on every run; a missing
     * folder throws from Files.list.
     */
    static Set<String> list(String dir) throws IOException {
        try (Stream<Path> s = Files.list(T.resolve("aar/" + dir))) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    /** Unzips the AAR once, mends its res for aapt v1 and unzips its jars into classes. */
    @SuppressWarnings("deprecation")
    static Path unpack(Path aar, Path classes) throws Exception {
        String n = aar.getFileName().toString().replace(".aar", "");
        Path d = T.resolve("aar/x/" + n), done = d.resolve(".done");
        // The marker is created only after every step below succeeds, so a finished AAR is skipped
        // on later builds while a failed one is redone.
        if (Files.exists(done)) return d;
        if (n.startsWith("caldroid-")) {
            Path j = T.resolve("aar/" + n + "-jetified.aar");
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                    .transform2(Set.of(new FileMapping(aar.toFile(), j.toFile())), true, false);
            aar = j;
        }
        // The whole archive is extracted, manifest included, because main reads
        // AndroidManifest.xml and res from here.
        unzip(new FileInputStream(aar.toFile()), d, false);
        Path res = d.resolve("res");
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) fix(f);
        }
        List<Path> jars = new ArrayList<>(List.of(d.resolve("classes.jar")));
        if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) {
            s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
        }
        // The existence check covers an AAR without classes.jar; jars share one folder, so a later
        // jar's entry replaces an earlier one of the same name.
        for (Path j : jars) if (Files.exists(j)) unzip(new FileInputStream(j.toFile()), classes, true);
        Files.createFile(done);
        return d;
    }

    /** The three textual changes that aapt v1 needs on newer library resources. */
    static void fix(Path f) throws IOException {
        String s = Files.readString(f), t = s, dir = f.getParent().getFileName().toString();
        if (dir.startsWith("values")) {
            // For example <attr format="color" name="android:textColor"/> becomes <attr
            // name="android:textColor"/>, and <id name="x"/> becomes <item type="id" name="x"/>.
            t = t.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>")
                    .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                    .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1");
        } else if (dir.startsWith("layout") || dir.startsWith("xml") || dir.startsWith("menu")) {
            // A reference to an id becomes a declaration, so ids that are used but not declared in
            // the library still compile.
            t = t.replace("\"@id/", "\"@+id/");
        }
        // Unchanged files are not rewritten, so their timestamps stay.
        if (!t.equals(s)) Files.writeString(f, t);
    }

    static void unzip(InputStream in, Path to, boolean classesOnly) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Directories come from createDirectories below; jars skip their manifests so they
                // do not overwrite one another.
                if (e.isDirectory() || classesOnly && e.getName().startsWith("META-INF/MANIFEST")) continue;
                Path p = to.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the target, such as ../a, is skipped.
                if (!p.startsWith(to)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
