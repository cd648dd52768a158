// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.localization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the properties file, on the class path, that holds a class's strings. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LanguageResourceKey {
	String value();
}
