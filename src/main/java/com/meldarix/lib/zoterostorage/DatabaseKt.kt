/*
 * Holds an Int-to-Boolean helper that Java sees in class DatabaseKt.
 */
@file:JvmName("DatabaseKt")

package com.meldarix.lib.zoterostorage

/**
 * Any nonzero value, negatives included, gives true; only 0 gives false.
 */
internal fun Boolean.Companion.fromInt(value: Int) = value != 0
