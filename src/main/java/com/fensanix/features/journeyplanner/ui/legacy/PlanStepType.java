/*
 * Names the five kinds of step a plan list can hold.
 */
package com.fensanix.features.journeyplanner.ui.legacy;

public enum PlanStepType {
    LeaveAt,
    Destination,
    Walk,
    StopBoard,
    StopGetOff
}
