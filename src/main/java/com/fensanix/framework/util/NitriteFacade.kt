/*
 * Supplies the Jackson object mapper used by Nitrite's `JacksonFacade`. It adds Kotlin and
 * Joda-Time support and writes dates as text instead of numeric timestamps.
 */
package com.fensanix.framework.util

import com.fasterxml.jackson.databind.Module
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.joda.JodaModule
import com.fasterxml.jackson.module.kotlin.KotlinModule

import org.dizitart.no2.mapper.JacksonFacade

open class NitriteFacade(modules: Set<Module> = setOf()) : JacksonFacade(modules) {
    /**
     * Builds on the superclass mapper, so its configuration and `modules` stay, and these settings
     * are layered on top.
     */
    override fun createObjectMapper(): ObjectMapper = super.createObjectMapper().apply {
        registerModule(KotlinModule())
        registerModule(JodaModule())
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
    }
}
