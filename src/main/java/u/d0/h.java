package u.d0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method annotation with a required HTTP method name; path defaults to empty.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface h {
    String method();

    String path() default "";

    /**
     * Determines if the HTTP method has a request body.
     */
    boolean hasBody() default false;
}
