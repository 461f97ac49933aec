// Unpacks the AARs that Maven copied: classes into the class output, res/manifest/R.txt per AAR
// for aapt, with the resource rewrites that Debian's aapt (v1) needs.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarUnpack {
    public static void main(String[] args) throws Exception {
        // Arguments in order: the folder of AARs, the shared class output, the root for the
        // per-AAR folders, and the file that receives the package list.
        Path aarDir = Paths.get(args[0]), classes = Paths.get(args[1]), out = Paths.get(args[2]), pkgFile = Paths.get(args[3]);
        Files.createDirectories(classes);
        Files.createDirectories(out);
        Set<String> packages = new TreeSet<>();
        File[] aars = aarDir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when the folder is missing or unreadable; the loop then does
        // nothing and an empty package file is still written.
        if (aars == null) aars = new File[0];
        for (File aar : aars) {
            // Only a trailing ".aar" is cut, so "foo.aar" unpacks into out/foo.
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path dest = out.resolve(name);
            // The AAR's folder is cleared first so resources left from an earlier run cannot
            // linger next to the new ones.
            deleteTree(dest);
            Files.createDirectories(dest);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // classes.jar and every jar under libs/ merge into one class folder; an entry
                    // with the same path as one already there replaces it, so the later jar wins.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classes); }
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path p = dest.resolve(n);
                        Files.createDirectories(p.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            Path res = dest.resolve("res");
            // Resources are rewritten in place, after copying and before the package check.
            if (Files.isDirectory(res)) rewriteRes(res);
            Path rtxt = dest.resolve("R.txt"), manifest = dest.resolve("AndroidManifest.xml");
            // An AAR whose R.txt is missing or empty, or that has no manifest, adds no package.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(manifest)) {
                // Takes the first package="..." attribute found anywhere in the manifest text.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            // The AAR is deleted only after a full unpack; an exception earlier leaves it in the
            // AAR folder.
            Files.delete(aar.toPath());
        }
        // The TreeSet keeps the packages sorted and without duplicates, joined as "a.b:c.d"; with
        // none the file is empty.
        Files.writeString(pkgFile, String.join(":", packages));
    }

    static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Each jar's manifest and signature files are left out, since many jars share the
            // class folder and would overwrite one another's.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path p = classes.resolve(n).normalize();
            // After normalizing, an entry whose name climbs out of the class folder, such as
            // "../x", is skipped.
            if (!p.startsWith(classes)) continue;
            Files.createDirectories(p.getParent());
            // Copying from the ZipInputStream stops at the end of the current entry, and the next
            // getNextEntry moves on.
            Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void rewriteRes(Path res) throws IOException {
        List<Path> files = new ArrayList<>();
        // All .xml paths are collected before any rewrite, so the walk's stream is closed before
        // files are written.
        try (var s = Files.walk(res)) { s.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(".xml")).forEach(files::add); }
        for (Path f : files) {
            // The name of the folder holding the file, such as "values-en" or "layout", picks the
            // rewrite.
            String dir = f.getParent().getFileName().toString();
            String text = Files.readString(f, StandardCharsets.UTF_8), orig = text;
            if (dir.startsWith("values")) {
                // <id name="x"/> becomes <item type="id" name="x"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // These two rewrites drop the format attribute from android: attr entries in
                // either attribute order, so <attr format="color" name="android:textColor" becomes
                // <attr name="android:textColor".
                text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            } else {
                // Outside values folders, every "@id/x" reference becomes "@+id/x", which declares
                // the id where it is used.
                text = text.replace("\"@id/", "\"@+id/");
            }
            // A file is written only when a rewrite changed it.
            if (!text.equals(orig)) Files.writeString(f, text, StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts children before their parent, so each folder is already empty when it
        // is deleted.
        try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
    }
}
