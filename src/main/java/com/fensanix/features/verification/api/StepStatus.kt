package com.fensanix.features.verification.api

/**
 * State of one verification workflow step, by its name in the JSON.
 */
enum class StepStatus {
    DONE,
    NEXT
}
