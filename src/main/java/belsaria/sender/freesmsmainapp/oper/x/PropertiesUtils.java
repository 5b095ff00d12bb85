/*
 * Loads a java.util.Properties from a raw Android resource whose id the subclass supplies, and
 * offers boolean and int getters with fallbacks. The Context constructor loads at once. The
 * no-argument constructor leaves an empty set, so every getter returns its fallback. Subclasses
 * choose the resource and add typed accessors over these getters.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class PropertiesUtils {

	protected Properties properties;
	
	/**
	 * getResourcesInputStreamId is called here, before subclass fields are initialised, so an
	 * override must not depend on them.
	 */
	public PropertiesUtils(Context context) {
		Resources resources = context.getResources();
		
		loadOperatorProperties(resources);
	}
	
	public PropertiesUtils() {
    	this.properties = new Properties();
	}

	protected void loadOperatorProperties(Resources resources) {
		this.properties = new Properties();
		// A missing or unreadable resource is only logged. Getters then fall back to their
		// defaults for any key not loaded. The stream is closed either way.
		try (InputStream rawResource = resources.openRawResource(getResourcesInputStreamId())) {
			properties.load(rawResource);
		} catch (Resources.NotFoundException e) {
			Log.d("", "Did not find raw resource: " + e);
		} catch (IOException e) {
			Log.d("", "Failed to open microlog property file");
		}
	}

	protected boolean getBooleanProperty(String string) {
		String val = properties.getProperty(string);
		// parseBoolean is true only for "true" in any letter case, so an absent key (null) or any
		// other text gives false.
		return Boolean.parseBoolean(val);
	}

	protected boolean getBooleanProperty(String string, Boolean defaultValue) {
		String val = properties.getProperty(string);
		boolean result;
		if (val != null) {
			result = Boolean.parseBoolean(val);
		} else {
			// defaultValue is unboxed here, so a null default throws when the key is absent.
			result = defaultValue;
		}
		return result;
	}
	
	protected int getIntProperty(String string) {
		return getIntProperty(string, 0);
	}
	
	/**
	 * Example: "12" gives 12, while "12a" or an empty value throws NumberFormatException and the
	 * default is kept.
	 */
	protected int getIntProperty(String string, int defaultValue) {
		String val = properties.getProperty(string);
		int result = defaultValue;
		if (val != null) {
			try {
				result = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// not a number: keep the default value
			}
		}
		return result;
	}

	protected abstract int getResourcesInputStreamId();

}
