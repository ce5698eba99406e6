package ia.recipes;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Stream;

import lonelibs.dev.lone.fastnbt.nms.Version;

/**
 * Picks the @NmsImplementation class of a type for the running server version. The classes are
 * found by scanning this plug-in's own jar (or class folder) once, on first use.
 */
public final class ServiceLocator {
    private static final String DESCRIPTOR = "L" + NmsImplementation.class.getName().replace('.', '/') + ";";
    private static final Logger LOG = Logger.getLogger(ServiceLocator.class.getName());
    private static Map<Class<?>, Class<?>> index;

    public static <T> T getImplementation(Class<T> type) {
        return getImplementation(type, false);
    }

    /**
     * Returns a new instance of the implementation, or null if the running version has none.
     * optional: the type is expected to be absent on some versions, so its absence is not logged.
     */
    public static <T> T getImplementation(Class<T> type, boolean optional) {
        Constructor<? extends T> constructor = findImplementationConstructor(type, optional);
        try {
            return constructor == null ? null : constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create " + constructor.getDeclaringClass().getName(), e);
        }
    }

    /**
     * Returns the implementation's constructor taking params, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<? extends T> findImplementationConstructor(Class<T> type, boolean optional, Class<?>... params) {
        Class<?> impl = index().get(type);
        if (impl == null) {
            if (!optional) {
                LOG.warning("No " + type.getName() + " implementation for server version " + Version.get());
            }
            return null;
        }
        try {
            Constructor<?> constructor = impl.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return (Constructor<? extends T>) constructor;
        } catch (NoSuchMethodException e) {
            LOG.warning(impl.getName() + " has no constructor " + Arrays.toString(params));
            return null;
        }
    }

    private static synchronized Map<Class<?>, Class<?>> index() {
        if (index != null) {
            return index;
        }
        Map<Class<?>, Class<?>> found = new HashMap<>();
        try {
            Path root = Path.of(ServiceLocator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
                Path base = jar == null ? root : jar.getPath("/");
                try (Stream<Path> files = Files.walk(base.resolve("ia/recipes"))) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = base.relativize(file).toString().replace('\\', '/');
                        if (name.endsWith(".class") && new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(DESCRIPTOR)) {
                            add(found, name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to scan the plug-in for implementations", e);
        }
        return index = found;
    }

    private static void add(Map<Class<?>, Class<?>> found, String className) {
        try {
            Class<?> c = Class.forName(className, false, ServiceLocator.class.getClassLoader());
            NmsImplementation a = c.getAnnotation(NmsImplementation.class);
            if (a != null && a.version() == Version.get()) {
                found.put(a.type(), c);
            }
        } catch (ClassNotFoundException | LinkageError | TypeNotPresentException e) {
            // Built against another version's server classes, which this server lacks.
        }
    }
}
