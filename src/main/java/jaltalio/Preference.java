package jaltalio;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

/**
 * One user preference: a name and a value of type T. The value starts as its default, or as the system
 * property {@code simmerge.<name>} when that is set; listeners hear of each change.
 */
public class Preference<T> {

	private final String name;
	private T value;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	@SuppressWarnings("unchecked")
	Preference(String name, T defaultValue) {
		this.name = name;
		String text = java.lang.System.getProperty("simmerge." + name);
		this.value = text == null ? defaultValue : (T) parse(text, defaultValue);
	}

	private static Object parse(String text, Object defaultValue) {
		if (defaultValue instanceof Boolean)
			return Boolean.valueOf(text);
		if (defaultValue instanceof String[])
			return text.isEmpty() ? new String[0] : text.split(File.pathSeparator);
		if (defaultValue instanceof File)
			return new File(text);
		return text;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object newValue) {
		T old = value;
		value = (T) newValue;
		listeners.firePropertyChange(name, old, newValue);
	}

	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
