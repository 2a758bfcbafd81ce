/*
 * Tests the project description: the info builder's fields, defaults and rules, its JSON form, and
 * the POM it writes through maven-publish. It also checks how info on one subproject stamps group
 * and version on every project. Each POM check builds a throwaway project and reads the generated
 * file.
 */
import build.Version
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPom
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.api.publish.maven.tasks.GenerateMavenPom
import org.gradle.testfixtures.ProjectBuilder
import project.Contributor
import project.Developer
import project.License
import project.Organization
import project.ProjectInfo
import project.SCM
import project.dsl.info
import project.dsl.pom
import project.info
import unnamed.registeredProject

/**
 * Builds the smallest description that passes: name, group, version and an SCM. The version
 * defaults to 1.0, and the snapshot flag turns on only through a -SNAPSHOT suffix.
 */
fun minimal(v: String = "1.0") = info {
    name = "n"
    group = "g"
    version(v)
    github {
        org = "o"
        name = "n"
    }
}

class ProjectTest {

    /**
     * Creates a fresh project with maven-publish and fills the lib publication's POM from info,
     * then from block. It runs the POM task directly and returns the XML text.
     */
    private fun pomOf(info: ProjectInfo, block: MavenPom.() -> Unit = {}): String {
        val project = ProjectBuilder.builder().build()
        project.pluginManager.apply("maven-publish")
        project.extensions.getByType(PublishingExtension::class.java).publications
            .create("lib", MavenPublication::class.java) { pom(info, block) }
        // The task name follows the publication name lib, so both must change together.
        val task = project.tasks.getByName("generatePomFileForLibPublication") as GenerateMavenPom
        task.doGenerate()
        return task.destination.readText()
    }

    @Test
    fun `info on a subproject stamps the root and every sibling`() {
        val root = ProjectBuilder.builder().build()
        val a = ProjectBuilder.builder().withName("a").withParent(root).build()
        val b = ProjectBuilder.builder().withName("b").withParent(root).build()
        a.info {
            name = "n"
            group = "g"
            version("2.0")
            gitlab {
                org = "o"
                name = "n"
            }
        }
        // The registered project is the root, path ":", even though info ran on subproject a.
        assertEquals(":", registeredProject.path)
        // gitlab fixes the host, so the path joins host, org and name as gitlab.com/o/n.
        assertEquals("gitlab.com/o/n", info.scm.path)
        for (p in listOf(root, a, b)) assertEquals("g:2.0", "${p.group}:${p.version}")
    }

    /**
     * Sets every field. The call forms return the builder, so they chain, and bitbucket accepts
     * organization as well as org.
     */
    private fun full() = info {
        name("n").group("g").url("https://n").description("d").inceptionYear(2020)
        version {
            name = "1.0"
            isSnapshot = true
        }
        bitbucket {
            organization = "o"
            name = "n"
        }
        license(License.MIT)
        license {
            name = "L"
            url = "https://l"
        }
        developer {
            id = "i"
            name = "D"
            timezone = "UTC"
        }
        contributor {
            name = "C"
            organization = "CO"
            roles = listOf("tester")
            timezone = "UTC"
        }
        organization { name = "O" }
        properties { put("k", "v") }
    }

    @Test
    fun `info builds every part of the description`() {
        // Arguments run name, group, version, scm, url, description, organization, inception year,
        // licenses, developers, contributors and properties. The two unset Developer fields stay
        // null.
        assertEquals(ProjectInfo(
            "n", "g", Version("1.0", true), SCM("bitbucket.org", "o", "n"), "https://n", "d", Organization("O"), 2020,
            listOf(License.MIT, License("L", "https://l")), listOf(Developer("i", "D", null, null, "UTC")),
            listOf(Contributor("C", null, null, "CO", null, listOf("tester"), "UTC")), mapOf("k" to "v")
        ), full())
        // A -SNAPSHOT suffix stays in the name and turns the flag on, while plain 1.0 leaves it
        // off.
        assertEquals(Version("1.0-SNAPSHOT", true), minimal("1.0-SNAPSHOT").version)
        assertFalse(minimal().version.isSnapshot)
    }

    @Test
    fun `json is pretty and leaves nulls out`() {
        val json = minimal().json(4)
        // json(4) indents by four spaces and writes fields in the order name, group, version.
        assertTrue("{\n    \"name\": \"n\",\n    \"group\": \"g\",\n    \"version\": {\n        \"name\": \"1.0\"," in json, json)
        // minimal sets no url, and absent values are dropped instead of being written as null.
        assertFalse("null" in json || "\"url\"" in json, json)
        // toString gives the same text as json with an indent of two.
        assertEquals(minimal().json(2), minimal().toString())
    }

