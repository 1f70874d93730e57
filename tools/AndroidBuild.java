/*
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) as a Java single-file program:
 *   java tools/AndroidBuild.java key=value ...
 *
 * It does what the Android Gradle plugin would do for a Robolectric-only build:
 *  1. unzips the AARs that maven-dependency-plugin copied (copy-dependencies, includeTypes=aar),
 *     copies the classes of their classes.jar (and libs/*.jar) into target/classes, which javac and
 *     surefire have on their class paths, and writes an argfile with kotlinc's -classpath;
 *  2. writes the merged manifest: the app's manifest with package = applicationId and relative
 *     class names (".Foo") made absolute against the namespace;
 *  3. runs aapt (v1) once over the app's res/ and every AAR's res/, linked against the platform
 *     framework-res.apk: resource apk (resources.ap_), R.java for the applicationId, a copy under
 *     the namespace, and R.txt;
 *  4. writes an R.java for each library package whose AAR has a non-empty R.txt (only the symbols
 *     that library lists, with the final ids from the app's R.txt), like Gradle does;
 *  5. writes com/android/tools/test_config.properties (the keys Robolectric reads).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidBuild {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static Map<String, String> opt = new LinkedHashMap<>();

  static String o(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing option " + k);
    return v;
  }

  static String o(String k, String def) { return opt.getOrDefault(k, def); }

  public static void main(String[] args) throws Exception {
    for (int k = 0; k < args.length; k++) {
      String a = args[k];
      if (a.equals("--compile-classpath")) { opt.put("compileClasspath", args[++k]); continue; }
      int i = a.indexOf('=');
      if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    if (opt.containsKey("unshade")) {
      // kotlin-android-extensions is built for kotlin-compiler-embeddable (com.intellij relocated to
      // org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs the plain kotlin-compiler. Undo the relocation.
      String[] io = o("unshade").split(",");
      unshade(Paths.get(io[0]), Paths.get(io[1]));
    }
    Path out = Paths.get(o("out"));
    Files.createDirectories(out);

    List<Path> mainAars = findAars(Paths.get(o("aars")));
    List<Path> testAars = findAars(Paths.get(o("testAars", o("aars"))));
    Set<String> mainNames = mainAars.stream().map(p -> rel(Paths.get(o("aars")), p)).collect(Collectors.toSet());
    testAars.removeIf(p -> mainNames.contains(rel(Paths.get(o("testAars", o("aars"))), p)));

    // 1. classes: into target/classes (javac and surefire see that directory), and an argfile for
    //    kotlinc with a -classpath naming each AAR's classes.jar instead of target/classes: kotlinc
    //    (1.7) cannot resolve nested classes (Foo.Bar) found in its own -d directory.
    List<Path> all = new ArrayList<>(mainAars);
    all.addAll(testAars);
    List<Path> aarJars = extractClasses(all, Paths.get(o("classes")));
    if (opt.containsKey("kotlincArgs")) {
      List<String> cp = new ArrayList<>();
      for (Path j : aarJars) cp.add(j.toAbsolutePath().toString());
      Path classes = Paths.get(o("classes")).toAbsolutePath().normalize();
      for (String e : o("compileClasspath").split(File.pathSeparator))
        if (!e.isEmpty() && !Paths.get(e).toAbsolutePath().normalize().equals(classes)) cp.add(e);
      Path argFile = Paths.get(o("kotlincArgs"));
      Files.createDirectories(argFile.getParent());
      Files.writeString(argFile, "-classpath\n\"" + String.join(File.pathSeparator, cp) + "\"\n");
    }

    // 2. merged manifest
    Path manifest = out.resolve("AndroidManifest.xml");
    writeMergedManifest(Paths.get(o("manifest")), manifest, o("namespace"), o("applicationId"),
        o("minSdk", null), o("targetSdk", null));

    // 3. aapt
    List<Path> allAars = new ArrayList<>(mainAars);
    allAars.addAll(testAars);
    Path rDir = Paths.get(o("rOut"));
    deleteTree(rDir);
    Files.createDirectories(rDir);
    String framework = o("frameworkRes");
    if (framework.endsWith(".jar")) framework = frameworkApkFromAndroidAll(Paths.get(framework), out).toString();
    List<String> cmd = new ArrayList<>(List.of(o("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework, "-J", rDir.toString(),
        "-F", out.resolve("resources.ap_").toString(), "--output-text-symbols", out.toString()));
    if (!o("maxResVersion", "").isBlank()) { cmd.add("--max-res-version"); cmd.add(o("maxResVersion")); }
    Set<String> extra = new LinkedHashSet<>();
    if (!o("namespace").equals(o("applicationId"))) extra.add(o("namespace"));
    for (String x : o("extraPackages", "").split(",")) if (!x.isBlank()) extra.add(x.trim());
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    Path appRes = Paths.get(o("res"));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    Map<String, Path> libR = new TreeMap<>();
    for (Path aar : allAars) {
      Path res = aar.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) { cmd.add("-S"); cmd.add(res.toString()); }
      Path rtxt = aar.resolve("R.txt");
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
        String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
        if (pkg != null && !pkg.equals(o("applicationId")) && !extra.contains(pkg)) libR.merge(pkg, rtxt, (a, b) -> a);
      }
    }
    Path assets = Paths.get(o("assets", "src/main/assets"));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (Boolean.parseBoolean(o("verbose", "false"))) System.out.println(String.join(" ", cmd));
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String aaptOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(aaptOut);
      throw new IllegalStateException("aapt failed with exit code " + rc + " (command in " + out.resolve("aapt-command.txt") + ")");
    }

    // 4. library R classes from R.txt
    Map<String, String> finalIds = new HashMap<>();
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) finalIds.put(f[1] + " " + f[2], line);
    }
    int missing = 0;
    for (Map.Entry<String, Path> e : libR.entrySet()) missing += writeLibraryR(e.getKey(), e.getValue(), finalIds, rDir);

    // 5. test_config.properties
    Path tc = Paths.get(o("testConfig"));
    Files.createDirectories(tc.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    props.setProperty("android_resource_apk", out.resolve("resources.ap_").toAbsolutePath().toString());
    props.setProperty("android_custom_package", o("applicationId"));
    try (Writer w = Files.newBufferedWriter(tc)) { props.store(w, "written by tools/AndroidBuild.java"); }

    System.out.printf("[android] %d main + %d test AARs, R for %s (+%s) and %d library packages%s, %d ms%n",
        mainAars.size(), testAars.size(), o("applicationId"), extra, libR.size(),
        missing > 0 ? " (" + missing + " library symbols absent from the final table: set to 0)" : "",
        System.currentTimeMillis() - t0);
  }

  /**
   * aapt v1 cannot use a Robolectric android-all jar as -I, but it can use a zip of the jar's
   * resources.arsc and AndroidManifest.xml, for android-all up to 12 (API 31); from 13/14 on the
   * table uses entry encodings aapt v1 cannot read ("Entry offset ... points outside").
   */
  static Path frameworkApkFromAndroidAll(Path jar, Path out) throws IOException {
    Path apk = out.resolve("framework-" + jar.getFileName().toString().replaceAll("\\.jar$", "") + ".apk");
    if (Files.exists(apk)) return apk;
    Path tmp = out.resolve("framework.tmp");
    try (ZipFile zf = new ZipFile(jar.toFile());
         ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (String n : List.of("AndroidManifest.xml", "resources.arsc")) {
        ZipEntry e = zf.getEntry(n);
        if (e == null) throw new IOException(jar + " has no " + n);
        zout.putNextEntry(new ZipEntry(n));
        try (InputStream in = zf.getInputStream(e)) { in.transferTo(zout); }
        zout.closeEntry();
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    return apk;
  }

  static String rel(Path base, Path p) { return base.relativize(p).toString(); }

  /** Finds the .aar files under root and unzips each next to itself (x.aar -> x/), once. */
  static List<Path> findAars(Path root) throws Exception {
    if (!Files.isDirectory(root)) return new ArrayList<>();
    List<Path> aars;
    try (Stream<Path> s = Files.walk(root)) {
      aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<Path> dirs = new ArrayList<>();
    for (Path aar : aars) {
      Path dir = aar.resolveSibling(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      Path stamp = dir.resolve(".unzipped");
      if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        deleteTree(dir);
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
          for (ZipEntry ze; (ze = zin.getNextEntry()) != null; ) {
            Path t = dir.resolve(ze.getName()).normalize();
            if (!t.startsWith(dir)) continue;
            if (ze.isDirectory()) { Files.createDirectories(t); continue; }
            Files.createDirectories(t.getParent());
            Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
          }
        }
        Files.createDirectories(dir);
        sanitizeValues(dir.resolve("res"));
        Files.writeString(stamp, "");
      }
      if (Files.isRegularFile(dir.resolve("AndroidManifest.xml"))) dirs.add(dir);
    }
    return dirs;
  }

  /**
   * AARs are built by AAPT2, whose files aapt v1 rejects in ways seen here: forward id references
   * in layouts (see below);
   * {@code <id name="x"/>} (v1 wants {@code <item type="id" name="x"/>}), and one attr listed twice
   * in a declare-styleable or a platform attr given a format there ("Attribute ... has already been
   * defined"). Fix them in place.
   */
  static void sanitizeValues(Path res) throws Exception {
    if (!Files.isDirectory(res)) return;
    // AAPT2 accepts a reference to an id that is declared further down the file (@id/x before @+id/x);
    // aapt v1 does not ("No resource found that matches the given name"): make every such use a declaration.
    List<Path> xml;
    try (Stream<Path> s = Files.walk(res)) {
      xml = s.filter(f -> f.toString().endsWith(".xml") && !f.getParent().getFileName().toString().startsWith("values"))
          .collect(Collectors.toList());
    }
    for (Path f : xml) {
      String s = Files.readString(f);
      if (s.contains("\"@id/")) Files.writeString(f, s.replace("\"@id/", "\"@+id/"));
    }
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
          .collect(Collectors.toList());
    }
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    for (Path file : files) {
      Document doc = f.newDocumentBuilder().parse(file.toFile());
      Element root = doc.getDocumentElement();
      boolean changed = false;
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element)) continue;
        Element e = (Element) n;
        if (e.getTagName().equals("id")) {
          Element item = doc.createElement("item");
          item.setAttribute("type", "id");
          item.setAttribute("name", e.getAttribute("name"));
          root.replaceChild(item, e);
          n = item;
          changed = true;
        } else if (e.getTagName().equals("declare-styleable")) {
          Set<String> seen = new HashSet<>();
          for (Node c = e.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
              Element a = (Element) c;
              if (!seen.add(a.getAttribute("name"))) {
                e.removeChild(c);
                changed = true;
              } else if (a.getAttribute("name").startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes())) {
                // a platform attr re-declared with a format: aapt v1 calls it a redefinition
                a.removeAttribute("format");
                while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                changed = true;
              }
            }
            c = next;
          }
        }
      }
      if (changed) {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
      }
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /** Copies the classes of each AAR's classes.jar and libs/*.jar into dest; returns those jars. */
  static List<Path> extractClasses(List<Path> aars, Path dest) throws IOException {
    Files.createDirectories(dest);
    List<Path> all = new ArrayList<>();
    for (Path aar : aars) {
      List<Path> jars = new ArrayList<>();
      if (Files.isRegularFile(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
      Path libs = aar.resolve("libs");
      if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
      for (Path jar : jars) {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
          for (ZipEntry ze; (ze = zin.getNextEntry()) != null; ) {
            String n = ze.getName();
            if (ze.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            Path t = dest.resolve(n).normalize();
            if (!t.startsWith(dest)) continue;
            Files.createDirectories(t.getParent());
            Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      all.addAll(jars);
    }
    return all;
  }

  static String manifestPackage(Path m) throws IOException {
    Matcher mm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
    return mm.find() ? mm.group(1) : null;
  }

  static void writeMergedManifest(Path src, Path dst, String namespace, String appId, String minSdk, String targetSdk) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(src.toFile());
    Element root = doc.getDocumentElement();
    String pkg = root.getAttribute("package");
    if (pkg.isEmpty()) pkg = namespace;
    root.setAttribute("package", appId);
    for (String tag : List.of("application", "activity", "activity-alias", "service", "receiver", "provider", "instrumentation")) {
      NodeList nl = doc.getElementsByTagName(tag);
      for (int i = 0; i < nl.getLength(); i++) {
        Element e = (Element) nl.item(i);
        for (String attr : List.of("name", "targetActivity", "backupAgent", "parentActivityName")) {
          String v = e.getAttributeNS(ANDROID_NS, attr);
          if (v.isEmpty()) continue;
          if (v.startsWith(".")) v = pkg + v;
          else if (!v.contains(".")) v = pkg + "." + v;
          e.setAttributeNS(ANDROID_NS, "android:" + attr, v);
        }
      }
    }
    if (doc.getElementsByTagName("uses-sdk").getLength() == 0 && (minSdk != null || targetSdk != null)) {
      Element us = doc.createElement("uses-sdk");
      if (minSdk != null) us.setAttributeNS(ANDROID_NS, "android:minSdkVersion", minSdk);
      if (targetSdk != null) us.setAttributeNS(ANDROID_NS, "android:targetSdkVersion", targetSdk);
      root.insertBefore(us, root.getFirstChild());
    }
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(doc), new StreamResult(dst.toFile()));
  }

  /** Writes pkg/R.java with the symbols that the library's R.txt names, using the final ids. */
  static int writeLibraryR(String pkg, Path rtxt, Map<String, String> finalIds, Path rDir) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    int missing = 0;
    for (String line : Files.readAllLines(rtxt)) {
      String[] f = line.split(" ", 4);
      if (f.length < 4) continue;
      String fin = finalIds.get(f[1] + " " + f[2]);
      String[] g;
      if (fin == null) {
        // listed by the library's R.txt but absent from the final table (an older R.txt naming resources
        // of other libraries, or a resource only in a dropped -v3x dir): 0 / empty, not a NoSuchFieldError
        missing++;
        g = "int[]".equals(f[0]) ? new String[] {"int[]", f[1], f[2], "{ }"} : new String[] {"int", f[1], f[2], "0"};
      } else {
        g = fin.split(" ", 4);
      }
      String decl = "    public static " + ("int[]".equals(g[0]) ? "final int[] " : "final int ") + g[2] + " = "
          + ("int[]".equals(g[0]) ? "new int[] " + g[3] : g[3]) + ";";
      byType.computeIfAbsent(g[1], k -> new ArrayList<>()).add(decl);
    }
    StringBuilder sb = new StringBuilder("/* generated from R.txt by tools/AndroidBuild.java */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
      for (String d : e.getValue()) sb.append(d).append('\n');
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path dst = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(dst.getParent());
    Files.writeString(dst, sb.toString());
    return missing;
  }

  static final byte[][] FROM = {"org/jetbrains/kotlin/com/intellij/".getBytes(StandardCharsets.US_ASCII),
      "org.jetbrains.kotlin.com.intellij.".getBytes(StandardCharsets.US_ASCII)};
  static final byte[][] TO = {"com/intellij/".getBytes(StandardCharsets.US_ASCII),
      "com.intellij.".getBytes(StandardCharsets.US_ASCII)};

  static void unshade(Path in, Path outJar) throws IOException {
    Files.createDirectories(outJar.getParent());
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
         ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(outJar))) {
      for (ZipEntry ze; (ze = zin.getNextEntry()) != null; ) {
        byte[] b = zin.readAllBytes();
        if (ze.getName().endsWith(".class")) b = rewriteConstantPool(b);
        else if (ze.getName().startsWith("META-INF/services/")) b = replaceAll(b);
        zout.putNextEntry(new ZipEntry(ze.getName()));
        zout.write(b);
        zout.closeEntry();
      }
    }
  }

  /** Rewrites the CONSTANT_Utf8 entries of a class file; everything after the pool is copied as is. */
  static byte[] rewriteConstantPool(byte[] c) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(c.length + 256);
    DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
    int n = in.readUnsignedShort();
    out.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      int len;
      switch (tag) {
        case 1: { byte[] s = new byte[in.readUnsignedShort()]; in.readFully(s); s = replaceAll(s); out.writeShort(s.length); out.write(s); continue; }
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: len = 4; break;
        case 5: case 6: len = 8; i++; break;
        case 7: case 8: case 16: case 19: case 20: len = 2; break;
        case 15: len = 3; break;
        default: throw new IOException("bad constant pool tag " + tag);
      }
      byte[] s = new byte[len]; in.readFully(s); out.write(s);
    }
    out.write(in.readAllBytes());
    return bo.toByteArray();
  }

  static byte[] replaceAll(byte[] s) {
    for (int k = 0; k < FROM.length; k++) s = replace(s, FROM[k], TO[k]);
    return s;
  }

  static byte[] replace(byte[] s, byte[] from, byte[] to) {
    ByteArrayOutputStream o = null;
    int last = 0;
    outer:
    for (int i = 0; i + from.length <= s.length; i++) {
      for (int j = 0; j < from.length; j++) if (s[i + j] != from[j]) continue outer;
      if (o == null) o = new ByteArrayOutputStream(s.length);
      o.write(s, last, i - last); o.write(to, 0, to.length);
      last = i + from.length; i = last - 1;
    }
    if (o == null) return s;
    o.write(s, last, s.length - last);
    return o.toByteArray();
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
