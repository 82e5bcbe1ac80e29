/*
 * Holds a major.minor.bugfix version and parses it from dot-separated text, returning null on
 * malformed input.
 */
package de.valnero.vrpayme.lib

data class SemanticVersion(
    val major: Int,
    val minor: Int,
    val bugfix: Int = 0
) {

    companion object {
        const val SEPARATOR = "."

        fun parse(version: String): SemanticVersion? {
            val values = version.split(SEPARATOR)
            if (values.size !in 2..3) return null

            val major = values[0].toIntOrNull() ?: return null
            val minor = values[1].toIntOrNull() ?: return null

            return SemanticVersion(
                major = major,
                minor = minor,
                bugfix = if (values.size > 2) {
                    // This return exits parse itself, so "1.2.x" yields null.
                    values[2].toIntOrNull() ?: return null
                } else 0
            )
        }
    }
}
