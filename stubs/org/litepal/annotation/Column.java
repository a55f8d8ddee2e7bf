// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small working replacement
// over Android's SQLite, with only the members this app calls.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column options for a field of a LitePalSupport subclass.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Whether the column may hold null. */
    boolean nullable() default true;

    /** Whether the column has a UNIQUE constraint. */
    boolean unique() default false;

    /** Default value of the column; "" means none. */
    String defaultValue() default "";

    /** Whether the field is left out of the table. */
    boolean ignore() default false;
}
