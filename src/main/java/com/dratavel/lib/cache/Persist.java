package com.dratavel.lib.cache;

import com.dratavel.edu.AppSummary;
import com.dratavel.lib.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;

// Objects saved in files of the app's storage.
public class Persist {

	/** The saved apps, by app code, or null when there are none. */
	@SuppressWarnings("unchecked")
	public static Map<String, AppSummary> loadApps(String file) {
		return (Map<String, AppSummary>) load(file);
	}

	/** The tags selected for that app, or null when there are none. */
	@SuppressWarnings("unchecked")
	public static Set<String> loadSelected(String appCode, String file) {
		return (Set<String>) load(appCode + "_" + file);
	}

	static Object load(String file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path(file)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	static void save(String file, Object value) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path(file)))) {
			out.writeObject(value);
		}
	}

	private static File path(String file) {
		return new File(Utils.getContext().getFilesDir(), file);
	}
}
