/*
 * Holds a project's metadata (coordinates, version, source control, licenses, people and free-form
 * properties) and renders it as pretty-printed JSON through kotlinx.serialization. The nested
 * Builder gathers values through property setters or chainable methods, many of which run a lambda
 * on a child builder and store its result. build() hands everything to the constructor. name,
 * group, version and scm are lateinit and must be set before build(), while licenses, developers
 * and contributors accumulate across repeated calls.
 */
package project

import build.Version
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
public data class ProjectInfo(
    val name: String,
    val group: String,
    val version: Version,
    val scm: SCM,
    val url: String?,
    val description: String?,
    val organization: Organization?,
    val inceptionYear: Int?,
    val licenses: List<License>,
    val developers: List<Developer>,
    val contributors: List<Contributor>,
    val properties: Map<String, String>
) {

    /**
     * Falls back to License.NONE when no license was added, so callers never get null here.
     */
    public val license: License
        get() = licenses.firstOrNull() ?: License.NONE

    public fun json(indent: Int = 2): String {
        // A new Json configuration is created on every call; with the default indent of 2, each
        // nesting level is prefixed by two spaces.
        val format = Json {
            prettyPrint = true
            prettyPrintIndent = " ".repeat(indent)
            encodeDefaults = false
            // Null-valued optional fields such as url or organization are left out of the output
            // rather than written as null.
            explicitNulls = false
        }
        return format.encodeToString(this)
    }

    /**
     * Printing or interpolating a ProjectInfo therefore yields the full multi-line JSON, not the
     * usual data-class form.
     */
    public override fun toString(): String = json()

    public class Builder {

        public lateinit var name: String

        public lateinit var group: String

        public var url: String? = null

        public var description: String? = null

        // version and scm have no public setter, so they can only be set through version(), scm(),
        // github(), gitlab() or bitbucket(); if they are never set, build() fails when it reads
        // them.
        private lateinit var version: Version

        private lateinit var scm: SCM

        private val licenses = mutableListOf<License>()

        private var developers = mutableListOf<Developer>()

        private var contributors = mutableListOf<Contributor>()

        private var properties: MutableMap<String, String> = mutableMapOf()

        private var organization: Organization? = null

        public var inceptionYear: Int? = null
            set(value) {
                // Accepts null or a year from 2000 to 2100 inclusive; for example, 1999 throws
                // IllegalArgumentException, and inceptionYear(year) goes through this same check.
                require(value == null || value in 2000..2100)
                field = value
            }

        // Assigning appends to the license list; the getter keeps returning the default.
        public var license: License = License.NONE
            set(value) {
                licenses += value
            }

        public fun name(name: String): ProjectInfo.Builder {
            this@Builder.name = name
            return this
        }

        public fun group(group: String): ProjectInfo.Builder {
            this@Builder.group = group
            return this
        }

        public fun url(url: String): ProjectInfo.Builder {
            this@Builder.url = url
            return this
        }

        public fun description(description: String): ProjectInfo.Builder {
            this@Builder.description = description
            return this
        }

        public fun version(version: String): ProjectInfo.Builder {
            // The plain string becomes the name of a Version built through Version.build.
            this.version = Version.build { name = version }
            return this
        }

        public fun version(block: Version.Builder.() -> Unit): ProjectInfo.Builder {
            this.version = Version.Builder().apply(block).build()
            return this
        }

        public fun scm(block: SCM.Builder.() -> Unit): ProjectInfo.Builder {
            this@Builder.scm = SCM.Builder().apply(block).build()
            return this
        }

        public fun github(block: SCM.Builder.() -> Unit): ProjectInfo.Builder {
            // The host is applied after the caller's block, so any host set inside the block is
            // replaced by github.com; gitlab() and bitbucket() do the same with their own hosts.
            this@Builder.scm = SCM.Builder().apply(block).apply { host = "github.com" }.build()
            return this
        }

        public fun gitlab(block: SCM.Builder.() -> Unit): ProjectInfo.Builder {
            this@Builder.scm = SCM.Builder().apply(block).apply { host = "gitlab.com" }.build()
            return this
        }

        public fun bitbucket(block: SCM.Builder.() -> Unit): ProjectInfo.Builder {
            this@Builder.scm = SCM.Builder().apply(block).apply { host = "bitbucket.org" }.build()
            return this
        }

        public fun license(license: License): ProjectInfo.Builder {
            this.licenses += license
            return this
        }

        public fun license(block: License.Builder.() -> Unit): ProjectInfo.Builder {
            this.licenses += License.Builder().apply(block).build()
            return this
        }

        public fun developer(block: Developer.Builder.() -> Unit): ProjectInfo.Builder {
            this.developers += Developer.Builder().apply(block).build()
            return this
        }

        public fun contributor(block: Contributor.Builder.() -> Unit): ProjectInfo.Builder {
            this.contributors += Contributor.Builder().apply(block).build()
            return this
        }

        public fun organization(block: Organization.Builder.() -> Unit): ProjectInfo.Builder {
            this.organization = Organization.Builder().apply(block).build()
            return this
        }

        public fun inceptionYear(year: Int): ProjectInfo.Builder {
            this.inceptionYear = year
            return this
        }

        public fun properties(block: MutableMap<String, String>.() -> Unit): ProjectInfo.Builder {
            // Entries from the block are merged into the existing map, so calling properties twice
            // with the same key keeps the later value.
            this@Builder.properties += mutableMapOf<String, String>().apply(block)
            return this
        }

        // Reading any unset lateinit field here (name, group, version or scm) throws
        // UninitializedPropertyAccessException.
        public fun build(): ProjectInfo = ProjectInfo(
            name, group, version, scm, url, description, organization, inceptionYear,
            licenses, developers, contributors, properties
        )

    }

}
