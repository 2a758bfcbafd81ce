/*
 * Holds an optional organization name and URL; its mutable Builder leaves any unset field null.
 */
package project

import kotlinx.serialization.Serializable

@Serializable
public data class Organization(
  val name: String? = null,
  val url: String? = null,
) {
  public class Builder {
    public var name: String? = null
    public var url: String? = null

    public fun build(): Organization = Organization(name, url)
  }
}
