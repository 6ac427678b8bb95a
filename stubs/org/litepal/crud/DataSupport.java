/*
 * Stand-in for LitePal's DataSupport (LitePal is not served here): a small ORM over Android's
 * SQLite with only the members this app calls. assets/litepal.xml names the database, its
 * version and the mapped classes. Each mapped class is a table of its own name with an "id"
 * key; int, long, double, float, boolean, String and Date fields are columns (a Date is kept
 * in milliseconds). A field of another mapped class, or a List of one, makes the one-to-many
 * link: the column "<one>_id" in the table of the many side.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DataSupport {
	private static Helper helper;
	private static final List<Class<?>> mapped = new ArrayList<>();

	long baseObjId;

	/**
	 * LitePal's save runs in a transaction and returns false when anything fails. This stub writes
	 * without a transaction and rethrows reflection errors as RuntimeException; only a failed
	 * insert gives false.
	 */
	public boolean save() {
		SQLiteDatabase db = database();
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				Object value = f.get(this);
				if (f.getName().equalsIgnoreCase("id")) continue;
				if (isColumn(f.getType())) {
					put(values, f.getName(), value);
				} else if (value instanceof DataSupport && ((DataSupport) value).baseObjId > 0) {
					values.put(table(f.getType()) + "_id", ((DataSupport) value).baseObjId);
				}
			}
			String table = table(getClass());
			if (baseObjId > 0) {
				db.update(table, values, "id = ?", new String[] { String.valueOf(baseObjId) });
			} else {
				baseObjId = db.insert(table, null, values);
				if (baseObjId <= 0) return false;
				setId(this, baseObjId);
			}
			for (Field f : fields(getClass())) {
				if (manyClass(f) == null || f.get(this) == null) continue;
				for (Object child : (Collection<?>) f.get(this)) {
					long childId = ((DataSupport) child).baseObjId;
					if (childId <= 0) continue;
					ContentValues link = new ContentValues();
					link.put(table + "_id", baseObjId);
					db.update(table(manyClass(f)), link, "id = ?", new String[] { String.valueOf(childId) });
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Saves each model in turn, with no transaction and ignoring a false result. LitePal's saveAll
	 * runs in one transaction and throws when saving fails.
	 */
	public static <T extends DataSupport> void saveAll(Collection<T> collection) {
		for (T model : collection) {
			model.save();
		}
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database().delete(table(modelClass), whereClause(conditions), args(conditions));
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null, null, false);
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit,
			boolean isEager) {
		List<T> result = new ArrayList<>();
		Cursor cursor = database().query(table(modelClass), null, whereClause(conditions), args(conditions), null,
				null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T model = instance(modelClass);
				for (Field f : fields(modelClass)) {
					int index = cursor.getColumnIndex(f.getName().toLowerCase());
					if (index >= 0 && isColumn(f.getType())) {
						f.set(model, read(cursor, index, f.getType()));
					}
				}
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				((DataSupport) model).baseObjId = id;
				setId(model, id);
				if (isEager) loadAssociations(model, cursor);
				result.add(model);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	private static void loadAssociations(Object model, Cursor cursor) throws IllegalAccessException {
		String table = table(model.getClass());
		String id = String.valueOf(((DataSupport) model).baseObjId);
		for (Field f : fields(model.getClass())) {
			Class<?> many = manyClass(f);
			if (many != null) {
				f.set(model, query(many, new String[] { table + "_id = ?", id }, "id", null, false));
			} else if (DataSupport.class.isAssignableFrom(f.getType())) {
				int index = cursor.getColumnIndex(table(f.getType()) + "_id");
				if (index >= 0 && !cursor.isNull(index)) {
					f.set(model, first(query(f.getType(), new String[] { "id = ?", cursor.getString(index) },
							null, "1", false)));
				}
			}
		}
	}

	private static Object first(List<?> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static String whereClause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		if (conditions == null || conditions.length < 2) return null;
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}

	private static <T> T instance(Class<T> modelClass) {
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(modelClass.getName() + " needs a constructor without arguments", e);
		}
	}

	private static void setId(Object model, long id) throws IllegalAccessException {
		for (Field f : fields(model.getClass())) {
			if (f.getName().equalsIgnoreCase("id")) {
				f.set(model, f.getType() == long.class || f.getType() == Long.class ? (Object) id : (Object) (int) id);
			}
		}
	}

	static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isColumn(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Date.class || type == Integer.class
				|| type == Long.class || type == Double.class || type == Float.class || type == Boolean.class;
	}

	/** The mapped class that a List field holds, or null. */
	private static Class<?> manyClass(Field f) {
		if (!Collection.class.isAssignableFrom(f.getType())) return null;
		Type type = f.getGenericType();
		if (!(type instanceof ParameterizedType)) return null;
		Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
		return arg instanceof Class && DataSupport.class.isAssignableFrom((Class<?>) arg) ? (Class<?>) arg : null;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) return "text";
		if (type == double.class || type == float.class || type == Double.class || type == Float.class) return "real";
		return "integer";
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) values.putNull(column);
		else if (value instanceof Date) values.put(column, ((Date) value).getTime());
		else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
		else if (value instanceof Double || value instanceof Float) values.put(column, ((Number) value).doubleValue());
		else if (value instanceof Number) values.put(column, ((Number) value).longValue());
		else values.put(column, value.toString());
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) return type.isPrimitive() ? defaultValue(type) : null;
		if (type == String.class) return c.getString(i);
		if (type == Date.class) return new Date(c.getLong(i));
		if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
		if (type == double.class || type == Double.class) return c.getDouble(i);
		if (type == float.class || type == Float.class) return c.getFloat(i);
		if (type == long.class || type == Long.class) return c.getLong(i);
		return c.getInt(i);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == double.class) return 0d;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return 0;
	}

	private static synchronized SQLiteDatabase database() {
		Context context = LitePalApplication.getContext();
		if (helper == null || helper.context != context) {
			if (helper != null) helper.close();
			helper = new Helper(context);
		}
		return helper.getWritableDatabase();
	}

	private static class Helper extends SQLiteOpenHelper {
		final Context context;

		Helper(Context context) {
			this(context, readConfig(context));
		}

		private Helper(Context context, String[] nameAndVersion) {
			super(context, nameAndVersion[0], null, Integer.parseInt(nameAndVersion[1]));
			this.context = context;
		}

		/** Reads the database name, its version and the mapped classes from assets/litepal.xml. */
		private static String[] readConfig(Context context) {
			String[] config = { "litepal.db", "1" };
			mapped.clear();
			try (InputStream in = context.getAssets().open("litepal.xml")) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG) continue;
					String value = parser.getAttributeValue(null, "value");
					if ("dbname".equals(parser.getName())) config[0] = value + ".db";
					else if ("version".equals(parser.getName())) config[1] = value;
					else if ("mapping".equals(parser.getName())) mapped.add(Class.forName(parser.getAttributeValue(null, "class")));
				}
			} catch (Exception e) {
				throw new IllegalStateException("assets/litepal.xml cannot be read", e);
			}
			return config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Nothing happens on a version rise in this stub, whereas LitePal alters the tables to
		 * match the mapped classes. Here onOpen only creates tables that are missing, so a field
		 * added to an existing class gets no column.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/** Creates the table of each mapped class that does not exist yet. */
		@Override
		public void onOpen(SQLiteDatabase db) {
			for (Class<?> model : mapped) {
				StringBuilder sql = new StringBuilder("create table if not exists " + table(model)
						+ " (id integer primary key autoincrement");
				for (Field f : fields(model)) {
					if (f.getName().equalsIgnoreCase("id")) continue;
					if (isColumn(f.getType())) sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
					else if (mapped.contains(f.getType())) sql.append(", ").append(table(f.getType())).append("_id integer");
				}
				for (Class<?> one : mapped) {
					for (Field f : fields(one)) {
						if (manyClass(f) == model && !hasField(model, one)) sql.append(", ").append(table(one)).append("_id integer");
					}
				}
				db.execSQL(sql.append(')').toString());
			}
		}

		private static boolean hasField(Class<?> model, Class<?> type) {
			for (Field f : fields(model)) {
				if (f.getType() == type) return true;
			}
			return false;
		}
	}
}
