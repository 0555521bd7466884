/*
 * Derives the broadcast action name for a model class, with any '$' in the simple name turned into
 * '_'. If ClassNames gives package a.b and name Note, the result is
 * a.b.Note.intent.ACTION_DATABASE_CHANGED. The result is null when either part is unavailable.
 */
package provider;

import model.Model;
import util.ClassNames;

public abstract class ChangeActions {
	static String actionFor(Class<? extends Model> modelClass) {
		String packageName = ClassNames.getPackageName(modelClass);
		if (packageName == null) {
			return null;
		}
		
		String simpleClassName = ClassNames.getSimpleClassName(modelClass);
		if (simpleClassName == null) {
			return null;
		}
		
		simpleClassName = simpleClassName.replace('$', '_');
		
		return String.format("%s.%s%s", packageName, simpleClassName, ".intent.ACTION_DATABASE_CHANGED");
	}
}
