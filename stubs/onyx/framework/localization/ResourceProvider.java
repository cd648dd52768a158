// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.localization;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Finds a class's strings in the properties file its @LanguageResourceKey names. */
public interface ResourceProvider {

	String getString(Class<?> owner, String key);

	class Factory {
		private static final ResourceProvider instance = (owner, key) -> {
			Class<?> c = owner;
			while (c != null && !c.isAnnotationPresent(LanguageResourceKey.class))
				c = c.getSuperclass();
			if (c == null)
				throw new MissingResourceException("No @LanguageResourceKey on " + owner.getName(), owner.getName(), key);
			String bundle = c.getAnnotation(LanguageResourceKey.class).value().replace('/', '.');
			return ResourceBundle.getBundle(bundle, java.util.Locale.ROOT, owner.getClassLoader()).getString(key);
		};

		public static ResourceProvider getInstance() {
			return instance;
		}
	}
}
