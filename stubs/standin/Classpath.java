// Stand-in helper: lists and opens resources on the classpath (directories and jars alike).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Works through the context class loader, so it sees the same classpath under plain java -cp,
 * Maven Surefire and mvn exec:java (whose classes are not in java.class.path).
 */
public final class Classpath {
    private Classpath() {}

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Classpath.class.getClassLoader();
    }

    /**
     * Every file resource under the folder {@code prefix} (e.g. "assets"), as paths like
     * "assets/zenrilio/lang/en_us.json", in classpath order without duplicates.
     */
    public static List<String> list(String prefix) {
        String folder = prefix.replaceAll("^/+|/+$", "");
        String start = folder.isEmpty() ? "" : folder + "/";
        Set<String> out = new LinkedHashSet<>();
        Set<File> jars = new LinkedHashSet<>();
        try {
            // Folders that hold the prefix directly (directory roots, and jars with folder entries).
            for (URL url : urls(folder)) {
                if (url.getProtocol().equals("file")) {
                    walk(Paths.get(url.toURI()), start, out);
                } else if (url.getProtocol().equals("jar")) {
                    jars.add(jarFile(url));
                }
            }
            // Jars without folder entries are found through their manifest, the loaders' URL
            // lists and java.class.path.
            for (URL url : urls("META-INF/MANIFEST.MF")) {
                if (url.getProtocol().equals("jar")) {
                    jars.add(jarFile(url));
                }
            }
            boolean seesSystem = false;
            for (ClassLoader cl = loader(); cl != null; cl = cl.getParent()) {
                seesSystem |= cl == ClassLoader.getSystemClassLoader();
                if (cl instanceof URLClassLoader ucl) {
                    for (URL url : ucl.getURLs()) {
                        if (url.getProtocol().equals("file") && url.getPath().endsWith(".jar")) {
                            jars.add(new File(url.toURI()));
                        }
                    }
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (seesSystem && entry.endsWith(".jar") && new File(entry).isFile()) {
                    jars.add(new File(entry).getAbsoluteFile());
                }
            }
            for (File jar : jars) {
                if (!jar.isFile()) {
                    continue;
                }
                try (JarFile jf = new JarFile(jar)) {
                    for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (!entry.isDirectory() && entry.getName().startsWith(start)) {
                            out.add(entry.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(out);
    }

    /** The resource at {@code path}, or null when absent. */
    public static InputStream open(String path) {
        return loader().getResourceAsStream(path.replaceAll("^/+", ""));
    }

    private static List<URL> urls(String name) throws IOException {
        List<URL> urls = new ArrayList<>();
        for (Enumeration<URL> e = loader().getResources(name); e.hasMoreElements(); ) {
            urls.add(e.nextElement());
        }
        return urls;
    }

    private static File jarFile(URL url) throws IOException, URISyntaxException {
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        return new File(connection.getJarFileURL().toURI());
    }

    private static void walk(Path dir, String start, Set<String> out) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile)
                    .map(p -> start + dir.relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted()
                    .forEach(out::add);
        }
    }
}
