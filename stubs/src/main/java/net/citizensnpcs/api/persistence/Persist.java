// Stand-in for Citizens' net.citizensnpcs.api.persistence.Persist: marks a trait field Citizens saves and loads under a key.
package net.citizensnpcs.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persist {
    /** The key; empty means the field name. */
    String value() default "";
}
