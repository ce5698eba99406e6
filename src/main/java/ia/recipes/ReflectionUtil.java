/*
 * Gathers the reflection and environment helpers used by the version checks. The lookups find
 * classes, constructors, fields and methods by name or by exact type among declared members, and
 * make what they return accessible. Most return null or false when nothing matches, while
 * getDeclaredField and getFieldValue throw NoSuchFieldException. init delegates to
 * ChatVersionFlags.init, which fills serverAdventure and systemChatHasComponentField here.
 */
package ia.recipes;

import com.comphenix.protocol.ProtocolLibrary;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ReflectionUtil {
   public static boolean serverAdventure = false;
   public static final String nmsEntityPackage = "net.minecraft.world.entity.";
   /**
    * Set by ChatVersionFlags.init when the system chat packet can carry an Adventure Component.
    */
   public static boolean systemChatHasComponentField = false;

   public static void init() {
      ChatVersionFlags.init();
   }

   /**
    * True only when MinecraftVersion reports 1.17 R1 and Bukkit's version lacks "1.17.1"; with
    * logWarnings set, the update demand is logged twenty times. A NoSuchMethodError raised inside
    * counts as no mismatch, other Errors propagate, and exceptions are not caught.
    */
   public static boolean checkMc117Mismatch(boolean logWarnings) {
      try {
         String targetVersion = null;
         boolean outdated = false;
         if (MinecraftVersion.getVersion() == MinecraftVersion.MC1_17_R1 && !Bukkit.getBukkitVersion().contains("1.17.1")) {
            if (logWarnings) {
               targetVersion = "1.17.1";
            }

            outdated = true;
         }

         if (outdated && logWarnings) {
            for(int i = 0; i < 20; ++i) {
               Log.error("PLEASE UPDATE YOUR SERVER TO " + targetVersion);
            }
         }

         return outdated;
      } catch (Error error) {
         if (error instanceof NoSuchMethodError) {
            return false;
         } else {
            throw error;
         }
      }
   }

   /**
    * The first branch reached wins, so thresholds must stay ordered newest to oldest. For example,
    * a 1.16 R1 server fails the 1.16 R2 test and gets 5, and anything older than 1.13 R1 gets 3.
    */
   public static int getVersionIndex() {
      if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R3)) {
         return 22;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R2)) {
         return 18;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R1)) {
         return 15;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R3)) {
         return 13;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R2)) {
         return 12;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)) {
         return 9;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_18_R1)) {
         return 8;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
         return 7;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R2)) {
         return 6;
      } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_15_R1)) {
         return 5;
      } else {
         return MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_13_R1) ? 4 : 3;
      }
   }

   /**
    * Reads ChatVersionFlags, so it returns 50 until init has run. After that it returns 250 from
    * 1.18 on and 100 after 1.14 R1.
    */
   public static int getBatchLimit() {
      int defaultLimit = 50;
      if (ChatVersionFlags.isAtLeast118) {
         defaultLimit = 250;
      } else if (ChatVersionFlags.isAfter114) {
         defaultLimit = 100;
      }

      return defaultLimit;
   }

   public static String getServerPackageVersion() {
      // Takes the fourth dot-separated segment of the server class's package; for
      // org.bukkit.craftbukkit.v1_20_R1 that is v1_20_R1. Fewer than four segments throws
      // ArrayIndexOutOfBoundsException.
      return Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
   }

   public static Class findClass(String className) {
      try {
         // Catching Throwable turns linkage and initializer errors into null too; classExists and
         // loadClassOrNull catch only Exception.
         return Class.forName(className);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Tries public constructors first, then any declared constructor made accessible; returns null
    * when neither matches the exact parameter types.
    */
   public static Constructor findConstructor(Class clazz, Class... parameterTypes) {
      try {
         return clazz.getConstructor(parameterTypes);
      } catch (NoSuchMethodException e) {
         try {
            Constructor declaredConstructor = clazz.getDeclaredConstructor(parameterTypes);
            declaredConstructor.setAccessible(true);
            return declaredConstructor;
         } catch (NoSuchMethodException e1) {
            return null;
         }
      }
   }

   /**
    * Searches only fields declared on clazz itself and needs an exact type match, so a field typed
    * as a supertype of fieldTypeClazz is skipped. The first match is written.
    */
   public static boolean setFieldByType(Class clazz, Class fieldTypeClazz, Object instance, Object value) throws IllegalAccessException {
      Field[] fields = clazz.getDeclaredFields();
      int length = fields.length;

      for(int index = 0; index < length; ++index) {
         Field field = fields[index];
         if (field.getType() == fieldTypeClazz) {
            field.setAccessible(true);
            field.set(instance, value);
            return true;
         }
      }

      return false;
   }

   /**
    * Reports the accessible flag of the first field of that exact type, not its modifiers.
    */
   public static boolean isFieldAccessibleByType(Class clazz, Class fieldTypeClazz) {
      Field[] fields = clazz.getDeclaredFields();
      int length = fields.length;

      for(int index = 0; index < length; ++index) {
         Field field = fields[index];
         if (field.getType() == fieldTypeClazz) {
            return field.isAccessible();
         }
      }

      return false;
   }

   public static Field findFieldByType(Class clazz, Class fieldTypeClazz) {
      Field[] fields = clazz.getDeclaredFields();
      int length = fields.length;

      for(int index = 0; index < length; ++index) {
         Field field = fields[index];
         if (field.getType() == fieldTypeClazz) {
            field.setAccessible(true);
            return field;
         }
      }

      return null;
   }

   public static Field findDeclaredField(Class clazz, String fieldName) {
      try {
         Field f = clazz.getDeclaredField(fieldName);
         f.setAccessible(true);
         return f;
      } catch (NoSuchFieldException e) {
         return null;
      }
   }

   public static Field getDeclaredField(Class clazz, String fieldName) throws NoSuchFieldException {
      Field f = clazz.getDeclaredField(fieldName);
      f.setAccessible(true);
      return f;
   }

   /**
    * Reads with a null instance, so it works only for static fields; an instance field makes
    * Field.get throw NullPointerException.
    */
   public static Object getFieldValueByType(Class objectClass, Class outputClass, int fieldOccurrence) {
      Field field = findFieldByTypeIndex(objectClass, outputClass, fieldOccurrence);
      return field == null ? null : readField(field, null);
   }

   /**
    * fieldOccurrence is zero-based among fields of exactly outputClass: 0 returns the first such
    * field and 1 the second, while a value past the last match gives null.
    */
   public static Field findFieldByTypeIndex(Class objectClass, Class outputClass, int fieldOccurrence) {
      Field[] classFields = objectClass.getDeclaredFields();
      int currentOccurrence = 0;
      Field[] fields = classFields;
      int length = classFields.length;

      for(int index = 0; index < length; ++index) {
         Field field = fields[index];
         if (field.getType() == outputClass) {
            if (currentOccurrence == fieldOccurrence) {
               field.setAccessible(true);
               return field;
            }

            ++currentOccurrence;
         }
      }

      return null;
   }

   public static Field getFieldAt(Class objectClass, int fieldOccurrence) {
      Field[] classFields = objectClass.getDeclaredFields();
      // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
      if (fieldOccurrence > classFields.length - 1) {
         return null;
      } else {
         classFields[fieldOccurrence].setAccessible(true);
         return classFields[fieldOccurrence];
      }
   }

   /**
    * Uses the same zero-based counting as findFieldByTypeIndex, applied to declared methods
    * matched by exact return type.
    */
   public static Method findMethodByReturnType(Class objectClass, Class returnType, int methodOccurrence) {
      Method[] classMethods = objectClass.getDeclaredMethods();
      int currentOccurrence = 0;
      Method[] methods = classMethods;
      int length = classMethods.length;

      for(int index = 0; index < length; ++index) {
         Method method = methods[index];
         if (method.getReturnType() == returnType) {
            if (currentOccurrence == methodOccurrence) {
               method.setAccessible(true);
               return method;
            }

            ++currentOccurrence;
         }
      }

      return null;
   }

   public static Object getFieldValue(Class clazz, String fieldName, Object instance) throws NoSuchFieldException {
      Field field = getDeclaredField(clazz, fieldName);
      return readField(field, instance);
   }

   public static Object readField(Field field, Object instance) {
      try {
         return field.get(instance);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Failed to read field " + field.getName(), e);
      }
   }

   /**
    * Makes the field accessible first. writeFieldNoAccess skips that step and needs a field
    * already made accessible, such as one from findFieldByType.
    */
   public static void writeField(Field field, Object instance, Object value) {
      try {
         field.setAccessible(true);
         field.set(instance, value);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Failed to write field " + field.getName(), e);
      }
   }

   public static void writeFieldNoAccess(Field field, Object instance, Object value) {
      try {
         field.set(instance, value);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Failed to write field " + field.getName(), e);
      }
   }

   // True when called from within the plugin's onLoad or onEnable.
   public static boolean isPluginLoading(Plugin plugin) {
      StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
      int length = stackTrace.length;

      for(int index = 0; index < length; ++index) {
         StackTraceElement e = stackTrace[index];
         // The plugin's class name must match exactly, so only frames of methods declared in that
         // class count.
         if (e.getClassName().equals(plugin.getClass().getName()) && (e.getMethodName().equals("onLoad") || e.getMethodName().equals("onEnable"))) {
            return true;
         }
      }

      return false;
   }

   public static String getMinecraftVersionString() {
      // Returns ProtocolLib's version string, such as 1.19.2, which ChatVersionFlags compares
      // exactly.
      return ProtocolLibrary.getProtocolManager().getMinecraftVersion().getVersion();
   }

   public static boolean classExists(String name) {
      try {
         Class.forName(name);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public static JarSource findClassSource(String className) {
      try {
         // Only ClassNotFoundException maps to NOT_FOUND; other failures propagate.
         return Class.forName(className).getClassLoader().equals(Bukkit.class.getClassLoader()) ? JarSource.SERVER_JAR : JarSource.ANOTHER_JAR;
      } catch (ClassNotFoundException e) {
         return JarSource.NOT_FOUND;
      }
   }

   public static Class loadClassOrNull(String name) {
      try {
         return Class.forName(name);
      } catch (Exception e) {
         return null;
      }
   }
}
