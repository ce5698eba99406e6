/*
 * Result of ReflectionUtil.findClassSource: Bukkit's loader, another, or absent.
 */
package ia.recipes;

public enum JarSource {
   SERVER_JAR,
   ANOTHER_JAR,
   NOT_FOUND;
}
