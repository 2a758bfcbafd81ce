/*
 * Holds one contributor's details for the project description in serializable form, built through
 * a mutable Builder whose build() checks that a name was set.
 */
package project

import java.time.ZoneId
import kotlinx.serialization.Serializable

@Serializable
data class Contributor(
    val name: String,
    val email: String?,
    val url: String?,
    val organization: String?,
    val organizationUrl: String?,
    val roles: List<String>?,
    val timezone: String?,
) {
    class Builder {
        lateinit var name: String
        var email: String? = null
        var url: String? = null
        var organization: String? = null
        var organizationUrl: String? = null
        var roles: List<String>? = null
        /**
         * Defaults to the machine's own zone id, so a built Contributor always carries a timezone
         * unless another is assigned.
         */
        var timezone: String = ZoneId.systemDefault().id

        fun build(): Contributor {
            require(::name.isInitialized) { "Contributor name must be initialized" }

            return Contributor(name, email, url, organization, organizationUrl, roles, timezone)
        }
    }
}
