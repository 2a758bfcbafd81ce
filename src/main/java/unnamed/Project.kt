package unnamed

import org.gradle.api.Project

/**
 * The root project of the build last described by `Project.info { }`; reading it before then throws.
 */
lateinit var registeredProject: Project
    private set

fun setProject(project: Project) {
    registeredProject = project
}
