/*
 * Lists the stores an update can come from, matched against the "rel" value.
 */
package com.fensanix.features.appupdate.models

enum class DistributionPlatform {
    AMAZON,
    GOOGLE
}
