package build

import kotlinx.serialization.Serializable

@Serializable
data class Version(val name: String, val isSnapshot: Boolean) {

    class Builder {
        lateinit var name: String

        /**
         * Left null, the flag follows the name: a name ending in -SNAPSHOT is a snapshot.
         */
        var isSnapshot: Boolean? = null

        fun build(): Version {
            require(::name.isInitialized) { "Version name must be initialized" }
            return Version(name, isSnapshot ?: name.endsWith("-SNAPSHOT"))
        }
    }

    companion object {
        fun build(block: Builder.() -> Unit): Version = Builder().apply(block).build()
    }
}
