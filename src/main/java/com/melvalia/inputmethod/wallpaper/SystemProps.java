/*
 * Reads integer system properties by reflection on android.os.SystemProperties; getSdkVersion gets
 * -1 if the property is missing or reflection fails.
 */
package com.melvalia.inputmethod.wallpaper;

import java.lang.reflect.Method;

public final class SystemProps {

	private static Class<?> systemPropertiesClass = null;
	private static Method getMethod = null;
	private static Method getIntMethod = null;

	private static int getSystemPropertyInt(final String key) {
		int r = -1;
		try {
			// Lookup repeats only while the class is null; a failed lookup leaves getIntMethod
			// null, so the invoke below throws and -1 is returned.
			if (systemPropertiesClass == null) {
				systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
				getMethod = systemPropertiesClass.getDeclaredMethod("get",
						new Class[] { String.class });
				getIntMethod = systemPropertiesClass.getDeclaredMethod(
						"getInt", new Class[] { String.class, int.class });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			r = (Integer) getIntMethod.invoke(systemPropertiesClass,
					new Object[] { key, -1 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public static int getSdkVersion()
	{
		return getSystemPropertyInt("ro.build.version.sdk");
	}
}
