package project.dsl

import org.gradle.api.Project
import org.gradle.api.publish.maven.MavenPom
import org.gradle.api.publish.maven.MavenPublication
import project.ProjectInfo
import project.info
import unnamed.setProject

/**
 * Call up the [info] extension of the [Project].
 *
 * @param[block] is the project info builder that builds the info into the [info][project.info] extension.
 * */
inline fun Project.info(block: ProjectInfo.Builder.() -> Unit) {
    // The root project is registered before the builder runs, so anything the builder reads from
    // it sees the root rather than a subproject.
    setProject(rootProject)
    val builder = ProjectInfo.Builder()
    builder.block()
    info = builder.build()
    group = info.group
    version = info.version.name
    // Every project in the build, root included, gets the same group and version, so one call in
    // the root script stamps all modules alike.
    rootProject.allprojects {
        group = info.group
        version = info.version.name
    }
}

/**
 * Returns an [info][ProjectInfo] instance using the builder.
 *
 * @param[block] is the receiver for a [ProjectInfo.Builder].
 * */
inline fun info(block: ProjectInfo.Builder.() -> Unit): ProjectInfo {
    val builder = ProjectInfo.Builder()
    builder.block()
    return builder.build()
}

/**
 * Builds the contents of a Maven Publications POM file for a Maven repository.
 *
 * @param[info] is the building block used to build the POM file.
 * @param[block] is the extra logic called after building the POM file contents with provided [info].
 * */
@JvmSynthetic
inline fun MavenPublication.pom(
    info: ProjectInfo,
    crossinline block: MavenPom.() -> Unit = {}
): Unit = pom pom@{
    name.set(info.name)
    description.set(info.description)
    url.set(info.url)
    licenses {
        license {
            name.set(info.license.name)
            url.set(info.license.url)
            distribution.set("repo")
        }
    }
    scm {
        url.set(info.scm.url)
        connection.set(info.scm.connection)
        developerConnection.set(info.scm.ssh)
    }
    // The organization element is written only when one is set; a null organization leaves it out
    // of the POM.
    info.organization?.let { org ->
        organization {
            name.set(org.name)
            url.set(org.url)
        }
    }
    developers {
        for (dev in info.developers)
            developer {
                id.set(dev.id)
                name.set(dev.name)
                url.set(dev.url)
                email.set(dev.email)
                timezone.set(dev.timezone)
            }
    }
    contributors {
        for (con in info.contributors)
            contributor {
                name.set(con.name)
                email.set(con.email)
                url.set(con.url)
                organization.set(con.organization)
                organizationUrl.set(con.organizationUrl)
                // Roles are set only when present, so a null list leaves the property unset
                // instead of clearing it.
                con.roles?.let { roles.set(it) }
                timezone.set(con.timezone)
            }
    }
    properties.set(info.properties)
    // The year is turned into text because the property takes a string.
    inceptionYear.set(info.inceptionYear?.toString())
    // The caller's block runs last, so it can override any value set above.
    block()
}
