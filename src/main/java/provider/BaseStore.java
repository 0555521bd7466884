/*
 * Base for stores bound to one model class. Each public entry point turns away null input, or a
 * query or model whose class differs from the bound class, by returning 0 or null. Otherwise it
 * hands the request to an abstract hook that a subclass implements. A write that reports at least
 * one affected row, or a positive serial, broadcasts a change intent built from the model class,
 * so listeners refresh only after real changes. A version field of 0 means the model supplies the
 * version, which resolveVersion works out.
 */
package provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import model.Model;
import model.ModelFactory;
import text.Query;

public abstract class BaseStore {
	protected Context context = null;
	protected Class<? extends Model> modelClass = null;
	protected int version = 0;
	
	public BaseStore(Context context, Class<? extends Model> modelClass, int version) {
		this.context = context;
		this.modelClass = modelClass;
		this.version = version;
	}

	/**
	 * Uses exact class equality, so a subclass of the bound model class does not match.
	 */
	private boolean matchesModelClass(Class<? extends Model> modelClass) {
		return modelClass.equals(this.modelClass);
	}
	
	/**
	 * Skips the broadcast without error when ChangeActions cannot derive an action name.
	 */
	private void notifyChanged() {
		String action = ChangeActions.actionFor(this.modelClass);
		if (action == null) {
			return;
		}
		
		Intent intent = new Intent(action);
		this.context.sendBroadcast(intent);
	}
	
	/**
	 * A non-zero explicit version wins. Otherwise a fresh model instance reports its own version,
	 * and 1 is the fallback when no class is bound or the factory returns null.
	 */
	protected final int resolveVersion() {
		if (this.version != 0) {
			return this.version;
		}
		
		Class<? extends Model> modelClass = this.modelClass;
		if (modelClass == null) {
			return 1;
		}
		
		Model model = ModelFactory.newModel(modelClass);
		if (model == null) {
			return 1;
		}
		
		return model.getVersion();
	}
	
	public final int delete(Query query) {
		if (query == null) {
			return 0;
		}
		
		if (!matchesModelClass(query.modelClass)) {
			return 0;
		}
		
		int affected = this.deleteRows(query);
		if (affected > 0) {
			this.notifyChanged();
		}
		
		return affected;
	}
	
	public final int update(Query query, Model values) {
		if (query == null || values == null) {
			return 0;
		}
		
		if (!matchesModelClass(query.modelClass)) {
			return 0;
		}
		
		if (!matchesModelClass(values.getClass())) {
			return 0;
		}
		
		int affected = this.updateRow(query, values);
		if (affected > 0) {
			this.notifyChanged();
		}
		
		return affected;
	}
	
	protected abstract int updateRow(Query query, Model values);
	
	public final int insertAll(final Model[] models) {
		if (models == null) {
			return 0;
		}
		
		int modelCount = models.length;
		if (modelCount <= 0) {
			return 0;
		}
		
		// Models of any other class are dropped rather than failing the batch, so the returned
		// count covers only the matching models the subclass inserted.
		List<Model> validModels = new ArrayList<Model>();
		for (Model model : models) {
			if (matchesModelClass(model.getClass())) {
				validModels.add(model);
			}
		}
		
		if (validModels.size() <= 0) {
			return 0;
		}

		int affected = this.insertRows(validModels.toArray(new Model[0]));
		if (affected > 0) {
			this.notifyChanged();
		}
		
		return affected;
	}
	
	protected abstract int insertRows(final Model[] models);
	
	public final long insert(final Model model) {
		if (model == null) {
			return 0;
		}
		
		if (!matchesModelClass(model.getClass())) {
			return 0;
		}
		
		long serial = this.insertRow(model);
		if (serial > 0) {
			this.notifyChanged();
		}
		
		return serial;
	}
	
	protected abstract long insertRow(final Model model);

	public final List<Model> findAll(final Query query) {
		return find(query, null);
	}
	
	/**
	 * The match check uses only the query's own model class; the modelClass argument is passed
	 * through to the subclass to shape the results.
	 */
	public final List<Model> find(Query query, Class<? extends Model> modelClass) {
		if (query == null) {
			return null;
		}

		if (!matchesModelClass(query.modelClass)) {
			return null;
		}
		
		return queryList(query, modelClass);
	}
	
	/**
	 * With no explicit class, the bound class is built with the raw version field rather than
	 * resolveVersion, so a version of 0 reaches the factory unchanged.
	 */
	protected final Model fromCursor(final Cursor cursor, final Class<? extends Model> modelClass) {
		if (cursor == null) {
			return null;
		}
		
		Model model = modelClass == null
				? ModelFactory.newModel(this.modelClass, this.version)
				: ModelFactory.newModel(modelClass)
		;

		if (model != null) {
			model.fillValuesFromCursor(cursor);
		}
		
		return model;
	}
	
	protected abstract int deleteRows(Query query);
	protected abstract List<Model> queryList(Query query, Class<? extends Model> modelClass);

	public final Cursor query(Query query, Class<? extends Model> modelClass) {
		if (query == null) {
			return null;
		}
		
		if (!matchesModelClass(query.modelClass)) {
			return null;
		}
		
		return queryCursor(query, modelClass);
	}
	
	protected abstract Cursor queryCursor(Query query, Class<? extends Model> modelClass);
}
