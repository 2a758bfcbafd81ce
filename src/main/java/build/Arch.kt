/*
 * Lists the processor architectures a build can tell apart: X64, Arm32 and Arm64.
 */
package build

enum class Arch { X64, Arm32, Arm64 }
