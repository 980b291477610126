/*
 * Describes a verification workflow: a required workflow string, a list of proof strings and a
 * list of WorkflowStep items. It is JSON-mapped through Moshi names. In a parcel it is stored as
 * the workflow string, then the proof count and the proofs, then the step count and the steps.
 */
package com.fensanix.features.verification.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VerificationWorkflow(
    @Json(name = "workflow") var workflow: String,
    @Json(name = "proofs") var proofs: ArrayList<String> = arrayListOf(),
    @Json(name = "steps") var steps: ArrayList<WorkflowStep> = arrayListOf()
) : Parcelable {
    /**
     * Fields must be read in the same sequence writeToParcel uses. A null workflow or proof string
     * in the parcel fails the non-null assertion.
     */
    private constructor(parcel: Parcel) : this(
            workflow = parcel.readString()!!,
            proofs = arrayListOf<String>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(parcel.readString()!!)
                }
            },
            steps = arrayListOf<WorkflowStep>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // Each step is rebuilt by WorkflowStep.CREATOR and consumes exactly what
                    // step.writeToParcel wrote.
                    add(WorkflowStep.CREATOR.createFromParcel(parcel))
                }
            })

    /**
     * Any change to this layout must also be made in the parcel constructor, or later fields are
     * read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(workflow)
            writeInt(proofs.size)
            proofs.forEach { proof ->
                writeString(proof)
            }
            writeInt(steps.size)
            steps.forEach { step ->
                step.writeToParcel(this, 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerificationWorkflow> {
        override fun createFromParcel(parcel: Parcel): VerificationWorkflow {
            return VerificationWorkflow(parcel)
        }

        override fun newArray(size: Int): Array<VerificationWorkflow?> {
            return arrayOfNulls(size)
        }
    }

}
