/*
 * Describes a repository by host, organization and name, and derives its web URL and git and SSH
 * connection strings from them. The Builder collects the parts in lateinit fields, and build
 * checks that each is set before it creates the immutable SCM.
 */
package project

import kotlinx.serialization.Serializable

@Serializable
public data class SCM(
  val host: String,
  val organization: String,
  val name: String,
) {
  val path: String = "$host/$organization/$name"
  val url: String = "https://$path"
  val connection: String = "scm:git:git://$path.git"
  val ssh: String = "scm:git:ssh://git@$path.git"

  public class Builder {
    public lateinit var host: String
    /**
     * Alias for organization; reading it before either one is set throws, since organization is
     * lateinit.
     */
    public var org: String
      get() = organization
      set(value) {
        organization = value
      }
    public lateinit var organization: String

    public lateinit var name: String
    public lateinit var path: String

    public fun build(): SCM {
      return validate {
        SCM(
          host = host,
          organization = organization,
          name = name
        )
      }
    }

    private fun validate(block: () -> SCM): SCM {
      // Any missing part fails here with IllegalArgumentException before block runs.
      require(::host.isInitialized) { "You must set a host." }
      require(::organization.isInitialized) { "You must set a organization." }
      require(::name.isInitialized) { "You must set a name." }

      if (!::path.isInitialized) {
        path = "$host/$organization/$name"
      }

      return block()
    }
  }

  public companion object {
    public const val GITHUB: String = "github.com"
    public const val GITLAB: String = "gitlab.com"
    public const val BITBUCKET: String = "bitbucket.org"
  }
}
