/*
 * Maps the JVM os.arch property to an Arch by substring checks, throwing IllegalStateException
 * when none match.
 */
package build

import java.util.Locale

object CurrentArchLookup : Function0<Arch> {
  override fun invoke(): Arch {
    // Locale.ROOT avoids locale-specific lowercasing.
    val arch = System.getProperty("os.arch").lowercase(Locale.ROOT)

    return when {
      arch.contains("amd64") || arch.contains("x86_64") -> Arch.X64
      arch.contains("arm") || arch.contains("arm32") -> Arch.Arm32
      arch.contains("aarch64") -> Arch.Arm64
      else -> error("Unsupported build environment: $arch")
    }
  }
}
