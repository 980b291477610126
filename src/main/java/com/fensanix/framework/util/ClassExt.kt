/*
 * Generic helpers for swallowing exceptions, running blocks only when arguments are non-null,
 * conditional chaining, and deriving codes or names.
 */
package com.fensanix.framework.util

fun tryIgnore(block: () -> Unit) = try {
    block()
} catch (ex: Exception) {
    // Ignore
}

/**
 * Returns null both when the block throws and when it returns null, so callers cannot tell the two
 * apart.
 */
fun <T> tryNull(block: () -> T?) = try {
    block()
} catch (ex: Exception) {
    null
}

fun <A, B> whenNotNull(param1: A?, param2: B?, block: (A, B) -> Unit) {
    if (param1 != null && param2 != null) {
        block(param1, param2)
    }
}

fun <A, B, C> whenNotNull(param1: A?, param2: B?, param3: C?, block: (A, B, C) -> Unit) {
    if (param1 != null && param2 != null && param3 != null) {
        block(param1, param2, param3)
    }
}

fun <T, O> T.transform(transformer: (T) -> O) = transformer(this)

fun <T> T.applyIf(condition: Boolean, block: (T) -> Unit): T {
    if (condition) block(this)
    return this
}

fun <T> T.letIf(condition: Boolean, block: (T) -> T): T = if (condition) block(this) else this

/**
 * Sums the character codes of toString(). "ab" gives 97 + 98 = 195, and "ba" gives the same.
 */
fun codeOf(any: Any) = any.toString().toCharArray().map { char -> char.toInt() }.sum()

/**
 * Ignores T and returns the same value for every type.
 */
inline fun <reified T> codeOf(): Int = 31123

inline fun <reified T> nameOf(): String = T::class.java.name
