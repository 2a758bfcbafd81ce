/*
 * Lists the operating systems a build can tell apart: Mac, Linux and Windows.
 */
package build

enum class Os { Mac, Linux, Windows }
