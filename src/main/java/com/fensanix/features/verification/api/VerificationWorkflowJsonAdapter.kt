/*
 * Converts VerificationWorkflow to and from JSON objects with the keys workflow, proofs and steps,
 * and hands each value to an adapter obtained from the Moshi instance passed in. fromJson collects
 * values by key and records in a bitmask which of the optional keys appeared. It then builds the
 * object through a reflected constructor that is looked up once and cached. toJson always writes
 * all three keys in the same fixed order.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerificationWorkflowJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerificationWorkflow>() {
  /**
   * The index order here (workflow 0, proofs 1, steps 2) is what selectName returns and what the
   * when branches in fromJson match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workflow", "proofs", "steps")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "workflow")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "proofs")

  private val arrayListOfWorkflowStepAdapter: JsonAdapter<ArrayList<WorkflowStep>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, WorkflowStep::class.java),
      emptySet(), "steps")

  @Volatile
  private var constructorRef: Constructor<VerificationWorkflow>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VerificationWorkflow").append(')') }

  override fun fromJson(reader: JsonReader): VerificationWorkflow {
    var workflow: String? = null
    var proofs: ArrayList<String>? = null
    var steps: ArrayList<WorkflowStep>? = null
    // Every bit starts set: reading proofs clears bit 1 and reading steps clears bit 2, and the
    // default-argument constructor uses a parameter's default wherever its bit is still set. For
    // example, if only proofs is present the mask becomes 0xfffffffd, so steps takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // workflow has no mask bit. An explicit JSON null throws here, and a missing key
            // throws missingProperty when the object is built.
            workflow = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workflow",
                "workflow", reader)

        }
        1 -> {
            proofs = arrayListOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proofs",
                "proofs", reader)

            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            steps = arrayListOfWorkflowStepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps",
                "steps", reader)

            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up once and kept in constructorRef. Two threads reaching this
    // first may both look it up, and each stores an equivalent constructor.
    val localConstructor: Constructor<VerificationWorkflow> = this.constructorRef ?: VerificationWorkflow::class.java.getDeclaredConstructor(String::class.java, java.util.ArrayList::class.java, java.util.ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        workflow ?: throw Util.missingProperty("workflow", "workflow", reader),
        proofs,
        steps,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: VerificationWorkflow?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("workflow")
    stringAdapter.toJson(writer, value.workflow)
    writer.name("proofs")
    arrayListOfStringAdapter.toJson(writer, value.proofs)
    writer.name("steps")
    arrayListOfWorkflowStepAdapter.toJson(writer, value.steps)
    writer.endObject()
  }
}
