/*
 * Describes a serializable license by name and URL. Custom licenses come from the Builder, whose
 * build() passes the construction to validate, so both required properties are checked before a
 * License is created. Common licenses are companion properties. Each of those is a getter, so
 * every access returns a new but equal License instance.
 */
package project

import kotlinx.serialization.Serializable

@Serializable
data class License(val name: String, val url: String) {

    class Builder {
        lateinit var name: String
        lateinit var url: String

        fun build() = validate {
            License(name, url)
        }

        /**
         * Runs both checks before calling block, so the lateinit reads inside block cannot hit an
         * unset property.
         */
        private fun validate(block: () -> License): License {
            require(::name.isInitialized) { "License name must be initialized" }
            require(::url.isInitialized) { "License url must be initialized" }
            return block()
        }
    }

    /**
     * These are data-class instances that compare by value, so a license can be matched against
     * them with == even though each access creates a new object.
     */
    companion object {
        val NONE: License
            get() = License("", "")

        val MIT: License
            get() = License("MIT License", "https://opensource.org/licenses/MIT")

        val APACHE_2_0: License
            get() = License("Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0")

        val GPL_3_0: License
            get() = License("GNU General Public License v3.0", "https://www.gnu.org/licenses/gpl-3.0.html")

        val LGPL_3_0: License
            get() = License("GNU Lesser General Public License v3.0", "https://www.gnu.org/licenses/lgpl-3.0.html")

        val BSD_2_CLAUSE: License
            get() = License("BSD 2-Clause \"Simplified\" License", "https://opensource.org/licenses/BSD-2-Clause")

        val BSD_3_CLAUSE: License
            get() = License(
                "BSD 3-Clause \"New\" or \"Revised\" License",
                "https://opensource.org/licenses/BSD-3-Clause"
            )

        val MPL_2_0: License
            get() = License("Mozilla Public License 2.0", "https://www.mozilla.org/en-US/MPL/2.0/")

        val EPL_2_0: License
            get() = License("Eclipse Public License 2.0", "https://www.eclipse.org/legal/epl-2.0/")

        val AGPL_3_0: License
            get() = License("GNU Affero General Public License v3.0", "https://www.gnu.org/licenses/agpl-3.0.html")

        val UNLICENSE: License
            get() = License("The Unlicense", "https://unlicense.org/")

        val CC0_1_0: License
            get() = License(
                "Creative Commons Zero v1.0 Universal",
                "https://creativecommons.org/publicdomain/zero/1.0/"
            )
    }
}
