/*
 * Registers a Maven publishing repository whose address follows the project version, with
 * credentials read from environment variables unless the caller passes them in.
 */
package publication.dsl

import build.EnvVarName
import java.net.URI
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import project.info

internal const val MAVEN_CENTRAL_NAME = "MavenCentral"
internal const val MAVEN_CENTRAL_URL = "https://s01.oss.sonatype.org/service/local/staging/deploy/maven2/"
internal const val MAVEN_CENTRAL_SNAPSHOT_URL = "https://s01.oss.sonatype.org/content/repositories/snapshots/"

internal fun RepositoryHandler.withMavenCentral(
    username: String = System.getenv(EnvVarName.OSSRH_USERNAME),
    password: String = System.getenv(EnvVarName.OSSRH_PASSWORD)
): MavenArtifactRepository = maven {
    name = MAVEN_CENTRAL_NAME
    url = URI(
        when {
            // A snapshot version selects the snapshot URL, and every other version falls through
            // to the staging deploy URL.
            info.version.isSnapshot -> MAVEN_CENTRAL_SNAPSHOT_URL
            else -> MAVEN_CENTRAL_URL
        }
    )

    // The this qualifier assigns the function parameters to the same-named credential properties.
    credentials {
        this.username = username
        this.password = password
    }
}
