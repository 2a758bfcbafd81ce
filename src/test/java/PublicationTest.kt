/*
 * Tests the Maven Central repository and the signing setup, which read the global info and
 * environment variable names that EnvVarName can override. After each test the override is reset
 * to the defaults.
 */
import build.EnvVarName
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import org.gradle.testfixtures.ProjectBuilder
import project.info
import publication.SigningConfig
import publication.dsl.withMavenCentral

class PublicationTest {

    /**
     * The test expects this file to give key id KEY, keyring ring and a third value a=b, so a
     * value holding = must come through intact.
     */
    private val credentials = File("src/test/resources/credentials")

    @AfterTest
    fun defaults() {
        EnvVarName.override(object : EnvVarName {})
    }

    @Test
    fun `maven central takes the snapshot flag and the credentials`() {
        val repositories = ProjectBuilder.builder().build().repositories
        // The repository picked depends on the global info's snapshot flag when withMavenCentral
        // runs, so info is set before each call.
        info = minimal("1.0-SNAPSHOT")
        val snapshots = repositories.withMavenCentral("u", "p")
        assertEquals("MavenCentral", snapshots.name)
        assertEquals("https://s01.oss.sonatype.org/content/repositories/snapshots/", "${snapshots.url}")
        assertEquals("u:p", "${snapshots.credentials.username}:${snapshots.credentials.password}")
        info = minimal("1.0")
        val staging = ProjectBuilder.builder().build().repositories.withMavenCentral("u", "p")
        assertEquals("https://s01.oss.sonatype.org/service/local/staging/deploy/maven2/", "${staging.url}")
    }

    @Test
    fun `signing credentials come from the file`() {
        assertEquals(SigningConfig.Credentials("KEY", "ring", "a=b"), SigningConfig(credentials).credentials)
    }

    @Test
    fun `signing fails on a missing key and is null without the variable`() {
        val file = File.createTempFile("credentials", "").apply {
            deleteOnExit()
            // The file gives only the key id and keyring, without the key itself, and the
            // constructor rejects it.
            writeText("SIGNING_KEY_ID=k\nSIGNING_KEYRING=r\n")
        }
        assertFailsWith<IllegalArgumentException> { SigningConfig(file) }
        // A variable name with no value gives null rather than an error.
        assertNull(SigningConfig("NO_SUCH_VARIABLE"))
    }

    @Test
    fun `overridden names are read by later calls`() {
        info = minimal()
        EnvVarName.override(object : EnvVarName {
            override val OSSRH_USERNAME get() = "TEST_USERNAME"
            override val OSSRH_PASSWORD get() = "TEST_PASSWORD"
            override val MAVEN_CREDENTIALS_FILE get() = "TEST_CREDENTIALS_FILE"
        })
        // Called without arguments, it reads credentials through the overridden names, which the
        // test environment must resolve to tester and secret.
        val repository = ProjectBuilder.builder().build().repositories.withMavenCentral()
        assertEquals("tester:secret", "${repository.credentials.username}:${repository.credentials.password}")
        assertEquals("KEY", SigningConfig()?.credentials?.keyId)
    }
}
