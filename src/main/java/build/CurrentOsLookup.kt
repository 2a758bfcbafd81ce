/*
 * Maps the JVM os.name property to an Os, throwing IllegalStateException for unrecognized names.
 */
package build

import java.util.Locale

object CurrentOsLookup : Function0<Os> {
  override fun invoke(): Os {
    val osName = System.getProperty("os.name").lowercase(Locale.ROOT)
    return when {
      // Checks run in order; first match wins.
      osName.contains("mac") -> Os.Mac
      osName.contains("linux") -> Os.Linux
      osName.contains("windows") -> Os.Windows
      else -> error("Unsupported build environment: $osName")
    }
  }
}