    @Test
    fun `pom carries the description`() {
        // The POM also gets the license's name and url with repo distribution, and the read-only
        // and ssh connections derived from the SCM. Properties become elements named by their
        // keys.
        val pom = pomOf(full())
        for (part in listOf(
            "<name>n</name>", "<description>d</description>", "<url>https://n</url>", "<name>MIT License</name>",
            "<url>https://opensource.org/licenses/MIT</url>", "<distribution>repo</distribution>",
            "<connection>scm:git:git://bitbucket.org/o/n.git</connection>", "<url>https://bitbucket.org/o/n</url>",
            "<developerConnection>scm:git:ssh://git@bitbucket.org/o/n.git</developerConnection>",
            "<organization>\n    <name>O</name>", "<id>i</id>", "<timezone>UTC</timezone>", "<name>C</name>",
            "<organization>CO</organization>", "<role>tester</role>", "<k>v</k>", "<inceptionYear>2020</inceptionYear>"
        )) assertTrue(part in pom, "$part missing in\n$pom")
    }

    @Test
    fun `pom leaves unset parts out and runs the block last`() {
        val pom = pomOf(info {
            name = "n"
            group = "g"
            version("1.0")
            github {
                org = "o"
                name = "n"
            }
            contributor { name = "C" }
        }) { name.set("other") }
        assertTrue("<name>other</name>" in pom && "<name>C</name>" in pom, pom)
        // No organization, roles or inception year was set, so none of their elements appear.
        assertFalse("<organization>" in pom || "<roles>" in pom || "inceptionYear" in pom, pom)
    }

    @Test
    fun `builder rules`() {
        // Each call leaves out required fields: name, then group with SCM, then version with SCM,
        // then only SCM. All of them fail on an unset lateinit rather than with a message.
        assertFailsWith<UninitializedPropertyAccessException> { info { group = "g"; version("1"); scm { host = "h"; org = "o"; name = "n" } } }
        assertFailsWith<UninitializedPropertyAccessException> { info { name = "n"; version("1") } }
        assertFailsWith<UninitializedPropertyAccessException> { info { name = "n"; group = "g" } }
        assertFailsWith<UninitializedPropertyAccessException> { info { name = "n"; group = "g"; version("1") } }
        // Both the property and the call form check the inception year: 1999 and 2101 are
        // rejected, while 2100 below is accepted.
        assertFailsWith<IllegalArgumentException> { ProjectInfo.Builder().inceptionYear = 1999 }
        assertFailsWith<IllegalArgumentException> { ProjectInfo.Builder().inceptionYear(2101) }
        val built = info {
            name = "n"
            group = "g"
            version("1")
            inceptionYear = 2100
            // A second license assignment appends instead of replacing, as the check below shows.
            license = License.MIT
            license = License.UNLICENSE
            github {
                org = "o"
                name = "n"
            }
            // properties blocks merge into one map, and a later put for k overwrites its value.
            properties { put("k", "1"); put("j", "1") }
            properties { put("k", "2") }
        }
        assertEquals(listOf(License.MIT, License.UNLICENSE), built.licenses)
        assertEquals(mapOf("k" to "2", "j" to "1"), built.properties)
        val scm: SCM.Builder.() -> Unit = { host = "example.org"; org = "o"; name = "n" }
        // Each host shortcut overrides the host set in the block, so example.org never survives.
        assertEquals(listOf("github.com", "gitlab.com", "bitbucket.org"), listOf(
            ProjectInfo.Builder().github(scm), ProjectInfo.Builder().gitlab(scm), ProjectInfo.Builder().bitbucket(scm)
        ).map { it.name("n").group("g").version("1").build().scm.host })
    }

    @Test
    fun `builders name the missing field`() {
        // The messages must match exactly, including the wording for a missing SCM organization.
        for ((message, build) in listOf(
            "You must set a host." to { SCM.Builder().apply { org = "o"; name = "n" }.build() },
            "You must set a organization." to { SCM.Builder().apply { host = "h"; name = "n" }.build() },
            "You must set a name." to { SCM.Builder().apply { host = "h"; org = "o" }.build() },
            "License name must be initialized" to { License.Builder().apply { url = "u" }.build() },
            "License url must be initialized" to { License.Builder().apply { name = "n" }.build() },
            "Developer ID must be initialized" to { Developer.Builder().apply { name = "n" }.build() },
            "Developer name must be initialized" to { Developer.Builder().apply { id = "i" }.build() },
            "Contributor name must be initialized" to { Contributor.Builder().build() },
        )) assertEquals(message, assertFailsWith<IllegalArgumentException> { build() }.message)
    }
}
