// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.function.Supplier;

import com.thoughtworks.xstream.XStream;

/**
 * The host's settings store: a cutter's settings kept as XML in its store folder. Whatever is read
 * back gets initTransients(), as after any load.
 */
class SettingsStore {

	private static final XStream xstream = new XStream();
	static {
		xstream.allowTypesByWildcard(new String[] { "onyx.**" });
	}

	/** Reads the file in the store folder, or returns what create makes when there is none. */
	@SuppressWarnings("unchecked")
	static <T> T load(File store, String fileName, Supplier<T> create) {
		File file = store == null ? null : new File(store, fileName);
		if (file == null || !file.isFile())
			return create.get();
		T value;
		try {
			value = (T) xstream.fromXML(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		if (value instanceof Collection)
			for (Object setting : (Collection<?>) value)
				((ICutterSetting) setting).initTransients();
		else
			((ICutterSetting) value).initTransients();
		return value;
	}

	static void save(File store, String fileName, Object value) throws IOException {
		store.mkdirs();
		Files.writeString(new File(store, fileName).toPath(), xstream.toXML(value), StandardCharsets.UTF_8);
	}
}
