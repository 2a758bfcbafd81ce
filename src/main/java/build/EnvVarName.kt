/*
 * Supplies environment variable names whose defaults equal the names themselves; the companion
 * forwards each read to a replaceable instance so callers can redirect them.
 */
package build

interface EnvVarName {
  val OSSRH_USERNAME
    get() = "OSSRH_USERNAME"

  val OSSRH_PASSWORD
    get() = "OSSRH_PASSWORD"

  val MAVEN_CREDENTIALS_FILE
      get() = "MAVEN_CREDENTIALS_FILE"

  companion object : EnvVarName {
    /**
     * Starts as an instance keeping every default name.
     */
    private var _env: EnvVarName = object : EnvVarName {}

    override val OSSRH_USERNAME: String
      get() = _env.OSSRH_USERNAME

    override val OSSRH_PASSWORD: String
      get() = _env.OSSRH_PASSWORD

    override val MAVEN_CREDENTIALS_FILE: String
        get() = _env.MAVEN_CREDENTIALS_FILE

    // Replaces the source the companion delegates its names to.
    fun override(env: EnvVarName): EnvVarName = this.apply {
      _env = env
    }
  }
}
