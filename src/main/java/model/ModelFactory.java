package model;

public final class ModelFactory {
	public static Model newModel(Class<? extends Model> modelClass) {
		return newModel(modelClass, 0);
	}

	/**
	 * A nonzero version replaces the model's own. Returns null when the class can't be made.
	 */
	public static Model newModel(Class<? extends Model> modelClass, int version) {
		if (modelClass == null) {
			return null;
		}
		Model model;
		try {
			model = modelClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (version != 0) {
			model.version = version;
		}
		return model;
	}
}
