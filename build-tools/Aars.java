// Build helper run by aapt.sh: unpacks the AARs that Maven copied, puts their classes on the
// classpath, and rewrites the resource syntax that Debian's aapt (API 29) can't read.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Takes the target directory as args[0]. Prints PKG and RES lines for the caller and writes every
 * library id into aapt-ids/res/values/ids.xml.
 */
public class Aars {
    public static void main(String[] args) throws IOException {
        Path target = Paths.get(args[0]);
        List<Path> unpacked = new ArrayList<>();
        unpacked.addAll(unpack(target.resolve("aar-files/main"), target, target.resolve("classes")));
        unpacked.addAll(unpack(target.resolve("aar-files/test"), target, target.resolve("test-classes")));
        Set<String> ids = new TreeSet<>();
        StringBuilder list = new StringBuilder();
        // Libraries with the largest R.txt come first, so their lines lead the output.
        // File.length() is 0 for a missing R.txt, which sorts it last.
        unpacked.sort(Comparator.comparingLong((Path p) -> p.resolve("R.txt").toFile().length()).reversed());
        for (Path dir : unpacked) {
            Path rtxt = dir.resolve("R.txt");
            // A library with a missing or empty R.txt adds no ids and no PKG or RES line.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ");
                if (parts.length >= 3 && parts[0].equals("int") && parts[1].equals("id")) ids.add(parts[2]);
            }
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) list.append("PKG ").append(m.group(1)).append('\n');
            if (Files.isDirectory(dir.resolve("res"))) list.append("RES ").append(dir.resolve("res")).append('\n');
        }
        Path idsFile = target.resolve("aapt-ids/res/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) xml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsFile, xml.append("</resources>\n"));
        System.out.print(list);
    }

    static List<Path> unpack(Path aars, Path target, Path classes) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(aars)) return out;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : files) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = target.resolve("aar").resolve(name);
                Path marker = dir.resolve(".sanitized");
                // The marker is written only after unzip and sanitize finish, so an interrupted
                // run redoes both.
                if (!Files.exists(marker)) {
                    unzip(Files.newInputStream(aar), dir);
                    sanitize(dir.resolve("res"));
                    Files.writeString(marker, "");
                }
                if (!Files.exists(classes.resolve(".aar-" + name))) {
                    Files.createDirectories(classes);
                    List<Path> jars = new ArrayList<>();
                    jars.add(dir.resolve("classes.jar"));
                    if (Files.isDirectory(dir.resolve("libs"))) try (DirectoryStream<Path> l = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { l.forEach(jars::add); }
                    for (Path jar : jars) if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
                    Files.writeString(classes.resolve(".aar-" + name), "");
                }
                out.add(dir);
            }
        }
        return out;
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize() folds "..", so an entry like "../x" resolves outside dest and the
                // check below skips it.
                Path p = dest.resolve(e.getName()).normalize();
                // Kotlin finds top-level declarations (core-ktx View.isVisible, ...) through META-INF/*.kotlin_module.
                if (!p.startsWith(dest) || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void sanitize(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls = new ArrayList<>();
        try (var walk = Files.walk(res)) { walk.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add); }
        // Macros from every file are gathered first, so one file can use a macro that another file
        // defines.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path p : xmls) {
            String s = Files.readString(p), o = s;
            s = macro.matcher(s).replaceAll("");
            // Up to five passes expand macros that use other macros. An unknown name is put back
            // unchanged, so its reference keeps the loop going for all five passes.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                // quoteReplacement keeps a '$' or '\' in a macro value literal.
                s = macroRef.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Together with the next line, this drops format from android: attributes in either
            // attribute order.
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:([^\"]+)\"", "<attr name=\"android:$1\"");
            s = s.replaceAll("<attr\\s+name=\"android:([^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"android:$1\"");
            // A percentage such as 50% becomes a fraction item with the same name.
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            s = s.replaceAll("@android:color/system_[A-Za-z0-9_]+", "#ff808080");
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            s = s.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
            if (!s.equals(o)) Files.writeString(p, s);
        }
    }
}
