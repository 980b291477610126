/*
 * Abstract base for one displayed step of a journey plan, holding a fixed step type, a styled
 * instruction and a plain-text note.
 */
package com.fensanix.features.journeyplanner.ui.legacy;

import android.text.SpannableString;

public abstract class PlanStep {

    private final PlanStepType type;
    private SpannableString instruction;
    private String additionalInformation;

    public PlanStep(PlanStepType type, SpannableString instruction, String additionalInformation) {
        this.type = type;
        this.instruction = instruction;
        this.additionalInformation = additionalInformation;
    }

    public PlanStepType getType() {
        return type;
    }

    public SpannableString getInstruction() {
        return instruction;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    /**
     * Each subclass supplies this value; the base class neither stores nor checks it.
     */
    abstract public int getIndicator();
}
