/*
 * Describes one step of a verification workflow, with a title, an instruction, an optional note, a
 * stage number, a status and links. It is mapped to JSON by field name and flattened into a Parcel
 * field by field.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WorkflowStep(

  @field:Json(name = "title")
  var title: String,

  @field:Json(name = "instruction")
  var instruction: String,

  @field:Json(name = "note")
  var note: String? = null,

  @field:Json(name = "stage")
  var stage: Int,

  @field:Json(name = "status")
  var status: StepStatus,

  @field:Json(name = "_links")
  var links: WorkflowStepLinks = WorkflowStepLinks()

) : Parcelable {

  override fun describeContents(): Int = 0

  /**
   * Field order here must match the read order in createFromParcel exactly; links are written
   * last, with their class name.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(instruction)
    parcel.writeString(note)
    parcel.writeInt(stage)
    // The status travels as its enum constant name. createFromParcel turns it back with valueOf,
    // which throws if the name matches no constant.
    parcel.writeString(status.name)
    parcel.writeParcelable(links, 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WorkflowStep> = Creator()
  }

  class Creator : Parcelable.Creator<WorkflowStep> {
    override fun createFromParcel(source: Parcel): WorkflowStep =
        WorkflowStep(
            title = source.readString()!!,
            instruction = source.readString()!!,
            note = source.readString(),
            stage = source.readInt(),
            status = StepStatus.valueOf(source.readString()!!),
            links = source.readParcelable(WorkflowStepLinks::class.java.classLoader)!!
        )

    override fun newArray(size: Int): Array<WorkflowStep?> =
        arrayOfNulls(size)
  }
}
