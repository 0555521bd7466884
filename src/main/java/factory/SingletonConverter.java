/*
 * Keeps one shared instance per class, created on first request through its no-argument
 * constructor and cached in a static map, and runs each conversion by passing execute straight to
 * the subclass's transform.
 */
package factory;

import java.util.HashMap;
import java.util.Map;

public abstract class SingletonConverter<T, P> {

	private static Map<Class<?> , Object> instances = new HashMap<>();

	protected SingletonConverter() {
		super();
	}

	public synchronized static <E> E getInstance(Class<E> cls) {
		E instance = cls.cast(instances.get(cls));
		if (instance != null) {
			return instance;
		}
		
		try {
			// A failed construction or cast is rethrown as IllegalArgumentException wrapping the
			// cause.
			instance = cls.cast(cls.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException(e);
		}
		
		instances.put(cls, instance);
		
		return instance;
	}

	public final T execute(P param) {
		return transform(param);
	}
	
	protected abstract T transform(P param);
		
}
