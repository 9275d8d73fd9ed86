/*
 * Builds a Koin Module and applies the given declaration block to it.
 */
package app.di2

import org.koin.core.module.Module

fun createModule(createdAtStart: Boolean = false, moduleDeclaration: Module.() -> Unit): Module {
    return Module(createdAtStart).apply(moduleDeclaration)
}
