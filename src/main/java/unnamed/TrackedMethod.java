package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks that the method is a tracked method.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TrackedMethod {

    /**
     * Tracked method name.
     *
     * @return method name.
     */
    String name();

    /**
     * Tracked method description.
     *
     * @return method description.
     */
    String description() default "";

    boolean isAsync() default false;

}
