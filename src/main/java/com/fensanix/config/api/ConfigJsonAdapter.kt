/*
 * Reads and writes Config as a JSON object with Moshi, passing each of the nine named fields to a
 * child adapter that is fetched once from the Moshi instance at construction. fromJson gathers the
 * fields into locals and records in a bit mask which optional fields it saw. It then builds Config
 * by reflection through its defaults-aware constructor, which is looked up once and cached. toJson
 * writes every field in a fixed order. The order of the options list must match the numbered
 * branches in fromJson.
 */
package com.fensanix.config.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.callumtaylor.geojson.Point
import java.lang.reflect.Constructor

class ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Config>() {
    /**
     * selectName returns a name's index in this list, so reordering or inserting entries shifts
     * the branch numbers that fromJson relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "api",
        "centre",
        "boundingBox",
        "features",
        "modules",
        "tokens",
        "changelog",
        "initialRelease",
        "version"
    )

    private val configApiAdapter: JsonAdapter<ConfigApi> =
        moshi.adapter(ConfigApi::class.java, emptySet(), "api")

    private val pointAdapter: JsonAdapter<Point> =
        moshi.adapter(Point::class.java, emptySet(), "centre")

    private val configBoundingBoxAdapter: JsonAdapter<ConfigBoundingBox> =
        moshi.adapter(ConfigBoundingBox::class.java, emptySet(), "boundingBox")

    private val configFeaturesAdapter: JsonAdapter<ConfigFeatures> =
        moshi.adapter(ConfigFeatures::class.java, emptySet(), "features")

    private val configModulesAdapter: JsonAdapter<ConfigModules> =
        moshi.adapter(ConfigModules::class.java, emptySet(), "modules")

    private val configTokensAdapter: JsonAdapter<ConfigTokens> =
        moshi.adapter(ConfigTokens::class.java, emptySet(), "tokens")

    /**
     * Inner map values use the boxed Boolean class because type arguments of a parameterized type
     * cannot be primitive.
     */
    private val mapOfStringMapOfStringNullableBooleanAdapter:
        JsonAdapter<Map<String,Map<String,Boolean>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                )
            ),
            emptySet(),
            "changelog"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "initialRelease")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<Config>? = null

    override fun toString(): String {
        return StringBuilder(28).apply {
            append("GeneratedJsonAdapter(").append("Config").append(')')
        }.toString()
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): Config {
        var api: ConfigApi? = null
        var centre: Point? = null
        var boundingBox: ConfigBoundingBox? = null
        var features: ConfigFeatures? = null
        var modules: ConfigModules? = null
        var tokens: ConfigTokens? = null
        var changelog: Map<String, Map<String, Boolean>>? = null
        var initialRelease: String? = null
        // Starts at 0 only as a placeholder; while the version bit stays set in mask0, the
        // constructor ignores this value and uses Config's own default.
        var version: Int? = 0


        // Each set bit tells the constructor to use the declared default for the parameter at that
        // position; all 32 bits start set, and bits 6, 7 and 8 are cleared when changelog,
        // initialRelease or version is read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their values, so unknown keys
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, unlike an absent field, which is
                    // only caught when the object is built.
                    api = configApiAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("api", "api", reader)
                }
                1 -> {
                    centre = pointAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("centre", "centre", reader)
                }
                2 -> {
                    boundingBox = configBoundingBoxAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("boundingBox", "boundingBox", reader)
                }
                3 -> {
                    features = configFeaturesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("features", "features", reader)
                }
                4 -> {
                    modules = configModulesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("modules", "modules", reader)
                }
                5 -> {
                    tokens = configTokensAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tokens", "tokens", reader)
                }
                6 -> {
                    changelog = mapOfStringMapOfStringNullableBooleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("changelog", "changelog", reader)
                    // Clears bit 6 (0x40), the position of changelog among the constructor
                    // parameters, so -1 becomes 0xffffffbf and the value read is used instead of
                    // the default.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    initialRelease = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("initialRelease", "initialRelease", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    version = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()

        // The defaults-aware constructor takes the nine fields, then an int mask and a marker; the
        // first Int is version and the second is the mask.
        val localConstructor: Constructor<Config> = this.constructorRef ?: Config::class.java.getDeclaredConstructor(
            ConfigApi::class.java,
            Point::class.java,
            ConfigBoundingBox::class.java,
            ConfigFeatures::class.java,
            ConfigModules::class.java,
            ConfigTokens::class.java,
            Map::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // Each of the six required fields throws missingProperty if it is absent, and the trailing
        // null fills the marker parameter. For example, a document with only the six required keys
        // leaves mask0 at -1, so changelog, initialRelease and version all take Config's defaults.
        return localConstructor.newInstance(
            api ?: throw Util.missingProperty("api", "api", reader),
            centre ?: throw Util.missingProperty("centre", "centre", reader),
            boundingBox ?: throw Util.missingProperty("boundingBox", "boundingBox", reader),
            features ?: throw Util.missingProperty("features", "features", reader),
            modules ?: throw Util.missingProperty("modules", "modules", reader),
            tokens ?: throw Util.missingProperty("tokens", "tokens", reader),
            changelog,
            initialRelease,
            version,
            mask0,
            null,
        )
    }

    /**
     * Every field is written, including ones that took defaults when read, so a round trip turns
     * omitted optional keys into explicit ones.
     */
    override fun toJson(writer: JsonWriter, value: Config?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api")
        configApiAdapter.toJson(writer, value.api)
        writer.name("centre")
        pointAdapter.toJson(writer, value.centre)
        writer.name("boundingBox")
        configBoundingBoxAdapter.toJson(writer, value.boundingBox)
        writer.name("features")
        configFeaturesAdapter.toJson(writer, value.features)
        writer.name("modules")
        configModulesAdapter.toJson(writer, value.modules)
        writer.name("tokens")
        configTokensAdapter.toJson(writer, value.tokens)
        writer.name("changelog")
        mapOfStringMapOfStringNullableBooleanAdapter.toJson(writer, value.changelog)
        writer.name("initialRelease")
        stringAdapter.toJson(writer, value.initialRelease)
        writer.name("version")
        intAdapter.toJson(writer,value.version)
        writer.endObject()
    }
}
