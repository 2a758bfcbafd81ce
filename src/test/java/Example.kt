/*
 * Runs a build script's steps on a ProjectBuilder host. It describes the project with info on a
 * subproject and prints the JSON and each project's group and version. Then it fills a
 * maven-publish POM from the same info, adds the Maven Central repository, and generates and
 * prints the POM. Last, it prints a signing key id when SigningConfig is not null.
 */
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.api.publish.maven.tasks.GenerateMavenPom
import org.gradle.testfixtures.ProjectBuilder
import project.License
import project.dsl.info
import project.dsl.pom
import project.info
import publication.SigningConfig
import publication.dsl.withMavenCentral

/**
 * Does a build script's part, with Gradle's own ProjectBuilder as the host.
 */
fun main() {
    val root = ProjectBuilder.builder().withName("demo").build()
    val app = ProjectBuilder.builder().withName("app").withParent(root).build()
    // Called on the subproject, yet ProjectTest expects group and version to reach the root and
    // every sibling too.
    app.info {
        name = "demo"
        group = "org.example"
        version("1.2.0-SNAPSHOT")
        description = "A demo library"
        github {
            org = "example"
            name = "demo"
        }
        license = License.MIT
        developer {
            id = "jdoe"
            name = "Jane Doe"
        }
        contributor {
            name = "John Roe"
            roles = listOf("tester")
        }
        inceptionYear = 2024
    }
    println(info.json())
    root.allprojects { println("$path: group $group, version $version") }

    root.pluginManager.apply("maven-publish")
    val publishing = root.extensions.getByType(PublishingExtension::class.java)
    publishing.publications.create("demo", MavenPublication::class.java) { pom(info) }
    val repository = publishing.repositories.withMavenCentral("username", "password")
    println("${repository.name}: ${repository.url}")

    // Gradle names this task after the publication created above, so renaming "demo" there changes
    // the name looked up here.
    val task = root.tasks.getByName("generatePomFileForDemoPublication") as GenerateMavenPom
    task.doGenerate()
    println(task.destination.readText())
    SigningConfig()?.let { println("signing key id: ${it.credentials.keyId}") }
}
