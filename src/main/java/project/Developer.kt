/*
 * Holds a serializable developer record whose email, url and timezone may be null. Its Builder
 * gathers values through mutable properties, and build() checks the required ones before creating
 * the record.
 */
package project

import java.time.ZoneId
import kotlinx.serialization.Serializable

@Serializable
data class Developer(
    val id: String,
    val name: String,
    val email: String?,
    val url: String?,
    val timezone: String?,
) {
    class Builder {
        lateinit var id: String
        lateinit var name: String
        var email: String? = null
        var url: String? = null
        /**
         * Captured from the system default zone when the Builder is created.
         */
        var timezone: String = ZoneId.systemDefault().id

        fun build(): Developer {
            // Checking first turns a missing field into an IllegalArgumentException with a clear
            // message.
            require(::id.isInitialized) { "Developer ID must be initialized" }
            require(::name.isInitialized) { "Developer name must be initialized" }

            return Developer(id, name, email, url, timezone)
        }
    }
}
