// Stand-in for net.callumtaylor geojson (not served by any registry): the Moshi adapters that read
// and write GeoJSON (RFC 7946) for the types of this package.
package net.callumtaylor.geojson;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GeoMoshi {
	private GeoMoshi() {
	}

	/** Adds the GeoJSON adapters (GeoJsonObject and every subtype, and LngLatAlt) to the builder. */
	public static Moshi.Builder registerAdapters(Moshi.Builder builder) {
		return builder.add(FACTORY);
	}

	static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
		@Override
		public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
			if (!annotations.isEmpty()) return null;
			Class<?> raw = Types.getRawType(type);
			if (raw == LngLatAlt.class) return new PositionAdapter().nullSafe();
			if (GeoJsonObject.class.isAssignableFrom(raw)) return new GeoJsonAdapter(raw).nullSafe();
			return null;
		}
	};

	/** Reads any GeoJSON object, checking that it is of the type asked for. */
	static final class GeoJsonAdapter extends JsonAdapter<GeoJsonObject> {
		private final Class<?> expected;

		GeoJsonAdapter(Class<?> expected) {
			this.expected = expected;
		}

		@Override
		public GeoJsonObject fromJson(JsonReader reader) throws IOException {
			String path = reader.getPath();
			GeoJsonObject object = toObject(reader.readJsonValue(), path);
			if (object != null && !expected.isInstance(object)) {
				throw new JsonDataException("Expected " + expected.getSimpleName() + " but was "
						+ object.getClass().getSimpleName() + " at path " + path);
			}
			return object;
		}

		@Override
		public void toJson(JsonWriter writer, GeoJsonObject value) throws IOException {
			write(writer, value);
		}

		@Override
		public String toString() {
			return "GeoMoshi.GeoJsonAdapter(" + expected.getSimpleName() + ")";
		}
	}

	static final class PositionAdapter extends JsonAdapter<LngLatAlt> {
		@Override
		public LngLatAlt fromJson(JsonReader reader) throws IOException {
			String path = reader.getPath();
			return toPosition(reader.readJsonValue(), path);
		}

		@Override
		public void toJson(JsonWriter writer, LngLatAlt value) throws IOException {
			writePosition(writer, value);
		}
	}

	// Reading: from the tree that JsonReader.readJsonValue gives (maps, lists, Doubles, ...).

	private static GeoJsonObject toObject(Object json, String path) {
		if (json == null) return null;
		Map<?, ?> map = asMap(json, path);
		Object type = map.get("type");
		if (!(type instanceof String)) {
			throw new JsonDataException("GeoJSON object without a \"type\" at path " + path);
		}
		switch ((String) type) {
			case "Point": {
				Point point = new Point();
				point.setCoordinates(toPosition(map.get("coordinates"), path + ".coordinates"));
				return point;
			}
			case "LineString": {
				LineString lineString = new LineString();
				lineString.setCoordinates(toPositions(map.get("coordinates"), path + ".coordinates"));
				return lineString;
			}
			case "MultiLineString": {
				MultiLineString multiLineString = new MultiLineString();
				multiLineString.setCoordinates(toPositionLists(map.get("coordinates"), path + ".coordinates"));
				return multiLineString;
			}
			case "Polygon": {
				Polygon polygon = new Polygon();
				polygon.setCoordinates(toPositionLists(map.get("coordinates"), path + ".coordinates"));
				return polygon;
			}
			case "Feature": {
				Feature feature = new Feature();
				feature.setGeometry(toObject(map.get("geometry"), path + ".geometry"));
				Object properties = map.get("properties");
				if (properties != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> props = (Map<String, Object>) asMap(properties, path + ".properties");
					feature.setProperties(props);
				}
				return feature;
			}
			case "FeatureCollection": {
				FeatureCollection collection = new FeatureCollection();
				List<Feature> features = new ArrayList<>();
				List<?> list = asList(map.get("features"), path + ".features");
				for (int i = 0; i < list.size(); i++) {
					String itemPath = path + ".features[" + i + "]";
					GeoJsonObject item = toObject(list.get(i), itemPath);
					if (!(item instanceof Feature)) {
						throw new JsonDataException("Expected a Feature at path " + itemPath);
					}
					features.add((Feature) item);
				}
				collection.setFeatures(features);
				return collection;
			}
			// Only the six types of this package are read. MultiPoint, MultiPolygon and
			// GeometryCollection, which RFC 7946 also defines, throw here.
			default:
				throw new JsonDataException("Unsupported GeoJSON type " + type + " at path " + path);
		}
	}

	private static LngLatAlt toPosition(Object json, String path) {
		if (json == null) return null;
		List<?> list = asList(json, path);
		if (list.size() < 2) {
			throw new JsonDataException("A position needs at least 2 numbers at path " + path);
		}
		double longitude = asDouble(list.get(0), path);
		double latitude = asDouble(list.get(1), path);
		if (list.size() > 2) {
			return new LngLatAlt(longitude, latitude, asDouble(list.get(2), path));
		}
		return new LngLatAlt(longitude, latitude);
	}

	private static List<LngLatAlt> toPositions(Object json, String path) {
		List<LngLatAlt> positions = new ArrayList<>();
		if (json == null) return positions;
		List<?> list = asList(json, path);
		for (int i = 0; i < list.size(); i++) {
			positions.add(toPosition(list.get(i), path + "[" + i + "]"));
		}
		return positions;
	}

	private static List<List<LngLatAlt>> toPositionLists(Object json, String path) {
		List<List<LngLatAlt>> lists = new ArrayList<>();
		if (json == null) return lists;
		List<?> list = asList(json, path);
		for (int i = 0; i < list.size(); i++) {
			lists.add(toPositions(list.get(i), path + "[" + i + "]"));
		}
		return lists;
	}

	private static Map<?, ?> asMap(Object json, String path) {
		if (!(json instanceof Map)) throw new JsonDataException("Expected an object at path " + path);
		return (Map<?, ?>) json;
	}

	private static List<?> asList(Object json, String path) {
		if (!(json instanceof List)) throw new JsonDataException("Expected an array at path " + path);
		return (List<?>) json;
	}

	private static double asDouble(Object json, String path) {
		if (!(json instanceof Number)) throw new JsonDataException("Expected a number at path " + path);
		return ((Number) json).doubleValue();
	}

	// Writing.

	private static void write(JsonWriter writer, GeoJsonObject value) throws IOException {
		if (value == null) {
			writer.nullValue();
			return;
		}
		writer.beginObject();
		if (value instanceof Point) {
			writer.name("type").value("Point");
			writer.name("coordinates");
			writePosition(writer, ((Point) value).getCoordinates());
		} else if (value instanceof LineString) {
			writer.name("type").value("LineString");
			writer.name("coordinates");
			writePositions(writer, ((LineString) value).getCoordinates());
		} else if (value instanceof MultiLineString) {
			writer.name("type").value("MultiLineString");
			writer.name("coordinates");
			writePositionLists(writer, ((MultiLineString) value).getCoordinates());
		} else if (value instanceof Polygon) {
			writer.name("type").value("Polygon");
			writer.name("coordinates");
			writePositionLists(writer, ((Polygon) value).getCoordinates());
		} else if (value instanceof Feature) {
			Feature feature = (Feature) value;
			writer.name("type").value("Feature");
			writer.name("geometry");
			write(writer, feature.getGeometry());
			writer.name("properties");
			boolean serializeNulls = writer.getSerializeNulls();
			writer.setSerializeNulls(true);
			writer.jsonValue(feature.getProperties());
			writer.setSerializeNulls(serializeNulls);
		} else if (value instanceof FeatureCollection) {
			writer.name("type").value("FeatureCollection");
			writer.name("features");
			writer.beginArray();
			List<Feature> features = ((FeatureCollection) value).getFeatures();
			if (features != null) {
				for (Feature feature : features) write(writer, feature);
			}
			writer.endArray();
		} else {
			throw new IllegalArgumentException("Unsupported GeoJSON object " + value.getClass());
		}
		writer.endObject();
	}

	private static void writePosition(JsonWriter writer, LngLatAlt position) throws IOException {
		if (position == null) {
			writer.nullValue();
			return;
		}
		writer.beginArray();
		writer.value(position.getLongitude());
		writer.value(position.getLatitude());
		if (position.hasAltitude()) writer.value(position.getAltitude());
		writer.endArray();
	}

	private static void writePositions(JsonWriter writer, List<LngLatAlt> positions) throws IOException {
		writer.beginArray();
		if (positions != null) {
			for (LngLatAlt position : positions) writePosition(writer, position);
		}
		writer.endArray();
	}

	private static void writePositionLists(JsonWriter writer, List<List<LngLatAlt>> lists) throws IOException {
		writer.beginArray();
		if (lists != null) {
			for (List<LngLatAlt> positions : lists) writePositions(writer, positions);
		}
		writer.endArray();
	}
}
