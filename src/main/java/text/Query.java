package text;

import model.Model;

/**
 * A query on one model class. Each clause is optional and its text stands without its keyword,
 * so order holds "name ASC" and limit holds "10".
 */
public final class Query {
	public Class<? extends Model> modelClass;
	public TextBuilder selection = null;
	public TextBuilder group = null;
	public TextBuilder having = null;
	public TextBuilder order = null;
	public TextBuilder limit = null;

	public Query(Class<? extends Model> modelClass) {
		this.modelClass = modelClass;
	}
}
