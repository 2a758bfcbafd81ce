package publication

import build.EnvVarName
import java.io.File

/**
 * Holds the information required to sign artifacts for publication to a Maven repository.
 *
 * @property credentials are the keyId, keyring, and password of the credential file.
 * */
sealed class SigningConfig {
    abstract val credentials: Credentials

    class Release(override val credentials: Credentials) : SigningConfig()

    /**
     * The keyId, keyring, and password of the credential file.
     *
     * @property keyId is the signing key id.
     * @property keyRing is the encoded key value.
     * @property password is the password to decrypt the gpg file.
     * */
    data class Credentials(val keyId: String, val keyRing: String, val password: String) {
        companion object {
            /**
             * Creates a [Credentials] instance from the following source:
             * ```
             * SIGNING_KEY_ID=
             * SIGNING_KEYRING=
             * SIGNING_PASSWORD=
             * SONATYPE_USERNAME=
             * SONATYPE_PASSWORD=
             * ```
             *
             * @param[file] is source file. The prefixed values with `SONATYPE` are not used.
             * */
            @JvmSynthetic
            operator fun invoke(file: File): Credentials {
                var keyId: String? = null
                var keyring: String? = null
                var password: String? = null
                file.forEachLine {
                    // Lines without "=" are skipped. Only the first "=" splits the line, so
                    // "SIGNING_PASSWORD=a=b" gives the password "a=b".
                    if (it.contains("=")) {
                        val key = it.substringBefore("=")
                        val value = it.substringAfter("=")

                        // Unknown keys, such as the SONATYPE entries, are ignored; a repeated key
                        // keeps its last value.
                        when (key) {
                            KEY_ID -> keyId = value
                            KEYRING -> keyring = value
                            PASSWORD -> password = value
                        }
                    }
                }
                // All three values must be present; if any key is missing, the file cannot make
                // credentials and this throws.
                return let(keyId, keyring, password) { k, r, p -> Credentials(k, r, p) }
                    ?: throw IllegalArgumentException("keyId, keyring, or password is null")
            }
        }
    }

    companion object {
        private const val KEY_ID = "SIGNING_KEY_ID"
        private const val KEYRING = "SIGNING_KEYRING"
        private const val PASSWORD = "SIGNING_PASSWORD"

        /**
         * Runs the block only when all three values are non-null, passing them as non-null types;
         * otherwise returns null.
         */
        private fun <A, B, C, D> let(a: A?, b: B?, c: C?, block: (A, B, C) -> D): D? =
            if (a != null && b != null && c != null) block(a, b, c) else null

        /**
         * @param[credentials] are the credentials to use to sign artifacts during publication.
         * */
        operator fun invoke(credentials: Credentials): SigningConfig = Release(credentials)

        /**
         * @param[file] is the secure credentials file that contains key information.
         * */
        @JvmSynthetic
        operator fun invoke(file: File): SigningConfig = Release(Credentials(file))

        /**
         * @param[name] is the name of the [system environment variable][System.getenv] that will assign the
         * [MAVEN_CREDENTIALS_FILE][EnvVarName.MAVEN_CREDENTIALS_FILE].
         * */
        operator fun invoke(name: String = EnvVarName.MAVEN_CREDENTIALS_FILE): SigningConfig? =
            System
                .getenv(name)
                ?.let { invoke(File(it)) }
    }
}
