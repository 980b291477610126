/*
 * Adds removeAll to Nitrite object repositories, which deletes every stored object through the
 * match-all filter.
 */
package com.fensanix.framework.util

import org.dizitart.no2.WriteResult
import org.dizitart.no2.objects.ObjectRepository
import org.dizitart.no2.objects.filters.ObjectFilters

fun <T> ObjectRepository<T>.removeAll(): WriteResult = remove(ObjectFilters.ALL)
