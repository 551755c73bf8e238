/*
 * Holds the categoriesInclude value copied from a Configuration; it stays empty until
 * initConfiguration gets a non-null config.
 */
package ru.telralor

import ru.telralor.models.Configuration

object ConfigRepository {

    var categoriesInclude: String = ""
        private set

    /**
     * Set Configuration for Repository.
     */
    fun initConfiguration(config: Configuration?) {
        if (config == null) return

        categoriesInclude = config.categoriesInclude
    }

}
