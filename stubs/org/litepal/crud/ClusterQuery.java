/*
 * Stand-in for LitePal's fluent query (LitePal is not served here): where(...).order(...)
 * then find or findFirst, the members this app calls.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
	final String[] conditions;
	String orderBy;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return find(modelClass, false);
	}

	public <T> List<T> find(Class<T> modelClass, boolean isEager) {
		return DataSupport.query(modelClass, conditions, orderBy, null, isEager);
	}

	public <T> T findFirst(Class<T> modelClass) {
		return findFirst(modelClass, false);
	}

	public <T> T findFirst(Class<T> modelClass, boolean isEager) {
		List<T> list = DataSupport.query(modelClass, conditions, orderBy, "1", isEager);
		return list.isEmpty() ? null : list.get(0);
	}
}
